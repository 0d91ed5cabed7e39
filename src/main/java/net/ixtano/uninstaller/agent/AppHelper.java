package net.ixtano.uninstaller.agent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.util.PrefsHelper;
import net.ixtano.common.webview.WebViewActivity;
import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.ui.widget.ActionPopup;

/**
 * This class defines some frequently used methods for this application
 */
public final class AppHelper {
    /**
     * Based to create a dialog, you can specify some buttons to be availalbe
     * @param context The context from which to create the dialog
     * @param title The title of the dialog
     * @param message The message content of the dialog
     * @param enablePositiveButton Whether to enable positive button on the dialog
     * @param positiveListener The listener for positive button click
     * @param positiveText The text for positive button
     * @param enableNeutralButton Whether to enable neutral button on the dialog
     * @param neutralListener The listener for neutral button click
     * @param neutralText The text for neutral button
     * @param enableNegativeButton Whether to enable negative button on the dialog
     * @param negativeListener The listener for negative button click
     * @param negativeText The text for negative button
     * @return An dialog builder
     */
    public static AlertDialog.Builder createDialogBuilder(Context context, String title, String message,
            boolean enablePositiveButton, OnClickListener positiveListener, String positiveText,
            boolean enableNeutralButton, OnClickListener neutralListener, String neutralText,
            boolean enableNegativeButton, OnClickListener negativeListener, String negativeText) {
        // Only the buttons whose enable flag is true are added, so a disabled button's text and
        // listener are ignored. The builder is returned unbuilt, so callers can still customize it
        // before calling create().
        Builder builder = new Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(null); //no need for icon
        
        if (enablePositiveButton) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (enableNeutralButton) {
            builder.setNeutralButton(neutralText, neutralListener);
        }
        if (enableNegativeButton) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        
        return builder;
    }
    /**
     * Based on the view content to create a dialog
     * @param context The context from which to create the dialog
     * @param title The title of the dialog
     * @param view The view content to be inflated into the dialog
     * @param listener The positive button click listener
     * @return An dialog instance
     */
    public static AlertDialog createViewDialog(Context context, String title, View view, OnClickListener listener) {
        Builder builder = new Builder(context);
        builder.setTitle(title);
        builder.setView(view);
        // The null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, listener);
        return builder.create();
    }
    /**
     * Create a dialog for showing information 
     * @param context The context from which to create the dialog
     * @param title The title of the dialog
     * @param message The message content of the dialog
     * @return An dialog instance
     */
    public static Dialog createMessageDialog(Context context, String title, String message) {
        Builder builder = new Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
    /**
     * Create a dialog for confirmation
     * @param context The context from which to create the dialog
     * @param title The title of the dialog
     * @param message The message content of the dialog
     * @param positiveListener The listener for positive button click
     * @param positiveText The text for positive button
     * @param enableCancel Whether to enable cancel button or not on the dialog
     * @return An dialog instance
     */
    public static AlertDialog createConfirmDialog(Context context, String title, final String message,
            final OnClickListener positiveListener, final String positiveText, boolean enableCancel) {
        // The neutral button is always off here, so its empty label is never shown.
        return createDialogBuilder(context, title, message,
                true, positiveListener, positiveText,
                false, null, "" /* won't be used */,
                enableCancel, null, context.getString(android.R.string.cancel)).create();
    }
    /**
     * Creates a dialog with an on-the-fly checkbox
     * @param context The context from which to create the dialog
     * @param title The title of the dialog
     * @param message The message content of the dialog
     * @param checkText The text of the checkbox
     * @param pref The preference key storing the checkbox state
     * @param defValue The default checkbox state
     * @param listener The positive button click listener
     * @return The checkbox for later customization (the checkbox is already added into the dialog)
     */
    public static CheckBox showCheckBoxDialog(Context context, String title, String message,
            String checkText, String pref, boolean defValue, OnClickListener listener) {
        // The checkbox starts with the value stored under pref, or defValue when nothing is stored
        // yet.
        PrefsHelper prefsHelper = new PrefsHelper(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_checkbox, null);
        ((TextView)layout.findViewById(R.id.text_dialog_message)).setText(message);
        CheckBox check = (CheckBox)layout.findViewById(R.id.checkbox);
        check.setText(checkText);
        check.setChecked(prefsHelper.getBoolean(pref, defValue));
        
        // The state is written back only when OK is pressed and a listener was given; Cancel
        // leaves the stored value unchanged.
        Dialog dialog = createViewDialog(context, title, layout,
                new CheckBoxConfirmListener(listener, prefsHelper, pref, check));
        dialog.show();
        // The dialog is already showing when the checkbox is returned.
        return check;
    }
    /**
     * Create an action menu based on the pop-up action menu
     * @param context The context from which to create the action menu
     * @param menu The pop-up action menu
     * @return An action memu instance
     */
    public static ActionMenu createActionMenu(Context context, ActionPopup menu) {
        return new ActionMenu(context, menu);
    }
    /**
     * Show the help content in web browser
     */
    public static void showHelp(Activity activity) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", "file:///android_asset/help.html");
        // The transition is set before startActivity so it applies to this launch.
        CommonUtil.overrideActivityTransition(activity, R.anim.is_out, 0);
        activity.startActivity(intent);
    }
    /**
     * Show an error message dialog with a help button
     * @param activity The activity from which to create the dialog
     * @param message The error message
     */
    public static void showErrorDialog(final Activity activity, String message) {
        // The confirm button opens help rather than confirming; the dialog also gets a Cancel
        // button.
        createConfirmDialog(activity, activity.getString(R.string.lb_fatal_error), message,
                new HelpClickListener(activity),
                activity.getString(R.string.lb_help), true).show();
    }
    /**
     * Hide soft keyboard
     * @param context
     * @param windowToken 
     */
    public static void hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imMgr.hideSoftInputFromWindow(windowToken, 0);
    }
    /**
     * Install an APK
     * @param context
     * @param apkFile
     */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // NEW_TASK lets this start from a non-Activity context, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * Open the application settings to allow user further operation
     * @param context
     * @param pkgName The application package name 
     */
    public static void openAppSettings(Context context, String pkgName) {
        Intent intent = null;
        
        try {
            intent = new Intent();
            int sdkVersion = CommonUtil.getSdkVersion();
            
            // From Gingerbread on, the public app-details settings action is used.
            if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", pkgName, null));
            }
            else {
                // Before Gingerbread, the settings activity is addressed directly, and the extra
                // key holding the package name is "pkg" on Froyo only.
                final String apkName = sdkVersion == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName";
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra(apkName, pkgName);
            }
            
            // The activity is started only if something resolves the intent; otherwise, and on any
            // exception, the call does nothing.
            if (AppHelper.isIntentResolvable(context, intent)) {
                context.startActivity(intent);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Show a confirmation dialog
     * @param context
     * @param title
     * @param message
     * @param listener The {@link OnClickListener} implementation
     * @param confirmLabel The label shown on the confirm button
     */
    public static void showConfirm(Context context, String title, String message, OnClickListener listener, String confirmLabel) {
        Dialog dialog = createConfirmDialog(context, title, message, listener, confirmLabel, true);
        dialog.show();
    }
    /**
     * Share the given content with other applications
     * @param context
     * @param subject
     * @param text
     * @param title
     * @param attachment
     */
    public static void shareContent(Context context, String subject, String text, String title, File attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // "sms_body" duplicates the text for messaging apps that do not read EXTRA_TEXT.
        intent.putExtra("sms_body", text);
        
        if (attachment != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachment));
            // The MIME type comes from the file extension: .gz, then .txt, with anything else sent
            // as a generic binary stream.
            if (attachment.getName().endsWith(".gz"))
                intent.setType("application/x-gzip");
            else if (attachment.getName().endsWith(".txt"))
                intent.setType("text/plain");
            else
                intent.setType("application/octet-stream");
        }
        else {
            intent.setType("text/plain");
        }
        
        context.startActivity(Intent.createChooser(intent, title));
    }
    
    /**
     * Check whether the intent has any handler to handle its action request
     * @param context
     * @param intent
     * @return true if at least one activity can handle the intent
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();  
        // The result is true when at least one activity matches the intent.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);  
        return !activities.isEmpty();
    }
    
    /**
     * Get the package size specified by pkgName
     * @param context
     * @param pkgName The package to query
     * @param observer Hook for receiving callback result when operation ends
     * @return Whether the call is place successfully
     */
    public static boolean getPackageSize(Context context, String pkgName, IPackageStatsObserver observer) {
        boolean ret = true;
        
        if (pkgName != null) {
            final PackageManager pm = context.getPackageManager();
            
            try {
                // getPackageSizeInfo is looked up by reflection, so a missing method or a failed
                // invoke is caught and reported as false.
                Method method = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                method.invoke(pm, pkgName, observer);
            }
            catch (Exception e) {
                e.printStackTrace();
                ret = false;
            }
        } else {
            ret = false;
        }
        
        // true only means the request was placed; the sizes arrive later through the observer
        // callback. A null pkgName returns false without a request.
        return ret;
    }
    
    /**
     * Get the package information specified by pkgName
     * @param context
     * @param pkgName
     * @return The {@link PackageInfo} or <b>null</b> if pkgName isn't found
     */
    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = null;
        
        try {
            // GET_UNINSTALLED_PACKAGES also returns packages that were uninstalled but kept their
            // data, so a non-null result alone does not prove the package is installed.
            pkgInfo = pm.getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
        }
        catch (NameNotFoundException e) {
            //ignore this exception
        }
        
        return pkgInfo;
    }
    /**
     * Check if the package is installed or not
     * @param context
     * @param pkgName
     * @return true if the package is installed, otherwise false
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        boolean isInstalled = false;
        PackageInfo pkgInfo = AppHelper.getPackageInfo(context, pkgName);
        
        if (pkgInfo != null) {
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            
            // A package counts as installed only if its APK at sourceDir exists as a regular file.
            if (appInfo.sourceDir != null) {
                File apkFile = new File(appInfo.sourceDir);
                
                if (apkFile.exists() && apkFile.isFile()) {
                    isInstalled = true;
                }
            }
        }
        
        return isInstalled;
    }
    /**
     * Find the launcher activity of the package specified by the package name pkgName 
     * @param context
     * @param pkgName
     * @return The {@link ResolveInfo} or null if pkgName is blank or the target activity isn't found
     */
    public static ResolveInfo findLauncherActivity(Context context, final String pkgName) {
        if (TextUtils.isEmpty(pkgName))
            return null;
            
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        PackageManager packageManager = context.getPackageManager();  
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        
        // The first launcher activity found for the package is returned; other launcher activities
        // of the same package are not considered.
        for (ResolveInfo activity : activities) {
            if (pkgName.equals(activity.activityInfo.packageName)) {
                return activity;
            }
        }
        
        return null;
    }
    /**
     * Launch the specified package
     * @param context
     * @param pkgName The package to launch
     */
    public static boolean launchApp(final Context context, String pkgName) {
        boolean ret = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        
        try {
            // If no launcher activity is found, info is null; the resulting exception is caught,
            // and the method returns false.
            ResolveInfo info = findLauncherActivity(context, pkgName);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            
            if (AppHelper.isIntentResolvable(context, intent)) {
                context.startActivity(intent);
            }
            
            ret = true;
        }
        catch (Exception e) {
            //ignore this exception
        }
        
        return ret;
    }
    /**
     * Show a short Toast
     * @param context
     * @param text
     */
    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
    /**
     * Show a long Toast
     * @param context
     * @param text
     */
    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Open the application page in market with the given package
     * @param context
     * @param pkgName The package name
     */
    public static void openMarket(Context context, String pkgName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + pkgName);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Check if the application is disabled or not
     * @param context
     * @param pkgName
     * @return true if the application is disabled, otherwise false
     */
    public static boolean isAppDisabled(Context context, String pkgName) {
        boolean isDisabled = false;
        
        try {
            boolean isInstalled = AppHelper.isPackageInstalled(context, pkgName);
            
            if (isInstalled) {
                PackageManager pm = context.getPackageManager();
                // Only COMPONENT_ENABLED_STATE_DISABLED counts; other states, and packages that
                // are not installed, give false.
                isDisabled = pm.getApplicationEnabledSetting(pkgName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return isDisabled;
    }
}
