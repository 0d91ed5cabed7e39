/*
 * Exercises the cleaning screens of the tools tab, pager index 3: the deep-clean summary, the
 * cache list and the junk-file list. setUp gives the user app 3 MB of cache and the system app 1
 * MB, and writes three junk files and one empty folder on external storage, so the screens have
 * known totals to show. open() clicks an entry, checks that the started intent names the expected
 * class, builds that activity from the intent and settles, so each test works on a real screen.
 * Deletions are checked on disk, and system log removal through the su log.
 */
package net.ixtano.uninstaller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.SampleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The Tools tab: deep clean, cache cleaner and junk-file cleaner.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanTest {
	/**
	 * Bytes in a megabyte, 1,048,576; the two caches add up to 3 MB + 1 MB = 4 MB, shown as 4.00
	 * MB.
	 */
	private static final long MB = 1024 * 1024;
	private FragmentMain main;
	private File sd;

	@Before
	public void setUp() throws Exception {
		SampleDevice.setUp();
		SampleDevice.setCacheSize(SampleDevice.USER_APP, 3 * MB);
		SampleDevice.setCacheSize(SampleDevice.SYSTEM_APP, MB);
		sd = Environment.getExternalStorageDirectory();
		write(new File(sd, "logs/app.log"), 100);
		write(new File(sd, "tmp/cache.tmp"), 200);
		write(new File(sd, "LOST.DIR/0001"), 300);
		new File(sd, "empty").mkdirs();
		main = (FragmentMain) SampleDevice.start();
		main.pager.setCurrentItem(3, false);
		SampleDevice.settle();
	}

	/**
	 * Creates the parent folders first, then writes the given number of NUL chars.
	 */
	private static void write(File file, int bytes) throws Exception {
		file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		out.write(new char[bytes]);
		out.close();
	}

	private <T extends android.app.Activity> T open(int entry, Class<T> screen) throws Exception {
		main.findViewById(entry).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		SampleDevice.settle();
		return activity;
	}

	/**
	 * setSelection scrolls the row into view, because a ListView only holds child views for
	 * visible rows; subtracting the first visible position turns the list position into a child
	 * index.
	 */
	private static void tapRow(android.widget.ListView list, int position) throws Exception {
		list.setSelection(position);
		SampleDevice.settle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void deepCleanCountsCachesAndJunkThenCleansBoth() throws Exception {
		// both a .log file and in the data log folder
		write(new File(Environment.getDataDirectory(), "log/kernel.log"), 400);
		write(new File(sd, ".thumbnails/1.jpg"), 10);
		FragmentDeepClean deepClean = open(R.id.deep_clean, FragmentDeepClean.class);
		// 2 cache items for 3 MB + 1 MB; the junk count is 6 because kernel.log counts once
		// although two groups match it.
		assertEquals("应用缓存：2项，4.00 MB", text(deepClean, R.id.tv_deepclean_cache));
		assertTrue(text(deepClean, R.id.tv_system_temp_info), text(deepClean, R.id.tv_system_temp_info).startsWith("垃圾文件：6项"));

		deepClean.findViewById(R.id.btn_clean).performClick();
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(sd, "logs/app.log").exists());
		assertFalse(new File(sd, "LOST.DIR/0001").exists());
		assertFalse(new File(sd, "empty").exists());
		assertFalse(new File(sd, ".thumbnails/1.jpg").exists());
		// The 1010 bytes of junk written here add under 0.001 MB to the 4 MB of cache, so the
		// released amount still rounds to 4.00 MB.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("清理完成，释放了4.00 MB"));

		deepClean.findViewById(R.id.btn_scan).performClick();
		SampleDevice.settle();
		assertEquals("应用缓存：0项，0 B", text(deepClean, R.id.tv_deepclean_cache));
		assertTrue(text(deepClean, R.id.tv_system_temp_info).startsWith("垃圾文件：0项"));
		deepClean.findViewById(R.id.btn_clean).performClick();
		// With nothing found, the clean button only toasts no_cleaning_item.
		assertEquals(deepClean.getString(R.string.no_cleaning_item), ShadowToast.getTextOfLatestToast());

		// cancelled while the cache scan runs, before the queued file scan begins
		write(new File(sd, "logs/late.log"), 10);
		PausedExecutorService background = new PausedExecutorService();
		// AsyncTask work now waits in this executor until runNext or runAll, so the test picks the
		// moment of the cancel.
		ShadowPausedAsyncTask.overrideExecutor(background);
		deepClean.findViewById(R.id.btn_scan).performClick();
		background.runNext();
		// Stepping the main looper one task at a time stops right when the progress dialog
		// appears.
		while (!deepClean.progressDialog.isShowing()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		deepClean.progressDialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// The queued file scan runs only after the cancel, so late.log is not counted and the
		// count stays 0.
		background.runAll();
		SampleDevice.settle();
		assertFalse(deepClean.progressDialog.isShowing());
		assertTrue(text(deepClean, R.id.tv_system_temp_info).startsWith("垃圾文件：0项"));
	}

	@Test
	public void cacheCleanerListsAppsWithCacheAndEmptiesTheList() throws Exception {
		FragmentDeepClean deepClean = open(R.id.deep_clean, FragmentDeepClean.class);
		deepClean.findViewById(R.id.btn_cache_detail).performClick();
		Intent intent = shadowOf(deepClean).getNextStartedActivity();
		ActivityCacheDetail cache = Robolectric.buildActivity(ActivityCacheDetail.class, intent).setup().get();
		SampleDevice.settle();
		assertEquals("2个应用有缓存，共4.00 MB", text(cache, 2131427383));
		// Only the two apps given a cache in setUp are listed.
		assertEquals(2, cache.cacheAdapter.getCount());

		cache.getListView().performItemClick(cache.getListView().getChildAt(0), 0, 0);
		// Tapping a row opens a screen addressed with that item's package: URI.
		assertEquals("package:" + cache.cacheAdapter.getItem(0).packageName,
				shadowOf(cache).getNextStartedActivity().getDataString());

		cache.findViewById(R.id.btn_clean).performClick();
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		// After the confirmed clean the adapter is empty; a second clean only toasts
		// cache_no_need_clean.
		assertEquals(0, cache.cacheAdapter.getCount());
		assertEquals(cache.getString(R.string.cleaned_finished), ShadowToast.getTextOfLatestToast());

		cache.findViewById(R.id.btn_clean).performClick();
		assertEquals(cache.getString(R.string.cache_no_need_clean), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void junkCleanerScansTheCheckedGroupsAndDeletesSystemLogsAsRoot() throws Exception {
		File log = new File(Environment.getDataDirectory(), "log/boot.log");
		// A log under the data folder, which the cleaner removes with rm -r as root.
		write(log, 50);
		FragmentDeepClean deepClean = open(R.id.deep_clean, FragmentDeepClean.class);
		deepClean.findViewById(R.id.btn_trashfile_detail).performClick();
		Intent intent = shadowOf(deepClean).getNextStartedActivity();
		ActivityTrashFileDetail junk = Robolectric.buildActivity(ActivityTrashFileDetail.class, intent).setup().get();
		SampleDevice.settle();
		// All 7 groups start checked.
		assertEquals(7, junk.trashAdapter.getSelectedGroups().size());

		// only the .log group stays checked
		for (int i = 1; i < 7; i++) {
			// Each tap toggles one group, so rows 1 to 6 become unchecked.
			tapRow(junk.getListView(), i);
		}
		junk.findViewById(R.id.btn_trash_scan).performClick();
		SampleDevice.settle();
		// The 2 results are the two .log files: boot.log under the data folder and logs/app.log on
		// external storage.
		assertEquals(2, junk.scanResult.getItemCount());

		junk.findViewById(R.id.btn_trash_clean).performClick();
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(log.exists());
		assertFalse(new File(sd, "logs/app.log").exists());
		// tmp/cache.tmp belongs to a group that was unchecked, so it survives the clean.
		assertTrue(new File(sd, "tmp/cache.tmp").exists());
		assertTrue(SampleDevice.suLog(), SampleDevice.suLog().contains("rm -r " + log.getPath()));
		assertEquals(junk.getString(R.string.str_clean_finish), ShadowToast.getTextOfLatestToast());

		// Unchecking the last group leaves none, and the scan is refused with no_filter_selected.
		tapRow(junk.getListView(), 0);
		junk.findViewById(R.id.btn_trash_scan).performClick();
		assertEquals(junk.getString(R.string.no_filter_selected), ShadowToast.getTextOfLatestToast());
	}
}
