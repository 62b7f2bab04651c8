/*
 * Folder side bar that leaves left false, so its rows use the sidebar_folder2 layout, and runs
 * init from its constructor.
 */
package fenveto.onefinger.androidfree.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import fenveto.onefinger.androidfree.R;

public class FolderSideBar2 extends FolderSideBar {

    @SuppressLint("UseSparseArrays")
    public FolderSideBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(R.layout.sidebar_folder2_item);
    }


}
