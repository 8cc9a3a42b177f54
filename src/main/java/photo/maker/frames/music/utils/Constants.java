/*
 * Shared constants: the save folder name, the text used when sharing, and arrays of drawable
 * resource ids for the frames, the shape masks and eight clip art sets.
 */
package photo.maker.frames.music.utils;

import photo.maker.frames.music.R;

public class Constants {
    /** The public folder, under external storage, that pictures are saved in and listed from. */
    public static final String FOLDER_NAME = "Photo Frames";
    public static final String SHARE_TEXT = "Made with Photo Frames: https://play.google.com/store/apps/details?id=photo.maker.frames.music";

    /** Frames, and their thumbnails in the frame list, by the same index. */
    public static final Integer[] frameResIds = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4};
    /**
     * The same array object as frameResIds, so each frame's thumbnail is the frame drawable
     * itself.
     */
    public static final Integer[] frameThumbIds = frameResIds;

    /** Shape masks (opaque where the photo shows), and their thumbnails, by the same index. */
    public static final Integer[] maskResIds = {R.drawable.mask_square, R.drawable.mask_circle, R.drawable.mask_triangle, R.drawable.mask_diamond};
    /**
     * Likewise the same object as maskResIds, so a shape's thumbnail is its mask.
     */
    public static final Integer[] shapeThumbIds = maskResIds;

    /** Clip art, by category "1" to "8". */
    public static final Integer[] clipArtSet1 = {R.drawable.clipart_1_1, R.drawable.clipart_1_2, R.drawable.clipart_1_3};
    public static final Integer[] clipArtSet2 = {R.drawable.clipart_2_1, R.drawable.clipart_2_2, R.drawable.clipart_2_3};
    public static final Integer[] clipArtSet3 = {R.drawable.clipart_3_1, R.drawable.clipart_3_2, R.drawable.clipart_3_3};
    public static final Integer[] clipArtSet4 = {R.drawable.clipart_4_1, R.drawable.clipart_4_2, R.drawable.clipart_4_3};
    public static final Integer[] clipArtSet5 = {R.drawable.clipart_5_1, R.drawable.clipart_5_2, R.drawable.clipart_5_3};
    public static final Integer[] clipArtSet6 = {R.drawable.clipart_6_1, R.drawable.clipart_6_2, R.drawable.clipart_6_3};
    public static final Integer[] clipArtSet7 = {R.drawable.clipart_7_1, R.drawable.clipart_7_2, R.drawable.clipart_7_3};
    public static final Integer[] clipArtSet8 = {R.drawable.clipart_8_1, R.drawable.clipart_8_2, R.drawable.clipart_8_3};
}
