/*
 * Lists the cached folders as a drag-sortable list in which rows 7, 13, 19, 25 and 31, when the
 * list is long enough, are registered as fixed rows with DragListView, and getForderIndex turns a
 * list row into an index in folders by subtracting the fixed rows passed. A tap sends changeFolder
 * with that folder index; a finished drag swaps folders step by step toward the drop row, then
 * saves the list and sends folders. fillData must run before any drag, since folders is only
 * loaded there.
 */
package fenveto.onefinger.androidfree.main.folder;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.main.widget.DragListView;
import fenveto.onefinger.androidfree.util.OfCacheManager;

public class FolderListViewForNormal extends DragListView {
    Context _context;

    public List<AllFoldersItem> folders;

    public FolderListViewForNormal(Context context) {
        super(context);
        _init(context);
    }

    public FolderListViewForNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init(context);
    }

    void _init(Context context) {
        _context = context;

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle data = new Bundle();

                // Header rows are subtracted so p counts data rows; taps on headers give a
                // negative p and send nothing.
                int p = position - getHeaderViewsCount();

                if (p>=0){
                    p = getForderIndex(p);

                    data.putInt("index", p);
                    MESSAGE.send("changeFolder", null, data);
                }
            }
        });

        setListener(new Listener() {
            @Override
            public void reorderItems(int originalPosition, int newPosition) {
                // The selected folder object is held across the swaps so its new index can be
                // found afterwards with indexOf.
                AllFoldersItem current = folders.get(OfCacheManager.mCurrentFolderIndex);
                boolean isForward = newPosition > originalPosition;
                if (isForward){
                    // Each exchangeable row i is swapped with the next exchangeable row toward the
                    // drop point, moving the dragged folder one step at a time past rows where
                    // canExchange is false; if row 7 cannot be exchanged, i = 6 with a drop at 8
                    // gives j = 8, and folder indexes 6 and 7 trade places.
                    for (int i = originalPosition; i < newPosition; i++) {
                        if (canExchange(i)){

                            int j = getNextPos(i,newPosition);
                            if (j==-1) break;

                            //交换i,j
                            int fi =  getForderIndex(i);
                            int fj =  getForderIndex(j);

                            Log.e("1207", "--- fo: "+ fi + " ,fn: "+fj);
                            AllFoldersItem item = folders.get(fi);
                            folders.set(fi,folders.get(fj));
                            folders.set(fj,item);

                        }
                    }
                }else{
                    // Mirrors the forward loop, walking down toward the drop row.
                    for (int i = originalPosition; i > newPosition; i--) {
                        if (canExchange(i)){

                            int j = getNextPos(i,newPosition);
                            if (j==-1) break;

                            //交换i,j
                            int fi =  getForderIndex(i);
                            int fj =  getForderIndex(j);

                            Log.e("1207", "--- fo: "+ fi + " ,fn: "+fj);
                            AllFoldersItem item = folders.get(fi);
                            folders.set(fi,folders.get(fj));
                            folders.set(fj,item);

                        }
                    }
                }

                OfCacheManager.mCurrentFolderIndex = folders.indexOf(current);
                // The cast only succeeds while folders is an ArrayList.
                OfCacheManager.saveAllFolders((ArrayList<AllFoldersItem>)folders);
                MESSAGE.send("folders", null, new Bundle());
            }

            @Override
            public void longClick(int position) {
            }
        });


    }

    /**
     * Returns the first row after position, in the direction of newPosition and up to it
     * inclusive, for which canExchange is true, or -1 when none exists.
     */
    private int getNextPos(int position, int newPosition) {
        if (newPosition>position){
            for (int i = position+1; i <=newPosition; i++) {
                if (canExchange(i)){
                    return i;
                }
            }
        }else{
           for (int i = position-1; i >=newPosition ; i--) {
               if (canExchange(i)){
                   return i;
               }
           }
        }
        return -1;
    }

    /**
     * Removes one index per fixed row passed, for example row 6 gives 6, row 8 gives 7, row 14
     * gives 12 and row 37 gives 32.
     */
    public int getForderIndex(int position) {
        // Position 0 maps to 0, since Java division truncates -1 / 6 to 0.
        int l = Math.min((position-1)/6,5);
        return position-l;
    }

    public void fillData() {
        folders = OfCacheManager.getAllFolders();
        setFixationIndexs();
        notifyDataSetChanged();
    }

    private void setFixationIndexs(){
        int count = folders.size();

        for (int i = 0; i < count; i++) {
            // Index i is bounded by the folder count, so short lists register fewer fixed rows;
            // rows from 37 on are never fixed, matching the cap of 5 in getForderIndex.
            if (i!=1 && (i-1)%6 ==0 && i < 36){
                addFixationIndex(i);
                Log.e("1208", "fixation: "+i);
            }
        }
    }
}
