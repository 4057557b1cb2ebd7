/*
 * Sets up process-wide state when the app starts. It stores itself as a static singleton, starts
 * OneSignal push with a handler for opened notifications, and begins loading one interstitial ad.
 * Screens reach it through getInstance() and call isLoaded() or requestNewInterstitial(). Both of
 * those check Share.isNeedToAdShow first, so when it returns false no ad is shown. An opened
 * notification that carries a launch URL is sent to whatever app can view that URL.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.dalvodex.name.dialer.announcer.flash.alerts.common.Share;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public class ApplicationClass extends MultiDexApplication {
    /**
     * Set in onCreate and returned by getInstance(); it is null until the Application's onCreate
     * has run.
     */
    private static ApplicationClass singleton;
    /**
     * Created by LoadAds(); if LoadAds throws before assigning it, it stays null.
     */
    public InterstitialAd mInterstitialAd;
    public AdRequest ins_adRequest;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance() already returns this instance while the later setup
        // steps run.
        singleton = this;
        // Replaces the VM-wide StrictMode policy with one built from an empty builder, which
        // enables no detections.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


        // Registers the handler below for notification taps, and lets the SDK prompt for location
        // on its own.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                .autoPromptLocation(true)
                .init();




        // Loads the ad only once, at startup; requestNewInterstitial and isLoaded only use the ad
        // this call prepared.
        LoadAds();


    }


    /**
     * Builds a new InterstitialAd for the ad unit id from string resources and starts an
     * asynchronous load with a request that lists test device ids. Any exception is swallowed, so
     * callers get no signal that setup failed.
     */
    public void LoadAds() {
        try {

            Log.e("HairColorApplication", "LoadAds Called");

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));

            ins_adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("E1691DF07D2BAA3BBC446A05C0D3C382")
                    .addTestDevice("41C7500B51539A9F5CB0AD3B3A41AD16")
                    .addTestDevice("646FBA6DCE0A2D59552E7E72610DE593")
                    .addTestDevice("51DA1E0EF04EE367C6F04190042028AC")
                    .addTestDevice("F9701196F3115D65D5AFA961BDCE26EE")
                    .addTestDevice("FB18274CE95D76AD79CBA10F7B5EB865")
                    .addTestDevice("DA56B91EA3FE633E629FC72947269D6C")
                    .addTestDevice("A7AECF43063412B5CCA58A5432CBB0FA")
                    .addTestDevice("786649AFBC9C50DABDBB1EF6A20E9DAA")
                    .addTestDevice("2933DBE94C1A1995A585E3CFD633477E")
                    .addTestDevice("A359B2FA4882EE48CF647EB30D26E2D3")
                    .addTestDevice("BE141496BC4055E2E7FB626069B35953")
                    .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                    .addTestDevice("BBC106D11EEBE0A936D497469F085C62")
                    .addTestDevice("E5C66857DC9A61C466D570475B2E8A23")
                    .addTestDevice("399E196F9A4DF7D3C04C6B894470453E")
                    .addTestDevice("AC17DF86093EDE2F327F3061ED385AEF")
                    .addTestDevice("8681FBA75C1D70011FED35F833588AAA")
                    .addTestDevice("CF1C7A56F28447E37333F91589A9E56A")
                    .addTestDevice("517048997101BE4535828AC2360582C2")
                    .addTestDevice("8B3A16A31B8D393817AD36D20B3EE170")
                    .addTestDevice("08D163B23DF97F47322410A437FB763F")
                    .addTestDevice("F73FBEC01993C68054007761F556A05E")
                    .addTestDevice("CE4BF08FF7DD10A9C36F2F98AC55C13F")
                    .addTestDevice("BBC106D11EEBE0A936D497469F085C62")
                    .addTestDevice("DDC422D88ACF61BD81E9295F24402181")
                    .addTestDevice("B06AFB9BDE24C387721D9143CC3ECEF3")
                    .addTestDevice("E1691DF07D2BAA3BBC446A05C0D3C382")
                    .addTestDevice("BD56CFD86BF12972C9E8AA79DB765FC1")
                    .addTestDevice("F64D2CABD0547D79016F6D74303D8F81")
                    .addTestDevice("FA94B3FE8A68CA4DD4EC8DAD3A4733AE")
                    .build();

            mInterstitialAd.loadAd(ins_adRequest);


        } catch (Exception e) {

        }

    }


    /**
     * Shows the preloaded interstitial only when Share.isNeedToAdShow allows ads and the ad has
     * finished loading, and returns true only in that case. Otherwise, including on any exception,
     * it shows nothing and returns false.
     */
    public boolean requestNewInterstitial() {
        boolean check = false;
        if (Share.isNeedToAdShow(getApplicationContext())) {
            try {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    check = true;
                }


            } catch (Exception e) {

            }
        }
        return check;
    }

    // Reports true when no ad needs to be shown
    public boolean isLoaded() {
        // Trace: ads not needed gives true; ads needed and ad loaded gives true; ads needed but
        // not loaded gives false. An exception thrown before check is cleared, as when
        // mInterstitialAd is null, leaves the result true.
        boolean check = true;
        if (Share.isNeedToAdShow(getApplicationContext())) {
            try {
                if (mInterstitialAd.isLoaded() && mInterstitialAd != null) {
                    return check;
                }
                check = false;
            } catch (Exception e) {

            }
        }
        return check;
    }


    public static ApplicationClass getInstance() {
        return singleton;
    }


    /**
     * Acts only on payloads that have a launch URL; otherwise the tap does nothing here.
     */
    public class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            String launchURL = result.notification.payload.launchURL;
            String icon = result.notification.payload.smallIcon;

            Log.e("launchURL", "0------->" + launchURL);

            if (launchURL != null) {
                Log.d("", "Launch URL: " + launchURL);
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(launchURL));
                    // NEW_TASK is required because startActivity is called from an Application
                    // context rather than from an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles the link, so the app's own start screen opens
                    // instead.
                    Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                }

            }

        }
    }

}
