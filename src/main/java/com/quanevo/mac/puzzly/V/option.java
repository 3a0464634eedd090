/*
 * Lets the player pick one of twenty pictures and a difficulty from 3 to 5, then starts game_3,
 * game_4 or game_5 with that choice. Tapping a thumbnail moves its drawable into a large preview
 * and hides the grid; tapping the preview brings the grid back and reloads every thumbnail. The
 * arrows step diff through changeDiff, which also swaps the level image and shows only the arrows
 * that can move. The start button sends the picture's drawable resource id, taken from the tapped
 * thumbnail's tag, plus a sound flag. A banner ad loads in onCreate and is resumed and paused with
 * the activity.
 */
package com.quanevo.mac.puzzly.V;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.quanevo.mac.puzzly.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class option extends Activity {

    /**
     * Recomputed from rad2 on every start tap and passed to the game as the "sound" extra.
     */
    boolean sound = true;
    ImageView [] images;

    LinearLayout mylinearLayout;

    ScrollView scrollview;

    /**
     * Current level, and the key that picks the game activity; it starts at 3 to match the level3
     * image and the hidden left arrow set in onCreate.
     */
    int diff = 3;
    ImageView big_image, rightArrow, leftArrow, imageDiff;
    RadioGroup radioGroup;
    RadioButton rad2;
    AdView mAdView;
    ImageView b_start;

    /**
     * Drawable resource id of the last tapped thumbnail, sent as the "photo" extra; it keeps its
     * value after the preview is dismissed, so the start button checks the preview's drawable
     * rather than this field.
     */
    public int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

         imageDiff = (ImageView) findViewById(R.id.diffImage);

        // Must run before setimageTags and the listener loop below, which both index this array.
        images = findids();

         scrollview = (ScrollView) findViewById(R.id.scrollView);
         big_image = (ImageView) findViewById(R.id.bigimage);

         rightArrow = (ImageView) findViewById(R.id.I_r);
         leftArrow = (ImageView) findViewById(R.id.I_l);

        mylinearLayout=(LinearLayout) findViewById(R.id.linLayout);
        b_start = (ImageView) findViewById(R.id.Startb);

        radioGroup = (RadioGroup) findViewById(R.id.radioG);

        rightArrow.setVisibility(View.VISIBLE);
        leftArrow.setVisibility(View.INVISIBLE);

        imageDiff.setImageResource(R.drawable.level3);

        mylinearLayout.setVisibility(View.VISIBLE);
        // The preview starts empty so that the start button shows the toast until a thumbnail is
        // tapped.
        big_image.setVisibility(View.INVISIBLE);
        big_image.setImageDrawable(null);


        rad2 = (RadioButton) findViewById(R.id.radiob2);

        setimageTags();

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left passes 'g' and right passes 'd'; changeDiff treats 'd' as a step up and any
                // other char as a step down.
                changeDiff(diff, 'g');
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeDiff(diff, 'd');
            }
        });

        big_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mylinearLayout.setVisibility(View.VISIBLE);
                big_image.setVisibility(View.INVISIBLE);
                big_image.setImageDrawable(null);
                // The tapped thumbnail was emptied when its drawable moved to the preview, so all
                // twenty are reloaded from resources.
                setdrawables();
            }
        });

        b_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A checked rad2 turns sound off; any other state, including no button checked,
                // leaves it on.
                if(rad2.isChecked()){
                    sound= false;
                }else {
                    sound=true;
                }

                Intent i = new Intent();

                Drawable photo = big_image.getDrawable();

                // A null drawable means no picture is chosen, because dismissing the preview
                // clears it.
                if( photo == null ){

                    Toast.makeText(option.this, "Please, choose a photo", Toast.LENGTH_SHORT).show();

                }else {

                    // diff only ever holds 3, 4 or 5 through changeDiff, so one of these cases
                    // always replaces the empty Intent.
                    switch (diff) {
                        case 3:
                            i = new Intent(getApplicationContext(), game_3.class);
                            break;
                        case 4:
                            i = new Intent(getApplicationContext(), game_4.class);
                            break;
                        case 5:
                            i = new Intent(getApplicationContext(), game_5.class);
                            break;
                    }



                    i.putExtra("photo", id);
                    i.putExtra("sound", sound);


                    startActivity(i);
                }



            }
        });

        // The bound of 20 matches the number of views findids returns; finalI gives each listener
        // its own copy of the index.
        for (int i = 0; i<20;i++){

            final int finalI = i;
            images[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The tag holds the Integer resource id set by setimageTags, so the cast
                    // unboxes it.
                    id = (int) images[finalI].getTag();
                    Drawable photo = images[finalI].getDrawable();

                    // The thumbnail is cleared so that the same Drawable object is not shown in
                    // two views at once.
                    images[finalI].setImageDrawable(null);
                    big_image.setImageDrawable(photo);

                    big_image.setVisibility(View.VISIBLE);
                    mylinearLayout.setVisibility(View.INVISIBLE);

                }
            });

        }

    }

    /**
     * Each index must carry the same resource id that setdrawables loads into that index,
     * otherwise the game gets a different picture from the one shown; index 7 uses picture8 in
     * both lists.
     */
    private void setimageTags() {

        images[0].setTag(R.drawable.photo1);
        images[1].setTag(R.drawable.photo2);
        images[2].setTag(R.drawable.photo3);
        images[3].setTag(R.drawable.photo4);
        images[4].setTag(R.drawable.photo5);
        images[5].setTag(R.drawable.photo6);
        images[6].setTag(R.drawable.photo7);
        images[7].setTag(R.drawable.picture8);
        images[8].setTag(R.drawable.photo9);
        images[9].setTag(R.drawable.photo10);
        images[10].setTag(R.drawable.photo11);
        images[11].setTag(R.drawable.photo12);
        images[12].setTag(R.drawable.photo13);
        images[13].setTag(R.drawable.photo14);
        images[14].setTag(R.drawable.photo15);
        images[15].setTag(R.drawable.photo16);
        images[16].setTag(R.drawable.photo17);
        images[17].setTag(R.drawable.photo18);
        images[18].setTag(R.drawable.photo19);
        images[19].setTag(R.drawable.photo20);
    }

    private void setdrawables() {

        images[0].setImageResource(R.drawable.photo1);
        images[1].setImageResource(R.drawable.photo2);
        images[2].setImageResource(R.drawable.photo3);
        images[3].setImageResource(R.drawable.photo4);
        images[4].setImageResource(R.drawable.photo5);
        images[5].setImageResource(R.drawable.photo6);
        images[6].setImageResource(R.drawable.photo7);
        images[7].setImageResource(R.drawable.picture8);
        images[8].setImageResource(R.drawable.photo9);
        images[9].setImageResource(R.drawable.photo10);
        images[10].setImageResource(R.drawable.photo11);
        images[11].setImageResource(R.drawable.photo12);
        images[12].setImageResource(R.drawable.photo13);
        images[13].setImageResource(R.drawable.photo14);
        images[14].setImageResource(R.drawable.photo15);
        images[15].setImageResource(R.drawable.photo16);
        images[16].setImageResource(R.drawable.photo17);
        images[17].setImageResource(R.drawable.photo18);
        images[18].setImageResource(R.drawable.photo19);
        images[19].setImageResource(R.drawable.photo20);

    }

    /**
     * The order of these ids fixes the index used by setimageTags, setdrawables and the click
     * listeners.
     */
    public ImageView[] findids(){

        ImageView [] im = new ImageView[]{

                (ImageView) findViewById(R.id.image00),
                (ImageView) findViewById(R.id.image01),
                (ImageView) findViewById(R.id.image02),
                (ImageView) findViewById(R.id.image03),
                (ImageView) findViewById(R.id.image04),
                (ImageView) findViewById(R.id.image05),
                (ImageView) findViewById(R.id.image06),
                (ImageView) findViewById(R.id.image07),
                (ImageView) findViewById(R.id.image08),
                (ImageView) findViewById(R.id.image09),
                (ImageView) findViewById(R.id.image010),
                (ImageView) findViewById(R.id.image011),
                (ImageView) findViewById(R.id.image012),
                (ImageView) findViewById(R.id.image013),
                (ImageView) findViewById(R.id.image014),
                (ImageView) findViewById(R.id.image015),
                (ImageView) findViewById(R.id.image016),
                (ImageView) findViewById(R.id.image017),
                (ImageView) findViewById(R.id.image018),
                (ImageView) findViewById(R.id.image019)

        };

        return im;

    }

    /**
     * val is the current level; the ends always go to 4 and ignore c, which works because only one
     * arrow is visible at each end. From 4, 'd' goes to 5 and anything else goes to 3. Example:
     * diff 3, tap right, which gives 4 with both arrows shown; tap right again, which gives 5 with
     * the right arrow hidden.
     */
    public void changeDiff(int val, char c){

        if( val == 3 || val == 5){

            diff = 4;

            imageDiff.setImageResource(R.drawable.level4);

            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);

        }else {

            if(c == 'd'){
                diff = 5;
                imageDiff.setImageResource(R.drawable.level5);
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);

            }else{
                diff = 3;
                imageDiff.setImageResource(R.drawable.level3);
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    protected void onResume() {
        // The null check skips the ad calls when no view with the adView id was found.
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // The banner is paused when the activity stops and resumed again in onResume.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onStop();
    }

}
