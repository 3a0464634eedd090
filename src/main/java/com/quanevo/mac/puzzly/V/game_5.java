/*
 * Runs a 5×5 sliding-tile puzzle: the chosen picture is cut into pieces, 24 of which go onto
 * ImageViews, while view 24 stays blank as the empty slot. The list cells maps each grid position
 * to the tile id shown there. It is shuffled until theC.isSolvable accepts it, and fill_grid
 * places every view at its position's fixed dp offset. A click reaches makeMove, which swaps the
 * tile with the blank only when their positions are orthogonal neighbours, then counts the move,
 * redraws and tests for the identity order. On a win the chronometer stops and the record move and
 * time are updated; they are written to dbHandler under key 5 on every stop, and the Popup reply
 * either reshuffles or closes the activity.
 */
package com.quanevo.mac.puzzly.V;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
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

public class game_5 extends FragmentActivity implements Communicator {
    // variables references
    TextView t_move, t_best_move, t_best_time;
    /**
     * Counts play time. onResume shifts its base so paused time is left out, and every reshuffle
     * restarts it from zero.
     */
    Chronometer the_chrono;
    /**
     * Indexed by tile id: images[i] shows piece i and has view id i. images[24] gets no bitmap and
     * no listener, so it acts as the empty slot.
     */
    ImageView[] images;
    ImageView showimage;
    Popup myDialog;
    /**
     * Used here only to split the picture and to check shuffled orders.
     */
    appController theC;
    dbHandler db_handler;
    // sound
    boolean sound;


