/*
 * Splits its height into 27 equal cells, one per entry of LETTERS, and draws each letter centred
 * in its cell. The entry being touched is drawn in yellow. onTouchEvent maps the finger's y to a
 * cell, stores it in choose, and calls the listener only when the cell changes. onDraw reads
 * choose to highlight that entry.
 */
package fenveto.onefinger.androidfree.main.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import fenveto.onefinger.androidfree.base.ACTIVITY;

/**
 * Vertical A-Z bar (and "#") beside the app list. Touching or sliding over it reports the letter
 * under the finger, once per change.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means nothing is touched and no letter is highlighted.
     */
    private int choose = -1;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getHeight() / (float) LETTERS.length;
        // Text is 80% of a cell but never above 12dp. Example: a height of 540 gives a cell of 20,
        // so the text is min(16, 12dp).
        paint.setTextSize(Math.min(cell * 0.8f, ACTIVITY.dp2px(12)));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.YELLOW : Color.WHITE);
            // The baseline sits 80% of the way down each cell. With a cell of 20, "A" is drawn at
            // y 16 and "B" at y 36.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: with a height of 540 and y of 105, 105 / 540 × 27 = 5.25, which truncates to 5,
        // "F". The clamp keeps a finger above or below the view on "A" or "#".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));

        // Lifting or cancelling clears the highlight without calling the listener.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
        } else if (index != choose) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        invalidate();
        // Returning true keeps the moves of this gesture coming to the bar.
        return true;
    }
}
