/*
 * On confirmation, runs a DeleteFilesTask over the given entries, handing it the fragment and the
 * fragment's loader with id 0.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

import java.util.List;

import net.ixtano.uninstaller.logic.DeleteFilesTask;

final class DeleteFilesConfirmListener implements DialogInterface.OnClickListener
{
    final FragmentAppList fragment;
    private final List entries;
    
    DeleteFilesConfirmListener(final FragmentAppList fragment, final List entries) {
        this.fragment = fragment;
        this.entries = entries;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // The loader is looked up at click time, so the task gets whatever loader id 0 holds at
        // that moment.
        new DeleteFilesTask(this.fragment.getLoaderManager().getLoader(0), this.entries, this.fragment).execute();
    }
}
