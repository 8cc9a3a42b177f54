package android.app.wallpaper;

/**
 * For the host alone: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class, which
 * SDK 35 lacks, so WallpaperManager cannot load under it without this empty stand-in.
 */
public final class WallpaperDescription {
}
