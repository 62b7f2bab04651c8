/*
 * Shows a row of transparent buttons, one per string passed to setData, and colors them to mark
 * progress through the steps. setfocusable colors the chosen index Y, earlier ones W and later
 * ones H. setData must run first, because setfocusable only recolors the buttons it added.
 */
package fenveto.onefinger.androidfree.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CALLBACK;

/**
 * Wizard style bar
 */
public class WizardBar extends LinearLayout {

    /**
     * Kept by setData and replaced on each call.
     */
    CALLBACK<Integer> callback;

    public WizardBar(Context context) {
        super(context);
    }

    public WizardBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(String[] data, CALLBACK<Integer> callback) {
        this.callback = callback;
        // Clears the buttons from an earlier call so a second call does not add to them.
        removeAllViews();
        for (int i = 0; i < data.length; i++) {
            Button item = new Button(getContext());
            // Weight 1 on every button gives each an equal share of the leftover width.
            LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            param.weight = 1;
            item.setLayoutParams(param);
            item.setFocusable(false);
            item.setFocusableInTouchMode(false);
            item.setBackgroundColor(Color.TRANSPARENT);
            // The tag holds the button's step index.
            item.setTag(i);
            item.setTextColor(getResources().getColor(R.color.H));
            item.setTextSize(16);

            item.setText(data[i]);
            addView(item);
        }
    }

    /**
     * An out-of-range num still works: -1 leaves every button H, and a num at or past the count
     * turns them all W.
     */
    public void setfocusable(int num) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // The cast holds only while the sole children are the buttons setData added.
            Button btn = (Button) getChildAt(i);

            if (i == num) {
                btn.setTextColor(getResources().getColor(R.color.Y));
            } else {
                if (i < num) {
                    btn.setTextColor(getResources().getColor(R.color.W));
                } else {
                    btn.setTextColor(getResources().getColor(R.color.H));
                }

            }
        }
    }


}
