// Stand-in for android.support.v4.app.Fragment: the framework Fragment, hosted through getFragmentManager().
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
