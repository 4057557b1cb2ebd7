package com.dalvodex.name.dialer.announcer.flash.alerts.model;

/**
 * An ad entry of the app centre; Share only keeps lists of them and nothing reads their fields.
 */
public class AdModel {
}
