/*
 * Draws 27 index letters evenly down its height and turns the touch position into a letter. Each
 * touch event picks the slot under the finger; when the slot changes, the view highlights it,
 * tells the listener and shows the letter in the overlay, and lifting or cancelling the touch
 * clears all three.
 */
package com.rentabex.belmeza.util.select_city.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：按下或滑动到某个字母时回调，并在 overlay 中显示该字母。
 */
public class SlideBar extends View {

    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private OnLetterChangedListener onLetterChangedListener;
    private TextView overlay;
    /**
     * Index of the highlighted letter, -1 when none; it also stops repeat callbacks while the
     * finger stays in one slot.
     */
    private int choose = -1;
    private final Paint paint = new Paint();

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    public SlideBar(Context context) {
        super(context);
        init();
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels, so the text size follows the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.onLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        float singleHeight = (float) height / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF6600") : Color.parseColor("#666666"));
            // Each letter gets height/27 of space, with its baseline three quarters of the way
            // down its slot; at height 540 each slot is 20 pixels, A sits at 15 and B at 35.
            canvas.drawText(LETTERS[i], width / 2f, singleHeight * (i + 1) - singleHeight / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch at y=250 on a 540-pixel bar gives 250 / 540 * 27 = 12.5, truncated to 12, which
        // is "M".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Resetting choose lets the next press on the same letter fire the listener again.
            choose = -1;
            setBackgroundColor(Color.TRANSPARENT);
            if (overlay != null) {
                overlay.setVisibility(View.GONE);
            }
            invalidate();
            break;
        default:
            setBackgroundColor(Color.parseColor("#22000000"));
            if (index != choose && index >= 0 && index < LETTERS.length) {
                choose = index;
                if (onLetterChangedListener != null) {
                    onLetterChangedListener.onLetterChanged(LETTERS[index]);
                }
                if (overlay != null) {
                    overlay.setText(LETTERS[index]);
                    overlay.setVisibility(View.VISIBLE);
                }
                invalidate();
            }
            break;
        }
        // Returning true for every event keeps the later move and up events coming to this view.
        return true;
    }
}
