/*
 * A plain holder that RecorderService fills at the start of a recording and hands to
 * DatabaseManager.addCallDetails when the service stops.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.common;

/**
 * One row of the callRecord table.
 */
public class CallDetails {

    /**
     * Seconds since the epoch at recording start; RecorderService also uses it as the recording's
     * file name.
     */
    private int serial;
    private String num;
    private String time;
    private String date;

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
