/*
 * Shows the installed or trashed apps of one AppCategory as a checkable list and turns row taps
 * and host-driven batch commands into confirmation dialogs. onActivityCreated sets up the shared
 * state (sort map, RootManager, progress dialog, adapter) and starts loader 0, whose AppListLoader
 * result reaches the adapter in onLoadFinished, so the other methods expect that setup to have
 * run. Single-item actions wrap the entry in a one-element list and go through the same confirm
 * methods as the batch versions. Those methods split entries into user and system apps, check root
 * access and storage, and pass the lists to separate listener classes. Row taps build an action
 * popup whose items depend on whether the list is the trash.
 */
package net.ixtano.uninstaller.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.ixtano.common.root.RootManager;
import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.Logger;
import net.ixtano.common.util.PrefsHelper;
import net.ixtano.common.webview.WebViewActivity;
import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.AppEntryComparator;
import net.ixtano.uninstaller.dao.AppListAdapter;
import net.ixtano.uninstaller.dao.AppListLoader;
import net.ixtano.uninstaller.dao.SettingsStore;
import net.ixtano.uninstaller.logic.CloudSubmitter;
import net.ixtano.uninstaller.logic.GlobleVar;
import net.ixtano.uninstaller.logic.UninstallUtils;
import net.ixtano.uninstaller.ui.widget.ActionPopup;
import net.ixtano.uninstaller.ui.widget.MessageDialog;
import net.ixtano.uninstaller.agent.ActionMenu;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.AppInfo;
import net.ixtano.uninstaller.agent.FileSizeFormatter;
import net.ixtano.uninstaller.agent.FileUtils;
import net.ixtano.uninstaller.agent.StorageType;
import net.ixtano.uninstaller.agent.UninstallAppInfo;

/**
 * application list
 */
