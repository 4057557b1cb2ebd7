package com.dalvodex.name.dialer.announcer.flash.alerts.model;

/**
 * An app in the app centre: name, icon URL and store link.
 */
public class SubCatModel {

    private String name;
    /**
     * icon and app_link are kept as plain strings; nothing here checks their form.
     */
    private String icon;
    private String app_link;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getApp_link() {
        return app_link;
    }
}
