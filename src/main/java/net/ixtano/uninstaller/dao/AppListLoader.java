/*
 * Loader that builds the app list shown for one AppCategory. On a worker thread, loadApps reads
 * cached rows from AppListProvider keyed by package name plus version code. It then lists either
 * the installed packages or, for TRASH, the backup files in the trash directory, copying cached
 * fields onto matching entries and inserting unmatched ones before sorting. The lifecycle methods
 * keep the last result in apps and, on start, register a PackageIntentReceiver plus a
 * TrashObserver for TRASH; on reset they release both. The receiver turns package and trash
 * broadcasts into onContentChanged, which triggers a reload.
 */
package net.ixtano.uninstaller.dao;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.Logger;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.logic.CloudSubmitter;
import net.ixtano.uninstaller.logic.GlobleVar;
import net.ixtano.uninstaller.logic.UninstallUtils;
import net.ixtano.uninstaller.ui.AppCategory;
import net.ixtano.uninstaller.ui.SortField;
import net.ixtano.uninstaller.ui.SortOrder;

public class AppListLoader  extends AsyncTaskLoader {

	 /**
	  * Field initialisers run after super(context), so getContext() already returns the activity
	  * here.
	  */
	 final PackageManager packageManager = getContext().getPackageManager();
	/**
	 * The last result handed to setResult. While it is non-null, onStartLoading redelivers it
	 * without forcing a new load.
	 */
	List   apps;// 当前应用列表
	private TrashObserver directoryWatcher;//回收站文件观察者
	 PackageIntentReceiver packageReceiver;//安装卸载，回收站文件状态观察者
	 AppCategory appType;//应用类型
	Activity activity;
	public AppListLoader(Activity context,AppCategory appType ) {
		super(context);
		this.appType=appType;
		this.activity = context;
	}

