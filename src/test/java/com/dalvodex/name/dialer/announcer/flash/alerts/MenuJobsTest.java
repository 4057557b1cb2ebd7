/*
 * Drives the app's menu, settings, privacy gate, exit dialog and push handler under Robolectric,
 * checking which screens they start, which permissions they request, and what toasts, dialogs and
 * preferences result. The click and started helpers drop the permission-request intents
 * Robolectric queues, so a null result means the screen stayed put. Permissions granted on the
 * application shadow last for the rest of a test, so the tests grant only after checking the
 * refused path. Tests that open contact-reading screens call HostProviders.install first.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvodex.name.dialer.announcer.flash.alerts.activity.CallBlockActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.CallerNameAnnouncerActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.ContactDiaryActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.FlashSettingsActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.PrivecyPolicy;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.RecordingActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.SettingActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.Splash_MenuActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.VoiceDialerActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * Order matters: the call-history test compares these lists element by element against what
     * the menu requests.
     */
    private static final String[] CALL_PERMS = {Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE};
    /**
     * The recording-row test compares this order with the repeat request; the settings test checks
     * only the count.
     */
    private static final String[] RECORD_PERMS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /**
     * Shared target for permission grants and SharedPrefs reads, so grants made through it are
     * seen by every activity in the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Splash_MenuActivity menu() {
        // setup runs the full create-to-resume lifecycle, so click listeners are attached before a
        // test clicks.
        return Robolectric.buildActivity(Splash_MenuActivity.class).setup().get();
    }

    /** Clicks a view; returns the screen it started, passing over the system's permission prompt. */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return started(activity);
    }

    private static Intent started(Activity activity) {
        // Each call consumes queued intents. Permission requests are skipped; null means nothing
        // else was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        // Compares the component class, so the intent must be explicit.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The start: the launcher activity opens the menu with its four tiles; ads off gives "Share Apps". */
    @Test
    public void launcherOpensMenuWithFourTiles() {
        // Resolves the launcher intent restricted to this package and takes the first match as the
        // entry activity.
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

    /** Voice dialer tile: the privacy gate asks for contacts (refused, then granted) the first time, then the voice dialer directly. */
    @Test
    public void voiceDialerTileGoesThroughPrivacyGateOnce() {
        HostProviders.install();
        Splash_MenuActivity menu = menu();
        // The first click goes to the privacy gate, and the menu finishes itself.
        Intent gate = click(menu, R.id.splash_voice_dialer);
        assertOpens(PrivecyPolicy.class, gate);
        assertTrue(menu.isFinishing());

        PrivecyPolicy policy = Robolectric.buildActivity(PrivecyPolicy.class, gate).setup().get();
        // With the box unchecked, continuing starts nothing and only shows the accept-policy
        // toast.
        assertNull(click(policy, R.id.btn_continue));
        assertEquals(policy.getString(R.string.msg_accept_policy), ShadowToast.getTextOfLatestToast());
        assertFalse(policy.isFinishing());

        ((CheckBox) policy.findViewById(R.id.cb_accept)).setChecked(true);
        assertNull(click(policy, R.id.btn_continue));
        ShadowActivity.PermissionsRequest asked = shadowOf(policy).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        // Reports a refusal directly to the activity; it stays open with a toast. The "accept"
        // flag is already saved, while "continue" is not.
        policy.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(policy.getString(R.string.msg_contacts_permission), ShadowToast.getTextOfLatestToast());
        assertFalse(policy.isFinishing());
        assertTrue(SharedPrefs.getBoolean(app, "accept"));
        assertFalse(SharedPrefs.getBoolean(app, "continue"));

        assertNull(click(policy, R.id.btn_continue));
        // Java evaluates arguments left to right, so the old request is compared with the newly
        // fetched one, proving a fresh request was made.
        assertNotSame(asked, asked = shadowOf(policy).getLastRequestedPermission());
        // The grant is applied before the callback so any permission check the gate makes then
        // sees it granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        policy.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent voice = started(policy);
        assertOpens(VoiceDialerActivity.class, voice);
        // Building the voice dialer shows it starts once READ_CONTACTS is granted and the provider
        // is installed.
        Robolectric.buildActivity(VoiceDialerActivity.class, voice).setup();
        assertTrue(policy.isFinishing());
        assertTrue(SharedPrefs.getBoolean(app, "continue"));

        // With "continue" saved, a new menu skips the gate and opens the voice dialer straight
        // away.
        Splash_MenuActivity again = menu();
        assertOpens(VoiceDialerActivity.class, click(again, R.id.splash_voice_dialer));
        assertTrue(again.isFinishing());
    }

    /** Share tile (ads off): a chooser over ACTION_SEND with the store link of this package. */
    @Test
    public void shareTileSendsStoreLink() {
        Intent chooser = click(menu(), R.id.splash_app_center);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
    }

    /** Call-history tile: asks for the four permissions and stays; with them, opens the contact diary. */
    @Test
    public void callHistoryTileAsksPermissionsThenOpensDiary() {
        Splash_MenuActivity menu = menu();
        assertNull(click(menu, R.id.splash_call_history));
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        // Request code 5 identifies the call-history request; the refusal test below reuses it to
        // reach the same handler.
        assertEquals(5, asked.requestCode);
        assertEquals(java.util.Arrays.asList(CALL_PERMS), java.util.Arrays.asList(asked.requestedPermissions));
        assertFalse(menu.isFinishing());

        shadowOf(app).grantPermissions(CALL_PERMS);
        // Once all four permissions are held, the same click opens the diary and finishes the
        // menu.
        assertOpens(ContactDiaryActivity.class, click(menu, R.id.splash_call_history));
        assertTrue(menu.isFinishing());
    }

    /** Settings tile and its rows; ads off hides the remove-ads button and banner; billing never purchases. */
    @Test
    public void settingsTileOpensSettingsAndItsRows() {
        Intent open = click(menu(), R.id.splash_setting);
        assertOpens(SettingActivity.class, open);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.iv_remove_ad).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.adView).getVisibility());

        assertOpens(CallerNameAnnouncerActivity.class, click(settings, R.id.layout_call_announcer));
        assertOpens(FlashSettingsActivity.class, click(settings, R.id.layout_flash_alert));

        // Call block needs CALL_PHONE: the first click only requests it, and after the grant the
        // click opens the screen.
        assertNull(click(settings, R.id.layout_call_block));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        assertOpens(CallBlockActivity.class, click(settings, R.id.layout_call_block));

        assertNull(click(settings, R.id.recording));
        assertEquals(RECORD_PERMS.length, shadowOf(settings).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(app).grantPermissions(RECORD_PERMS);
        assertOpens(RecordingActivity.class, click(settings, R.id.recording));

        // The billing processor was initialised (it bound the store's billing service); nothing was bought.
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertFalse(SharedPrefs.contain(app, "is_ads_removed"));
    }

    /** Recording row: a plain denial asks once more for the same permissions; granting them opens the recordings. */
    @Test
    public void recordingRowAsksAgainAfterPlainDenial() {
        // Built with no intent, since only the settings screen's own permission handling is tested
        // here.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertNull(click(settings, R.id.recording));
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        // A rationale flag of true marks the refusal as a plain one, which makes the activity
        // request the same permissions again rather than show the settings dialog.
        for (String p : RECORD_PERMS) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowActivity.PermissionsRequest again = shadowOf(settings).getLastRequestedPermission();
        assertEquals(java.util.Arrays.asList(RECORD_PERMS), java.util.Arrays.asList(again.requestedPermissions));

        shadowOf(app).grantPermissions(RECORD_PERMS);
        // Delivering the granted result opens the recordings screen by itself, with no second
        // click.
        settings.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertOpens(RecordingActivity.class, started(settings));
    }

    /** Back on the menu: the exit dialog's smileys and its "More apps" button. */
    @Test
    public void backShowsExitDialogWithRatingAndMoreApps() {
        Splash_MenuActivity menu = menu();
        // Back on the menu shows the exit dialog instead of closing.
        menu.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        ViewGroup faces = exit.findViewById(R.id.smile_rating);
        for (int smiley = 0; smiley < 5; smiley++) {
            // Toasts are reset on each pass so the latest toast belongs to the current smiley.
            // Faces 0 to 2 only thank the user; faces 3 and 4 open the store page for this
            // package.
            ShadowToast.reset();
            faces.getChildAt(smiley).performClick();
            Intent store = shadowOf(menu).getNextStartedActivity();
            if (smiley < 3) {
                assertEquals("Thanks for review", ShadowToast.getTextOfLatestToast());
                assertNull(store);
            } else {
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
            }
        }
        assertEquals("More apps", ((TextView) exit.findViewById(R.id.btn_yes)).getText().toString());
        exit.findViewById(R.id.btn_yes).performClick();
        Intent more = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Splash_MenuActivity.EXIT_URLs[0], more.getDataString());
        // After the first press the stored index reads 0.
        assertEquals(0, SharedPrefs.getInt(menu, "URL_INDEX"));
    }

    /** "More apps" walks the exit URLs in turn and wraps the stored index back to 0. */
    @Test
    public void moreAppsCyclesExitUrlsAndWraps() {
        String[] kept = Splash_MenuActivity.EXIT_URLs;
        // EXIT_URLs is a mutable static: it is replaced with three entries and restored in finally
        // so other tests see the original list.
        Splash_MenuActivity.EXIT_URLs = new String[]{"https://a.example", "https://b.example", "https://c.example"};
        try {
            Splash_MenuActivity menu = menu();
            menu.onBackPressed();
            View yes = ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes);
            // Four presses over three URLs show the order a, b, c and then a again, with the
            // stored index kept within the array bounds.
            for (String expected : new String[]{"https://a.example", "https://b.example", "https://c.example", "https://a.example"}) {
                yes.performClick();
                assertEquals(expected, shadowOf(menu).getNextStartedActivity().getDataString());
                int index = SharedPrefs.getInt(menu, "URL_INDEX");
                assertTrue(index >= 0 && index < Splash_MenuActivity.EXIT_URLs.length);
            }
        } finally {
            Splash_MenuActivity.EXIT_URLs = kept;
        }
    }

    /** A denial with "never ask again" shows "Permissions Required"; its Ok opens the app's settings page. */
    @Test
    public void foreverDeniedPermissionsLeadToAppSettings() {
        // One denial per entry of CALL_PERMS, matching the request code 5 handler.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        Splash_MenuActivity menu = menu();
        // A plain denial (rationale still shown) brings no dialog.
        for (String p : CALL_PERMS) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        // The result is delivered directly, without a prior request, to test only the handler's
        // branching.
        menu.onRequestPermissionsResult(5, CALL_PERMS, denied);
        assertNull(ShadowDialog.getLatestDialog());
        // A rationale flag of false after a denial means the user chose never to be asked again,
        // which brings the settings dialog.
        for (String p : CALL_PERMS) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, false);
        menu.onRequestPermissionsResult(5, CALL_PERMS, denied);
        assertSettingsDialog(menu, "Please allow permission for contacts & call ");

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Request code 8 is the settings screen's call-block request, which leads to its own
        // message.
        settings.onRequestPermissionsResult(8, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertSettingsDialog(settings, "Please allow permission for Call Block .");
    }

    private static void assertSettingsDialog(Activity activity, String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Permissions Required", shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        // Presses the button in the negative slot. The looper is drained so the posted click runs
        // before the started intent is read.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = started(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The settings intent targets this app through a package URI.
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    /** Push: opening a notification views its launch URL; one without a URL opens nothing; a URL that
     *  no installed app handles opens the app's start screen. */
    @Test
    public void openedNotificationViewsItsLaunchUrl() throws Exception {
        // The handler sits in a static OneSignal field, which the test reads by reflection instead
        // of posting a real notification.
        Field kept = OneSignal.class.getDeclaredField("notificationOpenedHandler");
        kept.setAccessible(true);
        OneSignal.NotificationOpenedHandler handler = (OneSignal.NotificationOpenedHandler) kept.get(null);

        handler.notificationOpened(opened("https://example.com/news"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
        // NEW_TASK is required because the view is started from the application context rather
        // than an activity.
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        handler.notificationOpened(opened(null));
        assertNull(shadowOf(app).getNextStartedActivity());

        // From here Robolectric throws for intents nothing resolves, which drives the handler's
        // fallback to the menu screen.
        shadowOf(app).checkActivities(true);
        handler.notificationOpened(opened("unhandled://promo"));
        assertOpens(Splash_MenuActivity.class, shadowOf(app).getNextStartedActivity());
    }

    private static OSNotificationOpenResult opened(String url) {
        // Fills only the chain the handler reads: result, notification, payload and launch URL.
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.launchURL = url;
        return result;
    }

    /** MainActivity opens with its layout. */
    @Test
    public void mainActivityOpensWithItsLayout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        // The title is the first child of the layout root inside the content frame.
        TextView title = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(main.getString(R.string.app_name), title.getText().toString());
    }
}
