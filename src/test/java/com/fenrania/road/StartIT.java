/*
 * Launches the app as a device would and records what its first screen shows. The splash test's
 * launch helper returns the intent for the home screen, and the activity class it names is built
 * and set up. The main looper is drained, then the decor view is measured, laid out and drawn at a
 * fixed pixel size chosen by the orientation the screen requests. Its shown texts are printed and
 * the frame is saved as a PNG.
 */
package com.fenrania.road;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrania.road.ui.activity.SplashScreenActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, run by hand (README "Start"): launches the launcher under Robolectric, waits for the
 * home screen, prints its texts and writes target/start-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartIT {

    @Test
    public void start() throws Exception {
        // The home activity is chosen at run time, so its class is loaded from the component name
        // in the returned intent rather than fixed here.
        Intent home = SplashScreenActivityTest.launch();
        Class<? extends Activity> cls = Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, home).setup().get();
        // Draining the main looper runs work posted during setup before the screen is measured, so
        // the texts and layout reflect it.
        shadowOf(Looper.getMainLooper()).idle();

        // The screen asks for its orientation (the 横竖屏 switch); a device turns the display to it.
        boolean portrait = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Landscape is 1280 by 800 pixels and portrait swaps them; under the mdpi qualifier one dp
        // is one pixel, so landscape matches the configured w1280dp-h800dp.
        int width = portrait ? 800 : 1280;
        int height = portrait ? 1280 : 800;
        View decor = activity.getWindow().getDecorView();
        // EXACTLY specs pass this size down the view tree, so layout and drawing use the chosen
        // orientation's size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        System.out.println("Home screen: " + cls.getSimpleName() + (portrait ? ", portrait" : ", landscape"));
        printTexts(decor);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-home.png");
        // Creates target/ if needed; the result is ignored, and a real failure shows up as the
        // stream constructor throwing.
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closed in finally so the file handle is released even if compress throws.
            out.close();
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that prints each shown TextView with non-empty text, including subclasses
     * such as buttons and edit fields, prefixed by its resource entry name.
     */
    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible; returning before the
        // recursion skips the whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = "";
            if (view.getId() != View.NO_ID) {
                try {
                    // Ids with no resource entry, such as generated ones, make this throw; the
                    // prefix then stays empty.
                    id = view.getResources().getResourceEntryName(view.getId());
                } catch (Exception noName) {
                    // an id made at run time
                }
            }
            System.out.println("  " + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
