/*
 * A sticker whose only child is an image view that fills it, with the cut photo as that view's
 * background. StickerView supplies dragging, resizing and the opacity bar; this class changes only
 * how opacity is applied.
 */
package photo.maker.frames.music.ShapeUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import photo.maker.frames.music.StickUtils.StickerView;

/** A photo cut into a shape: its image view shows the cut bitmap as its background. */
public class ShapeView extends StickerView {
    private final ImageView imageView;

    public ShapeView(Context context, Bitmap maskedBitmap, SeekBar opacitySeekBar, LinearLayout opacityLayout,
                     LinearLayout navigationMenu, LinearLayout shapeLayout, LinearLayout frameLayout, LinearLayout effectLayout) {
        // The opacity layout is passed second, and the remaining layouts become the panels that a
        // long press hides.
        super(context, opacitySeekBar, opacityLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
        imageView = new ImageView(context);
        // Set as the background, so it stretches to the view's full size and applyOpacity can
        // reach it through getBackground.
        imageView.setBackground(new BitmapDrawable(getResources(), maskedBitmap));
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void deselect() {
        setControlItemsHidden();
    }

    /** The editor keeps a shape's opacity as its background's alpha. */
    @Override
    protected void applyOpacity(int alpha) {
        // The alpha goes to the background drawable as given, 0 to 255, instead of to the child
        // view's alpha as in StickerView.
        imageView.getBackground().setAlpha(alpha);
    }
}
