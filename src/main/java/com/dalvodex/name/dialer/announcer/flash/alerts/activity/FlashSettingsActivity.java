/*
 * Shows and edits the flash alert settings: it loads stored preferences into switches, seek bars
 * and do-not-disturb date and time fields, tracks whether the user changed anything, and on
 * leaving either closes or offers to write everything back and restart the alert services.
 * onCreate must bind views, then attach listeners, then load values with isFromStart raised, so
 * the callbacks fired while restoring values do not mark the screen unsaved. Seek bar listeners
 * and transformers keep the static fields flashCount, batteryPercent, delayOn and delayOff
 * current, and both saveChanges and the PreviewFlash task read them. A preview blinks the camera
 * flash on a background task, and stopFlashPreview switches it off and cancels it before the
 * screen closes.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.activity;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodex.name.dialer.announcer.flash.alerts.ApplicationClass;
import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.accessibility.NotificationAccessibilityService;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs;
import com.dalvodex.name.dialer.announcer.flash.alerts.service.AlertService;
import com.dalvodex.name.dialer.announcer.flash.alerts.service.AlertServiceLock;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import static android.content.pm.PackageManager.FEATURE_CAMERA_FLASH;
import static com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs.BATTERY_PERCENT;
import static com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs.DATE_FROM;
import static com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs.DATE_TO;
import static com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs.FLASH_COUNT;
import static com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs.FLASH_OFF_DELAY;
import static com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs.FLASH_ON_DELAY;
import static com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs.IS_CALL_SERVICE_START;
import static com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs.IS_DND_MODE;
import static com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs.IS_IN_NORMAL_MODE;
import static com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs.IS_IN_SILENT_MODE;
import static com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs.IS_IN_VIBRATE_MODE;
import static com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs.IS_MSG_SERVICE_START;
import static com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs.IS_ONLY_WHEN_LOCKED;
import static com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs.TIME_FROM;
import static com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs.TIME_TO;

/**
 * The activity is its own switch, date and time listener, so every switch routes through
 * onCheckedChanged and each picker kind reports to one callback, with isFromDate and isFromTime
 * telling which field opened it.
 */
