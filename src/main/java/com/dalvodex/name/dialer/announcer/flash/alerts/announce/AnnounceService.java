/*
 * Runs as a started service that turns an intent's text and repeat count into speech through a
 * Speakerbox. Every start command first plays an empty string. If the intent has a "cancel" extra,
 * playback stops. Otherwise the service reads "speech" and "repeat", reloads the voice settings
 * from TinyDB in setUpMedia and plays the text. On Android O and later, onCreate enters the
 * foreground with the notification from Share.setNotification, which callers using
 * startForegroundService depend on. onDestroy stops the Speakerbox and shuts it down.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.announce;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dalvodex.name.dialer.announcer.flash.alerts.activity.CallerNameAnnouncerActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.TinyDB;

import java.util.HashMap;

public class AnnounceService extends Service implements TextToSpeech.OnInitListener {
    private static final String TAG = "TAG";
    private Context mContext = null;
    /**
     * These are defaults, kept until TinyDB holds a value above -1 for each; see setUpMedia.
     */
    float pitch_sound = 1.5f;
    float speed_control = 1f;
    boolean canSpeak = false;
    boolean isControlSpeed = false;
    int speaker_vol = 10;
    /**
     * speech and repeat keep the values from the last start command, and startSpeech reads them.
     */
    int repeat = 0;
    String speech = "";
    TinyDB tinyDB;
    Speakerbox speakerbox;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        tinyDB = new TinyDB(AnnounceService.this);
        initTTS();

        Log.e(TAG, "oncreate_service");
        Log.e(TAG, "onCreate");

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // A service started with startForegroundService must call startForeground soon after.
            // Doing it in onCreate covers it before any command is handled.
            startForeground(1, Share.setNotification(mContext));
        }

    }

    private void initTTS() {
        Log.e(TAG, "INIT TTS");

        // onCreate calls this before any start command arrives, so speakerbox is already set when
        // onStartCommand runs unless construction throws.
        speakerbox = new Speakerbox(getApplication());
        speakerbox.play("", 1);
        speakerbox.play("", 1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (speakerbox != null) {
            speakerbox.play("", 1);
        }

        Log.e(TAG, "onStartCommand");
        // The bundle stays null when the intent is null, as on a START_STICKY restart, or has no
        // extras. That case only logs.
        Bundle bundle = null;
        if (intent != null) {
            try {
                bundle = intent.getExtras();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bundle == null) {
            Log.e(TAG, "service null");
        } else {
            Log.e(TAG, "service not null");

            // A "cancel" extra takes precedence, so the speech extras are not read for that
            // intent.
            if (intent.hasExtra("cancel") && speakerbox != null) {
                Log.e(TAG, "is cancel");
                if (speakerbox != null) {
                    speakerbox.stop();
                }
            } else {
                Log.e(TAG, "is not cancel");
                speech = (String) bundle.get("speech");
                // When "repeat" is missing it defaults to 1. The count goes straight to
                // Speakerbox.play.
                repeat = bundle.getInt("repeat", 1);
                Log.e(TAG, "speech-->" + speech);
                Log.e(TAG, "repeat-->" + repeat);
                startSpeak(speech, repeat);
            }

        }

        return START_STICKY;

    }


    /**
     * Settings are reloaded before every play, so values saved in TinyDB since the last call apply
     * to this announcement.
     */
    private void startSpeak(String speech, int repeat) {
        Log.e(TAG, "startSpeak.......");
        setUpMedia();
        speakerbox.play(speech, repeat);
    }


    /**
     * On success, the stored settings are applied and startSpeech runs with the last speech and
     * repeat. On failure, a new Speakerbox is built through initTTS and canSpeak is cleared.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            Log.e(TAG, "tts init success....");
            canSpeak = true;
            setUpMedia();
            startSpeech();
        } else {
            initTTS();

            canSpeak = false;
            Log.e(TAG, "tts init fail....");
            Log.e(TAG, "Could not initialize TextToSpeech.");
        }

    }

    private void startSpeech() {
        setUpMedia();
        Log.e(TAG, "media set up complete...");

        if (speakerbox != null) {
        /* If we're using speakerbox, we should stop any on-going
             * playback when this method is invoked to play a new sound */
            speakerbox.stop();
            Log.e(TAG, "tts stop...");
        }
        // The loop runs repeat times, and a repeat of 0 skips it entirely. Each pass branches on
        // API level 21.
        for (int l = 0; l < repeat; l++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ttsGreater21(speech);

            } else {
                ttsUnder20(speech);
            }
        }
    }

    private void setUpMedia() {

        // A stored value replaces the default only when it is above -1. For example, a stored
        // pitch of 0.8 replaces 1.5, while a stored -1 keeps 1.5.
        if (tinyDB.getInt("speaker_volume") > -1) {
            speaker_vol = tinyDB.getInt("speaker_volume");
        }

        if (tinyDB.getFloat("pitch_sound") > -1f) {
            pitch_sound = tinyDB.getFloat("pitch_sound");
        }

        if (tinyDB.getFloat("speed_control") > -1f) {
            speed_control = tinyDB.getFloat("speed_control");
        }

        isControlSpeed = tinyDB.getBoolean("is_control_speed");

        Log.e(TAG, "speaker_vol-->" + speaker_vol);
        Log.e(TAG, "speed_control-->" + speed_control);
        Log.e(TAG, "pitch_sound-->" + pitch_sound);
        Log.e(TAG, "Speech--->" + speech);

        Log.e("setUpMedia: ", "CallerNameAnnouncerActivity.speakerbox --> " + CallerNameAnnouncerActivity.speakerbox);
        if (speakerbox != null) {
            speakerbox.setSpeakerbox(getApplicationContext(), speaker_vol, pitch_sound, speed_control);
        }
    }

    @SuppressWarnings("deprecation")
    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String text) {

        String utteranceId = hashCode() + "";
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is only used through start
        // commands.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d(TAG, "onStart");
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {

        // Playback is stopped before shutdown when the service is destroyed, for example after
        // CallReceiver calls stopService.
        if (speakerbox != null) {
            speakerbox.stop();
            speakerbox.shutdown();
        }

        super.onDestroy();
    }

}
