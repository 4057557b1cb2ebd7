/*
 * Shows the settings screen, which opens the caller name announcer, flash alert, recording and
 * call-block screens, shows banner ads and sells a one-time purchase that removes them. The
 * recording and call-block screens open only after their runtime permissions are granted. Granted
 * permissions open the screen at once. Otherwise a request goes out, and
 * onRequestPermissionsResult later opens the screen, asks again, or points the user to the app's
 * system settings page. A purchase starts in purchaseItem, its result is passed to the billing
 * library through onActivityResult, and onProductPurchased stores the ads-removed preference and
 * hides the banner. Share.isNeedToAdShow decides ad visibility in onCreate, initView and onResume.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dalvodex.name.dialer.announcer.flash.alerts.ApplicationClass;
import com.dalvodex.name.dialer.announcer.flash.alerts.R;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.GlobalData;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.dalvodex.name.dialer.announcer.flash.alerts.common.SharedPrefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the shared click listener and the billing callback handler, so this one instance
 * receives taps passed with setOnClickListener(this) and every purchase and billing event from
 * billingProcessor.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener, BillingProcessor.IBillingHandler {

    /**
     * Request codes come back as requestCode in onRequestPermissionsResult and pick its branch:
     * codes 1 and 5 lead to RecordingActivity once granted, and 5 is used for the second ask after
     * a plain denial.
     */
    private static final int INCOMING_CALL_PERMITIONS = 1, RECORDCAllS = 5, RECORDCAllS2 = 6;
    /**
     * Request code for the CALL_PHONE request; a grant under it opens CallBlockActivity.
     */
    private static final int INCOMING_CALL_BLOCK_PERMITIONS = 8;
    private AdView adView;
    BillingProcessor billingProcessor;
    private boolean isInForeGround = false;
    /**
     * Both keys are empty until onCreate fills them from string resources.
     */
    String ProductKey = "";
    String LicenseKey = "";

    private LinearLayout layout_call_announcer, recording, layout_flash_alert, layout_call_block;
    private TextView toolbartxt;
    private ImageButton ibtn_back;
    ImageView iv_remove_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The license key must be read before the processor is built, because the constructor
        // receives it; initialize then starts the connection that ends in onBillingInitialized.
        LicenseKey = getString(R.string.licenseKey);
        billingProcessor = new BillingProcessor(this, LicenseKey, this);
        billingProcessor.initialize();
        // ProductKey is only read when the user confirms a purchase, so loading it after the
        // processor is created is enough.
        ProductKey= getString(R.string.ads_product_key);
        // initView must run before clicklistner, since the listeners are attached to the fields
        // that initView fills; in the other order they would still be null.
        initView();
        clicklistner();
        // The banner is requested only while ads should still show; after the purchase the adView
        // is never loaded here.
        if (Share.isNeedToAdShow(getApplicationContext())) {
            GlobalData.loadAdsBanner(SettingActivity.this, adView);
        }
    }

    private void initView() {
        layout_call_announcer = (LinearLayout) findViewById(R.id.layout_call_announcer);
        layout_flash_alert = (LinearLayout) findViewById(R.id.layout_flash_alert);
        layout_call_block = (LinearLayout) findViewById(R.id.layout_call_block);
        recording = (LinearLayout) findViewById(R.id.recording);
        iv_remove_ad = (ImageView) findViewById(R.id.iv_remove_ad);
        adView = (AdView) findViewById(R.id.adView);
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        toolbartxt = (TextView) findViewById(R.id.toolbartxt);
        toolbartxt.setText("Settings");
        iv_remove_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseItem();

            }

        });

        // The remove-ads icon is shown only while ads are on; a repeat count of 0 plays the shake
        // animation once.
        if (Share.isNeedToAdShow(SettingActivity.this)) {
            iv_remove_ad.setVisibility(View.VISIBLE);
            rotation = AnimationUtils.loadAnimation(SettingActivity.this, R.anim.shake_anim);
            rotation.setRepeatCount(0);
            iv_remove_ad.startAnimation(rotation);
        } else {
            iv_remove_ad.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by purchaseItem and onProductPurchased, which each dismiss it only if it exists and
     * is showing, so a null dialog is allowed.
     */
    ProgressDialog upgradeDialog;
    Animation rotation;

    /**
     * Asks for confirmation before starting the purchase; the dialog cannot be dismissed by
     * tapping outside, so the user must choose yes or no.
     */
    private void purchaseItem() {
        if (billingProcessor != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(R.string.app_name)
                    .setMessage(getString(R.string.remove_ad_msg))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            upgradeDialog = ProgressDialog.show(SettingActivity.this, "Please wait", "", true);
                            // Starts the billing flow for ProductKey; its result comes back
                            // through onActivityResult and, on success, onProductPurchased.
                            billingProcessor.purchase(SettingActivity.this, ProductKey, "");
                            upgradeDialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // No closes the dialog and also hides any progress dialog still
                            // showing from an earlier attempt.
                            dialog.cancel();
                            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                                upgradeDialog.dismiss();
                            }
                        }
                    }).setCancelable(false);

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } else {
            // Without a processor no purchase can start, so the user gets the generic error alert
            // instead.
            Log.e("TAG", "onClick: billPr == null");
            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                upgradeDialog.dismiss();
            }
            Share.showAlert(SettingActivity.this, getString(R.string.app_name), getString(R.string.something_wrong));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // handleActivityResult returns true when the result belongs to the purchase flow the
        // library launched, and then the library processes it itself.
        if (billingProcessor != null) {
            if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * The later anonymous listeners replace the ones set to this for the back button, announcer
     * row and flash row, so only layout_call_block keeps this and goes through onClick and its
     * interstitial. The recording row has only its own listener.
     */
    private void clicklistner() {
        ibtn_back.setOnClickListener(this);
        layout_call_announcer.setOnClickListener(this);
        layout_flash_alert.setOnClickListener(this);
        layout_call_block.setOnClickListener(this);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // onBackPressed finishes the screen, and the reverse slide set right after
                // replaces the default exit animation.
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        layout_call_announcer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, CallerNameAnnouncerActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        layout_flash_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, FlashSettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        // recording is checked with INCOMING_CALL_PERMITIONS (1); when permissions are granted
        // from the prompt, onRequestPermissionsResult opens RecordingActivity.
        recording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True only when every needed permission is already granted; otherwise a request
                // under code 1 is sent and the screen is opened later from
                // onRequestPermissionsResult.
                if (checkAndRequestPermissionsFor(INCOMING_CALL_PERMITIONS)) {
                    Intent intent = new Intent(SettingActivity.this, RecordingActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Reached only by the call-block row, because that is the one view still using this as its
     * listener. requestNewInterstitial returning false means nothing will show, so navigation
     * happens at once.
     */
    @Override
    public void onClick(final View view) {
        // If an interstitial is shown, continue once it closes; otherwise continue right away


        if (ApplicationClass.getInstance().requestNewInterstitial() == false) {
            nextActivity(view);
        } else {
            ApplicationClass.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // Once the ad closes, the listener and the shared ad fields on
                    // ApplicationClass are cleared and LoadAds starts a fresh load, so a later tap
                    // can show a new ad.
                    ApplicationClass.getInstance().mInterstitialAd.setAdListener(null);

                    ApplicationClass.getInstance().mInterstitialAd = null;
                    ApplicationClass.getInstance().ins_adRequest = null;
                    ApplicationClass.getInstance().LoadAds();
                    nextActivity(view);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    nextActivity(view);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }
    }

    /**
     * Only the call-block id is handled; any other view id falls to default and nothing happens.
     */
    private void nextActivity(View view) {
        switch (view.getId()) {

            case R.id.layout_call_block:
                // When this returns false a CALL_PHONE request is pending, and CallBlockActivity
                // is opened from onRequestPermissionsResult under code 8 instead.
                if (checkAndRequestPermissionsForCallBlock(INCOMING_CALL_BLOCK_PERMITIONS)) {
                    startActivity(new Intent(SettingActivity.this, CallBlockActivity.class));
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
                break;

            default:
                break;
        }
    }

    /**
     * On Android O (API 26) and later four permissions are required, and below it only contacts
     * read and storage write. Example: on API 24 with contacts granted and storage denied, it
     * returns false and requests both permissions again under for_what, including the one already
     * granted.
     */
    private boolean checkAndRequestPermissionsFor(int for_what) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e("TAG", "checkAndRequestPermissionsFor: oreo");

            int contacts = ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.READ_CONTACTS);
            int contactsWrite = ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.WRITE_CONTACTS);
            int write = ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int audio = ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.RECORD_AUDIO);

            if (contacts == PackageManager.PERMISSION_GRANTED
                    && contactsWrite == PackageManager.PERMISSION_GRANTED
                    && write == PackageManager.PERMISSION_GRANTED
                    && audio == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            ActivityCompat.requestPermissions(SettingActivity.this, new String[]{Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO}, for_what);
            return false;

        } else {
            Log.e("TAG", "checkAndRequestPermissionsFor: not oreo");

            int contacts = ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.READ_CONTACTS);
            int write = ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (contacts == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            ActivityCompat.requestPermissions(SettingActivity.this, new String[]{Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, for_what);
            return false;
        }
    }

    /**
     * Checks only CALL_PHONE: returns true if granted, otherwise sends one request under for_what
     * and returns false.
     */
    private boolean checkAndRequestPermissionsForCallBlock(int for_what) {
        Log.e("TAG", "checkAndRequestPermissionsFor: not oreo");
        int permission = ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.CALL_PHONE);
        if (permission != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(SettingActivity.this, new String[]{Manifest.permission.CALL_PHONE}, for_what);
        else
            return true;

        return false;
    }


    /**
     * Ad visibility is checked again each time the screen comes back, so a change in
     * Share.isNeedToAdShow's answer shows up after returning from another screen or from the
     * billing flow.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (Share.isNeedToAdShow(SettingActivity.this)) {
            adView.setVisibility(View.VISIBLE);
            iv_remove_ad.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
            iv_remove_ad.setVisibility(View.GONE);
        }
    }


    private int PERMISSION_CODE = 123;
    private List<String> listPermissionsNeeded = new ArrayList<>();


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Android delivers empty arrays when a permission request is interrupted, and then nothing
        // is opened or asked.
        if (permissions.length == 0) {
            return;
        }
        boolean allPermissionsGranted = true;
        // Any single refusal clears the flag. An empty grantResults with a non-empty permissions
        // array counts as all granted, because the loop never runs.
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

                // A rationale flag means a plain denial, which can still be asked again: the
                // recording permissions are asked once more under RECORDCAllS. No rationale plus
                // not granted is counted as a "never ask again" denial and leads to the settings
                // dialog below.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                    Log.e("TAG", "onRequestPermissionsResult:===> permition denied " + permission);
                    //denied
                   if (requestCode == INCOMING_CALL_PERMITIONS) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ActivityCompat.requestPermissions(SettingActivity.this, permissions, RECORDCAllS);
                        } else {
                            ActivityCompat.requestPermissions(SettingActivity.this, permissions, RECORDCAllS);
                        }
                    }
                } else {
                    // Without a rationale, a permission may be refused for good or already
                    // granted, so it is checked again to tell the two apart.
                    if (ActivityCompat.checkSelfPermission(SettingActivity.this, permission) == PackageManager.PERMISSION_GRANTED) {
                        //allowed
                        Log.e("allowed", permission);
                        Log.e("TAG", "onRequestPermissionsResult:permition allowed " + permission);
                    } else {
                        //set to never ask again
                        Log.e("set to never ask again", permission);
                        Log.e("TAG", "onRequestPermissionsResult:set to never ask again " + permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }
            if (somePermissionsForeverDenied) {

                Log.e("TAG", "onRequestPermissionsResult: somePermissionsForeverDenied " + somePermissionsForeverDenied);
                // Builds a readable list of the still-missing permissions for the dialog, for
                // example "contacts, storage ". Unknown request codes leave the list empty.
                String permission = "";
                // The list comes from the current state, not the request, so on an older device
                // the recording codes can also list write contacts and recording audio. Example:
                // code 1 with only storage missing gives "storage " and the message "Please allow
                // permission for storage .".
                switch (requestCode) {
                    case INCOMING_CALL_PERMITIONS:
                    case RECORDCAllS:
                        if (ContextCompat.checkSelfPermission(SettingActivity.this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                            permission = permission + "contacts, ";

                        if (ContextCompat.checkSelfPermission(SettingActivity.this, android.Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                            permission = permission + "write contacts, ";

                        if (ContextCompat.checkSelfPermission(SettingActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            permission = permission + "storage ";

                        if (ContextCompat.checkSelfPermission(SettingActivity.this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                            permission = permission + "recording audio ";

                        break;


                    case INCOMING_CALL_BLOCK_PERMITIONS:
                        if (ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            permission = permission + "Call Block ";
                        }
                        break;


                    default:
                        break;
                }

                // The button labels are swapped against their roles: the positive "Cancel" does
                // nothing, and the negative "Ok" opens this app's details page in system settings.
                // The dialog cannot be cancelled any other way.
                new AlertDialog.Builder(this)
                        .setTitle("Permissions Required")
                        .setMessage("Please allow permission for " + permission + ".")
                        .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", SettingActivity.this.getPackageName(), null));
                                // NEW_TASK lets the settings page open as its own task apart from
                                // this screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                SettingActivity.this.startActivity(intent);
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();

            }
        } else {
            // Grants for the recording codes open RecordingActivity, and a grant for the
            // call-block code opens CallBlockActivity, as a tap on the row would.
            switch (requestCode) {

                // Codes 1 and 5 both lead to recording, so a grant on the second ask also opens
                // the screen.
                case INCOMING_CALL_PERMITIONS:
                case RECORDCAllS:
                    Intent intent = new Intent(SettingActivity.this, RecordingActivity.class);
                    startActivity(intent);
                    break;

                case INCOMING_CALL_BLOCK_PERMITIONS:
                    startActivity(new Intent(SettingActivity.this, CallBlockActivity.class));
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    break;

                default:
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Runs after the billing library reports a completed purchase. It stores is_ads_removed as
     * true so later Share checks can see it, hides the banner, and confirms with an alert. The
     * remove-ads icon is not hidden here.
     */
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
        Log.e("onProductPurchased", "Purchased");
        SharedPrefs.savePref(SettingActivity.this, "is_ads_removed", true);
        removeAds();
        Share.showAlert(SettingActivity.this, getString(R.string.app_name), getString(R.string.remove_ads_msg));
    }

    private void removeAds() {
        // Looks the banner up again by id; it is the same view held in the adView field.
        SettingActivity.this.findViewById(R.id.adView).setVisibility(View.GONE);
    }


    /**
     * Restored purchases, billing errors and initialization need no handling here, so a billing
     * error shows the user nothing.
     */
    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }
}
