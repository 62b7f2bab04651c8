/*
 * Same folder list as the normal variant, but every position handed to DragListView's canExchange
 * and addFixationIndex is shifted by HEAD, so the fixed rows become 8, 14, 20, 26 and 32 while
 * getForderIndex still works on unshifted positions. A tap maps the row past the header count into
 * a folder index and sends changeFolder; a finished drag swaps folders toward the drop point,
 * keeps the selected folder by object, saves the list and sends folders. folders is only loaded by
 * fillData, which must run first.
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

public class FolderListViewForSimple extends DragListView {
    Context _context;

    public List<AllFoldersItem> folders;

    public FolderListViewForSimple(Context context) {
        super(context);
        _init(context);
    }

    public FolderListViewForSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init(context);
    }

    void _init(Context context) {
        _context = context;

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle data = new Bundle();

                // Taps on header rows give a negative p and send nothing.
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
                // Captured before swapping so the selected folder can be located again by indexOf
                // once its position has changed.
                AllFoldersItem current = folders.get(OfCacheManager.mCurrentFolderIndex);
                Log.e("1207", "--- reorder -- o: "+ originalPosition + " ,n: "+newPosition);

                boolean isForward = newPosition > originalPosition;
                if (isForward){
                    // The loop and getNextPos work in unshifted positions and add HEAD only when
                    // asking canExchange, so the folder indexes from getForderIndex stay aligned
                    // with fillData's numbering.
                    for (int i = originalPosition; i < newPosition; i++) {
                        if (canExchange(i+HEAD)){

                            int j = getNextPos(i,newPosition);
                            if (j==-1) break;

                            Log.e("1207", "--- o: "+ i + " ,n: "+j);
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
                    // Walks downward toward the drop row, swapping each exchangeable position with
                    // the next exchangeable one below it.
                    for (int i = originalPosition; i > newPosition; i--) {
                        if (canExchange(i+HEAD)){

                            int j = getNextPos(i,newPosition);
                            if (j==-1) break;

                            Log.e("1207", "--- o: "+ i + " ,n: "+j);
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
                // Saving needs folders to be an ArrayList for this cast to succeed.
                OfCacheManager.saveAllFolders((ArrayList<AllFoldersItem>)folders);
                MESSAGE.send("folders", null, new Bundle());
            }

            @Override
            public void longClick(int position) {
            }
        });


    }

    /**
     * Offset between the positions used in this class and the rows DragListView checks and
     * registers.
     */
    int HEAD = 1;
    /**
     * Finds the nearest position after position toward newPosition, inclusive, whose shifted row
     * can be exchanged, or -1.
     */
    private int getNextPos(int position, int newPosition) {
        if (newPosition>position){
            for (int i = position+1; i <=newPosition; i++) {
                if (canExchange(i+HEAD)){
                    return i;
                }
            }
        }else{
            for (int i = position-1; i >=newPosition ; i--) {
                if (canExchange(i+HEAD)){
                    return i;
                }
            }
        }
        return -1;
    }

    public int getForderIndex(int position) {
        // For example position 13 gives 13 - 2 = 11, position 31 gives 26, and any position from
        // 37 on loses exactly 5.
        int l = Math.min((position-1)/6,5);
        return position-l;
    }

    public void fillData() {
        Log.e("0224","fresh for simple !!!");
        folders = OfCacheManager.getAllFolders();
        setFixationIndexs();
        notifyDataSetChanged();
    }

    private void setFixationIndexs(){
        int count = folders.size();

        for (int i = 0; i < count; i++) {
            if (i!=1 && (i-1)%6 ==0 && i < 36){
                // Registers the shifted row, so i = 7 marks row 8.
                addFixationIndex(i+HEAD);
                Log.e("1207", "the fixation: "+i);
            }
        }
    }
}
