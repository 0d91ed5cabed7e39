/*
 * Runs a clean in the background in two phases: it asks the package manager to free system cache
 * storage, then deletes the selected installer files one by one. The caller's map of scan mode to
 * item group is edited in place and handed back to the callback as the result. A shared running
 * flag lets stopClean end the file loop between items. The app-wide state object records every
 * handled entry under a clean type key.
 */
package net.ixtano.uninstaller.logic;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.os.AsyncTask;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import net.ixtano.common.root.RootManager;
import net.ixtano.common.util.Logger;
import net.ixtano.uninstaller.agent.FileUtils;
import net.ixtano.uninstaller.agent.StorageLocation;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.ItemGroup;

public final class CleanTask extends
        AsyncTask<Object, Integer, HashMap>{

    /**
     * Set true when runClean starts and false on stop, cancel or finish; the file loop checks it
     * before each entry.
     */
    public volatile boolean running;
    private CleanCallback listener;
    private HashMap items;
    private Context context;
    private GlobleVar globals;

    public CleanTask(Context context, CleanCallback listener,
            HashMap<ScanMode, ItemGroup> selectedItems) {
        this.context = context;
        this.listener = listener;
        this.items = selectedItems;
        // The application object must be a GlobleVar, or this cast throws when the task is built.
        this.globals = (GlobleVar) context.getApplicationContext();
    }

    /**
     * 删除系统缓存
     */
    private HashMap runClean() {
        // runClean runs inside doInBackground, so onCleanStart and onItemCleaned reach the
        // callback on the worker thread, not the UI thread.
        running = true;
        listener.onCleanStart();
        // The cache phase runs only when a CACHE group exists and holds at least one item.
        if (items.get(ScanMode.CACHE) != null
                && ((ItemGroup) items.get(ScanMode.CACHE))
                .getItemCount() > 0) {
            try {
                // freeStorageAndNotify is not part of the public PackageManager API, so it is
                // found by reflection with a long size and an observer as parameters.
                Method method = context.getPackageManager().getClass()
                        .getMethod("freeStorageAndNotify",
                                new Class[] { Long.TYPE,
                                        IPackageDataObserver.class });
                // Asking for the data partition's full capacity requests that the system free as
                // much cache as it can.
                Long totalBytes = FileUtils.getStorageInfo(StorageLocation.DATA).totalBytes;
                // The call is not waited on; the observer passed here ignores its completion
                // callback, so the group below is cleared right after the request is made.
                method.invoke(context.getPackageManager(), new Object[] { totalBytes,
                        new StorageObserver(this) });
                // Records each cache entry as cleaned, then empties the group and zeroes its byte
                // total. If the reflection lookup or the call throws, the catch skips all of this
                // and the group stays as it was.
                for (AppEntry entry : ((ItemGroup) items
                        .get(ScanMode.CACHE)).items) {
                    globals.addToSet("clean_type_cache", entry);
                }
                ((ItemGroup) items.get(ScanMode.CACHE)).items
                .clear();
                ((ItemGroup) items.get(ScanMode.CACHE)).totalBytes = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 删除安装包
        if (items.get(ScanMode.FILE) != null
                && ((ItemGroup) items.get(ScanMode.FILE))
                .getItemCount() > 0) {
            RootManager rootManager = RootManager.getInstance(context);

            // The file phase walks the FILE group with an explicit iterator, which is also handed
            // to removeItem for each deleted entry.
            for (Iterator iter = ((ItemGroup)items.get(ScanMode.FILE)).items.iterator();
                    iter.hasNext();) {
                AppEntry installedApk = (AppEntry) iter.next();
                // Only stops between entries, so a stop request lets the current deletion finish.
                if (!running) {
                    break;
                }
                // This runs before the skip check below, so unchecked entries and entries with
                // missing files are recorded as well.
                globals.addToSet("clean_type_files", installedApk);
                // Skips entries with no file, a file that no longer exists, or an entry the user
                // did not check.
                if (installedApk.apkFile == null
                        || !installedApk.apkFile.exists()
                        || !installedApk.checked) {
                    // 如果没有选中
                    continue;
                }
                Logger.logDebug(
                        this,
                        installedApk.apkFile + "is need root del:"
                                + installedApk.removable);
                // Removable entries are deleted through the root manager; the others with a plain
                // File.delete, whose result is not checked.
                if (installedApk.removable) {
                    rootManager.deleteFile(installedApk.apkFile.getPath());
                } else {
                    installedApk.apkFile.delete();
                }
                ((ItemGroup)items.get(ScanMode.FILE)).removeItem(installedApk,
                        iter);

                // After the apk is gone, its folder is deleted if nothing else is left in it.
                File parentDir = new File(installedApk.apkFile.getParent());
                if (FileUtils.isEmptyDir(parentDir)) {
                    parentDir.delete();
                }
                listener.onItemCleaned((ItemGroup)items.get(ScanMode.FILE),
                        installedApk);
            }
        }
        // Returns the same map it was given, now with the cleaned entries taken out.
        return items;
    }

    /**
     * Clearing the flag stops the file loop at the next entry; cancel(true) also interrupts the
     * thread, and AsyncTask then calls onCancelled instead of onPostExecute.
     */
    public void stopClean() {
        running = false;
        cancel(true);
    }

    @Override
    protected HashMap doInBackground(Object... params) {
        return this.runClean();
    }

    @Override
    protected void onCancelled() {
        // Runs on the UI thread once the task is cancelled.
        running = false;
        listener.onCleanCancelled();
    }

    @Override
    protected void onPostExecute(HashMap map) {
        // Runs on the UI thread with the map returned by runClean.
        this.running = false;
        listener.onCleanFinished(map);
    }
}
