/*
 * A mutable holder whose fields start null and are filled one by one through the setters.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app: label, package name and icon.
 */
public class ApplicationModel {

    private String app_name;
    private String package_name;
    /**
     * Holds a Drawable object rather than a resource id, so the icon itself stays in memory with
     * the model.
     */
    private Drawable app_icon;

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public Drawable getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(Drawable app_icon) {
        this.app_icon = app_icon;
    }
}
