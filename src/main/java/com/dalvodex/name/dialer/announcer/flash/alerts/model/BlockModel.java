package com.dalvodex.name.dialer.announcer.flash.alerts.model;

/**
 * A blocked number and the name shown with it; stored as JSON in TinyDB.
 */
public class BlockModel {

    private String name;
    /**
     * Kept as the block screen saves it; typing 9876543210 stores "+919876543210".
     */
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
