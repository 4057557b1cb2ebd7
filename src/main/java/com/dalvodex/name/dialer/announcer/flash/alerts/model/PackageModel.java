package com.dalvodex.name.dialer.announcer.flash.alerts.model;

/**
 * A package name selected for flash alerts; kept as JSON in SharedPrefs.All_APPS.
 */
public class PackageModel {

    /**
     * The only field written into the All_APPS JSON.
     */
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
