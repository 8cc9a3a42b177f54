/*
 * A sticker holding one centred, single-line text view that fills it, with a text size that
 * auto-fits the sticker as it is resized. Callers set the text, colour and typeface. They can also
 * put a shader on the text paint: either a bitmap pattern from ImageHolder.patternList tiled over
 * the text, or a gradient from ColorPalette. While a shader is on the paint, it rather than the
 * text colour fills the glyphs. A shader stays until another call replaces it.
 */
package photo.maker.frames.music.StickUtils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v4.widget.TextViewCompat;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import photo.maker.frames.music.utils.ColorPalette;
import photo.maker.frames.music.utils.ImageHolder;

/** A text sticker, filled with a colour, a pattern or a gradient as AddtextActivity's preview is. */
public class StickerTextView extends StickerView {
    private final TextView textView;

    public StickerTextView(Context context, SeekBar opacitySeekBar, LinearLayout opacityLayout, LinearLayout navigationMenu,
                           LinearLayout shapeLayout, LinearLayout frameLayout, LinearLayout effectLayout) {
        super(context, opacitySeekBar, opacityLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        textView.setLayerType(LAYER_TYPE_SOFTWARE, textView.getPaint());
        // The text grows and shrinks with the sticker.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    /** Tiles pattern position of ImageHolder.patternList over the text, when enabled. */
    public void setShader(int position, boolean enabled) {
        if (enabled) {
            // The drawable is decoded again on every call and repeated in both directions from the
            // view's origin. position must be a valid index into ImageHolder.patternList.
            textView.getPaint().setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(),
                    ImageHolder.patternList.get(position).getDrawableId()), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }

    /** Fills the text with gradient position of ColorPalette, when enabled. */
    public void setColorCombinationShaderAddText(int position, boolean enabled) {
        if (enabled) {
            // A vertical gradient over the first 150 px, mirrored beyond that so it runs back and
            // forth down taller text. With null positions the colours are spread evenly: two
            // colours blend across 150 px, seven change every 25 px.
            Shader shader = new LinearGradient(0, 0, 0, 150, ColorPalette.getGradientColors(position), null, Shader.TileMode.MIRROR);
            Matrix matrix = new Matrix();
            matrix.setRotate(180);
            shader.setLocalMatrix(matrix);
            textView.getPaint().setShader(shader);
        }
    }
}
