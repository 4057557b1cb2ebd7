package com.dalvodex.name.dialer.announcer.flash.alerts.announce;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;

/**
 * Wraps a TextToSpeech engine. Texts asked for before the engine is ready are kept and spoken once
 * it is.
 */
public class Speakerbox implements TextToSpeech.OnInitListener {

    private final TextToSpeech textToSpeech;
    private final ArrayList<String> pending = new ArrayList<>();
    private boolean isReady = false;

    public Speakerbox(Application application) {
        textToSpeech = new TextToSpeech(application, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            isReady = true;
            for (String text : pending) {
                speak(text);
            }
        }
        // Cleared whether init succeeded or not, so texts asked for before a failed init are
        // dropped and never retried.
        pending.clear();
    }

    /**
     * Queues the text the given number of times.
     */
    public void play(String text, int times) {
        // A count of 0 or less queues nothing.
        for (int i = 0; i < times; i++) {
            if (isReady) {
                speak(text);
            } else {
                pending.add(text);
            }
        }
    }

    private void speak(String text) {
        // QUEUE_ADD plays repeats one after another instead of each cutting off the last.
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, null);
    }

    public void stop() {
        // Pending texts are dropped too, so stopping before the engine is ready means they are
        // never spoken.
        pending.clear();
        textToSpeech.stop();
    }

    public void shutdown() {
        textToSpeech.shutdown();
    }

    /**
     * Sets the engine's pitch and speech rate, and the media volume it speaks at.
     */
    public void setSpeakerbox(Context context, int volume, float pitch, float speed) {
        textToSpeech.setPitch(pitch);
        textToSpeech.setSpeechRate(speed);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Changes the device's media volume, not only this engine's. Capped at the stream maximum;
        // no flag, so no volume UI is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.min(volume, max), 0);
    }
}
