package com.dalvodex.name.dialer.announcer.flash.alerts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs;

/**
 * The privacy gate in front of the voice dialer. Once accepted, the menu opens the voice dialer
 * directly.
 */
public class PrivecyPolicy extends AppCompatActivity {

    CheckBox cb_accept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privecy_policy);

        cb_accept = findViewById(R.id.cb_accept);
        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cb_accept.isChecked()) {
                    Toast.makeText(PrivecyPolicy.this, R.string.msg_accept_policy, Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPrefs.savePref(getApplicationContext(), "accept", true);
                SharedPrefs.savePref(getApplicationContext(), "continue", true);
                Share.isfrom = "main";
                startActivity(new Intent(PrivecyPolicy.this, VoiceDialerActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                finish();
            }
        });
    }

    /**
     * The menu closed itself when it opened this screen, so back opens it again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(PrivecyPolicy.this, Splash_MenuActivity.class));
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }
}
