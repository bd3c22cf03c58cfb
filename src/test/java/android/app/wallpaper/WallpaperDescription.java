package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its method signatures;
 * the SDK 35 android-all lacks it, so WallpaperManager could not be used at all under test.
 * This empty class only lets the shadow load.
 */
public final class WallpaperDescription {
}
