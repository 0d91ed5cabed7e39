/*
 * Lets the user choose trash file categories, such as log and temp extensions, thumbnail folders,
 * empty folders and system log paths, then scans for them and deletes what was found after a
 * confirmation. The checked groups in trashAdapter act as filters for a file-mode CleanScanTask.
 * The scan and clean tasks report through scanListener, cleanListener and the handler, each built
 * with this activity. Both tasks are stopped in onStop.
 */
package net.ixtano.uninstaller.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.dao.AppGroupAdapter;
import net.ixtano.uninstaller.dao.ItemGroup;
import net.ixtano.uninstaller.logic.CleanCallback;
import net.ixtano.uninstaller.logic.CleanScanTask;
import net.ixtano.uninstaller.logic.CleanTask;
import net.ixtano.uninstaller.logic.ScanCallback;
import net.ixtano.uninstaller.logic.ScanItemType;
import net.ixtano.uninstaller.logic.ScanMode;
import net.ixtano.uninstaller.ui.widget.MessageDialog;

public class ActivityTrashFileDetail extends ActivityListBase implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	Handler handler = new TrashDetailHandler(this);
	
	/**
	 * The summary of the scanned files
	 */
	ItemGroup scanResult;

	/**
	 * Scanning task instance
	 */
	private CleanScanTask scanTask;

	/**
	 * Shows the category groups; its selected groups become the scan filters.
	 */
	AppGroupAdapter trashAdapter;

	MessageDialog dialogHelper;

	/**
	 * Read through its public running flag rather than an isRunning method.
	 */
	CleanTask cleanTask;

	/**
	 * Recieve call backs from the scanning task
	 */
	private ScanCallback scanListener = new TrashDetailScanCallback(this);

	/**
	 * Passed to the clean task; it is not assigned in this class.
	 */
	CleanCallback cleanListener = new TrashDetailCleanCallback(this);

	/**
	 * The text view to show the summary of the list
	 */
	TextView summaryView;

	final void cancelScan() {
		if (scanTask != null && scanTask.isRunning()) {
			scanTask.stop();
		}
	}

	/**
	 * Stops the clean only while it is running; the reference is kept.
	 */
	final void cancelClean() {
		if (cleanTask != null && cleanTask.running) {
			cleanTask.stopClean();
		}
	}

	@Override
	public void onClick(View v) {
		// With no category selected, both buttons show a toast and do nothing. The exception is a
		// scan or clean already running, so its button can still stop it.
		if (trashAdapter.getSelectedGroups().size() <= 0 && !(scanTask != null && scanTask.isRunning())
				&& !(cleanTask != null && cleanTask.running)) {
			AppHelper.showShortToast(this,
					getString(R.string.no_filter_selected));
			return;
		}
		
		switch (v.getId()) {
		case R.id.btn_trash_scan:
			// One button toggles: stop a running scan, or start a new one limited to the currently
			// selected groups.
			if (scanTask != null && scanTask.isRunning()) {
				scanTask.stop();
			} else {
				scanTask = new CleanScanTask(this, ScanMode.FILE, scanListener);
				scanTask.setFilters(trashAdapter.getSelectedGroups());
				scanTask.execute();
			}

			break;

		case R.id.btn_trash_clean:
			// While cleaning, the clean button cancels instead of starting.
			if (cleanTask != null && cleanTask.running) {
				this.cancelClean();
				break;
			}

			if (scanResult == null || scanResult.getItemCount() <= 0) {
				AppHelper.showShortToast(this,
						getString(R.string.no_cleaning_item));
			} else {
				// Deletion starts only from TrashDeleteClickListener once the user confirms.
				AppHelper.showConfirm(this, getString(R.string.confirmation),
						getString(R.string.confirm_delete_trash),
						new TrashDeleteClickListener(this),
						getString(android.R.string.ok));
			}

			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title must be requested before setContentView; the title layout is set just
		// after.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_trash_files_detail);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_cleaner);

		summaryView = (TextView) findViewById(R.id.tv_trash_summary);
		findViewById(R.id.btn_trash_scan).setOnClickListener(this);
		findViewById(R.id.btn_trash_clean).setOnClickListener(this);

		// * Init adapter
		trashAdapter = new AppGroupAdapter(this);
		dialogHelper = new MessageDialog(this);
		setListAdapter(trashAdapter);
		getListView().setOnItemClickListener(this);
		
		// Each group pairs a visible label with the name of a ScanItemType constant as its key.
		List<AppGroup> groups = new ArrayList<AppGroup>();
		Context ctx = this.getApplicationContext();
		groups.add(new AppGroup(ctx, getString(R.string.label_log_ext), ScanItemType.EXT_LOG.name()));
		groups.add(new AppGroup(ctx, getString(R.string.label_tmp_ext), ScanItemType.EXT_TMP.name()));
		groups.add(new AppGroup(ctx, getString(R.string.label_folder_thumbnails), ScanItemType.FOLDER_THUMBNAILS.name()));
		groups.add(new AppGroup(ctx, getString(R.string.label_empty_folder), ScanItemType.KEY_EMPTY_FOLDER.name()));
		groups.add(new AppGroup(ctx, getString(R.string.label_lost_dir), ScanItemType.PATH_LOST_DIR.name()));
		groups.add(new AppGroup(ctx, getString(R.string.label_data_tomb), ScanItemType.PATH_DATA_TOMBSTONES.name()));
		groups.add(new AppGroup(ctx, getString(R.string.label_data_log), ScanItemType.PATH_DATA_LOG.name()));
		trashAdapter.setGroups(groups);
		
		//* Select all filters
		trashAdapter.checkAll();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckBox check = (CheckBox) view.findViewById(R.id.check);

		if (check != null) {
			// Toggles the row checkbox, then refreshes the adapter so the selected group set and
			// the views agree.
			check.setChecked(!check.isChecked());
			trashAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen directly; returning false skips the default back handling.
			finish();
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Running tasks are stopped once the screen is no longer visible, after super.onStop.
		cancelClean();
		cancelScan();
	}
}
