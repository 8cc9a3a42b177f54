/*
 * Drives the editor's sticker and text features end to end: a real EditActivity is opened on a
 * test photo, its buttons start the clip-art picker (SmileyActivity) or the text screen
 * (AddtextActivity), each built from the very intent the editor started, and their results are
 * handed back with receiveResult so stickers appear in relative_stickerview in the order added.
 * pickClipArt and addText do that round trip and are static so other tests can reuse them;
 * enterText and item reach the text screen's entry dialog and, by position, the items of its
 * horizontal strips. The stickers are then checked for content, shading, dragging, resizing, their
 * controls and opacity.
 */
package photo.maker.frames.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.maker.frames.music.AppFlow.openEditor;
import static photo.maker.frames.music.AppFlow.photo;
import static photo.maker.frames.music.EditorTest.controlsShown;
import static photo.maker.frames.music.EditorTest.drag;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import photo.maker.frames.music.StickUtils.ClipArt;
import photo.maker.frames.music.StickUtils.StickerTextView;
import photo.maker.frames.music.activity.AddtextActivity;
import photo.maker.frames.music.activity.EditActivity;
import photo.maker.frames.music.activity.SmileyActivity;
import photo.maker.frames.music.utils.ColorPalette;
import photo.maker.frames.music.utils.Constants;
import photo.maker.frames.music.utils.ImageHolder;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    @Test
    public void theStickerButtonAddsTheClipArtPickedAndBackAddsNothing() throws Exception {
        EditActivity editor = openEditor(photo("photo.png"));
        RelativeLayout stickers = editor.findViewById(R.id.relative_stickerview);
        // Backing out of the picker returns a result that must add nothing, so the layout stays
        // empty.
        pickClipArt(editor, -1, 0);
        assertEquals(0, stickers.getChildCount());

        // Set 4 is the fifth set, sent back as category "5", and its third item is position 2; in
        // the picker it sits at child 2 * 4 + 1 = 9.
        ShadowActivity picker = pickClipArt(editor, 4, 2);
        assertEquals(Activity.RESULT_OK, picker.getResultCode());
        assertEquals("5", picker.getResultIntent().getStringExtra("CATAGORY_NAME"));
        assertEquals(2, picker.getResultIntent().getIntExtra("SELECT_SMILEY_POSITION", -1));
        ImageView clipArt = (ImageView) ((ClipArt) stickers.getChildAt(0)).getChildAt(0);
        // One pixel of the added clip art must equal the same pixel of the decoded clipArtSet5[2],
        // which ties set 4, position 2 to that image; both bitmaps must be at least 33 pixels each
        // way.
        int expected = BitmapFactory.decodeResource(editor.getResources(), Constants.clipArtSet5[2]).getPixel(32, 32);
        assertEquals(expected, ((BitmapDrawable) clipArt.getDrawable()).getBitmap().getPixel(32, 32));
    }

    @Test
    public void theTextScreenSetsTextStyleColourGradientAndPatternAndReturnsThem() {
        AddtextActivity screen = Robolectric.buildActivity(AddtextActivity.class).setup().get();
        TextView preview = screen.findViewById(R.id.txt_previewtext);
        // An empty entry leaves the preview at "hello"; the dialog then latest is kept only to
        // prove that the next entry raises a different one.
        enterText(screen, "");
        assertEquals("hello", preview.getText().toString());
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        enterText(screen, "Summer");
        assertNotSame(refused, ShadowDialog.getLatestDialog());
        assertEquals("Summer", preview.getText().toString());

        // Strip items are picked by position: style 2 must load fontNames[2] from the style folder
        // of the assets.
        item(screen, R.id.hscrollview_style, 2).performClick();
        assertEquals(Typeface.createFromAsset(screen.getAssets(), "style/" + ImageHolder.fontNames[2]), preview.getTypeface());
        // The red-blue button sets a gradient; a plain colour after it clears the shader and sets
        // colour 3 of the palette, and a pattern after that sets a bitmap shader.
        screen.findViewById(R.id.btn_redbluecolorADDTEXT).performClick();
        assertTrue(preview.getPaint().getShader() instanceof LinearGradient);
        item(screen, R.id.hscrollview_color, 3).performClick();
        assertNull(preview.getPaint().getShader());
        assertEquals((int) ColorPalette.getColorList().get(3), preview.getCurrentTextColor());
        item(screen, R.id.hscrollview_pattern, 5).performClick();
        assertTrue(preview.getPaint().getShader() instanceof BitmapShader);

        // Done returns every choice: the text, style 2, pattern 5 on, gradient off because the
        // pattern came last, and colour 3 still recorded.
        shadowOf(screen).clickMenuItem(R.id.addtext_done);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Summer", result.getStringExtra("TEXT"));
        assertEquals(2, result.getIntExtra("TEXT_TYPEFACE_POS", -1));
        assertEquals(5, result.getIntExtra("TEXT_PATTERN_POS", -1));
        assertTrue(result.getBooleanExtra("TEXT_PATTERN_ENABLED", false));
        assertFalse(result.getBooleanExtra("TEXT_SHADER_ENABLED", true));
        assertEquals((int) ColorPalette.getColorList().get(3), result.getIntExtra("TEXT_COLOR", 0));

        // A gradient after a pattern replaces it in what is returned too.
        screen = Robolectric.buildActivity(AddtextActivity.class).setup().get();
        item(screen, R.id.hscrollview_pattern, 5).performClick();
        screen.findViewById(R.id.btn_redbluecolorADDTEXT).performClick();
        shadowOf(screen).clickMenuItem(R.id.addtext_done);
        result = shadowOf(screen).getResultIntent();
        assertFalse(result.getBooleanExtra("TEXT_PATTERN_ENABLED", true));
        assertTrue(result.getBooleanExtra("TEXT_SHADER_ENABLED", false));
        // The red-blue button is reported as gradient position 2.
        assertEquals(2, result.getIntExtra("TEXT_SHADER_POS", -1));
    }

    @Test
    public void backAndTheToolbarArrowLeaveTheTextScreenWithNothing() {
        AddtextActivity screen = Robolectric.buildActivity(AddtextActivity.class).setup().get();
        // Back must finish with RESULT_CANCELED, so the editor gets nothing to add.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        screen = Robolectric.buildActivity(AddtextActivity.class).setup().get();
        Toolbar toolbar = screen.findViewById(R.id.addtext_toolbar);
        // Clicks every ImageButton child of the toolbar, the navigation arrow among them, and the
        // screen must then finish with nothing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void doneAddsATextStickerFilledAsThePreviewWas() throws Exception {
        EditActivity editor = openEditor(photo("photo.png"));
        RelativeLayout stickers = editor.findViewById(R.id.relative_stickerview);
        // The first sticker takes entered text, style 1 and the teal-pink gradient, and must carry
        // the preview's typeface and a gradient.
        TextView preview = addText(editor, screen -> {
            enterText(screen, "Summer");
            item(screen, R.id.hscrollview_style, 1).performClick();
            screen.findViewById(R.id.btn_tealpinkcolorADDTEXT).performClick();
        });
        // Each done adds one StickerTextView at the next index, with its TextView as child 0.
        TextView text = (TextView) ((StickerTextView) stickers.getChildAt(0)).getChildAt(0);
        assertEquals("Summer", text.getText().toString());
        assertEquals(preview.getTypeface(), text.getTypeface());
        assertTrue(text.getPaint().getShader() instanceof LinearGradient);

        // Pattern 7 alone gives the second sticker a bitmap shader.
        addText(editor, screen -> item(screen, R.id.hscrollview_pattern, 7).performClick());
        text = (TextView) ((StickerTextView) stickers.getChildAt(1)).getChildAt(0);
        assertTrue(text.getPaint().getShader() instanceof BitmapShader);

        // No colour picked: the preview's own.
        preview = addText(editor, screen -> { });
        text = (TextView) ((StickerTextView) stickers.getChildAt(2)).getChildAt(0);
        assertNull(text.getPaint().getShader());
        assertEquals(preview.getCurrentTextColor(), text.getCurrentTextColor());
        // The colours being equal, this also requires the preview's default colour to be fully
        // opaque.
        assertEquals(255, Color.alpha(text.getCurrentTextColor()));
    }

    @Test
    public void stickersMoveResizeShowTheirControlsWhileHandledAndTakeTheirOpacityFromTheBar() throws Exception {
        EditActivity editor = openEditor(photo("photo.png"));
        RelativeLayout stickers = editor.findViewById(R.id.relative_stickerview);
        addText(editor, screen -> { });
        pickClipArt(editor, 0, 0);
        StickerTextView text = (StickerTextView) stickers.getChildAt(0);
        ClipArt clipArt = (ClipArt) stickers.getChildAt(1);
        // The clip art's width is 0 until layout has run, and the resize below is measured from
        // it.
        AppFlow.idleUntil(() -> clipArt.getWidth() > 0);

        float y = text.getY();
        // A drag starting at (20, 20) inside the text and ending 60 pixels lower must move it by
        // 60, within half a pixel, and show its controls.
        drag(text, 20, 20, 20, 80);
        assertEquals(y + 60, text.getY(), 0.5);
        assertTrue(controlsShown(text));
        int width = clipArt.getWidth();
        // Grabbing 5 pixels in from the point (width, width) and dragging 50 each way must widen
        // the clip art by 50: a width of 200 starts the drag at (195, 195), ends it at (245, 245)
        // and must become 250.
        drag(clipArt, width - 5, width - 5, width + 45, width + 45);
        AppFlow.idleUntil(() -> clipArt.getWidth() == width + 50);

        // A drag that does not move still counts as handling: the clip art shows its controls and
        // the text loses its own.
        drag(clipArt, 30, 30, 30, 30);
        assertTrue(controlsShown(clipArt));
        assertFalse(controlsShown(text));
        // Pressing another tool's button must hide the clip art's controls.
        editor.findViewById(R.id.btn_textNAVMENU).performClick();
        assertFalse(controlsShown(clipArt));

        // A long click swaps the navigation menu for the opacity bar and makes that sticker the
        // one the bar changes.
        clipArt.performLongClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_opacity_shape).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.layout_navigation_menu).getVisibility());
        ((SeekBar) editor.findViewById(R.id.seekbar_opacity_shape)).setProgress(51);
        assertEquals(0.2f, clipArt.getChildAt(0).getAlpha(), 0.01);
        text.performLongClick();
        ((SeekBar) editor.findViewById(R.id.seekbar_opacity_shape)).setProgress(102);
        assertEquals(0.4f, text.getChildAt(0).getAlpha(), 0.01);
        // After the text is long-clicked, the bar changes only the text, and the clip art keeps
        // 0.2.
        assertEquals(0.2f, clipArt.getChildAt(0).getAlpha(), 0.01);
    }

    /** The sticker button, then item position of set (0 to 7) in the picker, or back when set is -1. */
    static ShadowActivity pickClipArt(EditActivity editor, int set, int position) {
        editor.findViewById(R.id.btn_stickerNAVMENU).performClick();
        // The picker is built from the exact intent the editor started, so it gets whatever extras
        // the editor put in.
        Intent request = shadowOf(editor).getNextStartedActivity();
        SmileyActivity picker = Robolectric.buildActivity(SmileyActivity.class, request).setup().get();
        if (set < 0) {
            picker.onBackPressed();
        } else {
            // The content view holds a ScrollView whose single child lists the sets; set s is its
            // child 2s + 1, whose children are the items in order, and the even children are
            // skipped.
            ViewGroup sets = (ViewGroup) ((ScrollView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            ((ViewGroup) sets.getChildAt(2 * set + 1)).getChildAt(position).performClick();
        }
        // The picker's result, OK or cancelled, goes back to the editor as an activity result for
        // the request it started.
        shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return shadowOf(picker);
    }

    /** The text button, choices made on the text screen, then done; returns the screen's preview. */
    static TextView addText(EditActivity editor, Consumer<AddtextActivity> choices) {
        editor.findViewById(R.id.btn_textNAVMENU).performClick();
        Intent request = shadowOf(editor).getNextStartedActivity();
        AddtextActivity screen = Robolectric.buildActivity(AddtextActivity.class, request).setup().get();
        // Choices run on the built screen before done, so an empty consumer returns the screen's
        // defaults.
        choices.accept(screen);
        // Done finishes the screen with the result that receiveResult then passes to the editor;
        // the preview is returned so callers can compare the sticker with what the screen showed.
        shadowOf(screen).clickMenuItem(R.id.addtext_done);
        shadowOf(editor).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen.findViewById(R.id.txt_previewtext);
    }

    static void enterText(AddtextActivity screen, String text) {
        // Opens the entry dialog, types the text and presses its positive button.
        screen.findViewById(R.id.btn_addnewtext).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_addtext)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted before the caller looks at the
        // preview.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View item(AddtextActivity screen, int strip, int position) {
        // Each strip is a HorizontalScrollView with one container whose children are the items in
        // order, so position picks the item directly.
        return ((ViewGroup) ((HorizontalScrollView) screen.findViewById(strip)).getChildAt(0)).getChildAt(position);
    }
}
