/*
 * For each gallery, sharing cell 1 must start a titled chooser around an image/jpeg SEND whose
 * stream URI points through FileAssetProvider at photo2.jpg. Reading that URI back through the
 * ContentResolver must give the asset's type and its exact bytes.
 */
package com.calrotec.brokenglass;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.io.InputStream;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShareTest {

    /**
     * The provider's authority followed by a slash; appending an asset path gives a URI that
     * FileAssetProvider serves.
     */
    static final String PROVIDER = "content://com.calrotec.brokenglass.provider.FileAssetProvider/";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Screens.galleries();
    }

    private final String gallery;

    public ShareTest(String gallery) {
        this.gallery = gallery;
    }

    @Test
    public void shareSendsThePhotoThatTheReceiverReadsThroughTheProvider() throws Exception {
        Activity screen = Screens.start(gallery);
        Screens.longPressAndPick(screen, 1, R.string.photo_context_menu_share);

        Intent chooser = Screens.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(screen.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // Cell 1 maps to photo2.jpg because the photo files are numbered from 1.
        String asset = Screens.folder(gallery) + "photo2.jpg";
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(PROVIDER + asset), stream);

        // The round trip runs the provider's getType and openAssetFile, as a receiving app would.
        ContentResolver resolver = screen.getContentResolver();
        assertEquals("image/jpeg", resolver.getType(stream));
        try (InputStream in = resolver.openInputStream(stream)) {
            assertArrayEquals(screen.getAssets().open(asset).readAllBytes(), in.readAllBytes());
        }
    }
}
