/*
 * Stand-in for the effects library (com.lyrebirdstudio.lyrebirdlibrary), which no registry serves:
 * 34 colour effects, each computed from the pixels by a colour matrix, and the list to pick one.
 */
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class EffectFragment {
    /** The colour matrix (4x5, as ColorMatrix holds it) of each effect; built by a(). */
    public static float[][] d;

    public static void a() {
        float[][] matrices = new float[b.a.length][];
        for (int i = 0; i < matrices.length; i++) {
            ColorMatrix m = new ColorMatrix();
            if (i <= 1) {
                m.setSaturation(0);
                if (i == 1) {
                    m.postConcat(new ColorMatrix(new float[]{1, 0, 0, 0, 40, 0, 1, 0, 0, 15, 0, 0, 1, 0, -30, 0, 0, 0, 1, 0}));
                }
            } else if (i == 2) {
                m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
            } else if (i <= 10) {
                m.setRotate(i % 3, (i - 2) * 40);
            } else if (i <= 16) {
                m.setSaturation(new float[]{0.3f, 0.6f, 1.5f, 2f, 2.5f, 3f}[i - 11]);
            } else if (i <= 22) {
                float scale = new float[]{1, 1, 1, 1, 0.6f, 1.5f}[i - 17];
                float offset = new float[]{-60, -30, 30, 60, 0, 0}[i - 17] + 128 * (1 - scale);
                m.set(new float[]{scale, 0, 0, 0, offset, 0, scale, 0, 0, offset, 0, 0, scale, 0, offset, 0, 0, 0, 1, 0});
            } else if (i <= 28) {
                // Tints: each keeps some channels whole and halves the others.
                int keep = new int[]{1, 2, 4, 3, 6, 5}[i - 23];
                m.setScale((keep & 1) != 0 ? 1 : 0.5f, (keep & 2) != 0 ? 1 : 0.5f, (keep & 4) != 0 ? 1 : 0.5f, 1);
            } else {
                // Channel swaps: which source channel feeds red, green and blue.
                int[] order = new int[][]{{0, 2, 1}, {1, 0, 2}, {1, 2, 0}, {2, 0, 1}, {2, 1, 0}}[i - 29];
                float[] swap = new float[20];
                for (int c = 0; c < 3; c++) {
                    swap[c * 5 + order[c]] = 1;
                }
                swap[18] = 1;
                m.set(swap);
            }
            matrices[i] = m.getArray();
        }
        d = matrices;
    }

    /** Changes the pixels of bitmap (mutable) in place by the effect at position. */
    public static void a(int position, Bitmap bitmap) {
        if (d == null) {
            a();
        }
        float[] m = d[position];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int p = 0; p < pixels.length; p++) {
            int color = pixels[p];
            int red = (color >> 16) & 0xff, green = (color >> 8) & 0xff, blue = color & 0xff, alpha = color >>> 24;
            int out = 0;
            for (int row = 0; row < 4; row++) {
                float v = m[row * 5] * red + m[row * 5 + 1] * green + m[row * 5 + 2] * blue
                        + m[row * 5 + 3] * alpha + m[row * 5 + 4];
                out |= Math.max(0, Math.min(255, Math.round(v))) << (row == 3 ? 24 : 16 - row * 8);
            }
            pixels[p] = out;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
