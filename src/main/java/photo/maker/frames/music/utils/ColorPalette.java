/*
 * Fixed colour data for text: a fresh list of flat colours on each call, and fourteen gradient
 * colour arrays held in one table. getGradientColors picks a gradient by position. Each named
 * getter returns one fixed row of the same table, so a name and its position always give the same
 * array.
 */
package photo.maker.frames.music.utils;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Flat text colours, and the gradients by position 0 to 13 (the order of AddtextActivity's buttons). */
public class ColorPalette {
    /**
     * Row 0 has seven colours and every other row has two. Spread evenly along a gradient, row 0
     * changes colour every sixth of the gradient's length.
     */
    private static final int[][] GRADIENTS = {
            {0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0},
            {0xFFFFEB3B, 0xFFFF9800}, {0xFFF44336, 0xFF2196F3}, {0xFFFF9800, 0xFFE91E63},
            {0xFF009688, 0xFF9E9E9E}, {0xFF00BCD4, 0xFF3F51B5}, {0xFFFFEB3B, 0xFF4CAF50},
            {0xFF03A9F4, 0xFF8BC34A}, {0xFFFF5722, 0xFF607D8B}, {0xFFFF5722, 0xFF9C27B0},
            {0xFF009688, 0xFFE91E63}, {0xFF9C27B0, 0xFFFF9800}, {0xFF009688, 0xFF03A9F4},
            {0xFF00BCD4, 0xFF8BC34A}};

    public static List<Integer> getColorList() {
        // A new ArrayList on each call, so a caller can change its copy without touching anyone
        // else's.
        return new ArrayList<>(Arrays.asList(Color.BLACK, Color.WHITE, Color.GRAY, 0xFFF44336, 0xFFE91E63,
                0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFFFFEB3B,
                0xFFFF9800, 0xFF795548));
    }

    public static int[] getGradientColors(int position) {
        // Returns the shared row itself, not a copy, so writing into it changes that gradient for
        // every later caller. A position outside 0 to 13 throws ArrayIndexOutOfBoundsException.
        return GRADIENTS[position];
    }

    public static int[] getRainbowColors() {
        // The same array as getGradientColors(0).
        return GRADIENTS[0];
    }

    public static int[] getYellowOrangeColors() {
        return GRADIENTS[1];
    }

    public static int[] getRedBlueColors() {
        return GRADIENTS[2];
    }

    public static int[] getOrangePinkColors() {
        return GRADIENTS[3];
    }

    public static int[] getTealGreyColors() {
        return GRADIENTS[4];
    }

    public static int[] getCyanBlueColors() {
        return GRADIENTS[5];
    }

    public static int[] getYellowGreenColors() {
        return GRADIENTS[6];
    }

    public static int[] getLtBlueGreenColors() {
        return GRADIENTS[7];
    }

    public static int[] getDpOrangeBlueGreyColors() {
        return GRADIENTS[8];
    }

    public static int[] getDpOrangePurpleColors() {
        return GRADIENTS[9];
    }

    public static int[] getTealPinkColors() {
        return GRADIENTS[10];
    }

    public static int[] getPurpleOrangeColors() {
        return GRADIENTS[11];
    }

    public static int[] getTealLightBlueColors() {
        return GRADIENTS[12];
    }

    public static int[] getCyanLightGreenColors() {
        return GRADIENTS[13];
    }
}
