package photo.maker.frames.music.MitUtils;

import android.content.Context;

/**
 * Every native method of this class depends on this library, which is loaded once, when the class
 * is first used.
 */
public class LoadMakSekure {

    Context context;

    static {
        System.loadLibrary("MakSekure");
    }

    public LoadMakSekure(Context context) {
        this.context = context;
    }

    // Base URL of the ads service, supplied by the native library.
    public native String KetchAdsService();

}
