/*
 * Drives the launcher screen in Robolectric by clicking its views. It checks visibility, which
 * resource each drawable was created from, toasts, and the intent started next. The tests cover
 * the default state, and showing a chosen photo large and then restoring the thumbnails. They also
 * cover the arrows that step the grid size, the sound radio buttons, and the start button routing
 * to game_3, game_4 or game_5. Every test begins from launch(), so it finds the screen through the
 * manifest's launcher entry.
 */
package com.quanevo.mac.puzzly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionTest {

    /** Starts the activity that the manifest names as the launcher, as the home screen would. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Restricting the intent to this package keeps another installed app's launcher from being
        // resolved.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // resolveActivity returns null when nothing matches, and the message makes that failure
        // readable.
        assertNotNull("no launcher activity in the manifest", info);
        Class<? extends Activity> screen =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through creation to a resumed, visible state, so its click
        // listeners are in place.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void launcherScreenOpens() throws Exception {
        Activity option = launch();
        assertEquals("com.quanevo.mac.puzzly.V.option", option.getClass().getName());
        ImageView level = option.findViewById(R.id.diffImage);
        assertEquals(R.drawable.level3, shadowOf(level.getDrawable()).getCreatedFromResId());
        // The grid starts at its smallest size, level3, so only the right arrow is shown.
        assertEquals(View.INVISIBLE, option.findViewById(R.id.I_l).getVisibility());
        assertEquals(View.VISIBLE, option.findViewById(R.id.I_r).getVisibility());
        assertEquals(View.VISIBLE, option.findViewById(R.id.linLayout).getVisibility());
        ImageView first = option.findViewById(R.id.image00);
        assertEquals(R.drawable.photo1, shadowOf(first.getDrawable()).getCreatedFromResId());
        // The tag carries the drawable's resource id, and the refill check at 132 relies on it.
        assertEquals(R.drawable.photo1, first.getTag());
    }

    @Test
    public void choosingAPhotoShowsItLargeAndTappingItRefillsTheThumbnails() throws Exception {
        Activity option = launch();
        ImageView eighth = option.findViewById(R.id.image07);
        ImageView big = option.findViewById(R.id.bigimage);
        eighth.performClick();
        assertEquals(View.VISIBLE, big.getVisibility());
        assertEquals(View.INVISIBLE, option.findViewById(R.id.linLayout).getVisibility());
        assertEquals(R.drawable.picture8, shadowOf(big.getDrawable()).getCreatedFromResId());
        // The chosen thumbnail's own drawable is cleared while its photo is shown large.
        assertNull(eighth.getDrawable());

        big.performClick();
        assertEquals(View.INVISIBLE, big.getVisibility());
        assertNull(big.getDrawable());
        assertEquals(View.VISIBLE, option.findViewById(R.id.linLayout).getVisibility());
        ViewGroup thumbnails = option.findViewById(R.id.linLayout);
        for (int i = 0; i < thumbnails.getChildCount(); i++) {
            ImageView thumbnail = (ImageView) thumbnails.getChildAt(i);
            // After the large image is tapped, each thumbnail is drawn again from the resource in
            // its tag.
            assertEquals(thumbnail.getTag(), shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void arrowsStepTheGridSizeBetweenThreeAndFive() throws Exception {
        Activity option = launch();
        ImageView level = option.findViewById(R.id.diffImage);
        View left = option.findViewById(R.id.I_l);
        View right = option.findViewById(R.id.I_r);
        // Each row is one click and its expected result, starting from level3. Right goes to 4,
        // then to 5, where the right arrow hides. Left goes back to 4, then to 3, where the left
        // arrow hides.
        int[][] steps = {
                // arrow (1 right, 0 left), level shown, left visible, right visible
                {1, R.drawable.level4, View.VISIBLE, View.VISIBLE},
                {1, R.drawable.level5, View.VISIBLE, View.INVISIBLE},
                {0, R.drawable.level4, View.VISIBLE, View.VISIBLE},
                {0, R.drawable.level3, View.INVISIBLE, View.VISIBLE}};
        for (int[] step : steps) {
            (step[0] == 1 ? right : left).performClick();
            assertEquals(step[1], shadowOf(level.getDrawable()).getCreatedFromResId());
            assertEquals(step[2], left.getVisibility());
            assertEquals(step[3], right.getVisibility());
        }
    }

    @Test
    public void theSecondRadioButtonTurnsSoundOff() throws Exception {
        Activity option = launch();
        // A photo is chosen first, so start opens a game instead of showing the toast.
        option.findViewById(R.id.image00).performClick();
        option.findViewById(R.id.radiob2).performClick();
        option.findViewById(R.id.Startb).performClick();
        // Passing true as the default means false comes back only if the extra was put as false.
        assertFalse(shadowOf(option).getNextStartedActivity().getBooleanExtra("sound", true));

        option.findViewById(R.id.radiob1).performClick();
        // The two buttons exclude each other, so choosing the first unchecks the second.
        assertFalse(((RadioButton) option.findViewById(R.id.radiob2)).isChecked());
        option.findViewById(R.id.Startb).performClick();
        // Here the default is false, so true proves the extra was put as true.
        assertTrue(shadowOf(option).getNextStartedActivity().getBooleanExtra("sound", false));
    }

    @Test
    public void startOpensTheGameOfTheChosenSizeWithTheChosenPhoto() throws Exception {
        Activity option = launch();
        option.findViewById(R.id.Startb).performClick();
        assertEquals("Please, choose a photo", ShadowToast.getTextOfLatestToast());
        // Without a photo, no activity is started.
        assertNull(shadowOf(option).getNextStartedActivity());

        // The thirteenth thumbnail, whose photo is checked at 183.
        option.findViewById(R.id.image012).performClick();
        String[] games = {"game_3", "game_4", "game_5"};
        for (String game : games) {
            option.findViewById(R.id.Startb).performClick();
            Intent started = shadowOf(option).getNextStartedActivity();
            assertEquals("com.quanevo.mac.puzzly.V." + game, started.getComponent().getClassName());
            assertEquals(R.drawable.photo13, started.getIntExtra("photo", 0));
            // Sound is on when neither radio button has been touched.
            assertTrue(started.getBooleanExtra("sound", false));
            // Each pass takes the intent with getNextStartedActivity, then steps the size right,
            // so the loop sees sizes 3, 4 and 5 in turn.
            option.findViewById(R.id.I_r).performClick();
        }
    }
}
