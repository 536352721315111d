/*
 * Test helpers shared by the parameterized tests. The gallery names give each test one run per
 * gallery, and start drives an activity through Robolectric's setup lifecycle. nextStarted pops
 * the intents that screens started, while cell and longPressAndPick reach into a gallery's grid as
 * a user would.
 */
package com.calrotec.brokenglass;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app's screens and acts on them as a user would. */
final class Screens {

    /** The galleries in the Dashboard's order. */
    static final List<String> GALLERIES = Arrays.asList("Gallery110943", "Gallery110947", "Gallery110948", "Gallery110950");

    /**
     * Wraps each name in a one-element array, the row shape that
     * ParameterizedRobolectricTestRunner passes to a test's constructor.
     */
    static List<Object[]> galleries() {
        return GALLERIES.stream().map(name -> new Object[]{name}).collect(Collectors.toList());
    }

    private Screens() {
    }

    static Class<? extends Activity> screen(String name) throws ClassNotFoundException {
        return Class.forName("com.calrotec.brokenglass." + name).asSubclass(Activity.class);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Activity start(String name) throws ClassNotFoundException {
        return start(screen(name), new Intent());
    }

    /** The asset folder that holds a gallery's photos and thumbnails. */
    static String folder(String gallery) {
        // "Gallery110943" gives "Gallery110943/gallery_691967_675698_110943/", the same folder
        // that the matching content screen reads.
        return gallery + "/gallery_691967_675698_" + gallery.substring("Gallery".length()) + "/";
    }

    static int resource(Activity activity, String name, String type) {
        // Looks the resource up by name; an unknown name gives 0, which getString and
        // getStringArray then reject by throwing.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    static Intent nextStarted() {
        // Removes and returns the oldest recorded start, or null when none is left, so each call
        // consumes one intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 100 rounds of 20 ms, about two seconds. Each round sleeps so the decoder
        // thread can post, then idles the main looper to run what it posted.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static View cell(Activity gallery, int position) {
        RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        // A position whose cell is not laid out has no view holder, and the call then fails with a
        // NullPointerException.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the cell and picks the menu entry with the given title. */
    static void longPressAndPick(Activity gallery, int position, int titleId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        // Builds the menu the cell's long press would show, then calls the activity's handler
        // directly with the entry whose title matches.
        cell(gallery, position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().equals(gallery.getString(titleId))) {
                gallery.onContextItemSelected(item);
                return;
            }
        }
        throw new AssertionError("no menu entry " + gallery.getString(titleId));
    }
}
