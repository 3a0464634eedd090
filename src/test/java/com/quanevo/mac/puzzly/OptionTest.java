package com.quanevo.mac.puzzly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionTest {

    /** Starts the activity that the manifest names as the launcher, as the home screen would. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no launcher activity in the manifest", info);
        Class<? extends Activity> screen =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void launcherScreenOpens() throws Exception {
        Activity option = launch();
        assertEquals("com.quanevo.mac.puzzly.V.option", option.getClass().getName());
        ImageView level = option.findViewById(R.id.diffImage);
        assertEquals(R.drawable.level3, shadowOf(level.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, option.findViewById(R.id.I_l).getVisibility());
        assertEquals(View.VISIBLE, option.findViewById(R.id.I_r).getVisibility());
        assertEquals(View.VISIBLE, option.findViewById(R.id.linLayout).getVisibility());
        ImageView first = option.findViewById(R.id.image00);
        assertEquals(R.drawable.photo1, shadowOf(first.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.photo1, first.getTag());
    }
}
