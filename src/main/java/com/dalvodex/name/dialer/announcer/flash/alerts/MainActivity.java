/*
 * Shows the activity_main layout and, on each creation, replaces the static tinyDB with a new
 * TinyDB bound to this activity.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalvodex.name.dialer.announcer.flash.alerts.common.TinyDB;

public class MainActivity extends AppCompatActivity {
    public static TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tinyDB=new TinyDB(MainActivity.this);

    }
}
