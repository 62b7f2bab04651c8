package fenveto.onefinger.androidfree.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fenveto.onefinger.androidfree.MainApplication;
import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.LOG;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.prepare.SplashActivity;
import fenveto.onefinger.androidfree.util.OfCacheManager;

public class LoadActivity extends ACTIVITY {
	private TextView tv_load;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);
		tv_load = (TextView) findViewById(R.id.tv_load);
		tv_load.setText(R.string.load);
		
		LOG.e("第一次的时候，加载完成，跳转到主页面");
        initLocalApp(null);
	}

	public void initLocalApp(String json_str) {
		OfCacheManager.initCache(json_str);
		checkLocalAppsForLx();
		// 第一次安装加载数据完毕，跳转到主页面
		SplashActivity.ISDOWNLOAD = false;
		Intent intent = new Intent(LoadActivity.this, LxActivity.class);
		startActivity(intent);
		finish();
		
	}
	
	private void checkLocalAppsForLx(){
				//find which app not in any folder, put them into the 其它 folder.
				if(MainApplication.iconDone && (CONFIG.get("isUpdateFolders") == null || CONFIG.get("isUpdateFolders").equals("true"))){
					List<AllFoldersItem> allFolderList = OfCacheManager.getAllFolders();
					//check every app for each folder
					Iterator<String> iterator = MainApplication.allAppIcon.keySet().iterator();
					while(iterator.hasNext()){
						String onlinePkg = iterator.next();
						boolean isAppMatched = false;
						AllFoldersItem otherFolder = null;
						// Each installed package is added to localAppIds of every folder that
						// lists it in appIds, without duplicates. The folder with id "16" is kept
						// as the fallback.
						for (AllFoldersItem folder : allFolderList) {
							if(folder.appIds.contains(onlinePkg)){
								isAppMatched = true;
								if(!folder.localAppIds.contains(onlinePkg))
									folder.localAppIds.add(onlinePkg);
								
							}
							if("16".equals(folder.id)){
								otherFolder = folder;
								continue;
							}
						}
						// A package in no folder goes to the fallback folder and is recorded
						// through setNoMateApp. If no folder has id "16", it is left unplaced.
						if(!isAppMatched && otherFolder != null){//如果不属于所有的文件夹，归类到“其它”
							if(!otherFolder.localAppIds.contains(onlinePkg))
								otherFolder.localAppIds.add(onlinePkg);
							OfCacheManager.setNoMateApp(onlinePkg);
						}
					}
					// getAllFolders must return an ArrayList for this cast, and all folder changes
					// are saved in one call.
					OfCacheManager.saveAllFolders((ArrayList<AllFoldersItem>) allFolderList);
					
					CONFIG.set("RETRY_DOWN_APPS_TIMES", "2");//刚加载页面，设置再次重新请求的次数为2
					
				}
	}

}
