package com.calrotec.brokenglass;

import android.app.Activity;
import android.content.Intent;

/**
 * How the galleries hand a photo on to be set as wallpaper.
 */
final class PermissionHelper {

    private PermissionHelper() {
    }

    /** Photos go to the "set as" chooser (ACTION_ATTACH_DATA). */
    static boolean supportsAttachData() {
        return true;
    }

    /**
     * The app has no fallback of its own when no app takes the "set as" chooser, so the
     * galleries set the wallpaper themselves.
     */
    static boolean hasWallpaperFallback() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    static void showWallpaperFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
