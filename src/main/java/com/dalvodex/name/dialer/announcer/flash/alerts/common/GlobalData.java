package com.dalvodex.name.dialer.announcer.flash.alerts.common;

import android.app.Activity;

import com.dalvodex.name.dialer.announcer.flash.alerts.model.CategoryModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Process-wide app-centre data and native-ad fields, and the banner loader.
 */
public class GlobalData {

    /**
     * Static and shared by every screen; contents are lost when the process ends.
     */
    public static ArrayList<CategoryModel> al_app_center_data = new ArrayList<>();
    public static ArrayList<CategoryModel> al_app_center_home_data = new ArrayList<>();

    public static String ntv_img = "";
    public static String ntv_inglink = "";
    /**
     * Starts false each process; nothing here resets it.
     */
    public static boolean is_button_click = false;

    /**
     * Both start at 0 until some caller sets them.
     */
    public static int position;
    public static int selected_tab;

    /**
     * Loads a banner only when ads are on; a null view is skipped.
     */
    public static void loadAdsBanner(Activity activity, AdView adView) {
        if (adView != null && Share.isNeedToAdShow(activity)) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
