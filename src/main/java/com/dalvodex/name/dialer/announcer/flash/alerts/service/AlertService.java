/*
 * A started service that flashes the camera light while a call rings, subject to stored settings.
 * On create it registers a receiver for phone-state broadcasts and probes the camera by opening
 * and releasing it. Each broadcast attaches a fresh PhoneCallStateListener, which handles one
 * call-state callback and then detaches itself. A ringing state must pass the on switch, the
 * optional do-not-disturb window, a battery threshold and a per-ringer-mode switch before the
 * FlashBlinkRunner is run on a new thread; off-hook and idle raise its stop flag. When started
 * from the screen-off path with locked-only mode set, the service stops itself once the call is
 * answered or ends.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AlertService extends Service {

    TelephonyManager telephony;
    PhoneCallStateListener customPhoneListener;
    private Context mContext = null;
    SimpleDateFormat curr_sdf;
    /**
     * isCallStart tracks whether mCallReceiveReceiver is registered, so onDestroy unregisters only
     * when it is. isScreenOff records that a start intent came from the screen-off path.
     */
    boolean hasFlash = false, isCallStart = false, isMessageStart = false, isScreenOff;
    Camera camera;
    private FirebaseAnalytics mFirebaseAnalytics;

    private Thread thread;
    /**
     * Obtained once in initView and reused. Every startFlash runs this same runner object on a new
     * Thread, and stopFlash only signals it.
     */
    private FlashBlinkRunner runner;

    @Override
    public void onCreate() {
        super.onCreate();
        initView();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    private void initView() {
        Log.e("start", "AlertService");
        // A static flag other code can read. It is set true here and false in onDestroy.
        Share.isCallBrdcastAlive = true;
        mContext = this;
        // The receiver is registered before the camera probe, so call handling stays in place even
        // when the probe returns early or fails.
        startReceiver(true);
        runner = FlashBlinkRunner.getInstance(getApplicationContext());
        if (!runner.isRunning) {
            //Open camera and then release it
            try {
                // Opening the camera and releasing it at once checks that it can be opened now. A
                // failure shows a toast, and the service stops only if showing the toast also
                // throws.
                camera = Camera.open();
                if (camera == null) {
                    return;
                }
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Toast.makeText(this, "Camera is used by another app. flash will not Blink!", Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    stopSelf();
                }
            }

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // With START_STICKY the system may restart the service with a null intent, hence the null
        // check. isScreenOff keeps its last value whenever the extra is absent.
        if (intent != null) {
            if (intent.hasExtra("isScreenOff")) {
                isScreenOff = intent.getBooleanExtra("isScreenOff", false);
                Log.e("isScreenOff", "" + isScreenOff);
            }
        }
        // Whether the device has a camera flash, rechecked on every start command.
        hasFlash = mContext.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Reads its SharedPrefs values at the moment the phone rings, so settings changed between
     * calls take effect on the next ring.
     */
    public class PhoneCallStateListener extends PhoneStateListener {

        private Context context;
        Timer timer;
        TimerTask timerTask;

        public PhoneCallStateListener(Context context) {
            this.context = context;
        }

        @Override
        public void onCallStateChanged(int state, String callerId) {
            Log.e("state", "" + state);

            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:

                    try {
                        TelephonyManager telephonyManager =
                                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        Log.e("IS_CALL_SERVICE_START", "" + SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.IS_CALL_SERVICE_START));
                        Log.e("IS_IN_NORMAL_MODE", SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_NORMAL_MODE) + " ");
                        Log.e("IS_IN_VIBRATE_MODE", SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_VIBRATE_MODE) + " ");
                        Log.e("IS_IN_SILENT_MODE", SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_SILENT_MODE) + " ");
                        // Nothing happens unless IS_CALL_SERVICE_START is both stored and true.
                        // contain is checked first, so a missing key leaves the whole condition
                        // false.
                        if (SharedPrefs.contain(getApplicationContext(), SharedPrefs.IS_CALL_SERVICE_START) && SharedPrefs.getBoolean(getApplicationContext(), SharedPrefs.IS_CALL_SERVICE_START)) {
                            AudioManager myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            // With do-not-disturb on, flashing is allowed only when
                            // dateTimeComparison finds the current time outside the saved window.
                            // With it off, the same battery and ringer checks run with no time
                            // check.
                            if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_DND_MODE)) {
                                Log.e("comparisonTrueFalse", "" + dateTimeComparison());
                                if (dateTimeComparison()) {
                                    // Example: at 45 percent battery with a saved BATTERY_PERCENT
                                    // of 50, the check fails and there is no flash. At exactly 50
                                    // it passes.
                                    if (getBatteryPercentage() >= SharedPrefs.getInt(mContext, SharedPrefs.BATTERY_PERCENT)) {
                                        boolean isAllAllow = false;
                                        // Only the pref for the current ringer mode matters. A
                                        // mode not listed in the switch leaves isAllAllow false.
                                        switch (myAudioManager.getRingerMode()) {
                                            case AudioManager.RINGER_MODE_NORMAL:
                                                if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_NORMAL_MODE)) {
                                                    isAllAllow = true;
                                                }
                                                break;
                                            case AudioManager.RINGER_MODE_SILENT:
                                                if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_SILENT_MODE)) {
                                                    isAllAllow = true;
                                                }
                                                break;
                                            case AudioManager.RINGER_MODE_VIBRATE:
                                                if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_VIBRATE_MODE)) {
                                                    isAllAllow = true;
                                                }
                                                break;
                                        }
                                        if (isAllAllow) {
                                            startFlash();
                                        }
                                    }
                                }
                            } else {
                                if (getBatteryPercentage() >= SharedPrefs.getInt(mContext, SharedPrefs.BATTERY_PERCENT)) {
                                    boolean isAllAllow = false;
                                    switch (myAudioManager.getRingerMode()) {
                                        case AudioManager.RINGER_MODE_NORMAL:
                                            if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_NORMAL_MODE)) {
                                                isAllAllow = true;
                                            }
                                            break;
                                        case AudioManager.RINGER_MODE_SILENT:
                                            if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_SILENT_MODE)) {
                                                isAllAllow = true;
                                            }
                                            break;
                                        case AudioManager.RINGER_MODE_VIBRATE:
                                            if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_IN_VIBRATE_MODE)) {
                                                isAllAllow = true;
                                            }
                                            break;
                                    }
                                    if (isAllAllow) {
                                        startFlash();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading settings or starting the flash is printed
                        // and swallowed. A failure therefore skips the flash without ending the
                        // callback abnormally.
                        e.printStackTrace();
                    }

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.e("CALL_STATE_OFFHOOK", "CALL_STATE_OFFHOOK");
                    // Answering the call stops the blink by raising the runner's stop flag.
                    stopFlash();
                    // Only a service started from the screen-off path, with locked-only mode on,
                    // stops itself. A service started any other way keeps running for later calls.
                    if (isScreenOff) {
                        if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_ONLY_WHEN_LOCKED)) {
                            Log.e("stopSelf", "stopSelf");
                            stopSelf();
                        }
                    }
                    break;

                case TelephonyManager.CALL_STATE_IDLE:

                    Log.e("CALL_STATE_IDLE", "CALL_STATE_IDLE");
                    // Also reached when a ringing call is rejected or missed, since the call state
                    // then returns to idle.
                    stopFlash();
                    if (isScreenOff) {
                        if (SharedPrefs.getBoolean(mContext, SharedPrefs.IS_ONLY_WHEN_LOCKED)) {
                            Log.e("stopSelf", "stopSelf");
                            stopSelf();
                        }
                    }
                    break;
            }
            super.onCallStateChanged(state, callerId);
            // Detaches this listener after every callback, including the first. Later call
            // handling therefore depends on the next phone-state broadcast registering a new
            // listener.
            telephony.listen(this, PhoneStateListener.LISTEN_NONE);
        }

    }

    private BroadcastReceiver mCallReceiveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            // Each phone-state broadcast replaces the telephony and customPhoneListener fields
            // with a fresh listener registered for LISTEN_CALL_STATE.
            telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            customPhoneListener = new PhoneCallStateListener(context);
            telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    };

    /**
     * isStart true registers mCallReceiveReceiver for phone-state broadcasts; false unregisters
     * it. Any exception, such as unregistering a receiver that is not registered, is printed and
     * ignored.
     */
    private void startReceiver(boolean isStart) {
        try {
            if (isStart) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
                registerReceiver(mCallReceiveReceiver, filter);
                isCallStart = true;
            } else {
                if (mCallReceiveReceiver != null) {
                    unregisterReceiver(mCallReceiveReceiver);
                    isCallStart = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean dateTimeComparison() {
        if (SharedPrefs.contain(mContext, SharedPrefs.IS_DND_MODE) && SharedPrefs.getBoolean(mContext, SharedPrefs.IS_DND_MODE)) {
            try {
                // The saved date and time strings are joined with a space and parsed as
                // day/month/year with a 12-hour clock and an AM/PM marker. The US locale makes the
                // marker parse whatever the device language.
                curr_sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
                String timeFrom = SharedPrefs.getString(mContext, SharedPrefs.TIME_FROM);
                String timeTo = SharedPrefs.getString(mContext, SharedPrefs.TIME_TO);
                String dateFrom = SharedPrefs.getString(mContext, SharedPrefs.DATE_FROM);
                String dateTo = SharedPrefs.getString(mContext, SharedPrefs.DATE_TO);
                Date c_time_from = curr_sdf.parse(dateFrom + " " + timeFrom);
                Date c_time_to = curr_sdf.parse(dateTo + " " + timeTo);
                // True when the current time lies outside the do-not-disturb range
                return System.currentTimeMillis() < c_time_from.getTime() || System.currentTimeMillis() > c_time_to.getTime();
            } catch (ParseException e) {
            }
            // A ParseException falls through to false, which blocks the flash while do-not-disturb
            // is on. Other exceptions reach the caller's catch instead.
            return false;
        } else {
            // Returns false when do-not-disturb is off or not saved. The ringing handler calls
            // this only after it has already found the mode on.
            return false;
        }
    }


    private int getBatteryPercentage() {

        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // Registering a null receiver for the sticky battery broadcast just returns that
        // broadcast's last Intent and keeps no registration.
        Intent batteryStatus = mContext.registerReceiver(null, iFilter);

        int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

        // Example: level 45 with scale 100 gives 0.45, so the method returns 45. The int cast
        // truncates, so level 2 of scale 3 gives 66.
        float batteryPct = level / (float) scale;

        return (int) (batteryPct * 100);
    }


    private void startFlash() {
        Log.e("Flash", "Start");
        // Delays are copied from SharedPrefs only when saved. Otherwise the runner keeps whatever
        // delayon and delayoff it already holds.
        if (SharedPrefs.contain(mContext, SharedPrefs.FLASH_ON_DELAY))
            runner.delayon = SharedPrefs.getInt(mContext, SharedPrefs.FLASH_ON_DELAY);
        if (SharedPrefs.contain(mContext, SharedPrefs.FLASH_OFF_DELAY))
            runner.delayoff = SharedPrefs.getInt(mContext, SharedPrefs.FLASH_OFF_DELAY);
        // A new Thread is created for each ringing event, and all of them run the same runner
        // object.
        thread = new Thread(runner);
        thread.start();
    }

    private void stopFlash() {
        // Only sets the flag; the thread is neither interrupted nor joined here. Stopping
        // therefore depends on the runner reading requestStop.
        runner.requestStop = true;
    }

    @Override
    public void onDestroy() {
        Log.e("AlertService", "onDestroy");
        // Unregisters only if registration succeeded. If registerReceiver threw in initView,
        // isCallStart stayed false and no unregister call is made.
        if (isCallStart) {
            startReceiver(false);
        }
        Share.isCallBrdcastAlive = false;
        super.onDestroy();
    }
}
