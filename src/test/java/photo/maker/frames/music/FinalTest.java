/*
 * Tests the final screen reached through the editor's confirm dialog. The editor draws its layers
 * into ImageHolder.resultBitmap, and the final screen shows that bitmap and saves, shares or sets
 * it as wallpaper. confirm presses the confirm button, answers the dialog and builds the
 * FinalActivity it launched. answer clicks one button of the latest dialog and runs the looper so
 * the click's work is done. CreationTest reuses answer for its delete dialog.
 */
package photo.maker.frames.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.maker.frames.music.AppFlow.openEditor;
import static photo.maker.frames.music.AppFlow.photo;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import photo.maker.frames.music.activity.EditActivity;
import photo.maker.frames.music.activity.FinalActivity;
import photo.maker.frames.music.utils.Constants;
import photo.maker.frames.music.utils.ImageHolder;

@RunWith(RobolectricTestRunner.class)
public class FinalTest {
    @Test
    public void confirmAsksThenShowsTheLayersDrawnIntoOnePictureWithoutControls() throws Exception {
        EditActivity editor = openEditor(photo("photo.png"));
        StickerTest.pickClipArt(editor, 0, 0);
        View clipArt = ((android.view.ViewGroup) editor.findViewById(R.id.relative_stickerview)).getChildAt(0);
        // The clip art has no size until laid out, and the tap below needs it.
        AppFlow.idleUntil(() -> clipArt.getWidth() > 0);
        EditorTest.drag(clipArt, 10, 10, 10, 10);
        // A tap in place shows its controls, so the test can check they are hidden in the picture.
        assertTrue(EditorTest.controlsShown(clipArt));

        confirm(editor, DialogInterface.BUTTON_NEGATIVE);
        // Answering NO launches nothing.
        assertNull(shadowOf(editor).getNextStartedActivity());
        FinalActivity screen = confirm(editor, DialogInterface.BUTTON_POSITIVE);
        // Controls are hidden before capture, so no handle appears in the picture.
        assertFalse(EditorTest.controlsShown(clipArt));
        Bitmap picture = ImageHolder.resultBitmap;
        View editLayout = editor.findViewById(R.id.relative_edit);
        // The picture takes the edit layout's size, as the first layout drawn fixes it.
        assertEquals(editLayout.getWidth(), picture.getWidth());
        assertEquals(editLayout.getHeight(), picture.getHeight());
        // The frame, with the clip art (a circle) over the photo, and no handle in the corner.
        assertEquals(EditorTest.color(R.drawable.frame1), picture.getPixel(picture.getWidth() - 2, picture.getHeight() - 2));
        // The clip art sits at the picture's top-left, so its centre in the picture matches the
        // resource's centre at (32, 32).
        int clipArtColor = BitmapFactory.decodeResource(editor.getResources(), Constants.clipArtSet1[0]).getPixel(32, 32);
        assertEquals(clipArtColor, picture.getPixel(clipArt.getWidth() / 2, clipArt.getHeight() / 2));
        // Just inside the clip art's bottom-right corner, outside the circle, the photo shows,
        // with no handle drawn over it.
        EditorTest.assertPhoto(picture.getPixel(clipArt.getWidth() - 3, clipArt.getHeight() - 3));
        // The very same bitmap object, not another decode of it.
        assertSame(picture, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_next)).getDrawable()).getBitmap());
    }

    @Test
    public void saveAsksForStorageThenWritesThePictureIntoThePublicFolderOnlyOnSave() throws Exception {
        FinalActivity screen = confirm(openEditor(photo("photo.png")), DialogInterface.BUTTON_POSITIVE);
        File folder = new File(Environment.getExternalStorageDirectory(), Constants.FOLDER_NAME);
        screen.findViewById(R.id.btn_save).performClick();
        // Request code 200 again, as in the editor.
        assertEquals(200, shadowOf(screen).getLastRequestedPermission().requestCode);
        int dialogs = ShadowDialog.getShownDialogs().size();
        screen.onRequestPermissionsResult(200, EditorTest.STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A refusal opens no save dialog, so the dialog count is unchanged.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // A request closed without an answer is no grant.
        screen.onRequestPermissionsResult(200, new String[0], new int[0]);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(EditorTest.STORAGE);
        screen.findViewById(R.id.btn_save).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // The folder may not exist yet, in which case listFiles gives null. Either way nothing was
        // written on NO.
        assertTrue(folder.listFiles() == null || folder.listFiles().length == 0);

        screen.findViewById(R.id.btn_save).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        Bitmap written = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(ImageHolder.resultBitmap.getWidth(), written.getWidth());
        // The file is passed to the media scanner so galleries list it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertEquals("Saved to " + Constants.FOLDER_NAME, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheShownPictureWithTheShareText() throws Exception {
        FinalActivity screen = confirm(openEditor(photo("photo.png")), DialogInterface.BUTTON_POSITIVE);
        screen.findViewById(R.id.btn_share).performClick();
        // The send intent is wrapped in a chooser, and the shown picture's width matches the file
        // sent.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Constants.SHARE_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));
        Bitmap sent = BitmapFactory.decodeFile(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(screen.findViewById(R.id.rel_img).getWidth(), sent.getWidth());
    }

    @Test
    public void setMakesThePictureTheWallpaperAndCancelLeavesIt() throws Exception {
        FinalActivity screen = confirm(openEditor(photo("photo.png")), DialogInterface.BUTTON_POSITIVE);
        WallpaperManager wallpaper = WallpaperManager.getInstance(screen);
        screen.findViewById(R.id.btn_setWall).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // NO leaves the system wallpaper unset.
        assertNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));

        screen.findViewById(R.id.btn_setWall).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Bitmap set = shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(ImageHolder.resultBitmap.getWidth(), set.getWidth());
        // A non-transparent pixel shows real picture content was set, not an empty bitmap.
        assertNotEquals(0, Color.alpha(set.getPixel(1, 1)));
    }

    /** The editor's confirm button, answered; the final screen it opens on YES. */
    static FinalActivity confirm(EditActivity editor, int button) {
        editor.findViewById(R.id.btn_confirmNAVMENU).performClick();
        answer(button);
        Intent next = shadowOf(editor).getNextStartedActivity();
        // Null when the answer launches nothing, as with NO.
        return next == null ? null : Robolectric.buildActivity(FinalActivity.class, next).setup().get();
    }

    static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Requires the dialog to still be open, so a test fails if the button it expected to show
        // a dialog showed none.
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Runs the click's posted work, including the dismissal, before checking the dialog
        // closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
