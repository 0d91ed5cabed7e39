/*
 * Changes an app's enabled state through root and reports the outcome. It checks for root, asks
 * the fragment's RootManager to set the state and shows a toast chosen from the result. It then
 * always hands the dialog and list refresh to AppStateUiRunnable through runOnUiThread.
 */
package net.ixtano.uninstaller.ui;

import android.content.ComponentName;
import android.support.v4.app.FragmentActivity;

import net.ixtano.common.root.RootManager;
import net.ixtano.common.root.SetStateResult;
import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;

final class AppStateRunnable implements Runnable
{
    final FragmentAppList fragment;
    private final boolean enabled;
    private final ComponentName componentName;
    
    AppStateRunnable(final FragmentAppList fragment, final boolean enabled, final ComponentName componentName) {
        this.fragment = fragment;
        this.enabled = enabled;
        this.componentName = componentName;
    }
    
    @Override
    public final void run() {
        // Kept and passed on so the UI step knows whether to refresh the list or show the no-root
        // error.
        final boolean rootAvailable = RootManager.isRootAvailable();
        if (rootAvailable) {
            final SetStateResult packageState = this.fragment.rootManager.setPackageState(this.enabled, this.componentName);
            String message;
            if (packageState.restored) {
                // A restored state appends a second string to the base result message.
                message = this.fragment.getString(R.string.message_set_app_state_result) + this.fragment.getString(R.string.title_yibanyun_restore_app_state);
            }
            else {
                message = this.fragment.getString(R.string.message_set_app_state_result);
            }
            final FragmentActivity activity = this.fragment.getActivity();
            // When enabling, the base message (with any restore note) stays on success and is
            // swapped for an error only on failure. When disabling, it is always replaced, so the
            // restore note appears only after a successful enable.
            if (this.enabled) {
                if (!packageState.result.isSuccess()) {
                    message = this.fragment.getString(R.string.message_set_state_on_error);
                }
            }
            else {
                message = packageState.result.isSuccess() ? this.fragment.getString(R.string.str_disable_success)
                        : this.fragment.getString(R.string.message_set_state_off_error);
            }
            AppHelper.showShortToast(activity, message);
        }
        // Runs whether or not root was found, so the progress dialog is dismissed in both cases.
        this.fragment.getActivity().runOnUiThread(new AppStateUiRunnable(this, rootAvailable));
    }
}
