/*
 * Shows the apps in an AllAppView and exposes its data to the activity. onCreateView loads the
 * view with the copied ids, and onActivityCreated keeps the list getData returns as appIds. The
 * activity checks that list in case 1 and reads it again on Done.
 */
package fenveto.onefinger.androidfree.main.plug;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.main.sidebar.AllAppView;
import fenveto.onefinger.androidfree.util.OfCacheManager;

/**
 * Second step: pick apps, starting from a copy of the current folder's local app ids.
 */
public class AddFolder_Step2 extends Fragment  {
    public AllAppView allAppView;
    /**
     * Set to null by the activity before this page is shown and refilled in onActivityCreated.
     */
    public List<String> appIds ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_addfolder_2, container, false);
        allAppView = (AllAppView) view.findViewById(R.id.allAppView);
        List<String> appIDs = new ArrayList<>(OfCacheManager.getCurrentFolder().localAppIds);
        allAppView.setData(appIDs, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appIds = allAppView.getData();
    }

    public List<String> getAppIds(){
        return appIds ;
    }
}
