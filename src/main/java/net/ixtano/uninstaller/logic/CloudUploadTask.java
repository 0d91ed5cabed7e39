/*
 * Uploads the fragment's app list to the cloud behind a progress dialog and applies the reply. The
 * background step sends every listed package as a system app with action 3, and on success updates
 * the stored suggestions for those packages. Back on the UI thread it reports the outcome, marks
 * the first cloud run as done, and re-sorts the list by suggestion.
 */
package net.ixtano.uninstaller.logic;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.ActionResponse;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.AppInfo;
import net.ixtano.uninstaller.agent.UninstallAppInfo;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.AppEntryDao;
import net.ixtano.uninstaller.dao.SettingsStore;
import net.ixtano.uninstaller.ui.FragmentListBase;
import net.ixtano.uninstaller.ui.SortField;
import net.ixtano.uninstaller.ui.widget.MessageDialog;

/**
 * 尝试上传
 */
public final class CloudUploadTask extends
        AsyncTask<Object, Integer, ActionResponse> {

    private FragmentListBase fragment;
    /**
     * Created with the fragment's activity, so the fragment must be attached when the task is
     * built.
     */
    private MessageDialog progressDialog;

    public CloudUploadTask(FragmentListBase fragment) {
        this.fragment = fragment;
        progressDialog = new MessageDialog(fragment.getActivity());
    }

    @Override
    protected void onPreExecute() {
        // The dialog is shown before the message is set.
        progressDialog.show();
        progressDialog.setMessage(fragment.getString(R.string.updating_cloud));
    }

    @Override
    protected ActionResponse doInBackground(Object... params) {
        // No onProgressUpdate is defined here, so this progress value changes nothing on screen.
        publishProgress(0);

        List<AppInfo> infos = new ArrayList<AppInfo>();
        // Reads the fragment's entries from the worker thread.
        for (AppEntry entry : fragment.getAppEntries()) {
            infos.add(new AppInfo(entry.packageName, entry
                    .getAppName()));
        }
        AppInfo[] packs = infos.toArray(new AppInfo[0]);
        // Runs on this worker thread; the whole list goes in the system slot and the user slot is
        // null.
        ActionResponse result = CloudSubmitter.submit(
                fragment.getActivity().getApplicationContext(),
                3, null, packs, false);
        // Only a success code of 1 with a nonempty reply list changes stored data.
        if (result.result == 1 && result.eAppInfos != null) {
            // All package names from the fragment are passed along with the reply so the stored
            // suggestions can be matched to them.
            List<String> packageNames = new ArrayList<String>();
            for (AppEntry entry : fragment.getAppEntries()) {
                packageNames.add(entry.packageName);
            }
            // 用云端返回的结果更新本地记录
            AppEntryDao.updateSuggestions(fragment.getActivity()
                    .getApplicationContext(), result.eAppInfos, packageNames);
        }
        return result;
    }

    @Override
    protected void onPostExecute(ActionResponse result) {
        progressDialog.dismiss();
        UninstallAppInfo[] appInfos = result.eAppInfos;
        // Uses the same success test as the background step, so the UI is updated only when the
        // stored data was too.
        if (result.result == 1 && appInfos != null) {
            AppHelper.showShortToast(fragment.getActivity(),
                    fragment.getString(R.string.update_cloud_succeed));
            // Marks that the cloud update has run successfully once.
            new SettingsStore(fragment.getActivity()
                    .getApplicationContext()).putBoolean(
                    "first_run_cloud", true);
            fragment.setCloudInfos(appInfos);
            // Re-sorts by the suggestion field that the cloud data just filled in.
            fragment.sort(SortField.SUGGEST, false);
        } else {
            AppHelper.showShortToast(fragment.getActivity(),
                    fragment.getString(R.string.update_cloud_failed));
        }
    }
}
