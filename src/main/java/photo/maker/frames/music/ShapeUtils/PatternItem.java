/*
 * Holds one drawable resource id for a text pattern, fixed when the object is built.
 */
package photo.maker.frames.music.ShapeUtils;

/** A text pattern: the drawable tiled over the text. */
public class PatternItem {
    private final int drawableId;

    public PatternItem(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
