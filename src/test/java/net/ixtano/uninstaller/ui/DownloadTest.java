/*
 * Downloads the root-manager apk from the tools tab through FileDownloadService, against a server
 * folder holding 200000 seeded random bytes, and checks the install intent, resuming by HTTP range
 * and retrying after a failure. Progress and failure appear as notification ID. waitForInstall and
 * waitForFailure settle up to 250 times, polling for a started install activity or a failure
 * ticker. The server records the Range header of each download request in downloadRanges.
 */
package net.ixtano.uninstaller.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.SampleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The root-manager download from the Tools tab, through the real FileDownloadService and the download site
 * stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private static final int ID = 200000;
	private FragmentMain main;
	private Application app;
	private NotificationManager notifications;
	/**
	 * Random(7) gives the same bytes every run, and the installed file must match them exactly.
	 */
	private byte[] served = new byte[200000];

	@Before
	public void setUp() throws Exception {
		SampleDevice.setUp();
		new Random(7).nextBytes(served);
		File site = new File(SampleDevice.SERVER_DATA, "www.downloads.example/wap/download/Himanager.apk");
		site.getParentFile().mkdirs();
		Files.write(site.toPath(), served);
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download service is bound before the app starts.
		SampleDevice.bindDownloadService();
		main = (FragmentMain) SampleDevice.start();
		main.pager.setCurrentItem(3, false);
		SampleDevice.settle();
	}

	private void startDownload() throws Exception {
		main.findViewById(R.id.root_manager).performClick();
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	/** Waits for the download's thread, as long as the app's read timeout (20 s) and a little more */
	private Intent waitForInstall() throws Exception {
		for (int i = 0; i < 250; i++) {
			SampleDevice.settle();
			Intent install = shadowOf(app).getNextStartedActivity();
			if (install != null) {
				return install;
			}
		}
		throw new AssertionError("no install");
	}

	private Notification waitForFailure() throws Exception {
		for (int i = 0; i < 250; i++) {
			SampleDevice.settle();
			Notification n = shadowOf(notifications).getNotification(ID);
			// String.valueOf turns a missing ticker into the text null, so a progress notification
			// never matches the failure text.
			if (n != null && app.getString(R.string.str_download_fail).equals(String.valueOf(n.tickerText))) {
				return n;
			}
		}
		throw new AssertionError("no failure");
	}

	private void assertInstalls(Intent install) throws Exception {
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "IxtaNo_Net/download"), file.getParentFile());
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));
		// After a successful download the progress notification is cancelled.
		assertNull(shadowOf(notifications).getNotification(ID));
	}

	@Test
	public void rootManagerIsDownloadedAndInstalledWhenMissing() throws Exception {
		startDownload();
		assertInstalls(waitForInstall());
		// The first request asks for the whole file, bytes=0-.
		assertEquals("[bytes=0-]", SampleDevice.server.downloadRanges.toString());

		SampleDevice.install("net.ixtano.himanager", "album", "ROOT管理", 1, "1.0", false, true);
		// Once the package is installed, the entry launches it instead of downloading.
		main.findViewById(R.id.root_manager).performClick();
		assertEquals("net.ixtano.himanager", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

		// disabled on the phone, whose package manager answers from packages.list
		File list = new File(SampleDevice.PHONE, "data/system/packages.list");
		// The regex turns the trailing enabled of the himanager line into disabled; $1 keeps the
		// rest of the line.
		Files.write(list.toPath(), new String(Files.readAllBytes(list.toPath()), "UTF-8")
				.replaceAll("(net.ixtano.himanager .*) enabled", "$1 disabled").getBytes("UTF-8"));
		main.findViewById(R.id.root_manager).performClick();
		assertEquals(main.getString(R.string.root_app_is_disabled), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCutDownloadResumesFromWhereItStoppedWhenRetried() throws Exception {
		// The server stops after 120000 bytes, so the retry must ask for bytes=120000- and fetch
		// the other 80000.
		SampleDevice.server.stallNextDownloadAfter(120000);
		startDownload();
		SampleDevice.settle();
		Notification progress = shadowOf(notifications).getNotification(ID);
		// The RemoteViews are applied to read the title and a percentage such as 60%.
		android.view.View shown = progress.contentView.apply(app, null);
		assertEquals("ROOT管理", ((android.widget.TextView) shown.findViewById(R.id.common_file_title)).getText().toString());
		assertTrue(((android.widget.TextView) shown.findViewById(R.id.common_file_progress_text)).getText().toString().matches("\\d+%"));
		Notification failure = waitForFailure();

		SampleDevice.server.stop();
		SampleDevice.startServer();
		// The failure notification's intent starts the download again, resuming from the partial
		// file.
		failure.contentIntent.send();
		assertInstalls(waitForInstall());
		assertEquals("[bytes=120000-]", SampleDevice.server.downloadRanges.toString());
	}

	@Test
	public void aSiteThatIsDownIsRetriedWhenTheNetworkReturns() throws Exception {
		SampleDevice.server.stop();
		startDownload();
		waitForFailure();

		SampleDevice.startServer();
		// A connectivity change restarts the failed download without a tap.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertInstalls(waitForInstall());
	}
}
