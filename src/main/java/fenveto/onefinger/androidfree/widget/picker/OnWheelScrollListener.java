package fenveto.onefinger.androidfree.widget.picker;

import fenveto.onefinger.androidfree.widget.UIPickerView;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(UIPickerView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(UIPickerView wheel);
}
