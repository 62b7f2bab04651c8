/*
 * Contract for building an ad view into a card, then filling it with ad content.
 */
package fenveto.onefinger.androidfree.newmain.ad.extend;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;

public interface ICreateAdUI
{
	public View createUI(CardView adLayout, Context context);
	public void refreshUI(Context context);
}
