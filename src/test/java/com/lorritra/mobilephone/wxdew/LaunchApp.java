/*
 * Starts whatever activity the manifest marks as launcher, waits for its first load, then reports
 * what it shows: the visible texts in view-tree order, any toast, and a 480x800 PNG drawn from the
 * window's root view. NATIVE graphics mode makes Canvas draw real pixels, which the screenshot
 * needs.
 */
package com.lorritra.mobilephone.wxdew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): launches the manifest's launcher activity against the backend stand-in, lets
 * its first requests finish, prints the texts on screen and saves target/start.png.
 * Not a test: run it with mvn test -Dtest=LaunchApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTest {

    @Test
    public void launch() throws Exception {
        // The launch intent is looked up by the app's package, taken from BuildConfig, and reused
        // both to pick the class and to start it with the intent's extras.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.class.getPackage().getName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Stops on either outcome: a non-empty loading_data value or any toast.
        waitUntil(() -> !MyApp.shared.getValueByKey("loading_data").isEmpty()
                || ShadowToast.getTextOfLatestToast() != null);
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Started " + activity.getClass().getSimpleName() + "; on screen:" + texts);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The decor view is measured and laid out by hand at exactly the bitmap's size, so the
        // drawing fills the 480x800 image.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void collectTexts(View v, StringBuilder texts) {
        // An invisible or gone view ends the walk for its whole subtree, so texts of hidden
        // children are never printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews, including empty buttons and edit fields, are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
