/*
 * Scans the SD card deeply for .apk files and lets the user sort, check, install, delete, share,
 * move or gather them through popup menus. A menu choice goes to onActionSelected. That method may
 * ask for confirmation, or for a folder picked in DirSelectActivity, whose answer comes back
 * through onActivityResult. The action then reaches handleAction and startClean, which loads the
 * chosen entries into scanResult and runs an OperationTask. At most one scan task and one clean
 * task are held. While cleaning, setBusy relabels two buttons to Cancel and disables the others.
 * setViewMode switches between two button sets.
 */
package net.ixtano.uninstaller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.FileUtils;
import net.ixtano.uninstaller.agent.StorageLocation;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.AppEntryComparator;
import net.ixtano.uninstaller.dao.AppListAdapter;
import net.ixtano.uninstaller.dao.ItemGroup;
import net.ixtano.uninstaller.logic.CleanListener;
import net.ixtano.uninstaller.logic.CleanScanTask;
import net.ixtano.uninstaller.logic.OperationTask;
import net.ixtano.uninstaller.logic.ScanCallback;
import net.ixtano.uninstaller.logic.ScanMode;
import net.ixtano.uninstaller.logic.UninstallUtils;
import net.ixtano.uninstaller.ui.widget.ActionPopup;
import net.ixtano.uninstaller.ui.widget.MessageDialog;
import net.ixtano.uninstaller.ui.widget.PopupItem;

