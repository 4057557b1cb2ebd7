/*
 * Activity base class that owns one progress dialog per instance: ShowProgressDialog creates and
 * shows it only when none is held, and hideProgressDialog dismisses and forgets it.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    public ProgressDialog dialog;

    public void ShowProgressDialog(Activity context, String message) {

        try {
            if (dialog == null) {
                dialog = new ProgressDialog(context);
                dialog.setMessage(message);
                dialog.setCancelable(false);
                if (!context.isFinishing()) {
                    dialog.show();
                }
            }

        } catch (Exception e) {
            //to avoid crash of app
        }
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                // Cleared only when showing; a dialog left unshown because the activity was
                // finishing stays here and makes later ShowProgressDialog calls do nothing.
                dialog = null;
            }
        }
    }

}
