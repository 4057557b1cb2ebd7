/*
 * Builds the launch menu that routes the user to the voice dialer, settings, call history, and an
 * app-center tile that either opens a promo home page or shares the app, depending on
 * Share.isNeedToAdShow. onCreate writes the flash defaults, starts the flash service, binds views
 * and listeners, and starts loading the promo image; onResume refreshes the default dialer package
 * and reloads that image each time the screen returns. The call-history tile checks four runtime
 * permissions and, when a request comes back permanently denied, points the user to the app's
 * system settings page. Back press either hands off to the interstitial held by ApplicationClass
 * or opens an exit dialog with a smiley rating and a rotating external link.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvodex.name.dialer.announcer.flash.alerts.ApplicationClass;
import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.GlobalData;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.TinyDB;
import com.google.android.gms.ads.AdListener;
import com.hsalf.smilerating.SmileRating;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * All four menu tiles share this class's onClick. The static activity field lets the exit dialog's
 * no button finish the current instance.
 */
public class Splash_MenuActivity extends AppCompatActivity implements View.OnClickListener {


    public static TinyDB tinyDB;
    /**
     * The exit dialog's yes button steps through these pages. With a single entry, the saved index
     * is reset to 0 after every open.
     */
    public static String[] EXIT_URLs = new String[]
            {"https://play.google.com/store/apps/developer?id=Example+Studio+Apps"};
    /**
     * Holds the last page picked by the yes button and starts as the first entry. The
     * ActivityNotFoundException fallback reuses it.
     */
    public static String EXIT_URL = EXIT_URLs[0];
    public static final int DEF_SMS_REQ = 8;
    private List<String> listPermissionsNeeded = new ArrayList<>();
    /**
     * Reassigned in each onCreate, so it always points at the newest instance of this screen.
     */
    public static Splash_MenuActivity activity;
    private int PERMISSION_CODE = 123;
    private RelativeLayout splash_voice_dialer, splash_app_center, splash_setting, splash_call_history;
    /**
     * Both are loaded from SharedPrefs in initView. On Android M and up, together with
     * packagename, they decide whether the voice dialer tile skips PrivecyPolicy.
     */
    public boolean accept, Continue;
    ImageView appcenter;
    ImageView iv_ntvads;
    TextView txt;
    /**
     * Set only in onResume, on Android M and up, to the package the TelecomManager reports as the
     * default dialer.
     */
    public String packagename;
    String TAG = Splash_MenuActivity.this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws, so this
        // order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash__menu);
        activity = this;
        // The flash defaults are written on the first start, and the call flash service that the
        // saved settings choose runs from the app's start.
        Share.setDefaultSharedPrefs(getApplicationContext());
        FlashSettingsActivity.startService(this);
        // Must run before clicllistner and the ad block below, since both use the view fields this
        // method assigns.
        initView();

        clicllistner();

