/*
 * Opens store pages from a page path. Both public methods build a path and pass it to one helper,
 * which tries the market: scheme first and falls back to the store's web address when no app
 * handles it.
 */
package photo.maker.frames.music.MitUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import photo.maker.frames.music.R;

/** Opens pages of the app store, in its app or, without it, on the web. */
public class StoreLauncher {

    public static void openAppPage(Activity activity, String packageName) {
        open(activity, "details?id=" + packageName);
    }

    public static void openMoreApps(Activity activity) {
        // The query comes from a string resource and is URI-encoded, so spaces and symbols survive
        // inside the path.
        open(activity, "search?q=" + Uri.encode(activity.getString(R.string.more_apps_query)));
    }

    private static void open(Activity activity, String page) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + page)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + page)));
        }
    }
}
