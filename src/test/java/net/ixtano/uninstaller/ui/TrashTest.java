/*
 * Covers the recycle-bin tab at pager index 2. Each test resets the device, places APK files in
 * the trash folder and opens the main screen on that tab, then drives row popups, the operations
 * button and confirmation dialogs. Results are checked against the rows on screen, the files left
 * in the folder, the intents started, the su command log and the latest toast. Files must be
 * placed before openTrash() so that the first load sees them.
 */
package net.ixtano.uninstaller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.SampleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The recycle bin: the TRASH tab lists the APKs of the trash folder (sample APKs built by aapt).
 */
@RunWith(RobolectricTestRunner.class)
public class TrashTest {
	private FragmentMain main;

	@Before
	public void setUp() throws Exception {
		SampleDevice.setUp();
	}

	private void openTrash() throws Exception {
		main = (FragmentMain) SampleDevice.start();
		main.pager.setCurrentItem(2, false);
		SampleDevice.settle();
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		ListView list = main.currentPage().getListView();
		// Skips header views and reads only laid-out children; each entry is the title and trash
		// label joined by a space, as in "记事本 1.2 用户应用".
		for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.home_title)).getText() + " "
					+ ((TextView) list.getChildAt(i).findViewById(R.id.trash_label)).getText());
		}
		return rows;
	}

	/**
	 * Picks the row by its shown text, then the popup item by its label.
	 */
	private void rowMenu(String app, String item) throws Exception {
		SampleDevice.clickRow(main.currentPage().getListView(), app);
		SampleDevice.clickPopupItem(item);
	}

	@Test
	public void listsBackupsDropsDuplicatesAndFollowsTheFolder() throws Exception {
		SampleDevice.putInTrash("notes", "com.example.notes.apk");
		SampleDevice.putInTrash("notes", "notes-copy.apk");
		File clock = SampleDevice.putInTrash("clock", "com.example.clock.system.apk");
		openTrash();
		// Three files went in but only two rows show, because the two notes files give one row;
		// the clock file's folder then holds two entries.
		assertEquals(2, rows().size());
		assertTrue(rows().toString(), rows().contains("记事本 1.2 用户应用") && rows().contains("时钟 2.0 系统应用"));
		assertEquals(2, clock.getParentFile().list().length);

		// Deleting the file with no broadcast still drops its row after settle(), so the list
		// follows the folder itself.
		clock.delete();
		SampleDevice.settle();
		assertEquals("[记事本 1.2 用户应用]", rows().toString());

		// a new file: the kernel's CLOSE_WRITE makes TrashObserver send this broadcast
		SampleDevice.putInTrash("album", "com.example.album.apk");
		// Sending the action by hand and then settling lets the list reload and pick up the new
		// file as a second row.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_file_changed"));
		SampleDevice.settle();
		assertEquals(2, rows().size());
	}

	@Test
	public void restoredUserApkGoesToTheInstallerAndItsCopyGoesWhenInstalled() throws Exception {
		File album = SampleDevice.putInTrash("album", "com.example.album.apk");
		openTrash();
		rowMenu("相册", "恢复");
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Confirming the restore of a user APK starts a view intent with the package-archive MIME
		// type on the trash file's path.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(album.getPath(), install.getData().getPath());

		SampleDevice.install("com.example.album", "album", "相册", 1, "1.0", false, true);
		// Once the package is recorded as installed and PACKAGE_ADDED arrives, the trashed copy is
		// deleted.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.album")));
		SampleDevice.settle();
		assertFalse(album.exists());

		// two versions in the trash: the newer under the name that the folder lists first
		File trash = album.getParentFile();
		new File(trash, "a.apk").createNewFile();
		new File(trash, "b.apk").createNewFile();
		// The listing order is read rather than assumed, since File.list() promises no order;
		// names[0] gets the newer notes APK and names[1] the older one.
		String[] names = trash.list();
		Files.write(new File(trash, names[0]).toPath(), Files.readAllBytes(new File("target/samples/notes.apk").toPath()));
		Files.write(new File(trash, names[1]).toPath(), Files.readAllBytes(new File("target/samples/notes_old.apk").toPath()));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_file_changed"));
		SampleDevice.settle();
		rowMenu("记事本 1.1", "恢复");
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		SampleDevice.install(SampleDevice.USER_APP, "notes_old", "记事本", 2, "1.1", false, true);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + SampleDevice.USER_APP)));
		SampleDevice.settle();
		// Installing version 1.1 removes only the older copy, leaving the newer file under
		// names[0].
		assertEquals("[" + names[0] + "]", java.util.Arrays.toString(trash.list()));
	}

	@Test
	public void restoredSystemApkIsCopiedIntoSystemAppAsRoot() throws Exception {
		SampleDevice.putInTrash("album", "com.example.album.system.apk");
		openTrash();
		rowMenu("相册", "恢复");
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		// The trashed name carries a .system part, but the restored file under the system app
		// folder does not.
		File restored = new File(Environment.getRootDirectory(), "app/com.example.album.apk");
		assertTrue(restored.exists());
		// suLog() holds the root commands: the copy goes through cat, and the result is set to
		// mode 644.
		assertTrue(SampleDevice.suLog().contains("cat "));
		assertTrue(SampleDevice.suLog().contains("chmod 644 " + restored.getPath()));
	}

	@Test
	public void aRestoreThatEndsAfterTheScreenIsClosedShowsNothing() throws Exception {
		File album = SampleDevice.putInTrash("album", "com.example.album.system.apk");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Built directly rather than through SampleDevice.start(), so the test can drive the
		// lifecycle through to destroy.
		ActivityController<FragmentMain> screen = Robolectric.buildActivity(FragmentMain.class, launch).setup();
		main = screen.get();
		main.pager.setCurrentItem(2, false);
		SampleDevice.settle();
		PausedExecutorService background = new PausedExecutorService();
		// AsyncTask work now queues on the paused executor and runs only at runAll(), after the
		// screen has been destroyed.
		ShadowPausedAsyncTask.overrideExecutor(background);
		rowMenu("相册", "恢复");
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		album.delete();
		screen.pause().stop().destroy();
		background.runAll();
		SampleDevice.settle();
		// The latest alert dialog must not be showing once the background work and the main looper
		// have run.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void deleteRemovesTheFilesAndRefreshes() throws Exception {
		SampleDevice.putInTrash("notes", "com.example.notes.apk");
		SampleDevice.putInTrash("clock", "com.example.clock.system.apk");
		SampleDevice.putInTrash("album", "com.example.album.apk");
		openTrash();
		rowMenu("相册", "删除");
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		// getTrashPath maps a file name into the trash folder; an empty name gives the folder
		// itself, as used below.
		assertFalse(new File(net.ixtano.uninstaller.logic.UninstallUtils.getTrashPath("com.example.album.apk")).exists());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已删除1个文件"));
		assertEquals(2, rows().size());

		main.findViewById(R.id.btn_oper).performClick();
		SampleDevice.clickPopupItem("删除选中");
		// With no row selected, deleting the selection only shows the no-application message.
		assertEquals(main.getString(R.string.message_batch_del_no_application), ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.btn_oper).performClick();
		SampleDevice.clickPopupItem("删除全部");
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, rows().size());
		assertEquals(0, new File(net.ixtano.uninstaller.logic.UninstallUtils.getTrashPath("")).list().length);
	}

	@Test
	public void shareAttachesTheApkAndAdvancedDeleteAsksForAVerdict() throws Exception {
		File notes = SampleDevice.putInTrash("notes", "com.example.notes.apk");
		openTrash();
		rowMenu("记事本", "分享");
		// The started activity wraps the send intent in EXTRA_INTENT, as a chooser does, and its
		// EXTRA_STREAM path is the trashed file.
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(notes.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

		rowMenu("记事本", "高级删除");
		// The advanced delete dialog offers two actions, on the positive and neutral buttons.
		AlertDialog verdict = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.confirm_btn_del), verdict.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals(main.getString(R.string.confirm_btn_delonly), verdict.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
	}

	@Test
	public void headerOpensThePublishPage() throws Exception {
		SampleDevice.putInTrash("notes", "com.example.notes.apk");
		openTrash();
		ListView list = main.currentPage().getListView();
		// Position 0 is the header view; clicking it starts an activity whose url extra names the
		// publish page.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("http://www.appvendor.example/wap/publish.htm", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
	}
}
