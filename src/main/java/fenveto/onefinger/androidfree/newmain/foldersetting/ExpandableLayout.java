package fenveto.onefinger.androidfree.newmain.foldersetting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout whose last child opens and closes below the others, its height sliding
 * between 0 and its full height. It starts closed.
 */
public class ExpandableLayout extends LinearLayout {

    private static final int ANIMATION_DURATION = 300;

    private boolean expanded;
    private ValueAnimator animator;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getContent().setVisibility(GONE);
    }

    /**
     * Opens when closed and closes when open. Returns false, changing nothing, while a slide is
     * still running.
     */
    public boolean toggleExpansion() {
        if (animator != null) {
            return false;
        }
        setExpanded(!expanded, true);
        return true;
    }

    /**
     * Slides closed; does nothing when already closed.
     */
    public void setCollapse() {
        setExpanded(false, true);
    }

    /**
     * Opens or closes, sliding when animate is set. A running slide is stopped first.
     */
    public void setExpanded(boolean expand, boolean animate) {
        if (animator != null) {
            // Its end listener settles the content at the state it was heading for.
            animator.cancel();
        }
        final View content = getContent();
        final ViewGroup.LayoutParams params = content.getLayoutParams();

        if (!animate) {
            expanded = expand;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            content.setVisibility(expand ? VISIBLE : GONE);
            content.requestLayout();
            return;
        }
        if (expand == expanded) {
            return;
        }
        expanded = expand;

        int from = content.getVisibility() == VISIBLE ? content.getHeight() : 0;
        int to = 0;
        if (expand) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            to = content.getMeasuredHeight();
        }

        params.height = from;
        content.setVisibility(VISIBLE);
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                params.height = (Integer) valueAnimator.getAnimatedValue();
                content.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                content.setVisibility(expanded ? VISIBLE : GONE);
                content.requestLayout();
            }
        });
        animator.start();
    }

    private View getContent() {
        return getChildAt(getChildCount() - 1);
    }
}
