/*
 * Resolves a path string into an absolute path against the working directory.
 */
package photo.maker.frames.music.utils;

import android.content.Context;

import java.io.File;

public class PathUtils {
    /** The absolute file path of path. */
    public static String getRealPath(Context context, String path) {
        return new File(path).getAbsolutePath();
    }
}
