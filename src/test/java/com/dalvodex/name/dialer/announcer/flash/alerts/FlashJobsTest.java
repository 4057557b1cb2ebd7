/*
 * Tests the flash alerts under Robolectric: the settings screen's switches, bars and save dialog,
 * the call flash AlertService runs on a ringing call, AlertServiceLock's screen-off path, app
 * choice, and notification flash through the accessibility service. A torch callback records each
 * torch change into a synchronized list, and awaitTorch and awaitStopped poll with sleeps until
 * the blinking ends. Settings are written and read through SharedPrefs; callSettings prepares a
 * call flash that passes every rule. A ring is made by setting the call state, sending PHONE_STATE
 * and idling the main looper.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvodex.name.dialer.announcer.flash.alerts.accessibility.NotificationAccessibilityService;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.AppListActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.FlashSettingsActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.SettingActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.Splash_MenuActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs;
import com.dalvodex.name.dialer.announcer.flash.alerts.service.AlertService;
import com.dalvodex.name.dialer.announcer.flash.alerts.service.AlertServiceLock;
import com.dalvodex.name.dialer.announcer.flash.alerts.service.FlashBlinkRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlashJobsTest {
    /**
     * The torch sequence for three blinks: an on and an off for each.
     */
    private static final List<Boolean> BLINK3 = Arrays.asList(true, false, true, false, true, false);
    private Application app;
    /**
     * Torch states are appended by the callback and read by the test's polling, so the list is
     * synchronized; tests clear it before each ring.
     */
    private final List<Boolean> torch = Collections.synchronizedList(new ArrayList<Boolean>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The runner is an app-wide singleton holding the first Application; each test has a new one.
        Field instance = FlashBlinkRunner.class.getDeclaredField("instance");
        // Reflection reaches the private static field; a rename makes getDeclaredField throw and
        // fails every test in setUp.
        instance.setAccessible(true);
        instance.set(null, null);
        // A single camera, id 0, reporting a flash unit, so torch mode can be set on it.
        CameraManager cm = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cm).addCamera("0", flash);
        // Each torch change appends its new state, giving the on/off sequence the tests compare
        // with BLINK3.
        cm.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                torch.add(enabled);
            }
        }, null);
    }

    /** Flash settings from the settings screen: defaults shown, edits labelled, Yes saves and starts the lock service; No leaves. */
    @Test
    public void settingsShowDefaultsAndYesSavesEveryValue() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The flash-alert row starts FlashSettingsActivity, and its intent is reused so the screen
        // opens as the settings screen started it.
        settings.findViewById(R.id.layout_flash_alert).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        FlashSettingsActivity a = Robolectric.buildActivity(FlashSettingsActivity.class, open).setup().get();
        // Defaults in switches order: call flash on, notification off, normal on, vibrate on,
        // silent on, locked off, do-not-disturb off.
        assertEquals(Arrays.asList(true, false, true, true, true, false, false), switches(a));
        assertEquals(Arrays.asList("3", "10%", "100", "100"), labels(a));

        // The bars are set to 5, 40, 0 and 3; the labels then read 5, 40%, 50 and 300, so the time
        // bars show 50 at progress 0 and 300 at progress 3.
        bars(a, 5, 40, 0, 3);
        a.findViewById(R.id.switch_locked).performClick();
        assertEquals(Arrays.asList("5", "40%", "50", "300"), labels(a));
        // Back asks whether to save. Yes saves every value, starts AlertServiceLock because locked
        // is on, and finishes.
        a.onBackPressed();
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertEquals(5, SharedPrefs.getInt(app, SharedPrefs.FLASH_COUNT));
        assertEquals(40, SharedPrefs.getInt(app, SharedPrefs.BATTERY_PERCENT));
        assertEquals(50, SharedPrefs.getInt(app, SharedPrefs.FLASH_ON_DELAY));
        assertEquals(300, SharedPrefs.getInt(app, SharedPrefs.FLASH_OFF_DELAY));
        assertTrue(SharedPrefs.getBoolean(app, SharedPrefs.IS_ONLY_WHEN_LOCKED));
        assertEquals(AlertServiceLock.class.getName(), startedService());

        // A new screen reads the saved values: locked is on and the labels are as saved.
        a = Robolectric.buildActivity(FlashSettingsActivity.class).setup().get();
        assertEquals(Arrays.asList(true, false, true, true, true, true, false), switches(a));
        assertEquals(Arrays.asList("5", "40%", "50", "300"), labels(a));
        // Count 8 followed by No saves nothing, so the count stays 5; no service is started and
        // the screen still finishes.
        bars(a, 8, 40, 0, 3);
        a.onBackPressed();
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertEquals(5, SharedPrefs.getInt(app, SharedPrefs.FLASH_COUNT));
        assertEquals(null, startedService());
    }

    /** The app's start on a fresh install runs the call flash; once its switch is saved off, a ringing call does not blink. */
    @Test
    public void appStartRunsCallFlashUntilItsSwitchIsSavedOff() throws Exception {
        // On a fresh install the splash screen starts AlertService.
        Robolectric.buildActivity(Splash_MenuActivity.class).setup();
        assertEquals(AlertService.class.getName(), startedService());
        // startCommand takes flags 0 and start id 1.
        AlertService service = Robolectric.buildService(AlertService.class).create().startCommand(0, 1).get();
        assertTrue(ringBlinks(service));

        FlashSettingsActivity a = Robolectric.buildActivity(FlashSettingsActivity.class).setup().get();
        // The call-flash switch is turned off and saved with Yes: the flag is stored false and no
        // service is started.
        a.findViewById(R.id.switch_call_flash).performClick();
        a.onBackPressed();
        button(DialogInterface.BUTTON_POSITIVE);
        assertFalse(SharedPrefs.getBoolean(app, SharedPrefs.IS_CALL_SERVICE_START));
        assertEquals(null, startedService());
        // The service that is already running no longer blinks on a ring.
        assertFalse(ringBlinks(service));
        Robolectric.buildActivity(Splash_MenuActivity.class).setup();
        assertEquals(null, startedService());
    }

    /** Do-not-disturb on fills today and now; the pickers change the rows; Yes saves them and starts AlertService. */
    @Test
    public void dndFillsNowAndPickersChangeTheWindow() {
        FlashSettingsActivity a = Robolectric.buildActivity(FlashSettingsActivity.class).setup().get();
        // Turning do-not-disturb on shows its rows, with both dates set to today in dd/MM/yyyy and
        // the times in hh:mm AM/PM form.
        a.findViewById(R.id.switch_dnd_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_dnd_params).getVisibility());
        assertEquals(today, text(a, R.id.txt_date_from));
        assertEquals(today, text(a, R.id.txt_date_to));
        assertTrue(text(a, R.id.txt_time_from).matches("\\d\\d:\\d\\d [AP]M"));

        a.findViewById(R.id.txt_date_to).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2030, 0, 15);
        button(DialogInterface.BUTTON_POSITIVE);
        a.findViewById(R.id.txt_time_to).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(19, 5);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("15/01/2030", text(a, R.id.txt_date_to));
        assertEquals("07:05 PM", text(a, R.id.txt_time_to));

        a.onBackPressed();
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SharedPrefs.getBoolean(app, SharedPrefs.IS_DND_MODE));
        assertEquals(today, SharedPrefs.getString(app, SharedPrefs.DATE_FROM));
        assertEquals("15/01/2030", SharedPrefs.getString(app, SharedPrefs.DATE_TO));
        assertEquals("07:05 PM", SharedPrefs.getString(app, SharedPrefs.TIME_TO));
        assertEquals(AlertService.class.getName(), startedService());

        // A new screen reads the saved window back.
        a = Robolectric.buildActivity(FlashSettingsActivity.class).setup().get();
        assertTrue(((CompoundButton) a.findViewById(R.id.switch_dnd_mode)).isChecked());
        assertEquals("07:05 PM", text(a, R.id.txt_time_to));
    }

    /** In a language whose day period is not AM/PM, the do-not-disturb window saved from now opens again, and a call after it blinks. */
    @Test
    @Config(qualifiers = "ko")
    public void dndWindowInKoreanOpensAgainAndCallAfterItBlinks() throws Exception {
        // One blink, with battery and ringer within the rules.
        callSettings(1);
        FlashSettingsActivity a = Robolectric.buildActivity(FlashSettingsActivity.class).setup().get();
        // Do-not-disturb is turned on with its window filled from the current moment and saved
        // under the ko locale.
        a.findViewById(R.id.switch_dnd_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.onBackPressed();
        button(DialogInterface.BUTTON_POSITIVE);
        a = Robolectric.buildActivity(FlashSettingsActivity.class).setup().get();
        assertTrue(((CompoundButton) a.findViewById(R.id.switch_dnd_mode)).isChecked());
        // The reopened time still uses AM or PM, not the locale's own day period.
        assertTrue(text(a, R.id.txt_time_to).matches("\\d\\d:\\d\\d [AP]M"));

        // The saved window starts and ends at the moment it was filled, so this later ring falls
        // after it and blinks.
        AlertService service = Robolectric.buildService(AlertService.class).create().startCommand(0, 1).get();
        assertTrue(ringBlinks(service));
    }

    /** Preview asks for the camera first; with it the torch blinks three times. */
    @Test
    public void previewAsksCameraThenBlinksThreeTimes() throws Exception {
        FlashSettingsActivity a = Robolectric.buildActivity(FlashSettingsActivity.class).setup().get();
        // Without CAMERA, preview requests it and the torch stays off.
        a.findViewById(R.id.btn_flash_preview).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(torch.isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Three blinks with both time bars at 0 give three on/off pairs.
        bars(a, 3, 10, 0, 0);
        a.findViewById(R.id.btn_flash_preview).performClick();
        assertEquals(BLINK3, awaitTorch(6));
    }

    /** On an older device the preview opens the camera for each blink; a one-blink preview runs again on the next tap. */
    @Test
    @Config(shadows = OpenedCameras.class)
    public void olderDeviceOneBlinkPreviewRunsAgain() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FlashSettingsActivity a = Robolectric.buildActivity(FlashSettingsActivity.class).setup().get();
        bars(a, 1, 10, 0, 0);
        // SDK_INT is lowered to 22 so the preview takes the older camera path. It is a static
        // field, so the finally block restores it for the tests that follow.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            a.findViewById(R.id.btn_flash_preview).performClick();
            // The one-blink preview opens a camera and releases it; the second tap opens and
            // releases a second one, so the preview runs again.
            assertTrue(awaitReleased(1));
            a.findViewById(R.id.btn_flash_preview).performClick();
            assertTrue(awaitReleased(2));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** Call flash: a ringing call blinks the saved count; off-hook stops a long blink. */
    @Test
    public void ringingBlinksSavedCountAndOffHookStops() throws Exception {
        // Three blinks at 10 ms on and 10 ms off.
        callSettings(3);
        AlertService service = Robolectric.buildService(AlertService.class).create().startCommand(0, 1).get();
        phone(service, TelephonyManager.CALL_STATE_RINGING);
        assertEquals(BLINK3, awaitTorch(6));
        // Idle ends the call before the next ring.
        phone(service, TelephonyManager.CALL_STATE_IDLE);

        torch.clear();
        // 100 blinks at 10 ms on and 10 ms off need at least about 2 s and 200 changes. Going
        // off-hook after the first changes stops the blinking early, and the torch ends off.
        SharedPrefs.save(app, SharedPrefs.FLASH_COUNT, 100);
        phone(service, TelephonyManager.CALL_STATE_RINGING);
        awaitTorch(2);
        phone(service, TelephonyManager.CALL_STATE_OFFHOOK);
        awaitStopped();
        assertTrue(torch.size() < 200);
        assertFalse(shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0"));
    }

    /** Each rule of the call flash: call flash off, battery below the level, ringer mode off, inside the do-not-disturb window. */
    @Test
    public void callFlashRules() throws Exception {
        callSettings(1);
        AlertService service = Robolectric.buildService(AlertService.class).create().startCommand(0, 1).get();
        assertTrue(ringBlinks(service));   // battery 50% at a saved 50%: at the level is enough

        // A saved level of 51 is above the battery's 50%, so there is no blink.
        SharedPrefs.save(app, SharedPrefs.BATTERY_PERCENT, 51);
        assertFalse(ringBlinks(service));
        SharedPrefs.save(app, SharedPrefs.BATTERY_PERCENT, 50);

        ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // A vibrate ringer with the vibrate-mode switch off gives no blink; turning that switch on
        // lets it blink.
        assertFalse(ringBlinks(service));
        SharedPrefs.savePref(app, SharedPrefs.IS_IN_VIBRATE_MODE, true);
        assertTrue(ringBlinks(service));

        // With call flash off nothing blinks; it is turned back on for the checks that follow.
        SharedPrefs.savePref(app, SharedPrefs.IS_CALL_SERVICE_START, false);
        assertFalse(ringBlinks(service));
        SharedPrefs.savePref(app, SharedPrefs.IS_CALL_SERVICE_START, true);

        // A window from yesterday to tomorrow at the current clock time contains now, so there is
        // no blink. Moving it to one and two days ahead puts now before it, so the ring blinks
        // again.
        SimpleDateFormat date = new SimpleDateFormat("dd/MM/yyyy"), time = new SimpleDateFormat("hh:mm a");
        // day is 86,400,000 ms; the L makes the product long, so now plus 2 * day stays in long
        // arithmetic.
        long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;
        SharedPrefs.savePref(app, SharedPrefs.IS_DND_MODE, true);
        SharedPrefs.save(app, SharedPrefs.DATE_FROM, date.format(new Date(now - day)));
        SharedPrefs.save(app, SharedPrefs.TIME_FROM, time.format(new Date(now - day)));
        SharedPrefs.save(app, SharedPrefs.DATE_TO, date.format(new Date(now + day)));
        SharedPrefs.save(app, SharedPrefs.TIME_TO, time.format(new Date(now + day)));
        assertFalse(ringBlinks(service));
        SharedPrefs.save(app, SharedPrefs.DATE_FROM, date.format(new Date(now + day)));
        SharedPrefs.save(app, SharedPrefs.DATE_TO, date.format(new Date(now + 2 * day)));
        assertTrue(ringBlinks(service));
    }

    /** Lock-screen mode: screen off saves the flag and starts AlertService, which stops itself after the call. */
    @Test
    public void screenOffStartsCallFlashWhichStopsAfterTheCall() throws Exception {
        callSettings(1);
        // In locked-only mode the lock service is the one that reacts to the screen.
        SharedPrefs.savePref(app, SharedPrefs.IS_ONLY_WHEN_LOCKED, true);
        Robolectric.buildService(AlertServiceLock.class).create().startCommand(0, 1);
        // The screen-off broadcast is delivered on idle. The lock service then saves IS_SCREEN_OFF
        // and starts AlertService with isScreenOff set to true.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedPrefs.getBoolean(app, SharedPrefs.IS_SCREEN_OFF));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlertService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isScreenOff", false));

        // Started with that intent, AlertService blinks on a ring and then stops itself after the
        // call goes idle.
        AlertService service = Robolectric.buildService(AlertService.class, started).create().startCommand(0, 1).get();
        assertTrue(ringBlinks(service));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** App choice from the settings screen: apps by name with a switch; on/off edit the saved list; reopening shows it. */
    @Test
    public void appChoiceSavesSwitchesAndShowsThemAgain() {
        // Registers two launcher activities with the package manager, labelled Mail and Chat,
        // under packages com.example.mail and com.example.chat.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String name : new String[]{"Mail", "Chat"}) {
            ResolveInfo info = new ResolveInfo();
            info.nonLocalizedLabel = name;
            info.activityInfo = new ActivityInfo();
            info.activityInfo.name = "Main";
            info.activityInfo.packageName = "com.example." + name.toLowerCase();
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
        FlashSettingsActivity settings = Robolectric.buildActivity(FlashSettingsActivity.class).setup().get();
        settings.findViewById(R.id.select_apps).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, open).setup().get();
        // Rows are ordered by label, so Chat comes before Mail.
        assertEquals("Chat", ((TextView) rows(list).get(0).findViewById(R.id.txt_app_name)).getText().toString());

        // Switching apps on appends packageName objects to the JSON array in All_APPS in the order
        // switched; switching Chat off removes only its entry.
        appSwitch(list, "Mail").performClick();
        appSwitch(list, "Chat").performClick();
        assertEquals("[{\"packageName\":\"com.example.mail\"},{\"packageName\":\"com.example.chat\"}]",
                SharedPrefs.getString(app, SharedPrefs.All_APPS));
        appSwitch(list, "Chat").performClick();
        assertEquals("[{\"packageName\":\"com.example.mail\"}]", SharedPrefs.getString(app, SharedPrefs.All_APPS));

        // A list built without the settings screen's intent still shows the saved choice.
        list = Robolectric.buildActivity(AppListActivity.class).setup().get();
        assertTrue(appSwitch(list, "Mail").isChecked());
        assertFalse(appSwitch(list, "Chat").isChecked());
    }

    /** Notification flash: off by default; its switch opens the accessibility settings while the service is disabled; saved on, a chosen app's notification blinks, another app's does not. */
    @Test
    public void notificationFlashFollowsItsSwitchAndChosenApps() throws Exception {
        // callSettings also sets a count of 3 with 10 ms delays, which the notification blink
        // uses.
        callSettings(3);
        // Only the chat package is chosen.
        SharedPrefs.save(app, SharedPrefs.All_APPS, "[{\"packageName\":\"com.example.chat\"}]");
        NotificationAccessibilityService service = Robolectric.setupService(NotificationAccessibilityService.class);
        // Notification flash is off by default, so even a chosen app's event gives no blink; the
        // sleep leaves time for any blink to start.
        service.onAccessibilityEvent(notification("com.example.chat"));
        Thread.sleep(150);
        assertTrue(torch.isEmpty());

        FlashSettingsActivity a = Robolectric.buildActivity(FlashSettingsActivity.class).setup().get();
        // The switch opens the accessibility settings while the service is disabled; Yes still
        // saves the flag on.
        a.findViewById(R.id.switch_msg_flash).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        a.onBackPressed();
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SharedPrefs.getBoolean(app, SharedPrefs.IS_MSG_SERVICE_START));

        // Mail is not in the saved list, so its notification does not blink.
        service.onAccessibilityEvent(notification("com.example.mail"));
        Thread.sleep(150);
        assertTrue(torch.isEmpty());
        service.onAccessibilityEvent(notification("com.example.chat"));
        assertEquals(BLINK3, awaitTorch(6));
    }

    /** The next service the app started (the billing stand-in's binds have no component). */
    private String startedService() {
        // Each call drains started services up to and including the first one with a component, so
        // a later call sees only later starts; it returns null when none remain.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null) return i.getComponent().getClassName();
        }
        return null;
    }

    private void callSettings(int count) {
        // Sets a call flash that passes every rule: service on, normal ringer allowed, battery
        // level 50 with the saved battery percent also 50, count blinks at 10 ms on and 10 ms off.
        SharedPrefs.savePref(app, SharedPrefs.IS_CALL_SERVICE_START, true);
        SharedPrefs.savePref(app, SharedPrefs.IS_IN_NORMAL_MODE, true);
        SharedPrefs.save(app, SharedPrefs.BATTERY_PERCENT, 50);
        SharedPrefs.save(app, SharedPrefs.FLASH_COUNT, count);
        SharedPrefs.save(app, SharedPrefs.FLASH_ON_DELAY, 10);
        SharedPrefs.save(app, SharedPrefs.FLASH_OFF_DELAY, 10);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100);
        // The broadcast is sticky, so a receiver registered later for ACTION_BATTERY_CHANGED gets
        // this level of 50 out of 100 at once.
        app.sendStickyBroadcast(battery);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    /** The phone state changes and Android sends PHONE_STATE. */
    private void phone(Service service, int state) {
        TelephonyManager tm = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(state, "5550100");
        service.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Idling delivers the broadcast to the service's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // The service's listener drops itself in its first callback, as Android does; Robolectric
        // calls that callback inside listen() and registers the listener after it, so it is dropped here.
        tm.listen(shadowOf(tm).getListener(), PhoneStateListener.LISTEN_NONE);
    }

    /** Rings and hangs up; true when the torch went on. */
    private boolean ringBlinks(Service service) throws Exception {
        torch.clear();
        phone(service, TelephonyManager.CALL_STATE_RINGING);
        // Waits up to about 1 s for two torch changes, then until the runner stops, so a blink
        // already under way ends before the hang-up.
        awaitTorch(2);
        awaitStopped();
        phone(service, TelephonyManager.CALL_STATE_IDLE);
        return torch.contains(true);
    }

    /** Waits until the n-th camera the app opened is released; false when it never is. */
    private static boolean awaitReleased(int n) throws InterruptedException {
        // Polls up to 100 times at 20 ms, about 2 s in all.
        for (int i = 0; i < 100; i++, Thread.sleep(20)) {
            if (OpenedCameras.opened.size() >= n && ((ShadowCamera) Shadow.extract(OpenedCameras.opened.get(n - 1))).isReleased()) return true;
        }
        return false;
    }

    /** Robolectric's camera, keeping each camera the app opens. */
    @Implements(Camera.class)
    public static class OpenedCameras extends ShadowCamera {
        /**
         * Synchronized because awaitReleased reads it while cameras are being opened.
         */
        static final List<Camera> opened = Collections.synchronizedList(new ArrayList<Camera>());

        @Implementation
        protected static Camera open() {
            // Delegates to Robolectric's own open and records the camera it returns.
            Camera camera = ShadowCamera.open();
            opened.add(camera);
            return camera;
        }
    }

    private List<Boolean> awaitTorch(int n) throws InterruptedException {
        // Polls until n changes arrive or about 1 s has passed, then waits 50 ms more so trailing
        // changes are included.
        for (int i = 0; i < 50 && torch.size() < n; i++) Thread.sleep(20);
        Thread.sleep(50);
        // Returns a copy, so changes made after the wait do not alter the result.
        return new ArrayList<>(torch);
    }

    private void awaitStopped() throws InterruptedException {
        // Polls the runner's isRunning flag for up to about 2 s; on timeout it returns without
        // failing, leaving any failure to the asserts that follow.
        for (int i = 0; i < 100 && FlashBlinkRunner.getInstance(app).isRunning; i++) Thread.sleep(20);
    }

    private static AccessibilityEvent notification(String pkg) {
        // A notification-state event from the given package, the kind the accessibility service
        // reacts to.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(pkg);
        return event;
    }

    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void bars(Activity a, int... values) {
        // Values are given in this order: count, battery, on time, off time; fewer than four
        // values throws.
        int[] ids = {R.id.sb_flash_count, R.id.sb_battery_percent, R.id.sb_flash_on_time, R.id.sb_flash_off_time};
        for (int i = 0; i < ids.length; i++) ((SeekBar) a.findViewById(ids[i])).setProgress(values[i]);
    }

    private static List<String> labels(Activity a) {
        return Arrays.asList(text(a, R.id.txt_flash_count), text(a, R.id.txt_battery_percent),
                text(a, R.id.txt_flash_on_time), text(a, R.id.txt_flash_off_time));
    }

    private static List<Boolean> switches(Activity a) {
        List<Boolean> on = new ArrayList<>();
        // The order of the list the tests compare: call, notification, normal, vibrate, silent,
        // locked, do-not-disturb.
        for (int id : new int[]{R.id.switch_call_flash, R.id.switch_msg_flash, R.id.switch_normal, R.id.switch_vibrate, R.id.switch_silent, R.id.switch_locked, R.id.switch_dnd_mode}) {
            on.add(((CompoundButton) a.findViewById(id)).isChecked());
        }
        return on;
    }

    private static List<View> rows(Activity list) {
        // Takes the first child of rv_apps as the holder of the rows, so it depends on that
        // nesting in the layout.
        ViewGroup items = (ViewGroup) ((ViewGroup) list.findViewById(R.id.rv_apps)).getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) rows.add(items.getChildAt(i));
        return rows;
    }

    private static CompoundButton appSwitch(Activity list, String name) {
        for (View row : rows(list)) {
            if (name.equals(((TextView) row.findViewById(R.id.txt_app_name)).getText().toString())) {
                return row.findViewById(R.id.switch_on_off);
            }
        }
        // Thrown when no row carries the given label.
        throw new AssertionError("no row " + name);
    }
}
