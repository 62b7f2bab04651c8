package fenveto.onefinger.androidfree.newmain.foldersetting;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.util.AppUtils;

/**
 * A row of equal-width tabs, titled by the android:entries array of the layout, with a line
 * under the selected one. The line slides to a newly selected tab unless the change is forced.
 */
public class NavigationTabStrip extends View {

    private static final int ANIMATION_DURATION = 250;

    private final CharSequence[] titles;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int activeColor;
    private final int inactiveColor;
    private final int lineHeight = AppUtils.dp2px(2);

    private int tabIndex;
    /**
     * Left edge of the line as a fraction of one tab width, so 1.5 sits halfway between tabs 1
     * and 2.
     */
    private float linePosition;
    private ValueAnimator animator;

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        titles = entries != null ? entries : new CharSequence[0];

        activeColor = AppUtils.getColor(context, R.color.tab_strip_active);
        inactiveColor = AppUtils.getColor(context, R.color.tab_strip_inactive);
        textPaint.setTextSize(AppUtils.dp2px(14));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(activeColor);
    }

    /**
     * Selects a tab. With force the line jumps there; otherwise it slides from where it is.
     */
    public void setTabIndex(int index, boolean force) {
        tabIndex = index;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (force) {
            linePosition = index;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(linePosition, index);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                linePosition = (Float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.length == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / titles.length;
        float baseline = (getHeight() - lineHeight) / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < titles.length; i++) {
            textPaint.setColor(i == tabIndex ? activeColor : inactiveColor);
            canvas.drawText(titles[i], 0, titles[i].length(), tabWidth * i + tabWidth / 2f, baseline, textPaint);
        }
        float left = tabWidth * linePosition;
        canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth, getHeight(), linePaint);
    }
}
