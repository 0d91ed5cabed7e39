package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

import java.util.List;

import net.ixtano.uninstaller.logic.BackupInstallTask;

final class BatchConfirmListener implements DialogInterface.OnClickListener
{
    final FragmentAppList fragment;
    private final List backupFiles;
    private final List pendingBackups;
    
    BatchConfirmListener(final FragmentAppList fragment, final List backupFiles, final List pendingBackups) {
        this.fragment = fragment;
        this.backupFiles = backupFiles;
        this.pendingBackups = pendingBackups;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        new BackupInstallTask(this.fragment).execute(this.backupFiles, this.pendingBackups);
    }
}