   /**
    * Called on a worker thread to perform the actual load and to return
    * the result of the load operation.
    * 
    * Implementations should not deliver the result directly, but should return them  from this method，
    * 加载数据，对多应用进行分层
    * 对（安装，回收站，卸载中）应用有特殊状态控制
    */
   private List loadApps() {

	List<PackageInfo> packages;
	
	List entries = new ArrayList();
	List insertApp = new ArrayList();
	//get all data from db to map
	HashMap cacheMap = new HashMap();
	// Cached rows are keyed by packageName concatenated with the version code, e.g. com.a and 12
	// give com.a12. Rows with an empty package name are skipped.
	Cursor cursor = getContext().getContentResolver().query(AppListProvider.CONTENT_URI, null, null, null, null);
	if(cursor!=null && cursor.getCount()>0){
		while(cursor.moveToNext()){
			AppEntry cached=new AppEntry(getContext(), cursor);
			if(TextUtils.isEmpty(cached.packageName)){
				continue;
			}
			cacheMap.put(cached.packageName+cached.getVersionCode(),cached);
		}
	}
	if(cursor!=null){
		cursor.close();
	   }
	
      if (appType!=AppCategory.TRASH) {//除回收站外，其他走系统服务层面
    	 // Query each time
         packages = packageManager.getInstalledPackages(PackageManager.GET_DISABLED_COMPONENTS);//获得当前系统安装的apps
         //load launcher package names list
         List launcherPacknames = new ArrayList();
          Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	      mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	      // pendingRemoval is set below to whether the package has a launcher activity in this
	      // list.
	      List<ResolveInfo> acts = packageManager.queryIntentActivities(mainIntent, 0);
	      for (ResolveInfo info: acts) {  
              launcherPacknames.add(info.activityInfo.packageName);
          }
        //加入不可移除标记
         final Context context = getContext();
         if (packages == null) {
             packages = new ArrayList();
         }
        
         for (int i = 0; i < packages.size(); i++) {
             AppEntry entry = new AppEntry(getContext(), packages.get(i));
             entry.resolveLabel(context);
             entry.pendingRemoval=launcherPacknames.contains(entry.packageName);
             // A cached row for the same version supplies the server-derived fields. A new package
             // or a changed version misses the key and is queued for insertion.
             AppEntry cacheEntry = (AppEntry) cacheMap.get(entry.packageName+entry.getVersionCode());
             if(cacheEntry!=null){
            	 entry.suggestion =cacheEntry.suggestion;
            	 entry.hasVerify = cacheEntry.hasVerify;
            	 entry.safeUserCount = cacheEntry.safeUserCount;
            	 entry.uninScale = cacheEntry.uninScale;
            	 entry.appType = cacheEntry.appType;
             }else{
            	 // Every installed package missing from the cache is queued here, before the
            	 // category filter, so rows are stored for all categories.
            	 insertApp.add(entry);
             }
             
             //仅对应于界面类型的app放入到应用列表里
             if(entry.category == appType&&!entry.packageName.equals(context.getPackageName())){//get only one type app 
           	    entries.add(entry);
             }
         }
      } else{//特殊走文件层面的
    	insertApp.clear();
		 File dir = new File(UninstallUtils.getTrashPath(""));
		 if (dir.isDirectory()) {
			File[] files = dir.listFiles();
		   HashMap tempAppInfoMap = new HashMap();
		  for (File file : files) {
			  AppEntry entry = UninstallUtils.loadBackupInfo(this.getContext(), file);
			  if(entry==null||entry.packageInfo==null){
				  continue;
			  }
			  // Backups are deduplicated per package. A second file with the same version code is
			  // deleted from disk and skipped. A file with a different version replaces the map
			  // entry, and both files stay listed.
			  AppEntry temp = (AppEntry) tempAppInfoMap.get(entry.packageName);
			  if(temp!=null&&temp.getVersionCode()==entry.getVersionCode()){
				  Logger.logWarn(this, "准备去除重复文件:"+entry.getAppName()+entry.apkFile.getName());
				  if(entry.apkFile.delete()){
					  Logger.logWarn(this, "去除重复文件成功:");
				  }
				  continue;
			  }else{
				  tempAppInfoMap.put(entry.packageName, entry);
			  }
			
			  AppEntry cacheEntry = (AppEntry) cacheMap.get(entry.packageName+entry.getVersionCode());
			  if(cacheEntry!=null){
             	 entry.hasVerify = cacheEntry.hasVerify;
      			try {
      				// A cached row marked SYSTEM whose file is not yet named as a system trash
      				// file is renamed. If the rename fails, the old file is kept and only a
      				// warning is logged.
      				if(cacheEntry.appType==AppCategory.SYSTEM.ordinal()&&!UninstallUtils.isTrashSystemApk(file)){//针对新版本，要对数据库标识为系统应用的改名
              		 File renamed = UninstallUtils.toSystemTrashFile(file,true);
              		 boolean renameTo = file.renameTo(renamed);
              		 if(renameTo){
              			 entry.apkFile = renamed;
              			 Logger.logDebug(this,"针对新版本，要对数据库标识为系统应用的改名，成功"+file);
              		 }else{
              			 Logger.logWarn(this,"针对新版本，要对数据库标识为系统应用的改名，失败"+file);
              		 }
      				}
      			} catch (Exception e) {
      				e.printStackTrace();
      			}
              }else{
            	  insertApp.add(entry);
              }
			  // appType is recomputed from the file name after any rename, overriding whatever
			  // value the cache held.
			  entry.appType =  UninstallUtils.isTrashSystemApk(entry.apkFile)?AppCategory.SYSTEM.ordinal():AppCategory.USER.ordinal();
			  entry.resolveLabel(getContext());//解析回收站文件的label
			  entries.add(entry);
		  }

		}
	}
      
      //go on insert new entry data
        if(insertApp.size()>0){
    	 // New rows are written once per load; on the next load these entries hit the cache map
    	 // instead.
    	 AppEntryDao.insertApps(getContext(), insertApp);
      }
      
      // System apps sort by suggestion in descending order; every other category sorts by date in
      // ascending order.
      if (appType == AppCategory.SYSTEM) {
    	  Collections.sort(entries, new AppEntryComparator(getContext(),SortOrder.DESC,SortField.SUGGEST));
      }else{
    	  Collections.sort(entries, new AppEntryComparator(getContext(),SortOrder.ASC,SortField.DATE));
      }
      return entries;
  }

