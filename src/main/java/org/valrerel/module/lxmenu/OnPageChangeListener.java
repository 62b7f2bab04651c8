/*
 * Receives LxSeekProductMenu's mode value each time smoothScrollTo starts an animation.
 */
package org.valrerel.module.lxmenu;

public interface OnPageChangeListener {
	public void onPageChange(int position);
}
