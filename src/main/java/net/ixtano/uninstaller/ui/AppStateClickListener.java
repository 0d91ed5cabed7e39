/*
 * Handles the enable/disable control for one app. Enabling switches the state at once. Disabling
 * first asks for confirmation in a checkbox dialog, unless the user has turned that prompt off.
 * When the prompt is shown, AppStateConfirmListener does the switch on confirm.
 */
package net.ixtano.uninstaller.ui;

import android.view.View;

import java.text.MessageFormat;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.SettingsStore;

final class AppStateClickListener implements View.OnClickListener
{
    final FragmentAppList fragment;
    private final boolean enable;
    private final SettingsStore settingsStore;
    private final AppEntry entry;
    
    AppStateClickListener(final FragmentAppList fragment, final boolean enable, final SettingsStore settingsStore, final AppEntry entry) {
        this.fragment = fragment;
        this.enable = enable;
        this.settingsStore = settingsStore;
        this.entry = entry;
    }
    
    @Override
    public final void onClick(final View view) {
        // The stored flag defaults to false, so the prompt appears until its key is set to true.
        // Enabling never prompts.
        if (!this.enable && !this.settingsStore.getBoolean("key_notshow_set_appstate_tips", false)) {
            AppHelper.showCheckBoxDialog(this.fragment.getActivity(), this.fragment.getString(R.string.app_name), MessageFormat.format(this.fragment.getString(R.string.message_set_state_off), this.entry.getAppName()), this.fragment.getString(R.string.menu_set_off), "key_notshow_set_appstate_tips", false, new AppStateConfirmListener(this, this.enable, this.entry));
            // Returns here so the switch waits for the dialog's confirm button instead of also
            // running now.
            return;
        }
        this.fragment.switchAppState(this.enable, this.entry.packageName);
    }
}
