/*
 * Runs one 3 by 3 sliding-picture game. onCreate splits the chosen drawable into nine pieces,
 * leaves the last view empty as the blank, shuffles until appController.isSolvable accepts the
 * order, and lays the views out with fill_grid. The shared list cells maps each grid position to
 * the tile shown there. Every tap goes through makeMove, which swaps a neighbouring tile with the
 * blank, redraws and compares cells with goal. On a solved board the Popup is shown and its answer
 * returns through onDialogMessage; the best moves and time, read from dbHandler at start, are
 * written back in onStop.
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

public class game_3 extends FragmentActivity implements Communicator{

    /*
    * class vars and const
    * */
    private final static Integer[] goal = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
    /**
     * Elapsed-realtime stamp taken in onPause, so onResume can push the chronometer base forward
     * by the time spent paused.
     */
    public Long base = SystemClock.elapsedRealtime();
    /**
     * Grid side, also used as the row key for best scores in dbHandler.
     */
    public final int diff = 3;
    TextView t_move;
    Chronometer the_chrono;
    ImageView showimage;
    appController theC;
    public boolean solved = false;
    /**
     * The index is the grid position and the value is the tile number; 8 (diff*diff-1) is the
     * blank. The list holds each of 0 to 8 once, because it is only shuffled or changed by the
     * swap in makeMove.
     */
    public ArrayList<Integer> cells = new ArrayList<Integer>();
    /**
     * Indexed by tile number; onCreate also gives each view that number as its id.
     */
    ImageView [] images;
    /**
     * Set to true at the start of each makeMove and cleared only when the tapped tile touches the
     * blank.
     */
    private Boolean bad_move = false;
    private static final String TAG = "test";
    int moves = 0;

    dbHandler db_handler;

    /**
     * A best_moves of 0 together with a best_time of "00:00" is the seeded no-record state from
     * dbHandler.
     */
    int best_moves;
    String best_time;
    TextView t_best_move;
    TextView t_best_time;

    Popup myDialog;
    AdView mAdView;

    boolean sound;
    int nowPlaying = -1;
    int idFX1 = -1;
    SoundPool sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_3);

        /*admob*/
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        /*  find the text for the moves */
        t_move = (TextView) findViewById(R.id.movesText);
        t_best_move = (TextView) findViewById(R.id.bestmovestext);
        t_best_time = (TextView) findViewById(R.id.besttimetext);

        /* find the chronometer */
        the_chrono = (Chronometer) findViewById(R.id.chrono);

        images = findImages();
        showimage = (ImageView) findViewById(R.id.showImage);

        /* the datadase handler */
        db_handler = new dbHandler(this,null,null,1);

        /*the dialog*/
        myDialog = new Popup();

        theC = new appController();
        int id ;
        // The launching intent must carry extras. "sound" is false when absent, and "photo" must
        // be a bitmap drawable id, because it is cast to BitmapDrawable below.
        Bundle data = getIntent().getExtras();

        sound = data.getBoolean("sound");
        id = data.getInt("photo");

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        /* prepare for sound*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            sp = new SoundPool.Builder()
                    .setMaxStreams(5)
                    .setAudioAttributes(audioAttributes)
                    .build();
        }
        else
            sp = new SoundPool(5 , AudioManager.STREAM_MUSIC,0);
        // load the audio file
        try {
            AssetFileDescriptor afd;
            // If the asset cannot be opened, idFX1 stays -1 and taps make no sound.
            afd = getAssets().openFd("beep_click.ogg");
            idFX1 = sp.load(afd,0);
            afd.close();
        } catch (IOException e){}

        //take/show best
        best_moves = db_handler.get_bestmove(diff);
        // Both values must be read before Showbestvalues, which tests them for the no-record
        // state.
        best_time = db_handler.get_besttime(diff);
        Showbestvalues();

        Drawable myDrawable = getResources().getDrawable(id);
        showimage.setImageDrawable(myDrawable);
        Bitmap mybitmap = ((BitmapDrawable) myDrawable).getBitmap();

        // Pieces arrive row by row, so piece i belongs at grid position i on the solved board.
        Bitmap[] pieces = theC.splitBitmap(mybitmap,diff);

        // Stops one short of diff*diff, so view 8 gets no picture and acts as the blank.
        for(int i = 0; i < diff*diff-1; i++){
            images[i].setImageBitmap(pieces[i]);

        }

        /* set an id for each cell*/
        for (int i=0; i<diff*diff ;i++){
            // The id lets a click handler recover the tile number from the view alone.
            images[i].setId(i);
        }

        /*
        * fill the arr
        * */
        for(int i  = 0; i < diff * diff; i++){
            // 0 to 8 in order is the goal state before shuffling.
            cells.add(i);
        }

        // shuffle the numbers and checkit
        while(true) {
            // Retries until the order is solvable; isSolvable puts the blank back where it found
            // it, so the list keeps its shuffled order.
            Collections.shuffle((cells));

            if (theC.isSolvable(cells))
                break;
        }

        // fill the grid shuffled
        fill_grid();

        // onClickLisen the boxes
        for(int i = 0; i<(diff*diff-1);i++)
        {

            // Only the eight picture tiles get a handler, so the blank view cannot be tapped.
            images[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    makeMove((ImageView) v);
                }
            });
        }
    }

    /* shows the best values, if there is any */
    private void Showbestvalues(){

        // While no record exists, the texts stay as the layout has them.
        if(!best_time.equals("00:00") || best_moves != 0){
            t_best_move.setText(String.valueOf(best_moves));
            t_best_time.setText(best_time);
        }
    }

    /*
     * Contans the move we make when touch a cell
     **/
    private void makeMove(ImageView v)
    {
        bad_move = true;

        // This works because each view's id equals its tile number, set in onCreate.
        int tile = v.getId();
        int tile_pos = find_pos(tile);
        int blank_pos = find_pos(diff*diff-1);

        // Check that the touched cell is next to the empty one
        switch (blank_pos)
        {
            // Position p sits in row p/3 and column p%3. Each case lists only the neighbours
            // above, below, left and right; for example, a blank at 4 accepts 1, 3, 5 and 7.
            case 0:
                if((tile_pos == 1) || (tile_pos == 3)){
                    bad_move=false;
                }
                break;

            case 1:
                if((tile_pos == 0) || (tile_pos == 2) || (tile_pos == 4) ){
                    bad_move=false;
                }
                break;

            case 2:
                if((tile_pos == 1 || tile_pos == 5) ){
                    bad_move=false;
                }
                break;

            case 3:
                if((tile_pos == 0) || (tile_pos == 4) || (tile_pos == 6)){
                    bad_move=false;
                }
                break;

            case 4:
                if((tile_pos == 1) || (tile_pos == 3) || (tile_pos == 5)|| (tile_pos == 7)){
                    bad_move=false;
                }
                break;

            case 5:
                if((tile_pos == 2)|| (tile_pos == 4) || (tile_pos == 8)){
                    bad_move=false;
                }
                break;

            case 6:
                if((tile_pos == 3)|| (tile_pos == 7)){
                    bad_move=false;
                }
                break;
            case 7:
                if((tile_pos == 4)|| (tile_pos == 6) || (tile_pos == 8)){
                    bad_move=false;
                }
                break;
            case 8:
                if((tile_pos == 5) || (tile_pos == 7)){
                    bad_move=false;
                }
                break;

        }

        if(!bad_move)
        {
            if (sound){
                // Cuts off any click still playing before starting the next one.
                sp.stop(nowPlaying);
                playSound();
            }

            // Each swap step removes and re-inserts at the same index: the tapped position gets
            // the blank, then the old blank position gets the tile. Example: with the blank at 4
            // and tile 5 at 5, cells[5] becomes 8 and cells[4] becomes 5.
            cells.remove(tile_pos);
            cells.add(tile_pos,(diff*diff-1));

            cells.remove(blank_pos);
            cells.add(blank_pos,tile);

            // Only accepted moves are counted; rejected taps change nothing.
            moves++;
            t_move.setText(Integer.toString(moves));

            fill_grid();

            // The first position that differs from goal ends the check, so only a fully sorted
            // board goes on to the dialog.
            for(int i = 0; i < diff*diff; i++){

                if(cells.get(i) != goal[i])
                    return;
            }

            // The dialog cannot be cancelled, so the player has to pick a button, and that answer
            // comes back through onDialogMessage.
            myDialog.setCancelable(false);
            myDialog.show(getSupportFragmentManager(), "game_3");
            solved = true;
            the_chrono.stop();
            // Passes the displayed texts, so the score check works on "MM:SS" and a decimal move
            // count.
            Checkforscore(the_chrono.getText(), t_move.getText());

        }

    }

    private void playSound(){

        // Uses the same volume scaling as Popup: current over maximum music volume.
        int actualVolume = ((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = ((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = actualVolume/(float)maxVolume;
        // play sound
        nowPlaying = sp.play(idFX1, volume, volume, 1, 0, 1f);
    }

    /* check for the best score
    *  we update the sql db if its better then the current
    **/
    private void Checkforscore(CharSequence time, CharSequence moves){

        // The seeded record of 0 moves and "00:00" means no game has been finished yet, so both
        // current values are taken as they are.
        if ((best_moves == 0) && best_time.equals("00:00")){
            //this is the first time for playing
            best_moves = Integer.valueOf((String) moves);
            best_time = (String) time;
            Showbestvalues();

        }else{
            // Moves and time are kept as separate bests, so the stored pair can come from two
            // different games.
            if (Integer.valueOf((String) moves) < best_moves){
                best_moves = Integer.valueOf((String) moves);
            }

            // Assumes the "MM:SS" form, with minutes at 0-2 and seconds at 3-5.
            String sec = (String) time.subSequence(3,5);
            String min = (String) time.subSequence(0,2);

            // Fewer minutes win outright; equal minutes fall through to the seconds test below.
            // Example: "01:25" against a best of "01:40" has equal minutes and 25 < 40, so
            // best_time becomes "01:25".
            if (Integer.valueOf(min) < Integer.valueOf(best_time.substring(0,2))){
                best_time = (String) time;
            }

            if (Integer.valueOf(min).intValue() == Integer.valueOf(best_time.substring(0,2)).intValue() &&
                    Integer.valueOf(sec) < Integer.valueOf(best_time.substring(3,5))){
                best_time = (String) time;
            }
            // Refreshes the best texts; the values reach the database only in onStop.
            Showbestvalues();
        }
    }

    /*
     * Gets the index of a number, from the array of numbers
     **/
    private int find_pos(int a_number)
    {
        int i = 0;
        // Linear scan; i ends at diff*diff only if the number is absent, which cannot happen while
        // cells holds each of 0 to 8.
        for(i = 0; i < diff*diff; i++)
        {
            if(cells.get(i) == a_number){
                break;
            }
        }

        return i;
    }

    /*
     * Places each of the 9 image views at the grid position of its cell
     **/
    public void fill_grid()
    {

        int tile;
        // Moves every view, the blank included, to the grid slot its tile occupies: column i%3 and
        // row i/3, each slot 97dp wide. Example: position 5 gives x = 194dp and y = 97dp.
        for(int i = 0; i < diff*diff; i++)
        {
            tile = cells.get(i);
            // The tile views must sit in an AbsoluteLayout, since their layout parameters are cast
            // to its type.
            AbsoluteLayout.LayoutParams absParams = (AbsoluteLayout.LayoutParams) images[tile].getLayoutParams();
            switch(i) {
                case 0:
                    absParams.x = 0;
                    absParams.y = 0;
                    images[tile].setLayoutParams(absParams);
                    break;

                case 1:
                    absParams.x = convertDpToPixel(97,this);
                    absParams.y = 0;
                    images[tile].setLayoutParams(absParams);
                    break;

                case 2:
                    absParams.x = convertDpToPixel(97*2, getApplicationContext());
                    absParams.y = 0;
                    images[tile].setLayoutParams(absParams);
                    break;

                case 3:
                    absParams.x = 0;
                    absParams.y = convertDpToPixel(97, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;

                case 4:
                    absParams.x = convertDpToPixel(97, getApplicationContext());
                    absParams.y = convertDpToPixel(97, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;

                case 5:
                    absParams.x = convertDpToPixel(97*2, getApplicationContext());
                    absParams.y = convertDpToPixel(97, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;

                case 6:
                    absParams.x = 0;
                    absParams.y = convertDpToPixel(97*2, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;

                case 7:
                    absParams.x = convertDpToPixel(97, getApplicationContext());
                    absParams.y = convertDpToPixel(97*2, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;

                case 8:
                    absParams.x = convertDpToPixel(97*2, getApplicationContext());
                    absParams.y = convertDpToPixel(97*2, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
            }
        }
    }

    private ImageView [] findImages(){

        // The order fixes the tile numbers: imageView_000 is tile 0 and gets the top-left piece.
        ImageView [] imgs = { (ImageView) findViewById(R.id.imageView_000),
                (ImageView) findViewById(R.id.imageView_001),
                (ImageView) findViewById(R.id.imageView_002),
                (ImageView) findViewById(R.id.imageView_003),
                (ImageView) findViewById(R.id.imageView_004),
                (ImageView) findViewById(R.id.imageView_005),
                (ImageView) findViewById(R.id.imageView_006),
                (ImageView) findViewById(R.id.imageView_007),
                (ImageView) findViewById(R.id.imageView_008)};

        return imgs;
    }
    public static int convertDpToPixel(int dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before truncation rounds to the nearest pixel: 97dp at density 1.5 gives
        // 145.5 + 0.5, which truncates to 146.
        int px = (int) (dp * (metrics.density) + 0.5f);
        return px;
    }

    /* shuffle button handler */
    public void shufle (View v)
    {
        // shuffle the numbers and checkit
        while(true) {
            // Starts a new game from the current board: reshuffle until solvable, redraw, reset
            // the moves to zero and restart the clock from now.
            Collections.shuffle((cells));

            if (theC.isSolvable(cells))
                break;
        }

        fill_grid();
        moves = 0;
        t_move.setText(Integer.toString(moves));
        the_chrono.setBase(SystemClock.elapsedRealtime());
        the_chrono.start();
    }

    /*
    * Lifecicles - pause, stop, resume
    *
    * */
    @Override
    protected void onPause() {

        the_chrono.stop();
        // Stamps the moment of the pause for onResume.
        base = SystemClock.elapsedRealtime();
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Writes the best values on every stop, changed or not.
        db_handler.set_bestmove(diff,best_moves);
        db_handler.set_besttime(diff,best_time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sp.release();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // chronometer
        if (base == 0){
            the_chrono.setBase(SystemClock.elapsedRealtime());
            the_chrono.start();

        }else{
            // Moving the base forward by the paused interval keeps the shown time from counting
            // the pause. Example: pausing at 100s and resuming at 130s shifts the base by 30s.
            Long intervalOnPause = SystemClock.elapsedRealtime() - base;
            the_chrono.setBase(the_chrono.getBase() + intervalOnPause);
            the_chrono.start(); // restart chronometer

        }

        //admob
        if (mAdView != null) {
            mAdView.resume();
        }

    }

    /* implementing the interface
    * handles the popup's answer: "yeas" starts a new game, "no" closes the activity
    * */
    @Override
    public void onDialogMessage(String message){
        // Any string other than these two cases is ignored.
        switch (message){
            case "yeas":
                // prepare for new game

                    while(true) {
                        // Same new-game steps as shufle.
                        Collections.shuffle((cells));
                        if (theC.isSolvable(cells))
                            break;
                    }

                    fill_grid();
                    moves = 0;
                    t_move.setText(Integer.toString(moves));
                    the_chrono.setBase(SystemClock.elapsedRealtime());
                    the_chrono.start();
                    break;
            case "no":
                this.finish();
                break;
        }
    }

    /**
     * Read by Popup to decide whether to play its fanfare.
     */
    public boolean getSound(){
        return sound;
    }
}
