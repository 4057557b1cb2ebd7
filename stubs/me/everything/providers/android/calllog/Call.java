// Stand-in for everything-providers' Call: one row of the system call log.
package me.everything.providers.android.calllog;

public class Call {
    /** Names follow CallLog.Calls.TYPE values 1 to 6; anything else is UNKNOWN. */
    public enum CallType {
        INCOMING, OUTGOING, MISSED, VOICEMAIL, REJECTED, BLOCKED, UNKNOWN
    }

    public String number;
    public String name;
    public long callDate;
    public long duration;
    public CallType type;
}
