package com.dalvodex.name.dialer.announcer.flash.alerts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.announce.Speakerbox;

/**
 * The announcer menu: call announcement, SMS announcement and voice settings.
 */
public class CallerNameAnnouncerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * A speech engine started with the announcer menu; AnnounceService logs it.
     */
    public static Speakerbox speakerbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caller_name_announcer);

        if (speakerbox == null) {
            speakerbox = new Speakerbox(getApplication());
        }

        ((TextView) findViewById(R.id.toolbartxt)).setText(R.string.caller_name_announcer);
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        findViewById(R.id.layout_call_announce).setOnClickListener(this);
        findViewById(R.id.layout_sms_announce).setOnClickListener(this);
        findViewById(R.id.layout_voice_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                onBackPressed();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                return;
            case R.id.layout_call_announce:
                startActivity(new Intent(this, CallSettingActivity.class));
                break;
            case R.id.layout_sms_announce:
                startActivity(new Intent(this, SMSSettingActivity.class));
                break;
            case R.id.layout_voice_setting:
                startActivity(new Intent(this, AudioSettingActivity.class));
                break;
            default:
                return;
        }
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
