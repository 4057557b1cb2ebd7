// Stand-in for the ChronometerPersist library: a Chronometer whose start time is kept in SharedPreferences.
package library.minimize.com.chronometerpersist;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;

public class ChronometerPersist {
    private final Chronometer chronometer;
    private final SharedPreferences preferences;
    private final String keyBase;

    private ChronometerPersist(Chronometer chronometer, SharedPreferences preferences) {
        this.chronometer = chronometer;
        this.preferences = preferences;
        this.keyBase = "TimeBase" + chronometer.getId();
        // The kept base belongs to the screen's call: it outlives a recreated screen but is
        // dropped when the screen finishes, so the next call's timer starts from zero.
        chronometer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (v.getContext() instanceof Activity && ((Activity) v.getContext()).isFinishing()) {
                    ChronometerPersist.this.preferences.edit().remove(keyBase).apply();
                }
            }
        });
    }

    public static ChronometerPersist getInstance(Chronometer chronometer, SharedPreferences preferences) {
        return new ChronometerPersist(chronometer, preferences);
    }

    /** Starts counting from the kept base, or from now (kept for later) if there is none. */
    public void startChronometer() {
        long base = preferences.getLong(keyBase, 0);
        if (base == 0) {
            base = SystemClock.elapsedRealtime();
            preferences.edit().putLong(keyBase, base).apply();
        }
        chronometer.setBase(base);
        chronometer.start();
    }
}
