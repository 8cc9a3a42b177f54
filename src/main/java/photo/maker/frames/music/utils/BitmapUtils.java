/*
 * Decodes the file at a URI's path into a full-size bitmap. Only the path part of the URI is used.
 */
package photo.maker.frames.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BitmapUtils {
    /** The image file at uri's path, or null when it does not decode. */
    public static Bitmap loadBitmap(Uri uri) {
        return BitmapFactory.decodeFile(uri.getPath());
    }
}
