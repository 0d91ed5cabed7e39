/*
 * Lists apps that hold cache data, scanning for them as soon as the screen is created and again on
 * each press of the scan button, and cleans them after the user confirms. The scan task reports to
 * scanListener, while progressListener and handler are built around this activity for the same
 * purpose. showSummary writes the entry count and total size into the status line. Tapping a row
 * opens the system settings page of that entry's package.
 */
package net.ixtano.uninstaller.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import java.text.MessageFormat;

import net.ixtano.common.ui.ListActivityBase;
import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.FileSizeFormatter;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.AppListAdapter;
import net.ixtano.uninstaller.dao.ItemGroup;
import net.ixtano.uninstaller.logic.CleanCallback;
import net.ixtano.uninstaller.logic.CleanScanTask;
import net.ixtano.uninstaller.logic.ScanCallback;
import net.ixtano.uninstaller.logic.ScanMode;
import net.ixtano.uninstaller.ui.widget.MessageDialog;

public class ActivityCacheDetail extends ListActivityBase implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Backs the list; when its count is zero or less, cleaning is refused with a toast instead of
	 * a confirm dialog.
	 */
	AppListAdapter cacheAdapter;
	MessageDialog dialogHelper;
	/**
	 * Result of the last cache scan. Its totalBytes fills the confirm message, and onItemClick
	 * indexes its items list by list position, so those items must be in the adapter's order.
	 */
	ItemGroup cacheSummary;

	/**
	 * Recieve call backs from the scanning task
	 */
	private ScanCallback scanListener = new CacheDetailScanCallback(this);

	CleanCallback progressListener = new CacheDetailCleanCallback(this);

	Handler handler = new CacheDetailHandler(this);

	/**
	 * Show the number of entries and their total size in the summary line
	 */
	static void showSummary(ActivityCacheDetail detail, int count, long size) {
		((TextView) detail.findViewById(R.id.tv_cache_detail_state))
				.setText(MessageFormat.format(detail.getString(R.string.str_cache_result),
						count,
						FileSizeFormatter.formatSize(detail.getApplicationContext(), size)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clean:
			if (cacheAdapter.getCount() <= 0) {
				AppHelper.showShortToast(this,
						getString(R.string.cache_no_need_clean));
				break;
			}

			// The message shows the adapter's entry count next to the byte total kept in
			// cacheSummary.
			String message = MessageFormat.format(
					getString(R.string.cache_summary_info),
					cacheAdapter.getCount(),
					FileSizeFormatter.formatSize(this, cacheSummary.totalBytes));

			// Nothing is deleted here; cleaning starts only from CacheCleanClickListener once the
			// user presses OK.
			AppHelper.showConfirm(this, getString(R.string.confirmation),
					message, new CacheCleanClickListener(this),
					getString(android.R.string.ok));

			break;
		case R.id.btn_scan:
			// Each press starts a new cache-mode scan reporting to scanListener, without checking
			// for a scan that is still running.
			new CleanScanTask(this, ScanMode.CACHE, scanListener).execute();

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android accepts a window feature request only before content is set, so this must come
		// ahead of setContentView; the title layout is filled in just below.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_cache);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_cleaner);
		findViewById(R.id.btn_clean).setOnClickListener(this);
		findViewById(R.id.btn_scan).setOnClickListener(this);

		cacheAdapter = new AppListAdapter(this, R.layout.list_item_cache);
		setListAdapter(cacheAdapter);
		getListView().setOnItemClickListener(this);

		dialogHelper = new MessageDialog(this);

		// A scan starts right away so the list fills without a button press.
		new CleanScanTask(this, ScanMode.CACHE, scanListener).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position is used directly as an index into cacheSummary.items, and each item is
		// cast to AppEntry to get its package name.
		AppHelper.openAppSettings(this, ((AppEntry) cacheSummary.items.get(position)).packageName);
	}
}