public class ActivitySDCardCleaner extends ActivityListBase implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Scan task instance
	 */
	private CleanScanTask scanTask;

	/**
	 * Clean task instance
	 */
	private OperationTask cleanTask;

	/**
	 * Button fields map to view ids as follows: scanButton is btn_status, actionButton is
	 * btn_trash, smartSelectButton is btn_move, sortButton is btn_select, operationButton is
	 * btn_sdcard_clean and combineButton is btn_sdcard_scan.
	 */
	private Button scanButton;
	private Button smartSelectButton;
	private Button actionButton;
	private Button sortButton;
	private Button operationButton;
	private Button combineButton;
	/**
	 * Set to the trash path by actions 2 and 5 before their confirm dialogs.
	 */
	String pendingDestination;

	/**
	 * The summary of cleaning result
	 */
	ItemGroup scanResult;

	MessageDialog dialogHelper;

	AppListAdapter fileAdapter;

	/**
	 * Field the sort menu marks with a check icon; sortBy changes it only when called with
	 * setSortKey true.
	 */
	public SortField sortKey;

	/**
	 * Label arrays read from resources in onCreate; entry i labels option i of the matching option
	 * list, so each array needs at least as many entries as its list.
	 */
	private String[] combineLabels;
	private String[] sortLabels;
	private String[] checkLabels;
	private String[] actionLabels;
	private String[] fileLabels;

	/**
	 * Holds the last SortOrder used for each SortField; a field with no entry has never been
	 * sorted.
	 */
	private HashMap sortOrders;

	private ArrayList<SortField> sortColumns = new ArrayList<SortField>();
	private ArrayList<MenuOption> checkOptions = new ArrayList<MenuOption>();
	private ArrayList<MenuOption> actionOptions = new ArrayList<MenuOption>();
	private ArrayList<MenuOption> combineOptions = new ArrayList<MenuOption>();

	/**
	 * Recieve call backs from the scanning task
	 */
	private ScanCallback scanListener = new SDCardCleanerCallback(this);

	/**
	 * Recieve call backs from the cleaning task
	 */
	private CleanListener cleanListener = new CleanerCallback(this);

	Handler handler = new CleanerHandler(this);

	/**
	 * Entries picked by the current action, set in onActionSelected; onActivityResult reads its
	 * size once a folder is chosen.
	 */
	List selectedItems;

	/**
	 * Only asks a running scan to stop; the task reference is kept.
	 */
	final void cancelScan() {
		if (scanTask != null && scanTask.isRunning()) {
			scanTask.stop();
		}
	}

	/**
	 * Unlike cancelScan, this cancels any scan task and drops it, then puts the scan label back
	 * and enables the other five buttons. onPause relies on it to leave the screen idle.
	 */
	final void resetState() {
		if (scanTask != null) {
			scanTask.cancel(true);
		}
		scanTask = null;

		String label = getString(R.string.str_scan);

		scanButton.setText(label);

		sortButton.setEnabled(true);
		actionButton.setEnabled(true);
		operationButton.setEnabled(true);
		combineButton.setEnabled(true);
		smartSelectButton.setEnabled(true);

	}

	/**
	 * Mode 1 shows the combine and operation buttons and hides sorting, actions, smart select and
	 * row checkboxes. Any other value, 2 in the calls shown, does the reverse.
	 */
	private void setViewMode(int mode) {
		int vis1 = mode == 1 ? View.VISIBLE : View.GONE;
		int vis2 = mode == 1 ? View.GONE : View.VISIBLE;

		combineButton.setVisibility(vis1);
		operationButton.setVisibility(vis1);

		sortButton.setVisibility(vis2);
		actionButton.setVisibility(vis2);

		smartSelectButton.setVisibility(vis2);

		fileAdapter.setCheckboxVisibility(vis2);
	}

	private void handleAction(int action, List selected, String destination) {
		// Install goes through the adapter's checked entries, one installer launch per apk file,
		// rather than through the selected parameter.
		if (action == 6) { // * Install menu item is clicked
			for (Iterator iterator = fileAdapter.getCheckedItems().iterator(); iterator
					.hasNext();) {
				AppEntry i = (AppEntry) iterator.next();

				AppHelper.installApk(this, i.apkFile);
			}
		} else if (action == 4
				|| action == 1) {
			// * These actions need a destination dir

			Intent intent = new Intent(this, DirSelectActivity.class);
			// The action number doubles as the request code, so onActivityResult can pass it on to
			// MoveConfirmListener with the chosen folder.
			startActivityForResult(intent, action);

		} else {
			// Every other action runs at once as an OperationTask.
			this.startClean(selected, destination, action);
		}
	}

	/**
	 * Builds a popup whose items depend on which button was pressed; a row view, matching none of
	 * the button ids, gets the three per-file items. addMenuItem leaves items out when the list is
	 * empty, and the popup opens only if at least one item was added.
	 */
	private void showMenu(View v) {
		ActionPopup popup = new ActionPopup(v);
		int vid = v.getId();
		boolean hasItems = fileAdapter.getCount() > 0;
		AppEntry entry;

		switch (vid) {
		case R.id.btn_select:
			for (SortField field : sortColumns) {
				int imageId = 0;
				// The current sort field gets a check icon; 0 means no icon.
				if (sortKey == field)
					imageId = R.drawable.ic_menu_check;

				addMenuItem(popup, sortLabels[sortColumns.indexOf(field)],
						imageId, new SortClickListener(this, field), hasItems);
			}
			break;

		case R.id.btn_move:
			Iterator it = checkOptions.iterator();
			MenuOption option;
			while (it.hasNext()) {
				option = (MenuOption) it.next();
				addMenuItem(popup, checkLabels[checkOptions.indexOf(option)],
						option.icon, new CheckOptionClickListener(this, option),
						hasItems);
			}

			break;

		case R.id.btn_trash:
			// While cleaning, this button reads Cancel (see setBusy), so a press stops the task
			// instead of opening the menu.
			if (cleanTask != null && cleanTask.isRunning()) {
				this.cancelClean();
				break;
			}

			it = actionOptions.iterator();
			while (it.hasNext()) {
				option = (MenuOption) it.next();
				// The fifth action option is added even when the list is empty.
				if (actionOptions.indexOf(option) == 4) {
					hasItems = true;
				}

				addMenuItem(popup, actionLabels[actionOptions.indexOf(option)],
						option.icon, new ActionOptionClickListener(this, option),
						hasItems);
			}

			break;

		case R.id.btn_sdcard_scan:
			if (cleanTask != null && cleanTask.isRunning()) {
				this.cancelClean();
				break;
			}

			it = combineOptions.iterator();
			while (it.hasNext()) {
				option = (MenuOption) it.next();

				addMenuItem(popup, combineLabels[combineOptions.indexOf(option)],
						option.icon, new ActionOptionClickListener(this, option),
						hasItems);
			}

			break;

		default:
			// Row views carry their AppEntry as a tag, read back here for the install, delete and
			// share listeners.
			entry = AppListAdapter.getEntryTag(v);
			addMenuItem(popup, fileLabels[0], R.drawable.ic_info,
					new SDCardInstallClickListener(this, entry), hasItems);

			addMenuItem(popup, fileLabels[1], R.drawable.ic_remove,
					new SDCardDeleteClickListener(this, entry), hasItems);

			addMenuItem(popup, fileLabels[2], R.drawable.ic_share,
					new SDCardShareClickListener(this, entry), hasItems);
			break;
		}

		if (popup.getItemCount() > 0) {
			popup.setMaxItems();
			popup.show();
		}
	}

	/**
	 * Start a cleaning task for the selected entries
	 * 
	 * @param selected
	 *            The selected file entries
	 * @param destination
	 *            The destination dir
	 * @param action
	 *            The action constant
	 */
	private void startClean(List selected, String destination, int action) {
		// Stops any earlier clean before reusing scanResult, so two tasks never share the same
		// group.
		cancelClean();

		ItemGroup summary = scanResult;

		// scanResult is emptied and its four counters zeroed, then refilled by add with only the
		// selected entries. The OperationTask therefore sees the selection, not the whole scan.
		if (summary.items != null) {
			summary.items.clear();
		}

		summary.totalSize = summary.totalBytes = summary.cacheSize = summary.count = 0;

		for (Iterator iterator = selected.iterator(); iterator.hasNext();) {
			AppEntry i = (AppEntry) iterator.next();
			summary.add(i);
		}

		cleanTask = new OperationTask(this, summary, destination, action,
				cleanListener);
		cleanTask.execute();

		setBusy(true);
	}

	/**
	 * Run the action picked from a menu, asking for confirmation where needed
	 */
	static void onActionSelected(ActivitySDCardCleaner cleaner, int action) {
		boolean confirm = false;
		String message = "";
		if (action == 7) {
			cleaner.setViewMode(1);
		} else if (action == 5 || action == 4
				|| UninstallUtils.checkCountPositive(cleaner, cleaner.fileAdapter.getCheckedItems().size())) {
			cleaner.selectedItems = cleaner.fileAdapter.getCheckedItems();
			switch (action) {
			case 1:
				cleaner.handleAction(action, cleaner.selectedItems, "");
				break;
			case 2:
				message = cleaner.getString(R.string.move_trash_confirm, cleaner.selectedItems.size());
				cleaner.pendingDestination = UninstallUtils.getTrashPath("");
				confirm = true;
				break;
			case 3:
				message = cleaner.getString(R.string.apks_clean_confirm, cleaner.selectedItems.size());
				confirm = true;
				break;
			case 4:
				// Actions 4 and 5 filter the adapter with mode 2 and then take every remaining
				// item, not just the checked ones.
				cleaner.fileAdapter.filterByMode(2);
				message = cleaner.getString(R.string.combine_to_folder_tips);
				cleaner.selectedItems = cleaner.fileAdapter.getAllItems();
				confirm = true;
				break;
			case 5:
				cleaner.fileAdapter.filterByMode(2);
				message = cleaner.getString(R.string.combine_to_trash_tips);
				cleaner.pendingDestination = UninstallUtils.getTrashPath("");
				cleaner.selectedItems = cleaner.fileAdapter.getAllItems();
				confirm = true;
				break;
			case 6:
				message = cleaner.getString(R.string.apks_install_confirm, cleaner.selectedItems.size());
				confirm = true;
				break;
			default:
				break;
			}
			if (confirm) {
				AppHelper.createConfirmDialog(cleaner,
						cleaner.getString(R.string.confirmation), message,
						new CleanerActionListener(cleaner, action),
						cleaner.getString(android.R.string.ok), true).show();
			}
		}
	}

	/**
	 * Static bridges to private methods, taking the activity as an argument so listener objects in
	 * this package can reach them.
	 */
	static void dispatchAction(ActivitySDCardCleaner cleaner, int action, List selected, String destination) {
		cleaner.handleAction(action, selected, destination);
	}

	static void runClean(ActivitySDCardCleaner cleaner, List selected, String destination, int action) {
		cleaner.startClean(selected, destination, action);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 counts as a chosen folder; any other code, including a cancelled
		// picker, is ignored.
		if (resultCode == 1) {
			String dir = data.getStringExtra("select_dir");

			// If the folder can't be created, an error dialog is shown and no move is offered.
			if (!CommonUtil.makeDirs(dir)) {
				AppHelper
						.createMessageDialog(this,
								getString(R.string.title_error),
								getString(R.string.error_cannot_create_folder)).show();
				return;
			}
			
			AppHelper.createConfirmDialog(
					this,
					getString(R.string.confirmation),
					getString(R.string.confirm_move_file, selectedItems.size(), dir),
					new MoveConfirmListener(this, dir, requestCode),
					getString(android.R.string.ok), true).show();
		}

	}

	/**
	 * With hasItems false nothing is added. An imgId of 0 gives an item without an icon. Each
	 * listener is wrapped in SDCardClickWrapper together with the popup.
	 */
	private void addMenuItem(ActionPopup popup, String title, int imgId,
			View.OnClickListener listener, boolean hasItems) {
		if (hasItems) {
			PopupItem item = new PopupItem();
			item.setTitle(title);
			item.setIcon(imgId != 0 ? getResources().getDrawable(imgId) : null);
			
			SDCardClickWrapper wrapper = new SDCardClickWrapper(this,
					listener, popup);
			item.setListener(wrapper);

			popup.addItem(item);
		}
	}

	/**
	 * Set whether the activity is busy or not
	 * 
	 * @param busy
	 *            A boolean value to show if the activity is busy
	 */
	private void setBusy(boolean busy) {
		// The combine and action buttons stay enabled and show Cancel while busy, because pressing
		// them during a clean reaches cancelClean through showMenu.
		combineButton.setText(busy ? getString(android.R.string.cancel)
				: getString(R.string.analyze_file));
		actionButton.setText(busy ? getString(android.R.string.cancel)
				: getString(R.string.clean));

		sortButton.setEnabled(!busy);
		scanButton.setEnabled(!busy);
		operationButton.setEnabled(!busy);
		smartSelectButton.setEnabled(!busy);
	}

	/**
	 * Cancel the current cleaning task
	 */
	private void cancelClean() {
		// Cancels without checking whether the task is running, then drops the reference so the
		// isRunning checks elsewhere treat cleaning as idle.
		if (cleanTask != null)
			cleanTask.cancel();
		cleanTask = null;
	}

	static void clearBusy(ActivitySDCardCleaner cleaner) {
		cleaner.setBusy(false);
	}

	/**
	 * With an empty list nothing changes, not even sortKey. A field's first sort is DESC. After
	 * that, setSortKey true flips the order: ASC gives (true == true), so DESC. setSortKey false
	 * keeps it: ASC gives (true == false), so ASC again, and DESC stays DESC.
	 */
	public final void sortBy(SortField field, boolean setSortKey) {
		if (fileAdapter.getCount() > 0) {
			if (sortOrders.get(field) == null) {
				sortOrders.put(field, SortOrder.DESC);
			} else {
				SortOrder order = (sortOrders.get(field) == SortOrder.ASC) == setSortKey ? SortOrder.DESC
						: SortOrder.ASC;
				sortOrders.put(field, order);
			}

			AppEntryComparator entryComparator = new AppEntryComparator(this,
					(SortOrder) sortOrders.get(field), field);
			fileAdapter.sort(entryComparator);

			if (setSortKey) {
				sortKey = field;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();

		switch (vId) {
		case R.id.btn_select:
		case R.id.btn_move:
		case R.id.btn_trash:
		case R.id.btn_sdcard_scan:
			this.showMenu(v);
			break;
		case R.id.btn_sdcard_clean:
			this.setViewMode(2);
			break;
		case R.id.btn_status:
			// Without a mounted SD card, a toast is shown and no scan starts.
			if (!FileUtils.getStorageInfo(StorageLocation.SDCARD).mounted) {
				AppHelper.showShortToast(this, getString(R.string.message_no_sdcard));
				break;
			}
			
			// Pressing while a scan runs only asks it to stop.
			if (scanTask != null && scanTask.isRunning()) {
				scanTask.stop();
				break;
			}
			scanTask = new CleanScanTask(this, ScanMode.FILE, scanListener);

			// Only .apk files are searched for, with deep scan switched on.
			scanTask.setExtensions(new String[] { ".apk" });
			scanTask.enableDeepScan();

			scanTask.execute();

			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_sdcard_cleaner);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_cleaner);

		// The adapter, scanResult and label arrays are built before the buttons are wired, since
		// any click path reads them.
		sortOrders = new HashMap();
		fileAdapter = new AppListAdapter(this, R.layout.list_item_file);
		setListAdapter(fileAdapter);
		getListView().setOnItemClickListener(this);

		scanResult = new ItemGroup(ScanMode.FILE);
		
		dialogHelper = new MessageDialog(this);

		combineLabels = getResources().getStringArray(
				R.array.label_options_trash);
		sortLabels = getResources().getStringArray(
				R.array.label_options_sort_by);
		checkLabels = getResources().getStringArray(
				R.array.label_options_process);
		actionLabels = getResources().getStringArray(R.array.label_options_actions);
		fileLabels = getResources().getStringArray(
				R.array.label_options_file_item);

		sortColumns.add(SortField.TITLE);
		sortColumns.add(SortField.DATE);
		sortColumns.add(SortField.SIZE);
		sortColumns.add(SortField.PATH);

		// * Init smart select items
		checkOptions.add(new MenuOption(this, R.drawable.ic_remove_all, 1));
		checkOptions.add(new MenuOption(this,
				R.drawable.ic_check_none, 2));
		checkOptions.add(new MenuOption(this, R.drawable.ic_check_all, 3));
		checkOptions.add(new MenuOption(this, R.drawable.ic_remove_recommended, 6));
		checkOptions.add(new MenuOption(this,
				R.drawable.ic_check_recommended, 5));

		// * Init action items
		actionOptions.add(new MenuOption(this, R.drawable.ic_select_all, 3));
		actionOptions.add(new MenuOption(this, R.drawable.ic_sdcard, 1));
		actionOptions.add(new MenuOption(this, R.drawable.ic_phone, 2));
		actionOptions.add(new MenuOption(this, R.drawable.ic_auto, 6));
		actionOptions.add(new MenuOption(this, R.drawable.ic_installation, 7));

		// * Init combine items
		combineOptions.add(new MenuOption(this, R.drawable.ic_folder, 5));
		combineOptions.add(new MenuOption(this, R.drawable.ic_file_trash, 4));

		scanButton = (Button) findViewById(R.id.btn_status);
		actionButton = (Button) findViewById(R.id.btn_trash);
		smartSelectButton = (Button) findViewById(R.id.btn_move);
		sortButton = (Button) findViewById(R.id.btn_select);
		operationButton = (Button) findViewById(R.id.btn_sdcard_clean);
		combineButton = (Button) findViewById(R.id.btn_sdcard_scan);
		// Every button shares this activity as its click listener; onClick sorts them by view id.
		for (Button button : new Button[] { scanButton, actionButton, smartSelectButton, sortButton, operationButton, combineButton }) {
			button.setOnClickListener(this);
		}

		// The screen opens in mode 1, with row checkboxes hidden.
		setViewMode(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row menus are blocked while a scan or clean task is running.
		if (scanTask != null && scanTask.isRunning()) {
			return;
		}

		if (cleanTask != null && cleanTask.isRunning()) {
			return;
		}

		showMenu(view);
	}

	@Override
	protected void onPause() {
		// Stops cleaning and scanning when the screen leaves the foreground, and restores the
		// buttons.
		cancelClean();
		resetState();

		super.onPause();
	}
}
