/*
 * Static helpers for the uninstaller's trash folder, backup apks, storage display and warnings.
 * getTrashPath builds trash paths under the internal storage root. toSystemTrashFile and
 * isTrashSystemApk add, strip or detect a "system" segment before the extension, which marks a
 * backed-up system app. loadBackupInfo reads an apk's package info and resources into an AppEntry.
 * listTrashBackups and deleteBackupOf scan a folder with it, matching by package name and, for
 * deletion, also by version code. Other helpers fill the header with free space figures, post or
 * clear a low-space notification from saved limits, and show a dialog when there is no network
 * connection.
 */
package net.ixtano.uninstaller.logic;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.ixtano.common.util.HttpTools;
import net.ixtano.common.util.Logger;
import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.FileSizeFormatter;
import net.ixtano.uninstaller.agent.FileUtils;
import net.ixtano.uninstaller.agent.StorageInfo;
import net.ixtano.uninstaller.agent.StorageLocation;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.SettingsStore;
import net.ixtano.uninstaller.ui.FragmentMain;

/**
 * 静太工具类
 *
 */
public final class UninstallUtils {

    /**
     * 根据源地址获取进入回收站后的文件
     *
     * @param file
     *            源文件
     * @param isSystemApp
     *            原应用是否是系统
     * @return 生成的标准化的回收站文件
     */
    public static File toSystemTrashFile(File file, boolean isSystemApp) {
        String fileName = file.getName();
        StringBuilder trashFileName = new StringBuilder();
        // Splits on dots and edits only the segment just before the last one: with isSystemApp
        // true, Foo.apk becomes Foo.system.apk; with false, Foo.system.apk becomes Foo.apk, and
        // Foo.apk stays as it is.
        String names[] = fileName.split("\\.");
        for (int i = 0; i < names.length; i++) {
            if (i == names.length - 2) {
                if (isSystemApp) {
                    trashFileName.append(names[i]).append(".system.");
                } else if (!isSystemApp && !names[i].equalsIgnoreCase("system")) {
                    trashFileName.append(names[i]).append(".");
                }

            } else {
                trashFileName.append(names[i]).append(".");
            }

        }
        // Removes the trailing dot that every segment leaves; a name with no dot, such as Foo,
        // passes through unchanged.
        String newName = trashFileName.substring(0, trashFileName.length() - 1);
        return new File(getTrashPath(newName));
    }

    /**
     * Joins the internal storage root, the fixed trash subfolder and the name; an empty name
     * yields the folder path itself, as deleteBackupOf uses.
     */
    public static String getTrashPath(String fileName) {
        StorageInfo solidCardInfo = FileUtils.getStorageInfo(StorageLocation.SDCARD);
        StringBuilder path = new StringBuilder();
        path.append(solidCardInfo.root.getPath())
                .append("/IxtaNo_Net/HiUninstaller/trash/").append(fileName);
        return path.toString();
    }

    /**
     * Lists the apk files inside the given folder that belong to the given package.
     */
    public static List listTrashBackups(Context context, String folder, String packageName) {
        // The list is empty when the folder is not a directory or packageName is empty; matches
        // are kept in listFiles order.
        List list = new ArrayList();
        File file = new File(folder);
        if (file.isDirectory()) {
            File files[] = file.listFiles();
            for (File f : files) {
                AppEntry entry = loadBackupInfo(context, f);
                // Every file is parsed, including non-apk ones, which get an entry built without
                // package info.
                if (entry != null && !TextUtils.isEmpty(packageName) && packageName.equals(entry.packageName)) {
                    Logger.logDebug(context, new StringBuilder(
                            "getFolderFilesInfo:增加文件").append(entry.getAppName())
                            .append("vercode:").append(entry.getVersionCode())
                            .append("日期：").append(entry.getLastModified()).toString());

                    list.add(entry);
                }
            }

            return list;
        } else {
            return list;
        }
    }

