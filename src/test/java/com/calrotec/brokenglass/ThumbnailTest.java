/*
 * Runs once per gallery. One test loads a thumbnail straight through ImageCache, then checks that
 * the gallery grid reuses that very cached drawable and spaces its cells evenly. The other test
 * taps a cell, follows it into the photo screen and goes back up to the gallery.
 */
package com.calrotec.brokenglass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class ThumbnailTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Screens.galleries();
    }

    private final String gallery;

    public ThumbnailTest(String gallery) {
        this.gallery = gallery;
    }

    @Test
    public void thumbnailsArriveOnTheMainThreadThenComeFromTheCache() throws Exception {
        Activity dashboard = Screens.start(Dashboard.class, new Intent());
        String path = Screens.folder(gallery) + "photo2_thumb.jpg";
        ImageView view = new ImageView(dashboard);
        view.setTag(path);
        assertNull(ImageCache.getInstance(dashboard).loadDrawable(path, new ImageLoadCallback(view, path)));
        // Sleeps while the main looper has nothing queued, for up to 100 rounds of 20 ms, so the
        // loop ends once the decoder has posted its result.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        // The result is posted but not yet run, which shows that the image only reaches the view
        // when the main looper runs it.
        assertNull(view.getDrawable());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getTag());
        assertEquals(48, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        Activity screen = Screens.start(gallery);
        ImageView thumbnail = (ImageView) Screens.cell(screen, 1).findViewById(R.id.thumbnail);
        // Cell 1 shows photo2_thumb.jpg; a cache hit hands back the same instance, and the null
        // tag shows the cell was filled at once.
        assertSame(view.getDrawable(), thumbnail.getDrawable());
        assertNull(thumbnail.getTag());
        // The space between cells 0 and 1 must be positive and equal to the space between cells 1
        // and 2.
        int gap = Screens.cell(screen, 1).getLeft() - Screens.cell(screen, 0).getRight();
        assertTrue(gap > 0);
        assertEquals(gap, Screens.cell(screen, 2).getLeft() - Screens.cell(screen, 1).getRight());
    }

    @Test
    public void aTapOpensThatPhotoWithUpBackToTheGallery() throws Exception {
        Activity screen = Screens.start(gallery);
        Screens.cell(screen, 2).performClick();

        Intent intent = Screens.nextStarted();
        assertEquals(Screens.screen(gallery + "_Content").getName(), intent.getComponent().getClassName());
        // The tapped position travels as index_position, which the content screen uses to pick its
        // photo.
        assertEquals(2, intent.getIntExtra("index_position", -1));
        Activity content = Screens.start(Screens.screen(gallery + "_Content"), intent);
        assertEquals(screen.getTitle(), content.getActionBar().getTitle());
        ImageView photo = (ImageView) content.findViewById(R.id.photo);
        Screens.idleUntil(() -> photo.getDrawable() != null);
        // photo k of each gallery is 160 wide and 120 + 20 k high
        assertEquals(160, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());

        // Up from the photo screen must start its gallery, the one parent that the content screen
        // names.
        content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Screens.screen(gallery).getName(), Screens.nextStarted().getComponent().getClassName());
    }
}