public class FragmentAppList extends FragmentListBase 
					implements LoaderCallbacks {
	/**
	 * Maps each SortField to its last applied SortOrder; a field absent from the map has not been
	 * sorted yet and reads as NONE in getSortOrder.
	 */
	private HashMap sortOrders;
	/**
	 * Header row added only for the system list and the visible trash list; otherwise null, which
	 * makes updateModeSwitcher do nothing.
	 */
	private View modeHeader;
	AppListAdapter adapter;
	RootManager rootManager;
	MessageDialog progressDialog;
	
	/**
	 * Creates a new FragmentAppList instance showing the given title and list type.
	 */
	public static FragmentAppList newInstance(String title, AppCategory category) {
		// The category travels in the arguments bundle because onCreateLoader reads it back from
		// there.
		FragmentAppList f = new FragmentAppList();
		Bundle args = new Bundle();
		args.putString("extra_title_data", title);
		args.putSerializable("extra_applist_type", category);
		f.setArguments(args);
		return f;
	}
	
	private void confirmMoveToTrash(ArrayList checkedList) {
		// Trash entries can't be moved to the trash again, and nothing happens before the adapter
		// exists.
		if (appType == AppCategory.TRASH || adapter == null) {
			return;
		}
		
		// A null list counts as zero, and checkCountPositive decides whether to stop.
		int selectedCount = checkedList != null ? checkedList.size() : 0;
		if (!UninstallUtils.checkCountPositive(getActivity(), selectedCount)) {
			return;
		}
		
		AppListAdapter trashSrcAdp = (AppListAdapter) getListAdapter();
		PrefsHelper sp = new PrefsHelper(getActivity());
		boolean containsSysApp = appType == AppCategory.SYSTEM;
		
		View checkBoxView = getActivity().getLayoutInflater().inflate(R.layout.layout_ui_movetotrash_confirm, null);
		TextView hintInfo = (TextView)checkBoxView.findViewById(R.id.text_uninstall_message);
		CheckBox moveToTrashCkbox = (CheckBox)checkBoxView.findViewById(R.id.chkbox_uninstall);
		// The checkbox starts from the saved preference key_move_to_trash_checked, true when
		// unset, and its listener receives the same PrefsHelper.
		moveToTrashCkbox.setChecked(sp.getBoolean("key_move_to_trash_checked", true));
		moveToTrashCkbox.setText(getString(R.string.chkbox_prompt_always_mtot));
		moveToTrashCkbox.setOnCheckedChangeListener(new MoveToTrashCheckListener(this, sp, moveToTrashCkbox));
				
		((GlobleVar)getActivity().getApplication()).setAppList(checkedList);
		// The selection has already been stored on the application object at this point, so it is
		// replaced even when the error dialog ends the flow.
		boolean hasRootPermission = rootManager.isRootAvailable();
		// Moving system apps needs root; without it only an error dialog appears.
		if (containsSysApp && !hasRootPermission) {
			AppHelper.showErrorDialog(getActivity(), getString(R.string.message_move_to_trash_root_access));
		} else {
			String trashInfo = "";
			StringBuilder message = new StringBuilder();
			// For system apps the message gets a numbered warning and the adapter's highlight
			// text, which fills the {1} argument; other lists pass an empty string for {1}. {0} is
			// the number of selected apps.
			if (containsSysApp) {
				message.append("1、").append(getString(R.string.flag_appinfo_sysapp));
				trashInfo = trashSrcAdp.buildHighlightText();
				message.append("2、");
			}
			message.append(getString(R.string.message_confirm_moveto_trash));
			hintInfo.setText(MessageFormat.format(message.toString(), checkedList.size(), trashInfo));
			// The listener gets the root state captured above instead of checking it again.
			AlertDialog dialog = AppHelper.createViewDialog(getActivity(),
					getString(R.string.message_confirm_delete),
					checkBoxView,
					new TrashConfirmListener(this, moveToTrashCkbox, trashSrcAdp, 
							checkedList, hasRootPermission));
			dialog.show();
		}
	}
	
	@Override
	public final void applyStats(UninstallAppInfo[] stats) {
		if (adapter != null) {
			adapter.applyAppStats(stats);
		}
	}
	
	/**
	 * 批量移入回收站
	 */
	@Override
	public final void batchDelete() {
		if (adapter != null) {
			confirmMoveToTrash(adapter.getCheckedItems());
		}
	}

	/**
	 * 删除全部
	 */	
	@Override
	public final void batchDeleteAll() {
		// Passes the adapter's full item list from getItems instead of the checked items.
		confirmDelete(getItems());
	}

	/**
	 * 删除选中项
	 */
	@Override
	public final void batchDeleteChecked() {
		confirmDelete(adapter.getCheckedItems());
	}
	
	private void confirmDelete(List selectList) {
		// An empty selection only shows a toast; otherwise the count fills {0} of the confirmation
		// template and DeleteFilesConfirmListener receives the list.
		if (selectList.size() <= 0) {
			AppHelper.showShortToast(getActivity(), getString(R.string.message_batch_del_no_application));
			return;
		}
		
		String template = getString(R.string.message_confirm_batch_del);
		String message = MessageFormat.format(template, selectList.size());
		AlertDialog confirmDialog = AppHelper.createConfirmDialog(getActivity(),
				getString(R.string.title_confirm), message,
				new DeleteFilesConfirmListener(this, selectList),
				getString(android.R.string.ok), true);
		confirmDialog.show();
	}
	
	@Override
	public final void batchRestore() {
		confirmRestore(adapter.getCheckedItems());
	}
	
	private void confirmRestore(ArrayList checkedApps) {
		// Restoring applies only to the trash list; in any other list the call does nothing.
		if (appType == AppCategory.TRASH) {
			if (checkedApps.size() > 0) {
				List userApps = new ArrayList();
				List sysApps = new ArrayList();
				long totalSize = 0;
				
				// Entries are split by comparing the stored int appType with SYSTEM's ordinal;
				// only system app sizes add to totalSize, the amount checked against free space
				// under the system app directory.
				for (AppEntry curApp: (ArrayList<AppEntry>) checkedApps) {
					if (curApp.appType == AppCategory.SYSTEM.ordinal()) {
						sysApps.add(curApp);
						totalSize += curApp.getFileSize();
					} else {
						userApps.add(curApp);
					}
				}
				
				// Any system app in the selection requires root, even when the user apps alone
				// could be restored.
				if (sysApps.size() > 0 && !rootManager.isRootAvailable()) {
					AppHelper.createMessageDialog(getActivity(), getString(R.string.title_confirm),
							getString(R.string.message_restore_root_access)).show();
				} else {//检查恢复所需的空间
					// Free space is read for the app folder under Environment.getRootDirectory().
					// Example: system entries of 3 MB and 5 MB give a totalSize of 8 MB; with 6 MB
					// available the user gets a long toast naming the 8 MB needed, and no dialog.
					if (FileUtils.getStorageSize(StorageType.AVAILABLE, new File(Environment.getRootDirectory(), "app")) < totalSize) {
						String template = getString(R.string.message_restore_insufficient_memory);
						String message = MessageFormat.format(template, FileSizeFormatter.formatSize(getActivity().getApplicationContext(), totalSize));
						AppHelper.showLongToast(getActivity(), message);
					} else {
						// The dialog shows the user and system counts and offers a checkbox stored
						// under key_restore_del_trash, checked by default.
						AppHelper.showCheckBoxDialog(getActivity(), 
								getString(R.string.title_confirm), 
								MessageFormat.format(getString(R.string.message_confirm_batch_restore),
										userApps.size(), sysApps.size()),
								getString(R.string.move_to_trash_add_tips),
								"key_restore_del_trash", 
								true,
								new BatchConfirmListener(this, userApps, sysApps));
					}
				}
			} else {
				AppHelper.showShortToast(getActivity(), getString(R.string.message_batch_del_no_application));
			}
		}
	}
	
	@Override
	public final void delete(AppEntry item) {
		// Single-item actions reuse the batch confirm paths by wrapping the entry in a one-element
		// list.
		ArrayList deleteApps = new ArrayList();
		deleteApps.add(item);
		confirmDelete(deleteApps);
	}
	
	/**
	 * 过滤应用
	 */
	@Override
	public final void filter(CharSequence constraint) {
		if (adapter != null) {
			// Filtering is delegated to the adapter's Filter, which runs asynchronously.
			adapter.getFilter().filter(constraint);
		}
	}
	
	/**
	 * 批量卸载
	 */
	@Override
	public final void batchUninstall() {
		confirmUninstall(adapter.getCheckedItems());
	}
	
	@Override
	public final void restore(AppEntry item) {
		ArrayList restoreApps = new ArrayList();
		restoreApps.add(item);
		confirmRestore(restoreApps);
	}

	@Override
	public final void moveToTrash(AppEntry item) {
		ArrayList checkedApps = new ArrayList();
		checkedApps.add(item);
		confirmMoveToTrash(checkedApps);
	}
	
	final void updateModeSwitcher(SettingsStore sp) {
		if (modeHeader != null) {
			// Player mode comes from the key_mode_switcher preference, off by default; the trash
			// list then overrides both label and icon, whatever that setting is.
			boolean isPlayerMode = sp.getBoolean("key_mode_switcher", false);
			int imgSrc = isPlayerMode ? R.drawable.lnk_player_mode : R.drawable.lnk_nor_mode;
			String lblTitle = isPlayerMode
					? getString(R.string.label_mode_player) : getString(R.string.label_mode_nor);
			if (appType == AppCategory.TRASH) {
				lblTitle = getString(R.string.label_mode_trash);
				imgSrc = R.drawable.lnk_trash;
			}
			
			TextView labelView = (TextView) modeHeader.findViewById(R.id.text_mode_lbl);
			labelView.setText(lblTitle);
			ImageView imgView = (ImageView) modeHeader.findViewById(R.id.logo_mode_switcher);
			imgView.setBackgroundDrawable(getResources().getDrawable(imgSrc));
		}
	}

	/**
	 * 显示应用详情
	 */
	final void showDetail(AppEntry entry) {
		// Template arguments are {0} package, {1} version name, {2} formatted size, {3} APK path
		// and {4} last-modified date.
		String message = MessageFormat.format(getString(R.string.message_app_detail), entry.packageName,
				entry.getVersionName(), FileSizeFormatter.formatSize(getActivity(), entry.getFileSize()),
				entry.apkFile.getPath(), new java.util.Date(entry.getLastModified()));
		AppHelper.createMessageDialog(getActivity(), entry.getAppName(), message).show();
	}

	/**
	 * 备份应用到回收站，不卸载
	 */
	final void backupApp(AppEntry entry) {
		// The copy goes to the trash path built from the APK file name; for system apps that path
		// is passed through toSystemTrashFile.
		File targetFile = new File(UninstallUtils.getTrashPath(entry.apkFile.getName()));
		if (entry.category == AppCategory.SYSTEM) {
			targetFile = UninstallUtils.toSystemTrashFile(targetFile, true);
		}
		// The trash directory is created on the SD card first, and the copy runs only if that
		// succeeds; both failures show the same failure toast.
		if (CommonUtil.makeSdcardDir("/IxtaNo_Net/HiUninstaller/trash") && FileUtils.copyFile(entry.apkFile, targetFile)) {
			AppHelper.showShortToast(getActivity(), MessageFormat.format(getString(R.string.info_backup_success), entry.getAppName()));
		} else {
			AppHelper.showShortToast(getActivity(), getString(R.string.str_backup_fail));
		}
	}

	void switchAppState(boolean enable, String packageName) {
		// Only the package name is given; the class name is left empty.
		ComponentName component = new ComponentName(packageName, "");
		String message = enable ? getString(R.string.message_app_enabling) : getString(R.string.message_app_disabling);
		// The progress dialog is shown before the work is posted to the worker handler.
		progressDialog.setMessage(message);
		progressDialog.show();
		GlobleVar.createWorkerHandler().post(new AppStateRunnable(this, enable, component));
	}

	@Override
	public final void uninstall(AppEntry item) {
		ArrayList uninstallApps = new ArrayList();
		uninstallApps.add(item);
		confirmUninstall(uninstallApps);
	}

	private void confirmUninstall(ArrayList uninstallApps) {
		// Without uninstall permission the method returns without a message.
		if (!UninstallUtils.hasUninstallPermission(getActivity())) {
			return;
		}
		if (uninstallApps.size() > 0) {
			List userApps = new ArrayList();
			List sysApps = new ArrayList();
			// Entries already flagged hasVerify are left out of both lists but stay in
			// uninstallApps. Example: three selected entries with one verified put the other two
			// into the user or system list and leave allVerified false; if all three were
			// verified, a toast ends the flow.
			boolean allVerified = true;

			for (Iterator it = uninstallApps.iterator(); it.hasNext();) {
				AppEntry curApp = (AppEntry) it.next();
				if (!curApp.hasVerify) {
					if (curApp.appType == AppCategory.SYSTEM.ordinal()) {
						sysApps.add(new AppInfo(curApp.packageName, curApp.getAppName()));
					} else {
						userApps.add(new AppInfo(curApp.packageName, curApp.getAppName()));
					}
				}
				allVerified = allVerified && curApp.hasVerify;
			}

			if (allVerified) {
				AppHelper.showShortToast(getActivity(), getString(R.string.error_only_root_app));
				return;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.title_confirm));
			builder.setMessage(getString(R.string.messsage_won_auto_replence));
			// Both action buttons get the full selection plus the split lists of unverified apps;
			// the cancel button has no listener.
			builder.setPositiveButton(getString(R.string.confirm_btn_del),
					new VerifyCanUninstallListener(this, uninstallApps, 
							sysApps, userApps));
			builder.setNeutralButton(getString(R.string.confirm_btn_delonly),
					new VerifyCannotUninstallListener(this, uninstallApps, 
							sysApps, userApps));
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.create().show();
		} else {
			AppHelper.showShortToast(getActivity(), getString(R.string.message_batch_del_no_application));
		}
	}
	
	@Override
	public final void sortBy(SortField field) {
		sortBy(field, true);
	}
	
	@Override
	public final void sortBy(SortField field, boolean modifyOrderBy) {
		// With an empty list nothing changes, not even the stored order.
		if (adapter.getCount() > 0) {
			if (sortOrders.get(field) == null) {
				sortOrders.put(field, SortOrder.DESC);
			} else {
				// A field's first sort is DESC. After that, with modifyOrderBy true the order
				// flips, ASC to DESC and DESC to ASC; with false the condition inverts, so the
				// stored order is reapplied unchanged, e.g. DESC stays DESC.
				sortOrders.put(field, (sortOrders.get(field) == SortOrder.ASC) == modifyOrderBy ? SortOrder.DESC : SortOrder.ASC);
			}
			adapter.sort(new AppEntryComparator(getActivity(), (SortOrder) sortOrders.get(field), field));
			// Only a toggling sort records the field in sortField.
			if (modifyOrderBy) {
				sortField = field;//sortBy后缓存字段
			}
		}
	}
	
	@Override
	public final SortOrder getSortOrder(SortField order) {
		return sortOrders != null && sortOrders.get(order) != null ? (SortOrder) sortOrders.get(order) : SortOrder.NONE;
	}
	
	@Override
	public final List getItems() {
		// Null before onActivityCreated has created the adapter.
		return adapter != null ? adapter.getAllItems() : null;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setEmptyText(getString(R.string.message_empty_list));
		
		// These shared objects are created here, once the activity is available, and the command
		// methods rely on them.
		sortOrders = new HashMap();
		rootManager = RootManager.getInstance(getActivity());
		sortField = SortField.NONE;//默认为none
		progressDialog = new MessageDialog(getActivity());
		
		// The header appears for the system list, and for the trash list unless
		// FragmentMain.hideTrash is set.
		if (appType == AppCategory.SYSTEM || (appType == AppCategory.TRASH && !FragmentMain.hideTrash)) {
			// 先清除适配器再添加表头
			setListAdapter(null);
            // ListView on older Android versions rejects addHeaderView once an adapter is set,
            // hence the adapter is cleared first and the real one set afterwards.
            modeHeader = getLayoutInflater(savedInstanceState).inflate(R.layout.layout_trash_modeswitcher, null);
            // This tag is how onListItemClick tells the header apart from app rows.
            modeHeader.setTag("key_mode_switcher");
            getListView().addHeaderView(modeHeader);
		}
		
		adapter = new AppListAdapter(getActivity(), R.layout.app_item);
		setListAdapter(adapter);
		// Retaining the instance keeps the adapter and sort state across configuration changes.
		setRetainInstance(true);
		
		setListShown(false);// end in loader finish
		
		// Loader id 0 with this fragment as callbacks; results arrive in onLoadFinished.
		getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		Logger.logDebug(this, "AppListLoader onCreateLoader-->" + appType);
		// Reads the category from the arguments set in newInstance, not from appType.
		AppCategory category = (AppCategory) getArguments().getSerializable("extra_applist_type");
		return new AppListLoader(getActivity(), category);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		SettingsStore sp = new SettingsStore(getActivity());
		// The header carries the key_mode_switcher tag; any row whose tag doesn't match it is
		// treated as an app row.
		if (v.getTag().equals("key_mode_switcher")) {
			if (appType == AppCategory.SYSTEM) {
				// The suggestion dialog appears only while player mode is off and the user has not
				// suppressed it via key_notshow_playermode_suggest_tips; otherwise
				// ModeSwitchListener runs directly with a null dialog.
				if (!sp.getBoolean("key_mode_switcher", false) 
						&& !sp.getBoolean("key_notshow_playermode_suggest_tips", false)) {
					AppHelper.showCheckBoxDialog(getActivity(), 
							getString(R.string.title_confirm), 
							getString(R.string.message_confirm_playermode_feature), 
							getString(R.string.confirm_notshow_chk) , 
							"key_notshow_playermode_suggest_tips", false, 
							new ModeSwitchListener(this));
				} else {
					new ModeSwitchListener(this).onClick(null, position);
				}
			}
			// On the trash list the header opens a web page in WebViewActivity with a slide-in
			// animation.
			if (appType == AppCategory.TRASH) {
				Intent i = new Intent(getActivity(), WebViewActivity.class);
				i.putExtra("url", "http://www.appvendor.example/wap/publish.htm");
				startActivity(i);
				CommonUtil.overrideActivityTransition(getActivity(), R.anim.act_slide_in_right, 0);
			}
		} else {
			CheckBox chkbox = (CheckBox) v.findViewById(android.R.id.checkbox);
			ActionMenu actionMenu = AppHelper.createActionMenu(getActivity(), new ActionPopup(v));
			// The row's checkbox carries its AppEntry as tag.
			final AppEntry entry = (AppEntry) chkbox.getTag();
			if (appType != AppCategory.TRASH) {
				// Disabled apps get no app info or start items, and the state item offers enable
				// instead of disable.
				boolean isAppStopped = AppHelper.isAppDisabled(getActivity(), entry.packageName);
				if (!isAppStopped) {
					actionMenu.addItem(getString(R.string.menu_item_appinfo), 
							R.drawable.ic_item_menu_openmarket, 
							new AppInfoClickListener(this, entry));
				}
				actionMenu.addItem(getString(R.string.menu_item_showdetail), 
						R.drawable.ic_item_menu_detail, 
						new ShowDetailClickListener(this, entry));
				actionMenu.addItem(isAppStopped ? getString(R.string.menu_item_app_enable) : getString(R.string.menu_item_app_disable), 
						isAppStopped ? R.drawable.ic_item_menu_applydono : R.drawable.ic_action_info, 
						new AppStateClickListener(this, isAppStopped, sp, entry));
				if (!isAppStopped) {
					actionMenu.addItem(getString(R.string.menu_item_start), 
							R.drawable.ic_item_menu_config, 
							new OpenAppClickListener(this, entry));
				}
				actionMenu.addItem(getString(R.string.menu_item_share), 
						R.drawable.ic_item_menu_del, 
						new ShareClickListener(this, entry));
				actionMenu.addItem(getString(R.string.str_moveto_trash),
						R.drawable.ic_item_menu_del,
						new MoveClickListener(this, entry));
				actionMenu.addItem(getString(R.string.str_backuping_apps),
						R.drawable.ic_item_menu_proxy,
						new BackupClickListener(this, entry));
			} else {
				// Trash rows offer advanced delete, restore, delete and share instead.
				actionMenu.addItem(getString(R.string.menu_item_advdelete), 
						R.drawable.ic_item_menu_offes, 
						new AdvancedDeleteClickListener(this, entry));
				actionMenu.addItem(getString(R.string.menu_item_itemrestore), 
						R.drawable.ic_item_menu_proxy, 
						new RestoreClickListener(this, entry));
				actionMenu.addItem(getString(R.string.action_delete),
						R.drawable.ic_action_info, 
						new DeleteClickListener(this, entry));
				actionMenu.addItem(getString(R.string.menu_item_share),
						R.drawable.ic_item_menu_del,
						new TrashShareClickListener(this, entry));
			}
			
			// Web search is added for every row, then refresh builds the popup.
			actionMenu.addItem(getString(R.string.menu_item_search),
					R.drawable.menu_btn_search, 
					new WebSearchClickListener(this, entry));
			actionMenu.refresh();
		}
	}
	
	
	@Override
	public void onLoadFinished(Loader loader, Object items) {
		List<AppEntry> appList = (List<AppEntry>) items;
		Logger.logDebug(this, "AppListLoader onLoadFinished-->" + appType + " loaderid:" + loader.getId() + "hashCode:" + loader.hashCode());
		SettingsStore sp = new SettingsStore(getActivity().getApplicationContext());
		// Only the system list takes its display flag from the key_mode_switcher preference; every
		// other list passes true.
		adapter.updateData(appList, appType == AppCategory.SYSTEM ? sp.getBoolean("key_mode_switcher", false) : true);
		updateModeSwitcher(sp);
        // Each load result is also passed to CloudSubmitter.submitFirstInstall together with the
        // category.
        new CloudSubmitter().submitFirstInstall(getActivity().getApplicationContext(), appType, appList);
        // The list hidden in onActivityCreated is shown here, animated only while the fragment is
        // resumed.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
        
        // Every finished load closes the host activity's search bar, clears its input and hides
        // the keyboard, so the host layout must contain searchbar and search_input.
        getActivity().findViewById(R.id.searchbar).setVisibility(View.GONE);
        EditText input = (EditText)getActivity().findViewById(R.id.search_input);
        input.setText("");
        AppHelper.hideKeyboard(getActivity(), input.getWindowToken());
	}
	
    /**
     * Nothing is released here; the adapter keeps its last data.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }
}
