/*
 * Lets the user tune the volume, pitch and optional speed of spoken announcements, hear a test
 * phrase, and store the values through TinyDB. onCreate creates a Speakerbox, then runs
 * setToolBar, findViews and setUpViews in that order. setUpViews must come after findViews because
 * it writes into the views that findViews looks up. The seek bar listeners turn slider progress
 * into the shared fields speaker_vol, pitch_sound and speed_control. voiceTest and
 * saveAudioSettings read those fields, and onBackPressed compares them with the before_ snapshot
 * to decide whether to offer a save.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.announce.Speakerbox;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.GlobalData;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.TinyDB;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class AudioSettingActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    boolean canSpeak = false;
    boolean isControlSpeed = false;
    /**
     * The before_ fields hold the values the screen opened with, and change again in
     * saveAudioSettings, so isRequreToSave compares against the last saved values.
     */
    boolean before_isControlSpeed = false;
    TextToSpeech tts;
    TextView tv_voice_test;
    ImageView iv_back, iv_save;
    /**
     * Volume is shown as progress equal to five times this value, so the default 10 appears as 50
     * on the slider.
     */
    int speaker_vol = 10;
    int before_speaker_volume = 10;
    /**
     * Pitch is shown as progress equal to the value times 17, truncated. The default 1.5 becomes
     * (int) 25.5 = 25, and reading it back gives 25 / 17 ≈ 1.47.
     */
    float pitch_sound = 1.5f;
    /**
     * Speed is shown as progress equal to the value times 40, so 1.0 appears as 40.
     */
    float speed_control = 1.0f;

    float before_pitch_sound = 1.5f;
    float before_speed_control = 1.0f;

    DiscreteSeekBar seek_speaker_volume, seek_pitch_sound, seek_speed_control;
    AppCompatEditText edt_speed_control;
    SwitchCompat switch_control;

    TinyDB tinyDB;

    Speakerbox speakerbox;


    AdView adView;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_setting);

        // Uses the application context, so the Speakerbox is not tied to this activity instance.
        speakerbox = new Speakerbox(getApplication());

        GlobalData.loadAdsBanner(this, adView);

        tinyDB = new TinyDB(this);

        speakerbox.play("", 1);

        setToolBar();

        findViews();
        setUpViews();
    }


    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {
            // canSpeak is set true only when English is available. A missing or unsupported
            // language, or a failed initialisation, leaves it false and logs the reason.
            int result = tts.setLanguage(Locale.ENGLISH);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                canSpeak = false;
                Log.e("error", "This Language is not supported");
            } else {
                tts.speak("", TextToSpeech.QUEUE_FLUSH, null);
                canSpeak = true;
            }

        } else {
            canSpeak = false;
            Log.e("error", "Initilization Failed!");
        }
    }


    private void setUpViews() {

        // A stored volume or pitch of 0 or less is ignored and the field default is kept.
        if (tinyDB.getInt("speaker_volume") > 0)
            speaker_vol = tinyDB.getInt("speaker_volume");
        if (tinyDB.getFloat("pitch_sound") > 0)
            pitch_sound = tinyDB.getFloat("pitch_sound");
        isControlSpeed = tinyDB.getBoolean("is_control_speed");


        // Sets the sliders from the loaded values using the same scale factors that the listeners
        // divide by.
        seek_speaker_volume.setProgress(speaker_vol * 5);

        seek_pitch_sound.setProgress((int) (pitch_sound * 17));

        seek_speed_control.setProgress((int) (speed_control * 40));

        switch_control.setChecked(isControlSpeed);

        // The stored speed is read only while speed control is enabled. When it is off,
        // speed_control keeps 1.0 and the slider is dimmed and hidden.
        if (isControlSpeed) {
            if (tinyDB.getFloat("speed_control") > 0)
                speed_control = tinyDB.getFloat("speed_control");

            seek_speed_control.setProgress((int) (speed_control * 40));
            seek_speed_control.setAlpha(1.0f);
            seek_speed_control.setVisibility(View.VISIBLE);
        } else {
            seek_speed_control.setProgress((int) (speed_control * 40));

            seek_speed_control.setAlpha(0.3f);
            seek_speed_control.setVisibility(View.GONE);
        }

        // Takes the snapshot after loading, so a screen that has just opened counts as unchanged.
        before_speaker_volume = speaker_vol;
        before_pitch_sound = pitch_sound;
        before_isControlSpeed = isControlSpeed;
        before_speed_control = speed_control;
    }

    private void findViews() {

        seek_speaker_volume = findViewById(R.id.seek_speaker_volume);
        seek_pitch_sound = findViewById(R.id.seek_pitch_sound);
        seek_speed_control = findViewById(R.id.seek_speed_control);
        switch_control = findViewById(R.id.switch_control);
        edt_speed_control = findViewById(R.id.edt_speed_control);
        tv_voice_test = findViewById(R.id.tv_voice_test);

        // Turning the switch off resets speed_control to 1.0 before hiding the slider. A speed
        // chosen earlier in the session is therefore lost, and the preview uses normal speed.
        switch_control.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isControlSpeed = b;
                if (isControlSpeed) {
                    seek_speed_control.setProgress((int) (speed_control * 40));
                    seek_speed_control.setAlpha(1.0f);
                    seek_speed_control.setVisibility(View.VISIBLE);
                } else {
                    speed_control = 1.0f;
                    seek_speed_control.setProgress((int) (speed_control * 40));
                    seek_speed_control.setAlpha(0.3f);
                    seek_speed_control.setVisibility(View.GONE);
                }
            }
        });

        tv_voice_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voiceTest();
            }
        });

        seek_speaker_volume.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                try {
                    // Integer division rounds down, so slider positions 50 to 54 all give volume
                    // 10. Only multiples of 5 map exactly.
                    speaker_vol = seek_speaker_volume.getProgress() / 5;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        seek_pitch_sound.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                try {

                    // Float division keeps fractional pitch. For example, progress 34 gives 2.0
                    // and progress 17 gives 1.0.
                    pitch_sound = seek_pitch_sound.getProgress() / 17f;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        seek_speed_control.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                try {
                    Log.e("TAG", "value-->" + value);
                    // Uses the callback value instead of reading the slider. Progress 60 gives 60
                    // / 40 = 1.5, and progress 20 gives 0.5.
                    speed_control = value / 40f;
                    Log.e("TAG", "Change speed_control-->" + speed_control);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
    }

    /**
     * The preview uses the current slider values, whether saved or not. Speakerbox is reconfigured
     * with volume, pitch and speed just before the test phrase is played.
     */
    private void voiceTest() {
        if (tts != null) {
            if (tts.isSpeaking())
                tts.stop();
        }

        String tMsg = getText(R.string.test_audio_text) + "";

        speakerbox.setSpeakerbox(this, speaker_vol, pitch_sound, speed_control);
        speakerbox.play(tMsg, 1);


    }

    private void setToolBar() {
        iv_back = findViewById(R.id.iv_back);
        iv_save = findViewById(R.id.iv_save);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed may show a save prompt instead of finishing at once. The
                // transition animation is requested either way.
                onBackPressed();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);

            }
        });
        iv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving from the toolbar shows the confirmation dialog, and its OK button closes
                // the screen.
                saveAudioSettings(true);
            }
        });


    }


    /**
     * With isMessage true, a dialog whose OK button finishes the activity is shown. With false,
     * only a toast appears and the screen stays open.
     */
    private void saveAudioSettings(boolean isMessage) {
        tinyDB.putInt("speaker_volume", speaker_vol);
        tinyDB.putFloat("pitch_sound", pitch_sound);

        tinyDB.putBoolean("is_control_speed", isControlSpeed);
        // While speed control is off, the stored speed is forced to 1.0, and the in-memory value
        // is reset to match.
        if (isControlSpeed)
            tinyDB.putFloat("speed_control", speed_control);
        else {
            speed_control = 1f;
            tinyDB.putFloat("speed_control", speed_control);
        }

        // Refreshes the snapshot so that a later back press sees no pending change and finishes
        // without asking.
        before_speaker_volume = speaker_vol;
        before_pitch_sound = pitch_sound;
        before_isControlSpeed = isControlSpeed;
        before_speed_control = speed_control;

        if (isMessage) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AudioSettingActivity.this, R.style.AppCompatAlertDialogStyle);
            alertDialogBuilder.setTitle(getText(R.string.app_name));

            alertDialogBuilder.setMessage(getText(R.string.msg_setting_save));

            alertDialogBuilder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            finish();

                        }
                    }
            );
            alertDialogBuilder.show();
        } else {
            Toast.makeText(getApplicationContext(), "" + getText(R.string.msg_setting_save), Toast.LENGTH_LONG).show();

        }


    }

    @Override
    protected void onPause() {
        // Stops any speech in progress and releases the engine when the screen leaves the
        // foreground.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, the user chooses between saving and discarding. With no changes,
        // the activity simply finishes.
        if (isRequreToSave()) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Does not finish here. The activity closes only when the user presses
                            // OK in the dialog that saveAudioSettings shows.
                            saveAudioSettings(true);

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:

                            finish();
                            //No button clicked
                            break;
                    }
                }
            };

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AudioSettingActivity.this);
            builder.setMessage("Are you want to save changes before leave?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();

        } else {

            finish();
        }

    }

    private boolean isRequreToSave() {
        // Any single difference counts as unsaved. The floats are compared exactly, so they must
        // be derived the same way as the snapshot to compare equal.
        if (speaker_vol != before_speaker_volume || pitch_sound != before_pitch_sound || isControlSpeed != before_isControlSpeed || speed_control != before_speed_control)
            return true;
        else
            return false;

    }


}
