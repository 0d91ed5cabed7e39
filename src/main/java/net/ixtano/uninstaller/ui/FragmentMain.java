/*
 * Main screen: a ViewPager of four pages (user apps, system apps, recycle bin, tools). bindPage
 * rebinds the toolbar buttons to whichever page is shown; it runs once for page 0 and then on each
 * page change through MainPageChangeListener. Sort opens a popup of sort fields chosen by page
 * type, and Search toggles a bar whose text filters the current page. The options menu leads to
 * settings, help, and the share, rate and exit confirmations. Creation shows the release tips
 * unless the user opted out, then calls MainSplashCallback.onFinished directly.
 */
package net.ixtano.uninstaller.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.ActionMenu;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.dao.SettingsStore;
import net.ixtano.uninstaller.dao.TitleAdapter;
import net.ixtano.uninstaller.logic.UninstallUtils;
import net.ixtano.uninstaller.ui.widget.ActionPopup;

/**
 * 主界面：用户应用、系统应用、回收站和工具各页
 */
public class FragmentMain extends FragmentActivity implements View.OnClickListener {
	public static boolean hideTrash;

	/**
	 * The app pages get seven sort fields; the recycle bin's set keeps title, date and size and
	 * adds APPTYPE.
	 */
	private static final SortField[] APP_SORT_FIELDS = { SortField.TITLE, SortField.DATE, SortField.SIZE,
			SortField.APPSTATE, SortField.SUGGEST, SortField.UNI_SCALE, SortField.SAFE_NUM };
	private static final SortField[] TRASH_SORT_FIELDS = { SortField.TITLE, SortField.DATE, SortField.SIZE,
			SortField.APPTYPE };

	ViewPager pager;
	private ArrayList pages;
	private SettingsStore settings;
	/**
	 * Limits the cloud prompt to once per activity instance while the stored first_run_cloud flag
	 * is still false.
	 */
	private boolean cloudAsked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		settings = new SettingsStore(this);

		// The order must match pager positions: bindPage and currentPage index pages by position,
		// so position 1 is the system page.
		pages = new ArrayList();
		pages.add(FragmentAppList.newInstance(getString(R.string.str_user_apps), AppCategory.USER));
		pages.add(FragmentAppList.newInstance(getString(R.string.str_system_apps), AppCategory.SYSTEM));
		pages.add(FragmentAppList.newInstance(getString(R.string.str_recycle_bin), AppCategory.TRASH));
		pages.add(FragmentTools.newInstance(getString(R.string.str_more_tools), AppCategory.MORETOOLS));
		pager = (ViewPager) findViewById(R.id.vp_main);
		pager.setAdapter(new TitleAdapter(getSupportFragmentManager(), pages));
		pager.setOnPageChangeListener(new MainPageChangeListener(this));
		// Binds the toolbar to the first page up front; the page listener handles every later
		// change.
		bindPage(0);

		findViewById(R.id.btn_sort).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		((EditText) findViewById(R.id.search_input)).addTextChangedListener(new SearchTextWatcher(this));

		if (!settings.getBoolean("key_notshow_release_tips", false)) {
			showReleaseTips();
		}
		new MainSplashCallback(this).onFinished();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UninstallUtils.hideHeader(this);
	}

	final FragmentListBase currentPage() {
		// Every page, tools included, is cast to FragmentListBase here and in bindPage.
		return (FragmentListBase) pages.get(pager.getCurrentItem());
	}

	/**
	 * 工具栏按钮作用于当前页
	 */
	final void bindPage(int position) {
		FragmentListBase base = (FragmentListBase) pages.get(position);
		// Fresh listeners capture this page, replacing those bound to the previously shown page.
		findViewById(R.id.btn_refresh).setOnClickListener(new ListBaseRefreshClickListener(this, base));
		findViewById(R.id.btn_select).setOnClickListener(new ListBaseCheckClickListener(this, base));
		findViewById(R.id.btn_manual_mode).setOnClickListener(new ListBaseEditClickListener(this, base));
		findViewById(R.id.btn_oper).setOnClickListener(new ListBaseActionClickListener(this, base));
		// Asks only when the system page is bound, it has not been asked in this instance, and
		// first_run_cloud is unset; confirming runs ListBaseStartListener for that page.
		if (base.appType == AppCategory.SYSTEM && !cloudAsked && !settings.getBoolean("first_run_cloud", false)) {
			cloudAsked = true;
			AppHelper.showConfirm(this, getString(R.string.str_cloud), getString(R.string.str_cloud_intro),
					new ListBaseStartListener(this, base), getString(R.string.str_cloud));
		}
	}

	/**
	 * 排序后按搜索栏的内容重新过滤，显示排好的列表
	 */
	static void refreshAfterPopup(FragmentMain main, FragmentListBase base) {
		base.filter(((EditText) main.findViewById(R.id.search_input)).getText());
	}

	private void showSortMenu(View anchor) {
		FragmentListBase base = currentPage();
		if (base.getItems() == null) {
			return; // a page without a list
		}
		ActionPopup popup = new ActionPopup(anchor);
		ActionMenu menu = AppHelper.createActionMenu(this, popup);
		// The trash page gets four options and the other pages seven, each bound to this page.
		for (SortField field : base.appType == AppCategory.TRASH ? TRASH_SORT_FIELDS : APP_SORT_FIELDS) {
			menu.addSortOption(field, base);
		}
		popup.setOnDismissListener(new ListBasePopupDismissListener(this, base));
		menu.refresh();
	}

	private void showReleaseTips() {
		View layout = getLayoutInflater().inflate(R.layout.dialog_checkbox, null);
		((TextView) layout.findViewById(R.id.text_dialog_message)).setText(getString(R.string.str_sys_app_release_tips));
		CheckBox box = (CheckBox) layout.findViewById(R.id.checkbox);
		box.setText(getString(R.string.str_notshow_next));
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.str_curr_release))
				.setView(layout).setPositiveButton(android.R.string.ok, null).create();
		// The listener gets the settings and the checkbox, so the opt-out choice is read when the
		// dialog closes.
		dialog.setOnDismissListener(new ReleaseTipsDismissListener(this, settings, box));
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sort:
			showSortMenu(v);
			break;
		case R.id.btn_search:
			View searchBar = findViewById(R.id.searchbar);
			// Anything but VISIBLE becomes VISIBLE, so an INVISIBLE bar is shown, not hidden.
			searchBar.setVisibility(searchBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_item_pref:
			startActivity(new Intent(this, PrefActivity.class));
			return true;
		case R.id.menu_item_share:
			AppHelper.showConfirm(this, getString(R.string.str_share), getString(R.string.str_share_app_content),
					new ShareAppListener(this), getString(R.string.str_share));
			return true;
		case R.id.menu_item_help:
			AppHelper.showHelp(this);
			return true;
		case R.id.menu_item_rate:
			AppHelper.showConfirm(this, getString(R.string.str_rate), getString(R.string.message_rate),
					new RateAppListener(this), getString(R.string.str_rate));
			return true;
		case R.id.menu_item_exit:
			AppHelper.showConfirm(this, getString(R.string.str_exit), getString(R.string.message_confirm_exit),
					new KillProcessListener(this), getString(R.string.str_exit));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
