// Stand-in for com.facebook.ads.AdChoicesView of the Facebook Audience Network SDK, which this build does not serve.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * The small "AdChoices" mark shown beside a native ad; expandable says whether it may widen to
 * show its label, so here it shows the label only when it is.
 */
public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText(expandable ? "AdChoices" : "i");
        setTextSize(10);
    }
}
