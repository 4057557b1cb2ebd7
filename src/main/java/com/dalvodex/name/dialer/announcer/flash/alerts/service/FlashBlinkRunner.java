/*
 * Implements Runnable so a caller can run a blink cycle on a background thread, because run sleeps
 * between torch changes. getInstance creates one shared object on the application context. Its
 * public volatile flags let other threads see whether a cycle is running and ask it to stop. Each
 * run finds the first camera that reports a flash and toggles that camera's torch.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.service;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs;

/**
 * Blinks the camera torch SharedPrefs.FLASH_COUNT times, delayon ms on and delayoff ms off, or until
 * requestStop is set. One instance is shared by everything that blinks.
 */
public class FlashBlinkRunner implements Runnable {

    private static FlashBlinkRunner instance;

    /**
     * Volatile, so a thread that sets requestStop or reads isRunning sees the running thread's
     * writes without locking.
     */
    public volatile boolean isRunning = false;
    public volatile boolean requestStop = false;
    public int delayon = 100;
    public int delayoff = 100;

    private final Context context;

    private FlashBlinkRunner(Context context) {
        this.context = context;
    }

    public static synchronized FlashBlinkRunner getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the shared instance
            // does not hold an activity alive.
            instance = new FlashBlinkRunner(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void run() {
        // Cleared at start, so a stop request left over from an earlier cycle does not cancel this
        // one.
        requestStop = false;
        isRunning = true;
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = null;
            for (String id : cameraManager.getCameraIdList()) {
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraId = id;
                    break;
                }
            }
            if (cameraId != null) {
                // Example: a count of 3 with both delays at 100 gives three on-off pairs, about
                // 600 ms; a stop request takes effect only between pairs.
                int count = SharedPrefs.getInt(context, SharedPrefs.FLASH_COUNT, 3);
                for (int i = 0; i < count && !requestStop; i++) {
                    cameraManager.setTorchMode(cameraId, true);
                    Thread.sleep(delayon);
                    cameraManager.setTorchMode(cameraId, false);
                    Thread.sleep(delayoff);
                }
            }
        } catch (CameraAccessException | InterruptedException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Reset in finally, so isRunning becomes false even after a camera error or an
            // interrupt.
            isRunning = false;
        }
    }
}
