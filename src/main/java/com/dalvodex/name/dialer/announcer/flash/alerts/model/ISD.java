package com.dalvodex.name.dialer.announcer.flash.alerts.model;

/**
 * A country's dialling code and name.
 */
public class ISD {

    /**
     * No setters; both stay null unless set reflectively.
     */
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
