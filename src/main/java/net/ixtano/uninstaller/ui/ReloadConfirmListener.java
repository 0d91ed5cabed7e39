package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

import java.util.List;

import net.ixtano.uninstaller.logic.DeleteFilesTask;

final class ReloadConfirmListener implements DialogInterface.OnClickListener
{
    final FragmentAppList fragment;
    private final List packages;
    
    ReloadConfirmListener(final FragmentAppList fragment, final List packages) {
        this.fragment = fragment;
        this.packages = packages;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        new DeleteFilesTask(this.fragment.getLoaderManager().getLoader(0), this.packages, this.fragment).execute();
    }
}
