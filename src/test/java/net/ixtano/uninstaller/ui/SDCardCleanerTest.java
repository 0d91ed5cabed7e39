/*
 * Tests the SD-card APK cleaner. setUp copies three sample APKs to the SD card with staged
 * modification times, starts the main screen, opens the cleaner from the Tools page and builds it
 * from the started intent. Helpers scan, read the rows as name, version and a check mark, and pick
 * popup menu items, while further helpers drive the folder picker reached by moving files to a
 * folder. The tests cover scanning and counting, sort and selection rules, deleting, installing,
 * trashing, smart combining, moving, the per-row menu and the picker's folder actions.
 */
package net.ixtano.uninstaller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.SampleDevice;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.logic.UninstallUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The SD-card APK cleaner, opened from the Tools tab, on APKs built by aapt and placed on the SD card.
 */
@RunWith(RobolectricTestRunner.class)
public class SDCardCleanerTest {
	/**
	 * The cleaner under test; its fileAdapter is read directly for the row contents.
	 */
	private ActivitySDCardCleaner cleaner;
	private File sd;
	/**
	 * One fixed base time, so that every file's age is measured from the same moment.
	 */
	private final long now = System.currentTimeMillis();

	@Before
	public void setUp() throws Exception {
		SampleDevice.setUp();
		sd = Environment.getExternalStorageDirectory();
		// Ages of 3000, 2000 and 1000 seconds make notes 1.1 the oldest and album the newest,
		// which fixes the date order the tests expect.
		apk("notes_old", "backup/notes-1.1.apk", 3000);
		apk("notes", "download/notes-1.2.apk", 2000);
		apk("album", "download/album.apk", 1000);
		FragmentMain main = (FragmentMain) SampleDevice.start();
		main.pager.setCurrentItem(3, false);
		SampleDevice.settle();
		// The click on the Tools page only records the cleaner's intent; the activity is then
		// built and set up from it.
		main.findViewById(R.id.migration).performClick();
		cleaner = Robolectric.buildActivity(ActivitySDCardCleaner.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	/**
	 * Copies a sample APK to the given SD path and backdates its modification time by age seconds,
	 * so the date order follows the ages.
	 */
	private File apk(String sample, String path, long age) throws Exception {
		File file = new File(sd, path);
		file.getParentFile().mkdirs();
		Files.copy(new File("target/samples/" + sample + ".apk").toPath(), file.toPath());
		file.setLastModified(now - age * 1000);
		return file;
	}

	private void scan() throws Exception {
		// The status button starts the scan; settle lets it finish and show its result dialog.
		cleaner.findViewById(R.id.btn_status).performClick();
		SampleDevice.settle();
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < cleaner.fileAdapter.getCount(); i++) {
			AppEntry entry = cleaner.fileAdapter.getItem(i);
			// A row reads as app name, version name and ' *' when checked; for example, a checked
			// file of version 1.0 ends in ' 1.0 *'.
			rows.add(entry.getAppName() + " " + entry.getVersionName() + (entry.checked ? " *" : ""));
		}
		return rows;
	}

	private void menu(int button, String item) throws Exception {
		cleaner.findViewById(button).performClick();
		SampleDevice.clickPopupItem(item);
	}

	@Test
	public void scanListsTheApksByDateAndReportsCountAndSize() throws Exception {
		scan();
		// The rows come oldest first, and all three found files start checked.
		assertEquals("[记事本 1.1 *, 记事本 1.2 *, 相册 1.0 *]", rows().toString());
		String result = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(result, result.startsWith("找到3个安装包"));
		// Row 0 shows the full path of the oldest file.
		View row = cleaner.getListView().getChildAt(0);
		assertEquals(new File(sd, "backup/notes-1.1.apk").getPath(), ((TextView) row.findViewById(R.id.path)).getText());

		// an external card inside the SD card, and APKs copied in batches that share a time
		apk("clock", "external_sd/clock.apk", 4000);
		// i % 3 gives ages of 5000, 5001 and 5002 seconds, so about a third of the 100 copies
		// share each time. The count of 104 is 3 + 1 + 100, so the clock APK in external_sd and
		// every copy with a shared time are listed.
		for (int i = 0; i < 100; i++) {
			apk("album", "batch/album" + i + ".apk", 5000 + i % 3);
		}
		scan();
		assertEquals(104, cleaner.fileAdapter.getCount());
		result = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(result, result.startsWith("找到104个安装包"));

		// With the card removed, the scan only toasts the no-SD-card message.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		scan();
		assertEquals(cleaner.getString(R.string.message_no_sdcard), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sortAndSelectionRules() throws Exception {
		scan();
		// Entering clean mode shows the row checkboxes.
		cleaner.findViewById(R.id.btn_sdcard_clean).performClick();
		SampleDevice.settle();
		assertEquals(View.VISIBLE, ((CheckBox) cleaner.getListView().getChildAt(0).findViewById(android.R.id.checkbox)).getVisibility());

		// The name sort is chosen twice, and the expected order after both puts album before the
		// two notes files.
		menu(R.id.btn_select, "按名称");
		menu(R.id.btn_select, "按名称");
		assertEquals("[相册 1.0 *, 记事本 1.1 *, 记事本 1.2 *]", rows().toString());
		// Old-version selection checks only notes 1.1, since notes 1.2 is a newer version of the
		// same app and album has a single file.
		menu(R.id.btn_move, "选中旧版本");
		assertEquals("[相册 1.0, 记事本 1.1 *, 记事本 1.2]", rows().toString());
		// Newest-version selection is the complement here: album and notes 1.2.
		menu(R.id.btn_move, "选中最新版本");
		assertEquals("[相册 1.0 *, 记事本 1.1, 记事本 1.2 *]", rows().toString());
		// The installed selection checks both notes files, whatever their versions, and not album.
		menu(R.id.btn_move, "选中已安装的");
		assertEquals("[相册 1.0, 记事本 1.1 *, 记事本 1.2 *]", rows().toString());
		menu(R.id.btn_move, "全选");
		assertEquals("[相册 1.0 *, 记事本 1.1 *, 记事本 1.2 *]", rows().toString());
		menu(R.id.btn_move, "全不选");
		assertEquals("[相册 1.0, 记事本 1.1, 记事本 1.2]", rows().toString());

		// With nothing checked, delete only toasts.
		menu(R.id.btn_trash, "删除");
		assertEquals(cleaner.getString(R.string.info_no_item_selected), ShadowToast.getTextOfLatestToast());
		// Leaving selection hides the action button.
		menu(R.id.btn_trash, "退出选择");
		assertEquals(View.GONE, cleaner.findViewById(R.id.btn_trash).getVisibility());
	}

	@Test
	public void deleteMoveToTrashAndInstallTheCheckedFiles() throws Exception {
		scan();
		cleaner.findViewById(R.id.btn_sdcard_clean).performClick();
		menu(R.id.btn_move, "选中旧版本");
		menu(R.id.btn_trash, "删除");
		// The delete runs after confirmation: its row goes, the remaining rows are unchecked, and
		// the status button is enabled again.
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(sd, "backup/notes-1.1.apk").exists());
		assertEquals("[记事本 1.2, 相册 1.0]", rows().toString());
		assertTrue(cleaner.findViewById(R.id.btn_status).isEnabled());

		menu(R.id.btn_move, "全选");
		menu(R.id.btn_trash, "安装");
		// Installing the checked files starts an intent with the APK MIME type.
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		Intent install = shadowOf(cleaner).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());

		// The rows checked before the install are the ones moved, so album.apk ends up in the
		// trash folder and is gone from the card.
		menu(R.id.btn_trash, "移到回收站");
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(new File(UninstallUtils.getTrashPath("album.apk")).exists());
		assertFalse(new File(sd, "download/album.apk").exists());
	}

	@Test
	public void smartCombineIntoTheTrashKeepsTheNewestVersion() throws Exception {
		scan();
		// Smart combine leaves the newest file of each app in the trash and removes older versions
		// from the card, so the trash holds album.apk and notes-1.2.apk and notes-1.1.apk is gone.
		cleaner.findViewById(R.id.btn_sdcard_scan).performClick();
		SampleDevice.clickPopupItem("智能合并到回收站");
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		String[] trash = new File(UninstallUtils.getTrashPath("")).list();
		java.util.Arrays.sort(trash);
		assertEquals("[album.apk, notes-1.2.apk]", java.util.Arrays.toString(trash));
		assertFalse(new File(sd, "backup/notes-1.1.apk").exists());
	}

	@Test
	public void moveToAFolderPickedInTheFolderPicker() throws Exception {
		scan();
		cleaner.findViewById(R.id.btn_sdcard_clean).performClick();
		menu(R.id.btn_move, "全选");
		menu(R.id.btn_trash, "移动到文件夹");
		// The picker is started for a result and built from the recorded intent; a folder named
		// apks is made and choosing it finishes the picker.
		Intent pick = shadowOf(cleaner).getNextStartedActivityForResult().intent;
		DirSelectActivity picker = Robolectric.buildActivity(DirSelectActivity.class, pick).setup().get();
		((TextView) picker.findViewById(R.id.input_dir_name)).setText("apks");
		picker.findViewById(R.id.btn_new_dir).performClick();
		picker.findViewById(R.id.btn_select_dir).performClick();
		assertTrue(picker.isFinishing());

		// a folder that can't be made: under a file
		shadowOf(cleaner).receiveResult(pick, 1, new Intent().putExtra("select_dir", sd + "/download/album.apk/x"));
		// A path beneath the APK file cannot be made, so the cleaner shows the
		// cannot-create-folder error instead of moving anything.
		assertEquals(cleaner.getString(R.string.error_cannot_create_folder),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Feeding back the picker's own result with request code 1 and confirming moves all three
		// files into apks and empties the list.
		shadowOf(cleaner).receiveResult(pick, 1, shadowOf(picker).getResultIntent());
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, new File(sd, "apks").list().length);
		assertEquals(0, cleaner.fileAdapter.getCount());
	}

	@Test
	public void rowMenuInstallsDeletesAndShares() throws Exception {
		scan();
		ListView list = cleaner.getListView();
		// Position 2 is album.apk, the newest file in date order; each menu action needs a fresh
		// click on the row.
		list.performItemClick(list.getChildAt(2), 2, 2);
		SampleDevice.clickPopupItem("安装");
		assertEquals(Uri.fromFile(new File(sd, "download/album.apk")), shadowOf(cleaner).getNextStartedActivity().getData());

		list.performItemClick(list.getChildAt(2), 2, 2);
		SampleDevice.clickPopupItem("分享");
		// Share starts a chooser, and the wrapped send intent carries the file URI as its stream
		// extra.
		Intent send = shadowOf(cleaner).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(sd, "download/album.apk")), send.getParcelableExtra(Intent.EXTRA_STREAM));

