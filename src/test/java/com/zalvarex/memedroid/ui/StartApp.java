/*
 * Launches the app's loading screen under Robolectric with native graphics. It then builds each
 * activity that a screen starts, from its intent, until none is pending. The last screen's
 * visible, non-empty texts are printed depth-first, and its decor view is drawn into an ARGB_8888
 * bitmap saved as a PNG under target. It asserts nothing; its output is the console text and the
 * image.
 */
package com.zalvarex.memedroid.ui;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Intent;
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

import com.zalvarex.memedroid.TestServer;

/**
 * The README's start: launches the app's launcher under Robolectric against the image-board
 * stand-in, follows the screens it opens, prints the texts of the last one and writes a PNG of it
 * to target/start-screen.png. Run with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("image-board stand-in: " + TestServer.get().baseUrl());
        Activity shown = Robolectric.buildActivity(LoadingScreenUI.class).setup().get();
        Intent next;
        // Each call takes one intent off the queue. A screen that starts another during setup
        // keeps the loop going, and the loop ends when the queue is empty.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            final Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(screen, next).setup().get();
            TestServer.waitFor(() -> true);
        }
        final View root = shown.getWindow().getDecorView();
        System.out.println("screen: " + shown.getClass().getSimpleName());
        printTexts(root);
        // Native graphics mode makes the drawing produce real pixels. The size comes from the
        // laid-out decor view, and createBitmap throws if either size is zero.
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        final File png = new File("target", "start-screen.png");
        // Creates target if it is missing; if that fails, opening the stream below throws.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static void printTexts(final View view) {
        // Prints only views that are shown and hold text; children are visited in index order,
        // depth-first.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
