/*
 * Stand-in for the image-task library (com.standlib.imagetasklib), which no registry serves:
 * it saves, shares and sets a picture as the wallpaper with the platform's own services.
 */
package com.standlib.imagetasklib.bitmaputils;

import android.content.Context;
import android.widget.Toast;

/** Short messages to the user. */
public class f {
    public static void a(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void a(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }
}