public class FlashSettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    AdView adView;
    TextView btn_flash_preview;
    /**
     * Held so the anonymous listeners below can pass the activity as context, listener or dialog
     * owner, where this would mean the listener itself.
     */
    Activity activity;
    ImageView iv_more_app, iv_blast;
    /**
     * These views are static, so they refer to the views of the most recently created instance of
     * this screen.
     */
    public static TextView txt_date_from;
    public static TextView txt_date_to;

    public static TextView txt_time_from;
    public static TextView txt_time_to;
    ScrollView scrl_main;
    LinearLayout ll_dnd_params;

    public static SwitchCompat switch_normal, switch_vibrate;
    public static SwitchCompat switch_silent, switch_locked;
    public static SwitchCompat switch_dnd_mode;
    public static SwitchCompat switch_call_flash, switch_msg_flash;
    LinearLayout select_apps;

    boolean is_closed = true;
    /**
     * True only while initView restores a saved DND switch, so onCheckedChanged keeps the stored
     * dates and times instead of filling in the current ones; onCheckedChanged clears it again.
     */
    boolean isAtInit = false;
    /**
     * Subpackage segment placed inside the accessibility service id that
     * isNotificationServiceEnabled searches for.
     */
    static String accessibilityPackageName = "accessibility";
    /**
     * Guards the preview button so only one PreviewFlash starts at a time, and lets
     * stopFlashPreview skip its work when no preview is running.
     */
    boolean isStarted = false;

    DiscreteSeekBar sb_flash_count;
    TextView txt_flash_count;

    DiscreteSeekBar sb_battery_percent;
    TextView txt_battery_percent;

    DiscreteSeekBar sb_flash_on_time;
    TextView txt_flash_on_time;

    DiscreteSeekBar sb_flash_off_time;
    TextView txt_flash_off_time;

    /**
     * Current seek bar values in the units that are saved: flashCount is a count, batteryPercent a
     * percentage, and delayOn and delayOff milliseconds; saveChanges stores them and PreviewFlash
     * reads the count and both delays.
     */
    public static int flashCount;
    public static int batteryPercent;
    public static int delayOn;
    public static int delayOff;
    /**
     * Records which field opened the shared date or time picker; each field's click listener sets
     * it and onDateSet and onTimeSet read it.
     */
    boolean isFromDate = false;
    boolean isFromTime = false;
    /**
     * Start and end dates with 1-based months, kept so a reopened picker starts at the last chosen
     * or loaded date.
     */
    int day = 0;
    int month = 0;
    int year = 0;
    int dayEnd = 0;
    int monthEnd = 0;
    int yearEnd = 0;

    /**
     * Start time in 24-hour form, the form the time picker opens with; am_pm keeps the marker text
     * of the last chosen start time.
     */
    int setHour = 0;
    int setMinute = 0;
    String am_pm;

    int setHourEnd = 0;
    int setMinuteEnd = 0;
    String am_pmEnd;
    /**
     * isFromStart is true only while initView runs, so restoring values does not count as an edit;
     * isSaved turns false on any later edit and decides in onBackPressed whether the save prompt
     * appears.
     */
    boolean isFromStart = false;
    boolean isSaved = false;

    /**
     * Shared by PreviewFlash and stopFlashPreview, so a back press can switch off and release
     * whichever camera handle the running preview holds.
     */
    private AsyncTask async_preview = null;
    private CameraManager camManager = null;
    private Camera cam = null;

    /**
     * Sets the toolbar title and back button and wires the gift ad icons; the whole setup sits in
     * one try, so a missing view only logs a stack trace and leaves the rest unset.
     */
    private void setActionBar() {
        try {
            ImageButton ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
            TextView toolbartxt = (TextView) findViewById(R.id.toolbartxt);

            String title = "Flash Settings";
            toolbartxt.setText(title);

            // The back button goes through onBackPressed, so it gets the same save prompt as the
            // system back key.
            ibtn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
            });
            iv_more_app = (ImageView) findViewById(R.id.iv_more_app);
            iv_blast = (ImageView) findViewById(R.id.iv_blast);
            // The gift icon is set up only when Share says ads should be shown; otherwise onResume
            // hides it.
            if (Share.isNeedToAdShow(getApplicationContext())) {
                loadGiftAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the filling animation on the gift icon while the icon is hidden, then lets
     * loadInterstialAd reveal it once an interstitial is ready. Tapping the icon swaps it for the
     * blast animation and, if ApplicationClass accepts a new interstitial request, attaches a
     * listener that hides both icons whatever the outcome.
     */
    private void loadGiftAd() {
        iv_more_app.setVisibility(View.GONE);

        iv_more_app.setBackgroundResource(R.drawable.animation_list_filling);
        AnimationDrawable frames = (AnimationDrawable) iv_more_app.getBackground();
        frames.start();
        loadInterstialAd();
        iv_more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // is_closed stays false from the tap until the ad reports it was closed.
                is_closed = false;
                iv_more_app.setVisibility(View.GONE);
                iv_blast.setVisibility(View.VISIBLE);
                AnimationDrawable frames1 = (AnimationDrawable) iv_blast.getBackground();
                frames1.start();

                if (ApplicationClass.getInstance().requestNewInterstitial()) {
                    // This listener replaces the one loadInterstialAd attached, so a load now
                    // hides the icons instead of revealing the gift icon.
                    ApplicationClass.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e("ad closed", "ad closed");
                            iv_blast.setVisibility(View.GONE);
                            iv_more_app.setVisibility(View.GONE);
                            is_closed = true;

                            // Loading again after close puts a fresh interstitial in place and
                            // re-attaches the listener that reveals the gift icon.
                            loadInterstialAd();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.e("fail", "fail");
                            iv_blast.setVisibility(View.GONE);
                            iv_more_app.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.e("loaded", "loaded");
                            is_closed = false;
                            iv_blast.setVisibility(View.GONE);
                            iv_more_app.setVisibility(View.GONE);
                        }
                    });

                } else {
                    Log.e("else", "else");
                    iv_blast.setVisibility(View.GONE);
                    iv_more_app.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Views are bound before listeners, and listeners before initView; because listeners
        // already exist when initView sets switches and progress, isFromStart and isSaved are
        // raised first so those callbacks leave the screen marked saved.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_flash);
        activity = this;
        setActionBar();
        findViews();
        setListener();

        isFromStart = true;
        isSaved = true;

        initView();


        // After a configuration change the fragment manager restores an open picker without its
        // listener, so it is found by the same tag used in show and pointed back at this activity.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }

        TimePickerDialog tpd = (TimePickerDialog) getFragmentManager().findFragmentByTag("Timepickerdialog");
        if (tpd != null) {
            tpd.setOnTimeSetListener(this);
        }

        Log.e("battery_percent", SharedPrefs.getInt(getApplicationContext(), BATTERY_PERCENT) + "");
        Log.e("flash_on_time", SharedPrefs.getInt(getApplicationContext(), FLASH_ON_DELAY) + "");
        Log.e("flash_off_time", SharedPrefs.getInt(getApplicationContext(), FLASH_OFF_DELAY) + "");
    }

    @Override
    public void onResume() {
        // Each return to the screen checks the interstitial again, so the gift icon shows only
        // while an ad is loaded; with ads off the icon is hidden.
        super.onResume();
        if (Share.isNeedToAdShow(this)) {
            loadInterstialAd();
        } else {
            iv_more_app.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view used later; it must run before setListener and initView, which use these
     * fields without null checks.
     */
    private void findViews() {
        scrl_main = (ScrollView) findViewById(R.id.scrl_main);

        switch_normal = (SwitchCompat) findViewById(R.id.switch_normal);
        switch_vibrate = (SwitchCompat) findViewById(R.id.switch_vibrate);

        switch_silent = (SwitchCompat) findViewById(R.id.switch_silent);
        switch_locked = (SwitchCompat) findViewById(R.id.switch_locked);
        select_apps = (LinearLayout) findViewById(R.id.select_apps);

        sb_flash_count = (DiscreteSeekBar) findViewById(R.id.sb_flash_count);
        txt_flash_count = (TextView) findViewById(R.id.txt_flash_count);

        sb_battery_percent = (DiscreteSeekBar) findViewById(R.id.sb_battery_percent);
        txt_battery_percent = (TextView) findViewById(R.id.txt_battery_percent);

        sb_flash_on_time = (DiscreteSeekBar) findViewById(R.id.sb_flash_on_time);
        txt_flash_on_time = (TextView) findViewById(R.id.txt_flash_on_time);

        sb_flash_off_time = (DiscreteSeekBar) findViewById(R.id.sb_flash_off_time);
        txt_flash_off_time = (TextView) findViewById(R.id.txt_flash_off_time);

        switch_dnd_mode = (SwitchCompat) findViewById(R.id.switch_dnd_mode);
        switch_call_flash = (SwitchCompat) findViewById(R.id.switch_call_flash);
        switch_msg_flash = (SwitchCompat) findViewById(R.id.switch_msg_flash);

        btn_flash_preview = (TextView) findViewById(R.id.btn_flash_preview);

        ll_dnd_params = (LinearLayout) findViewById(R.id.ll_dnd_params);
        txt_time_from = (TextView) findViewById(R.id.txt_time_from);
        txt_time_to = (TextView) findViewById(R.id.txt_time_to);
        txt_date_from = (TextView) findViewById(R.id.txt_date_from);
        txt_date_to = (TextView) findViewById(R.id.txt_date_to);
    }

    /**
     * Fills the controls from SharedPrefs after Share writes its defaults. Switches are only ever
     * turned on here, so a stored false leaves the layout's initial state. Stored DND strings are
     * shown as they are and also parsed back into the numeric fields the pickers open with.
     */
    private void initView() {

        Share.setFlashDefaultSharedPrefs(getApplicationContext());

        boolean is_normal_mode = SharedPrefs.getBoolean(getApplicationContext(), IS_IN_NORMAL_MODE);
        boolean is_vibrate_mode = SharedPrefs.getBoolean(getApplicationContext(), IS_IN_VIBRATE_MODE);
        boolean is_silent_mode = SharedPrefs.getBoolean(getApplicationContext(), IS_IN_SILENT_MODE);
        boolean is_only_when_locked = SharedPrefs.getBoolean(getApplicationContext(), IS_ONLY_WHEN_LOCKED);
        boolean is_dnd_mode = SharedPrefs.getBoolean(getApplicationContext(), IS_DND_MODE);
        // The count, percent and both delays are read with 3, 15, 100 and 100 passed as the
        // default.
        int flash_count = SharedPrefs.getInt(getApplicationContext(), FLASH_COUNT, 3);
        int battery_percent = SharedPrefs.getInt(getApplicationContext(), BATTERY_PERCENT, 15);
        int flash_on_time = SharedPrefs.getInt(getApplicationContext(), FLASH_ON_DELAY, 100);
        int flash_off_time = SharedPrefs.getInt(getApplicationContext(), FLASH_OFF_DELAY, 100);

        if (is_normal_mode) {
            switch_normal.setChecked(SharedPrefs.getBoolean(getApplicationContext(), IS_IN_NORMAL_MODE));
        }
        if (is_vibrate_mode) {
            switch_vibrate.setChecked(SharedPrefs.getBoolean(getApplicationContext(), IS_IN_VIBRATE_MODE));
        }
        if (is_silent_mode) {
            switch_silent.setChecked(SharedPrefs.getBoolean(getApplicationContext(), IS_IN_SILENT_MODE));
        }
        if (is_only_when_locked) {
            switch_locked.setChecked(SharedPrefs.getBoolean(getApplicationContext(), IS_ONLY_WHEN_LOCKED));
        }
        if (SharedPrefs.getBoolean(getApplicationContext(), IS_CALL_SERVICE_START)) {
            switch_call_flash.setChecked(true);
        }
        if (SharedPrefs.getBoolean(getApplicationContext(), IS_MSG_SERVICE_START)) {
            switch_msg_flash.setChecked(true);
        }
        // isAtInit is raised before setChecked so the DND branch of onCheckedChanged does not
        // overwrite the stored range with the current date and time.
        if (is_dnd_mode) {
            isAtInit = true;
            switch_dnd_mode.setChecked(SharedPrefs.getBoolean(getApplicationContext(), IS_DND_MODE));
            ll_dnd_params.setVisibility(View.VISIBLE);

            txt_date_from.setText(SharedPrefs.getString(getApplicationContext(), DATE_FROM));
            txt_date_to.setText(SharedPrefs.getString(getApplicationContext(), DATE_TO));
            txt_time_from.setText(SharedPrefs.getString(getApplicationContext(), TIME_FROM));
            txt_time_to.setText(SharedPrefs.getString(getApplicationContext(), TIME_TO));

            // Dates are stored as dd/MM/yyyy, so the three split parts are day, 1-based month and
            // year; an empty or malformed stored string makes the index or parseInt throw, and
            // nothing here catches it.
            String[] fromDate = SharedPrefs.getString(getApplicationContext(), DATE_FROM).split("/");
            day = Integer.parseInt(fromDate[0]);
            month = Integer.parseInt(fromDate[1]);
            year = Integer.parseInt(fromDate[2]);

            Log.e("day", "" + day);
            Log.e("month", "" + month);
            Log.e("year", "" + year);

            String[] toDate = SharedPrefs.getString(getApplicationContext(), DATE_TO).split("/");
            dayEnd = Integer.parseInt(toDate[0]);
            monthEnd = Integer.parseInt(toDate[1]);
            yearEnd = Integer.parseInt(toDate[2]);

            // Times are stored as hh:mm followed by AM or PM; splitting on the colon and then on
            // the space isolates hour, minute and marker. For 07:30 PM the start hour becomes 7 %
            // 12 + 12 = 19, and 12:15 AM gives 12 % 12 = 0, the 24-hour form the picker takes.
            String[] fromTime = SharedPrefs.getString(getApplicationContext(), TIME_FROM).split(":");
            String[] fromTime1 = fromTime[1].split(" ");
            am_pm = fromTime1[1];
            if (fromTime1[1].equalsIgnoreCase("am")) {
                setHour = Integer.parseInt(fromTime[0]) % 12;
                setMinute = Integer.parseInt(fromTime1[0]);
            } else if (fromTime1[1].equalsIgnoreCase("pm")) {
                setHour = Integer.parseInt(fromTime[0]) % 12 + 12;
                setMinute = Integer.parseInt(fromTime1[0]);
            }
            Log.e("hour", "" + setHour);
            Log.e("minute", "" + setMinute);

            // The end time is parsed the same way; a marker that is neither am nor pm leaves
            // setHourEnd and setMinuteEnd at their previous values.
            String[] toTime = SharedPrefs.getString(getApplicationContext(), TIME_TO).split(":");
            String[] toTime1 = toTime[1].split(" ");
            am_pmEnd = toTime1[1];
            Log.e("am_pmEnd", "" + toTime1);
            Log.e("am_pmEnd[1]", "" + toTime1[1]);
            if (toTime1[1].equalsIgnoreCase("am")) {
                setHourEnd = Integer.parseInt(toTime[0]) % 12;
                setMinuteEnd = Integer.parseInt(toTime1[0]);
            } else if (toTime1[1].equalsIgnoreCase("pm")) {
                setHourEnd = Integer.parseInt(toTime[0]) % 12;
                // A PM end hour is shifted to 24-hour form, so for example 7 PM becomes 19 and
                // 12 PM stays 12, and the picker opens at that hour.
                setHourEnd = setHourEnd + 12;
                setMinuteEnd = Integer.parseInt(toTime1[0]);
            }

        } else {
            ll_dnd_params.setVisibility(View.GONE);
        }

        // Assigned directly so flashCount holds the stored count without depending on the progress
        // listener.
        flashCount = flash_count;
        sb_flash_count.setProgress(flash_count);

        batteryPercent = battery_percent;
        sb_battery_percent.setProgress(battery_percent);


        // Delays are stored in milliseconds and each seek step is 100 ms, except step 0, which the
        // transformers turn into 50 ms. A stored 300 puts the thumb at 3, a stored 50 at 0, and a
        // value such as 250 is truncated to step 2.
        if (flash_on_time == 50) {
            sb_flash_on_time.setProgress(0);
        } else {
            sb_flash_on_time.setProgress(flash_on_time / 100);
        }

        if (flash_off_time == 50) {
            sb_flash_off_time.setProgress(0);
        } else {
            sb_flash_off_time.setProgress(flash_off_time / 100);
        }

        // Only from here on do seek bar and switch callbacks count as user edits.
        isFromStart = false;
    }

    /**
     * Attaches the switch, seek bar, click and transformer callbacks; each change callback clears
     * isSaved unless initView is running.
     */
    private void setListener() {
        switch_normal.setOnCheckedChangeListener(this);
        switch_vibrate.setOnCheckedChangeListener(this);
        switch_silent.setOnCheckedChangeListener(this);
        switch_locked.setOnCheckedChangeListener(this);
        switch_dnd_mode.setOnCheckedChangeListener(this);
        switch_call_flash.setOnCheckedChangeListener(this);
        switch_msg_flash.setOnCheckedChangeListener(this);

        select_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_more_app.setVisibility(View.GONE);
                Intent intent = new Intent(activity, AppListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        // The flash count is taken straight from the progress value and shown as plain digits, so
        // the number on the bar is the number saved.
        sb_flash_count.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                Log.e("FlashSettingsActivity", "sb_flash_count");
                if (!isFromStart) {
                    isSaved = false;
                }
                flashCount = value;
                txt_flash_count.setText("" + value);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        // The battery and delay listeners only mark the screen unsaved; their values are captured
        // by the transformers further down.
        sb_battery_percent.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                Log.e("FlashSettingsActivity", "sb_battery_percent");
                if (!isFromStart) {
                    isSaved = false;
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        sb_flash_on_time.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                Log.e("FlashSettingsActivity", "sb_flash_on_time");
                if (!isFromStart) {
                    isSaved = false;
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        sb_flash_off_time.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                Log.e("FlashSettingsActivity", "sb_flash_off_time");
                if (!isFromStart) {
                    isSaved = false;
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });


        // Outside initView this transformer is the only place batteryPercent is assigned, and it
        // updates the label as well, so label and saved value follow whatever the seek bar last
        // passed through it.
        sb_battery_percent.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                batteryPercent = value;
                txt_battery_percent.setText(value + "%");
                return value;
            }
        });

        // Converts a step to milliseconds: step 0 gives 50, any other step gives step times 100,
        // so step 4 gives 400. The result is shown, kept in delayOn for saving and the preview,
        // and returned for the bar's own display.
        sb_flash_on_time.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                if (value == 0) {
                    delayOn = 50;
                    txt_flash_on_time.setText("" + delayOn);
                    return 50;
                }
                delayOn = value * 100;
                txt_flash_on_time.setText("" + delayOn);
                return value * 100;
            }
        });

        // Same mapping for the off delay, kept in delayOff.
        sb_flash_off_time.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                if (value == 0) {
                    delayOff = 50;
                    txt_flash_off_time.setText("" + delayOff);
                    return 50;
                }
                delayOff = value * 100;
                txt_flash_off_time.setText("" + delayOff);
                return value * 100;
            }
        });

        // Without the camera permission a tap only requests it, so the preview starts on a later
        // tap once it is granted; isStarted stops further taps from starting another task while
        // one runs.
        btn_flash_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAndRequestPermissionsCamera(1)) {
                    if (!isStarted) {
                        isStarted = true;
                        // Set before execute, as doInBackground checks it at once.
                        async_preview = new PreviewFlash();
                        ((PreviewFlash) async_preview).execute();
                    }
                }
            }
        });

        txt_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The start-date picker opens at the last start date, and setMinDate with the
                // current moment keeps past dates from being picked.
                isSaved = false;
                isFromDate = true;

                Calendar now = Calendar.getInstance();
                Log.e("month", month + "");
                // The picker takes a 0-based month, and the stored month is 1-based, hence month -
                // 1.
                DatePickerDialog dpd = DatePickerDialog.newInstance((DatePickerDialog.OnDateSetListener) activity,
                        year,
                        month - 1,
                        day);
                dpd.setThemeDark(true);
                dpd.setMinDate(now);
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
        txt_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end date opens from its own fields, so the two pickers can show different
                // dates; both use one fragment tag, which onCreate relies on to reattach the
                // listener.
                isSaved = false;
                isFromDate = false;

                Calendar now = Calendar.getInstance();
                Log.e("month", monthEnd + "");
                DatePickerDialog dpd = DatePickerDialog.newInstance((DatePickerDialog.OnDateSetListener) activity,
                        yearEnd,
                        monthEnd - 1,
                        dayEnd
                );
                dpd.setThemeDark(true);
                dpd.setMinDate(now);
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
        txt_time_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSaved = false;
                isFromTime = true;

                Calendar now = Calendar.getInstance();
                // The picker opens in 12-hour mode at the last chosen hour. Both hours are kept in
                // the 24-hour form the picker takes.
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        (TimePickerDialog.OnTimeSetListener) activity,
                        setHour,
                        setMinute,
                        false
                );
                tpd.setThemeDark(true);
                tpd.show(getFragmentManager(), "Timepickerdialog");
            }
        });
        // The end-time picker opens at setHourEnd and setMinuteEnd, and isFromTime false routes
        // its result to txt_time_to.
        txt_time_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSaved = false;
                isFromTime = false;

                Calendar now = Calendar.getInstance();
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        (TimePickerDialog.OnTimeSetListener) activity,
                        setHourEnd,
                        setMinuteEnd,
                        false
                );
                tpd.setThemeDark(true);
                tpd.show(getFragmentManager(), "Timepickerdialog");
            }
        });
    }

    /**
     * Returns true only when the camera permission is already granted; otherwise it starts the
     * request under the given code and returns false, and the answer arrives in
     * onRequestPermissionsResult. The preview passes 1, the code that method checks.
     */
    private boolean checkAndRequestPermissionsCamera(int PERMISSION_ALL) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_ALL);
            return false;
        }
        return true;
    }


    /**
     * Blinks the flash on a worker thread so the sleeps between on and off do not block the UI. On
     * Android M and later it toggles the torch of the first camera id three times; on older
     * versions it drives the legacy camera flashCount times. Each blink stays lit for delayOn ms
     * and dark for delayOff ms, so with 100 and 100 three blinks take about 600 ms.
     */
    private class PreviewFlash extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Stops before touching the camera if stopFlashPreview has already cancelled the task
            // or cleared async_preview.
            if (async_preview != null && !isCancelled()) {
                Log.e("iv_flash_preview", "isStarted --> " + isStarted);

                Log.e("iv_flash_preview", "FEATURE_CAMERA_FLASH --> " + getPackageManager().hasSystemFeature(FEATURE_CAMERA_FLASH));

                // Marks the preview running. It is cleared only after the last blink, so a run
                // that ends earlier leaves it true and blocks later previews.
                isStarted = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    try {
                        // The condition is checked again on each pass, so a cancel between blinks
                        // prevents the next one.
                        for (int i = 0; i < 3; i++) {
                            if (async_preview != null && !isCancelled()) {
                                Log.e("M Flash i", i + "");
                                // camManager is fetched for each blink and cleared after it, so
                                // stopFlashPreview finds it set only while a blink is in progress.
                                camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                                String cameraId;
                                cameraId = camManager.getCameraIdList()[0];
                                try {
                                    camManager.setTorchMode(cameraId, true);
                                    Thread.sleep(delayOn);
                                    camManager.setTorchMode(cameraId, false);
                                    Thread.sleep(delayOff);
                                    if (i == 2) {
                                        Log.e("finish", "finish");
                                        isStarted = false;
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (RuntimeException rex) {
                                    rex.printStackTrace();
                                }
                                camManager = null;
                            }
                        }
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                } else {

                    // Below M the torch is driven through the legacy Camera: flash mode TORCH plus
                    // startPreview lights it, and OFF plus stopPreview turns it dark. Each pass
                    // opens the camera and releases it at the end.
                    for (int i = 0; i < flashCount; i++) {
                        if (async_preview != null && !isCancelled()) {
                            Log.e("Flash i", i + "");
                            cam = Camera.open();
                            Camera.Parameters onParam = cam.getParameters();
                            // Both parameter sets are prepared up front, so switching on and off
                            // needs only setParameters between the sleeps.
                            Camera.Parameters offParam = cam.getParameters();
                            onParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            offParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            try {
                                cam.setParameters(onParam);
                                cam.startPreview();
                                Thread.sleep(delayOn);
                                cam.setParameters(offParam);
                                cam.stopPreview();
                                Thread.sleep(delayOff);
                                if (i == flashCount - 1) {
                                    Log.e("finish", "finish");
                                    isStarted = false;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (RuntimeException rex) {
                                rex.printStackTrace();
                            }
                            // stopFlashPreview releases and clears cam when back is pressed mid-blink.
                            if (cam != null) {
                                cam.release();
                            }
                        }
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Restarts the alert services to match the saved prefs. The locked and unlocked call services
     * are exclusive, so the other one is stopped before the chosen one starts. The menu calls this
     * at the app's start too.
     */
    public static void startService(Context activity) {
        // The locked and unlocked call services are chosen by the IS_ONLY_WHEN_LOCKED pref; the
        // other service is stopped only while the matching Share flag is set.
        if (SharedPrefs.getBoolean(activity.getApplicationContext(), IS_CALL_SERVICE_START)) {
            if (SharedPrefs.getBoolean(activity.getApplicationContext(), IS_ONLY_WHEN_LOCKED)) {
                if (Share.isCallBrdcastAlive) {
                    activity.stopService(new Intent(activity, AlertService.class));
                }
                activity.startService(new Intent(activity, AlertServiceLock.class));
            } else {
                if (Share.isLockBrdcastAlive) {
                    activity.stopService(new Intent(activity, AlertServiceLock.class));
                }
                activity.startService(new Intent(activity, AlertService.class));
            }
        }

        // The message service is started only when its key exists and is true and the
        // accessibility service is enabled; starting it here does not enable it.
        if (SharedPrefs.contain(activity.getApplicationContext(), IS_MSG_SERVICE_START) && SharedPrefs.getBoolean(activity.getApplicationContext(), IS_MSG_SERVICE_START)) {
            if (isNotificationServiceEnabled(activity)) {
                activity.startService(new Intent(activity, NotificationAccessibilityService.class));
            }
        }
    }

    /**
     * Shows the gift icon at once if the shared interstitial is loaded. Otherwise it clears the
     * listener and drops the current ad and its request, asks ApplicationClass to load a new one,
     * and listens on the new object: a load reveals the icon, and a failure hides it and requests
     * again. Clearing the old listener first keeps callbacks from the discarded ad away from this
     * screen.
     */
    private void loadInterstialAd() {
        if (ApplicationClass.getInstance().mInterstitialAd.isLoaded()) {
            iv_more_app.setVisibility(View.VISIBLE);
        } else {
            ApplicationClass.getInstance().mInterstitialAd.setAdListener(null);
            ApplicationClass.getInstance().mInterstitialAd = null;
            ApplicationClass.getInstance().ins_adRequest = null;
            ApplicationClass.getInstance().LoadAds();
            // The listener goes on whatever mInterstitialAd refers to after LoadAds, so it must be
            // attached after that call.
            ApplicationClass.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    iv_more_app.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    iv_more_app.setVisibility(View.GONE);
                    ApplicationClass.getInstance().LoadAds();
                }
            });
        }
    }

    /**
     * Builds the id from the package name, a slash, a dot, the accessibility segment, another dot
     * and the service class's simple name, and looks it up among the enabled services.
     */
    private static boolean isNotificationServiceEnabled(Context context) {
        return isAccessibilityEnabled(context.getApplicationContext(), context.getPackageName() + "/." + accessibilityPackageName + "." + NotificationAccessibilityService.class.getSimpleName());
    }

    /**
     * Returns true on the first enabled service whose id equals the given id exactly; an empty
     * list or no match gives false. FEEDBACK_ALL_MASK asks for enabled services of every feedback
     * type.
     */
    public static boolean isAccessibilityEnabled(Context context, String id) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> runningServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo service : runningServices) {
            Log.e("ACCESSIBILITY_SERVICE", service.getId());

            if (id.equals(service.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every case clears isSaved when not called from initView. Beyond that, only the message
     * switch may open the accessibility settings, and only the DND switch shows or hides the date
     * and time block.
     */
    @Override
    public void onCheckedChanged(CompoundButton switchView, boolean isCheck) {
        switch (switchView.getId()) {
            case R.id.switch_normal:
                Log.e("FlashSettingsActivity", "switch_normal");
                if (!isFromStart) {
                    isSaved = false;
                }
                Log.e("switch_normal", "isFromStart --> " + isFromStart);
                break;
            case R.id.switch_vibrate:
                Log.e("FlashSettingsActivity", "switch_vibrate");
                if (!isFromStart) {
                    isSaved = false;
                }
                Log.e("switch_vibrate", "isFromStart --> " + isFromStart);
                break;
            case R.id.switch_silent:
                Log.e("FlashSettingsActivity", "switch_silent");
                if (!isFromStart) {
                    isSaved = false;
                }
                Log.e("switch_silent", "isFromStart --> " + isFromStart);
                break;
            case R.id.switch_call_flash:
                if (!isFromStart) {
                    isSaved = false;
                }
                break;
            case R.id.switch_msg_flash:
                if (!isFromStart) {
                    isSaved = false;
                    // The notification flash runs in this app's accessibility service, so turning
                    // it on while that is disabled opens the system's list to enable it.
                    if (isCheck && !isNotificationServiceEnabled(this)) {
                        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    }
                }
                break;
            case R.id.switch_locked:
                Log.e("FlashSettingsActivity", "switch_locked");
                if (!isFromStart) {
                    isSaved = false;
                }
                Log.e("switch_locked", "isFromStart --> " + isFromStart);
                break;
            case R.id.switch_dnd_mode:
                Log.e("FlashSettingsActivity", "switch_dnd_mode");
                if (!isFromStart) {
                    isSaved = false;
                }
                Log.e("switch_dnd_mode", "isFromStart --> " + isFromStart);
                // When the user turns DND on, the block is shown and both ends are filled with
                // today's date and the current time; when initView turns it on, isAtInit skips
                // this so the stored range stays.
                if (isCheck) {
                    ll_dnd_params.setVisibility(View.VISIBLE);
                    if (!isAtInit && ll_dnd_params.getVisibility() == View.VISIBLE) {
                        Log.e("ll_dnd_params", "ll_dnd_params");
                        // Posting to the scroll view defers the fill and the scroll until the
                        // newly shown block has been laid out.
                        scrl_main.post(new Runnable() {
                            @Override
                            public void run() {
                                Calendar calendar = Calendar.getInstance();

                                Date date = calendar.getTime();
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                // "hh:mm a" is formatted in Locale.US, so the marker is "AM" or "PM"
                                // whatever the device language, as initView and AlertService parse
                                // it. The checks below map the a.m., am and AM variants to that.
                                SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a", Locale.US);
                                String strDate = sdf.format(date);
                                String time = sdf1.format(date);
                                // The pickers open at the shown date and time.
                                day = dayEnd = calendar.get(Calendar.DAY_OF_MONTH);
                                // Calendar months are 0-based, so 1 is added to match the 1-based
                                // months that onDateSet stores and the date pickers subtract
                                // again.
                                month = monthEnd = calendar.get(Calendar.MONTH) + 1;
                                year = yearEnd = calendar.get(Calendar.YEAR);
                                setHour = setHourEnd = calendar.get(Calendar.HOUR_OF_DAY);
                                setMinute = setMinuteEnd = calendar.get(Calendar.MINUTE);

                                txt_date_from.setText("" + strDate);
                                txt_date_to.setText("" + strDate);

                                Log.e("time", "" + time);
                                if (time != null && !time.equals("")) {
                                    String timeCurrent = time.trim();

                                    // For 07:05 PM the split gives 07:05 and PM, and both time
                                    // fields become 07:05 PM, the form initView parses back.
                                    String[] inTime = timeCurrent.split(" ");
                                    String format = "";
                                    if (inTime != null && inTime.length > 0) {
                                        time = inTime[1];
                                        if (time != null && !time.equals("")) {

                                            if (time.equalsIgnoreCase("a.m.") || time.equalsIgnoreCase("am") || time.equalsIgnoreCase("AM")) {
                                                format = "AM";
                                            }
                                            if (time.equalsIgnoreCase("p.m.") || time.equalsIgnoreCase("pm") || time.equalsIgnoreCase("PM")) {
                                                format = "PM";
                                            }
                                            txt_time_from.setText(inTime[0] + " " + format);
                                            txt_time_to.setText(inTime[0] + " " + format);
                                        }
                                    } else {
                                        txt_time_from.setText(time);
                                        txt_time_to.setText(time);
                                    }
                                }

                                // The extra 200 ms lets the block's size settle before scrolling
                                // to its bottom edge.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrl_main.smoothScrollTo(0, ll_dnd_params.getBottom());
                                    }
                                }, 200);
                            }
                        });
                    }
                    // Cleared after each switch-on, so only the one restoring call from initView
                    // skips the fill.
                    isAtInit = false;
                } else {
                    // Turning DND off only hides the block; the stored range is blanked later, in
                    // saveChanges.
                    ll_dnd_params.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Writes every control to SharedPrefs, then restarts the services through startService so they
     * pick up the new values. isSaved is set first, so a later back press closes the screen
     * without the prompt.
     */
    private void saveChanges() {
        isSaved = true;
        boolean is_normal_mode = switch_normal.isChecked();
        if (is_normal_mode) {
            SharedPrefs.savePref(getApplicationContext(), IS_IN_NORMAL_MODE, true);
        } else {
            SharedPrefs.savePref(getApplicationContext(), IS_IN_NORMAL_MODE, false);
        }

        boolean is_vibrate_mode = switch_vibrate.isChecked();
        if (is_vibrate_mode) {
            SharedPrefs.savePref(getApplicationContext(), IS_IN_VIBRATE_MODE, true);
        } else {
            SharedPrefs.savePref(getApplicationContext(), IS_IN_VIBRATE_MODE, false);
        }

        boolean is_silent_mode = switch_silent.isChecked();
        if (is_silent_mode) {
            SharedPrefs.savePref(getApplicationContext(), IS_IN_SILENT_MODE, true);
        } else {
            SharedPrefs.savePref(getApplicationContext(), IS_IN_SILENT_MODE, false);
        }

        boolean is_only_when_locked = switch_locked.isChecked();
        if (is_only_when_locked) {
            SharedPrefs.savePref(getApplicationContext(), IS_ONLY_WHEN_LOCKED, true);
        } else {
            SharedPrefs.savePref(getApplicationContext(), IS_ONLY_WHEN_LOCKED, false);
        }
        SharedPrefs.savePref(getApplicationContext(), IS_CALL_SERVICE_START, switch_call_flash.isChecked());
        SharedPrefs.savePref(getApplicationContext(), IS_MSG_SERVICE_START, switch_msg_flash.isChecked());
        boolean is_dnd_mode = switch_dnd_mode.isChecked();
        // With DND on, the four shown strings are stored as they are; with it off, the stored
        // range is blanked, and initView parses the strings only when DND is on, so the blanks are
        // never parsed.
        if (is_dnd_mode) {
            SharedPrefs.savePref(getApplicationContext(), IS_DND_MODE, true);
            SharedPrefs.save(getApplicationContext(), DATE_FROM, txt_date_from.getText().toString());
            SharedPrefs.save(getApplicationContext(), DATE_TO, txt_date_to.getText().toString());
            SharedPrefs.save(getApplicationContext(), TIME_FROM, txt_time_from.getText().toString());
            SharedPrefs.save(getApplicationContext(), TIME_TO, txt_time_to.getText().toString());
        } else {
            SharedPrefs.savePref(getApplicationContext(), IS_DND_MODE, false);
            // The blanking runs only when the date keys are already present.
            if (SharedPrefs.contain(getApplicationContext(), DATE_FROM) && SharedPrefs.contain(getApplicationContext(), DATE_TO) && SharedPrefs.contain(getApplicationContext(), DATE_FROM) && SharedPrefs.contain(getApplicationContext(), DATE_TO)) {
                SharedPrefs.save(getApplicationContext(), TIME_FROM, "");
                SharedPrefs.save(getApplicationContext(), TIME_TO, "");
                SharedPrefs.save(getApplicationContext(), DATE_FROM, "");
                SharedPrefs.save(getApplicationContext(), DATE_TO, "");
            }
        }

        // These come from the static fields, not the seek bars, so they hold what initView, the
        // seek bar listeners or the transformers last assigned.
        SharedPrefs.save(getApplicationContext(), FLASH_COUNT, flashCount);
        SharedPrefs.save(getApplicationContext(), BATTERY_PERCENT, batteryPercent);
        SharedPrefs.save(getApplicationContext(), FLASH_ON_DELAY, delayOn);
        SharedPrefs.save(getApplicationContext(), FLASH_OFF_DELAY, delayOff);
        Toast.makeText(getApplicationContext(), getString(R.string.save_changes), Toast.LENGTH_SHORT).show();
        startService(this);
    }

    /**
     * The picker gives a 0-based month, which is stored 1-based and shown zero-padded with the day
     * in the dd/MM/yyyy form initView splits; day 7 with picker month 2 shows as 07/03 followed by
     * the year.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int dayOfMonth) {
        if (isFromDate) {
            String strDay;
            if (dayOfMonth > 9) {
                strDay = String.valueOf(dayOfMonth);
            } else {
                strDay = "0" + dayOfMonth;
            }

            day = dayOfMonth;
            this.month = month + 1;
            this.year = year;
            Log.e("month", "" + this.month);
            if (this.month > 9) {
                txt_date_from.setText(strDay + "/" + this.month + "/" + year);
            } else {
                txt_date_from.setText(strDay + "/0" + this.month + "/" + year);
            }
        } else if (!isFromDate) {

            String strDay;
            if (dayOfMonth > 9) {
                strDay = String.valueOf(dayOfMonth);
            } else {
                strDay = "0" + dayOfMonth;
            }

            dayEnd = dayOfMonth;
            monthEnd = month + 1;
            yearEnd = year;
            Log.e("month", "" + this.month);
            if (monthEnd > 9) {
                txt_date_to.setText(strDay + "/" + monthEnd + "/" + yearEnd);
            } else {
                txt_date_to.setText(strDay + "/0" + monthEnd + "/" + yearEnd);
            }
        }
    }

    /**
     * Turns the picker's 24-hour result into the hh:mm AM/PM text initView parses, and keeps the
     * 24-hour hour for reopening the picker. Hour 19 shows as 07 PM, 12 as 12 PM and 0 as 00 AM,
     * which initView reads back as 0. The seconds argument is ignored.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        String am_pm = hourOfDay < 12 ? "AM" : "PM";
        Log.e("am_pm", am_pm);
        if (isFromTime) {
            setHour = hourOfDay;
            if (hourOfDay > 12) {
                hourOfDay -= 12;
            }

            setMinute = minute;
            this.am_pm = am_pm;
            String hourString = hourOfDay < 10 ? "0" + hourOfDay : String.valueOf(hourOfDay);
            String minuteString = minute < 10 ? "0" + minute : String.valueOf(minute);
            txt_time_from.setText("" + hourString + ":" + minuteString + " " + am_pm);

        } else if (!isFromTime) {
            setHourEnd = hourOfDay;
            if (hourOfDay > 12) {
                hourOfDay -= 12;
            }

            setMinuteEnd = minute;
            am_pmEnd = am_pm;
            String hourString = hourOfDay < 10 ? "0" + hourOfDay : String.valueOf(hourOfDay);
            String minuteString = minute < 10 ? "0" + minute : String.valueOf(minute);
            txt_time_to.setText("" + hourString + ":" + minuteString + " " + am_pm);
        }
    }

    /**
     * Acts only while a preview runs. It switches the torch off when the task holds camManager,
     * stops, releases and clears the legacy camera so the task's own release is skipped, and
     * cancels the task with interruption so its sleeps end early. Each step has its own try, so a
     * failure in one still lets the next run.
     */
    private void stopFlashPreview() {
        if (isStarted) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (camManager != null) {
                        String cameraId;
                        try {
                            cameraId = camManager.getCameraIdList()[0];
                            camManager.setTorchMode(cameraId, false);
                        } catch (CameraAccessException e) {
                            e.printStackTrace();
                        }
                        camManager = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (cam != null) {
                    cam.stopPreview();
                    cam.release();
                    cam = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Cancel is sent only to a running task, and async_preview is cleared too, which
                // the task's checks treat as a stop.
                if (async_preview != null && async_preview.getStatus() == AsyncTask.Status.RUNNING) {
                    async_preview.cancel(true);
                    async_preview = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // With nothing unsaved the screen closes at once; otherwise a dialog asks first. Yes saves
        // and closes, No closes without saving, and dismissing the dialog leaves the screen open.
        // Both closing choices, like the direct path, stop the preview first.
        if (isSaved) {
            stopFlashPreview();
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        } else {
            try {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                stopFlashPreview();
                                saveChanges();
                                finish();
                                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                stopFlashPreview();
                                finish();
                                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Are you want to save changes before leave?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array is ignored, and an empty result array counts as all granted,
        // so nothing further happens in either case.
        if (permissions.length == 0) {
            return;
        }
        boolean allPermissionsGranted = true;
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }
        // If the camera was refused but a rationale may still be shown, it is requested again
        // right away under code 1. If it was refused and no rationale is offered, it is taken as
        // never ask again and a dialog offers this app's settings page.
        if (!allPermissionsGranted) {
            boolean somePermissionsForeverDenied = false;
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    Log.e("denied", permission);
                    if (requestCode == 1) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA},
                                1);
                    }
                } else {
                    if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        //allowed
                        Log.e("allowed", permission);
                    } else {
                        //set to never ask again
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }
            if (somePermissionsForeverDenied) {
                if (requestCode == 1) {
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    // The button labelled Cancel is the positive one and does nothing, while the
                    // one labelled Ok is the negative one and opens the settings page;
                    // setCancelable(false) means the dialog closes only through one of them.
                    alertDialogBuilder.setTitle("Permissions Required")
                            .setMessage("Please allow permission for camera.")
                            .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //Go to app settings to allow permission
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null));
                                    // NEW_TASK opens the settings page in its own task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }
            }
        }
    }
}
