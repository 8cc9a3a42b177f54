/*
 * Exercises the promoted-app lists of the launcher and its exit dialog, and the ad banner, against
 * a local AdServer that is created before each test and stopped after it. Its base URL goes into
 * the system property maksekure.ads.url before any activity is built, and the assertions read its
 * counters: adRequests under the keys "1", "2" and "5", clicks under package names, downloads
 * under this app's package name. Replies, icons and click reports arrive asynchronously, so they
 * are awaited through AppFlow.idleUntil rather than asserted at once. exitDialog presses back and
 * returns the dialog that raises, which the button checks need afresh each time.
 */
package photo.maker.frames.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.maker.frames.music.AppFlow.idleUntil;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import adserver.AdServer;
import photo.maker.frames.music.activity.FinalActivity;
import photo.maker.frames.music.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PromotedAppsTest {
    /**
     * Index i is the package the tests expect in row i of each list served from stubs/server.
     */
    private static final String[] PACKAGES = {"com.example.frame.collage", "com.example.music.slideshow", "com.example.photo.stickers"};
    private AdServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for every test means its counters start empty, which the offline test
        // relies on when it asserts that no request came.
        server = new AdServer(0, new File("stubs/server"));
        System.setProperty("maksekure.ads.url", server.baseUrl());
    }

    @After
    public void stopServer() {
        // @After runs even when the test fails, so a failed test does not leave its server running
        // into the next.
        server.stop();
    }

    @Test
    public void backShowsTheExitDialogWithTheServicesAppsAndItsButtonsWork() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = exitDialog(main);
        ListView list = dialog.findViewById(R.id.list_adsview_backdialog);
        // The list turns visible with three rows only after the reply is bound, so this wait must
        // come before the counters or rows are read.
        idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 3);
        // Exactly one request under "2": opening the dialog must ask once.
        assertEquals(1, (int) server.adRequests.get("2"));
        assertEquals("Music Slideshow", ((TextView) list.getChildAt(1).findViewById(R.id.txt_grid_appname)).getText().toString());
        // The icon arrives separately from the name text, so it is awaited on its own.
        idleUntil(() -> ((NetworkImageView) list.getChildAt(1).findViewById(R.id.appicon)).getDrawable() != null);

        // Tapping row 1 must open the store page of PACKAGES[1] at once, while the click report
        // reaches the server later and so is awaited.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("market://details?id=" + PACKAGES[1], shadowOf(main).getNextStartedActivity().getDataString());
        idleUntil(() -> server.clicks.containsKey(PACKAGES[1]));

        // No only closes the dialog and keeps the activity, so More and Yes each need a fresh
        // dialog from exitDialog.
        dialog.findViewById(R.id.btn_no_backadsdialog).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        exitDialog(main).findViewById(R.id.btn_more_backadsdialog).performClick();
        // More opens a store search; only the scheme and path are pinned, not the query.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://search?q="));
        exitDialog(main).findViewById(R.id.btn_yes_backadsdialog).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineTheExitDialogAsksNothingAndStillWorks() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, and with it the dialog must send no request
        // at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = exitDialog(main);
        // The sleep gives any background request time to reach the server, and idling the main
        // looper then runs whatever was posted, so an empty counter really means nothing was
        // asked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.adRequests.isEmpty());
        // Offline the list stays hidden, yet Yes still finishes the activity.
        assertEquals(View.GONE, dialog.findViewById(R.id.list_adsview_backdialog).getVisibility());
        dialog.findViewById(R.id.btn_yes_backadsdialog).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theLauncherShowsTheAppsOfEachManagerAndATapReportsTheClick() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AbsListView grid = main.findViewById(R.id.grid_ads);
        AbsListView list = main.findViewById(R.id.list_ads);
        // The grid and the list fill from separate requests, under "1" and "5", each sent once.
        idleUntil(() -> grid.getChildCount() == 3 && list.getChildCount() == 3);
        assertEquals(1, (int) server.adRequests.get("1"));
        assertEquals(1, (int) server.adRequests.get("5"));

        // Row, position and id are all the index: grid row 0 must open PACKAGES[0] and list row 2
        // PACKAGES[2].
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("market://details?id=" + PACKAGES[0], shadowOf(main).getNextStartedActivity().getDataString());
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("market://details?id=" + PACKAGES[2], shadowOf(main).getNextStartedActivity().getDataString());
        // Both click reports must arrive, in either order.
        idleUntil(() -> server.clicks.containsKey(PACKAGES[0]) && server.clicks.containsKey(PACKAGES[2]));
    }

    @Test
    public void theFirstLoadOnlyFetchesAndEachLaterOneAlsoReportsADownload() {
        // The launcher's grid loads first, then its list: the list's is already a later load.
        Robolectric.buildActivity(MainActivity.class).setup();
        // First launcher: two ad requests but one download report, from the list's load, since the
        // grid's came first.
        idleUntil(() -> server.adRequests.size() == 2 && server.downloads.size() == 1);
        assertEquals(1, (int) server.downloads.get(RuntimeEnvironment.getApplication().getPackageName()));

        Robolectric.buildActivity(MainActivity.class).setup();
        // A second launcher adds two later loads, grid and list, so the count goes from 1 to 3.
        idleUntil(() -> server.downloads.get(RuntimeEnvironment.getApplication().getPackageName()) == 3);
    }

    @Test
    public void theBannerGoesWhenTheAdsNetworkHasNoAdAndNoInterstitialShows() throws Exception {
        // The final screen is reached by opening the editor on a photo and confirming; the ads SDK
        // classes on this classpath fail every load with no fill, so the banner must hide itself.
        FinalActivity screen = FinalTest.confirm(AppFlow.openEditor(AppFlow.photo("photo.png")), android.content.DialogInterface.BUTTON_POSITIVE);
        View banner = screen.findViewById(R.id.banner_adView);
        idleUntil(() -> banner.getVisibility() == View.GONE);
        // No interstitial ever loads, so asking to show one must start no activity.
        screen.showInterstitial();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Raises the exit dialog with back and asserts it shows; called again after a button has
     * closed it, back must raise a showing dialog once more.
     */
    private static Dialog exitDialog(MainActivity main) {
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