  /*
   * 保存结果，已启动时分发给客户端
   */
  private void  setResult(final List data) {
	  
      // The data is stored even while stopped, so onStartLoading can redeliver it later.
      apps = data;

      if (isStarted()) {
          // If the Loader is in a started state, have the superclass deliver the 
          // results to the client.
          super.deliverResult(data);
      }
}
 

  @Override
  public void deliverResult(Object data) {
	 // Every delivery goes through setResult so that apps always holds the latest data.
	 setResult((List) data);
  }
   @Override
   public Object loadInBackground() {
        return loadApps();
   }
   
   @Override
   public void onCanceled(Object data) {
       super.onCanceled((List) data);
       Logger.logDebug(this, "AppListLoader onCanceled " +appType+"loaderid:"+this.getId());
   }
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		Logger.logDebug(this, "AppListLoader onContentChanged-->" +appType+"loader:"+this.getId()+"hashCode:"+getContext().hashCode());
	}


@Override
protected void onReset() {
	
	super.onReset();
	Logger.logDebug(this, "AppListLoader onReset-->" + appType+" loaderid:"+this.getId());
    // Ensure the loader is stopped
    onStopLoading();
    // At this point we can release the resources associated with 'apps'.
    if (apps != null) {
		// Dropping the result makes the next onStartLoading force a fresh load.
		apps = null;
    }
    // The Loader is being reset, so we should stop monitoring for changes.
    if (packageReceiver != null) {
    	// Unregistering removes all three filters at once, because the constructor registered one
    	// receiver instance for all of them.
    	getContext().unregisterReceiver(packageReceiver);
        packageReceiver = null;
    }
    if (directoryWatcher != null) {
    	directoryWatcher.stopWatching();
    	directoryWatcher = null;
    }
}
/**
   * Handles a request to start the Loader.
 * 启动，监听app安装或变化
   */
  @Override protected void onStartLoading() {
		Logger.logDebug(this, "AppListLoader onStartLoading,apptype:" + appType);
		if (apps != null) {
			// If we currently have a result available, deliver it
			// immediately.
			Logger.logDebug(this,
					"onStartLoading currently have a result available, deliver it immediately");
			setResult(apps);
		}

		// Start watching for changes in the app data.
		if (packageReceiver == null) {
			// Constructing the receiver registers it, so this null check keeps a single
			// registration per loader until onReset.
			packageReceiver = new PackageIntentReceiver(this);
		}

		// Only the TRASH loader watches the directory. The directory is created first so the
		// observer has an existing path.
		if (directoryWatcher == null && appType == AppCategory.TRASH) {
			CommonUtil.makeSdcardDir("/IxtaNo_Net/HiUninstaller/trash");
			directoryWatcher = new TrashObserver(this, UninstallUtils.getTrashPath(""));
			directoryWatcher.startWatching();
		}
		// A load is forced when a change arrived while stopped or when no result exists yet;
		// otherwise the redelivered result stands.
		if (takeContentChanged() || apps == null) {
			forceLoad();
		}

	}

  	@Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
        Logger.logDebug(this, "AppListLoader onStopLoading-->" + appType+"loaderid:"+this.getId());
   }

	/**
	 * Registers itself for package, external-storage and trash-file broadcasts, and asks its
	 * loader to reload when one concerns that loader's category.
	 */
	static final class PackageIntentReceiver extends BroadcastReceiver {
		final AppListLoader loader;
	    PackageIntentReceiver(AppListLoader loader) {
	        this.loader  = loader;
	        // Package actions carry a package: data URI and need the scheme to match. The storage
	        // and file-changed actions carry no data, so they get separate filters.
	        IntentFilter intentfilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
	       intentfilter.addAction("android.intent.action.PACKAGE_REMOVED");
	       intentfilter.addAction("android.intent.action.PACKAGE_CHANGED");
	        intentfilter.addDataScheme("package");
	        loader.getContext().registerReceiver(this, intentfilter);
	        // Register for events related to sdcard installation.
	        IntentFilter sdFilter = new IntentFilter();
	        sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
	        sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
	        loader.getContext().registerReceiver(this, sdFilter);
	        //回收站文件变化的广播
	        IntentFilter recycleFilter = new IntentFilter();
	        recycleFilter.addAction("action_file_changed");
	        loader.getContext().registerReceiver(this, recycleFilter);
	    }

		@Override
		public void onReceive(Context context, Intent intent) {
			// The application object must be a GlobleVar; it holds the selection state and known
			// entries used below.
			GlobleVar myApp=(GlobleVar)context.getApplicationContext();
			Logger.logDebug(this, "AppListLoader-->onReceive"+intent.getAction()+loader.appType);
			if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")){
				 // For package broadcasts, the scheme-specific part of the data URI is the package
				 // name.
				 String pkg = intent.getData().getEncodedSchemeSpecificPart();
				SettingsStore settingStore = new SettingsStore(myApp);
				PackageInfo addedInfo = AppHelper.getPackageInfo(context, pkg);
				AppEntry addedEntry = new AppEntry(context, addedInfo);
				// Only the loader whose category matches the new app acts. If the app was selected
				// and the restore setting (default true) is on, its trash backup is deleted and
				// the selection is cleared.
				if(addedEntry.category == loader.appType){
					if(myApp.isSelected(addedEntry)&&settingStore.getBoolean("key_restore_del_trash" , true)){
						boolean deleted = UninstallUtils.deleteBackupOf(context, addedEntry);
						if(deleted){
							Logger.logDebug(this,"AppListLoader: 回收站文件删除成功"+addedEntry.apkFile.getPath());
						}else{
							Logger.logDebug(this,"AppListLoader: 回收站文件删除失败"+addedEntry.apkFile.getPath());
						}
						addedEntry.resolveLabel(context);//得到正常名称
						myApp.setSelected(addedEntry, false);
					}
				
					CloudSubmitter cloudSubmitter = new CloudSubmitter();
					// The added app is reported with mode 1 before the list reloads.
					cloudSubmitter.submitToCloud(context, 1, addedEntry);
					loader.onContentChanged();
					UninstallUtils.hideHeader(loader.activity);
				}
			}
	        if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
	        	 String pkg = intent.getData().getEncodedSchemeSpecificPart();
	        	AppEntry appEntry = myApp.findAppEntry(pkg);
				// an update removes the old version only: it is not an uninstall
				if (appEntry != null && appEntry.category == loader.appType && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
					Logger.logDebug(this,"getAppEntryOper-->pkgName:"+appEntry.packageName+"size:"+ appEntry.fileSize);
					// The removed app is added to the clean_type_apps set and reported with mode
					// 2.
					myApp.addToSet("clean_type_apps", appEntry);
					CloudSubmitter cloudSubmitter = new CloudSubmitter();
					cloudSubmitter.submitToCloud(context, 2, appEntry);
				
					loader.onContentChanged();
					UninstallUtils.hideHeader(loader.activity);
				}
			}
	        // The TRASH loader reloads on every broadcast it receives, whatever the action or the
	        // app's category.
	        if (loader.appType == AppCategory.TRASH ) {
				  loader.onContentChanged();
				  UninstallUtils.hideHeader(loader.activity);
			  }
	    }
   
	}
}
