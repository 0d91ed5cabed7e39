/*
 * Runs one delete or move operation over an ItemGroup's items in the background while a progress
 * dialog is shown. Operation 3 deletes checked entries. Operations 1 and 2 move checked apks into
 * the folder. Operations 4 and 5 move them in smart-combine mode, where only the newest version of
 * a package is kept. Each handled entry is removed from the group through its iterator and
 * reported to the listener. onPostExecute passes statusText to the listener and closes the dialog.
 * cancel clears running, which is checked before each entry.
 */
package net.ixtano.uninstaller.logic;

import static net.ixtano.common.util.Logger.logDebug;
import static net.ixtano.common.util.Logger.logWarn;

import android.app.Activity;
import android.os.AsyncTask;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.FileSizeFormatter;
import net.ixtano.uninstaller.agent.FileUtils;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.ItemGroup;
import net.ixtano.uninstaller.ui.widget.MessageDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class OperationTask extends AsyncTask {
	private Activity activity;
	private CleanListener listener;
	private ItemGroup result;
	private MessageDialog progressDialog;

	private String folder;
	/**
	 * Volatile because cancel runs on a different thread from the loops that poll it.
	 */
	private volatile boolean running;
	private int operation;
	/**
	 * Written in the background and read in onPostExecute. It stays empty when no branch sets it,
	 * for example a cancelled delete.
	 */
	String statusText;
	

	public OperationTask(Activity activity, ItemGroup result, String folder, int operation, CleanListener listener) {
		statusText = "";
		this.activity = activity;
		this.result = result;
		this.folder = folder;
		this.operation = operation;
		this.listener = listener;
		progressDialog = new MessageDialog(activity);

	}

	/**
	 * Progress is published for every entry, but removeItem touches only checked ones. Cancelling
	 * returns early without updating statusText.
	 */
	private int deleteAll(List beans) {
		Iterator iterator = beans.iterator();

		while (iterator.hasNext()) {
			if (!running) {
				return result.count;
			}
			AppEntry appEntry = (AppEntry) iterator.next();
			removeItem(appEntry, iterator, result);
			
			StringBuilder sb = new StringBuilder();
			sb.append(activity.getString(R.string.tpl_del));
			sb.append(appEntry.getAppName());
				 
			publishProgress(new Object[] { 0, sb.toString() });
		}

		statusText = activity.getString(R.string.new_clean_scan_result_del,
				new Object[] { Integer.valueOf(result.count),
						FileSizeFormatter.formatSize(activity, result.cacheSize) });

		return result.count;
	}

	/**
	 * Returns result.count. When cancelled it returns at once with the backup status text.
	 */
	private int moveToFolder(List beans, String folder, boolean smartCombine)
	{
		Iterator iterator = beans.iterator();

		while (iterator.hasNext()) {
			if (!running) {
				statusText = activity.getString(R.string.new_backup_scan_result, new Object[] { Integer.valueOf(result.count) });
				return result.count;
			}

			AppEntry appEntry = (AppEntry) iterator.next();
			StringBuilder sb = new StringBuilder();
			sb.append(activity.getString(R.string.backo));
			sb.append(":");
			sb.append(appEntry.getAppName());
			// onProgressUpdate shows only the second value, the message.
			publishProgress(new Object[] { Integer.valueOf(0), sb.toString(), Boolean.valueOf(true), Boolean.valueOf(false) });
			
			logDebug(this, "moveToFolder->正在操作" + appEntry.packageInfo.packageName + appEntry.getVersionName());
			
			//取消移动到自己所在的文件夹
			if (appEntry.apkFile.getPath().contains(new File(folder).getPath() + "/")){
				logWarn(this, "移动到自己所在的目录无意义，跳过:" + appEntry.apkFile);
				result.removeItem(appEntry, iterator);
				continue;
			}
			if (!appEntry.checked){
				if (smartCombine) {
					// removeItem acts only on checked entries, so this unchecked entry is left
					// untouched.
					removeItem(appEntry, iterator, result);
					
					logDebug(this, "moveToFolder->删除没有选择的包" + appEntry.packageInfo.packageName + appEntry.getVersionName());
				}

				continue;
			}

			List files = UninstallUtils.listTrashBackups(activity, folder, appEntry.packageName);
			// Created for each moved entry, it tracks the newest existing backup of that package
			// seen so far in the folder.
			Map topVerBeanMap = new HashMap(); 
			if ((files != null) && (files.size() > 0)) {
				//已存在的安装包
				for (AppEntry bean : (List<AppEntry>) files) {
					if (smartCombine) {
						logDebug(this, "moveToFolder->智能模式" + bean.packageInfo.packageName + bean.getVersionName());
						// A backup replaces the tracked one when its versionCode is higher, or
						// equal with a later modification time.
						AppEntry topVerBean = (AppEntry) topVerBeanMap.get(bean.packageName);
						if (topVerBean == null) { 
							topVerBeanMap.put(bean.packageName, bean);
							logDebug(this, "moveToFolder->不存在,第一次加入topVerBean" + bean.packageName + bean.getVersionCode());
						}
						else if ((bean.getVersionCode() > topVerBean.getVersionCode())
								|| ((bean.getVersionCode() == topVerBean.getVersionCode()) && (bean.getLastModified() > topVerBean
										.getLastModified()))) {
							topVerBeanMap.put(bean.packageName, bean);
							logDebug(this, "moveToFolder->存在,目标文件比topVerBean大" + bean.packageName + bean.getVersionCode());
						}
						//topVerBeanMap 的最新版本
						topVerBean = (AppEntry) topVerBeanMap.get(bean.packageName);
						// 现在的版本与已有的最新版本对比
						if ((topVerBean.getVersionCode() < appEntry.getVersionCode())
						|| ((topVerBean.getVersionCode() == appEntry.getVersionCode()) && 
							(topVerBean.getLastModified() < appEntry.getLastModified()))) {
							logDebug(this, "moveToFolder->比较，目标文件比操作文件小" + appEntry.getAppName() + "versionCode" + appEntry.getVersionCode()
									+ "date:" + appEntry.getLastModified());
							//删除已有的安装包
							if (topVerBean.apkFile.delete()) {
								logDebug(this, "moveToFolder->删除目标文件" + topVerBean.getAppName() + "topVerBean versionCode" + topVerBean.getVersionCode()
										+ "topVerBean date:" + topVerBean.getLastModified());
							}
							//移动到  
							boolean copy = FileUtils.copyFiles(new File[]{appEntry.apkFile}, folder);
							
							// A move is a copy followed by deleting the source, and the entry
							// leaves the group only when both succeed.
							if ((copy) && (appEntry.apkFile.delete())) {
								publishProgress(new Object[] { Integer.valueOf(0), sb.toString(), Boolean.valueOf(true), Boolean.valueOf(true) });
								// The moved entry becomes the newest, so later backups in the loop
								// are compared against it.
								topVerBeanMap.put(appEntry.packageName, appEntry);
								result.removeItem(appEntry, iterator);
								listener.onItemStart(appEntry);
								logDebug(this, "moveToFolder->移动文件成功" + appEntry.getAppName() + "bean versionCode" + appEntry.getVersionCode()
										+ "bean date:" + appEntry.getLastModified());
							}
													
						} else { 
							// An existing backup is at least as new, so the source apk is deleted
							// without copying and recorded as a cleaned file.
							if (appEntry.apkFile.delete()) {
								result.removeItem(appEntry, iterator);
								listener.onItemStart(appEntry);
								((GlobleVar) activity.getApplicationContext()).addToSet("clean_type_files", appEntry);
								logDebug(this, "moveToFolder->目标文件比操作文件大，删除操作文件即可" + appEntry.getAppName());
							}	
						}
						continue;
					} 
					//一般模式(批量剪切同名）
					if ((bean.getVersionCode() != appEntry.getVersionCode()) 
						|| (bean.getLastModified() != appEntry.getLastModified())
						|| (!bean.apkFile.getName().equals(appEntry.apkFile.getName()))) {
						// Normal mode copies when the existing backup differs in versionCode,
						// modification time or file name. When all three match, the source is
						// deleted instead.
						boolean copy = FileUtils.copyFiles(new File[]{appEntry.apkFile}, folder);
						if ((copy) && (appEntry.apkFile.delete())) {
							result.removeItem(appEntry, iterator);
							listener.onItemStart(appEntry);
							publishProgress(new Object[] { Integer.valueOf(0), sb.toString(), Boolean.valueOf(true), Boolean.valueOf(true) });
						}
					} else {
						if (appEntry.apkFile.delete()) {
							result.removeItem(appEntry, iterator);
							listener.onItemStart(appEntry);
							publishProgress(new Object[] { Integer.valueOf(0), sb.toString(), Boolean.valueOf(true), Boolean.valueOf(true) });
						}
					}
				}
			}
			else {
				// No backup of this package exists yet, so this is a plain move.
				boolean copy = FileUtils.copyFiles(new File[] { appEntry.apkFile }, folder);

				if ((copy) && (appEntry.apkFile.delete())) {
					result.removeItem(appEntry, iterator); 
					listener.onItemStart(appEntry); 
					publishProgress(new Object[] { Integer.valueOf(0), sb.toString(), Boolean.valueOf(true), Boolean.valueOf(true) });
				}
			}

		}
 
		// With a count of 0 the status text keeps its previous value.
		if (result.count > 0) {
			statusText = activity.getString(R.string.new_backup_scan_result, new Object[] { Integer.valueOf(result.count) });
		}

		return result.count;
	}

	/**
	 * Only checked entries are handled: the file is deleted, then the entry is removed, reported
	 * and added to "clean_type_files". It returns false only when the delete fails, and unchecked
	 * entries return true.
	 */
	private boolean removeItem(AppEntry appEntry, Iterator it, ItemGroup result)
	{
		boolean rel = true;
		if (appEntry.checked) {
			if (appEntry.apkFile.delete()) {
				result.removeItem(appEntry, it);
				listener.onItemDone(appEntry);
				((GlobleVar) activity.getApplicationContext()).addToSet("clean_type_files", appEntry);
				rel = true;
			} else {
				rel = false;
			}
		}

		return rel;
	}

	public final boolean isRunning() {
		return running;
	}

	/**
	 * Does not cancel the AsyncTask itself; the loops stop at their next entry.
	 */
	public final void cancel() {
		running = false;
	}

	protected final Object doInBackground(Object[] params) {
		running = true;
		// Any other operation code does nothing, and cases 4 and 5 replace statusText with the
		// combined-move message.
		switch (operation) {
			case 3:
				deleteAll(result.items);
				break;
			case 1:
			case 2:
				moveToFolder(result.items, folder, false);
				break;
			case 4:
				logDebug(this, "合并到目录");
				int count = moveToFolder(result.items, folder, true);
				statusText = activity.getString(R.string.backm_mtd, new Object[] { Integer.valueOf(count) });
				break;
			case 5:
				logDebug(this, "OPER_SMART_COMBINE_TRASH: size" + result.items.size());
				int scount = moveToFolder(result.items, folder, true);
				statusText = activity.getString(R.string.backm_mtd, new Object[] { Integer.valueOf(scount) });
			default :
			break;
		}

		return 0;
	}

	protected final void onCancelled() {
		running = false;
	}

	protected final void onPostExecute(Object result) {
		logDebug(this, "ApkOperTask onPostExecute");
		running = false;
		listener.onMessage(statusText);
		progressDialog.dismiss();
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	/**
	 * Only the message at index 1 is shown.
	 */
	protected final void onProgressUpdate(Object[] values) {
		progressDialog.setMessage(values[1].toString());
	}
}
