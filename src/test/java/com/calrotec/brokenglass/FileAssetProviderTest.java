/*
 * Checks that opening a provider URI for an asset that does not exist, through the app's own
 * ContentResolver, reaches the caller as FileNotFoundException, so the provider's error mapping is
 * exercised end to end.
 */
package com.calrotec.brokenglass;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    @Test
    public void aUriNamingNoAssetFails() {
        assertThrows(FileNotFoundException.class, () -> RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(Uri.parse(ShareTest.PROVIDER + "Gallery110943/gallery_691967_675698_110943/missing.jpg")));
    }
}
