package android.app.wallpaper;

/**
 * Stand-in for an Android 16 class that Robolectric 4.18.1's WallpaperManager shadow names in its
 * method signatures; SDK 35, which the tests run on, lacks it, and WallpaperManager would not load.
 */
public final class WallpaperDescription {
}
