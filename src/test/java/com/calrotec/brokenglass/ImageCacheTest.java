/*
 * Checks that a load which finishes after its view was rebound to another asset leaves that view
 * untouched, with no image and its new tag.
 */
package com.calrotec.brokenglass;

import android.app.Application;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    private static final String FOLDER = "Gallery110943/gallery_691967_675698_110943/";

    @Test
    public void aViewReboundBeforeItsLoadEndsKeepsItsNewImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageCache cache = ImageCache.getInstance(app);
        String first = FOLDER + "photo1_thumb.jpg";
        ImageView view = new ImageView(app);
        view.setTag(first);
        assertNull(cache.loadDrawable(first, new ImageLoadCallback(view, first)));
        view.setTag(FOLDER + "photo3_thumb.jpg");

        ImageView other = new ImageView(app);
        other.setTag(first);
        // The cache is still empty, so a second decode of the same asset starts. The single
        // decoder thread runs it after the first, so by the time other has its image, the first
        // callback has already run and skipped view.
        cache.loadDrawable(first, new ImageLoadCallback(other, first));
        Screens.idleUntil(() -> other.getDrawable() != null);
        assertNull(view.getDrawable());
        assertEquals(FOLDER + "photo3_thumb.jpg", view.getTag());
    }
}
