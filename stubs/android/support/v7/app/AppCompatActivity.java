// Stand-in for android.support.v7.app.AppCompatActivity: the framework Activity.
package android.support.v7.app;

import android.app.Activity;
import android.view.View;

public class AppCompatActivity extends Activity {
    // The support library's findViewById carries no @Nullable, which Kotlin callers rely on.
    @Override
    @android.support.annotation.NonNull
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }
}
