/*
 * Launches MainActivity under Robolectric on a fixed 360x640 dp xhdpi screen, lets queued
 * main-looper work run, then prints the window's visible text in view-tree order and tries to
 * render the window to a PNG. The printing walks the decor view depth-first, parents before
 * children. The PNG step is wrapped so that a drawing or file failure is only printed and never
 * fails the test.
 */
package com.belnoro.callrecorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as README says (mvn -B test -Dtest=StartApp): Robolectric creates App and
 * MainActivity from the manifest, the main looper runs past the splash delay, and the screen's
 * texts and buttons are printed; a PNG of it goes to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the paused main looper's clock by five seconds and runs each task that falls
        // due by then; anything posted with a longer delay is still pending when the tree is
        // printed.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        System.out.println("== The screen shows:");
        print(root);
        try {
            // createBitmap rejects a zero width or height, and the catch below turns that into a
            // printed message.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            new File("target/screenshots").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/screenshots/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== Saved target/screenshots/start.png");
        } catch (Throwable t) {
            System.out.println("== No PNG: " + t);
        }
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view instanceof Button ? "[button] " : "") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
