/*
 * A draggable list of folders whose taps and drag reorders are sent out through the app's message
 * bus. A tap turns the list position into a folder index by subtracting the header rows and sends
 * "changeFolder" with that index. A reorder moves one entry inside the folders list, shifts the
 * entries between its old and new places, and updates the static current-folder index. It then
 * sends "folders" so that other views rebuild. fillData loads the list from OfCacheManager and
 * must run before the first drag, because reorderItems edits that list in place.
 */
package fenveto.onefinger.androidfree.main.folder;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.main.MainActivity;
import fenveto.onefinger.androidfree.main.widget.DragListView;
import fenveto.onefinger.androidfree.util.OfCacheManager;

public class FolderListView extends DragListView
{
    Context _context;
    public List<AllFoldersItem> folders;

    public FolderListView(Context context)
    {
        super(context);
        _init(context);
    }

    public FolderListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        _init(context);
    }

    void _init(Context context)
    {
        this._context = context;
        setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
            {
                Bundle bundle = new Bundle();
                // Header rows come before the folders, so with one header, position 3 gives index
                // 2 and a tap on the header gives -1, which sends nothing.
                int index = position - FolderListView.this.getHeaderViewsCount();
                if (index >= 0)
                {
                    bundle.putInt("index", index);
                    MESSAGE.send("changeFolder", null, bundle);
                }
            }
        });
        setListener(new DragListView.Listener()
        {
            public void longClick(int position)
            {
            }

            public void reorderItems(int pos1, int pos2)
            {
                // The dragged entry is kept aside because the shifting below overwrites its slot,
                // and it is written back at pos2 afterwards.
                AllFoldersItem movedFolder = FolderListView.this.folders.get(pos1);
                int tmp;
                if (pos2 > pos1)
                {
                    // When moving toward the end, the current folder follows the dragged one and
                    // the folders in between slide back one place. For example, with pos1=1 and
                    // pos2=4, current 1 becomes 4 and current 3 becomes 2.
                    if (OfCacheManager.mCurrentFolderIndex == pos1)
                        OfCacheManager.mCurrentFolderIndex = pos2;
                    else if (OfCacheManager.mCurrentFolderIndex > pos1 && OfCacheManager.mCurrentFolderIndex <= pos2)
                        OfCacheManager.mCurrentFolderIndex--;
                    tmp = pos1;
                    while (tmp < pos2)
                    {
                        // Each entry in (pos1, pos2] is copied one slot toward the start, which
                        // frees pos2.
                        FolderListView.this.folders.set(tmp, FolderListView.this.folders.get(tmp + 1));
                        if (MainActivity.folderIndex == tmp)
                            MainActivity.folderIndex = tmp + 1;
                        tmp++;
                    }
                }
                else
                {
                    // When pos1 equals pos2, neither branch runs: the same entry is set back in
                    // its place and the broadcast still goes out.
                    if (pos2 < pos1)
                    {
                        // When moving toward the start, for example with pos1=4 and pos2=1,
                        // current 4 becomes 1 and current 2 becomes 3.
                        if (OfCacheManager.mCurrentFolderIndex == pos1)
                            OfCacheManager.mCurrentFolderIndex = pos2;
                        else if (OfCacheManager.mCurrentFolderIndex >= pos2 && OfCacheManager.mCurrentFolderIndex < pos1)
                            OfCacheManager.mCurrentFolderIndex++;
                        for (int k = pos1; k > pos2; k--)
                        {
                            // Each entry in [pos2, pos1) is copied one slot toward the end,
                            // starting from pos1, so no entry is overwritten before it has been
                            // read.
                            FolderListView.this.folders.set(k, FolderListView.this.folders.get(k - 1));
                            if (MainActivity.folderIndex == k)
                                MainActivity.folderIndex = k - 1;
                        }
                    }
                }
                FolderListView.this.folders.set(pos2, movedFolder);
                // Listeners of "folders", such as FolderManageFragment, reload from OfCacheManager
                // when they receive this.
                MESSAGE.send("folders", null, new Bundle());
            }
        });
    }

    public void fillData()
    {
        this.folders = OfCacheManager.getAllFolders();
        notifyDataSetChanged();
    }
}
