/*
 * Confirm callback for uninstalling the selected apps. When the move-to-trash box is ticked, it
 * first checks three things: the SD card reports free space, that space covers the adapter's total
 * size, and the trash directory can be made. It stops with a toast at the first failure.
 * Otherwise, or once all checks pass, it starts an UninstallTask with the items, the box state and
 * the deleteApk flag.
 */
package net.ixtano.uninstaller.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import java.text.MessageFormat;
import java.util.ArrayList;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.FileSizeFormatter;
import net.ixtano.uninstaller.agent.FileUtils;
import net.ixtano.uninstaller.agent.StorageLocation;
import net.ixtano.uninstaller.dao.AppListAdapter;
import net.ixtano.uninstaller.logic.UninstallTask;

final class TrashConfirmListener implements DialogInterface.OnClickListener
{
    final FragmentAppList fragment;
    private final CheckBox checkBox;
    private final AppListAdapter adapter;
    private final ArrayList items;
    private final boolean deleteApk;
    
    TrashConfirmListener(final FragmentAppList fragment, final CheckBox checkBox, final AppListAdapter adapter, final ArrayList items, final boolean deleteApk) {
        this.fragment = fragment;
        this.checkBox = checkBox;
        this.adapter = adapter;
        this.items = items;
        this.deleteApk = deleteApk;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        boolean canMove = true;
        // Read at click time, so the box's state when the user confirms decides whether files go
        // to the trash.
        final boolean checked = this.checkBox.isChecked();
        if (checked) {
            final long totalSize = this.adapter.getTotalSize();
            final Context context = fragment.getActivity();
            final long availableBytes = FileUtils.getStorageInfo(StorageLocation.SDCARD).availableBytes;
            // Zero or less free space is treated as a card that isn't ready.
            if (availableBytes <= 0L) {
                AppHelper.showShortToast(context, context.getString(R.string.str_sdcard_notready));
                canMove = false;
            } else if (availableBytes < totalSize) {
                AppHelper.showShortToast(context, MessageFormat.format(context.getString(R.string.str_trash_Insufficient),
                        FileSizeFormatter.formatSize(context, totalSize)));
                canMove = false;
            } else if (!CommonUtil.makeSdcardDir("/IxtaNo_Net/HiUninstaller/trash")) {
                AppHelper.showShortToast(context, context.getString(R.string.cant_create_sdcard_dir));
                canMove = false;
            }
            if (!canMove) {
                return;
            }
        }
        // With the box unticked, none of the checks run and checked is passed as false.
        new UninstallTask(fragment.getActivity(), this.items, checked, this.deleteApk).execute();
    }
}
