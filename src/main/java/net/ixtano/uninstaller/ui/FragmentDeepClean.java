/*
 * Deep-clean screen: creating it and each Scan press run two CleanScanTasks, one for CACHE and one
 * for FILE. Both share one DeepCleanScanCallback, which fills groups and updates the two summary
 * rows. Clean counts the items across groups and asks for confirmation through
 * DeepCleanConfirmListener before anything is removed. The detail buttons open the cache and
 * trash-file activities. The package-visible fields are the state the helper callbacks read and
 * write.
 */
package net.ixtano.uninstaller.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.HashMap;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.FileSizeFormatter;
import net.ixtano.uninstaller.dao.ItemGroup;
import net.ixtano.uninstaller.logic.CleanCallback;
import net.ixtano.uninstaller.logic.CleanScanTask;
import net.ixtano.uninstaller.logic.CleanTask;
import net.ixtano.uninstaller.logic.ScanMode;
import net.ixtano.uninstaller.ui.widget.MessageDialog;

/**
 * 深度清理：扫描并清除应用缓存和垃圾文件
 */
public class FragmentDeepClean extends Activity implements View.OnClickListener {
	CleanTask cleanTask;
	CleanCallback progressListener = new DeepCleanResultCallback(this);
	HashMap<ScanMode, ItemGroup> groups = new HashMap<ScanMode, ItemGroup>();
	Handler handler = new DeepCleanHandler(this);
	MessageDialog progressDialog;

	private CleanScanTask cacheScanTask;
	private CleanScanTask fileScanTask;
	private boolean cancelled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_deep_clean);
		progressDialog = new MessageDialog(this);
		findViewById(R.id.btn_scan).setOnClickListener(this);
		findViewById(R.id.btn_clean).setOnClickListener(this);
		findViewById(R.id.btn_cache_detail).setOnClickListener(this);
		findViewById(R.id.btn_trashfile_detail).setOnClickListener(this);
		scan();
	}

	/**
	 * Resets the cancel flag and the results and zeroes both rows first, so a rescan never shows
	 * stale counts; the cache task is started before the file task.
	 */
	private void scan() {
		cancelled = false;
		groups.clear();
		updateItem(ScanMode.CACHE, 0, 0);
		updateItem(ScanMode.FILE, 0, 0);
		DeepCleanScanCallback callback = new DeepCleanScanCallback(this);
		cacheScanTask = new CleanScanTask(this, ScanMode.CACHE, callback);
		cacheScanTask.execute();
		fileScanTask = new CleanScanTask(this, ScanMode.FILE, callback);
		fileScanTask.execute();
	}

	/**
	 * Disables Scan and Clean together while busy, so neither can start a second run.
	 */
	static void setBusy(FragmentDeepClean fragment, boolean busy) {
		fragment.findViewById(R.id.btn_scan).setEnabled(!busy);
		fragment.findViewById(R.id.btn_clean).setEnabled(!busy);
	}

	final boolean isCancelled() {
		return cancelled;
	}

	final void stopScan() {
		// The flag is set before the tasks are told to stop, so any callback checking isCancelled
		// already sees it.
		cancelled = true;
		cacheScanTask.stop();
		fileScanTask.stop();
		// a task still queued must not begin afterwards
		cacheScanTask.cancel(false);
		fileScanTask.cancel(false);
	}

	final void stopClean() {
		cleanTask.stopClean();
	}

	/**
	 * 显示一类清理项的数目和大小
	 */
	final void updateItem(ScanMode type, int count, long bytes) {
		// CACHE selects the cache row and its string; any other mode falls to the temp-file row.
		// The count is format argument 0 and the size text from FileSizeFormatter is argument 1,
		// so count 3 fills {0} with 3.
		TextView row = (TextView) findViewById(type == ScanMode.CACHE ? R.id.tv_deepclean_cache : R.id.tv_system_temp_info);
		row.setText(MessageFormat.format(getString(type == ScanMode.CACHE ? R.string.str_system_cache_clean
				: R.string.str_system_temp_clean), count, FileSizeFormatter.formatSize(this, bytes)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_scan:
			scan();
			break;
		case R.id.btn_clean:
			// Sums the items over every scanned group. A total of zero, including when no result
			// has arrived yet, shows a toast instead of the confirmation.
			int items = 0;
			for (ItemGroup group : groups.values()) {
				items += group.getItemCount();
			}
			if (items == 0) {
				AppHelper.showShortToast(this, getString(R.string.no_cleaning_item));
			} else {
				AppHelper.showConfirm(this, getString(R.string.confirmation), getString(R.string.str_clean_confirm),
						new DeepCleanConfirmListener(this), getString(R.string.clean));
			}
			break;
		case R.id.btn_cache_detail:
			startActivity(new Intent(this, ActivityCacheDetail.class));
			break;
		case R.id.btn_trashfile_detail:
			startActivity(new Intent(this, ActivityTrashFileDetail.class));
			break;
		}
	}
}
