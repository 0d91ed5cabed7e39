/*
 * Restores backed-up apps in two phases. It is executed with a user backup list and a system
 * backup list. The background step copies each system backup apk into the system app folder
 * through root and stops at the first failure, while a non-cancelable progress dialog shows each
 * step. When it ends, an error dialog is shown if the copy failed. Otherwise, if any system backup
 * was copied or skipped, a completion dialog appears whose button (RetryListener) passes the user
 * backups to installBackups. If none was counted, installBackups is called at once; it starts the
 * platform installer for each user backup.
 */
package net.ixtano.uninstaller.logic;

import android.app.Activity;
import android.content.DialogInterface.OnClickListener;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.ixtano.common.root.RootManager;
import net.ixtano.common.util.Logger;
import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.BuildVersion;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.AppEntryComparator;
import net.ixtano.uninstaller.ui.FragmentListBase;
import net.ixtano.uninstaller.ui.SortOrder;
import net.ixtano.uninstaller.ui.SortField;
import net.ixtano.uninstaller.ui.widget.MessageDialog;

/**
 * 手动本地实现恢复安装
 *
 */
public final class BackupInstallTask
        extends AsyncTask {
    /**
     * Set in doInBackground and read on the main thread in onPostExecute and by RetryListener;
     * AsyncTask makes values written in the background visible to onPostExecute.
     */
    List userBackups;
    List systemBackups;
    /**
     * Set together with errorMessage when the system-backup loop aborts; onPostExecute then shows
     * errorMessage instead of the completion dialog.
     */
    boolean hasError;
    String errorMessage;

    /**
     * 成功数目
     */
    private int successCount;
    private FragmentListBase fragment;
    private GlobleVar globals;
    private MessageDialog progressDialog;
    /**
     * Counts system backups whose package was already installed; they are also counted in
     * successCount, and a nonzero count adds a skip hint to the completion message.
     */
    private int sameVersionCount;

    public BackupInstallTask(FragmentListBase base) {
        hasError = false;
        errorMessage = "";
        fragment = base;
        // The application context is cast to GlobleVar, which tracks the selected state of entries
        // and supplies the strings used here.
        globals = (GlobleVar) fragment.getActivity().getApplicationContext();
        progressDialog = new MessageDialog(fragment.getActivity());
    }

    /**
     * Sorts the given list in place by version code, lowest first, then launches the installer for
     * each entry whose apk still exists and marks it selected; entries with no file are skipped
     * silently, and no install result is awaited.
     */
    void installBackups(List files) {
        Collections.sort(files,
                new AppEntryComparator(globals, SortOrder.ASC, SortField.PACKVERCODE));
        AppEntry entry;
        for (Iterator iterator = files.iterator(); iterator.hasNext(); ) {
            entry = (AppEntry) iterator.next();
            if (entry.apkFile != null && entry.apkFile.exists()) {
                globals.setSelected(entry, true);
                AppHelper.installApk(globals, entry.apkFile);
            }
        }

    }

    @Override
    protected final Object doInBackground(Object obj[]) {
        File targetAppFile = null;
        File destFile = null;
        RootManager rootManager = RootManager.getInstance(globals);
        // Parameter order matters: obj[0] is the user list and obj[1] the system list, both
        // holding AppEntry items.
        userBackups = (List) obj[0];
        systemBackups = (List) obj[1];
        AppEntry backup;
        for (Iterator iterator = systemBackups.iterator(); iterator.hasNext(); ) {
            backup = (AppEntry) iterator.next();
            globals.setSelected(backup, true);
            // The first progress value is ignored by onProgressUpdate, which shows only the
            // message.
            publishProgress(0, globals.getString(R.string.inf_restore_ing, backup.getAppName()));
            // A missing file aborts the whole loop, so later system backups are not attempted.
            if (!backup.apkFile.exists()) {
                globals.setSelected(backup, false);
                errorMessage = globals.getString(R.string.error_restore_file_noexist, backup.apkFile.getName());
                hasError = true;
                break;
            }
            // Only the package name is checked, so any installed version counts as already
            // restored; it is counted as a success and as skipped instead of being copied.
            if (AppHelper.isPackageInstalled(globals, backup.packageName)) {
                String logMessg = MessageFormat.format("版本包名相同.source:{0},vercode{1},file{2}", backup.packageName, backup.getVersionCode(), backup.apkFile);
                Logger.logWarn(this, logMessg);
                successCount++;
                sameVersionCount++;
                globals.setSelected(backup, false);
            } else {
                targetAppFile = backup.apkFile;
                destFile = backup.apkFile;
                // A trash copy named like Foo.system.apk is turned back into Foo.apk through
                // toSystemTrashFile(..., false) before the target name is built.
                if (UninstallUtils.isTrashSystemApk(destFile)) {
                    destFile = UninstallUtils.toSystemTrashFile(destFile, false);
                    Logger.logDebug(this, "isTrashSystemApk traned destFile" + destFile);
                }
                // Removes every "-1" and "-2" from the name, e.g. com.example-1.apk becomes
                // com.example.apk, and the destination becomes app/<name> under the system root
                // directory.
                String apkName = destFile.getName().replace("-1", "").replace("-2", "");
                destFile = new File(Environment.getRootDirectory(), "app/" + apkName);
                // A false return from the copy and a destination that is absent afterwards both
                // end the loop with the same restore-fail message.
                if (rootManager.copyFile(targetAppFile, destFile)) {
                    if (destFile.exists()) {
                        if (BuildVersion.JELLY_BEAN_OR_LATER) {
                            rootManager.copyFile(targetAppFile, destFile);
                        }
                        successCount++;
                        publishProgress(0, globals.getString(R.string.inf_restore_success, backup.getAppName()));
                    } else {
                        globals.setSelected(backup, false);
                        errorMessage = globals.getString(R.string.error_restore_fail, backup.getAppName());
                        hasError = true;
                        break;
                    }
                } else {
                    globals.setSelected(backup, false);
                    errorMessage = globals.getString(R.string.error_restore_fail, backup.getAppName());
                    hasError = true;
                    break;
                }
            }
        }
        // The count includes skipped packages, so it is nonzero even when nothing was copied.
        return Integer.valueOf(successCount);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String hint;
        Integer success = (Integer) result;
        // The dialog is dismissed only while the fragment is still attached.
        if (fragment.isAdded() && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (!fragment.isAdded()) {
            // the screen has gone: there is nothing to show the result in
            return;
        }
        if (hasError) {
            Activity activity = fragment.getActivity();
            String title = fragment.getActivity().getString(R.string.confirm_title);
            AppHelper.createMessageDialog(activity, title, errorMessage).show();
        } else if (success.intValue() > 0) {
            if (sameVersionCount > 0) {
                hint = fragment.getString(R.string.skip_instsall, sameVersionCount);
            } else {
                hint = "";
            }
            // The confirm button starts the user-backup installs; the hint in the completion text
            // is empty when no package was skipped.
            OnClickListener retryListener = new RetryListener(this);
            String backupComplete = fragment.getString(R.string.info_restore_completed, hint);
            AppHelper.createConfirmDialog(fragment.getActivity(), fragment.getString(R.string.app_name), backupComplete, retryListener, fragment.getString(android.R.string.ok), false).show();
        } else {
            installBackups(userBackups);
        }
    }

    @Override
    protected final void onPreExecute() {
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setMessage(globals.getString(R.string.inf_restore_ing));
    }

    @Override
    protected final void onProgressUpdate(Object value[]) {
        // Shows only the message at index 1; index 0 is the progress value, unused here.
        progressDialog.setMessage(value[1].toString());
    }
}
