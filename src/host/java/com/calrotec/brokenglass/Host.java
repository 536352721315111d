/*
 * Runs one of the app's screens under Robolectric, away from a device, and reports what it shows.
 * main hands Host itself to JUnit, so start runs inside the test runner with the phone-sized xhdpi
 * qualifiers and native graphics set on the class. start builds the chosen activity and lets
 * posted main-thread work catch up. It then walks the window's view tree to print list contents
 * and draws the same tree into a PNG.
 */
package com.calrotec.brokenglass;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app under Robolectric: starts the screen named by -Dscreen
 * (the Dashboard by default) on a phone-sized display, prints its title and what it lists, and
 * writes a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when every test passed and 1 otherwise, so a calling script can
        // check it; failure traces go to stderr first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "Dashboard");
        // The -Dscreen value must be a simple class name in this package that extends Activity;
        // forName throws ClassNotFoundException for an unknown name, and asSubclass throws
        // ClassCastException for a non-activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName("com.calrotec.brokenglass." + screen).asSubclass(Activity.class)).setup().get();
        // Twenty rounds of 50 ms, about one second, give background work such as image decoding
        // time to post its results, and each idle runs whatever the main looper has queued, so
        // those results reach the views before the dump and the screenshot.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Title: " + activity.getTitle());
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist under the working directory, since
        // FileOutputStream does not create it.
        File png = new File("target", screen + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /**
     * ListView and RecyclerView are checked before ViewGroup because both are ViewGroups; lists
     * print every adapter item, grids print only their item count, other groups recurse into each
     * child, and leaf views print nothing.
     */
    private static void print(View view) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println("  " + list.getItemAtPosition(i));
            }
        } else if (view instanceof RecyclerView) {
            System.out.println("  grid of " + ((RecyclerView) view).getAdapter().getItemCount() + " photos");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
