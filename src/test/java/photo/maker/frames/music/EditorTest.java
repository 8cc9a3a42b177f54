/*
 * Tests the photo editor from the moment it opens: the first photo under the first mask over the
 * first frame, adding photos, frames, mask shapes, effects, and moving, resizing and fading a
 * placed photo. Every check reads pixels. shown takes the bitmap a ShapeView displays as its
 * background, frame and color sample the frame image and a frame resource at (5, 5), and
 * assertPhoto compares against AppFlow's photo colour. tap waits for a list item to exist before
 * clicking it. drag builds a full touch gesture with looper time between moves, so long press and
 * movement behave as they would on a device. controlsShown reads a private field by reflection.
 */
package photo.maker.frames.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.maker.frames.music.AppFlow.BLUE;
import static photo.maker.frames.music.AppFlow.GREEN;
import static photo.maker.frames.music.AppFlow.RED;
import static photo.maker.frames.music.AppFlow.idleUntil;
import static photo.maker.frames.music.AppFlow.openEditor;
import static photo.maker.frames.music.AppFlow.photo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import photo.maker.frames.music.ShapeUtils.ShapeView;
import photo.maker.frames.music.activity.EditActivity;
import photo.maker.frames.music.utils.ImageHolder;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Both permissions are granted together, here and in FinalTest, to stand for the user allowing
     * storage access.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void openShowsThePhotoCutToTheFirstMaskOverTheFirstFrame() throws Exception {
        EditActivity editor = openEditor(photo("photo.png"));
        RelativeLayout editLayout = editor.findViewById(R.id.relative_edit);
        // One frame image and one placed photo: the frame is child 0 and the photo is child 1
        // above it.
        assertEquals(2, editLayout.getChildCount());
        assertEquals(R.id.imageFrame, editLayout.getChildAt(0).getId());
        Bitmap shown = shown((ShapeView) editLayout.getChildAt(1));
        // Cropped 1:1 from 300 x 200, and the first mask is the square: all of it shows.
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
        // The corner pixel counts only because the square mask hides nothing.
        assertPhoto(shown.getPixel(1, 1));
        assertEquals(color(R.drawable.frame1), frame(editor));
        // Item counts of the three pickers as the editor fills them.
        assertEquals(4, list(editor, R.id.recyclerViewFrame).getAdapter().getItemCount());
        assertEquals(4, list(editor, R.id.recyclerViewShape).getAdapter().getItemCount());
        assertEquals(34, list(editor, R.id.recyclerViewEffect).getAdapter().getItemCount());
    }

    @Test
    public void aFinalUriThatDoesNotLoadShowsTheErrorAndAnEmptyEditor() {
        ImageHolder.shapeList.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("FINAL_URI", Uri.fromFile(new File("/no/such/photo.png")).toString());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(editor.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
        // Only the frame is left, since no photo was placed.
        assertEquals(1, ((RelativeLayout) editor.findViewById(R.id.relative_edit)).getChildCount());
        editor.findViewById(R.id.btn_shapeNAVMENU).performClick();
        assertEquals("Please Add More Shape", ShadowToast.getTextOfLatestToast());
        // The shape panel stays closed when there are no photos to shape.
        assertEquals(View.GONE, editor.findViewById(R.id.layout_shape).getVisibility());
    }

    @Test
    public void addAsksForStorageThenAddsTheCroppedPhotoAndRefusesAFourth() throws Exception {
        EditActivity editor = openEditor(photo("photo.png"));
        Uri second = photo("second.png");
        editor.findViewById(R.id.btn_addNAVMENU).performClick();
        // The first add asks for storage with request code 200 instead of opening the gallery.
        assertEquals(200, shadowOf(editor).getLastRequestedPermission().requestCode);
        shadowOf(editor).getNextStartedActivity(); // the permission dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The permission result itself starts the gallery pick, which pickAndCrop then answers.
        // Nothing starts after the crop, hence null.
        editor.onRequestPermissionsResult(200, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(AppFlow.pickAndCrop(editor, second));
        // Granted now: the next add goes straight to the gallery.
        editor.findViewById(R.id.btn_addNAVMENU).performClick();
        AppFlow.pickAndCrop(editor, second);
        // The opening photo plus the two added ones; the layout holds the frame and three photos.
        assertEquals(3, ImageHolder.shapeList.size());
        assertEquals(4, ((RelativeLayout) editor.findViewById(R.id.relative_edit)).getChildCount());

        editor.findViewById(R.id.btn_addNAVMENU).performClick();
        assertEquals("Sorry, you can't add more than 3 photos", ShadowToast.getTextOfLatestToast());
        // The fourth add is refused before anything is launched.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void aPickedFileThatIsNoImageShowsTheErrorAndAddsNothing() throws Exception {
        EditActivity editor = openEditor(photo("photo.png"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        editor.findViewById(R.id.btn_addNAVMENU).performClick();
        File notAnImage = new File(editor.getFilesDir(), "notes.txt");
        java.nio.file.Files.write(notAnImage.toPath(), "not a picture".getBytes());
        AppFlow.pickAndCrop(editor, Uri.fromFile(notAnImage));
        // A file that does not decode as an image shows the error and leaves only the opening
        // photo.
        assertEquals(editor.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ImageHolder.shapeList.size());
    }

    @Test
    public void aFrameTapPutsThatFrameBehindThePhotos() throws Exception {
        EditActivity editor = openEditor(photo("photo.png"));
        editor.findViewById(R.id.btn_frameNAVMENU).performClick();
        // Positions are zero-based, so item 2 is frame3.
        tap(editor, R.id.recyclerViewFrame, 2);
        assertEquals(color(R.drawable.frame3), frame(editor));
    }

    @Test
    public void aShapeTapCutsTheSelectedPhotoAndNeedsASelection() throws Exception {
        EditActivity editor = openEditor(photo("photo.png"));
        ShapeView shape = (ShapeView) ((RelativeLayout) editor.findViewById(R.id.relative_edit)).getChildAt(1);
        editor.findViewById(R.id.btn_shapeNAVMENU).performClick();
        // With no photo selected, the shape button refuses.
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());

        shape.performClick();
        editor.findViewById(R.id.btn_shapeNAVMENU).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_shape).getVisibility());
        tap(editor, R.id.recyclerViewShape, 1);
        // The circle: the corner is cut away, the centre shows.
        assertEquals(0, Color.alpha(shown(shape).getPixel(2, 2)));
        assertPhoto(shown(shape).getPixel(100, 100));

        // A tap on the empty layout clears the selection, so the next shape tap is refused and the
        // circle stays.
        editor.findViewById(R.id.relative_edit).performClick();
        tap(editor, R.id.recyclerViewShape, 0);
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Color.alpha(shown(shape).getPixel(2, 2)));

        // A second photo tapped after the first one's opacity was set keeps its own through a cut.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        editor.findViewById(R.id.btn_addNAVMENU).performClick();
        AppFlow.pickAndCrop(editor, photo("second.png"));
        ShapeView second = (ShapeView) ((RelativeLayout) editor.findViewById(R.id.relative_edit)).getChildAt(2);
        // A long press on the first photo opens its opacity bar, and 38 applies to that photo.
        shape.performLongClick();
        ((SeekBar) editor.findViewById(R.id.seekbar_opacity_shape)).setProgress(38);
        // A tap in place selects the second photo, so the circle tap below applies to it and must
        // leave the first photo's 38 alone.
        drag(second, 30, 30, 30, 30);
        editor.findViewById(R.id.btn_shapeNAVMENU).performClick();
        tap(editor, R.id.recyclerViewShape, 1);
        assertEquals(255, second.getImageView().getBackground().getAlpha());
        assertEquals(38, shape.getImageView().getBackground().getAlpha());
    }

    @Test
    public void anEffectShowsInsideTheShapeReplacesTheLastOneAndStaysThroughAShapeChange() throws Exception {
        EditActivity editor = openEditor(photo("photo.png"));
        ShapeView shape = (ShapeView) ((RelativeLayout) editor.findViewById(R.id.relative_edit)).getChildAt(1);
        shape.performClick();
        editor.findViewById(R.id.btn_shapeNAVMENU).performClick();
        tap(editor, R.id.recyclerViewShape, 1);
        editor.findViewById(R.id.btn_back_shape).performClick();
        editor.findViewById(R.id.btn_effectNAVMENU).performClick();

        // Effect 0 gives equal red, green and blue, while the mask's transparent corner stays.
        tap(editor, R.id.recyclerViewEffect, 0);
        int gray = shown(shape).getPixel(100, 100);
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
        assertEquals(0, Color.alpha(shown(shape).getPixel(2, 2)));

        // Invert starts from the photo, not from the gray.
        tap(editor, R.id.recyclerViewEffect, 2);
        // Each effect is applied to the original photo, so inverting gives 255 minus each channel,
        // for example 255 - 200 = 55 for red.
        assertColor(255 - RED, 255 - GREEN, 255 - BLUE, shown(shape).getPixel(100, 100));

        editor.findViewById(R.id.btn_back_effect).performClick();
        editor.findViewById(R.id.btn_shapeNAVMENU).performClick();
        tap(editor, R.id.recyclerViewShape, 0);
        // Back to the square mask, the once-cut corner now shows the inverted photo, so the effect
        // is kept across the shape change.
        assertColor(255 - RED, 255 - GREEN, 255 - BLUE, shown(shape).getPixel(2, 2));
    }

    @Test
    public void aPlacedPhotoMovesResizesIsSelectedByATapAndTakesItsOpacityFromTheBar() throws Exception {
        EditActivity editor = openEditor(photo("photo.png"));
        ShapeView shape = (ShapeView) ((RelativeLayout) editor.findViewById(R.id.relative_edit)).getChildAt(1);
        View opacityBar = editor.findViewById(R.id.layout_opacity_shape);
        float x = shape.getX();
        // Slow, as a finger moves: longer than a long press, and no long press.
        drag(shape, 60, 20, 20, 200, 140);
        assertEquals(x + 180, shape.getX(), 0.5);
        assertEquals(View.GONE, opacityBar.getVisibility());
        int width = shape.getWidth();
        // Dragging the bottom-right corner from width - 5 to width + 35 moves it 40 px, and layout
        // takes looper time to catch up.
        drag(shape, width - 5, shape.getHeight() - 5, width + 35, shape.getHeight() + 35);
        idleUntil(() -> shape.getWidth() == width + 40);

        // A tap in place shows the photo's controls and selects it, so the shape panel opens.
        drag(shape, 30, 30, 30, 30);
        assertTrue(controlsShown(shape));
        editor.findViewById(R.id.btn_shapeNAVMENU).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_shape).getVisibility());
        editor.findViewById(R.id.relative_edit).performClick();
        assertFalse(controlsShown(shape));

        // A still finger held: a long press.
        drag(shape, 30, 25, 25, 25, 25);
        assertEquals(View.VISIBLE, opacityBar.getVisibility());
        for (int panel : new int[]{R.id.layout_navigation_menu, R.id.layout_shape, R.id.layout_frame, R.id.layout_effect}) {
            assertEquals(View.GONE, editor.findViewById(panel).getVisibility());
        }
        ((SeekBar) editor.findViewById(R.id.seekbar_opacity_shape)).setProgress(100);
        // The bar's progress becomes the background alpha one to one, as with 38 above.
        assertEquals(100, shape.getImageView().getBackground().getAlpha());
        // A drag ends as no tap: the bar stays open.
        drag(shape, 20, 20, 60, 60);
        assertEquals(View.VISIBLE, opacityBar.getVisibility());
    }

    @Test
    public void theBackButtonsCloseTheirPanelAndTheEditor() throws Exception {
        EditActivity editor = openEditor(photo("photo.png"));
        int[][] panels = {{R.id.btn_frameNAVMENU, R.id.layout_frame, R.id.btn_back_frame},
                {R.id.btn_effectNAVMENU, R.id.layout_effect, R.id.btn_back_effect}};
        ((RelativeLayout) editor.findViewById(R.id.relative_edit)).getChildAt(1).performClick();
        for (int[] panel : panels) {
            editor.findViewById(panel[0]).performClick();
            // Opening a panel hides the navigation menu, and its back button brings the menu back.
            assertEquals(View.GONE, editor.findViewById(R.id.layout_navigation_menu).getVisibility());
            editor.findViewById(panel[2]).performClick();
            assertEquals(View.GONE, editor.findViewById(panel[1]).getVisibility());
            assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_navigation_menu).getVisibility());
        }
        editor.findViewById(R.id.btn_back).performClick();
        assertTrue(editor.isFinishing());
    }

    static Bitmap shown(ShapeView shape) {
        // The cut, effect-applied photo is the ImageView's background, not its source drawable.
        return ((BitmapDrawable) shape.getImageView().getBackground()).getBitmap();
    }

    static int frame(EditActivity editor) {
        // One pixel of the frame stands for the whole frame. It is compared with color, which
        // samples the same point of a resource.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageFrame)).getDrawable()).getBitmap().getPixel(5, 5);
    }

    static int color(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(5, 5);
    }

    static RecyclerView list(EditActivity editor, int id) {
        return editor.findViewById(id);
    }

    /** Taps item position of the (shown) list. */
    static void tap(EditActivity editor, int list, int position) {
        RecyclerView view = list(editor, list);
        // A holder exists only once the list has laid that item out, which may take looper time.
        idleUntil(() -> view.findViewHolderForAdapterPosition(position) != null);
        view.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A quick drag in ten steps (or a tap, when from and to are the same), in the view's coordinates. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Equal points mean zero moves: just down and up in the same place, that is, a tap.
        drag(view, fromX == toX && fromY == toY ? 0 : 10, fromX, fromY, toX, toY);
    }

    /**
     * A finger down at (fromX, fromY) in the view's coordinates, moved on the screen to (toX, toY)
     * in moves steps 20 ms apart, and lifted; the view gets each event as its parent hands it on.
     */
    static void drag(View view, int moves, float fromX, float fromY, float toX, float toY) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Every event of one gesture carries the same down time, so they read as one gesture.
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, at[0] + fromX, at[1] + fromY);
        for (int i = 1; i <= moves; i++) {
            // The time between events is looper time, so a still finger held long enough reaches
            // the long-press timeout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Linear steps. For example, with 10 moves from 20 to 60, step 5 lands at 20 + 40 * 5
            // / 10 = 40.
            touch(view, down, MotionEvent.ACTION_MOVE, at[0] + fromX + (toX - fromX) * i / moves, at[1] + fromY + (toY - fromY) * i / moves);
        }
        touch(view, down, MotionEvent.ACTION_UP, at[0] + toX, at[1] + toY);
    }

    private static void touch(View view, long down, int action, float screenX, float screenY) {
        int[] at = new int[2];
        // Read again for each event, because the dragged view moves between events. The offset
        // turns the screen point into the view's own coordinates at that moment.
        view.getLocationOnScreen(at);
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, screenX, screenY, 0);
        event.offsetLocation(-at[0], -at[1]);
        view.dispatchTouchEvent(event);
    }

    static boolean controlsShown(View view) {
        // Works for any view with a field of that name, so the clip-art views in FinalTest use it
        // too.
        return ReflectionHelpers.getField(view, "controlsShown");
    }

    static void assertPhoto(int pixel) {
        assertColor(RED, GREEN, BLUE, pixel);
    }

    static void assertColor(int red, int green, int blue, int pixel) {
        assertEquals(255, Color.alpha(pixel));
        // Two levels of slack per channel cover rounding in scaling and effects, while alpha must
        // be fully opaque.
        assertEquals(red, Color.red(pixel), 2);
        assertEquals(green, Color.green(pixel), 2);
        assertEquals(blue, Color.blue(pixel), 2);
    }
}
