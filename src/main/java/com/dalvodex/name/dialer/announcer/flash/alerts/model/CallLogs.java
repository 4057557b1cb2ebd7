/*
 * A mutable holder for one call-log entry. Name, number, duration, type and time are kept as
 * display strings, and callDate is the only numeric field.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts.model;

/**
 * One call-log row; callDate is the call date in milliseconds, used for sorting.
 */
public class CallLogs {

    private String name;
    private String number;
    private String duration;
    private String type;
    private String time;
    /**
     * Held as a long because epoch milliseconds are far above the int maximum of 2,147,483,647 and
     * would overflow an int.
     */
    private long callDate;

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

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getCallDate() {
        return callDate;
    }

    public void setCallDate(long callDate) {
        this.callDate = callDate;
    }
}
