/*
 * Sends broadcasts to the application and checks what a connectivity change sets off: resending a
 * stored install report and a low-space notification. An install report that fails is kept in the
 * default preferences under JSON_STORED_INSTALL_ACTION until a resend succeeds. Each test starts
 * the app once, so its own first reports are already sent.
 */
package net.ixtano.uninstaller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import net.ixtano.uninstaller.SampleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the connectivity change (logic/ConnectionReceiver, declared in the manifest) sets off.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {
	private SharedPreferences prefs;

	@Before
	public void start() throws Exception {
		SampleDevice.setUp();
		SampleDevice.start();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void aReportThatFailedIsSentAgainWhenTheNetworkReturns() throws Exception {
		// With the server down, the install report fails and is stored in preferences.
		SampleDevice.server.stop();
		SampleDevice.install("com.example.album", "album", "相册", 1, "1.0", false, true);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.album")));
		SampleDevice.settle();
		assertTrue(prefs.getString("JSON_STORED_INSTALL_ACTION", "").contains("com.example.album"));

		SampleDevice.startServer();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The resend runs in the background, so up to 50 settles are spent waiting for the stored
		// key to be removed.
		for (int i = 0; i < 50 && prefs.contains("JSON_STORED_INSTALL_ACTION"); i++) {
			SampleDevice.settle();
		}
		assertFalse(prefs.contains("JSON_STORED_INSTALL_ACTION"));
		assertEquals("installs=1 uninstalls=0 safe=0 unsafe=0", SampleDevice.server.cloudCounts("com.example.album"));
		// A resent report ends with submit=retry, where a first send ends with submit=1.
		assertTrue(SampleDevice.server.cloudRequests.get(0).endsWith("&submit=retry"));
	}

	@Test
	public void aReportWhoseAnswerBreaksOffOrFailsIsKeptForTheRetry() throws Exception {
		// Two kinds of bad answer, an answer broken off and an HTTP 500, each checked with its own
		// package so the stored text names that package.
		String[] failures = { "cut", "500" };
		for (int i = 0; i < failures.length; i++) {
			SampleDevice.server.failNextCloudAnswer(failures[i]);
			SampleDevice.install("com.example.app" + i, "album", "相册", 1, "1.0", false, true);
			RuntimeEnvironment.getApplication().sendBroadcast(
					new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app" + i)));
			SampleDevice.settle();
			assertTrue(failures[i], prefs.getString("JSON_STORED_INSTALL_ACTION", "").contains("com.example.app" + i));
		}
	}

	@Test
	public void aConnectivityChangeChecksTheFreeSpace() throws Exception {
		// With this stored limit, the connectivity change posts notification 100.
		prefs.edit().putString("key_phone_space_limit_et_val", "5000").commit();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		SampleDevice.settle();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(100));
	}
}
