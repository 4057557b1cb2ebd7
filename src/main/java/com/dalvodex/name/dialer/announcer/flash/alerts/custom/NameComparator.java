/*
 * Orders ApplicationModel items by their app names using String.compareTo, so the order is
 * lexicographic and case-sensitive.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.custom;

import com.dalvodex.name.dialer.announcer.flash.alerts.model.ApplicationModel;

import java.util.Comparator;

public class NameComparator implements Comparator<ApplicationModel> {
    @Override
    public int compare(ApplicationModel left, ApplicationModel right) {
        return left.getApp_name().compareTo(right.getApp_name());
    }
}
