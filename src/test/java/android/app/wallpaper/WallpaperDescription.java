package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this class of SDK 36 in its methods, and
 * android-all 35 lacks it, so WallpaperManager cannot load in tests without this empty one.
 */
public class WallpaperDescription {
}
