/*
 * Backs the app list: it holds AppEntry rows, marks them checked by mode, merges per-package
 * statistics and draws each row with install state, age, size, advice and storage location.
 * updateData keeps the source list in items and passes into the adapter through setData either all
 * of it or only the entries that are pending removal or installed. The checked flag on each
 * AppEntry is the shared selection state. filterByMode and the row check boxes write it, and
 * getCheckedItems, getTotalSize and buildHighlightText read it.
 */
package net.ixtano.uninstaller.dao;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ixtano.common.util.Logger;
import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.FileSizeFormatter;
import net.ixtano.uninstaller.agent.UninstallAppInfo;
import net.ixtano.uninstaller.ui.AppCategory;

public final class AppListAdapter extends ArrayAdapter<AppEntry> implements
        CompoundButton.OnCheckedChangeListener {

    /**
     * Source list kept apart from the adapter's contents, so a mode switch can rebuild the shown
     * rows from it.
     */
    private List<AppEntry> items = null;
    private final LayoutInflater inflater;
    private int layoutResId;
    private Context context;
    /**
     * View visibility constant applied to every row's check box in getView.
     */
    private int checkboxVisibility;
    private SettingsStore settings;
    /**
     * Only stored by setMode and returned by getMode. filterByMode takes its own mode argument and
     * ignores this field.
     */
    private int mode;

    public AppListAdapter(Context context, int textViewResourceId) {
        // The layout given to super is not used for rows, because getView inflates layoutResId
        // itself.
        super(context, android.R.layout.simple_list_item_2);
        this.context = context;
        this.layoutResId = textViewResourceId;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        settings = new SettingsStore(context.getApplicationContext());
    }

    /**
     * Works only on a row built by getView, whose check box tag holds that row's AppEntry.
     */
    public static AppEntry getEntryTag(View convertView) {
        CheckBox check = (CheckBox) convertView
                .findViewById(android.R.id.checkbox);
        return (AppEntry) check.getTag();
    }

    public final ArrayList<AppEntry> getCheckedItems() {
        ArrayList<AppEntry> arrayList = new ArrayList<AppEntry>();
        for (int i = 0; i < getCount(); i++) {
            AppEntry app = getItem(i);
            if (app.checked) {
                arrayList.add(app);
            }
        }
        return arrayList;

    }

    /**
     * Marks rows checked by rule and returns the checked ones. Mode 1 checks older duplicates,
     * mode 2 checks only the newest copy of each package, mode 3 checks installed packages, mode 5
     * clears all and mode 6 checks all. Any other mode leaves the flags as they are.
     */
    public final List filterByMode(int mode) {
        HashMap newestApps = new HashMap();
        // 以下代码，通过hash表的方式合并已安装的重复包，只保留最高版本的apk或者时间戳最新的
        for (AppEntry appEntry : getAllItems()) {
            AppEntry tmp = (AppEntry) newestApps.get(appEntry.packageName);
            if (tmp != null) {
                // A higher version code wins, and an equal version code is settled by the later
                // modification time. For example, entries of one package with versions 3 and 5
                // keep 5, and two copies of version 5 keep the more recently modified one.
                if (tmp.getVersionCode() < appEntry.getVersionCode()) {
                    newestApps.put(appEntry.packageName, appEntry);
                }
                if ((tmp.getVersionCode() == appEntry.getVersionCode())
                        && (tmp.getLastModified() < appEntry.getLastModified())) {
                    newestApps.put(appEntry.packageName, appEntry);
                }
            } else {
                newestApps.put(appEntry.packageName, appEntry);
            }
        }

        for (AppEntry appEntry : getAllItems()) {
            switch (mode) {
            case 1:
                // Every entry's package went into the map in the first pass, so this lookup finds
                // a value for all of the adapter's entries.
                if (newestApps.get(appEntry.packageName) != null) {
                    AppEntry tmp = (AppEntry) newestApps
                            .get(appEntry.packageName);
                    // Checked when this entry is not the kept copy. In the 3-and-5 example,
                    // version 3 is checked and version 5 is not.
                    appEntry.checked = (tmp.getVersionCode() != appEntry
                            .getVersionCode())
                            || (tmp.getLastModified() != appEntry
                                    .getLastModified());
                }
                break;
            case 2:
                if (newestApps.get(appEntry.packageName) != null) {
                    AppEntry tmp = (AppEntry) newestApps
                            .get(appEntry.packageName);
                    appEntry.checked = (tmp.getVersionCode() == appEntry
                            .getVersionCode())
                            && (tmp.getLastModified() == appEntry
                                    .getLastModified());
                }
                break;
            case 3:
                appEntry.checked = AppHelper.isPackageInstalled(context,
                        appEntry.packageName);
                break;
            case 5:
                appEntry.checked = false;
                break;
            case 6:
                appEntry.checked = true;
                break;
            default:
                break;
            }
        }
        return getCheckedItems();
    }

    public final void setData(List<AppEntry> data) {
        clear();
        Logger.logDebug(this, "--------setData---------");
        if (data != null) {
            for (AppEntry appEntry : data) {
                add(appEntry);
            }
        }
    }

    /**
     * On the first call the data is copied. After that, items is replaced by the data list itself
     * only when the data holds something items lacks or is empty, so a subset of the current list
     * leaves items unchanged.
     */
    public final void updateData(List<AppEntry> data, boolean noLimit) {
        List<AppEntry> limitedItems = new ArrayList<AppEntry>();

        if (items == null) {
            items = new ArrayList<AppEntry>(data);
        } else {
            if (!items.containsAll(data) || data.isEmpty()) {
                items = data;
            }
        }

        if (noLimit) {
            Logger.logDebug(this, "无限制" + items.size());
            this.setData(items);
            return;
        }
        // 只保留待移除或已安装的项目
        for (AppEntry e : items) {
            // The condition reduces to "pending removal or installed", so entries that are neither
            // are hidden in limited mode.
            if (e.pendingRemoval || !e.pendingRemoval
                    && e.isInstalled(context)) {
                limitedItems.add(e);
            }
        }
        Logger.logDebug(this, "限制 : " + limitedItems.size());
        this.setData(limitedItems);
    }

    public final int getMode() {
        return mode;
    }

    /**
     * 切换显示模式：noLimit 为真时显示全部应用；清除搜索过滤，显示新的列表
     */
    public final void setMode(int mode, boolean noLimit) {
        this.mode = mode;
        // items is passed in as its own data, so updateData keeps the list unless it is empty and
        // only rebuilds the shown rows.
        updateData(items, noLimit);
        getFilter().filter(null);
    }

    /**
     * For each row, the first statistics record with the same package name sets its suggestion,
     * scale and safe user count. Rows with no match keep their old values.
     */
    public final void applyAppStats(UninstallAppInfo[] appStats) {
        for (int index = 0; index < getCount(); index++) {
            AppEntry appEntry = getItem(index);
            for (UninstallAppInfo appInfo : appStats) {
                if (appInfo.pkgName.equals(appEntry.packageName)) {
                    appEntry.suggestion = appInfo.suggestion;
                    appEntry.uninScale = appInfo.uninScale;
                    appEntry.safeUserCount = appInfo.safeUserCount;
                    break;
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Lists under a heading every checked entry whose suggestion is 4, each name wrapped in
     * asterisks. Returns an empty string when there is none, so callers can skip the message.
     */
    public final String buildHighlightText() {
        boolean toInstall = false;
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.toast_to_install) + "\n");
        for (int i = 0; i < getCheckedItems().size(); i++) {
            AppEntry appEntry = getCheckedItems().get(i);
            if (appEntry != null
                    && appEntry.suggestion == 4) {
                toInstall = true;
                sb.append("*");
                sb.append(appEntry.getAppName());
                sb.append("*");
                sb.append("\n");
            }

        }
        if (toInstall) {
            return sb.toString();
        } else {
            return "";
        }
    }

    public final void setCheckboxVisibility(int visibility) {
        this.checkboxVisibility = visibility;
        notifyDataSetChanged();
    }

    /**
     * Sums the file size of the checked entries, which is the amount a removal of the current
     * selection covers.
     */
    public final long getTotalSize() {

        long totalSize = 0;
        for (AppEntry appEntry : getCheckedItems()) {
            if (appEntry != null) {
                totalSize += appEntry.getFileSize();
            }
        }
        return totalSize;
    }

    /**
     * Copies the adapter's current rows into a new list, so callers can change it without touching
     * the adapter.
     */
    public final List<AppEntry> getAllItems() {
        List<AppEntry> rst = new ArrayList<AppEntry>();
        for (int i = 0; i < getCount(); i++) {
            rst.add(getItem(i));
        }
        return rst;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        AppViewHolder holder;

        if (convertView != null) {
            holder = (AppViewHolder) convertView.getTag();
        } else {
            holder = new AppViewHolder(this);

            convertView = inflater.inflate(layoutResId, parent, false);

            holder.titleView = (TextView) convertView
                    .findViewById(R.id.home_title);
            holder.iconView = (ImageView) convertView
                    .findViewById(android.R.id.icon);
            holder.badgeView = (ImageView) convertView
                    .findViewById(android.R.id.icon1);
            holder.countView = (TextView) convertView.findViewById(R.id.inst_mv);
            holder.typeView = (TextView) convertView
                    .findViewById(R.id.home_check);
            holder.infoView = (TextView) convertView
                    .findViewById(R.id.home_info);
            holder.sizeView = (TextView) convertView
                    .findViewById(R.id.home_size);

            holder.pathView = (TextView) convertView.findViewById(R.id.path);
            holder.trashLabel = (TextView) convertView
                    .findViewById(R.id.trash_label);

            holder.checkBox = (CheckBox) convertView
                    .findViewById(android.R.id.checkbox);
            holder.mountIcon = (ImageView) convertView
                    .findViewById(R.id.mount_flag);
            convertView.setTag(holder);
        }

        AppEntry appEntry = getItem(position);

        StringBuilder textCenter = new StringBuilder();
        // The title turns green for installed packages and stays black for the others.
        textCenter.append(appEntry.getAppName() + " "
                + appEntry.getVersionName());

        holder.titleView.setText(textCenter);
        holder.titleView.setTextColor(appEntry.isInstalled(context) ? context
                .getResources().getColor(R.color.green) : context
                .getResources().getColor(android.R.color.black));

        // 距最后修改时间的间隔，只显示最大的单位
        String dateTime;
        long lastModified = appEntry.getLastModified();
        // A time that is zero or less shows no age. A time in the future gives negative seconds,
        // which fails every branch and also shows nothing.
        if (lastModified > 0L) {
            long seconds = (System.currentTimeMillis() - lastModified) / 1000L;
            long minutes = seconds / 60L;
            long hours = minutes / 60L;
            long days = hours / 24L;
            // Months count as 30 days and years as 12 such months, so 360 days already reads as
            // one year. For example, 90 days gives 3 months, and 45 hours gives 1 day.
            int months = (int) (days / 30L);
            int years = months / 12;
            if (years > 0) {
                dateTime = String.valueOf(years) + context.getString(R.string.str_year_before);
            } else if (months > 0) {
                dateTime = String.valueOf(months) + context.getString(R.string.str_month_before);
            } else if (days >= 1L) {
                dateTime = String.valueOf(days) + context.getString(R.string.str_day_before);
            } else if (hours >= 1L) {
                dateTime = String.valueOf(hours) + context.getString(R.string.str_hour_before);
            } else if (minutes >= 1L) {
                dateTime = String.valueOf(minutes) + context.getString(R.string.str_min_before);
            } else if (seconds >= 1L) {
                dateTime = String.valueOf(seconds) + context.getString(R.string.str_second_before);
            } else {
                dateTime = "";
            }
        } else {
            dateTime = "";
        }

        StringBuilder textBottom = new StringBuilder();
        textBottom
                .append(dateTime
                        + " "
                        + FileSizeFormatter.formatSize(context,
                                appEntry.getFileSize()));

        if (holder.sizeView != null) {
            // This view formats lastUpdated as a size, while the bottom line formats getFileSize.
            holder.sizeView
                    .setText(context.getString(R.string.apksize)
                            + ":"
                            + FileSizeFormatter.formatSize(context,
                                    appEntry.lastUpdated));
        }
        if (holder.infoView != null) {
            holder.infoView.setText(textBottom);
            holder.infoView
                    .setTextColor(appEntry.isInstalled(context) ? context
                            .getResources().getColor(R.color.green) : context
                            .getResources().getColor(R.color.cyan));
        }
        Drawable icon = appEntry.getIcon();

        holder.iconView.setBackgroundDrawable(icon);

        if (appEntry.category == AppCategory.USER
                || appEntry.category == AppCategory.SYSTEM) {
            if (holder.badgeView != null) {
                holder.badgeView.setVisibility(appEntry
                        .isInstalled(context) ? View.VISIBLE : View.GONE);
            }

            boolean isInstalled = appEntry.isInstalled(context);

            // 已安装的应用图标显示为灰度
            icon.mutate();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(isInstalled ? 0 : 1);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            icon.setColorFilter(f);
        }

        // Path, counts and advice are shown for MORETOOLS rows, and for SYSTEM rows once the
        // first_run_cloud preference is true.
        if (appEntry.category == AppCategory.MORETOOLS
                || (settings.getBoolean("first_run_cloud", false) && appEntry.category == AppCategory.SYSTEM)) {
            if (holder.pathView != null) {
                holder.pathView.setVisibility(View.VISIBLE);
                String name = "";
                if (appEntry.apkFile != null) {
                    // A missing APK file shows an empty path instead of a path that no longer
                    // exists.
                    name = appEntry.apkFile.exists() ? appEntry.apkFile
                            .getPath() : "";
                }
                holder.pathView.setText(name);
            }
            if (holder.countView != null) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText(MessageFormat.format(
                        context.getString(R.string.uninstallNumberSize),
                        appEntry.uninScale, appEntry.safeUserCount));
            }

            if (holder.typeView != null) {
                holder.typeView.setVisibility(View.VISIBLE);
                // suggestion indexes this resource array directly, so it has to be within the
                // array's bounds.
                String[] suggestions = context.getResources().getStringArray(
                        R.array.type_entries);
                String suggestion = MessageFormat.format(
                        context.getString(R.string.accessTips),
                        suggestions[appEntry.suggestion]);
                holder.typeView.setText(suggestion);

                // Suggestion values 0 and 3 are grey, 1 and 2 are green and 4 is red-brown. Any
                // other value leaves the colour the reused row view last had.
                switch (appEntry.suggestion) {
                case 0:
                case 3:
                    holder.typeView.setTextColor(context.getResources()
                            .getColor(R.color.dimgray));
                    break;
                case 1:
                case 2:
                    holder.typeView.setTextColor(context.getResources()
                            .getColor(R.color.green));
                    break;
                case 4:
                    holder.typeView.setTextColor(context.getResources()
                            .getColor(R.color.fireBrick));
                    break;
                default:
                    break;
                }
            }

        } else {
            if (holder.countView != null) {
                holder.countView.setVisibility(View.GONE);
            }
            if (holder.typeView != null) {
                holder.typeView.setVisibility(View.GONE);
            }
        }

        if (holder.trashLabel != null && appEntry.category == AppCategory.TRASH) {
            String[] label = context.getResources().getStringArray(
                    R.array.trash_label);
            // A trash entry whose appType equals the SYSTEM ordinal gets the second label, and
            // every other trash entry gets the first.
            String show = appEntry.appType == AppCategory.SYSTEM.ordinal() ? label[1]
                    : label[0];
            holder.trashLabel.setText(show);
        }

        // A USER app whose APK path contains /mnt/asec counts as installed on the SD card and
        // shows the mount icon.
        boolean isSdcardInstalled = appEntry.category == AppCategory.USER
                && (appEntry.apkFile != null ? appEntry.apkFile.getPath()
                        .contains("/mnt/asec") : false);
        int visible = (isSdcardInstalled) ? View.VISIBLE : View.GONE;

        if (holder.mountIcon != null) {
            holder.mountIcon.setVisibility(visible);
            holder.mountIcon.setImageResource(R.drawable.icon_sdcard_app);
        }

        if (holder.checkBox != null) {
            // The tag is set before setChecked. On a reused row this adapter is already the
            // listener, so setChecked fires onCheckedChanged, which must read this row's entry and
            // writes its own value back.
            holder.checkBox.setTag(appEntry);
            holder.checkBox.setChecked(appEntry.checked);
            holder.checkBox.setOnCheckedChangeListener(this);
            holder.checkBox.setVisibility(checkboxVisibility);
        }

        return convertView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        CheckBox checkBox = (CheckBox) buttonView;
        AppEntry app = (AppEntry) checkBox.getTag();
        // Saves the user's toggle in the entry, where getCheckedItems, getTotalSize and
        // buildHighlightText read it.
        app.checked = isChecked;
    }

}
