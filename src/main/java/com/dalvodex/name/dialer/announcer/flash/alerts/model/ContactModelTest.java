/*
 * A plain holder for one contact's id, image, name and number, all kept as strings. Matching
 * getters and setters expose them with no checks or defaults, so a field that was never set reads
 * as null.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.model;

public class ContactModelTest {

    private String id;
    /**
     * The image is held as a String, not as a bitmap or URI object.
     */
    private String ContactImage;
    private String ContactName;
    private String ContactNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContactImage() {
        return ContactImage;
    }

    public void setContactImage(String contactImage) {
        ContactImage = contactImage;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setContactNumber(String contactNumber) {
        ContactNumber = contactNumber;
    }




}
