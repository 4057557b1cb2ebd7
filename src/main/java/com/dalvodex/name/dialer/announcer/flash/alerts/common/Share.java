/*
 * Holds app-wide static state and helper methods used across screens. Static fields keep flags,
 * cached model lists and key strings for the whole process, so a value set by one screen is seen
 * by all others; the static dialog field is the state the two static progress-dialog helpers
 * share. The helpers build progress and alert dialogs, open the next URL from a stored rotating
 * index, create a notification on API 26 and later, and seed default settings through SharedPrefs
 * only where keys are missing. RestartApp chains the permission-check methods and relaunches the
 * app when one of them fails.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.activity.Splash_MenuActivity;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.AdModel;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.BlockModel;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.CategoryModel;
import com.dalvodex.name.dialer.announcer.flash.alerts.model.SubCatModel;
import com.google.android.youtube.player.YouTubePlayer;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class Share {

    public static YouTubePlayer youTubePlayer;
    public static String[] youtubekey = {"YOUR_YOUTUBE_API_KEY_1", "YOUR_YOUTUBE_API_KEY_2", "YOUR_YOUTUBE_API_KEY_3"};
    public static boolean isCallBrdcastAlive = false;
    public static boolean isLockBrdcastAlive = false;
    public static boolean flash = false;

    /**
     * These collections and flags are static, so their contents last until the process ends and
     * are shared by every caller.
     */
    public static ArrayList<SubCatModel> more_apps_data = new ArrayList<>();

    public static ArrayList<CategoryModel> al_app_center_data = new ArrayList<>();
    public static ArrayList<CategoryModel> al_app_center_home_data = new ArrayList<>();
    public static boolean is_start = false;


    public static Boolean APD_FLAG = false;


    public static ArrayList<AdModel> al_ad_data = new ArrayList<>();
    public static ArrayList<AdModel> full_ad = new ArrayList<>();
    /**
     * Gates callMoreApps; while false, that method opens nothing and leaves URL_INDEX unchanged.
     */
    public static boolean isAdShow = false;

    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static int gender;
    /**
     * Built once when the class loads, by appending a fixed folder name to the external storage
     * root path; the value does not change afterwards.
     */
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "Pregnancy Test";

    /**
     * Shared by the static ShowProgressDialog and hideProgressDialog, so only one such dialog is
     * tracked at a time for the whole app.
     */
    public static ProgressDialog dialog;
    public static Bitmap SAVED_IMAGE = null;
    public static int my_photos_position = 0;
    public static int Age;
    public static boolean final_result = false;


    public static String key_contact = "contact";
    public static String key_contact_names = "key_mdataaarya";
    public static ArrayList<BlockModel> blocknumberlist = new ArrayList<>();
    public static String key_blocklist = "blocklist";
    public static String key_pdtitle = "key_pdtitle";
    public static String onClick = "";
    public static boolean isCallContact = false;
    public static boolean isCallContactonStop = false;
    public static int lastRepeat_no = 0;
    public static int lastRepeat_no_sms = 1;

    public static int AD_index;

    /**
     * Builds but does not show the dialog; the caller must call show() and later dismiss it. An
     * empty message hides the text view, and a null message throws NullPointerException at equals.
     */
    public static Dialog showProgress(Context context, String message) {

        final Dialog d = new Dialog(context, R.style.MyTheme);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the inflated layout visible.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final LayoutInflater inflaterB = LayoutInflater.from(context);
        final View v = inflaterB.inflate(R.layout.dialog_progress, null);
        d.setContentView(v);
        TextView textView = (TextView) v.findViewById(R.id.text);
        if (message.equals(""))
            textView.setVisibility(View.GONE);
        else
            textView.setText(message);
        d.setCancelable(false);
        return d;
    }

    /**
     * Any dialog from an earlier call is dismissed first, so calling twice leaves one visible
     * dialog, bound to the newest activity passed in.
     */
    public static void ShowProgressDialog(Activity context, String message) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Exceptions from building or showing are swallowed; if show fails, the field still points
        // at the new, unshown dialog.
        try {
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            //to avoid crash of app
        }
    }

    /**
     * The field is not cleared, so repeated calls are harmless and the next ShowProgressDialog
     * dismisses the same object again.
     */
    public static void hideProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    public static final String ACTION_END_CALL = "ACTION_END_CALL";

    public static final String CALLER_ANNOUNCE = "caller_name_announce";
    public static final String IS_CONTROL_SPEED = "is_control_speed";
    public static final String SPEED_CONTROL = "speed_control";
    public static final String PITCH_SOUND = "pitch_sound";
    public static final String SPEAKER_VOL = "speaker_volume";
    public static final String SMS_ANNOUNCE = "sms_announce";
    public static final String SMS_CONTENT_ANNOUNCE = "sms_content_announce";
    public static final String LAST_REPEAT = "last_repeat";
    public static final String LAST_REPEAT_SMS = "last_repeat_sms";
    public static final String TEXT_CALLER_BEFORE = "text_caller_before";
    public static final String TEXT_CALLER_AFTER = "text_caller_after";
    public static final String TEXT_SMS_BEFORE = "text_sms_before";
    public static final String TEXT_SMS_AFTER = "text_after_sms";

    public static void callMoreApps(Activity activity) {
        if (isAdShow) {

            // URL_INDEX cycles through EXIT_URLs one per call. With 3 URLs the stored index goes
            // 0,1,2, then resets to 0, so every call opens a URL.
            if (SharedPrefs.getInt(activity, "URL_INDEX") < Splash_MenuActivity.EXIT_URLs.length) {
                Splash_MenuActivity.EXIT_URL = Splash_MenuActivity.EXIT_URLs[SharedPrefs.getInt(activity, "URL_INDEX")];
                // EXIT_URL keeps the last URL chosen here, and the view intent opens it.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Splash_MenuActivity.EXIT_URL)));
            }

            // If the stored index is already out of range, no URL opens and the index resets to 0;
            // with 3 URLs, a stored 5 fails both tests and the else branch saves 0.
            if (SharedPrefs.getInt(activity, "URL_INDEX") < Splash_MenuActivity.EXIT_URLs.length - 1) {
                SharedPrefs.save(activity, "URL_INDEX", SharedPrefs.getInt(activity, "URL_INDEX") + 1);

            } else {
                SharedPrefs.save(activity, "URL_INDEX", 0);

            }
        }

    }

    public static void showAlert(Activity activity, String title, String msg) {
        // A single OK button with no listener just dismisses the dialog when tapped; the dialog is
        // shown at once.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("OK", null);
        alertDialog.show();
    }

    public static boolean isNeedToAdShow(Context context) {

        SharedPrefs.contain(context, "is_ads_removed");
        SharedPrefs.getBoolean(context, "is_ads_removed");

        // ads are always treated as removed
        return false;
    }

    @NotNull
    public static String isfrom = "";

    /**
     * Returns null below API 26, where no channel is created, so callers must handle that case. On
     * newer versions the channel my_channel is created on every call; creating it again with the
     * same id does not make a second channel.
     */
    public static Notification setNotification(Context context) {
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e("onCreate: ", "in notification");
            NotificationChannel chan = new NotificationChannel("my_channel",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager service = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            service.createNotificationChannel(chan);

            // The notification has empty title and text and uses the same channel id, so the
            // channel created above must exist before it is posted.
            notification = new NotificationCompat.Builder(context, "my_channel")
                    .setContentTitle("")
                    .setContentText("")
                    .build();
        }

        return notification;
    }

    /**
     * Seeds defaults only for keys that are missing, so values already saved survive repeated
     * calls; booleans go through savePref and numbers through save.
     */
    public static void setDefaultSharedPrefs(Context context) {

        if (!(SharedPrefs.contain(context, SharedPrefs.IS_CALL_SERVICE_START))) {
            SharedPrefs.savePref(context, SharedPrefs.IS_CALL_SERVICE_START, true);
        }

        if (!(SharedPrefs.contain(context, SharedPrefs.IS_MSG_SERVICE_START))) {
            SharedPrefs.savePref(context, SharedPrefs.IS_MSG_SERVICE_START, false);
        }

        // The three mode keys are checked as a group: if any one is missing, all three are written
        // as true, overwriting the ones that exist. For example, normal=false with silent missing
        // ends with normal=true.
        if (!(SharedPrefs.contain(context, SharedPrefs.IS_IN_NORMAL_MODE) && SharedPrefs.contain(context, SharedPrefs.IS_IN_VIBRATE_MODE) && SharedPrefs.contain(context, SharedPrefs.IS_IN_SILENT_MODE))) {
            SharedPrefs.savePref(context, SharedPrefs.IS_IN_NORMAL_MODE, true);
            SharedPrefs.savePref(context, SharedPrefs.IS_IN_VIBRATE_MODE, true);
            SharedPrefs.savePref(context, SharedPrefs.IS_IN_SILENT_MODE, true);
        }

        if (!(SharedPrefs.contain(context, SharedPrefs.IS_ONLY_WHEN_LOCKED))) {
            SharedPrefs.savePref(context, SharedPrefs.IS_ONLY_WHEN_LOCKED, false);
        }

        if (!(SharedPrefs.contain(context, SharedPrefs.FLASH_COUNT))) {
            SharedPrefs.save(context, SharedPrefs.FLASH_COUNT, 3);
        }

        if (!(SharedPrefs.contain(context, SharedPrefs.BATTERY_PERCENT))) {
            SharedPrefs.save(context, SharedPrefs.BATTERY_PERCENT, 10);
        }

        // The on and off delays are also written as a pair: one missing key resets both to 100,
        // even if the other held a custom value.
        if (!(SharedPrefs.contain(context, SharedPrefs.FLASH_ON_DELAY) && SharedPrefs.contain(context, SharedPrefs.FLASH_OFF_DELAY))) {
            SharedPrefs.save(context, SharedPrefs.FLASH_ON_DELAY, 100);
            SharedPrefs.save(context, SharedPrefs.FLASH_OFF_DELAY, 100);
        }

        if (!(SharedPrefs.contain(context, SharedPrefs.IS_DND_MODE))) {
            SharedPrefs.savePref(context, SharedPrefs.IS_DND_MODE, false);
        }
    }


    /**
     * Runs five grant checks in a fixed order and stops at the first failure, starting the app's
     * launch intent with FLAG_ACTIVITY_CLEAR_TOP and returning false; true means all five passed.
     * Each check only reads the grant state; nothing is requested. For example, contacts granted
     * but camera denied passes checks one and two, fails three, relaunches and returns false.
     */
    public static Boolean RestartApp(Activity activity) {

        if (!checkAndRequestPermissionsCallContact(activity, 1)) {
            Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mStartActivity);
            return false;

        } else if (!checkAndRequestPermissionsContact(activity, 2)) {
            Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mStartActivity);
            return false;

        } else if (!checkAndRequestPermissionsCamera(activity, 3)) {
            Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mStartActivity);
            return false;

        } else if (!checkAndRequestPermissionsCall(activity, 4)) {
            Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mStartActivity);
            return false;
        } else if (!checkAndRequestPermissionsCallContactlogs(activity, 5)) {
            Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mStartActivity);
            return false;
        } else {
            return true;
        }

    }

    /**
     * True as soon as any one of READ_CONTACTS, WRITE_CONTACTS or READ_PHONE_STATE is granted; for
     * example, only READ_PHONE_STATE granted still returns true.
     */
    public static boolean checkAndRequestPermissionsCallContact(Activity activity, int GRANT_CONTACTS) {

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            return true;

        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            return true;

        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            return true;
        }

        return false;
    }


    /**
     * True when either contacts permission is granted; READ_PHONE_STATE alone does not count here.
     */
    public static boolean checkAndRequestPermissionsContact(Activity activity, int GRANT_CONTACTS) {

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            return true;

        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            return true;
        }

        return false;
    }

    /**
     * Checks READ_PHONE_STATE alone, without requesting it.
     */
    public static boolean checkAndRequestPermissionsCall(Activity activity, int GRANT_CONTACTS) {

        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkAndRequestPermissionsCamera(Activity activity, int GRANT_CONTACTS) {

        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Performs the same CAMERA check as checkAndRequestPermissionsCamera, so the two always return
     * the same value.
     */
    public static boolean checkAndRequestPermissionsCameraPhoneCall(Activity activity, int GRANT_CONTACTS) {

        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Like checkAndRequestPermissionsCallContact, with READ_CALL_LOG added as a fourth way to
     * pass; the first granted permission in the chain returns true.
     */
    public static boolean checkAndRequestPermissionsCallContactlogs(Activity activity, int GRANT_CONTACTS) {

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            return true;

        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            return true;

        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            return true;

        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {

            return true;
        }

        return false;
    }

    /**
     * Builds a themed ProgressDialog, shows it, then restyles it; the returned dialog is already
     * on screen unless show threw, and the caller must dismiss it.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        final ProgressDialog pd;
        pd = new ProgressDialog(context, R.style.MyTheme);

        // Failures from show are swallowed, so the styling below still runs and the dialog is
        // still returned.
        try {
            if (pd.isShowing()) {
                pd.dismiss();
                createProgressDialog(context);
            } else {
                pd.show();
            }
        } catch (Exception e) {
            //to avoid crash of app
        }

        // These run after show, once the dialog has built its own content, which setContentView
        // then replaces with the custom layout; the window background around it is made
        // transparent.
        Drawable d = new ColorDrawable(context.getResources().getColor(R.color.colorPrimary));
        pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pd.setProgressDrawable(d);
        pd.setContentView(R.layout.custom_dialog_layout);
        return pd;
    }

    /**
     * Writes the same defaults, with the same grouped rules, as setDefaultSharedPrefs; editing one
     * method leaves the other's defaults as they were.
     */
    public static void setFlashDefaultSharedPrefs(Context context) {

        if (!(SharedPrefs.contain(context, SharedPrefs.IS_CALL_SERVICE_START))) {
            SharedPrefs.savePref(context, SharedPrefs.IS_CALL_SERVICE_START, true);
        }

        if (!(SharedPrefs.contain(context, SharedPrefs.IS_MSG_SERVICE_START))) {
            SharedPrefs.savePref(context, SharedPrefs.IS_MSG_SERVICE_START, false);
        }

        if (!(SharedPrefs.contain(context, SharedPrefs.IS_IN_NORMAL_MODE) && SharedPrefs.contain(context, SharedPrefs.IS_IN_VIBRATE_MODE) && SharedPrefs.contain(context, SharedPrefs.IS_IN_SILENT_MODE))) {
            SharedPrefs.savePref(context, SharedPrefs.IS_IN_NORMAL_MODE, true);
            SharedPrefs.savePref(context, SharedPrefs.IS_IN_VIBRATE_MODE, true);
            SharedPrefs.savePref(context, SharedPrefs.IS_IN_SILENT_MODE, true);
        }

        if (!(SharedPrefs.contain(context, SharedPrefs.IS_ONLY_WHEN_LOCKED))) {
            SharedPrefs.savePref(context, SharedPrefs.IS_ONLY_WHEN_LOCKED, false);
        }

        if (!(SharedPrefs.contain(context, SharedPrefs.FLASH_COUNT))) {
            SharedPrefs.save(context, SharedPrefs.FLASH_COUNT, 3);
        }

        if (!(SharedPrefs.contain(context, SharedPrefs.BATTERY_PERCENT))) {
            SharedPrefs.save(context, SharedPrefs.BATTERY_PERCENT, 10);
        }

        if (!(SharedPrefs.contain(context, SharedPrefs.FLASH_ON_DELAY) && SharedPrefs.contain(context, SharedPrefs.FLASH_OFF_DELAY))) {
            SharedPrefs.save(context, SharedPrefs.FLASH_ON_DELAY, 100);
            SharedPrefs.save(context, SharedPrefs.FLASH_OFF_DELAY, 100);
        }

        if (!(SharedPrefs.contain(context, SharedPrefs.IS_DND_MODE))) {
            SharedPrefs.savePref(context, SharedPrefs.IS_DND_MODE, false);
        }
    }

}
