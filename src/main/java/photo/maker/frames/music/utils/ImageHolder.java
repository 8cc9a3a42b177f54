/*
 * Holds static state that the editor, the final screen and the tests all read and write, and turns
 * views and resources into bitmaps. shapeList and patternList are plain static lists that outlive
 * any one screen, so a caller starting afresh must clear them itself. captureLayouts draws views
 * onto one canvas so that later layouts cover earlier ones, and getBitmapFromView is its one-view
 * case. decodeSampledBitmapFromResource decodes in two passes: one for the size alone, then one at
 * the chosen reduction.
 */
package photo.maker.frames.music.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;

import photo.maker.frames.music.ShapeUtils.PatternItem;
import photo.maker.frames.music.ShapeUtils.ShapeData;

/** What the screens share: the editor's shapes, the finished picture, fonts and text patterns. */
public class ImageHolder {
    public static ArrayList<ShapeData> shapeList = new ArrayList<>();
    /** The finished picture, from the editor to FinalActivity. */
    public static Bitmap resultBitmap;
    /** Font files under assets style/, by text style position. */
    public static String[] fontNames = {"DejaVuSans.ttf", "DejaVuSerif.ttf", "DejaVuSansMono.ttf",
            "DejaVuSans-Bold.ttf", "DejaVuSerif-Italic.ttf"};
    /** Text patterns, by TEXT_PATTERN_POS. */
    public static ArrayList<PatternItem> patternList = new ArrayList<>();

    /** The layouts drawn in order, one over the other, into one bitmap the size of the first. */
    public static Bitmap captureLayouts(View... layouts) {
        // The first layout alone fixes the size, and later layouts are clipped to it. An empty
        // call throws ArrayIndexOutOfBoundsException, and a layout not yet measured (width or
        // height 0) makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(layouts[0].getWidth(), layouts[0].getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View layout : layouts) {
            // Each draw paints over the previous one in argument order, so the layer meant to be
            // on top must be passed last.
            layout.draw(canvas);
        }
        return bitmap;
    }

    public static Bitmap getBitmapFromView(View view) {
        return captureLayouts(view);
    }

    /** The resource decoded at the largest power-of-two reduction that stays at least reqWidth by reqHeight. */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode returns no bitmap and only fills outWidth
        // and outHeight, so nothing large is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sampleSize = 1;
        // The size doubles only while the next halving still meets both limits. For a 1000 x 800
        // resource and 200 x 200 requested: at 2 it is 500 x 400, at 4 it is 250 x 200, and at 8
        // the width would be 125, so 4 is kept.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        // Must be reset, or the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
