/*
 * A started service that watches screen-off and screen-on broadcasts through a receiver registered
 * at runtime in onCreate and removed in onDestroy. When locked-only mode is saved as on,
 * screen-off stores IS_SCREEN_OFF as true and starts AlertService with the isScreenOff extra.
 * Screen-on stores IS_SCREEN_OFF as false. With the mode off, both broadcasts are ignored.
 * Share.isLockBrdcastAlive is set true in initView and false in onDestroy.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AlertServiceLock extends Service {

    private Context mContext = null;
    boolean hasFlash = false, isLockReceiverRegistered = false;
    Camera camera;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        initView();
    }

    private void initView() {
        Log.e("start", "AlertServiceLock");
        Share.isLockBrdcastAlive = true;
        mContext = this;
        startLockReceiver(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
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
     * Screen on and off broadcasts are delivered only to receivers registered in code, not to ones
     * declared in the manifest. That is why this service registers one at runtime.
     */
    public BroadcastReceiver mLockscreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null) {
                // The locked-only setting is read on every broadcast, so changing it takes effect
                // without restarting this service.
                if (SharedPrefs.getBoolean(context, SharedPrefs.IS_ONLY_WHEN_LOCKED)) {
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        Log.e("ACTION_SCREEN_OFF", "ACTION_SCREEN_OFF");
                        SharedPrefs.savePref(mContext, SharedPrefs.IS_SCREEN_OFF, true);
                        // Starting AlertService while it already runs only delivers another start
                        // command, which sets its isScreenOff flag to true.
                        Intent intentService = new Intent(AlertServiceLock.this, AlertService.class);
                        intentService.putExtra("isScreenOff", true);
                        startService(intentService);
                    }

                    if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                        Log.e("ACTION_SCREEN_ON", "ACTION_SCREEN_ON");
                        SharedPrefs.savePref(mContext, SharedPrefs.IS_SCREEN_OFF, false);
                    }
                }
            }

        }
    };

    private void startLockReceiver(boolean isStart) {
        if (isStart) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(mLockscreenReceiver, filter);
            // This flag records that the lock receiver is registered, and
            // onDestroy relies on it to decide whether to unregister.
            isLockReceiverRegistered = true;
        } else {
            if (mLockscreenReceiver != null) {
                unregisterReceiver(mLockscreenReceiver);
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.e("AlertServiceLock", "onDestroy");
        // Unregisters only when registration completed in initView.
        if (isLockReceiverRegistered) {
            startLockReceiver(false);
        }
        Share.isLockBrdcastAlive = false;
        super.onDestroy();
    }
}
