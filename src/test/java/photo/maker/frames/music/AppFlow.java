/*
 * Holds the steps the tests share to reach the editor from the launcher. photo writes a one-colour
 * PNG, pickAndCrop answers the gallery pick and runs the crop screen, and openEditor chains them
 * from MainActivity to a ready EditActivity. idleUntil advances the main looper's clock in small
 * steps and also yields real time, so asynchronous loading can finish. Started activities are read
 * off a queue in the order they were launched, so these calls must match the app's launch order.
 */
package photo.maker.frames.music;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import photo.maker.frames.music.activity.EditActivity;
import photo.maker.frames.music.activity.MainActivity;
import photo.maker.frames.music.utils.ImageHolder;

/** Drives the app as a user does, from the launcher. */
public class AppFlow {
    /** A photo's colour: the tests read it back through shapes and effects. */
    public static final int RED = 200, GREEN = 40, BLUE = 60;

    /** Runs the main looper (and time) until done holds, or fails after 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        // The loop allows at most 500 rounds of 20 ms of looper time, 10 s in all. The 5 ms real
        // sleep gives work on other threads a chance to complete.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the last round, so a condition that became true on the final step
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A one-colour photo file, wider than high, as the gallery hands it over. */
    public static Uri photo(String name) throws Exception {
        // 300 x 200 matters: a 1:1 crop of it is 200 x 200, which EditorTest checks. PNG is
        // lossless, so RED, GREEN and BLUE come back unchanged.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.rgb(RED, GREEN, BLUE));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Answers activity's gallery pick with photo and runs the crop screen it then opens; returns
     * the next activity it starts after the crop.
     */
    public static Intent pickAndCrop(Activity activity, Uri photo) {
        ShadowActivity shadow = shadowOf(activity);
        // The first queued launch is the gallery pick, and answering it makes the activity queue
        // the crop screen next.
        Intent pick = shadow.getNextStartedActivity();
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadow.getNextStartedActivity();
        // Runs the crop screen to completion and hands its own result code and intent back, as the
        // system would.
        ShadowActivity cropScreen = shadowOf(Robolectric.buildActivity(com.standlib.crop.CropImageActivity.class, crop).setup().get());
        shadow.receiveResult(crop, cropScreen.getResultCode(), cropScreen.getResultIntent());
        // Null when the app starts nothing after the crop, as EditorTest expects when adding a
        // photo.
        return shadow.getNextStartedActivity();
    }

    /** Start on the launcher with photo, up to the editor showing it. */
    public static EditActivity openEditor(Uri photo) {
        // shapeList is static and would otherwise carry shapes over from an earlier test into this
        // editor's counts.
        ImageHolder.shapeList.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_start).performClick();
        Intent edit = pickAndCrop(main, photo);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        // Returns only once the frame list exists and has an adapter, so callers can tap its items
        // right away.
        idleUntil(() -> editor.findViewById(R.id.recyclerViewFrame) != null
                && ((android.support.v7.widget.RecyclerView) editor.findViewById(R.id.recyclerViewFrame)).getAdapter() != null);
        return editor;
    }
}
