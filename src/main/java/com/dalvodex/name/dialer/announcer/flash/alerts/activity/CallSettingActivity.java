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
 * Caller announcement settings. TextDialog and RepeatDialog write their results straight into the
 * static views and texts below.
 */
public class CallSettingActivity extends AppCompatActivity implements View.OnClickListener {

    public static TextView tv_before_call, tv_after_call, tv_rpt_time;
    public static String text_before_caller, text_after_caller;

    SwitchCompat switch_caller_announce;
    TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_setting);
        tinyDB = new TinyDB(this);

        ((TextView) findViewById(R.id.toolbartxt)).setText(R.string.call_announcement);
        switch_caller_announce = findViewById(R.id.switch_caller_announce);
        tv_before_call = findViewById(R.id.tv_before_call);
        tv_after_call = findViewById(R.id.tv_after_call);
        tv_rpt_time = findViewById(R.id.tv_rpt_time);

        // An empty stored text is announced as the default words, so those are shown.
        text_before_caller = tinyDB.getString(Share.TEXT_CALLER_BEFORE).equals("") ? getString(R.string.call_from) : tinyDB.getString(Share.TEXT_CALLER_BEFORE);
        text_after_caller = tinyDB.getString(Share.TEXT_CALLER_AFTER).equals("") ? getString(R.string.thank_you) : tinyDB.getString(Share.TEXT_CALLER_AFTER);
        tv_before_call.setText(text_before_caller);
        tv_after_call.setText(text_after_caller);
        setRepeatText();

        switch_caller_announce.setChecked(tinyDB.getBoolean(Share.CALLER_ANNOUNCE));
        switch_caller_announce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tinyDB.putBoolean(Share.CALLER_ANNOUNCE, b);
            }
        });

        findViewById(R.id.ibtn_back).setOnClickListener(this);
        findViewById(R.id.layout_before_call).setOnClickListener(this);
        findViewById(R.id.layout_after_call).setOnClickListener(this);
        findViewById(R.id.layout_repeat).setOnClickListener(this);
    }

    /**
     * Reads the saved repeat count into Share.lastRepeat_no (0, or unset, means continuously), so
     * a choice left unsaved in the repeat dialog is dropped.
     */
    private void setRepeatText() {
        Share.lastRepeat_no = Math.max(tinyDB.getInt(Share.LAST_REPEAT), 0);
        if (Share.lastRepeat_no == 0) {
            tv_rpt_time.setText("Repeat continuously");
        } else {
            tv_rpt_time.setText("Repeat " + Share.lastRepeat_no + " times");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                onBackPressed();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            case R.id.layout_before_call:
                new TextDialog(this, text_before_caller, getString(R.string.txt_caller_before)).show();
                break;
            case R.id.layout_after_call:
                new TextDialog(this, text_after_caller, getString(R.string.txt_caller_after)).show();
                break;
            case R.id.layout_repeat:
                setRepeatText();
                new RepeatDialog(this, "CALL").show();
                break;
            default:
                break;
        }
    }
}
