package com.dalvodex.name.dialer.announcer.flash.alerts.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs;

/**
 * The privacy gate in front of the voice dialer. Accepting it asks for the contacts permission
 * that the voice dialer reads with; once both are given, the menu opens the voice dialer directly.
 */
public class PrivecyPolicy extends AppCompatActivity {

    private static final int CONTACTS_PERMISSION = 1;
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
                if (ContextCompat.checkSelfPermission(PrivecyPolicy.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    openVoiceDialer();
                } else {
                    ActivityCompat.requestPermissions(PrivecyPolicy.this, new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_PERMISSION);
                }
            }
        });
    }

    /**
     * A refusal keeps the gate open with a message, and the next Continue asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CONTACTS_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openVoiceDialer();
        } else {
            Toast.makeText(this, R.string.msg_contacts_permission, Toast.LENGTH_SHORT).show();
        }
    }

    private void openVoiceDialer() {
        SharedPrefs.savePref(getApplicationContext(), "continue", true);
        Share.isfrom = "main";
        startActivity(new Intent(PrivecyPolicy.this, VoiceDialerActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        finish();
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
