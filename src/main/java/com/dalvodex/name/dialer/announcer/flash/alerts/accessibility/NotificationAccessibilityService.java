package com.dalvodex.name.dialer.announcer.flash.alerts.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.PackageModel;
import com.dalvodex.name.dialer.announcer.flash.alerts.service.FlashBlinkRunner;
import com.google.gson.Gson;

/**
 * Blinks the torch when a notification is posted by one of the apps chosen in AppListActivity
 * (the JSON array of PackageModel under SharedPrefs.All_APPS), while the notification flash
 * (SharedPrefs.IS_MSG_SERVICE_START) is on.
 */
public class NotificationAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // The notification flash runs only while its switch is on, as the call flash at ringing.
        if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED || event.getPackageName() == null
                || !SharedPrefs.getBoolean(this, SharedPrefs.IS_MSG_SERVICE_START)) {
            return;
        }
        String appPackages = SharedPrefs.getString(this, SharedPrefs.All_APPS);
        if (appPackages.equals("")) {
            return;
        }
        for (PackageModel packageModel : new Gson().fromJson(appPackages, PackageModel[].class)) {
            if (event.getPackageName().toString().equals(packageModel.getPackageName())) {
                FlashBlinkRunner runner = FlashBlinkRunner.getInstance(getApplicationContext());
                // A blink already running is left to finish rather than started twice.
                if (!runner.isRunning) {
                    if (SharedPrefs.contain(this, SharedPrefs.FLASH_ON_DELAY))
                        runner.delayon = SharedPrefs.getInt(this, SharedPrefs.FLASH_ON_DELAY);
                    if (SharedPrefs.contain(this, SharedPrefs.FLASH_OFF_DELAY))
                        runner.delayoff = SharedPrefs.getInt(this, SharedPrefs.FLASH_OFF_DELAY);
                    new Thread(runner).start();
                }
                return;
            }
        }
    }

    @Override
    public void onInterrupt() {
        FlashBlinkRunner.getInstance(getApplicationContext()).requestStop = true;
    }
}
