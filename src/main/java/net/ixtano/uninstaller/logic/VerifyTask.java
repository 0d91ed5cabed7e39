/*
 * Sends the apps to verify and to remove to the cloud service in the background, while the header
 * shows a verifying message. On a result of 1, every backup entry not yet verified is flagged in
 * memory and, in a single update, in the app list content provider. The outcome is then shown as a
 * toast, and a final header update is sent.
 */
package net.ixtano.uninstaller.logic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import java.util.Iterator;
import java.util.List;

import net.ixtano.common.util.Logger;
import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.ActionResponse;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.AppInfo;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.AppListProvider;
import net.ixtano.uninstaller.ui.FragmentListBase;

/**
 * 鉴定操作任务
 *
 */
public final class VerifyTask
        extends AsyncTask {

    private List verifyApps;
    private List removeApps;
    private List backups;
    private FragmentListBase fragment;
    private boolean safe;

    public VerifyTask(FragmentListBase fragment, List backups, List removeApps, List verifyApps, boolean safe) {
        this.fragment = fragment;
        this.backups = backups;
        this.removeApps = removeApps;
        this.verifyApps = verifyApps;
        this.safe = safe;
    }


    @Override
    protected Object doInBackground(Object... params) {
        String stringResponse = fragment.getString(R.string.inf_verifing);
        publishProgress(0, stringResponse);
        AppInfo removeArray[] = (AppInfo[]) removeApps.toArray(new AppInfo[0]);
        AppInfo verifyArray[] = (AppInfo[]) verifyApps.toArray(new AppInfo[0]);
        Context context = fragment.getActivity().getApplicationContext();
        ActionResponse response = CloudSubmitter.submit(context, 4, verifyArray, removeArray, safe);
        // Only a result of 1 counts as success; any other value leaves the entries and the table
        // untouched.
        if (response.result == 1) {
            StringBuilder verifySQL = new StringBuilder();
            for (Iterator iterator = backups.iterator(); iterator.hasNext(); ) {
                AppEntry entry = (AppEntry) iterator.next();
                Logger.logDebug(this, "VerifyTask" + entry.packageName);
                if (!entry.hasVerify) {
                    // Builds a quoted, comma-separated list, e.g. entries a.b and c.d give
                    // packname in ('a.b','c.d'); entries already verified are left out.
                    if (verifySQL.length() > 0) {
                        verifySQL.append(",");
                    }
                    verifySQL.append("'");
                    verifySQL.append(entry.packageName);
                    verifySQL.append("'");
                    // The flag is set before the table update and is not reverted, whatever the
                    // update returns.
                    entry.hasVerify = true;
                }
            }

            String where = "packname in (" + verifySQL + ")";
            ContentValues contentValues = new ContentValues();
            contentValues.put("hasVerify", true);
            ContentResolver cr = fragment.getActivity().getContentResolver();
            // updateCount is only logged.
            int updateCount = cr.update(AppListProvider.CONTENT_URI, contentValues, where, null);
            Logger.logDebug(this, "鉴定更新数据：" + updateCount);
            return response;
        } else {
            return response;
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        ActionResponse response = (ActionResponse) o;
        if (response.result == 1) {
        	AppHelper.showShortToast(fragment.getActivity(), fragment.getString(R.string.info_submit_succ));
        } else {
        	AppHelper.showLongToast(fragment.getActivity(), fragment.getString(R.string.info_submit_fail));
        }
        publishProgress(8, "");
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Both values arrive as Objects, so the first must print as an integer string or parseInt
        // throws; the second is passed as the header text.
        fragment.updateHeader(Integer.parseInt(values[0].toString()), values[1].toString());
    }
}
