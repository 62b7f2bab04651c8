package fenveto.onefinger.androidfree.widget.drag;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * The support ItemTouchHelper, driven by a MyItemTouchCallback (attachToRecyclerView, startDrag).
 */
public class MyItemTouchHelper extends ItemTouchHelper {

    public MyItemTouchHelper(Callback callback) {
        super(callback);
    }
}
