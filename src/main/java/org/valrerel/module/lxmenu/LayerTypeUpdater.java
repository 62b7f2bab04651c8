/*
 * Runnable that applies one layer type, fixed at construction, to the views of the five menus of
 * an LxSeekProductMenu.
 */
package org.valrerel.module.lxmenu;

import android.util.Log;
import android.view.View;

class LayerTypeUpdater implements Runnable {
	final LxSeekProductMenu menu;
	final int layerType;
	
	LayerTypeUpdater(LxSeekProductMenu menu, int layerType) {
		this.menu = menu;
		this.layerType = layerType;
	}
	
	@Override
	public void run() {
		Log.v("SeekMenu", "changing layerType. hardware? " + (layerType == View.LAYER_TYPE_HARDWARE));
		// A null Paint gives each layer default paint; all five menu fields and their views must
		// be set when run is called.
		menu.mContentMenu.getView().setLayerType(layerType, null);
		menu.mLeftMenu.getView().setLayerType(layerType, null);
		menu.mLeftBehindMenu.getView().setLayerType(layerType, null);
		menu.mRightMenu.getView().setLayerType(layerType, null);
		menu.mRightBehindMenu.getView().setLayerType(layerType, null);
	}
}
