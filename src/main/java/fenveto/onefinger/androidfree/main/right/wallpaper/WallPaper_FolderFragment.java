/*
 * Builds a column of wallpaper folder cells from the "folders" config array, each showing the
 * folder's name and cover image. The first cell sits alone and the rest are placed two to a row.
 * Tapping a cell opens WallPapersActivity with that folder's index and cover path. A message
 * receiver registered under "WallPapersActivity" reloads the image of the cell at a given index,
 * using a path sent with the message. Cells are stored in folder order, so an index refers to the
 * same folder in folders, cells and the cell tags.
 */
package fenveto.onefinger.androidfree.main.right.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.FSO;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.main.folder.WallPapersActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallPaper_FolderFragment extends Fragment {
    LinearLayout box;
    JSONArray folders;
    /**
     * The position of a cell in this list equals its index in folders, because cells are appended
     * in loop order. The message handler relies on that.
     */
    List<WallPaperCell> cells = new ArrayList<WallPaperCell>();
    /**
     * Holds the row that was opened by an odd index and is still waiting for its second cell.
     */
    LinearLayout row;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper_folder, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // The bundle must be non-null and carry "path" and "mCurrentFolderIndex". A negative index
        // skips the update. Otherwise the index must be below the number of cells, or cells.get
        // throws.
        MESSAGE.receive("WallPapersActivity",null,new CALLBACK<Bundle>(){
            @Override
            public void run(boolean isError, Bundle bundle) {
                String path=bundle.getString("path");
                int mCurrentFolderIndex=bundle.getInt("mCurrentFolderIndex");
                if(mCurrentFolderIndex>=0){
                    Bitmap bitmap = FSO.loadImage(FSO.photos(path).getPath(),true);
                    cells.get(mCurrentFolderIndex).imageView.setImageBitmap(bitmap);
                }
            }
        });
        // getView returns the layout inflated in onCreateView, which already exists when
        // onActivityCreated runs.
        box=(LinearLayout)getView().findViewById(R.id.box);
        folders=JSON.parses(CONFIG.get("folders"));
        int size= folders.length();
        for(int i=0;i<size;i++)
        {
            // Each array entry must be a JSON object, since folder is dereferenced without a null
            // check.
            JSONObject folder=folders.optJSONObject(i);
            WallPaperCell cell=new WallPaperCell(getActivity());
            String path=folder.optString("cover");
            Bitmap bitmap = FSO.loadImage(FSO.photos(path).getPath(),true);
            cells.add(cell);
            // The tag stores the folder's index. The click listener reads it back: a click on the
            // cell tagged 2 opens folder 2 with the cover of folders[2].
            cell.setTag(i);
            cell.fill(folder.optString("name"),bitmap);
            // The cell height is 100 dp converted to pixels, while the margins are given in raw
            // pixels.
            LinearLayout.LayoutParams params=   new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ACTIVITY.dp2px(100));
            params.setMargins(5,5,5,5);
            // The cover is read from folders when the cell is clicked, not when the listener is
            // created.
            cell.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    int mCurrentFolderIndex=(Integer)v.getTag();
                    WallPapersActivity.open(mCurrentFolderIndex,folders.optJSONObject(mCurrentFolderIndex).optString("cover"));
                }
            });

            // The first cell and an unpaired last cell take a full row; the others are paired side by side
            if(i==0||(size%2==0&&i==size-1))
            {
                box.addView(cell);
            }
            else
            {
                // A weight of 1 on both cells of a row splits the row's width evenly between them.
                params.weight=1;
                // An odd i opens a new row and the following even i closes it, so row is never
                // null when an even i reaches it. With size 4: 0 alone, 1+2 paired, 3 alone. With
                // size 5: 0 alone, 1+2, 3+4.
                if(i%2==0)
                {
                    row.addView(cell);
                    row=null;
                }
                else {
                    row=new LinearLayout(getActivity());
                    row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                    row.addView(cell);
                    box.addView(row);
                }
            }
            // The parameters are set after the cell is added. setLayoutParams triggers a new
            // layout pass, so the width, height, margins and weight still take effect.
            cell.setLayoutParams(params);
        }
    }


    /**
     * Inflates view_wallpaper_folder straight into this frame. imageView is left accessible so
     * that the message handler can swap the cover of an existing cell.
     */
    class WallPaperCell extends FrameLayout{

        ImageView imageView;
        TextView textView;
        public WallPaperCell(Context context) {
            super(context);
            View.inflate(getContext(), R.layout.view_wallpaper_folder,this);
            imageView=(ImageView)findViewById(R.id.imageView);
            textView=(TextView)findViewById(R.id.textView);
        }

        public void fill(String title,Bitmap thumb) {
            imageView.setImageBitmap(thumb);
            textView.setText(title);
        }
    }
}
