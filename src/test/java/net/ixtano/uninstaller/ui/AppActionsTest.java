/*
 * Drives the per-row popup menu of the app list under Robolectric and checks what each item sets
 * off: started intents, dialogs, toasts, commands recorded in the su log, and files on the sample
 * phone's tree. Every test starts from SampleDevice.setUp and a freshly started FragmentMain.
 * rowMenu switches the pager tab, lets pending work settle, then clicks a row and a popup item by
 * their visible labels, so each assertion reads what the latest click produced. The tests use tab
 * 0 for the user app and tab 1 for the 时钟 system app.
 */
package net.ixtano.uninstaller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;

import net.ixtano.common.webview.WebViewActivity;
import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.SampleDevice;
import net.ixtano.uninstaller.logic.UninstallUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The row menu of the USER and SYSTEM tabs, with the rooted-phone stand-in (stubs/device/su) on PATH.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActionsTest {
	/**
	 * Replaced by a new FragmentMain when a test restarts the app, so later steps act on the
	 * restarted screen.
	 */
	private FragmentMain main;

	@Before
	public void start() throws Exception {
		// The device must be prepared before the screen starts, because the first lists are read
		// at start.
		SampleDevice.setUp();
		main = (FragmentMain) SampleDevice.start();
	}

	/**
	 * Opens the popup of one row; the tab index and both labels must match what the list and menu
	 * show, or the clicks find nothing.
	 */
	private void rowMenu(int tab, String app, String item) throws Exception {
		main.pager.setCurrentItem(tab, false);
		// Settling after the tab switch lets the page load its list, so the row exists before
		// clickRow looks for it.
		SampleDevice.settle();
		SampleDevice.clickRow(main.currentPage().getListView(), app);
		SampleDevice.clickPopupItem(item);
	}

	@Test
	public void appInfoOpensTheDetailsPageAndStartLaunchesTheApp() throws Exception {
		rowMenu(0, "记事本", "应用信息");
		// The details screen is addressed with a package: URI carrying the package name.
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals(Uri.parse("package:" + SampleDevice.USER_APP), details.getData());

		rowMenu(0, "记事本", "启动");
		// 启动 starts the app's activity class, here the package name followed by .Main.
		assertEquals(SampleDevice.USER_APP + ".Main", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void detailShowsNamePackageVersionAndPath() throws Exception {
		rowMenu(0, "记事本", "详情");
		AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(detail).getMessage().toString();
		assertEquals("记事本", shadowOf(detail).getTitle().toString());
		// The detail text must carry the package name, the version 1.2 and the absolute apk path
		// under the phone's data/app folder.
		assertTrue(message, message.contains(SampleDevice.USER_APP) && message.contains("1.2")
				&& message.contains(new File(SampleDevice.PHONE, "data/app/com.example.notes.apk").getAbsolutePath()));
	}

	@Test
	public void disableWarnsOnceThenRunsPmDisableAndEnableAsRoot() throws Exception {
		rowMenu(0, "记事本", "停用");
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) warning.findViewById(R.id.checkbox)).setChecked(true);
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);

		assertTrue(SampleDevice.suLog(), SampleDevice.suLog().contains("pm disable " + SampleDevice.USER_APP));
		assertEquals(main.getString(R.string.str_disable_success), ShadowToast.getTextOfLatestToast());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("key_notshow_set_appstate_tips", false));

		// the phone's package manager now answers disabled: the menu offers 启用
		ShadowAlertDialog.reset();
		// The same row now lists 启用 in place of 停用, because the package reads as disabled.
		rowMenu(0, "记事本", "启用");
		assertTrue(SampleDevice.suLog(), SampleDevice.suLog().contains("pm enable " + SampleDevice.USER_APP));
		assertEquals(main.getString(R.string.message_set_app_state_result), ShadowToast.getTextOfLatestToast());
		// answered enabled right after pm enable, so setPackageState runs no packages.xml repair through sh
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				main.getPackageManager().getApplicationEnabledSetting(SampleDevice.USER_APP));
		rowMenu(0, "记事本", "停用");
		// Splitting on the phrase gives one more part than it has matches, for example two matches
		// give three parts, so minus one counts both disables; the second ran without a warning.
		assertEquals(2, SampleDevice.suLog().split("pm disable").length - 1);

		// The system app on tab 1 takes the same disable and enable path and gives the same
		// toasts.
		rowMenu(1, "时钟", "停用");
		assertEquals(main.getString(R.string.str_disable_success), ShadowToast.getTextOfLatestToast());
		rowMenu(1, "时钟", "启用");
		assertEquals(main.getString(R.string.message_set_app_state_result), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheTextAndTheApk() throws Exception {
		rowMenu(0, "记事本", "分享");
		// The started intent carries the ACTION_SEND intent in its EXTRA_INTENT extra, as a
		// chooser intent does.
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("记事本"));
		// The shared stream is a URI whose path is the installed apk file itself.
		assertEquals(new File(SampleDevice.PHONE, "data/app/com.example.notes.apk").getAbsolutePath(),
				((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void webSearchOpensTheSearchPage() throws Exception {
		rowMenu(0, "记事本", "网上搜索");
		Intent search = shadowOf(main).getNextStartedActivity();
		// The search intent is fed to a real WebViewActivity so the URL its WebView loads can be
		// read back.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, search).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webView);
		assertEquals("http://wapiknow.baidu.com/index?word=%E8%AE%B0%E4%BA%8B%E6%9C%AC", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void playerModeShowsEverySystemAppAndSurvivesARestart() throws Exception {
		// Adds one more package before the SYSTEM tab is refreshed.
		SampleDevice.install("com.example.radio", "clock", "收音机服务", 1, "1", true, false);
		main.pager.setCurrentItem(1, false);
		// refreshList re-reads the packages so the new install is counted.
		main.currentPage().refreshList();
		SampleDevice.settle();
		// Before the mode switch the tab shows a single item, and its first row carries the mode
		// label.
		assertEquals(1, main.currentPage().getItems().size());

		android.widget.ListView list = main.currentPage().getListView();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Confirming the dialog opened by that row switches to player mode, where the list grows
		// to 4 items.
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(4, main.currentPage().getItems().size());
		assertEquals(main.getString(R.string.label_mode_player),
				((TextView) list.getChildAt(0).findViewById(R.id.text_mode_lbl)).getText().toString());

		// Starting again and finding 4 items shows the mode is kept across a restart.
		main = (FragmentMain) SampleDevice.start();
		main.pager.setCurrentItem(1, false);
		SampleDevice.settle();
		assertEquals(4, main.currentPage().getItems().size());
	}

	@Test
	public void moveToTrashBacksUpThenUninstallsAsRoot() throws Exception {
		rowMenu(0, "记事本", "移入回收站");
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		// The apk is copied to the trash path before pm uninstall runs as root, and the original
		// file is gone afterwards.
		assertTrue(new File(UninstallUtils.getTrashPath("com.example.notes.apk")).exists());
		assertTrue(SampleDevice.suLog().contains("pm uninstall " + SampleDevice.USER_APP));
		assertFalse(new File(SampleDevice.PHONE, "data/app/com.example.notes.apk").exists());
		assertEquals(main.getString(R.string.info_uninstall_complete), ShadowToast.getTextOfLatestToast());

		rowMenu(1, "时钟", "移入回收站");
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		// A system apk lands in the trash under a name with .system before .apk, and /system is
		// remounted read-write to remove it.
		assertTrue(new File(UninstallUtils.getTrashPath("com.example.clock.system.apk")).exists());
		assertFalse(new File(SampleDevice.PHONE, "system/app/com.example.clock.apk").exists());
		assertTrue(SampleDevice.suLog().contains("mount -o remount rw /system"));
	}

	@Test
	public void uninstallThatFailsAsRootFallsBackToTheSystemScreen() throws Exception {
		// Adds 相册 as a user app whose root uninstall must fail.
		SampleDevice.install("com.example.album", "album", "相册", 1, "1.0", false, true);
		// With packages.list removed from the phone tree, the root uninstall does not succeed, so
		// the app falls back to the system delete screen.
		new File(SampleDevice.PHONE, "data/system/packages.list").delete();
		// The list is refreshed so the new 相册 row can be clicked.
		main.currentPage().refreshList();
		SampleDevice.settle();
		rowMenu(0, "相册", "移入回收站");
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);

		Intent delete = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.album", delete.getDataString());
	}

	@Test
	public void backupCopiesWithoutUninstalling() throws Exception {
		// 备份 writes the same trash copy as 移入回收站 but leaves the system apk in place and runs no pm
		// uninstall.
		rowMenu(1, "时钟", "备份");
		assertTrue(new File(UninstallUtils.getTrashPath("com.example.clock.system.apk")).exists());
		assertTrue(new File(SampleDevice.PHONE, "system/app/com.example.clock.apk").exists());
		assertFalse(SampleDevice.suLog().contains("pm uninstall"));
	}
}
