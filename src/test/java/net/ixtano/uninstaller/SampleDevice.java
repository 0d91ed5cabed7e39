package net.ixtano.uninstaller;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import net.ixtano.common.file.FileDownloadService;
import net.ixtano.uninstaller.logic.UninstallUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import server.MakerServer;

/**
 * The host's part: a phone (8 GB, 2 GB free, /system under $ANDROID_ROOT) with a mounted SD card (4 GB, 1 GB free), its Settings app and
 * package installer, and sample apps (APKs built by aapt at build time) kept in the folder $PHONE_ROOT that
 * stands for the phone, where stubs/device/su finds them; and the start of the manifest's launcher activity.
 */
public final class SampleDevice {
	public static final String USER_APP = "com.example.notes";
	public static final String SYSTEM_APP = "com.example.clock";
	/**
	 * PHONE_ROOT must be set. Otherwise getenv returns null, new File(null) throws, and the class
	 * fails to load.
	 */
	public static final File PHONE = new File(System.getenv("PHONE_ROOT"));
	/** The executor of the support library's loaders */
	private static final Executor LOADER_EXECUTOR;

	static {
		try {
			// Loaders run on this pool, not on AsyncTask's, so settle has to watch both to know
			// the app is quiet.
			Field field = Class.forName("android.support.v4.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
			field.setAccessible(true);
			LOADER_EXECUTOR = (Executor) field.get(null);
		} catch (Exception e) {
			// A missing support library fails the class load at once instead of leaving a null
			// executor for settle.
			throw new ExceptionInInitializerError(e);
		}
	}

	/** The stand-in of the maker's hosts (stubs/server), reached through the JVM's HTTP proxy settings */
	public static MakerServer server;
	/**
	 * This folder sits next to PHONE, not inside it, so wiping PHONE leaves it alone. setUp wipes
	 * it separately.
	 */
	public static final File SERVER_DATA = new File(PHONE.getParentFile(), "server");

	/** Starts the stand-in on a free port, with the files of SERVER_DATA, and points the JVM's proxy at it. */
	public static void startServer() throws Exception {
		// Port 0 lets the server pick a free port, and the proxy port is read back from it.
		server = MakerServer.start(0, SERVER_DATA);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	public static void setUp() throws Exception {
		// Stops the previous test's server before its data folder is wiped and a new one starts.
		if (server != null) {
			server.stop();
		}
		deleteRecursively(SERVER_DATA);
		SERVER_DATA.mkdirs();
		startServer();
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		// PHONE is wiped before any install. install appends to packages.list, so lines from the
		// previous test would otherwise remain.
		deleteRecursively(PHONE);
		new File(PHONE, "data/system").mkdirs();
		new File(PHONE, "data/app").mkdirs();
		new File(PHONE, "system/app").mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ShadowStatFs counts 4096-byte blocks: 2,000,000 blocks are about 8 GB with 500,000
		// (about 2 GB) free. On the SD card, 1,000,000 and 250,000 blocks give 4 GB and 1 GB.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 500000, 500000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 250000, 250000);
		ShadowStatFs.registerStats(new File(Environment.getRootDirectory(), "app"), 100000, 50000, 50000);
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Settings and the installer reuse the clock sample as system apps without a launcher
		// entry. They only have to answer the details and delete intents below.
		install("com.android.settings", "clock", "设置", 1, "1", true, false);
		install("com.android.packageinstaller", "clock", "软件包安装程序", 1, "1", true, false);
		// Each filter carries CATEGORY_DEFAULT and a data scheme, because the app's implicit
		// intents use package: and file: URIs.
		addActivity(pm, new ComponentName("com.android.settings", "com.android.settings.InstalledAppDetails"),
				Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package", null);
		addActivity(pm, new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.UninstallerActivity"),
				Intent.ACTION_DELETE, "package", null);
		addActivity(pm, new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity"),
				Intent.ACTION_VIEW, "file", "application/vnd.android.package-archive");
		// The user app lands under data/app and the system app under system/app. The tests check
		// for files at exactly these paths.
		install(USER_APP, "notes", "记事本", 3, "1.2", false, true);
		install(SYSTEM_APP, "clock", "时钟", 7, "2.0", true, true);
	}

	public static PackageInfo install(String pkg, String sample, String label, int versionCode, String versionName,
			boolean system, boolean launcher) throws Exception {
		File apk = new File(PHONE, (system ? "system/app/" : "data/app/") + pkg + ".apk");
		Files.copy(new File("target/samples/" + sample + ".apk").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Opened in append mode, so each install adds one line, such as "com.example.notes
		// <path>/data/app/com.example.notes.apk enabled".
		FileWriter list = new FileWriter(new File(PHONE, "data/system/packages.list"), true);
		list.write(pkg + " " + apk.getAbsolutePath() + " enabled\n");
		list.close();

		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.versionName = versionName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = apk.getAbsolutePath();
		info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
		// FLAG_SYSTEM is set only for apps placed under system/app.
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | (system ? ApplicationInfo.FLAG_SYSTEM : 0);
		info.applicationInfo.enabled = true;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// A new PackageStats starts with every size at zero. setCacheSize replaces it later.
		pm.addPackage(info, new PackageStats(pkg));
		if (launcher) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName main = new ComponentName(pkg, pkg + ".Main");
			pm.addActivityIfNotPresent(main).exported = true;
			pm.addIntentFilterForActivity(main, filter);
			// Robolectric matches filters even for explicit intents, which the phone does not
			IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
			view.addCategory(Intent.CATEGORY_DEFAULT);
			pm.addIntentFilterForActivity(main, view);
		}
		return info;
	}

	/** The phone binds the app's FileDownloadService: the real service, created the way Robolectric creates services. */
	public static FileDownloadService bindDownloadService() {
		Context context = RuntimeEnvironment.getApplication();
		FileDownloadService service = Robolectric.buildService(FileDownloadService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, FileDownloadService.class), service.onBind(null));
		return service;
	}

	/** Removes an app from the phone's package manager, as the phone does when it is uninstalled. */
	public static void uninstall(String pkg) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.removeActivity(new ComponentName(pkg, pkg + ".Main"));
		pm.removePackage(pkg);
	}

	/** Sets the size of an app's cache, as the phone reports it. */
	public static void setCacheSize(String pkg, long bytes) throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageStats stats = new PackageStats(pkg);
		stats.cacheSize = bytes;
		// Re-adding the package replaces its stats. getPackageInfo throws if the package is not
		// installed.
		shadowOf(pm).addPackage(pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES), stats);
	}

	/**
	 * The phone's package manager: freeing storage deletes the cache of every app, and an app's enabled state is
	 * the one packages.list holds, as su's pm leaves it.
	 */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class PhonePackageManager extends ShadowApplicationPackageManager {
		@Implementation
		protected int getApplicationEnabledSetting(String packageName) {
			try {
				for (String line : Files.readAllLines(new File(PHONE, "data/system/packages.list").toPath())) {
					// The trailing space keeps one package name from matching a longer name that
					// starts with it.
					if (line.startsWith(packageName + " ")) {
						// Any line that does not end in " disabled" counts as enabled.
						return line.endsWith(" disabled") ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
								: PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
					}
				}
			} catch (java.io.IOException e) {
				// no packages.list: the phone holds no sample app yet
			}
			// A package with no line in the file falls back to Robolectric's own enabled state.
			return super.getApplicationEnabledSetting(packageName);
		}

		@Implementation
		protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
			try {
				for (PackageInfo info : RuntimeEnvironment.getApplication().getPackageManager().getInstalledPackages(0)) {
					if (info.applicationInfo.sourceDir != null) {
						setCacheSize(info.packageName, 0);
					}
				}
				// Reports success only after every cache with a sourceDir is zero, so a rescan
				// finds nothing. The observer must not be null.
				observer.onRemoveCompleted(null, true);
			} catch (Exception e) {
				// Wrapped because the shadowed method cannot throw checked exceptions.
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * The phone's EditTextPreference as of the Android 4 the app was written for: showing its dialog does not
	 * call the IME of its own EditText, which the app's dialog layouts (like those of that era) don't hold.
	 */
	@Implements(EditTextPreference.class)
	public static class Android4EditTextPreference {
		@RealObject
		private EditTextPreference preference;

		@Implementation
		protected void showDialog(Bundle state) {
			// Runs DialogPreference's showDialog directly, which skips EditTextPreference's own
			// override and its IME call.
			reflector(DialogPreferenceReflector.class, preference).showDialog(state);
		}

		@ForType(DialogPreference.class)
		interface DialogPreferenceReflector {
			@Direct
			void showDialog(Bundle state);
		}
	}

	private static void addActivity(ShadowPackageManager pm, ComponentName component, String action, String scheme,
			String type) throws Exception {
		// With a type, an intent must also carry that MIME type to match, as the installer's APK
		// file intents do.
		IntentFilter filter = type == null ? new IntentFilter(action) : new IntentFilter(action, type);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		pm.addActivityIfNotPresent(component);
		pm.addIntentFilterForActivity(component, filter);
	}

	private static void deleteRecursively(File file) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		// Failed deletes are ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}

	/** Puts a sample APK into the app's trash folder under the given name. */
	public static File putInTrash(String sample, String name) throws Exception {
		File file = new File(UninstallUtils.getTrashPath(name));
		file.getParentFile().mkdirs();
		Files.copy(new File("target/samples/" + sample + ".apk").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/** The commands that su received. */
	public static String suLog() throws Exception {
		File log = new File(PHONE, "su.log");
		// An empty string means su was never run in this test.
		return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
	}

	/** Starts the launcher activity of the manifest, as the phone's launcher does. */
	public static Activity start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the manifest's launcher entry, so the tests follow any change of
		// launcher activity.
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
			// Popup titles must match exactly, while clickRow only needs a prefix.
			if (title.equals(text.getText().toString())) {
				items.getChildAt(i).performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no popup item " + title);
	}

	/** Clicks the row of the list whose title starts with the given text. */
	public static void clickRow(ListView list, String title) throws InterruptedException {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.home_title);
			if (text != null && text.getText().toString().startsWith(title)) {
				// Only visible rows are children, so the adapter position is the child index plus
				// the first visible position.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				settle();
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Runs the main looper, frames included, until it and the background tasks have been idle for a while. */
	public static void settle() throws InterruptedException {
		int quiet = 0;
		// Stops after 15 idle checks in a row or after 1000 rounds. At a 10 ms sleep per round,
		// the worst case is about 10 s.
		for (int i = 0; i < 1000 && quiet < 15; i++) {
			boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && idle(AsyncTask.THREAD_POOL_EXECUTOR)
					&& idle(LOADER_EXECUTOR);
			// Any busy check restarts the count, so work posted by a task that just finished is
			// still waited for.
			quiet = idle ? quiet + 1 : 0;
			// Moving the looper clock 20 ms forward lets delayed messages and frames run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	private static boolean idle(Executor executor) {
		// The cast throws unless both executors are ThreadPoolExecutors.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
	}
}
