/*
 * Turns OfCacheManager's folders into grouped settings rows and turns the row actions back into
 * cache changes. reloadData skips empty folders, sorts the rest into a system group and a custom
 * group, and fills a map from each "group,row" key to the folder's position in the cache.
 * onActivityCreated connects the add button, subscribes to the "showSystemFolder" and "folders"
 * messages, and loads once. The rename, hide and delete callbacks each send "folders" when they
 * succeed, and that message runs reloadData again, so the list always shows the state after the
 * change.
 */
package fenveto.onefinger.androidfree.main.folder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.main.plug.AddFolderActivity;
import fenveto.onefinger.androidfree.main.widget.Setting;
import fenveto.onefinger.androidfree.main.widget.SettingGroup;
import fenveto.onefinger.androidfree.main.widget.SettingListView;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.util.OfCacheManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings page that lists folders in a system group and a custom group and saves changes to
 * OfCacheManager's folders.
 */
public class FolderManageFragment extends Fragment
{
    Context context;
    /**
     * Snapshot of the cache from the last reloadData; the delete callback reads folder ids from it
     * by position.
     */
    List<AllFoldersItem> folders;
    /**
     * Parsed again from CONFIG on every reload, so config changes show up at the next rebuild.
     */
    JSONObject folders_setting;
    int index;
    /**
     * The context is kept in a plain field, not in the arguments, so onActivityCreated sets it
     * again for a fragment the framework recreates. It must be an ACTIVITY, because geticon casts
     * it.
     */
    public static FolderManageFragment newInstance(Context context)
    {
        FolderManageFragment newFragment = new FolderManageFragment();
        newFragment.context = context;
        Bundle bundle = new Bundle();
        newFragment.setArguments(bundle);
        return newFragment;
    }
    SettingListView settingListView;
    SettingGroup[] settingGroups;
    JSONArray array = new JSONArray();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_foldersetting_manage,
                container, false);
    }

    Drawable geticon(String folderIcon)
    {
        ACTIVITY activity = (ACTIVITY)this.context;
        // Drawable names are built as icon_ + the folder's icon + _grey, so the grey variant of
        // each folder icon is used.
        return activity.getResources(). getDrawable(activity.getDrawableID("icon_" + folderIcon + "_grey"));
    }

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Replaces the context from newInstance with the current activity, so geticon's cast still
        // works after the fragment is recreated.
        this.context = getActivity();
        this.settingListView = ((SettingListView)getActivity().findViewById(R.id.settingListView));
        ImageView imageView = (ImageView)getActivity().findViewById(R.id.addButton);
        imageView. setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(FolderManageFragment.this.getActivity(),
                        AddFolderActivity.class);
                FolderManageFragment.this.startActivity(intent);
            }
        });
        // Both messages lead to a full rebuild of the groups and the map.
        MESSAGE.receive("showSystemFolder", null, new CALLBACK<Bundle>()
        {
            public void run(boolean isError, Bundle result)
            {
                FolderManageFragment.this.reloadData();
            }
        });
        MESSAGE.receive("folders", null, new CALLBACK<Bundle>(){
            public void run(boolean isError, Bundle result)
            {
                FolderManageFragment.this.reloadData();
            }
        });
        reloadData();
    }


    void reloadData()
    {
        this.folders = OfCacheManager.getAllFolders();
        Map<String, Integer> map = new HashMap<>();
        List<Setting> systemFolders = new ArrayList<>();
        List<Setting> customFolders = new ArrayList<>();
        // The loop counter runs over every cache entry, including skipped ones, so the map values
        // stay true cache positions.
        for (int i = 0; i < this.folders.size(); i++)
        {
            AllFoldersItem folder = this.folders.get(i);
            if (LxActivity.isEmpty(folder, false))
                continue;
            boolean isSystem = folder.isSystem;
            String folderName = OfCacheManager.getFolderName(folder);

            Setting setting = new Setting(geticon(folder.icon), folderName, !isSystem, folder.isHidden);
            if (isSystem)
            {
                // Keys are "group,row", using 0 for system and 1 for custom. For example, cache
                // order [custom, system, system] gives "1,0"->0, "0,0"->1 and "0,1"->2.
                map.put("0," + systemFolders.size(), i);
                systemFolders.add(setting);
            }
            else
            {
                map.put("1," + customFolders.size(), i);
                customFolders.add(setting);
            }
        }

        this.folders_setting = JSON.parse(CONFIG.get("folders_setting"));
        // optBoolean gives false when "system" is missing from the config.
        boolean system = this.folders_setting.optBoolean("system");
        List<SettingGroup> groups = new ArrayList<>();
        // The system group is always added, even when empty, and it is the only group given the
        // config flag.
        SettingGroup settingGroup = new SettingGroup(1, getResources().getString(R.string.systemFolder), systemFolders, system, null);
        groups.add(settingGroup);
        // The custom group is added only when it has rows, so the list may have one group or two.
        if (customFolders.size() > 0)
        {
            settingGroup = new SettingGroup(1, getResources().getString(R.string.customFolder), customFolders);
            groups.add(settingGroup);
        }

        settingListView.setData(groups, map, new CALLBACK<Bundle>()
        {
            public void run(boolean isError, Bundle result)
            {
                if (!isError)
                {
                    try
                    {
                        // Renames and saves the folder, then broadcasts so every folder view
                        // reloads. Any exception is printed and swallowed, and nothing is
                        // broadcast.
                        OfCacheManager.changeCurrentFolderName(result.getInt("index"), result.getString("name"));
                        MESSAGE.send("folders", null, null);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }, new CALLBACK<Integer>(){
            public void run(boolean isError, Integer index)
            {
                // Hides or shows the folder. Hiding the current folder makes folder 0 current.
                AllFoldersItem folder = OfCacheManager.getFolderForIndex(index);
                folder.isHidden = !folder.isHidden;
                if (folder.isHidden && OfCacheManager.mCurrentFolderIndex == index)
                    OfCacheManager.mCurrentFolderIndex = 0;
                // The toggled state is saved before the broadcast, so the reload that follows
                // reads the new state.
                OfCacheManager.saveFolderInfo();
                MESSAGE.send("folders", null, null);
            }
        }, new CALLBACK<Integer>()
        {
            public void run(boolean isError, Integer index)
            {
                // Deleting the current folder makes folder 0 current.
                if (OfCacheManager.mCurrentFolderIndex == index)
                    OfCacheManager.mCurrentFolderIndex = 0;
                // The index is used as a position in the snapshot from the last reload, so it must
                // still be in range for that list.
                OfCacheManager.deleteFolder(FolderManageFragment.this.folders.get(index).id);
                MESSAGE.send("folders", null, null);
            }
        }, true);
    }
}
