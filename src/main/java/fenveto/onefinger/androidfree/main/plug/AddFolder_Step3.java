/*
 * Third page, the choice of a cover wallpaper. onActivityCreated starts path from folder's current
 * cover and hands it to WallPapersView. A pick stores the chosen path and clicks the activity's
 * next button, whose case 2 saves it as cover and advances. onResume hides the next button, so
 * picking a wallpaper is the way forward.
 */
package fenveto.onefinger.androidfree.main.plug;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.main.folder.WallPapersView;

public class AddFolder_Step3 extends Fragment {
    WallPapersView wallpapersView;
    public String path ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_addfolder_3, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wallpapersView = (WallPapersView) getActivity().findViewById(R.id.wallpapersView);
        final AddFolderActivity activity = (AddFolderActivity) getActivity();
        // optString gives an empty string when cover is missing, and case 2 rejects that with a
        // toast.
        path = AddFolderActivity.folder.optString("cover");
        wallpapersView.setData(path, new CALLBACK<String>() {
            @Override
            public void run(boolean isError, String results) {
                path = results ;
                activity.nextButton.callOnClick();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AddFolderActivity)getActivity()).nextButton.setVisibility(View.GONE);
    }

    public String getPath (){
        return path ;
    }
}
