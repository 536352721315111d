/*
 * Covers the wallpaper entry of a gallery's long-press menu, once per gallery. With storage
 * permission, the photo is copied under Pictures, registered with the media store and offered to a
 * "set as" chooser. When no app takes the chooser, the wallpaper is set directly with one success
 * toast. Without permission, a request or, after a refusal, a rationale dialog comes first, and
 * only a grant goes on with the pending photo.
 */
package com.calrotec.brokenglass;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class WallpaperTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Screens.galleries();
    }

    private final String gallery;
    private Application app;

    public WallpaperTest(String gallery) {
        this.gallery = gallery;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private File copy(String name) {
        // The place where the wallpaper copy is expected: a folder under the public Pictures
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "BROKEN GLASS WALLPAPER/" + name);
    }

    private byte[] photo(int index) throws Exception {
        // Index i is grid position i, whose file is photo(i + 1).jpg, so index 1 is photo2.jpg.
        return app.getAssets().open(Screens.folder(gallery) + "photo" + (index + 1) + ".jpg").readAllBytes();
    }

    /** The "set as" chooser started last, checked, and the ATTACH_DATA intent it wraps. */
    private Intent attachChooser() {
        // Consumes the next started intent, which must be a new-task chooser wrapping an
        // ATTACH_DATA intent for any image type.
        Intent chooser = Screens.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        return attach;
    }

    @Test
    public void grantedSetAsWallpaperCopiesThePhotoAndOffersItToSetAs() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Activity screen = Screens.start(gallery);
        Screens.longPressAndPick(screen, 1, R.string.photo_context_menu_wallpaper);

        assertArrayEquals(photo(1), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        Uri inserted = attachChooser().getData();
        // The first insert into the media store must record the copy's absolute path in _data.
        assertEquals(copy("wallpaper.jpg").getAbsolutePath(),
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().get("_data"));
        // Only the trailing /id is stripped before comparing, so any row id the insert returned is
        // accepted.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), inserted.toString().replaceAll("/\\d+$", ""));

        // the next time the copy takes a new name, and a row the media store has already is found
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList("_id"));
        row.setResults(new Object[][]{{7}});
        // Any query on the images URI now returns this single row, so the chooser must carry id 7
        // appended to that URI.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Screens.longPressAndPick(screen, 2, R.string.photo_context_menu_wallpaper);
        assertArrayEquals(photo(2), Files.readAllBytes(copy("wallpaper1.jpg").toPath()));
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), attachChooser().getData());
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetDirectlyAndReportedOnce() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that no registered activity handles, modelling a device where no app answers the
        // chooser.
        shadowOf(app).checkActivities(true);
        Activity screen = Screens.start(gallery);
        // A wallpaper change before the app has set one must show no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        Screens.longPressAndPick(screen, 0, R.string.photo_context_menu_wallpaper);
        // The photo must have been set as the system wallpaper bitmap.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two change broadcasts after setting the wallpaper must yield exactly one toast, so the
        // success message is shown once and not on every broadcast.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPermissionTheRequestGoesOutAndOnlyAGrantSetsThePendingPhoto() throws Exception {
        Activity screen = Screens.start(gallery);
        Screens.longPressAndPick(screen, 2, R.string.photo_context_menu_wallpaper);
        // The request must go out with request code 2, for the storage permission alone.
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{STORAGE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Drops the intent of the permission screen that the request starts, so later nextStarted
        // calls see only what the app itself starts.
        Screens.nextStarted(); // the system's permission screen

        // A denial, and then an empty result array such as a cancelled request gives, must both
        // start nothing.
        screen.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        screen.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[0]);
        assertNull(Screens.nextStarted());

        shadowOf(app).grantPermissions(STORAGE);
        // Only after the grant does the photo picked before the request, position 2, get copied
        // and offered to the chooser.
        screen.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(photo(2), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        attachChooser();
    }

    @Test
    public void afterARefusalTheRationaleShowsAndOnlyItsPositiveButtonAsks() throws Exception {
        // Makes the rationale check answer true, as it does after an earlier refusal.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Activity screen = Screens.start(gallery);
        Screens.longPressAndPick(screen, 0, R.string.photo_context_menu_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(screen).getLastRequestedPermission());

        // The negative button must dismiss the dialog without asking for the permission.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getLastRequestedPermission());
        // Clicking a button dismissed the dialog, so it is shown again before the positive button
        // is tried.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the positive button sends the request, again with code 2.
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
    }
}
