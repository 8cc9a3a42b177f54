/*
 * A plain mutable holder for one editor photo: an id, a mask index, its image view and three
 * bitmaps. The editor sets and reads each field on its own. Nothing is checked or copied, and
 * every field stays null or 0 until its setter runs.
 */
package photo.maker.frames.music.ShapeUtils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One photo in the editor, found by the id it shares with its ShapeView. Effects start from the
 * original photo; the effect bitmap (the original until an effect is picked) is what the shape's
 * mask cuts.
 */
public class ShapeData {
    private int id;
    private int maskIndex;
    /**
     * The view the photo is shown in. It is set apart from the bitmaps, so it is null until the
     * editor assigns it.
     */
    private ImageView imageView;
    private Bitmap originalBitmap;
    private Bitmap effectBitmap;
    private Bitmap maskedBitmap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMaskIndex() {
        return maskIndex;
    }

    public void setMaskIndex(int maskIndex) {
        this.maskIndex = maskIndex;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public Bitmap getEffectBitmap() {
        return effectBitmap;
    }

    public void setEffectBitmap(Bitmap effectBitmap) {
        this.effectBitmap = effectBitmap;
    }

    /** The photo as it was first cut; shown until a shape or an effect is picked. */
    public void setMaskedBitmap(Bitmap maskedBitmap) {
        this.maskedBitmap = maskedBitmap;
    }
}
