/*
 * Memory cache for Volley's image loader, keyed by string, that measures entries in kilobytes so
 * its limit matches the heap-based default size.
 */
package photo.maker.frames.music.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    @Override
    protected int sizeOf(String s, Bitmap bitmap) {
        return getBitmapSize(s, bitmap);
    }

    public BitmapLruCache() {
        this(getDefaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    // One eighth of the maximum heap, in kilobytes.
    public static int getDefaultCacheSize() {
        // For example, a 256 MB heap gives 262144 KB, so the cache holds up to 32768 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return maxMemory / 8;
    }

    /**
     * Rounds down: a bitmap 100 rows high with 400 row bytes weighs 40000 / 1024 = 39 KB, and one
     * under 1 KB weighs 0.
     */
    protected int getBitmapSize(String s, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String s) {
        return get(s);
    }

    @Override
    public void putBitmap(String s, Bitmap bitmap) {
        put(s, bitmap);
    }
}
