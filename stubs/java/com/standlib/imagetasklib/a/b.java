/*
 * Stand-in for the image-task library (com.standlib.imagetasklib), which no registry serves:
 * it saves, shares and sets a picture as the wallpaper with the platform's own services.
 */
package com.standlib.imagetasklib.a;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.standlib.imagetasklib.bitmaputils.f;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Runs a task on a finished picture: "1" saves, "2" shares, "3" sets the wallpaper. */
public class b {
    private final Activity activity;
    private final String folderName;
    private final String shareText;

    public b(Activity activity, String folderName, String shareText) {
        this.activity = activity;
        this.folderName = folderName;
        this.shareText = shareText;
    }

    public void a(Bitmap bitmap, String task) {
        try {
            if (task.equals("1")) {
                // The public folder, as the gallery of creations lists it.
                File file = write(bitmap, new File(Environment.getExternalStorageDirectory(), folderName));
                MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
                f.a(activity, "Saved to " + folderName);
            } else if (task.equals("2")) {
                File file = write(bitmap, activity.getExternalCacheDir());
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_TEXT, shareText);
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                activity.startActivity(Intent.createChooser(share, "Share photo"));
            } else if (task.equals("3")) {
                WallpaperManager.getInstance(activity).setBitmap(bitmap);
                f.a(activity, "Wallpaper set");
            }
        } catch (IOException e) {
            f.a(activity, "Something went wrong, please try again");
        }
    }

    private static File write(Bitmap bitmap, File folder) throws IOException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("No folder " + folder);
        }
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
