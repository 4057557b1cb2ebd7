/*
 * A mutable name-and-number pair; both fields stay null until their setters are called, and
 * nothing checks the number's format.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.model;

/**
 * A contact's name and number.
 */
public class ContactModel {

    private String name;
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
