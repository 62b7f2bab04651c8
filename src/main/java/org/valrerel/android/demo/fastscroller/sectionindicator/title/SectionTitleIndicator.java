/*
 * The parent constructor inflates the layout before this constructor's own code runs. That lets
 * the popup and its text view be found right after super, and then the SectionTitleIndicator
 * styleable restyles them. Whichever layout is used has to contain section_title_popup and
 * section_indicator_text.
 */
package org.valrerel.android.demo.fastscroller.sectionindicator.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.valrerel.android.demo.fastscroller.R;
import org.valrerel.android.demo.fastscroller.sectionindicator.AbsSectionIndicator;

/**
 * Section indicator showing a title in a popup. rfs_textColor colours the title, rfs_background
 * (or else rfs_backgroundColor) replaces the popup's background. Subclasses turn a section into
 * its title with setTitleText.
 */
public abstract class SectionTitleIndicator<T> extends AbsSectionIndicator<T> {
    private final View mTitlePopup;
    private final TextView mTitleText;

    public SectionTitleIndicator(Context context) {
        this(context, null);
    }

    public SectionTitleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // If the layout lacks these ids, the fields stay null and both the styling below and
        // setTitleText throw.
        mTitlePopup = findViewById(R.id.section_title_popup);
        mTitleText = (TextView) findViewById(R.id.section_indicator_text);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SectionTitleIndicator, defStyleAttr, 0);
        if (a.hasValue(R.styleable.SectionTitleIndicator_rfs_textColor)) {
            mTitleText.setTextColor(a.getColor(R.styleable.SectionTitleIndicator_rfs_textColor, 0));
        }
        // When both are set, the drawable wins over the colour. When neither is set, the layout's
        // own background stays.
        if (a.hasValue(R.styleable.SectionTitleIndicator_rfs_background)) {
            ViewCompat.setBackground(mTitlePopup, a.getDrawable(R.styleable.SectionTitleIndicator_rfs_background));
        } else if (a.hasValue(R.styleable.SectionTitleIndicator_rfs_backgroundColor)) {
            mTitlePopup.setBackgroundColor(a.getColor(R.styleable.SectionTitleIndicator_rfs_backgroundColor, 0));
        }
        // The TypedArray is recycled only after every read, because it must not be used once it is
        // recycled.
        a.recycle();
    }

    @Override
    protected int getDefaultLayoutId() {
        // The parent constructor calls this before any field of this class is set, so it must not
        // read them.
        return R.layout.section_indicator_with_title;
    }

    public void setTitleText(String text) {
        mTitleText.setText(text);
    }
}
