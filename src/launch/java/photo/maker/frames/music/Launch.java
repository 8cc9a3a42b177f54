/*
 * Starts the app's launcher screen inside a Robolectric test and saves a picture of what it shows.
 * AdServer is started and its base URL is published as a system property before the launcher
 * activity is built. The main looper is then pumped for a while so late work can finish. Last, the
 * window's decor view is drawn into a bitmap and written out as a PNG.
 */
package photo.maker.frames.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import adserver.AdServer;

/**
 * Starts the app under Robolectric as Android does: the stand-in ads server first, then the
 * manifest's launcher activity, resolved from its MAIN/LAUNCHER intent. What the first screen
 * shows is written to target/launch.png.
 * Run: mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        // Built over the stubs/server directory. It is created before anything else, so its URL
        // exists before any screen is built.
        AdServer server = new AdServer(0, new File("stubs/server"));
        // Set before buildActivity below, so any code that reads maksekure.ads.url while the
        // activity is being created sees this server.
        System.setProperty("maksekure.ads.url", server.baseUrl());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity is resolved from the manifest rather than named, so the test follows
        // whichever activity is the launcher.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // setup() runs create, start, postCreate, resume and visible, so the window has been laid
        // out by the time it is drawn.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        // Lets the ads and their icons arrive.
        for (int i = 0; i < 40; i++) {
            // The real sleep gives background threads time to work, and idleFor then runs
            // main-looper tasks due within the next 50 ms of the paused clock. Forty rounds come
            // to about two seconds of each.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View screen = activity.getWindow().getDecorView();
        // Sized by the decor view, which is the screen set by the @Config qualifiers: 360 by 640
        // dp at xhdpi.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/launch.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + name + "; its screen is in target/launch.png");
        server.stop();
    }
}
