// Stand-in for android.support.multidex.MultiDexApplication: a plain Application (no multidex needed here).
package android.support.multidex;

import android.app.Application;

/**
 * Makes no MultiDex.install call, unlike the library.
 */
public class MultiDexApplication extends Application {
}
