/*
 * Notified by LxSeekProductMenu's completeScroll whenever a scroll ends or is cut short.
 */
package org.valrerel.module.lxmenu;

public interface OnScrollCompleteListener {
    public void onScrollComplete();
}