    /**
     * This method use reflection technique to load apk file's information.
     */
    public static AppEntry loadBackupInfo(Context context, File file) {
        String apkFile = file.getPath();
        Resources resources;
        PackageInfo pkgInfo;
        // Fallback entry with no resources or package info; it is returned for a missing file, a
        // name not ending in .apk in any case, or any failure below.
        AppEntry entry = new AppEntry(context, null, null, file);
        if (file.exists() && apkFile.toLowerCase().endsWith(".apk")) {
            try {
                Class<?>[] typeArgs = new Class<?>[1];
                typeArgs[0] = String.class;

                Object[] valueArgs = new Object[1];
                valueArgs[0] = apkFile;

                // AssetManager's constructor and addAssetPath are reached by reflection so the
                // apk's own resources can be loaded without installing it.
                Class assetMagCls = Class.forName("android.content.res.AssetManager");
                Object assetMag = assetMagCls.newInstance();

                Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod(
                        "addAssetPath", typeArgs);
                assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);

                Class resCls = Resources.class;
                Resources res = context.getResources();
                // The Resources built this way use the caller's display metrics and configuration,
                // so the apk's resources resolve as they would on this device.
                Constructor resCt = resCls.getConstructor(
                        assetMag.getClass(),
                        res.getDisplayMetrics().getClass(),
                        res.getConfiguration().getClass());
                resources = (Resources) resCt.newInstance(assetMag, res
                        .getDisplayMetrics(), res.getConfiguration());

                // GET_ACTIVITIES also fills in the activities of the parsed manifest.
                pkgInfo = context.getPackageManager().getPackageArchiveInfo(apkFile,
                        PackageManager.GET_ACTIVITIES);

                entry = new AppEntry(context, resources, pkgInfo, file);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return entry;
    }

    /**
     * 首页标题头
     */
    public static void hideHeader(Activity activity) {
        // An empty text takes the storage-refresh branch of updateHeader, so the labels are
        // updated even while the header is hidden.
        updateHeader(activity, View.GONE, "");
    }

    public static MessageSender newMessageSender(Handler handler) {
        return new MessageSender(handler);
    }

    /**
     * Sets the header's visibility; a non-empty text replaces the header text, otherwise three
     * labels show the free space of data, internal and external storage.
     */
    public static void updateHeader(Activity activity, int visiblity, String txt) {
        View header = activity.findViewById(R.id.header);
        header.setVisibility(visiblity);
        if (!TextUtils.isEmpty(txt)) {
            TextView headerText = (TextView) header.findViewById(R.id.header_text);
            headerText.setText(txt);
        } else {
            TextView revDataTv = (TextView) activity.findViewById(R.id.revdata_tv);
            TextView revSdTv = (TextView) activity.findViewById(R.id.revsdcard_tv);
            TextView revDbTv = (TextView) activity.findViewById(R.id.revdb_tv);
            ImageView icSDDi = (ImageView) activity.findViewById(R.id.sddi_ic);
            ImageView icSDSolid = (ImageView) activity.findViewById(R.id.sd_ic);
            StorageInfo sdcardInfo;
            StorageInfo solidCardInfo;
            StorageInfo dataInfo;
            sdcardInfo = FileUtils.getStorageInfo(StorageLocation.EXT_SDCARD);
            solidCardInfo = FileUtils.getStorageInfo(StorageLocation.SDCARD);
            dataInfo = FileUtils.getStorageInfo(StorageLocation.DATA);
            revDataTv.setText(FileSizeFormatter.formatSize(
                    activity.getApplicationContext(), dataInfo.availableBytes));

            revSdTv.setText(FileSizeFormatter.formatSize(
                    activity.getApplicationContext(), solidCardInfo.availableBytes));
            revDbTv.setText(FileSizeFormatter.formatSize(
                    activity.getApplicationContext(), sdcardInfo.availableBytes));
            int visibility = View.VISIBLE;
            // The external storage label and icon are hidden when it is not mounted; internal
            // storage is handled the same way below.
            if (!sdcardInfo.mounted) {
                visibility = View.GONE;
            }
            revDbTv.setVisibility(visibility);
            icSDDi.setVisibility(visibility);
            visibility = View.VISIBLE;
            if (!solidCardInfo.mounted) {
                visibility = View.GONE;
            }
            revSdTv.setVisibility(visibility);
            icSDSolid.setVisibility(visibility);
            // When the external storage has no root, the internal storage icon gets a different
            // drawable.
            if (sdcardInfo.root == null) {
                icSDSolid.setImageResource(R.drawable.sdcard);
            }
        }

    }

    /**
     * Compares the free space of data, internal and external storage, in MB, with limits from
     * settings, then posts one notification listing every storage below its limit, or removes it
     * when none is.
     */
    public static void notifySpaceWarning(Context context) {
        float dataSize, sdcardSize, extSize, fileSize;
        long dataAvail, sdcardAvail, extAvail;
        StorageInfo dataInfo, sdcardInfo, extSdcardInfo;
        // US symbols make the dot the decimal separator when parsing the saved limit strings,
        // whatever the device locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
        Context appContext = context.getApplicationContext();
        SettingsStore settingsStore = new SettingsStore(appContext);
        dataInfo = FileUtils.getStorageInfo(StorageLocation.DATA);
        dataAvail = dataInfo.availableBytes;
        // Divides by 1,048,576 bytes per MB, e.g. 157,286,400 free bytes give 150.0.
        dataSize = (float) ((float) dataAvail / 1.048576E6);
        sdcardInfo = FileUtils.getStorageInfo(StorageLocation.SDCARD);
        // A null storage info counts as 0 bytes free.
        sdcardAvail = sdcardInfo != null ? sdcardInfo.availableBytes : 0L;
        sdcardSize = (float) ((float) sdcardAvail / 1.048576E6);
        extSdcardInfo = FileUtils.getStorageInfo(StorageLocation.EXT_SDCARD);
        extAvail = extSdcardInfo != null ? extSdcardInfo.availableBytes : 0L;
        extSize = (float) ((float) extAvail / 1.048576E6);

        /** Get user preference of limit */
        fileSize = settingsStore.getPhoneSpaceLimit("0");
        float phoneSpaceLimit = fileSize;

        float sdcardLimit = 0f;
        float extLimit = 0f;
        // If the first parse fails, both limits stay 0; if only the second fails, only the
        // external limit does. A limit of 0 disables that check.
        try {
            sdcardLimit = decimalFormat.parse(settingsStore.getString("key_sdcard_space_limit_et_val", "0")).floatValue();
            extLimit = decimalFormat.parse(settingsStore.getString("key_ext_sdcard_space_limit_et_val", "0")).floatValue();
        } catch (ParseException e) {
            Logger.logError(context, e.toString(), null);
        }
        boolean spaceWarning = settingsStore.getBoolean("key_space_warning", true);
        boolean isLow = false;
        boolean dataLow = false;
        boolean icSDLow = false;
        boolean sdLow = false;
        Intent nIntent = new Intent(context, FragmentMain.class);
        String message = "";
        // E.g. a 200 MB limit with 150 MB free sets dataLow; with key_space_warning off, no check
        // fires and the notification is cleared.
        if (spaceWarning && phoneSpaceLimit > 0f && dataSize < phoneSpaceLimit) {
            dataLow = true;
            message = context.getString(R.string.warn_msg_data_space,
                    phoneSpaceLimit + "MB");
        }

        if (spaceWarning && sdcardLimit > 0f && sdcardSize < sdcardLimit) {
            sdLow = true;
            // Messages are joined with a full-width comma, in data, internal, external order.
            message += (message.length() > 0 ? "，" : "") + context.getString(R.string.warn_msg_sdcard_space,
                    sdcardLimit + "MB");
        }
        if (spaceWarning && extLimit > 0f && extSize < extLimit) {
            icSDLow = true;
            message += (message.length() > 0 ? "，" : "") + context.getString(R.string.warn_msg_sddi_space,
                    extLimit + "MB");
        }
        isLow = spaceWarning && (dataLow || sdLow || icSDLow);
        // A fixed id lets a later call replace or cancel the same notification.
        int notificationID = 100;
        String notificationTitle = context.getString(R.string.space_warning_title);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (isLow) {
            // Clears all of this app's notifications before posting the new one.
            notificationManager.cancelAll();
            Notification notification = new Notification(R.drawable.logo_short, notificationTitle, System.currentTimeMillis());
            // Auto-cancel removes the notification once it is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Tapping opens FragmentMain in a new task; FLAG_UPDATE_CURRENT reuses and updates any
            // matching pending intent.
            PendingIntent pintent = PendingIntent.getActivity(context, 0, nIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(context, notificationTitle,
                    message, pintent);
            notificationManager.notify(notificationID, notification);
        } else {
            notificationManager.cancel(notificationID);
        }
    }

    /**
     * Returns false and shows a nothing-selected toast when itemCount is zero or negative.
     */
    public static boolean checkCountPositive(Context context, int itemCount) {
        boolean result = true;
        if (itemCount <= 0) {
            AppHelper.showShortToast(context, context.getString(R.string.info_no_item_selected));
            result = false;
        }
        return result;
    }

    /**
     * Scans the trash folder and deletes the first file whose package name and version code match
     * appEntry, returning true; it returns false when the folder is missing, appEntry is null,
     * nothing matches or every matching delete fails.
     */
    public static boolean deleteBackupOf(Context context, AppEntry appEntry) {
        File folder = new File(UninstallUtils.getTrashPath(""));
        AppEntry entry;
        if (folder.isDirectory()) {
            File files[] = folder.listFiles();
            for (File f2 : files) {
                entry = loadBackupInfo(context, f2);
                if (appEntry != null && appEntry.packageName.equals(entry.packageName)
                        && appEntry.getVersionCode() == entry.getVersionCode()) {
                    // A file whose delete fails is passed over and the scan goes on.
                    if (f2.delete()) {
                        Logger.logDebug(context, "备份文件:" + f2.getPath() + "已经删除");
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * True when the segment before the last dot is "system" in any case, e.g. Foo.System.apk; a
     * name with one dot or none gives false.
     */
    public static boolean isTrashSystemApk(File file) {
        String fileName = file.getName();
        String names[] = fileName.split("\\.");
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase("system") && i == names.length - 2) {
                Logger.logDebug("root", "isTrashSystemApk" + file);
                return true;
            }

        }
        return false;
    }

    /**
     * Returns whether a network connection exists; when there is none it also shows a dialog,
     * without waiting for it.
     */
    public static boolean hasUninstallPermission(Context appContext) {
        boolean connected = HttpTools.isNetworkConnected(appContext);

        if (!connected) {
            String title = appContext.getString(R.string.confirm_title);
            String message = appContext.getString(R.string.confirm_no_data_connection);
            Intent intent = new Intent();
            // The second launcher package is looked up only when the first is not found at all; if
            // the first is found but does not resolve, no action is set.
            ResolveInfo surfingResolve = AppHelper.findLauncherActivity(appContext, "net.ixtano.hisurfing");
            boolean actionSurfing = false;
            if (surfingResolve != null) {
                intent.setClassName("net.ixtano.hisurfing", surfingResolve.activityInfo.name);
                if (AppHelper.isIntentResolvable(appContext, intent)) {
                    actionSurfing = true;
                }
            } else {
                ResolveInfo apnResolve = AppHelper.findLauncherActivity(appContext, "net.ixtano.hiapn.cn");
                if (apnResolve != null) {
                    intent.setClassName("net.ixtano.hiapn.cn", apnResolve.activityInfo.name);
                    if (AppHelper.isIntentResolvable(appContext, intent)) {
                        actionSurfing = true;
                    }
                }
            }
            // The listener starts the chosen intent; actionSurfing, true only when an intent
            // resolved, is passed to the dialog builder with the listener and the action label.
            OnClickListener listener = new StartActivityListener(appContext, intent);
            AppHelper.createDialogBuilder(appContext, title, message, actionSurfing, listener, appContext.getString(R.string.action_surfer), false, null, "", true, null, appContext.getString(android.R.string.ok)).create().show();
        }
        return connected;
    }

}
