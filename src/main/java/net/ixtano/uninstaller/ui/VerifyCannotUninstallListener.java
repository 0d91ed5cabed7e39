/*
 * On dialog confirmation, starts a VerifyTask over the apps and their system and user lists,
 * passing false as the last flag. The sibling listener differs only by passing true, and which
 * button was pressed is not checked.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import net.ixtano.uninstaller.logic.VerifyTask;

final class VerifyCannotUninstallListener implements DialogInterface.OnClickListener
{
    final FragmentAppList fragment;
    private final ArrayList apps;
    private final List sysApps;
    private final List userApps;
    
    VerifyCannotUninstallListener(final FragmentAppList fragment, final ArrayList apps, final List sysApps, final List userApps) {
        this.fragment = fragment;
        this.apps = apps;
        this.sysApps = sysApps;
        this.userApps = userApps;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        new VerifyTask(this.fragment, this.apps, this.sysApps, this.userApps, false).execute();
    }
}
