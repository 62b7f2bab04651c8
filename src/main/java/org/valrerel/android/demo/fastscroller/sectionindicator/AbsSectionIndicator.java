package org.valrerel.android.demo.fastscroller.sectionindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.valrerel.android.demo.fastscroller.R;
import org.valrerel.android.demo.fastscroller.sectionindicator.animation.DefaultSectionIndicatorAnimator;

/**
 * Popup beside a fast scroller showing the section under its handle. It inflates
 * rfs_section_indicator_layout, or the subclass's default layout, into itself, follows the scroll
 * progress down its parent, and is shown and hidden through its animator (a fade by default).
 *
 * @param <T> the section type the RecyclerView adapter's SectionIndexer returns
 */
public abstract class AbsSectionIndicator<T> extends FrameLayout {
    private DefaultSectionIndicatorAnimator mAnimator;

    public AbsSectionIndicator(Context context) {
        this(context, null);
    }

    public AbsSectionIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsSectionIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AbsSectionIndicator, defStyleAttr, 0);
        int layoutId = a.getResourceId(R.styleable.AbsSectionIndicator_rfs_section_indicator_layout, getDefaultLayoutId());
        a.recycle();
        LayoutInflater.from(context).inflate(layoutId, this, true);
        mAnimator = new DefaultSectionIndicatorAnimator(this);
    }

    protected abstract int getDefaultLayoutId();

    public abstract void setSection(T section);

    public void setAnimator(DefaultSectionIndicatorAnimator animator) {
        this.mAnimator = animator;
    }

    /** 1 shows the indicator, 0 hides it. */
    public void animateTo(float offset) {
        mAnimator.animateTo(offset);
    }

    /** Places the indicator down its parent: 0 at the top, 1 with its bottom at the parent's bottom. */
    public void setProgress(float progress) {
        int travel = ((View) getParent()).getHeight() - getHeight();
        setY(progress * travel);
    }
}
