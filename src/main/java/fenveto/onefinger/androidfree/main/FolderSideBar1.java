/*
 * Left-hand folder side bar: it sets left before init, so its rows use the sidebar_folder1 layout.
 */
package fenveto.onefinger.androidfree.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import fenveto.onefinger.androidfree.R;

public class FolderSideBar1 extends FolderSideBar {

    @SuppressLint("UseSparseArrays")
    public FolderSideBar1(Context context, AttributeSet attrs) {
        super(context, attrs);

        left = true;
        init(R.layout.sidebar_folder1_item);
    }



}
