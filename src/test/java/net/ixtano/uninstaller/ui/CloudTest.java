/*
 * Checks the reports the app posts to the cloud endpoint and the suggestions it reads back. The
 * server keeps counts per package, and cloudCounts returns them as installs, uninstalls, safe and
 * unsafe, or null for a package it never saw. report() posts as another user would, so the server
 * already holds data when the app asks for suggestions. Package changes reach the app as
 * broadcasts sent to the application.
 */
package net.ixtano.uninstaller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.SampleDevice;
import net.ixtano.uninstaller.dao.AppEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Cloud reports, suggestions and verify, against the stand-in of the cloud endpoint (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {
	private FragmentMain main;
	/**
	 * Default preferences, where the app records which first reports and cloud fetches are done.
	 */
	private SharedPreferences prefs;

	@Before
	public void start() throws Exception {
		SampleDevice.setUp();
		main = (FragmentMain) SampleDevice.start();
		prefs = PreferenceManager.getDefaultSharedPreferences(main);
	}

	/** A report of another user of the app, sent to the cloud as the app sends it */
	private static void report(String json) throws Exception {
		// Posts to the same endpoint the app uses.
		HttpURLConnection post = (HttpURLConnection) new URL("http://cloud.service.example/app_v10/uninstall.php").openConnection();
		post.setDoOutput(true);
		OutputStream out = post.getOutputStream();
		// The form body is message=json&submit=1 in the GBK charset.
		out.write(("message=" + json + "&submit=1").getBytes("GBK"));
		out.close();
		// Reading the response code sends the request; anything but 200 fails the test.
		assertEquals(200, post.getResponseCode());
	}

	@Test
	public void theFirstListsAreReportedOnce() throws Exception {
		assertEquals("installs=1 uninstalls=0 safe=0 unsafe=0", SampleDevice.server.cloudCounts(SampleDevice.USER_APP));
		assertEquals("installs=1 uninstalls=0 safe=0 unsafe=0", SampleDevice.server.cloudCounts(SampleDevice.SYSTEM_APP));
		// These flags record that both first lists were sent.
		assertTrue(prefs.getBoolean("first_install_regular_app_success", false));
		assertTrue(prefs.getBoolean("first_install_system_app_success", false));

		// A second start finds the flags set and sends nothing, so the counts stay at 1.
		SampleDevice.start();
		assertEquals("installs=1 uninstalls=0 safe=0 unsafe=0", SampleDevice.server.cloudCounts(SampleDevice.USER_APP));
	}

	@Test
	public void addedAndRemovedPackagesAreReported() throws Exception {
		SampleDevice.install("com.example.album", "album", "相册", 1, "1.0", false, true);
		// An added package is reported as one install.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.album")));
		SampleDevice.settle();
		assertEquals("installs=1 uninstalls=0 safe=0 unsafe=0", SampleDevice.server.cloudCounts("com.example.album"));

		SampleDevice.clickRow(main.currentPage().getListView(), "记事本");
		SampleDevice.clickPopupItem("移入回收站");
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		// an update removes the old version first: that is no uninstall
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
				Uri.parse("package:" + SampleDevice.USER_APP)).putExtra(Intent.EXTRA_REPLACING, true));
		SampleDevice.settle();
		assertEquals("installs=1 uninstalls=0 safe=0 unsafe=0", SampleDevice.server.cloudCounts(SampleDevice.USER_APP));
		// A REMOVED broadcast without EXTRA_REPLACING, after the package is really gone, counts
		// one uninstall.
		SampleDevice.uninstall(SampleDevice.USER_APP);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + SampleDevice.USER_APP)));
		SampleDevice.settle();
		assertEquals("installs=1 uninstalls=1 safe=0 unsafe=0", SampleDevice.server.cloudCounts(SampleDevice.USER_APP));
	}

	/**
	 * Reads the visible rows only, from after the header views to the last child.
	 */
	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		ListView list = main.currentPage().getListView();
		for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.home_title)).getText().toString());
		}
		return titles;
	}

	@Test
	public void theSystemTabAsksOnceForSuggestionsAndShowsThem() throws Exception {
		String clock = "[{\"appName\":\"时钟\",\"pkgName\":\"com.example.clock\"}]";
		// These three reports give the clock package the figures its row shows at the end.
		report("{\"action\":4,\"imei\":\"1\",\"isSafe\":true,\"systemApps\":" + clock + "}");
		report("{\"action\":4,\"imei\":\"2\",\"isSafe\":true,\"systemApps\":" + clock + "}");
		report("{\"action\":2,\"imei\":\"2\",\"systemApps\":" + clock + "}");
		SampleDevice.install("com.example.album", "album", "相册", 1, "1.0", true, true);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.album")));

		main.pager.setCurrentItem(1, false);
		SampleDevice.settle();
		// Confirms the dialog in which the tab asks to fetch suggestions.
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.update_cloud_succeed), ShadowToast.getTextOfLatestToast());
		assertTrue(prefs.getBoolean("first_run_cloud", false));
		// 相册 has no advice yet (0), 时钟 is to be uninstalled (2): the rows follow the suggestion sort
		assertEquals("[相册 1.0, 时钟 2.0]", titles().toString());
		AppEntry entry = (AppEntry) main.currentPage().getItems().get(1);
		assertEquals(2, entry.suggestion);
		// Child 2 is the clock row, one child past its item index 1.
		android.view.View row = main.currentPage().getListView().getChildAt(2);
		assertEquals("建议：建议卸载", ((TextView) row.findViewById(R.id.home_check)).getText().toString());
		assertEquals("卸载率100%，2人认为安全", ((TextView) row.findViewById(R.id.inst_mv)).getText().toString());
	}

	@Test
	public void verifySendsTheVerdictAndMarksTheApps() throws Exception {
		// an app whose name holds the form's own characters
		SampleDevice.install("com.example.video", "video", "影音 & 视频+", 1, "1.0", false, true);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.video")));
		SampleDevice.settle();
		// Manual mode, select all, then 卸载鉴定 from the operation menu sends a verdict for every
		// selected app.
		main.findViewById(R.id.btn_manual_mode).performClick();
		main.findViewById(R.id.btn_select).performClick();
		main.findViewById(R.id.btn_oper).performClick();
		SampleDevice.clickPopupItem("卸载鉴定");
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("installs=1 uninstalls=0 safe=1 unsafe=0", SampleDevice.server.cloudCounts(SampleDevice.USER_APP));
		// safe=1 for the video package shows its name, with its form characters, did not break the
		// posted body.
		assertEquals("installs=1 uninstalls=0 safe=1 unsafe=0", SampleDevice.server.cloudCounts("com.example.video"));
		assertEquals(main.getString(R.string.info_submit_succ), ShadowToast.getTextOfLatestToast());

		// A second verify is refused with error_only_root_app.
		main.findViewById(R.id.btn_oper).performClick();
		SampleDevice.clickPopupItem("卸载鉴定");
		assertEquals(main.getString(R.string.error_only_root_app), ShadowToast.getTextOfLatestToast());
		// The server never saw an unknown package, so cloudCounts returns null.
		assertNull(SampleDevice.server.cloudCounts("com.example.unknown"));
	}
}
