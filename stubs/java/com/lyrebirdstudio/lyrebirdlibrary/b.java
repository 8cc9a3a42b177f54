/*
 * Stand-in for the effects library (com.lyrebirdstudio.lyrebirdlibrary), which no registry serves:
 * 34 colour effects, each computed from the pixels by a colour matrix, and the list to pick one.
 */
package com.lyrebirdstudio.lyrebirdlibrary;

/** The effects' names, in the order of their positions. */
public class b {
    public static final String[] a = {"Gray", "Sepia", "Invert",
            "Hue 1", "Hue 2", "Hue 3", "Hue 4", "Hue 5", "Hue 6", "Hue 7", "Hue 8",
            "Fade 1", "Fade 2", "Vivid 1", "Vivid 2", "Vivid 3", "Vivid 4",
            "Dark 1", "Dark 2", "Light 1", "Light 2", "Flat", "Contrast",
            "Red", "Green", "Blue", "Yellow", "Cyan", "Magenta",
            "Swap 1", "Swap 2", "Swap 3", "Swap 4", "Swap 5"};
}
