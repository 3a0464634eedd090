/*
 * Runs a 4x4 sliding-tile puzzle screen that cuts a chosen picture into 15 tiles plus a blank and
 * times and counts the player's moves. The board state lives in cells, where each list index is a
 * board position and each value is a tile id, with 15 as the blank. onCreate builds the tiles and
 * shuffles the board into a solvable order, and fill_grid then places every ImageView from cells.
 * Each tap runs makeMove, which swaps a neighbouring tile with the blank, redraws, and on reaching
 * goal stops the chronometer, updates the best scores and shows the popup. The lifecycle methods
 * pause and shift the chronometer and store the best scores in the database with key 4.
 */
package com.quanevo.mac.puzzly.V;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevo.mac.puzzly.C.Popup;
import com.quanevo.mac.puzzly.C.appController;
import com.quanevo.mac.puzzly.R;
import com.quanevo.mac.puzzly.dbHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class game_4 extends FragmentActivity implements Communicator {

    /**
     * Holds the 16 tile views; the array index, the view id set in onCreate and the tile id stored
     * in cells are all the same number, so images[cells.get(p)] is the view drawn at position p.
     */
    ImageView [] images ;
    private static final String TAG = "test";
    /**
     * The solved board: position p holds tile p, which leaves the blank (15) in the bottom-right
     * corner.
     */
    private static final Integer [] goal = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
    /**
     * Index is the board position 0..15 in row-major order (row = index / 4, column = index % 4),
     * and the value is the tile id standing there; it always holds each of 0..15 exactly once.
     */
    public ArrayList<Integer> cells ;
    private Boolean bad_move ;
    TextView t_move ;
    TextView t_best_move ;
    TextView t_best_time ;
    int moves ;
    /**
     * Grid side length, and the key under which onCreate reads and onStop saves the best scores.
     */
    public final int diff = 4 ;
    Chronometer the_chrono ; // time for game
    /**
     * Wall-clock mark taken in onPause; onResume moves the chronometer base forward by the time
     * since this mark, so time spent paused is not counted.
     */
    Long base = SystemClock.elapsedRealtime(); // for managing the onpause event

    int best_moves ; // the all time best score
    String best_time ;  //the all  time best time
    dbHandler db_handler ; // handles the sqlite database
    appController theC ; // controller class
    AdView mAdView ;
    Popup myDialog ; // popup message shown when the puzzle is solved
    ImageView showimage ;
    boolean sound ; // true = sound on

    // sound meh
    SoundPool sp ;
    /**
     * Stream id returned by the last SoundPool.play call; -1 until the first sound plays.
     */
    int nowPlaying = -1;
    /**
     * Sample id from SoundPool.load; stays -1 if the asset could not be opened.
     */
    int idFX1 = -1;

    /**
     * Set once the board matches goal.
     */
    public boolean solved = false ;

    // ----------------------------------------------------------------------------------------------------------

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_4);

        // Admob init code
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // some variable declarations
        cells = new ArrayList<Integer>() ;
        moves = 0 ;
        t_move = (TextView)findViewById(R.id.movesText);
        t_best_move = (TextView)findViewById(R.id.bestmovestext);
        t_best_time = (TextView)findViewById(R.id.besttimetext);
        the_chrono = (Chronometer)findViewById(R.id.chrono);
        images = findImages();
        showimage = (ImageView)findViewById(R.id.showImage);
        db_handler = new dbHandler(this,null,null,1);
        myDialog = new Popup();
        theC = new appController();

        // get the input from the previous screen
        Bundle data = getIntent().getExtras();
        // The launching screen must pass "sound" and "photo" extras; data is not null-checked.
        sound = data.getBoolean("sound");
        int id = data.getInt("photo");

        // sound meh
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            sp = new SoundPool.Builder().setMaxStreams(5).setAudioAttributes(audioAttributes).build();
        } else {
            sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }

        // A missing click sound is ignored here, so the game still runs silently with idFX1 left
        // at -1.
        try {
            AssetFileDescriptor descriptor;
            descriptor = getAssets().openFd("beep_click.ogg");
            idFX1 = sp.load(descriptor,0);
            descriptor.close();
        }
        catch (IOException e) {
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // get the best saved values from sqlite database
        best_moves = db_handler.get_bestmove(diff);
        best_time = db_handler.get_besttime(diff);
        Showbestvalues();

        Drawable myDrawable = getResources().getDrawable(id);
        showimage.setImageDrawable(myDrawable);
        // The cast assumes the photo resource is a bitmap drawable.
        Bitmap mybitmap = ((BitmapDrawable)myDrawable).getBitmap();

        // Splits the picture into 4x4 pieces; only the first 15 are shown, so view 15 stays empty
        // and acts as the blank.
        Bitmap [] b = theC.splitBitmap(mybitmap,diff);
        for(int i=0 ; i<15 ; i++){
            images[i].setImageBitmap(b[i]);
        }

        // View ids are set to 0..15 so makeMove can read a tapped tile's number straight from
        // v.getId().
        for (int i=0 ; i<16 ; i++){
            images[i].setId(i);
        }

        // set up the board positions
        for(int i=0 ; i<16 ;i++){
            cells.add(i);
        }
        // Shuffles again until isItSolvable accepts the order, since half of all orders of a
        // 15-puzzle cannot reach goal.
        do { Collections.shuffle(cells);
        } while (! theC.isItSolvable(cells));
        fill_grid();

        // event listener
        for (int i=0 ; i<15 ; i++) {
            images[i].setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    makeMove((ImageView) v);
                }
            });
        }
    }

    // ----------------------------------------------------------------------------------------------------------

    private void Showbestvalues() {
        // refresh the bestscore view
        if(! best_time.equals("00:00") || best_moves !=0){
            t_best_move.setText(String.valueOf(best_moves));
            t_best_time.setText(best_time);
        }
    }

    // ----------------------------------------------------------------------------------------------------------

    private void makeMove(ImageView v) {
        // move the piece to the empty space
        bad_move = true ;
        int tile = v.getId();
        int tile_pos = find_pos(tile);
        // Position of the blank; the switch below lists, for each blank position, the positions
        // next to it on the 4x4 grid. Example: blank at 5 (row 1, column 1) accepts taps at 1, 4,
        // 6 or 9.
        int blank_pos = find_pos(15);

        switch (blank_pos) {
            case 0:
                if (tile_pos == 1 || tile_pos == 4 ) { bad_move = false; }
                break;
            case 1:
                if (tile_pos == 0 || tile_pos == 2 || tile_pos == 5) { bad_move = false; }
                break;
            case 2:
                if (tile_pos == 1 || tile_pos == 3 || tile_pos == 6) { bad_move = false; }
                break;
            case 3:
                if (tile_pos == 7 || tile_pos == 2) { bad_move = false; }
                break;
            case 4:
                if (tile_pos == 5 || tile_pos == 8 || tile_pos == 0) { bad_move = false; }
                break;
            case 5:
                if (tile_pos == 6 || tile_pos == 9 || tile_pos == 4 || tile_pos == 1) { bad_move = false; }
                break;
            case 6:
                if (tile_pos == 7 || tile_pos == 10|| tile_pos == 5 || tile_pos == 2) { bad_move = false; }
                break;
            case 7:
                if (tile_pos == 11|| tile_pos == 6 || tile_pos == 3) { bad_move = false; }
                break;
            case 8:
                if (tile_pos == 12|| tile_pos == 9 || tile_pos == 4) { bad_move = false; }
                break;
            case 9:
                if (tile_pos == 5 || tile_pos == 8 || tile_pos == 13|| tile_pos == 10) { bad_move = false; }
                break;
            case 10:
                if (tile_pos == 6 || tile_pos == 9 || tile_pos == 14|| tile_pos == 11) { bad_move = false; }
                break;
            case 11:
                if (tile_pos == 10|| tile_pos == 15|| tile_pos == 7) { bad_move = false; }
                break;
            case 12:
                if (tile_pos == 13|| tile_pos == 8) { bad_move = false; }
                break;
            case 13:
                if (tile_pos == 14|| tile_pos == 9 || tile_pos == 12){ bad_move = false; }
                break;
            case 14:
                if (tile_pos == 10 || tile_pos == 13|| tile_pos == 15){ bad_move = false; }
                break;
            case 15:
                if (tile_pos == 11|| tile_pos == 14){ bad_move = false; }
                break;
        }
        if(! bad_move){
            // Stops the previous click before starting a new one so rapid taps do not stack.
            if (sound) {
                sp.stop(nowPlaying);
                playSound();
            }
            // Remove-then-add at the same index replaces that entry, so these four lines swap the
            // tile and the blank; the list size stays 16 throughout. Example: tile 9 at 10, blank
            // at 14 gives cells[10]=15 and cells[14]=9.
            cells.remove(tile_pos);
            cells.add(tile_pos,15);

            cells.remove(blank_pos);
            cells.add(blank_pos,tile);

            moves ++ ;
            t_move.setText( Integer.toString(moves) );
            fill_grid();

            // Any position that differs from goal ends the method; the win handling below runs
            // only for a fully ordered board.
            for (int i= 0; i<16 ; i++){
                if(cells.get(i) != goal[i] ) { return; }
            }
            solved = true ;
            the_chrono.stop();
            // Passes the chronometer text, expected as "MM:SS", and the move count text that was
            // just set.
            Checkforscore(the_chrono.getText() ,t_move.getText());
            myDialog.setCancelable(false);
            myDialog.show(getSupportFragmentManager(), "game_4" );
        }
    }

    // ----------------------------------------------------------------------------------------------------------

    private void Checkforscore(CharSequence chrono_t, CharSequence t_move) {
        // With no stored score yet, this game's moves and time both become the bests directly.
        if (best_moves == 0  && best_time.equals("00:00") )
        {
            best_moves = Integer.valueOf((String) t_move );
            best_time = (String) chrono_t ;
            Showbestvalues();
        }
        else
        {
            // Moves and time are compared on their own, so the best moves and best time can come
            // from different games.
            if(Integer.valueOf((String) t_move ) < best_moves )
            {
                best_moves = Integer.valueOf((String) t_move );
            }

            // get the Minutes and Seconds from made chrono
            String m = (String) chrono_t.subSequence(0 ,2) ;
            String s = (String) chrono_t.subSequence(3 ,5) ;

            // update minutes on new time
            if ( Integer.valueOf(m) < Integer.valueOf( best_time.substring(0, 2) ) )  // new time was better compare minutes
            {
                best_time = (String) chrono_t ;
            }

            // update seconds of equal minutes
            if ( Integer.valueOf(m).intValue() == Integer.valueOf( best_time.substring(0, 2) ).intValue() &&
                    Integer.valueOf(s) < Integer.valueOf( best_time.substring(3, 5) ) ){
                best_time = (String) chrono_t ;
            }

            Showbestvalues();
        }
    }

    // ----------------------------------------------------------------------------------------------------------

    private int find_pos(int element ) { // finds the inndex of element in the current board
        for(int i=0; i<16 ; i++){
            if(cells.get(i) == element ){ return i ; }
        }
        return 16;
    }

    // ----------------------------------------------------------------------------------------------------------

    public void fill_grid() {   // puts the objects in their position
        for (int i = 0; i< 16; i++) {
            int tile = cells.get(i);
            AbsoluteLayout.LayoutParams absParams = (AbsoluteLayout.LayoutParams)  images[tile].getLayoutParams();
            switch (i+1)
            {
                case 1 : // i=0
                    absParams.x = 0 ;
                    absParams.y = 0 ;
                    images[tile].setLayoutParams(absParams);
                    break;
                case 2 : // i=1
                    absParams.x = convertDpToPixel(73 ,getApplicationContext()) ;
                    absParams.y = 0 ;
                    images[tile].setLayoutParams(absParams);
                    break;
                case 3 : // i=2
                    absParams.x = convertDpToPixel(146 ,getApplicationContext()) ;
                    absParams.y = 0 ;
                    images[tile].setLayoutParams(absParams);
                    break;
                case 4 : // i=3
                    absParams.x = convertDpToPixel(219 ,getApplicationContext()) ;
                    absParams.y = 0 ;
                    images[tile].setLayoutParams(absParams);
                    break;
                case 5 :  // i=4
                    absParams.x = 0 ;
                    absParams.y = convertDpToPixel(73 ,getApplicationContext()) ;
                    images[tile].setLayoutParams(absParams);
                    break;
                case 6 :  // i=5
                    absParams.x = convertDpToPixel(73 ,getApplicationContext()) ;
                    absParams.y = convertDpToPixel(73 ,getApplicationContext())  ;
                    images[tile].setLayoutParams(absParams);
                    break;
                case 7 :  // i=6
                    absParams.x = convertDpToPixel(146 ,getApplicationContext()) ;
                    absParams.y = convertDpToPixel(73 ,getApplicationContext())  ;
                    images[tile].setLayoutParams(absParams);
                    break;
                case 8 :  // i=7
                    absParams.x = convertDpToPixel(219 ,getApplicationContext()) ;
                    absParams.y = convertDpToPixel(73 ,getApplicationContext())  ;
                    images[tile].setLayoutParams(absParams);
                    break;
                case 9 : // i=8
                    absParams.x = 0 ;
                    absParams.y = convertDpToPixel(146 ,getApplicationContext()) ;
                    images[tile].setLayoutParams(absParams);
                    break;
                case 10 : // i=9
                    absParams.x = convertDpToPixel(73 ,getApplicationContext()) ;
                    absParams.y = convertDpToPixel(146 ,getApplicationContext()) ;
                    images[tile].setLayoutParams(absParams);
                    break;
                case 11 : // i=10
                    absParams.x = convertDpToPixel(146 ,getApplicationContext()) ;
                    absParams.y = convertDpToPixel(146 ,getApplicationContext()) ;
                    images[tile].setLayoutParams(absParams);
                    break;
                case 12 : // i=11
                    absParams.x = convertDpToPixel(219 ,getApplicationContext()) ;
                    absParams.y = convertDpToPixel(146 ,getApplicationContext()) ;
                    images[tile].setLayoutParams(absParams);
                    break;
                case 13 : // i=12
                    absParams.x = 0 ;
                    absParams.y = convertDpToPixel(219 ,getApplicationContext()) ;
                    images[tile].setLayoutParams(absParams);
                    break;
                case 14 : // i=13
                    absParams.x = convertDpToPixel(73, getApplicationContext()) ;
                    absParams.y = convertDpToPixel(219 ,getApplicationContext()) ;
                    images[tile].setLayoutParams(absParams);
                    break;
                case 15 : // i=14
                    absParams.x = convertDpToPixel(146, getApplicationContext()) ;
                    absParams.y = convertDpToPixel(219 ,getApplicationContext()) ;
                    images[tile].setLayoutParams(absParams);
                    break;
                case 16 : // i=15
                    absParams.x = convertDpToPixel(219, getApplicationContext()) ;
                    absParams.y = convertDpToPixel(219 ,getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
            }
        }
    }

    // ----------------------------------------------------------------------------------------------------------

    private ImageView[] findImages() {  // find all views and create an ImageView array of all Views
        ImageView[] b = {
                (ImageView) findViewById(R.id.imageView_000),
                (ImageView) findViewById(R.id.imageView_001),
                (ImageView) findViewById(R.id.imageView_002),
                (ImageView) findViewById(R.id.imageView_003),
                (ImageView) findViewById(R.id.imageView_004),
                (ImageView) findViewById(R.id.imageView_005),
                (ImageView) findViewById(R.id.imageView_006),
                (ImageView) findViewById(R.id.imageView_007),
                (ImageView) findViewById(R.id.imageView_008),
                (ImageView) findViewById(R.id.imageView_009),
                (ImageView) findViewById(R.id.imageView_010),
                (ImageView) findViewById(R.id.imageView_011),
                (ImageView) findViewById(R.id.imageView_012),
                (ImageView) findViewById(R.id.imageView_013),
                (ImageView) findViewById(R.id.imageView_014),
                (ImageView) findViewById(R.id.imageView_015)};
        return b;
    }

    // ----------------------------------------------------------------------------------------------------------

    public static int convertDpToPixel(int dp, Context context){  // convert dp to pixels
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by the screen density and adds 0.5 so the cast rounds to nearest. Example: 73 dp
        // at density 2.0 gives 146.5, cast to 146 px.
        int px = (int)(dp * metrics.density + 0.5f);
        return px;
    }

    // ----------------------------------------------------------------------------------------------------------

    public void shufle(View v) {    // when user click on shuffule
        do { Collections.shuffle(cells);
        } while (! theC.isItSolvable(cells));
        fill_grid();

        moves = 0 ;
        t_move.setText( Integer.toString(moves) );

        the_chrono.setBase(SystemClock.elapsedRealtime());
        the_chrono.start();
    }

    // ----------------------------------------------------------------------------------------------------------

    @Override
    protected void onResume() {
        // Otherwise the chronometer base is pushed forward by the time since base was recorded, so
        // the displayed time resumes where it stopped.
        if(base==0) {
            the_chrono.setBase(SystemClock.elapsedRealtime());
            the_chrono.start();
        } else {
            long intervalOnPause = (SystemClock.elapsedRealtime() - base);
            the_chrono.setBase(the_chrono.getBase() + intervalOnPause);
            the_chrono.start();
        }
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    // ----------------------------------------------------------------------------------------------------------

    @Override
    protected void onPause() {
        super.onPause();
        the_chrono.stop();
        // Recorded after stopping so onResume can measure how long the screen was paused.
        base = SystemClock.elapsedRealtime();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    // ----------------------------------------------------------------------------------------------------------

    @Override
    protected void onStop() {
        super.onStop();
        // Writes the bests whenever the screen stops, whether or not they changed.
        db_handler.set_bestmove(diff,best_moves);
        db_handler.set_besttime(diff,best_time);
    }

    // ----------------------------------------------------------------------------------------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sp.release();
    }

    // ----------------------------------------------------------------------------------------------------------

    @Override
    public void onDialogMessage(String msg) {
        switch (msg ){
            case "yeas" :
                do { Collections.shuffle(cells);
                } while (! theC.isItSolvable(cells));
                fill_grid();
                moves = 0 ;
                t_move.setText( Integer.toString(moves) );
                the_chrono.setBase(SystemClock.elapsedRealtime());
                the_chrono.start();
                break;
            case "no" :
                finish();
                break;
        }
    }

    // ----------------------------------------------------------------------------------------------------------

    public boolean getSound() {
        return sound ;
    }


    // sound meh:
    private void playSound() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = actualVolume / maxVolume;
        nowPlaying = sp.play(idFX1, volume, volume, 1, 0, 1f);
    }
}
