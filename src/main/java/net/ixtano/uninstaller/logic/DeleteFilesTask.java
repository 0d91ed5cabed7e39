/*
 * Deletes a list of installer files in the background and keeps the app list provider in step.
 * Each entry is reported to the fragment's header as it is processed, only files that were
 * actually deleted are counted, sized and recorded in the app-wide state, and only those are then
 * removed from the provider. A toast then shows the count and the total size freed.
 */
package net.ixtano.uninstaller.logic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.ixtano.common.util.Logger;
import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.FileSizeFormatter;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.AppListProvider;
import net.ixtano.uninstaller.dao.CountAndSize;
import net.ixtano.uninstaller.ui.FragmentListBase;

/**
 * 用于删除安装包的任务
 */
public final class DeleteFilesTask extends
        AsyncTask<Object, Object, Object> {

    private FragmentListBase fragment;
    /**
     * Entries to delete; copied before iteration, so the task never changes this list.
     */
    private List packages;
    private Loader loader;

    public DeleteFilesTask(Loader loader, List entries, FragmentListBase fragment) {
        this.packages = entries;
        this.fragment = fragment;
        this.loader = loader;
    }

    /**
     * Builds one OR-joined selection of package name and version pairs and deletes those rows from
     * the provider in a single call.
     */
    private void deleteFromProvider(Context context, List list) {
        StringBuilder whereBuilder = new StringBuilder();
        ArrayList args = new ArrayList();
        int count = 0;
        int deleted;
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            AppEntry entry = (AppEntry) iter.next();
            Context applicationContext = context.getApplicationContext();
            String packageName = entry.packageName;
            int versionCode = entry.getVersionCode();
            // An entry keeps its row when the same package is still installed at the same version
            // with an existing apk file; any missing piece counts as not installed.
            PackageInfo info = AppHelper.getPackageInfo(applicationContext, packageName);
            // 仍以相同版本安装着的应用不从列表中删除
            boolean installed;
            if (info != null) {
                if (info.applicationInfo.sourceDir != null) {
                    File file = new File(info.applicationInfo.sourceDir);
                    installed = file.exists() && file.isFile() && info.versionCode == versionCode;
                } else {
                    installed = false;
                }
            } else {
                installed = false;
            }
            if (installed) {
                continue;
            }
            // Entries with an empty package name add nothing to the selection.
            if (!TextUtils.isEmpty(entry.packageName)) {
                count++;
                // The separator is added only after the first pair. For example, pkgA at version 3
                // and pkgB at version 7 give "(packname=? and ver_code=?) or (packname=? and
                // ver_code=?)" with args pkgA, 3, pkgB, 7.
                if (args.size() > 0) {
                    whereBuilder.append(" or ");
                }
                whereBuilder.append("(");
                whereBuilder.append("packname");
                whereBuilder.append("=?");
                whereBuilder.append(" and ");
                whereBuilder.append("ver_code");
                whereBuilder.append("=?");
                whereBuilder.append(")");
                args.add(entry.packageName);
                args.add(String.valueOf(entry.getVersionCode()));
            }
        }
        // When no pair was added, the provider is not called at all, so it never gets an empty
        // selection.
        if (count > 0) {
            deleted = context.getContentResolver().delete(AppListProvider.CONTENT_URI,
                                                  whereBuilder.toString(),
                                                  (String[])args.toArray(new String[0]));
            Logger.logDebug(this, (new StringBuilder("App DeleteTask 删除成功,条数："))
                    .append(deleted).toString());
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The copy lets the caller change its list while this task runs.
        ArrayList<AppEntry> apkFiles = new ArrayList<AppEntry>(
                this.packages);
        long totalSize = 0;
        ArrayList<AppEntry> apkList = new ArrayList<AppEntry>();
        GlobleVar globleVar = (GlobleVar) fragment.getActivity().getApplicationContext();
        for (AppEntry file : apkFiles) {
            // Code 0 plus the entry, so the header shows the deleting label with this app's name.
            publishProgress(0, file);
            if (file.apkFile != null && file.apkFile.exists()) {
                boolean result = file.apkFile.delete();
                // Size and count grow only on a successful delete; a missing file or a failed
                // delete falls through to the warning.
                if (result) {
                    totalSize += file.getFileSize();
                    apkList.add(file);
                    globleVar.addToSet("clean_type_files", file);
                    Logger.logDebug(this, (new StringBuilder("删除文件成功:"))
                            .append(file.apkFile.getPath())
                            .append(file.getFileSize()).toString());
                    continue;
                }
            }
            Logger.logWarn(this, "删除文件失败:" + file.apkFile);
        }
        // Only deleted entries are passed on, and the provider check above may still keep some of
        // them.
        this.deleteFromProvider(fragment.getActivity().getApplicationContext(),
                apkList);
        // Count of deleted files and the sum of their sizes in bytes.
        return new CountAndSize(apkList.size(), totalSize);
    }

    @Override
    protected void onPostExecute(Object result) {
        CountAndSize countSize = (CountAndSize) result;
        super.onPostExecute(countSize);
        // Code 8 with no entry, so the header shows the deleting label with no app name.
        publishProgress(8);
        // No toast when nothing was deleted.
        if(countSize.count >0){
            AppHelper.showShortToast(fragment.getActivity(),
                MessageFormat.format(
                        fragment.getString(R.string.clean_succeed),
                        countSize.count,
                        FileSizeFormatter.formatSize(
                                fragment.getActivity().getApplicationContext(),
                                countSize.size)));}
        
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        String pkgName = "";
        if (values.length > 1) {
            AppEntry installedApk = (AppEntry) values[1];
            pkgName = installedApk.getAppName();
        }
        fragment.updateHeader(
                Integer.parseInt(values[0].toString()),
                (new StringBuilder(fragment.getString(R.string.deleting_file)))
                        .append(pkgName).toString());
    }

}
