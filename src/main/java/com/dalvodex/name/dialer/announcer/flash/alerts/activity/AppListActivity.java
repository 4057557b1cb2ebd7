package com.dalvodex.name.dialer.announcer.flash.alerts.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.adapter.AppListAdapter;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.ApplicationModel;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The installed apps that have a launcher entry, each with a switch choosing whether its
 * notifications blink the flash.
 */
public class AppListActivity extends AppCompatActivity {

    RecyclerView rv_apps;
    ArrayList<ApplicationModel> applist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);

        ((TextView) findViewById(R.id.toolbartxt)).setText(R.string.select_apps);
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // An app with several launcher entries is listed once.
        HashSet<String> packages = new HashSet<>();
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            if (packages.add(resolveInfo.activityInfo.packageName)) {
                ApplicationModel applicationModel = new ApplicationModel();
                applicationModel.setApp_name(resolveInfo.loadLabel(packageManager).toString());
                applicationModel.setPackage_name(resolveInfo.activityInfo.packageName);
                applicationModel.setApp_icon(resolveInfo.loadIcon(packageManager));
                applist.add(applicationModel);
            }
        }

        rv_apps = findViewById(R.id.rv_apps);
        rv_apps.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_apps.setAdapter(new AppListAdapter(this, applist, packageManager));
    }
}
