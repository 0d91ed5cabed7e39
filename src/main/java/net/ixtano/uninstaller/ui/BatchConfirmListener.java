/*
 * On confirmation, starts a BackupInstallTask for the fragment with the chosen user apps and
 * system apps.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

import java.util.List;

import net.ixtano.uninstaller.logic.BackupInstallTask;

final class BatchConfirmListener implements DialogInterface.OnClickListener
{
    final FragmentAppList fragment;
    private final List userApps;
    private final List sysApps;
    
    BatchConfirmListener(final FragmentAppList fragment, final List userApps, final List sysApps) {
        this.fragment = fragment;
        this.userApps = userApps;
        this.sysApps = sysApps;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // Both lists go in as execute parameters, user apps first and system apps second. The
        // dialog button index is ignored.
        new BackupInstallTask(this.fragment).execute(this.userApps, this.sysApps);
    }
}
