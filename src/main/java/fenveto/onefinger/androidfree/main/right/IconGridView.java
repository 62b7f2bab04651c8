/*
 * Draggable grid of app icons backed by a list of IconInfo. fillData swaps in a new list and the
 * rounding flag, then refreshes the inner adapter. The adapter builds an IconView for each cell.
 * It hides the cell at DragGridView's mHidePosition and hides titles in mini mode. updateHeight
 * sizes the grid to fit its rows.
 */
package fenveto.onefinger.androidfree.main.right;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.main.data.IconInfo;
import fenveto.onefinger.androidfree.main.widget.DragGridView;
import fenveto.onefinger.androidfree.main.widget.IconView;

public class IconGridView extends DragGridView {

	Context _context;
	boolean isRound;
	public boolean mini;

	/**
	 * fillData replaces this list by reference. The grid reads whatever list it was given, so
	 * outside changes to that list show up on the next adapter refresh.
	 */
	List<IconInfo> _icons = new ArrayList<IconInfo>();

	public IconGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_init(context);
	}

	public IconGridView(Context context) {
		super(context);
		_init(context);
	}

	void _init(Context context) {
		_context = context;
		setAdapter(new IconGridViewAdapter());
	}

	public class IconGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return _icons.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new IconView is made on every call, ignoring convertView, so no cell view is
			// recycled.
			IconView iconView = new IconView(_context);

			// Each icon fills its column width.
			iconView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					ACTIVITY.dp2px(IconView.HEIGHT)));

			IconInfo app = _icons.get(position);
			Drawable icon = app.icon;
			String title = app.title;
			iconView.setData(isRound, icon, title);
			
			if (mini) {
				iconView.hideTitle(true);
			}
			
			// INVISIBLE keeps the cell's space in the grid while leaving it blank.
			if (position == mHidePosition) {
				iconView.setVisibility(View.INVISIBLE);
			}
			
			return iconView;
		}
	}

	public void fillData(List<IconInfo> icons, boolean round) {
		_icons = icons;
		isRound = round;
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
	}

	public void updateHeight(int row) {
		Adapter adapter = getAdapter();

		ViewGroup.LayoutParams lp = getLayoutParams();
		// In mini mode the height is the row count times MINI_HEIGHT. Otherwise rows are derived
		// from four columns: for 9 icons, ceil(9/4d)=3, so the height is 3×HEIGHT dp, converted to
		// pixels. The row argument is used only in mini mode.
		lp.height = ACTIVITY.dp2px(mini ? (float) (row * IconView.MINI_HEIGHT) :  IconView.HEIGHT * (int) Math.ceil(adapter.getCount() / 4d));
		setLayoutParams(lp);
	}
}
