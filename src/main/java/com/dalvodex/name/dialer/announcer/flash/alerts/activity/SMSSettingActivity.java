package com.dalvodex.name.dialer.announcer.flash.alerts.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.TinyDB;
import com.dalvodex.name.dialer.announcer.flash.alerts.dialog.RepeatDialog;
import com.dalvodex.name.dialer.announcer.flash.alerts.dialog.TextDialog;

/**
 * SMS announcement settings. TextDialog and RepeatDialog write their results straight into the
 * static views and texts below.
 */
public class SMSSettingActivity extends AppCompatActivity implements View.OnClickListener {

    public static TextView tv_before_sms, tv_after_sms, tv_rpt_time_sms;
    public static String text_before_sms, text_after_sms;

    SwitchCompat switch_sms_announce, switch_sms_content;
    TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_setting);
        tinyDB = new TinyDB(this);

        ((TextView) findViewById(R.id.toolbartxt)).setText(R.string.sms_announcement);
        switch_sms_announce = findViewById(R.id.switch_sms_announce);
        switch_sms_content = findViewById(R.id.switch_sms_content);
        tv_before_sms = findViewById(R.id.tv_before_sms);
        tv_after_sms = findViewById(R.id.tv_after_sms);
        tv_rpt_time_sms = findViewById(R.id.tv_rpt_time_sms);

        // An empty stored text is announced as the default words, so those are shown.
        text_before_sms = tinyDB.getString(Share.TEXT_SMS_BEFORE).equals("") ? getString(R.string.sms_from) : tinyDB.getString(Share.TEXT_SMS_BEFORE);
        text_after_sms = tinyDB.getString(Share.TEXT_SMS_AFTER).equals("") ? getString(R.string.thank_you) : tinyDB.getString(Share.TEXT_SMS_AFTER);
        tv_before_sms.setText(text_before_sms);
        tv_after_sms.setText(text_after_sms);
        setRepeatText();

        switch_sms_announce.setChecked(tinyDB.getBoolean(Share.SMS_ANNOUNCE));
        switch_sms_content.setChecked(tinyDB.getBoolean(Share.SMS_CONTENT_ANNOUNCE));
        switch_sms_announce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tinyDB.putBoolean(Share.SMS_ANNOUNCE, b);
            }
        });
        switch_sms_content.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tinyDB.putBoolean(Share.SMS_CONTENT_ANNOUNCE, b);
            }
        });

        findViewById(R.id.ibtn_back).setOnClickListener(this);
        findViewById(R.id.layout_before_sms).setOnClickListener(this);
        findViewById(R.id.layout_after_sms).setOnClickListener(this);
        findViewById(R.id.layout_repeat_sms).setOnClickListener(this);
    }

    /**
     * Reads the saved repeat count into Share.lastRepeat_no_sms (unset keeps its default of 1, which
     * MessageReceiver also uses; 0 means continuously), so a choice left unsaved in the repeat
     * dialog is dropped.
     */
    private void setRepeatText() {
        Share.lastRepeat_no_sms = tinyDB.getInt(Share.LAST_REPEAT_SMS) > -1 ? tinyDB.getInt(Share.LAST_REPEAT_SMS) : 1;
        if (Share.lastRepeat_no_sms == 0) {
            tv_rpt_time_sms.setText("Repeat continuously");
        } else {
            tv_rpt_time_sms.setText("Repeat " + Share.lastRepeat_no_sms + " times");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                onBackPressed();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            case R.id.layout_before_sms:
                new TextDialog(this, text_before_sms, getString(R.string.txt_sms_before)).show();
                break;
            case R.id.layout_after_sms:
                new TextDialog(this, text_after_sms, getString(R.string.txt_sms_after)).show();
                break;
            case R.id.layout_repeat_sms:
                setRepeatText();
                new RepeatDialog(this, "SMS").show();
                break;
            default:
                break;
        }
    }
}
