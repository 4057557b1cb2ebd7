/*
 * Holds permission names as string constants: one permission scoped to this app's package and the
 * platform's CALL_PRIVILEGED.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalvodex.name.dialer.announcer.flash.alerts.permission.C2D_MESSAGE";
        public static final String CALL_PRIVILEGED = "android.permission.CALL_PRIVILEGED";
    }
}
