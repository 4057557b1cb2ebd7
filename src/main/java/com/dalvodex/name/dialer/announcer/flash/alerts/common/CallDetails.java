package com.dalvodex.name.dialer.announcer.flash.alerts.common;

/**
 * One row of the callRecord table.
 */
public class CallDetails {

    private int serial;
    private String num;
    private String time1;
    private String date1;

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

    public String getTime1() {
        return time1;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }

    public String getDate1() {
        return date1;
    }

    public void setDate1(String date1) {
        this.date1 = date1;
    }
}
