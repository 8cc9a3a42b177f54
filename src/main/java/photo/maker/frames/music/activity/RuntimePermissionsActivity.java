/*
 * A base screen that turns permission requests into two callbacks. Subclasses call
 * requestAppPermissions or requestStoragePermission. They then get onPermissionsGranted or
 * onPermissionsDenied with the same request code, either at once when nothing is missing or after
 * the system dialog answers.
 */
package photo.maker.frames.music.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/** Asks for permissions and reports the answer, by request code, to the screen. */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    public abstract void onPermissionsGranted(int requestCode);

    public abstract void onPermissionsDenied(int requestCode);

    /** Storage, request code 200. */
    public void requestStoragePermission() {
        requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    /** Reports at once when every permission is already granted; asks otherwise. */
    public void requestAppPermissions(String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // A single missing permission is enough to ask for the whole array. The answer
                // arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        onPermissionsGranted(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A request closed without an answer reports no results: no grant.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // Every result must be granted. For example, results of granted and denied leave
            // granted false and report a denial.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            onPermissionsDenied(requestCode);
        }
    }
}
