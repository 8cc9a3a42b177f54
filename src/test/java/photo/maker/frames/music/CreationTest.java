/*
 * Tests the gallery of saved pictures and the full-screen viewer it opens. save writes
 * plain-coloured PNGs into the public folder, openGallery comes from the launcher's creations
 * button, and openViewer taps one gallery cell and builds the viewer from the intent it launched.
 * The tests tell pictures apart by colour: colorOf reads a saved file and shownColor reads the
 * viewer's current page, and each test compares the two. The external folder is the state all the
 * tests share, and storage is marked mounted before each one.
 */
package photo.maker.frames.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.maker.frames.music.AppFlow.idleUntil;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import photo.maker.frames.music.activity.CreationActivity;
import photo.maker.frames.music.activity.CreationViewActivity;
import photo.maker.frames.music.activity.MainActivity;
import photo.maker.frames.music.utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class CreationTest {
    /**
     * save indexes this array by picture number, so it supports at most three pictures per call.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private final File folder = new File(Environment.getExternalStorageDirectory(), Constants.FOLDER_NAME);

    @Before
    public void mountStorage() {
        // With storage not reported as mounted, the folder under it is not listed or written as
        // the app expects.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void theGalleryListsTheSavedPicturesAndTheFolderAsItIsOnReturn() throws Exception {
        // Opened before anything is saved, so the next count of 2 proves the list is rebuilt when
        // the screen comes back.
        ActivityController<CreationActivity> gallery = openGallery();
        assertEquals(0, grid(gallery.get()).getAdapter().getCount());
        save(2);
        // A full leave-and-return cycle, as when the user comes back from another screen.
        gallery.pause().stop().restart().start().resume();
        GridView grid = grid(gallery.get());
        assertEquals(2, grid.getAdapter().getCount());
        // A cell with a drawable has finished loading its picture, so this waits for both cells to
        // be filled.
        BooleanSupplier allShown = () -> grid.getChildCount() == 2
                && ((ImageView) grid.getChildAt(0)).getDrawable() != null && ((ImageView) grid.getChildAt(1)).getDrawable() != null;
        idleUntil(allShown);
        // Back from the viewer, every cell shows its picture again.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        gallery.pause().stop().restart().start().resume();
        idleUntil(allShown);
    }

    @Test
    public void aTapOpensTheViewerOnThatPictureAndSwipingMovesIt() throws Exception {
        // Files come back in listFiles order, which is also the order the viewer gets, so index 1
        // is the second listed file, not necessarily IMG_1.
        File[] files = save(3);
        CreationViewActivity viewer = openViewer(1);
        Intent intent = viewer.getIntent();
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        assertArrayEquals(paths, intent.getStringArrayExtra("filepath"));
        assertEquals(3, intent.getIntExtra("size", 0));
        // The counter is one-based: position 1 of 3 shows "2/3".
        assertEquals("2/3", counter(viewer));
        // The file's own colour is compared rather than COLORS[1], because the listing order need
        // not follow the file names.
        assertEquals(colorOf(files[1]), shownColor(viewer));

        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals("3/3", counter(viewer));
        assertEquals(colorOf(files[2]), shownColor(viewer));
    }

    @Test
    public void shareSendsTheShownPictureAndAGoneOneIsNotFound() throws Exception {
        File[] files = save(2);
        CreationViewActivity viewer = openViewer(1);
        viewer.findViewById(R.id.btn_sharefullgallery).performClick();
        // The share goes out as a chooser, and the send intent sits inside it as EXTRA_INTENT.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Constants.SHARE_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(files[1].getAbsolutePath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        assertTrue(files[1].delete());
        viewer.findViewById(R.id.btn_sharefullgallery).performClick();
        // With the file gone, sharing shows the not-found text and launches nothing, so the queue
        // stays empty.
        assertEquals(viewer.getString(R.string.error_img_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void deleteAsksThenRemovesTheShownPictureThroughTheMediaStoreAndClosesAfterTheLast() throws Exception {
        File[] files = save(2);
        // The delete goes through the media store, so a provider has to answer under its
        // authority.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        CreationViewActivity viewer = openViewer(0);
        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        FinalTest.answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(files[0].exists());

        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        FinalTest.answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(files[0].exists());
        // After the first of two is deleted, the pager holds one page and shows the remaining
        // picture.
        assertEquals("1/1", counter(viewer));
        assertEquals(colorOf(files[1]), shownColor(viewer));

        // Without asking once delete_image_alert is set.
        PreferenceManager.getDefaultSharedPreferences(viewer).edit().putBoolean("delete_image_alert", true).commit();
        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        assertFalse(files[1].exists());
        // Deleting the last picture closes the viewer.
        assertTrue(viewer.isFinishing());
    }

    /** Pictures of the COLORS, saved into the public folder; as the viewer lists them. */
    private File[] save(int count) throws Exception {
        // Passes whether the folder already exists or is made now, and fails the test if neither
        // happens.
        assertTrue(folder.isDirectory() || folder.mkdirs());
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            // Fixed names, so saving again overwrites the same files instead of adding new ones.
            try (OutputStream out = new FileOutputStream(new File(folder, "IMG_" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return folder.listFiles();
    }

    private int colorOf(File file) {
        // The centre of a 40 x 40 picture, so any edge effects from compression or scaling are
        // avoided.
        return android.graphics.BitmapFactory.decodeFile(file.getPath()).getPixel(20, 20);
    }

    private static ActivityController<CreationActivity> openGallery() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_creations).performClick();
        // The controller is returned, not the activity, so tests can drive its lifecycle.
        return Robolectric.buildActivity(CreationActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static GridView grid(CreationActivity gallery) {
        return gallery.findViewById(R.id.grid_creations);
    }

    private static CreationViewActivity openViewer(int position) {
        CreationActivity gallery = openGallery().get();
        GridView grid = grid(gallery);
        // A cell exists only after the grid has laid it out, which takes looper time.
        idleUntil(() -> grid.getChildCount() > position);
        // The position doubles as the item id here.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Intent open = shadowOf(gallery).getNextStartedActivity();
        return Robolectric.buildActivity(CreationViewActivity.class, open).setup().get();
    }

    private static String counter(CreationViewActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.lbl_count)).getText().toString();
    }

    /** The colour of the picture on the viewer's current page, once Glide has shown it. */
    private static int shownColor(CreationViewActivity viewer) {
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        ImageView[] image = new ImageView[1];
        idleUntil(() -> {
            // Asks the adapter for the current page's fragment, whose view may not exist yet,
            // hence the null check.
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
            image[0] = page.getView() == null ? null : (ImageView) page.getView().findViewById(R.id.imgRow);
            return image[0] != null && image[0].getDrawable() != null;
        });
        // getCurrent unwraps a drawable that shows one of several children, so the drawing below
        // uses the one on screen.
        Drawable drawable = image[0].getDrawable().getCurrent();
        // Drawn at 10 x 10, a single-colour picture gives its colour at any pixel, whatever size
        // it was loaded at.
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 10, 10);
        drawable.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(5, 5);
    }
}
