/*
 * Reports whether a network is connected right now by asking the system service through the
 * application instance. It returns false when there is no active network.
 */
package photo.maker.frames.music.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import photo.maker.frames.music.MitUtils.AdsGridServiceUtils.AppController;

public class ConnectivityReceiver {
    /** Whether the device has a connected network now. */
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
