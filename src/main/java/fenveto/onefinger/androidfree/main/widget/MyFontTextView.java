package fenveto.onefinger.androidfree.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import fenveto.onefinger.androidfree.MainApplication;

/**
 * A TextView drawn in the app's thin font (MainApplication.TEXT_TYPE, Roboto-Thin). When the font
 * failed to load, the default typeface stays.
 */
public class MyFontTextView extends TextView {

    public MyFontTextView(Context context) {
        super(context);
        init();
    }

    public MyFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (MainApplication.TEXT_TYPE != null) {
            setTypeface(MainApplication.TEXT_TYPE);
        }
    }
}
