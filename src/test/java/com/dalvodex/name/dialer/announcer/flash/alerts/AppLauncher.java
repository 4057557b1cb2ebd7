/*
 * Launches the app's launcher activity under Robolectric with native graphics, then renders its
 * window at a fixed 1080x1920 size and walks the view tree. The single test looks the activity up
 * through the package manager instead of naming a class, so it starts whatever activity the
 * manifest declares for MAIN/LAUNCHER. print recurses depth-first and skips hidden subtrees, so
 * the output lists texts in on-screen tree order.
 */
package com.dalvodex.name.dialer.announcer.flash.alerts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start on the Robolectric host: resolves the manifest's MAIN/LAUNCHER activity as Android
 * does, launches it, draws its window into target/screen.png and prints the visible texts.
 * Run with: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The first match is used; an empty result makes get(0) throw before anything is built.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        // The launch intent keeps MAIN/LAUNCHER and adds the explicit class, so the activity
        // receives the same intent a home screen would send.
        Intent launch = new Intent(main).setClassName(context, found.get(0).activityInfo.name);
        // setup() runs create, start, post-create, resume and makes the activity visible, so the
        // window holds the inflated content before it is drawn.
        Activity activity = Robolectric.buildActivity(
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launch).setup().get();

        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 1080x1920 whatever its content asks for. Measure
        // and layout must both run before draw, or the views keep zero size and the bitmap stays
        // empty.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + found.get(0).activityInfo.name + ", screenshot in target/screen.png");
        print(root);
    }

    private static void print(View view) {
        // Returning here skips the whole subtree, so children of a hidden group are not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out so the output lists only labels that show something.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
