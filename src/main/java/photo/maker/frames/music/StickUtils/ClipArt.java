/*
 * A sticker that shows one drawable in an image view filling it. Moving, resizing, opacity and the
 * border all come from StickerView.
 */
package photo.maker.frames.music.StickUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/** A clip art sticker. */
public class ClipArt extends StickerView {

    public ClipArt(Context context, Drawable drawable, SeekBar opacitySeekBar, LinearLayout navigationMenu,
                   LinearLayout opacityLayout, LinearLayout shapeLayout, LinearLayout frameLayout, LinearLayout effectLayout) {
        // The parameter order differs from the super call: navigationMenu arrives before
        // opacityLayout, yet opacityLayout is passed on as the layout the opacity bar lives in.
        super(context, opacitySeekBar, opacityLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(drawable);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void deselect() {
        // Hides the border and the handle; the sticker stays where it is.
        setControlItemsHidden();
    }
}