    private static final String TAG = "test";
    /**
     * The solved order: position i holds tile i, with the blank tile 24 in the bottom-right
     * corner.
     */
    private static final Integer[] goal = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24};
    public boolean solved = false;
    /**
     * cells.get(p) is the tile id at grid position p, numbered row by row from the top left, so p
     * sits at row p/5, column p%5. It keeps each id 0–24 exactly once, because moves only swap two
     * entries.
     */
    public ArrayList<Integer> cells = new ArrayList<>();
    /**
     * Set to true at the start of each click and cleared only when the clicked tile is next to the
     * empty slot.
     */
    private Boolean bad_move = false;
    /**
     * Moves in the current round; every reshuffle resets it to zero.
     */
    int moves = 0;


    AdView mAdView;
    /**
     * Records loaded from dbHandler for key 5. Zero moves together with "00:00" means no record
     * exists yet, and best_time is compared as MM:SS text.
     */
    int best_moves; String best_time;
    /**
     * Grid side length passed to splitBitmap and key of the records; the loops and position tables
     * below are written out for 5 and do not read it.
     */
    public final int diff = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // core
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_5);

        // get references
        mAdView = (AdView) findViewById(R.id.adView);
        // ad
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // texts for moves etc...
        t_move = (TextView) findViewById(R.id.movesText);
        t_best_move = (TextView) findViewById(R.id.bestmovestext);
        t_best_time = (TextView) findViewById(R.id.besttimetext);
        the_chrono = (Chronometer) findViewById(R.id.chrono);

        // Must run before the loops below, which index images by tile id.
        images = findImages();
        showimage = (ImageView) findViewById(R.id.showImage);
        db_handler = new dbHandler(this, null, null, 1);
        myDialog = new Popup();
        theC = new appController();
        // get sound
        Bundle data = getIntent().getExtras();
        // The launching intent is expected to carry the "sound" flag and the "photo" drawable
        // resource id.
        sound = data.getBoolean("sound");
        // get image
        int id = data.getInt("photo");

        // SoundPool.Builder exists from API 21; older releases use the constructor with the music
        // stream. Both allow five overlapping streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            sp = new SoundPool.Builder()
                    .setMaxStreams(5)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        // Set the sounds
        try {
            AssetFileDescriptor descriptor = getAssets().openFd("beep_click.ogg");
            // idFX1 keeps its initial -1 when the asset cannot be opened.
            idFX1 = sp.load(descriptor, 0);
            descriptor.close();
        } catch (IOException e) {
            // sound stays unavailable
        }

        // Lets the volume keys adjust the music stream, whose level playSound reads to scale the
        // click.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


        // Key 5 selects this grid size's records; Showbestvalues leaves the labels alone when none
        // exist yet.
        best_moves = db_handler.get_bestmove(diff);
        best_time = db_handler.get_besttime(diff);
        Showbestvalues();
        // create the array of pieces
        Drawable myDrawable = getResources().getDrawable(id);
        showimage.setImageDrawable(myDrawable);
        // The cast requires the photo resource to be a bitmap drawable. The full picture also
        // stays visible in showimage as a reference.
        Bitmap mybitmap = ((BitmapDrawable) myDrawable).getBitmap();
        Bitmap[] pieces = theC.splitBitmap(mybitmap, diff);
        // transform images from the array into buttons, the last tile stays empty
        for (int i = 0; i < 24; i++) {
            // Only 24 pieces are assigned, so images[24] stays empty and serves as the blank slot.
            images[i].setImageBitmap(pieces[i]);
        }
        for (int i = 0; i < 25; i++) {
            // Making the view id equal the tile number lets makeMove recover the clicked tile from
            // v.getId().
            images[i].setId(i);
        }
        // the array of the cells is set here
        for (int i = 0; i < 25; i++) {
            // Starts in the solved order before shuffling.
            cells.add(i);
        }
        // Reshuffles until theC.isSolvable accepts the order, because a random order alone can be
        // unsolvable.
        do {
            Collections.shuffle(cells);
        } while (!theC.isSolvable(cells));
        // set the grid
        fill_grid();

        // set the on clicklisteners
        for (int i = 0; i < 24; i++) {
            // Only tiles 0–23 listen for clicks, so the blank view never triggers makeMove.
            images[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    makeMove((ImageView) v);
                }
            });
        }
    }

    // show best values
    private void Showbestvalues() {
        // No record is stored yet, so the labels keep the text they already have.
        if (best_time.equals("00:00") && best_moves == 0) {
            return;
        }
        t_best_move.setText(String.valueOf(best_moves));
        t_best_time.setText(best_time);
    }

    // _____________  here are the movements _______________
    private void makeMove(ImageView v) {
        // checks
        bad_move = true;
        // The view id equals the tile id, as set in onCreate.
        int tile = v.getId();
        int tile_pos = find_pos(tile);
        // Tile 24 is the blank, so this is the empty slot's position.
        int blank_pos = find_pos(24);
        // Each case lists the positions directly above, below, left and right of the empty slot:
        // corners allow two, edges three, interior cells four. For example, with the blank at 7
        // (row 1, column 2) the tile may come from 2, 6, 8 or 12. Rows do not wrap, so 4 and 5 are
        // never treated as neighbours.
        switch (blank_pos) {
            case 0:// if blank_pos =0
                if (tile_pos == 1 || tile_pos == 5) {
                    bad_move = false;
                }
                break;
            case 1:// if blank_pos =1
                if (tile_pos == 0 || tile_pos == 2 || tile_pos == 6) {
                    bad_move = false;
                }
                break;
            case 2:// if blank_pos =2
                if (tile_pos == 1 || tile_pos == 3 || tile_pos == 7) {
                    bad_move = false;
                }
                break;
            case 3:// if blank_pos =3
                if (tile_pos == 4 || tile_pos == 2 || tile_pos == 8) {
                    bad_move = false;
                }
                break;
            case 4:// if blank_pos=4
                if (tile_pos == 3 || tile_pos == 9) {
                    bad_move = false;
                }
                break;
            case 5:// if blank_pos=5
                if (tile_pos == 6 || tile_pos == 10 || tile_pos == 0) {
                    bad_move = false;
                }
                break;
            case 6:// if blank_pos=6
                if (tile_pos == 7 || tile_pos == 11 || tile_pos == 5 || tile_pos == 1) {
                    bad_move = false;
                }
                break;
            case 7:// if blank_pos=7
                if (tile_pos == 12 || tile_pos == 6 || tile_pos == 2 || tile_pos == 8) {
                    bad_move = false;
                }
                break;
            case 8:// if blank_pos=8
                if (tile_pos == 3 || tile_pos == 7 || tile_pos == 9 || tile_pos == 13) {
                    bad_move = false;
                }
                break;
            case 9:// if blank_pos=9
                if (tile_pos == 4 || tile_pos == 8 || tile_pos == 14) {
                    bad_move = false;
                }
                break;
            case 10:// if blank_pos =10
                if (tile_pos == 5 || tile_pos == 11 || tile_pos == 15) {
                    bad_move = false;
                }
                break;
            case 11:// if blank_pos=11
                if (tile_pos == 12 || tile_pos == 6 || tile_pos == 10 || tile_pos == 16) {
                    bad_move = false;
                }
                break;
            case 12:// if blank_pos=12
                if (tile_pos == 7 || tile_pos == 11 || tile_pos == 13 || tile_pos == 17) {
                    bad_move = false;
                }
                break;
            case 13:// if blank_pos=13
                if (tile_pos == 18 || tile_pos == 8 || tile_pos == 12 || tile_pos == 14) {
                    bad_move = false;
                }
                break;
            case 14:// if blank_pos is 14
                if (tile_pos == 19 || tile_pos == 13 || tile_pos == 9) {
                    bad_move = false;
                }
                break;
            case 15:// if blank_pos=. 15
                if (tile_pos == 10 || tile_pos == 16 || tile_pos == 20) {
                    bad_move = false;
                }
                break;
            case 16:// if blank_pos=. 16
                if (tile_pos == 11 || tile_pos == 15 || tile_pos == 21 || tile_pos == 17) {
                    bad_move = false;
                }
                break;
            case 17:// if blank_pos=. 17
                if (tile_pos == 12 || tile_pos == 16 || tile_pos == 22 || tile_pos == 18) {
                    bad_move = false;
                }
                break;
            case 18:// if blank_pos= 18
                if (tile_pos == 13 || tile_pos == 17 || tile_pos == 19 || tile_pos == 23) {
                    bad_move = false;
                }
                break;
            case 19:// if blank_pos= 19
                if (tile_pos == 14 || tile_pos == 18 || tile_pos == 24) {
                    bad_move = false;
                }
                break;
            case 20:// if blank_pos=20
                if (tile_pos == 21 || tile_pos == 15) {
                    bad_move = false;
                }
                break;
            case 21:// if blank_pos=21
                if (tile_pos == 16 || tile_pos == 20 || tile_pos == 22) {
                    bad_move = false;
                }
                break;
            case 22:// if blank_pos=22
                if (tile_pos == 17 || tile_pos == 21 || tile_pos == 23) {
                    bad_move = false;
                }
                break;
            case 23:// if blank_pos=23
                if (tile_pos == 18 || tile_pos == 22 || tile_pos == 24) {
                    bad_move = false;
                }
                break;
            case 24:// if blank_pos = 24
                if (tile_pos == 19 || tile_pos == 23) {
                    bad_move = false;
                }
                break;
        }
        if (!bad_move) {
            // sound
            if (sound){
                // Stops the stream of the previous click, if any, before the new one plays.
                sp.stop(nowPlaying);
                playSound();}
            // swap the tile with the empty cell
            cells.remove(tile_pos);
            cells.add(tile_pos, 24);
            cells.remove(blank_pos);
            cells.add(blank_pos, tile);
            moves++;
            t_move.setText(Integer.toString(moves));
            fill_grid();
            // check up for solution
            for (int i = 0; i < 25; i++) {
                if (cells.get(i) != goal[i]) {
                    return;
                }
            }
            // if did not return it means that the puzzle is solved
            solved = true;
            // Stopping first freezes the time text passed to Checkforscore.
            the_chrono.stop();
            Checkforscore(the_chrono.getText(), t_move.getText());
            // The dialog cannot be cancelled, so the player must answer; the answer arrives in
            // onDialogMessage.
            myDialog.setCancelable(false);
            myDialog.show(getSupportFragmentManager(), "game_5");
        }
    }
    // deals with the score and checks time,moves..
    private void Checkforscore(CharSequence chrono, CharSequence moves) {
        // if it's the first time playing..
        if (best_moves == 0 && best_time.equals("00:00")) {
            best_moves = Integer.valueOf((String) moves);
            best_time = (String) chrono;
            Showbestvalues();
        } else {
            // keep whichever records have been beaten
            if (Integer.valueOf((String) moves) < best_moves) best_moves = Integer.valueOf((String) moves);
            // Moves and time are judged separately, so the two records can come from different
            // rounds. Characters 0–1 are read as minutes and 3–4 as seconds, so the chronometer
            // text is taken to have the same MM:SS layout as best_time.
            String min = (String) chrono.subSequence(0, 2);
            String sec = (String) chrono.subSequence(3, 5);
            // A smaller minute count wins outright; on equal minutes the seconds decide. For
            // example, with record "01:20" and finish "01:05", minutes are 1 = 1 and 5 < 20, so
            // "01:05" is kept.
            if (Integer.valueOf(min) < Integer.valueOf(best_time.substring(0, 2))) best_time = (String) chrono;
            // intValue() makes this equality compare numbers rather than Integer objects.
            if (Integer.valueOf(min).intValue() == Integer.valueOf(best_time.substring(0, 2)).intValue()
                    && Integer.valueOf(sec) < Integer.valueOf(best_time.substring(3, 5)))
                best_time = (String) chrono;
            Showbestvalues();
        }
    }

    /**
     * Linear search for the position holding element. It returns 25 if element is absent, which
     * cannot happen while cells holds every id once.
     */
    private int find_pos(int element) {
        int index = 0;
        while (index < 25) {
            // element is an int, so the stored Integer is unboxed and compared by value.
            if (cells.get(index) == element) {
                break;
            }
            index++;
        }
        return index;
    }
    // _______________ here the grid is filled _________________
    public void fill_grid() {
        // Places every tile view at the pixel offset of its current position. Column and row each
        // map to 0, 58, 116, 175 or 233 dp, so position p goes to (offset[p%5], offset[p/5]). It
        // runs after every shuffle and move and rewrites all 25 views, not just the two that
        // changed.
        int tile;
        AbsoluteLayout.LayoutParams absParams;
        for (int i = 0; i < 25; i++) {
            // the tile that stands in cell i
            tile = cells.get(i);
            // i check every cell of the grid and set it's params
            absParams = (AbsoluteLayout.LayoutParams) images[tile].getLayoutParams();
            switch (i) {
                case 0: {
                    absParams.x = 0;
                    absParams.y = 0;
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 1: {
                    absParams.x = convertDpToPixel(58, getApplicationContext());
                    absParams.y = 0;
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 2: {
                    absParams.x = convertDpToPixel(116, getApplicationContext());
                    absParams.y = 0;
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 3: {
                    absParams.x = convertDpToPixel(175, getApplicationContext());
                    absParams.y = 0;
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 4: {
                    absParams.x = convertDpToPixel(233, getApplicationContext());
                    absParams.y = 0;
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 5: {
                    absParams.x = 0;
                    absParams.y = convertDpToPixel(58, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 6: {
                    absParams.x = convertDpToPixel(58, getApplicationContext());
                    absParams.y = convertDpToPixel(58, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 7: {
                    absParams.x = convertDpToPixel(116, getApplicationContext());
                    absParams.y = convertDpToPixel(58, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 8: {
                    absParams.x = convertDpToPixel(175, getApplicationContext());
                    absParams.y = convertDpToPixel(58, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 9: {
                    absParams.x = convertDpToPixel(233, getApplicationContext());
                    absParams.y = convertDpToPixel(58, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 10: {
                    absParams.x = 0;
                    absParams.y = convertDpToPixel(116, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 11: {
                    absParams.x = convertDpToPixel(58, getApplicationContext());
                    absParams.y = convertDpToPixel(116, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 12: {
                    absParams.x = convertDpToPixel(116, getApplicationContext());
                    absParams.y = convertDpToPixel(116, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 13: {
                    absParams.x = convertDpToPixel(175, getApplicationContext());
                    absParams.y = convertDpToPixel(116, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 14: {
                    absParams.x = convertDpToPixel(233, getApplicationContext());
                    absParams.y = convertDpToPixel(116, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 15: {
                    absParams.x = 0;
                    absParams.y = convertDpToPixel(175, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 16: {
                    absParams.x = convertDpToPixel(58, getApplicationContext());
                    absParams.y = convertDpToPixel(175, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 17: {
                    absParams.x = convertDpToPixel(116, getApplicationContext());
                    absParams.y = convertDpToPixel(175, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 18: {
                    absParams.x = convertDpToPixel(175, getApplicationContext());
                    absParams.y = convertDpToPixel(175, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 19: {
                    absParams.x = convertDpToPixel(233, getApplicationContext());
                    absParams.y = convertDpToPixel(175, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 20: {
                    absParams.x = 0;
                    absParams.y = convertDpToPixel(233, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 21: {
                    absParams.x = convertDpToPixel(58, getApplicationContext());
                    absParams.y = convertDpToPixel(233, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 22: {
                    absParams.x = convertDpToPixel(116, getApplicationContext());
                    absParams.y = convertDpToPixel(233, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                case 23: {
                    absParams.x = convertDpToPixel(175, getApplicationContext());
                    absParams.y = convertDpToPixel(233, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
                // The bottom-right corner, where the blank sits once the puzzle is solved.
                case 24: {
                    absParams.x = convertDpToPixel(233, getApplicationContext());
                    absParams.y = convertDpToPixel(233, getApplicationContext());
                    images[tile].setLayoutParams(absParams);
                    break;
                }
            }
        }
    }// take references to imageViews and return array of them
    private ImageView[] findImages() {
        // Order matters: array index i must be the view meant for tile i, because onCreate assigns
        // ids and pieces from these indices.
        ImageView[] the_images = {
                (ImageView) findViewById(R.id.imageView_000), (ImageView) findViewById(R.id.imageView_001),
                (ImageView) findViewById(R.id.imageView_002), (ImageView) findViewById(R.id.imageView_003),
                (ImageView) findViewById(R.id.imageView_004), (ImageView) findViewById(R.id.imageView_005),
                (ImageView) findViewById(R.id.imageView_006), (ImageView) findViewById(R.id.imageView_007),
                (ImageView) findViewById(R.id.imageView_008), (ImageView) findViewById(R.id.imageView_009),
                (ImageView) findViewById(R.id.imageView_010), (ImageView) findViewById(R.id.imageView_011),
                (ImageView) findViewById(R.id.imageView_012), (ImageView) findViewById(R.id.imageView_013),
                (ImageView) findViewById(R.id.imageView_014), (ImageView) findViewById(R.id.imageView_015),
                (ImageView) findViewById(R.id.imageView_016), (ImageView) findViewById(R.id.imageView_017),
                (ImageView) findViewById(R.id.imageView_018), (ImageView) findViewById(R.id.imageView_019),
                (ImageView) findViewById(R.id.imageView_020), (ImageView) findViewById(R.id.imageView_021),
                (ImageView) findViewById(R.id.imageView_022), (ImageView) findViewById(R.id.imageView_023),
                (ImageView) findViewById(R.id.imageView_024)};
        return the_images;
    }
    // converts dp to pixel
    public static int convertDpToPixel(int dp, Context context) {
        // For example, 58 dp at density 2.0 gives 116.5, which truncates to 116; adding 0.5 rounds
        // half up for positive values.
        float density = context.getResources().getDisplayMetrics().density;
        int px = (int) (dp * density + 0.5f);
        return px;
    }
    // shufles randomly cells array
    public void shufle(View v) {
        // Shuffles the current list in place, so it works from any state. It takes a View so it
        // can be wired as a click handler.
        do {
            Collections.shuffle(cells);
        } while (!theC.isSolvable(cells));
        // display the puzzle
        fill_grid();
        //i reset moves & time
        moves = 0;
        t_move.setText(Integer.toString(moves));
        // Setting the base to now restarts the displayed time from 00:00.
        the_chrono.setBase(SystemClock.elapsedRealtime());
        the_chrono.start();
    }
    // manage lifecycle
    Long base = SystemClock.elapsedRealtime();
    /**
     * Stream id returned by the last sp.play, used to stop that click before the next one plays.
     */
    int nowPlaying = -1;

    @Override
    protected void onResume() {

        // base holds the elapsedRealtime of the last onPause. Moving the chronometer base forward
        // by the time since then removes the paused interval. For example, paused at 100000 ms and
        // resumed at 103000 ms, the base moves 3000 ms later, so the shown time continues from
        // where it stopped.
        if (base == 0) {
            the_chrono.setBase(SystemClock.elapsedRealtime());
            the_chrono.start();
        } else {
            long intervalOnPause = (SystemClock.elapsedRealtime() - base);
            the_chrono.setBase(the_chrono.getBase() + intervalOnPause);
            the_chrono.start();
        }
        super.onResume();

        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        the_chrono.stop();
        // Records when timing paused, so onResume can add that gap to the chronometer base.
        base = SystemClock.elapsedRealtime();
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Writes the records on every stop, whether or not the puzzle was solved, so unchanged
        // values are saved again.
        db_handler.set_bestmove(diff, best_moves);
        db_handler.set_besttime(diff, best_time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sp.release();
    }

    @Override
    public void onDialogMessage(String message) {
        // "yeas" starts a new round with a fresh solvable shuffle, zero moves and a reset clock.
        // "no" closes the activity. Any other string is ignored.
        switch (message) {
            case "yeas":
                do {
                    Collections.shuffle(cells);
                } while (!theC.isSolvable(cells));
                fill_grid();
                // reset and start
                moves = 0;
                t_move.setText(Integer.toString(moves));
                the_chrono.setBase(SystemClock.elapsedRealtime());
                the_chrono.start();
                break;
            case "no":
                finish();
                break;
        }
    }

    //__________________ Sound _____________________
    SoundPool sp;

    /**
     * Sound id from sp.load; it stays -1 if loading failed.
     */
    int idFX1 = -1;

    private void playSound() {
        // The volume is the music stream's current level as a fraction of its maximum; for
        // example, 7 of 15 gives about 0.47. It is used for both channels at priority 1, with no
        // loop and normal rate.
        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = streamVolumeCurrent / streamVolumeMax;
        // Play the sound with the correct volume
        nowPlaying = sp.play(idFX1, volume, volume, 1, 0, 1f);
    }
    // sound value
    public boolean getSound() {
        // Returns the sound flag read from the launching intent.
        return sound;
    }

}
