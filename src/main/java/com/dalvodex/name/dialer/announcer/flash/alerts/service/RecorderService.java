/*
 * A started service. onStartCommand creates the CallDetails and starts a MediaRecorder that writes
 * microphone audio to a file in app storage; onDestroy stops the recorder and inserts the row
 * through DatabaseManager. Starting and stopping the service therefore bracket one recording.
 * START_NOT_STICKY tells the system not to restart the service after its process is killed.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.util.Log;

import com.dalvodex.name.dialer.announcer.flash.alerts.common.CallDetails;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.DatabaseManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records audio while it runs. The callRecord table has no path column, so the file is named by
 * the row's serial; the row (serial, number from the "number" extra, time, date) is saved when the
 * service stops.
 */
public class RecorderService extends Service {

    MediaRecorder recorder;
    CallDetails callDetails;

    /**
     * The serial alone rebuilds the path; for example, serial 42 gives a file named 42.3gp in the
     * app's files directory.
     */
    public static File getRecordingFile(Context context, int serial) {
        return new File(context.getFilesDir(), serial + ".3gp");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while recording keeps the first recording.
        if (callDetails == null) {
            Date now = new Date();
            callDetails = new CallDetails();
            // Dividing by 1000 gives seconds, which fit in an int, whereas epoch milliseconds
            // would overflow it.
            callDetails.setSerial((int) (now.getTime() / 1000));
            // A null intent or a missing number extra stores an empty string.
            callDetails.setNum(intent != null && intent.getStringExtra("number") != null ? intent.getStringExtra("number") : "");
            callDetails.setTime(new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(now));
            callDetails.setDate(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(now));
            // The calls follow MediaRecorder's required order: source, output format, encoder,
            // file, prepare, start. A failure is only logged and callDetails stays set, so the row
            // is still saved on destroy.
            try {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(getRecordingFile(this, callDetails.getSerial()).getAbsolutePath());
                recorder.prepare();
                recorder.start();
            } catch (Exception e) {
                Log.e("RecorderService", "start: " + e);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (recorder != null) {
            // stop throws when nothing valid was recorded; the exception is caught so that release
            // and the database insert still run.
            try {
                recorder.stop();
            } catch (Exception e) {
                Log.e("RecorderService", "stop: " + e);
            }
            recorder.release();
            recorder = null;
        }
        if (callDetails != null) {
            new DatabaseManager(this).addCallDetails(callDetails);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
