/*
 * Base for the main screen's list pages: subclasses fill the empty hooks, such as the batch and
 * per-item actions, filter, sortBy and getItems. This class builds the batch menu, toggles edit
 * mode and select-all over getItems, and asks loader 0 to reload. The final wrappers route outside
 * calls to those hooks.
 */
package net.ixtano.uninstaller.ui;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.ActionMenu;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.UninstallAppInfo;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.AppListAdapter;
import net.ixtano.uninstaller.logic.UninstallUtils;
import net.ixtano.uninstaller.ui.widget.ActionPopup;

/**
 * 主界面各页的基类
 */
public abstract class FragmentListBase extends FragmentBase {
	AppCategory appType;
	SortField sortField;
	private boolean editMode;
	private boolean checkedAll;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Read before super runs, so code reached from super.onActivityCreated already sees the
		// page type.
		appType = (AppCategory) getArguments().getSerializable("extra_applist_type");
		super.onActivityCreated(savedInstanceState);
	}

	public void applyStats(UninstallAppInfo[] stats) {
	}

	public void batchDelete() {
	}

	public void batchDeleteAll() {
	}

	public void batchDeleteChecked() {
	}

	public void batchRestore() {
	}

	public void batchUninstall() {
	}

	public void delete(AppEntry item) {
	}

	public void restore(AppEntry item) {
	}

	public void moveToTrash(AppEntry item) {
	}

	public void uninstall(AppEntry item) {
	}

	public void filter(CharSequence constraint) {
	}

	public void sortBy(SortField field) {
	}

	public void sortBy(SortField field, boolean modifyOrderBy) {
	}

	public SortOrder getSortOrder(SortField field) {
		return SortOrder.NONE;
	}

	/**
	 * Null by default; performAction and toggleCheckAll treat null as a page with no list.
	 */
	public List getItems() {
		return null;
	}

	public final SortField getSortField() {
		return sortField;
	}

	public final List<AppEntry> getAppEntries() {
		return getItems();
	}

	public final void setCloudInfos(UninstallAppInfo[] stats) {
		applyStats(stats);
	}

	public final void sort(SortField field, boolean modifyOrderBy) {
		sortBy(field, modifyOrderBy);
		// Sorts first, then refreshes, so the host shows the new order; the cast requires a
		// FragmentMain host.
		FragmentMain.refreshAfterPopup((FragmentMain) getActivity(), this);
	}

	public final void updateHeader(int visibility, String text) {
		UninstallUtils.updateHeader(getActivity(), visibility, text);
	}

	/**
	 * 批量操作：回收站页为恢复、删除选中、删除全部，其他页为移入回收站、卸载
	 */
	public void performAction() {
		if (getItems() == null) {
			return; // a page without a list
		}
		ActionMenu menu = AppHelper.createActionMenu(getActivity(), new ActionPopup(getActivity().findViewById(R.id.btn_oper)));
		boolean isTrash = appType == AppCategory.TRASH;
		// Each label needs an icon at the same index: trash pages have three, other pages two.
		String[] labels = getResources().getStringArray(isTrash ? R.array.array_trash_oper : R.array.array_oper_type);
		int[] icons = isTrash ? new int[] { R.drawable.ic_item_menu_proxy, R.drawable.ic_action_info, R.drawable.ic_item_menu_del }
				: new int[] { R.drawable.ic_item_menu_del, R.drawable.ic_item_menu_offes };
		for (int i = 0; i < labels.length; i++) {
			// Trash items get codes 2, 3 and 4; other pages get 0 and 1.
			menu.addItem(labels[i], icons[i], new BatchOperationClickListener(this, isTrash ? i + 2 : i));
		}
		menu.refresh();
	}

	public void toggleCheckAll() {
		List<AppEntry> items = getAppEntries();
		if (items != null) {
			// One flag flips on each call, whatever the entries' current states: the first call
			// checks all, the second unchecks all.
			checkedAll = !checkedAll;
			for (AppEntry entry : items) {
				entry.checked = checkedAll;
			}
			((AppListAdapter) getListAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		showEditMode();
	}

	private void showEditMode() {
		// With no adapter yet, the mode is applied on the next start or toggle.
		if (getListAdapter() != null) {
			((AppListAdapter) getListAdapter()).setCheckboxVisibility(editMode ? View.VISIBLE : View.GONE);
		}
	}

	public void toggleEditMode() {
		editMode = !editMode;
		showEditMode();
	}

	public void refreshList() {
		// onContentChanged reloads a started loader at once, and a stopped one when it next
		// starts.
		if (getLoaderManager().getLoader(0) != null) {
			getLoaderManager().getLoader(0).onContentChanged();
		}
	}
}
