/*
 * UI-thread follow-up to AppStateRunnable. It closes the fragment's progress dialog, then either
 * refreshes the list adapter so the new state is drawn or, without root, shows an error dialog.
 */
package net.ixtano.uninstaller.ui;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;

final class AppStateUiRunnable implements Runnable
{
    final AppStateRunnable runnable;
    private final boolean rootAvailable;
    
    AppStateUiRunnable(final AppStateRunnable runnable, final boolean rootAvailable) {
        this.runnable = runnable;
        this.rootAvailable = rootAvailable;
    }
    
    @Override
    public final void run() {
        // Dismissed before either branch, so the dialog closes on both paths.
        this.runnable.fragment.progressDialog.dismiss();
        if (this.rootAvailable) {
            this.runnable.fragment.adapter.notifyDataSetChanged();
            return;
        }
        AppHelper.showErrorDialog(this.runnable.fragment.getActivity(), this.runnable.fragment.getString(R.string.title_not_root));
    }
}