		list.performItemClick(list.getChildAt(2), 2, 2);
		SampleDevice.clickPopupItem("删除");
		// Delete waits for confirmation: the file survives until the positive button.
		assertTrue(new File(sd, "download/album.apk").exists());
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(sd, "download/album.apk").exists());
	}

	/**
	 * Opens the folder picker from clean mode, with the rows still checked from the scan.
	 */
	private DirSelectActivity openPicker() throws Exception {
		scan();
		cleaner.findViewById(R.id.btn_sdcard_clean).performClick();
		menu(R.id.btn_trash, "移动到文件夹");
		return Robolectric.buildActivity(DirSelectActivity.class, shadowOf(cleaner).getNextStartedActivityForResult().intent)
				.setup().get();
	}

	/** The position of the row that shows the given name, after the picker has settled */
	private static int row(DirSelectActivity picker, String name) throws Exception {
		// Fails the test with the missing name instead of returning -1.
		int position = names(picker).indexOf(name);
		if (position < 0) {
			throw new AssertionError("no folder " + name);
		}
		return position;
	}

	private static void tapFolder(DirSelectActivity picker, String name) throws Exception {
		int i = row(picker, name);
		// The row position doubles as the id passed to performItemClick.
		picker.getListView().performItemClick(picker.getListView().getChildAt(i), i, i);
	}

	private static void longPressFolder(DirSelectActivity picker, String name, int menuItem) throws Exception {
		// The long press opens an item dialog; the test below uses index 0 to rename and index 1
		// to delete.
		picker.getListView().getChildAt(row(picker, name)).performLongClick();
		SampleDevice.settle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuItem);
		SampleDevice.settle();
	}

	private static List<String> names(DirSelectActivity picker) throws Exception {
		// Settles first so the list shows the latest folder; only rows currently laid out as
		// children are read.
		SampleDevice.settle();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < picker.getListView().getChildCount(); i++) {
			names.add(((TextView) picker.getListView().getChildAt(i).findViewById(R.id.name)).getText().toString());
		}
		return names;
	}

	private static String path(DirSelectActivity picker) {
		// The title text shows the folder being browsed.
		return ((TextView) picker.findViewById(R.id.text_setting_title)).getText().toString();
	}

	@Test
	public void folderPickerBrowsesMakesRenamesAndDeletesFolders() throws Exception {
		DirSelectActivity picker = openPicker();
		assertEquals(sd.getPath(), path(picker));
		tapFolder(picker, "download");
		assertEquals(new File(sd, "download").getPath(), path(picker));
		// A folder lists the '/' and '..' entries before its contents.
		assertEquals("[/, .., album.apk, notes-1.2.apk]", names(picker).toString());
		tapFolder(picker, "..");
		assertEquals(sd.getPath(), path(picker));

		// With an empty name, the new-folder button only toasts the hint.
		picker.findViewById(R.id.btn_new_dir).performClick();
		assertEquals(picker.getString(R.string.hint_new_dir_tips), ShadowToast.getTextOfLatestToast());
		((TextView) picker.findViewById(R.id.input_dir_name)).setText("apks");
		picker.findViewById(R.id.btn_new_dir).performClick();
		// A new folder is entered at once, hence the tap on '..' to go back.
		assertEquals(new File(sd, "apks").getPath(), path(picker));
		tapFolder(picker, "..");

		longPressFolder(picker, "apks", 0);
		// The rename dialog's custom view holds the name field as its first child.
		android.view.ViewGroup custom = (android.view.ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom);
		((TextView) custom.getChildAt(0)).setText("mine");
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(new File(sd, "mine").isDirectory() && !new File(sd, "apks").exists());
		// The delete removes backup even though it still holds notes-1.1.apk.
		longPressFolder(picker, "backup", 1);
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(sd, "backup").exists());

		// the entries of the folder itself and of its parent are not offered for deletion
		tapFolder(picker, "download");
		// No dialog opens for these entries, so the latest dialog is still the earlier delete
		// confirmation, which is no longer showing.
		longPressFolder(picker, "/", 1);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		longPressFolder(picker, "..", 1);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void folderPickerSwitchesToTheExternalCard() throws Exception {
		File external = new File(sd, "external_sd");
		external.mkdirs();
		// With StatFs figures registered for external_sd, the picker is expected to show a storage
		// spinner whose second item browses that folder.
		ShadowStatFs.registerStats(external, 1000, 100, 100);
		DirSelectActivity picker = openPicker();
		android.widget.Spinner storage = (android.widget.Spinner) picker.findViewById(R.id.spinner_storage_option);
		assertEquals(View.VISIBLE, storage.getVisibility());
		storage.setSelection(1);
		SampleDevice.settle();
		assertEquals(external.getPath(), path(picker));
	}
}
