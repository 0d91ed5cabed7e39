/*
 * Uninstalls a list of apps in the background, optionally backing each apk up first. For each
 * entry with an apk file, moveFiles copies the apk into the trash folder, giving system apps a
 * .system name, checks the copy and updates the app's database type. Then, when deleteApk is set,
 * root removes the package, and for system apps also its apk file. An entry not removed through
 * root is handed to the platform uninstall screen. A backup failure stops the whole run, and its
 * message is shown after the progress dialog closes.
 */
package net.ixtano.uninstaller.logic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import net.ixtano.common.root.RootManager;
import net.ixtano.common.util.Logger;
import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.FileUtils;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.AppEntryDao;
import net.ixtano.uninstaller.ui.AppCategory;
import net.ixtano.uninstaller.ui.widget.MessageDialog;

/**
 * 应用卸载异步任务
 */
public final class UninstallTask extends AsyncTask {

    /**
     * AppEntry items to process; a null list means nothing is done.
     */
    private ArrayList packages;
    private RootManager rootManager;

    /**
     * backup on uninstall
     */
    private boolean moveFiles;

    /**
     * When false, no root removal is tried and every entry goes to the platform uninstall screen.
     */
    private boolean deleteApk;

    private MessageDialog progressDialog;
    private Activity activity;
    private boolean hasError;
    private String errorMessage;

    public UninstallTask(Activity activity, ArrayList entries, boolean moveFiles,
            boolean deleteApk) {
        packages = entries;
        this.moveFiles = moveFiles;
        this.activity = activity;
        rootManager = RootManager.getInstance(activity);
        this.deleteApk = deleteApk;
        progressDialog = new MessageDialog(activity);
    }

    /**
     * prepare progress dialog
     */
    @Override
    protected void onPreExecute() {
        progressDialog.setCancelable(false);
        progressDialog
                .setMessage(activity.getString(R.string.inf_uninstall_ing));
        progressDialog.show();
    }

    /**
     * update information
     */
    @Override
    protected void onProgressUpdate(Object... values) {

        super.onProgressUpdate(values);
        progressDialog.setMessage(values[1].toString());

    }

    /**
     * 卸载
     */
    @Override
    protected Object doInBackground(Object... params) {
        if (packages != null) {
            for (Object object : packages) {
                AppEntry entry = (AppEntry) object;
                File apk = entry.apkFile;

                if (apk != null) {
                    // Trash destination named after the apk; it only matters when moveFiles is
                    // set.
                    File targetFile = new File(UninstallUtils.getTrashPath(apk.getName()));
                    if (moveFiles) {
                        // A missing source apk aborts the run and leaves later entries untouched;
                        // the message pattern's argument is the apk file name.
                        if (!apk.exists()) {
                            errorMessage = MessageFormat.format(
                                    activity.getString(R.string.error_backup),
                                    entry.apkFile.getName());
                            hasError = true;
                            return null;
                        }
                        // 如果是系统应该经过处理放回回收站
                        if (entry.category == AppCategory.SYSTEM) {
                            // E.g. the trash name Foo.apk becomes Foo.system.apk, which
                            // isTrashSystemApk recognises on restore.
                            targetFile = UninstallUtils.toSystemTrashFile(
                                    targetFile, true);
                        }
                        publishProgress(0,
                                new StringBuilder(activity
                                                .getString(R.string.inf_move_file_ing))
                                        .append(entry.getAppName()).toString());

                        // The copy is judged by whether the target exists afterwards, not by a
                        // return value.
                        FileUtils.copyFile(apk, targetFile);

                        if (moveFiles && !targetFile.exists()) {
                            errorMessage = MessageFormat.format(
                                    activity.getString(R.string.error_restore),
                                    entry.apkFile.getName());
                            hasError = true;
                            return null;
                        }
                        
                        //修改数据库
                        if(moveFiles){
                            AppEntryDao.updateAppType(activity, entry);
                        }
                    }
                    // 拷贝成功后并且卸载
                    if ((moveFiles && targetFile.exists()) || !moveFiles) {
                        publishProgress(0,
                                new StringBuilder(activity
                                        .getString(R.string.inf_uninstall_ing))
                                        .append(entry.getAppName()).toString());

                        boolean uninstalled;
                        if (deleteApk) {
                            if (entry.category == AppCategory.SYSTEM) {
                                // 更新过的系统应用先卸载更新，成功后再删除系统应用文件
                                PackageInfo packInfo = AppHelper
                                        .getPackageInfo(activity,
                                                entry.packageName);
                                // FLAG_UPDATED_SYSTEM_APP marks a system app with an update
                                // installed over it; a null package info counts as not updated.
                                boolean isUpdatedSystem = packInfo != null
                                        && (packInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
                                String deletePath = entry.apkFile.getPath();
                                boolean delete = false;

                                // For an updated system app the update is removed first, and the
                                // system file is deleted only if that removal succeeded.
                                if (isUpdatedSystem) {
                                    delete = rootManager
                                            .uninstallPackage(entry.packageName);
                                }
                                if ((isUpdatedSystem && delete) || !isUpdatedSystem) {

                                    if (isUpdatedSystem) {
                                        // Re-reads sourceDir after the update is removed, so the
                                        // path deleted is the one the package manager now reports,
                                        // not entry.apkFile.
                                        deletePath = AppHelper
                                                .getPackageInfo(activity,
                                                        entry.packageName).applicationInfo.sourceDir;
                                    }
                                    delete = rootManager.deleteSystemFile(deletePath);
                                }

                                // A failed delete is only logged; the package uninstall below
                                // still runs.
                                if (!delete) {
                                    Logger.logWarn(this, "deleteApk:"
                                            + deletePath + "fail.");
                                }
                            }
                            // Runs for system and user apps alike.
                            uninstalled = rootManager.uninstallPackage(entry.packageName);
                        } else {
                            uninstalled = false;
                        }
                        //删除后的成功判断
                        if (uninstalled && deleteApk) {
                            continue;
                        }
                        // ACTION_DELETE with a package: URI opens the platform uninstall
                        // confirmation for that package; it is started only if some activity
                        // resolves it.
                        Intent uninstall = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", entry.packageName, null));
                        uninstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (AppHelper.isIntentResolvable(activity, uninstall)) {
                            activity.startActivity(uninstall);
                        }

                    }
                }

            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {

        // The dialog is dismissed only while the activity is not finishing.
        if (!activity.isFinishing() && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (hasError) {
            AppHelper.createMessageDialog(activity, activity.getString(R.string.app_name), errorMessage).show();
        } else {
            // With no error, a completion toast appears only in deleteApk mode; otherwise removal
            // is left to the platform screens opened above.
            if (deleteApk) {
                String message = activity.getString(R.string.info_uninstall_complete);
                AppHelper.showShortToast(this.activity, message);
            }
        }

    }

}
