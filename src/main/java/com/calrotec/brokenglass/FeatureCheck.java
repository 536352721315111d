package com.calrotec.brokenglass;

/**
 * The app's switches for optional photo actions.
 */
final class FeatureCheck {

    /** Off: the galleries offer "Set as wallpaper". */
    private static final boolean WALLPAPER_DISABLED = false;

    private FeatureCheck() {
    }

    static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }
}
