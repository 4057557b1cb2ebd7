package com.dalvodex.name.dialer.announcer.flash.alerts.model;

/**
 * A contact row: contact id, name, number and photo URI (all start as null).
 */
public class ContactListModel {

    /**
     * All strings, so Gson stores them as JSON strings in TinyDB lists.
     */
    private String id;
    private String name;
    private String number;
    private String photo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
