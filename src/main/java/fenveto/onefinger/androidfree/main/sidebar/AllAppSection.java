/*
 * Lays out one lettered section of the app list by inflating a layout that holds an index label
 * and an app grid. Both views are kept as package-level fields for the list adapter to fill in,
 * and onDraw adds a thin gray divider near the bottom edge.
 */
package fenveto.onefinger.androidfree.main.sidebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.base.COLOR;

/**
 * 段落
 * 
 */
public class AllAppSection extends LinearLayout {

	public AllAppSection(Context context) {
		super(context);

		init();
	}

	public AllAppSection(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	void init() {
		View.inflate(getContext(), R.layout.layout_allappview_section, this);
		indexTextView = (TextView) findViewById(R.id.indexTextView);
		appGridView = (GridView) findViewById(R.id.appGridView);
	}

	TextView indexTextView;
	GridView appGridView;

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final Paint paint = new Paint();

		final int x1 = getWidth() - ACTIVITY.dp2px(110.0F);
		final int y1 = getHeight();

		paint.setStrokeWidth(ACTIVITY.dp2px(0.5f));
		paint.setColor(COLOR.parse("#d8d8d8"));
		// The line runs 1dp above the bottom, from 100dp in on the left to 110dp in from the
		// right, so on a 400dp-wide section it spans 100dp to 290dp.
		canvas.drawLine(ACTIVITY.dp2px(100.0F), y1 - ACTIVITY.dp2px(1.0F), x1, y1 - ACTIVITY.dp2px(1.0F), paint);
	}

}
