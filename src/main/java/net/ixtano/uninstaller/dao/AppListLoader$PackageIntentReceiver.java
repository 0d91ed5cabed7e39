package net.ixtano.uninstaller.dao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import net.ixtano.common.util.Logger;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.logic.CloudSubmitter;
import net.ixtano.uninstaller.logic.GlobleVar;
import net.ixtano.uninstaller.logic.UninstallUtils;
import net.ixtano.uninstaller.ui.AppCategory;

public class AppListLoader$PackageIntentReceiver extends BroadcastReceiver {
	final AppListLoader loader;
    final AppListLoader owner ;
    public AppListLoader$PackageIntentReceiver(AppListLoader loader,AppListLoader loader1) {
        this.loader  = loader;
        this.owner = loader1;
        IntentFilter intentfilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
       intentfilter.addAction("android.intent.action.PACKAGE_REMOVED");
       intentfilter.addAction("android.intent.action.PACKAGE_CHANGED");
        intentfilter.addDataScheme("package");
        owner.getContext().registerReceiver(this, intentfilter);
        // Register for events related to sdcard installation.
        IntentFilter sdFilter = new IntentFilter();
        sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        owner.getContext().registerReceiver(this, sdFilter);
        //回收站文件变化的广播
        IntentFilter recycleFilte = new IntentFilter();
        recycleFilte.addAction("action_file_changed");
        owner.getContext().registerReceiver(this, recycleFilte);
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		GlobleVar myApp=(GlobleVar)context.getApplicationContext();
		Logger.logDebug(this, "AppListLoader-->onReceive"+intent.getAction()+loader.appType);
		if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")){
			 String pkg = intent.getData().getEncodedSchemeSpecificPart();
			SettingsStore settingStore = new SettingsStore(myApp);
			PackageInfo pkg_new = AppHelper.getPackageInfo(context, pkg);
			AppEntry appEntry_new = new AppEntry(context, pkg_new);
			if(appEntry_new.category == loader.appType){
				if(myApp.isSelected(appEntry_new)&&settingStore.getBoolean("key_restore_del_trash" , true)){
					boolean dealTrash = UninstallUtils.deleteBackupOf(context, appEntry_new);
					if(dealTrash){
						Logger.logDebug(this,"AppListLoader: 回收站文件删除成功"+appEntry_new.apkFile.getPath());
					}else{
						Logger.logDebug(this,"AppListLoader: 回收站文件删除失败"+appEntry_new.apkFile.getPath());
					}
					appEntry_new.resolveLabel(context);//得到正常名称
					myApp.setSelected(appEntry_new, false);
				}
				
				CloudSubmitter cloudSubmitter = new CloudSubmitter();
				cloudSubmitter.submitToCloud(context, 1, appEntry_new);
				owner.onContentChanged();
				UninstallUtils.hideHeader(loader.activity);
			}
		}
        if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
        	 String pkg = intent.getData().getEncodedSchemeSpecificPart();
        	AppEntry appEntry = myApp.findAppEntry(pkg);
			// an update removes the old version only: it is not an uninstall
			if (appEntry != null && appEntry.category == loader.appType && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				Logger.logDebug(this,"getAppEntryOper-->pkgName:"+appEntry.packageName+"size:"+ appEntry.fileSize);
				myApp.addToSet("clean_type_apps", appEntry);
				CloudSubmitter cloudSubmitter = new CloudSubmitter();
				cloudSubmitter.submitToCloud(context, 2, appEntry);
				
				owner.onContentChanged();
				UninstallUtils.hideHeader(loader.activity);
			}
		}
        if (loader.appType == AppCategory.TRASH ) {
			  owner.onContentChanged();
			  UninstallUtils.hideHeader(loader.activity);
		  }
    }
   
}
