package com.dalvodex.name.dialer.announcer.flash.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvodex.name.dialer.announcer.flash.alerts.activity.Splash_MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /** The start: the launcher activity opens the menu with its four tiles; ads off gives "Share Apps". */
    @Test
    public void launcherOpensMenuWithFourTiles() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(Splash_MenuActivity.class.getName(), name);

        Splash_MenuActivity menu = Robolectric.buildActivity(Splash_MenuActivity.class).setup().get();
        for (int id : new int[]{R.id.splash_voice_dialer, R.id.splash_app_center, R.id.splash_setting, R.id.splash_call_history}) {
            assertTrue(menu.findViewById(id).isShown());
        }
        assertEquals("Share Apps", ((TextView) menu.findViewById(R.id.text)).getText().toString());
        assertEquals(R.drawable.share, shadowOf(((ImageView) menu.findViewById(R.id.img4)).getDrawable()).getCreatedFromResId());
    }
}
