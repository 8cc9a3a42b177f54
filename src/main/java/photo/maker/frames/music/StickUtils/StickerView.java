/*
 * The base for every item placed on the picture. A single onTouchEvent feeds each event, in screen
 * coordinates, to a GestureDetector for taps and long presses. It also uses the raw distance since
 * the previous event to drag or resize. A tap or a long press rewires the one shared opacity
 * SeekBar to this item, so the bar drives whichever item claimed it last. Subclasses change only
 * applyOpacity.
 */
package photo.maker.frames.music.StickUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * An item placed over the picture, showing its one child. A drag moves it, a drag from its
 * bottom-right handle resizes it, a tap clicks it (the editor selects it) and hands it the opacity
 * bar, and a long press opens the opacity bar for it, hiding the other panels. Its border and
 * handle show while it is handled, until setControlItemsHidden.
 */
public class StickerView extends FrameLayout {
    /**
     * Side, in pixels, of the square resize handle in the bottom-right corner. It is also half the
     * smallest width and height a resize allows, which is 96 px.
     */
    private static final int HANDLE_SIZE = 48;
    private final SeekBar opacitySeekBar;
    private final View opacityLayout;
    /**
     * The panels hidden when a long press opens the opacity layout.
     */
    private final View[] otherPanels;
    private final GestureDetector gestures;
    private final Paint paint = new Paint();
    private boolean controlsShown;
    private boolean resizing;
    /**
     * Raw screen position of the previous event. It is updated after every event, so each
     * ACTION_MOVE moves by the distance since the last event.
     */
    private float lastX, lastY;
    /**
     * Kept by the item, not by the bar, so when the item takes the bar back it restores its own
     * value. It starts fully opaque.
     */
    private int opacity = 255;

    public StickerView(Context context, SeekBar opacitySeekBar, View opacityLayout, View... otherPanels) {
        super(context);
        this.opacitySeekBar = opacitySeekBar;
        this.opacityLayout = opacityLayout;
        this.otherPanels = otherPanels;
        // Starts as a square half the screen wide, for example 360 px on a 720 px screen.
        int size = getResources().getDisplayMetrics().widthPixels / 2;
        setLayoutParams(new ViewGroup.LayoutParams(size, size));
        paint.setColor(Color.parseColor("#2196F3"));
        paint.setStrokeWidth(4);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The click listener runs first. The bar is then taken over with this item's
                // stored opacity.
                performClick();
                takeOpacityBar();
                showControls();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Routed through performLongClick, so the listener set below decides what a long
                // press does.
                performLongClick();
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showOpacityBar();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees the finger on the screen: in the item's own coordinates, which move
        // with it, a drag would look like a still finger.
        MotionEvent onScreen = MotionEvent.obtain(event);
        onScreen.setLocation(event.getRawX(), event.getRawY());
        gestures.onTouchEvent(onScreen);
        // The copy from obtain is returned to the pool as soon as the detector has seen it.
        onScreen.recycle();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A press counts as a resize only when it lands inside the 48 px handle square, for
            // example x and y above 152 on a 200 px item. That choice holds until the next press.
            resizing = event.getX() > getWidth() - HANDLE_SIZE && event.getY() > getHeight() - HANDLE_SIZE;
            showControls();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The distance since the previous event. lastX and lastY are set at the end of every
            // call, including the one for ACTION_DOWN.
            float dx = event.getRawX() - lastX;
            float dy = event.getRawY() - lastY;
            if (resizing) {
                ViewGroup.LayoutParams params = getLayoutParams();
                // The size grows with the drag but never drops below 96 px a side. For example, a
                // width of 200 dragged by -150 becomes 96.
                params.width = Math.max(2 * HANDLE_SIZE, getWidth() + Math.round(dx));
                params.height = Math.max(2 * HANDLE_SIZE, getHeight() + Math.round(dy));
                setLayoutParams(params);
            } else {
                // setX and setY move the item by translation and leave its layout position alone.
                setX(getX() + dx);
                setY(getY() + dy);
            }
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Consumes every event, so the later MOVE and UP events keep coming to this item.
        return true;
    }

    private void showControls() {
        controlsShown = true;
        invalidate();
    }

    public void setControlItemsHidden() {
        controlsShown = false;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the border and the handle appear over the content.
        super.dispatchDraw(canvas);
        if (controlsShown) {
            paint.setStyle(Paint.Style.STROKE);
            // Inset by 2 px, half of the 4 px stroke, so the whole stroke stays inside the view's
            // bounds.
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(getWidth() - HANDLE_SIZE, getHeight() - HANDLE_SIZE, getWidth(), getHeight(), paint);
        }
    }

    private void showOpacityBar() {
        for (View panel : otherPanels) {
            // GONE also takes the panels out of the layout, not just out of sight.
            panel.setVisibility(GONE);
        }
        opacityLayout.setVisibility(VISIBLE);
        takeOpacityBar();
    }

    /** The bar shows this item's opacity and from now on sets it. */
    private void takeOpacityBar() {
        // Replacing the listener detaches the bar from whichever item held it before.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                opacity = progress;
                applyOpacity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Moving the bar to this item's value fires the new listener when the value changes, which
        // applies the same opacity again.
        opacitySeekBar.setProgress(opacity);
    }

    /** Shows the item at alpha 0 to 255. */
    protected void applyOpacity(int alpha) {
        // Maps the bar's 0 to 255 onto view alpha 0 to 1, so 128 gives about 0.5. Only the first
        // child is affected.
        getChildAt(0).setAlpha(alpha / 255f);
    }
}