        // With ads on, the promo image is shown but not clickable until Picasso has loaded
        // GlobalData.ntv_img. A successful load enables clicks; a load error, or an exception
        // while starting the load, leaves the image disabled.
        if (Share.isNeedToAdShow(getApplicationContext())) {
            appcenter.setImageResource(R.drawable.icapp_center);
            iv_ntvads.setVisibility(View.VISIBLE);
            iv_ntvads.setClickable(false);
            try {
                Picasso.with(this).load(GlobalData.ntv_img).into(iv_ntvads, new Callback() {
                    @Override
                    public void onSuccess() {
                        iv_ntvads.setClickable(true);
                        iv_ntvads.setEnabled(true);
                        Log.e("TAG", " onSuccess: ");
                    }

                    @Override
                    public void onError() {
                        iv_ntvads.setClickable(false);
                        iv_ntvads.setEnabled(false);
                        Log.e("TAG", " onSuccess: ");
                    }
                });
                Log.e("GlobalData.ntv_img",GlobalData.ntv_img);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG", " onSuccess: ");
                iv_ntvads.setClickable(false);
                iv_ntvads.setEnabled(false);
            }
            Log.e("TAG", " done: ");
        } else {
            appcenter.setImageResource(R.drawable.share);
            txt.setText("Share Apps");
            splash_app_center.setEnabled(true);
            iv_ntvads.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the tiles and views, sets the app-center icon and label from the ad setting, and reads
     * the two saved consent flags.
     */
    private void initView() {

        splash_voice_dialer = (RelativeLayout) findViewById(R.id.splash_voice_dialer);
        splash_setting = (RelativeLayout) findViewById(R.id.splash_setting);
        splash_call_history = (RelativeLayout) findViewById(R.id.splash_call_history);
        splash_app_center = (RelativeLayout) findViewById(R.id.splash_app_center);
        iv_ntvads = (ImageView) findViewById(R.id.iv_ntvads);
        appcenter = (ImageView) findViewById(R.id.img4);
        txt = (TextView) findViewById(R.id.text);

        if (Share.isNeedToAdShow(getApplicationContext())) {
            appcenter.setImageResource(R.drawable.icapp_center);
            txt.setText("More Apps");
            if (!Share.isAdShow) {
                splash_app_center.setEnabled(true);
                iv_ntvads.setVisibility(View.VISIBLE);
            } else {
                splash_app_center.setEnabled(true);
                iv_ntvads.setVisibility(View.VISIBLE);
            }
        } else {
            appcenter.setImageResource(R.drawable.share);
            txt.setText("Share Apps");
            // Only the share icon is resized, to a square of _40sdp on each side. requestLayout is
            // needed so the changed LayoutParams take effect.
            appcenter.getLayoutParams().height = (int) getResources().getDimension(R.dimen._40sdp);
            appcenter.getLayoutParams().width = (int) getResources().getDimension(R.dimen._40sdp);
            appcenter.requestLayout();
            splash_app_center.setEnabled(true);
            iv_ntvads.setVisibility(View.GONE);
        }


        // The continue flag is read with an explicit default of false. The accept flag uses the
        // two-argument getBoolean overload.
        accept = SharedPrefs.getBoolean(getApplicationContext(), "accept");
        Continue = SharedPrefs.getBoolean(getApplicationContext(), "continue", false);

    }

    /**
     * Sends the four tiles to onClick. The promo image gets a listener only if
     * GlobalData.is_button_click is true at this moment, and a later change to that flag does not
     * affect this instance.
     */
    private void clicllistner() {
        splash_voice_dialer.setOnClickListener(this);
        splash_setting.setOnClickListener(this);
        splash_call_history.setOnClickListener(this);
        splash_app_center.setOnClickListener(this);

        if (GlobalData.is_button_click) {
            iv_ntvads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on the promo image open GlobalData.ntv_inglink only once it has a
                    // drawable. Until then they are ignored.
                    if (iv_ntvads.getDrawable() != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalData.ntv_inglink));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });
        }

    }

    @SuppressLint("LogNotTimber")
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        // Voice dialer always finishes this menu after starting its screen. App center finishes
        // only when it opens HomePageActivity, and call history only when the permissions were
        // already held. Settings never finishes, so back from settings returns here.
        switch (v.getId()) {
            case R.id.splash_voice_dialer:
                // Below Android M there is no consent or default-dialer check, and the dialer
                // screen opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // The && binds tighter than ||, so this opens the voice screen when both
                    // "accept" and "continue" were saved as true, or when this app is the default
                    // dialer. The packagename field is filled in onResume, which always runs
                    // before a click can arrive; it is null when the device has no default dialer.
                    if (accept && Continue || getPackageName().equals(packagename)) {
                        // Share.isfrom is set to "main" before each launch of VoiceDialerActivity
                        // from this screen.
                        Share.isfrom = "main";
                        startActivity(new Intent(this, VoiceDialerActivity.class));
                        Splash_MenuActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        finish();
                    } else {
                        // When neither condition holds, PrivecyPolicy is shown instead and this
                        // menu is finished.
                        startActivity(new Intent(this, PrivecyPolicy.class));
                        Splash_MenuActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        finish();
                    }
                } else {
                    Share.isfrom = "main";
                    startActivity(new Intent(this, VoiceDialerActivity.class));
                    Splash_MenuActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
                break;

            case R.id.splash_app_center:
                if (Share.isNeedToAdShow(getApplicationContext())) {
                    // HomePageActivity opens only when at least one of the two app-center lists
                    // has entries. If both are empty, the tap just logs and nothing changes on
                    // screen.
                    if (GlobalData.al_app_center_data.size() > 0 || GlobalData.al_app_center_home_data.size() > 0) {
                        Intent intent_ab = new Intent(Splash_MenuActivity.this, HomePageActivity.class);
                        intent_ab.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent_ab);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        finish();
                    } else {
                        Log.e("TAG", "");
                    }
                } else {
                    // When ads are off, this tile shares the app instead.
                    share_app();
                }

                break;

            case R.id.splash_setting:
                // Settings opens on top of this menu without finishing it.
                startActivity(new Intent(this, SettingActivity.class));
                Splash_MenuActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.splash_call_history:
                // Request code 5 is the code for which onRequestPermissionsResult shows the
                // settings dialog. If any permission is missing, this returns false and the system
                // prompt appears; nothing reopens ContactDiaryActivity after a grant, so the user
                // has to tap the tile again.
                if (checkAndRequestPermissionsCall(5)) {
                    startActivity(new Intent(this, ContactDiaryActivity.class));
                    Splash_MenuActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sends a plain-text message with the app name in lowercase and a store link built from this
     * package name. The user picks the target app in a chooser.
     */
    private void share_app() {
        Log.e("click", "share_app: ");
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            String sAux = "Download this amazing " + getString(R.string.app_name).toLowerCase() + " app from play store\n\n\n";
            sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(i, "choose one"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when all four call-log, contact and phone-state permissions are granted.
     * If even one is missing, all four are requested again under the caller's code and false is
     * returned.
     */
    private boolean checkAndRequestPermissionsCall(int perm) {

        int permissionCALL_LOG = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG);
        int permissionreadcontact = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int permissionwritecontact = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
        int permissionreadPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        if (permissionCALL_LOG != PackageManager.PERMISSION_GRANTED
                || permissionreadPhone != PackageManager.PERMISSION_GRANTED
                || permissionreadcontact != PackageManager.PERMISSION_GRANTED
                || permissionwritecontact != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE}, perm);
            return false;
        } else {
            return true;
        }
    }

    /**
     * When any result is a denial, each permission is sorted into three cases: rationale allowed
     * (plain denial), already granted, or denied with no rationale, which is treated as never ask
     * again. Only the last case can lead to the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android returns empty arrays when a request is interrupted, and in that case nothing is
        // done.
        if (permissions.length == 0) {
            return;
        }
        boolean allPermissionsGranted = true;
        // If grantResults is empty, the flag stays true and the denial handling below is skipped.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }
        if (!allPermissionsGranted) {
            boolean somePermissionsForeverDenied = false;
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    Log.e("denied", permission);
                    if (requestCode == 1)
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 5);
                } else {
                    // When no rationale may be shown and the permission is still not granted, the
                    // code treats it as permanently denied.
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
                // Only the call-history request code gets the explanatory dialog. Permanent
                // denials under other codes are only logged.
                if (requestCode == 5) {
                    String text = "Please allow permission for contacts";
                    // The text is chosen as follows. With all four missing, it mentions contacts
                    // and call. If that fails but both call log and phone state are missing, it
                    // mentions call. If both contact permissions are missing, it mentions
                    // contacts. Any other mix keeps the default contacts text.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    ) {
                        text = "Please allow permission for contacts & call ";
                    } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    ) {
                        text = "Please allow permission for call.";
                    } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED
                    ) {
                        text = "Please allow permission for contacts.";
                    }
                    // The dialog is not cancelable, so one of its buttons must be tapped. The
                    // positive button, labelled Cancel, only closes it; the negative one, labelled
                    // Ok, opens this app's details page in system settings.
                    new AlertDialog.Builder(this)
                            .setTitle("Permissions Required")
                            .setMessage(text)
                            .setPositiveButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }).setCancelable(false)
                            .create()
                            .show();
                    // shows an alert Dialog saying need permission to continue // opens settings
                }
            }
        }
    }

    /**
     * With ads on, if requestNewInterstitial returns false the back press goes through to super.
     * If it returns true, super is not called and the activity stays until the listener's
     * onAdClosed or onAdFailedToLoad finishes it.
     */
    @Override
    public void onBackPressed() {
        if (Share.isNeedToAdShow(getApplicationContext())) {
            if (!ApplicationClass.getInstance().requestNewInterstitial()) {
                super.onBackPressed();
            } else {
                ApplicationClass.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        super.onAdClosed();
                        // The listener, the ad and the ad request are cleared on ApplicationClass
                        // before LoadAds is called.
                        ApplicationClass.getInstance().mInterstitialAd.setAdListener(null);
                        ApplicationClass.getInstance().mInterstitialAd = null;
                        ApplicationClass.getInstance().ins_adRequest = null;
                        ApplicationClass.getInstance().LoadAds();
                        Splash_MenuActivity.this.finish();
                    }

                    // A failed load also finishes the menu, so back still closes the screen when
                    // no ad can be shown.
                    public void onAdFailedToLoad(int i) {
                        Splash_MenuActivity.this.finish();

                        super.onAdFailedToLoad(i);
                    }

                    public void onAdLoaded() {
                        super.onAdLoaded();

                    }
                });
            }
        } else
            openExitDialog();


    }


    @Override
    protected void onResume() {
        super.onResume();

        // getDefaultDialerPackage needs Android M, hence the version check. Below M, packagename
        // stays unset, but onClick does not read it there.
        TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            packagename = telecomManager.getDefaultDialerPackage();
        }


        // This repeats the onCreate ad setup, so the promo image and tile state are rebuilt
        // whenever the screen comes back to the front.
        if (Share.isNeedToAdShow(getApplicationContext())) {
            appcenter.setImageResource(R.drawable.icapp_center);
            iv_ntvads.setVisibility(View.VISIBLE);
            iv_ntvads.setClickable(false);
            try {
                Picasso.with(this).load(GlobalData.ntv_img).into(iv_ntvads, new Callback() {
                    @Override
                    public void onSuccess() {
                        iv_ntvads.setClickable(true);
                        iv_ntvads.setEnabled(true);
                        Log.e("TAG", " onSuccess: ");
                    }

                    @Override
                    public void onError() {
                        iv_ntvads.setClickable(false);
                        iv_ntvads.setEnabled(false);
                        Log.e("TAG", " onSuccess: ");
                    }
                });
                Log.e("GlobalData.ntv_img",GlobalData.ntv_img);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG", " onSuccess: ");
                iv_ntvads.setClickable(false);
                iv_ntvads.setEnabled(false);
            }
            Log.e("TAG", " done: ");
        } else {
            appcenter.setImageResource(R.drawable.share);
            txt.setText("Share Apps");
            splash_app_center.setEnabled(true);
            iv_ntvads.setVisibility(View.GONE);
        }
    }

    private void openExitDialog() {
        // The window background is made transparent so that only the dialog_finish_alert layout's
        // own shape shows, with no title bar.
        final Dialog dialog = new Dialog(Splash_MenuActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_finish_alert);
        final SmileRating smileRating = (SmileRating) dialog.findViewById(R.id.smile_rating);
        final Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The no button closes the dialog, finishes the stored menu instance, starts the
                // home screen as a new cleared task, and then ends the process.
                dialog.dismiss();
                if (Splash_MenuActivity.activity != null)
                    Splash_MenuActivity.activity.finish();
                Intent mIntent = new Intent(Intent.ACTION_MAIN);
                mIntent.addCategory(Intent.CATEGORY_HOME);
                // Starting the home screen with NEW_TASK and CLEAR_TASK sends the user to the
                // launcher first. After that, System.exit ends the process, and the menu activity
                // is finished beforehand.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mIntent);
                System.exit(0);
                finish();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The outer catch swallows any other failure, including one raised by the fallback
                // start below.
                try {
                    try {
                        // opens the stored URL index, then advances it, wrapping back to 0
                        if (SharedPrefs.getInt(Splash_MenuActivity.this, "URL_INDEX") < EXIT_URLs.length) {
                            EXIT_URL = EXIT_URLs[SharedPrefs.getInt(Splash_MenuActivity.this, "URL_INDEX")];
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(EXIT_URL));
                            startActivity(i);
                        }
                        // Worked example with one URL: the stored index 0 opens entry 0, then the
                        // check 0 < 0 fails, so 0 is saved again. With three URLs the index would
                        // run 0, 1, 2 and then wrap back to 0.
                        if (SharedPrefs.getInt(Splash_MenuActivity.this, "URL_INDEX") < EXIT_URLs.length - 1) {
                            SharedPrefs.save(Splash_MenuActivity.this, "URL_INDEX", SharedPrefs.getInt(Splash_MenuActivity.this, "URL_INDEX") + 1);
                        } else {
                            SharedPrefs.save(Splash_MenuActivity.this, "URL_INDEX", 0);
                        }
                    } catch (ActivityNotFoundException anfe) {
                        // If no app can open the page, the current EXIT_URL is started once more.
                        // A second failure reaches the outer catch.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(EXIT_URL));
                        startActivity(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Smiley indices 0 to 2 only show a thanks toast, and 3 and 4 open the store page through
        // rate_app. The dialog stays open either way.
        smileRating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(int smiley, boolean reselected) {
                switch (smiley) {
                    case 0:
                        Toast.makeText(Splash_MenuActivity.this, "Thanks for review", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(Splash_MenuActivity.this, "Thanks for review", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(Splash_MenuActivity.this, "Thanks for review", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        rate_app();
                        break;
                    case 4:
                        rate_app();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * First tries the market: scheme for this package. If no activity handles that scheme, it
     * falls back to the https details page on the web store.
     */
    private void rate_app() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
