/*
 * Exercises push messages end to end. setUp writes the hot-words feed and three PNG images under
 * SampleDevice.SERVER_DATA, and pushMessage writes the push feed. startAndFireTheAlarm starts the
 * app, waits for the push request, fires the scheduled alarm and returns the notification.
 * openPopup sends that notification's intent and builds the popup activity it starts, so the tests
 * can check the app card, screenshots, hot words and the download or web link.
 */
package net.ixtano.uninstaller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import net.ixtano.common.R;
import net.ixtano.common.push.PopWinActivity;
import net.ixtano.common.push.PushAppInfoWidget;
import net.ixtano.common.webview.WebViewActivity;
import net.ixtano.uninstaller.SampleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Push popups and hot words, against the stand-ins of the push feed, the hot-words feed and the images.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * The application and its alarm service, taken once per test in setUp and shared by the
	 * helpers.
	 */
	private Application app;
	private AlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		SampleDevice.setUp();
		app = RuntimeEnvironment.getApplication();
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Two tab-separated lines of a word and a URL, so the popup's hot-word grid is expected to
		// hold two entries, the second linking to the news URL.
		write("ad2.easou.com/hotwords.txt", "天气\thttp://www.example.com/weather\n新闻\thttp://www.example.com/news\n");
		for (String image : new String[] { "icon.png", "shot1.png", "shot2.png" }) {
			File file = new File(SampleDevice.SERVER_DATA, "img.example/" + image);
			file.getParentFile().mkdirs();
			// Blank 48 by 48 PNGs at the paths of the icon and both screenshot URLs in the push
			// feed.
			ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", file);
		}
	}

	private static void write(String path, String text) throws Exception {
		// Paths are given as host/path under SERVER_DATA, the same layout as the feed and image
		// files; the parent folders are made first so the write has a folder to go into.
		File file = new File(SampleDevice.SERVER_DATA, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	private static void pushMessage(String linkType, String url) throws Exception {
		// pushId 7 is the notification id that startAndFireTheAlarm reads back, and imageUrls
		// holds two URLs split by ';', which the gallery later shows as two screenshots.
		write("cloud.service.example/app_v10/push.php", "{\"pushId\":7,\"type\":2,\"tickerText\":\"新应用推荐\","
				+ "\"contentText\":\"相册 1.0 上线了\",\"hotText\":\"实时热词\",\"moreHotText\":\"更多热词\","
				+ "\"moreHotUrl\":\"http://www.example.com/hot\",\"url\":\"" + url + "\",\"linkType\":\"" + linkType + "\","
				+ "\"recommendTitleLeft\":\"推荐\",\"recommendLinkText\":\"更多\",\"recommendLinkUrl\":\"http://www.example.com/more\","
				+ "\"appName\":\"相册\",\"version\":\"1.0\",\"size\":\"2 MB\",\"description\":\"看照片\",\"buttonText\":\"下载\","
				+ "\"iconUrl\":\"http://img.example/icon.png\","
				+ "\"imageUrls\":\"http://img.example/shot1.png;http://img.example/shot2.png\"}");
	}

	/** The push check runs on its own thread after the start; the phone's alarm service then fires the alarm. */
	private Notification startAndFireTheAlarm() throws Exception {
		String push = "cloud.service.example /app_v10/push.php";
		// The request count is taken before the start so the loop can tell when this start has
		// made its push request; after 100 settles it gives up without failing.
		int asked = SampleDevice.server.requestCount(push);
		SampleDevice.start();
		for (int i = 0; i < 100 && SampleDevice.server.requestCount(push) == asked; i++) {
			SampleDevice.settle();
		}
		// One more settle after the request lets the response be handled before the alarm is
		// looked for.
		SampleDevice.settle();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// If no alarm was scheduled nothing is fired; the first test relies on getting a null
		// notification when no push feed exists.
		if (alarm != null) {
			shadowOf(alarms).fireAlarm(alarm);
			SampleDevice.settle();
		}
		// Reads notification 7, the pushId written by pushMessage.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
	}

	private PopWinActivity openPopup(Notification notification) throws Exception {
		// Sending the content intent only records the started intent in the shadow, so the popup
		// activity is then built from that intent by hand.
		notification.contentIntent.send();
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(PopWinActivity.class.getName(), popup.getComponent().getClassName());
		PopWinActivity activity = Robolectric.buildActivity(PopWinActivity.class, popup).setup().get();
		GridView words = (GridView) activity.findViewById(android.R.id.list);
		// The hot-word grid may still be empty after setup, so up to 100 settles are spent waiting
		// for it; the helper returns either way.
		for (int i = 0; i < 100 && words.getAdapter().getCount() == 0; i++) {
			SampleDevice.settle();
		}
		return activity;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aPushMessageBecomesANotificationAndNoMessageNone() throws Exception {
		// Before any push feed is written, a start yields no notification.
		assertNull(startAndFireTheAlarm());

		pushMessage("apk", "http://www.downloads.example/wap/download/Album.apk");
		Notification notification = startAndFireTheAlarm();
		assertNotNull(notification);
		assertEquals("新应用推荐", notification.tickerText.toString());
		// The push must vibrate and carry a nonzero icon.
		assertTrue((notification.defaults & Notification.DEFAULT_VIBRATE) != 0);
		assertTrue(notification.icon != 0);

		// a push without screenshots, more hot words or a recommend link
		write("cloud.service.example/app_v10/push.php", "{\"pushId\":7,\"type\":2,\"tickerText\":\"新应用推荐\",\"appName\":\"相册\"}");
		// A minimal feed with only id, type, ticker and app name must still open a popup that
		// shows the app title.
		assertEquals("相册", text(openPopup(startAndFireTheAlarm()), R.id.tv_popwin_app_title));
	}

	@Test
	public void thePopupShowsTheCardScreenshotsAndHotWords() throws Exception {
		pushMessage("apk", "http://www.downloads.example/wap/download/Album.apk");
		PopWinActivity popup = openPopup(startAndFireTheAlarm());
		assertEquals("相册", text(popup, R.id.tv_popwin_app_title));
		// The version label puts a prefix before the feed's version value.
		assertEquals("版本：1.0", text(popup, R.id.tv_popwin_app_ver));
		assertEquals("看照片", text(popup, R.id.tv_popwin_app_desc));
		// Index 0 of getCompoundDrawables is the left drawable, expected once the icon has loaded.
		assertNotNull(((TextView) popup.findViewById(R.id.tv_popwin_app_title)).getCompoundDrawables()[0]);

		PushAppInfoWidget card = (PushAppInfoWidget) popup.findViewById(R.id.push_appinfo);
		// button2 brings up the screenshots; the gallery fills its two images later, hence the
		// wait loop.
		popup.findViewById(android.R.id.button2).performClick();
		android.widget.Gallery shots = (android.widget.Gallery) popup.findViewById(R.id.gl_intro_images);
		for (int i = 0; i < 100 && shots.getAdapter().getCount() < 2; i++) {
			SampleDevice.settle();
		}
		assertEquals(2, shots.getAdapter().getCount());
		// One focus-point indicator per screenshot.
		assertEquals(2, ((android.view.ViewGroup) card.findViewById(R.id.img_focus_point)).getChildCount());

		GridView words = (GridView) popup.findViewById(android.R.id.list);
		assertEquals(2, words.getAdapter().getCount());
		// Position 1 is the second hot word, so the web view must receive the news URL.
		words.performItemClick(words.getChildAt(1), 1, 1);
		Intent web = shadowOf(popup).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.example.com/news", web.getStringExtra("url"));
	}

	@Test
	public void theCardDownloadsTheApkOrOpensAWebLink() throws Exception {
		// The sample APK is served at the URL's path without a query, while the pushed URL adds
		// one, and the test expects the downloaded file to match these bytes.
		byte[] apk = Files.readAllBytes(new File("target/samples/album.apk").toPath());
		File site = new File(SampleDevice.SERVER_DATA, "www.downloads.example/wap/download/Album.apk");
		site.getParentFile().mkdirs();
		Files.write(site.toPath(), apk);
		// The download service is bound before the card's button is pressed.
		SampleDevice.bindDownloadService();
		pushMessage("apk", "http://www.downloads.example/wap/download/Album.apk?from=push&id=7");
		PopWinActivity popup = openPopup(startAndFireTheAlarm());
		popup.findViewById(android.R.id.button1).performClick();
		Intent install = null;
		// The install intent appears only once the download finishes, so it is polled over up to
		// 100 settles.
		for (int i = 0; i < 100 && install == null; i++) {
			SampleDevice.settle();
			install = shadowOf(app).getNextStartedActivity();
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file handed to the installer must equal the served APK byte for byte.
		assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath())));

		// With the web link type, the same button opens the URL in an ACTION_VIEW intent instead
		// of downloading.
		pushMessage("type.web", "http://www.example.com/album");
		popup = openPopup(startAndFireTheAlarm());
		popup.findViewById(android.R.id.button1).performClick();
		Intent browser = shadowOf(popup).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/album", browser.getDataString());
	}
}
