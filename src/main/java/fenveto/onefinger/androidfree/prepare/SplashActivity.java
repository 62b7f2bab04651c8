/*
 * Splash screen that records the device language, waits half a second on the main thread, then
 * runs setup and finally requests permissions and opens LxActivity. If CONFIG already holds an
 * "install" entry, setup only reapplies the saved language. Otherwise it creates photo folders,
 * copies bundled cover images into them with their caches, and has installTemp load bundled JSON
 * defaults into CONFIG, choosing English or Chinese variants by the language field. installTemp
 * also picks phone, messaging, camera and browser packages for the home and system-widget lists.
 * install is a larger variant that also fills lock-screen apps and wallpapers. isAppInstalled
 * supports the package choices and keeps the installedPackages list across calls.
 */
package fenveto.onefinger.androidfree.prepare;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.ACTIVITY;
import fenveto.onefinger.androidfree.base.ASSET;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.FSO;
import fenveto.onefinger.androidfree.data.api.cache.AllFoldersItem;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.util.AddFolderHelper;
import fenveto.onefinger.androidfree.util.ImageUtil;
import fenveto.onefinger.androidfree.util.LanguageSettingUtil;
import fenveto.onefinger.androidfree.util.OfCacheHomeManager;
import fenveto.onefinger.androidfree.util.OfCacheManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends ACTIVITY {
	/**
	 * Starts true and is set to false only by installLx or install when the install entry exists.
	 * Being static, it keeps that value for the rest of the process, including in later instances
	 * of this activity.
	 */
	public static boolean ISDOWNLOAD = true;
	final int SPLASH_DISPLAY_LENGTH = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//logcat
		Log.i("SplashActivity",new Date().toString());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Every en/zh choice below depends on this code. For example, a zh_TW locale yields "zh"
		// and selects the Chinese folder and widget lists, while "fr" falls to the English ones.
		// It is set here, before the delayed task is posted, so the field's "zh" default is always
		// replaced before installLx reads it.
		language = Locale.getDefault().getLanguage();
		CONFIG.set("language", language);

		// A Handler built without a looper binds to the calling thread, which is the main thread
		// here. All setup and file copying therefore run on the UI thread 500 ms after creation.
		// installLx must finish before getJurisdiction is called, so the launcher only opens after
		// setup has completed without throwing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The deprecated Date(year, month, day) constructor counts the year from 1900 and
				// the month from zero. This line stores a fixed past timestamp under AppPauseTime
				// on every launch.
				CONFIG.set("AppPauseTime", new Date(116,1,1).getTime());
				installLx();
				getJurisdiction();
			}
		}, 500L);
	}
	/**
	 * Opens LxActivity and then finishes, so Back from the launcher does not return to the splash.
	 */
	void start(){
		Intent mainIntent = new Intent(this, LxActivity.class);
		startActivity(mainIntent);
		// Must come right after startActivity so the fade applies to this transition.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
    }
    /**
     * Requests camera, storage and contacts permissions, then starts the launcher either way.
     */
	public void getJurisdiction(){
	    
		// The message string goes unchanged to performCodeWithPermission along with the four
		// permission names.
		performCodeWithPermission("XX App\u8bf7\u6c42\u8bbf\u95ee\u76f8\u673a\u6743\u9650", new PermissionCallback() {
			@Override
			public void hasPermission() {
				start();
			}

			@Override
			public void noPermission() {
				start();
			}
		}, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_CONTACTS);
	}

	/**
	 * The "zh" default only lasts until onCreate overwrites it with the locale's code.
	 */
	public String language = "zh";
	/**
	 * A non-null install entry marks a completed setup. In that case only the saved language is
	 * reapplied through LanguageSettingUtil and ISDOWNLOAD is cleared. Otherwise the cache is
	 * initialised, the first-run images are laid down, and installTemp stores the defaults.
	 */
	void installLx(){
		if(CONFIG.get(this, "install") != null){
			LanguageSettingUtil.init(context);
			LanguageSettingUtil languageSettingUtil = LanguageSettingUtil.getInstance();
			languageSettingUtil.setSystemLanguage(language);
			ISDOWNLOAD = false;
		}else{
			// initCache runs before getAllFolders reads from the same manager below.
			OfCacheManager.initCache();
            //check house-folder-images 
    		File folderFolder = FSO.photos("folders");
    		if(!folderFolder.exists()){
    			// mkdirs also creates missing parents. A false result means the folder could not
    			// be made, and the thrown Error leaves run() before getJurisdiction, so the
    			// launcher is never started.
    			if(!folderFolder.mkdirs())
    			throw new Error("[FSO]"+folderFolder.getPath());
    		}
    		File wallpaperFolder = FSO.photos("wallpapers");
    		if(!FSO.exists(wallpaperFolder.getPath())){
    			// mkdir creates only the last path segment, so it succeeds only if the parent
    			// already exists. A failure throws in the same way as for the folders directory.
    			if(!wallpaperFolder.mkdir())
    				throw new Error("[FSO]"+wallpaperFolder.getPath());
    		}
    		
    		//copy allfolders 
    		List<AllFoldersItem> allfolders = OfCacheManager.getAllFolders();
    		// A null list skips the loop. Each coverImage name serves both as the asset path and
    		// as the file name under photos, so the asset is copied to that file and the image
    		// cache is built from it.
    		if(allfolders!=null){
                for(AllFoldersItem allfolder : allfolders){
                    String image = allfolder.coverImage;
                    File file = FSO.photos(image);
                    ASSET.copy(image, file.getPath());
                    ImageUtil.createImageCache(false, file.getPath(), image);
                }
    		}
    		
    		
    		// The new-folder cover goes through the same copy-then-cache steps.
    		String coverImage = AddFolderHelper.getNewFolderWallpaperCover();
            File coverImageFile = FSO.photos(coverImage);
            ASSET.copy(coverImage, coverImageFile.getPath());
            ImageUtil.createImageCache(false, coverImageFile.getPath(), coverImage);

            
            // The elapsed milliseconds spent in installTemp are logged.
            long time = System.currentTimeMillis();
            installTemp();
            Log.e("1129", "install temp time: " + (System.currentTimeMillis()-time));
		}
	}
	/**
	 * Stores the default folder, setting and widget configuration and registers the system apps.
	 */
	private void installTemp(){
	     // Both language variants are stored, and the active "folders" entry is whichever variant
	     // matches the language field.
	     JSONArray allfoldertypes = ASSET.loadJSONs("allfolderstypes.json");
         CONFIG.set(this, "allfolderstypes", allfoldertypes);
         JSONArray folders_en = ASSET.loadJSONs("folders.json");
         CONFIG.set(this, "folders_en", folders_en);
         JSONArray folders_zh = ASSET.loadJSONs("folders_zh.json");
         CONFIG.set(this, "folders_zh", folders_zh);
         if(!"zh".equalsIgnoreCase(language))
        	 CONFIG.set(this, "folders", folders_en);
         else
        	 CONFIG.set(this, "folders", folders_zh);
         
         
         JSONObject setting = ASSET.loadJSON("setting.json");
         CONFIG.set(this, "setting", setting);
         
      
         // MATCH_DEFAULT_ONLY limits the match to activities in the DEFAULT category. A null
         // result leaves dialPN null, so the phone slot then depends only on the stock package
         // check below.
         Uri number=Uri.parse("tel:114"); 
         Intent dial=new Intent(Intent.ACTION_DIAL, number); 
         ResolveInfo dialResolve=getPackageManager().resolveActivity(dial, PackageManager.MATCH_DEFAULT_ONLY);
         String dialPN = null;  
         if(dialResolve != null){
         	 dialPN = dialResolve.activityInfo.packageName; 
         	 Log.i("packageName", "dial:"+dialResolve.activityInfo.packageName);
         }

         Uri smsto = Uri.parse("smsto:");
         Intent shareIntent = new Intent(Intent.ACTION_SENDTO, smsto);
         ResolveInfo smsResolve=getPackageManager().resolveActivity(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
         String smsPN = null;  
         if(smsResolve != null){
         	 smsPN = smsResolve.activityInfo.packageName; 
         	 Log.i("packageName", "sms:"+smsResolve.activityInfo.packageName);
         }
         
         // The capture and browser queries pass 0 as flags, so they are not limited to
         // DEFAULT-category activities.
         Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
         ResolveInfo captureResolve=getPackageManager().resolveActivity(intent, 0);
         String capturePN = null;  
         if(captureResolve != null){
        	 capturePN = captureResolve.activityInfo.packageName; 
         	 Log.i("packageName", "capture:"+captureResolve.activityInfo.packageName);
         }
         
         String browserPN = null;  
         Intent browserIntent=new Intent(Intent.ACTION_VIEW); 
         // browserPN holds the handler of an http view intent. It is used only as the fallback for
         // the browser slot.
         Uri content_url=Uri.parse("http://"); 
         browserIntent.setData(content_url); 
         ResolveInfo browserResolve=getPackageManager().resolveActivity(browserIntent, 0);
         if(browserResolve != null){
        	 browserPN = browserResolve.activityInfo.packageName; 
         	 Log.i("packageName", "email:"+browserResolve.activityInfo.packageName);
         }
       
         // Slots are registered in a fixed order: phone, messaging, camera, browser. A stock
         // package name, when installed, wins over the resolved handler. A slot with neither is
         // skipped, so fewer than four packages may be added. For example, with no
         // com.android.camera but a capture handler X, X takes the camera slot. Messaging has no
         // stock check and uses only smsPN.
         if(isAppInstalled(this,"com.android.phone"))
        	 OfCacheHomeManager.addSystemHome("com.android.phone");
         else if(dialPN != null)
        	 OfCacheHomeManager.addSystemHome(dialPN);
         
         if(smsPN != null)
        	 OfCacheHomeManager.addSystemHome(smsPN);
         
         
         if(isAppInstalled(this,"com.android.camera"))
        	 OfCacheHomeManager.addSystemHome("com.android.camera");
         else if(capturePN != null)
        	 OfCacheHomeManager.addSystemHome(capturePN);
         
         if(isAppInstalled(this,"com.android.browser"))
        	 OfCacheHomeManager.addSystemHome("com.android.browser");
         else if(browserPN != null)
        	 OfCacheHomeManager.addSystemHome(browserPN);
         
         // widgets
        
         JSONArray widgets_en = ASSET.loadJSONs("widgets.json");
	     CONFIG.set(this, "widgets_en", widgets_en);
	     JSONArray widgets_zh = ASSET.loadJSONs("widgets_zh.json");
	     CONFIG.set(this, "widgets_zh", widgets_zh);
	     if(!"zh".equalsIgnoreCase(language))
	    	 CONFIG.set(this, "widgets", widgets_en);
	     else
	    	 CONFIG.set(this, "widgets", widgets_zh);
	     
	     // system widgets
 		  JSONObject systemWidgets = ASSET.loadJSON("systemwidgets.json");
           try {
        	// putOpt replaces any "apps" value from the asset with a new empty array. optJSONArray
        	// then returns that same array, so the puts below change the object stored at the end
        	// of this block.
        	systemWidgets.putOpt("apps", new JSONArray());
        	JSONArray systemWidgetsInner = systemWidgets.optJSONArray("apps");
        	 // The same stock-or-resolved rules as the home list are used, so both lists hold the
        	 // same packages in the same order.
        	 if(isAppInstalled(this,"com.android.phone") )
        		 systemWidgetsInner.put("com.android.phone");
        	 else if(dialPN != null)
        		 systemWidgetsInner.put(dialPN);
        	 
        	 if(smsPN != null)
        		 systemWidgetsInner.put(smsPN);
        	
        	if((isAppInstalled(this,"com.android.camera") )){
        		 systemWidgetsInner.put("com.android.camera");
        	} else if(capturePN != null)
        		systemWidgetsInner.put(capturePN);
        	
        	 if(isAppInstalled(this,"com.android.browser") )
        		 systemWidgetsInner.put("com.android.browser");
        	 else if(browserPN != null)
        		 systemWidgetsInner.put(browserPN);
        	 Log.i("myapp", systemWidgetsInner.toString());
        	 // Stored only if no JSONException is thrown first. If one is, the stack trace is
        	 // printed and systemwidgets is not set by this call.
        	 CONFIG.set(this, "systemwidgets", systemWidgets);
           } catch (JSONException e) {
					e.printStackTrace();
			}
        
           // Stored outside the try, so it does not depend on the system-widget step succeeding.
           JSONObject folders_setting = ASSET.loadJSON("folders_setting.json");
           CONFIG.set(this, "folders_setting", folders_setting);
	}
	/**
	 * Full first-run install of the default configuration and assets.
	 */
	void install(){
		// Same already-installed check as installLx.
		if(CONFIG.get(this, "install") != null){
			LanguageSettingUtil.init(context);
			LanguageSettingUtil.getInstance().setSystemLanguage(language);
			ISDOWNLOAD = false;
		}
		else{
     		// Alias and hidden mappings start as empty objects.
     		JSONObject alias = new JSONObject();
     		CONFIG.set(this, "alias", alias);
     		JSONObject hidden = new JSONObject();
     		CONFIG.set(this, "hidden", hidden);

     		//lockscreen  unlockscreen
     		JSONObject lockscreen = ASSET.loadJSON("lockscreen.json");
     		 try {
     	            // Replaces the asset's "apps" with an empty array. If put throws, the next
     	            // line reads whatever "apps" value the asset held, which may be null.
     	            lockscreen.put("apps", new JSONArray());
     	        } catch (JSONException e) {
     	            e.printStackTrace();
     	        }
     		JSONArray lockscreen_apps = lockscreen.optJSONArray("apps");
     		
     		
     		Uri number=Uri.parse("tel:114"); 
            Intent dial=new Intent(Intent.ACTION_DIAL, number); 
            ResolveInfo dialResolve=getPackageManager().resolveActivity(dial, PackageManager.MATCH_DEFAULT_ONLY);
            String dialPN = null;  
            if(dialResolve != null){
            	 dialPN = dialResolve.activityInfo.packageName; 
            	 Log.i("packageName", "dial:"+dialResolve.activityInfo.packageName);
            	 // The dial, messaging and capture handlers are appended to the lock-screen apps
            	 // as each one resolves. The browser is resolved but appended only to the
            	 // system-widget list.
            	 lockscreen_apps.put(dialPN);
            }

            Uri smsto = Uri.parse("smsto:");
            Intent shareIntent = new Intent(Intent.ACTION_SENDTO, smsto);
            ResolveInfo smsResolve=getPackageManager().resolveActivity(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            String smsPN = null;  
            if(smsResolve != null){
            	 smsPN = smsResolve.activityInfo.packageName; 
            	 Log.i("packageName", "sms:"+smsResolve.activityInfo.packageName);
            	 lockscreen_apps.put(smsPN);
            }
            
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ResolveInfo captureResolve=getPackageManager().resolveActivity(intent, 0);
            String capturePN = null;  
            if(captureResolve != null){
            	capturePN = captureResolve.activityInfo.packageName; 
            	Log.i("packageName", "capture:"+captureResolve.activityInfo.packageName);
            	lockscreen_apps.put(capturePN);
            }
            
            String browserPN = null;  
        	Intent browserIntent = new Intent();  
        	browserIntent.setAction(Intent.ACTION_VIEW);  
            Uri content_url=Uri.parse("http://"); 
            browserIntent.setData(content_url); 
            ResolveInfo browserResolve=getPackageManager().resolveActivity(browserIntent, 0);
            if(browserResolve != null){
            	 browserPN = browserResolve.activityInfo.packageName; 
            	 Log.i("packageName", "email:"+browserResolve.activityInfo.packageName);
            	 
            } 		
     		// Stored only after the lock-screen app array has been filled.
     		CONFIG.set(this, "lockscreen", lockscreen);
     		
    		File lsFolder = FSO.photos("lockscreen");
    		if(!lsFolder.exists()){
    			if(!lsFolder.mkdirs())
    			throw new Error("[FSO]"+lsFolder.getPath());
    		}
     		
     		
     	    JSONObject setting = ASSET.loadJSON("setting.json");
     	    CONFIG.set(this, "setting", setting);
     	    
     	   JSONArray allfoldertypes = ASSET.loadJSONs("allfolderstypes.json");
           CONFIG.set(this, "allfolderstypes", allfoldertypes);
           JSONArray folders_en = ASSET.loadJSONs("folders.json");
           CONFIG.set(this, "folders_en", folders_en);
           JSONArray folders_zh = ASSET.loadJSONs("folders_zh.json");
           CONFIG.set(this, "folders_zh", folders_zh);
           if(!"zh".equalsIgnoreCase(language))
          	 CONFIG.set(this, "folders", folders_en);
           else
          	 CONFIG.set(this, "folders", folders_zh);
           
           //check house-folder-images 
     		File folderFolder = FSO.photos("folders");
     		if(!folderFolder.exists()){
     			if(!folderFolder.mkdirs())
     			throw new Error("[FSO]"+folderFolder.getPath());
     		}
     		// The wallpaper list is stored before its images are copied.
     		JSONArray wallpapers = ASSET.loadJSONs("wallpapers.json");
     		CONFIG.set(this, "wallpapers", wallpapers);

     		File wallpaperFolder = FSO.photos("wallpapers");
     		if(!FSO.exists(wallpaperFolder.getPath())){
     			if(!wallpaperFolder.mkdir())
     				throw new Error("[FSO]"+wallpaperFolder.getPath());
     		}
     		
     		// Each wallpaper's "image" name is copied from the assets to the file of the same name
     		// under photos, and then its image cache is built.
     		for(int i=0;i<wallpapers.length();i++){
     			JSONObject wallpaper = wallpapers.optJSONObject(i);
     			String image = wallpaper.optString("image");
     				File file = FSO.photos(image);

     			ASSET.copy(image, file.getPath());
     			Log.e("1020", "splash -- path: " + file.getPath() + " ,cover: " + image);
     			ImageUtil.createImageCache(false, file.getPath(), image);
     		}
     	   
     		// widgets
           
            JSONArray widgets_en = ASSET.loadJSONs("widgets.json");
     	    CONFIG.set(this, "widgets_en", widgets_en);
     	    JSONArray widgets_zh = ASSET.loadJSONs("widgets_zh.json");
     	    CONFIG.set(this, "widgets_zh", widgets_zh);
     	    if(!"zh".equalsIgnoreCase(language))
     	    	CONFIG.set(this, "widgets", widgets_en);
     	    else
     	    	CONFIG.set(this, "widgets", widgets_zh);
     	   
     	   // system widgets
     		  JSONObject systemWidgets = ASSET.loadJSON("systemwidgets.json");
              try {
           	systemWidgets.putOpt("apps", new JSONArray());
           	JSONArray systemWidgetsInner = systemWidgets.optJSONArray("apps");
           	 // Same slot rules and order as in installTemp.
           	 if(isAppInstalled(this,"com.android.phone") )
           		 systemWidgetsInner.put("com.android.phone");
           	 else if(dialPN != null)
           		systemWidgetsInner.put(dialPN);
           	 
           	if(smsPN != null)
          		 systemWidgetsInner.put(smsPN);
           	 
           	if((isAppInstalled(this,"com.android.camera"))){
           		 systemWidgetsInner.put("com.android.camera");
           	} else if(capturePN != null)
           		systemWidgetsInner.put(capturePN);
           	
           	 if(isAppInstalled(this,"com.android.browser"))
           		 systemWidgetsInner.put("com.android.browser");
           	 else if(browserPN != null)
           		 systemWidgetsInner.put(browserPN);
           	 Log.i("myapp", systemWidgetsInner.toString());
           	 CONFIG.set(this, "systemwidgets", systemWidgets);
              } catch (JSONException e) {
					e.printStackTrace();
				}
           
            JSONObject folders_setting = ASSET.loadJSON("folders_setting.json");
            CONFIG.set(this, "folders_setting", folders_setting);
		}
	}
	/**
	 * Filled by every isAppInstalled call and never cleared, so it grows with each call on this
	 * instance.
	 */
	List<String> installedPackages = new ArrayList<String>();
	/**
	 * Each call queries the full installed-package list, appends every name to installedPackages,
	 * then checks membership. The result is true if the name appears among the names gathered by
	 * this call or an earlier one. installTemp makes six such calls.
	 */
	public  boolean isAppInstalled(Context context,String packageName){  
		   
		    PackageManager pm=context.getPackageManager();  
		    List<PackageInfo> packageInfos = pm.getInstalledPackages(0);  
		    if ( packageInfos != null ){
		        for ( int i = 0; i < packageInfos.size(); i++ )   
		        {   
		            String name = packageInfos.get(i).packageName;   
		            installedPackages.add(name);
		        }
		       
		    }  
		  if(installedPackages.contains(packageName))
		  {  
		      return true;  
		  }   
		  return false;  
		}    

}
