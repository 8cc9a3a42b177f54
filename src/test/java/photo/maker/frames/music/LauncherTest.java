/*
 * Checks under Robolectric that the launcher intent resolves to MainActivity, and that the start
 * button asks for an image pick while the creations button opens CreationActivity.
 */
package photo.maker.frames.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photo.maker.frames.music.activity.CreationActivity;
import photo.maker.frames.music.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherStartsAndAsksForTheNextScreens() {
        // setPackage limits the match to this app's own manifest, so resolveActivity can only
        // return its launcher entry.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        // setup() takes the activity through create, start, resume and visible, so its buttons
        // exist and accept clicks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        activity.findViewById(R.id.btn_start).performClick();
        // getNextStartedActivity removes the intent it returns from the recorded starts, so the
        // check after the second click sees only the intent that click started.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        activity.findViewById(R.id.btn_creations).performClick();
        assertEquals(CreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
