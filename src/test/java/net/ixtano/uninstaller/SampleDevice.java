package net.ixtano.uninstaller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part: a phone (8 GB, 2 GB free) with a mounted SD card (4 GB, 1 GB free) and two sample apps (APKs built by aapt at build time),
 * and the start of the manifest's launcher activity.
 */
public final class SampleDevice {
	public static final String USER_APP = "com.example.notes";
	public static final String SYSTEM_APP = "com.example.clock";

	public static void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getDataDirectory().mkdirs();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 500000, 500000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 250000, 250000);
		install(USER_APP, "notes", "记事本", 3, "1.2", false);
		install(SYSTEM_APP, "clock", "时钟", 7, "2.0", true);
	}

	public static PackageInfo install(String pkg, String sample, String label, int versionCode, String versionName,
			boolean system) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File apk = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("app").toFile(), pkg + ".apk");
		Files.copy(new File("target/samples/" + sample + ".apk").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.versionName = versionName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.publicSourceDir = apk.getPath();
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		info.applicationInfo.enabled = true;
		shadowOf(context.getPackageManager()).installPackage(info);

		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pkg;
		launcher.activityInfo.name = pkg + ".Main";
		launcher.activityInfo.applicationInfo = info.applicationInfo;
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
		return info;
	}

	/** Starts the launcher activity of the manifest, as the phone's launcher does. */
	public static Activity start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		settle();
		return activity;
	}

	/** Presses a button of the latest dialog. */
	public static void pressDialogButton(int which) throws InterruptedException {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		settle();
	}

	/** Clicks the item of the latest popup menu whose title is the given text. */
	public static void clickPopupItem(String title) throws InterruptedException {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) popup.getContentView().findViewById(R.id.childs);
		for (int i = 0; i < items.getChildCount(); i++) {
			TextView text = (TextView) items.getChildAt(i).findViewById(R.id.title);
			if (title.equals(text.getText().toString())) {
				items.getChildAt(i).performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no popup item " + title);
	}

	/** Runs the main looper, frames included, until it has been idle for a while (background loads post back to it). */
	public static void settle() throws InterruptedException {
		int quiet = 0;
		for (int i = 0; i < 400 && quiet < 10; i++) {
			quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}
}
