package net.ixtano.uninstaller.ui;

import android.view.View;

import java.text.MessageFormat;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.SettingsStore;

final class AppStateClickListener implements View.OnClickListener
{
    final FragmentAppList list;
    private final boolean enable;
    private final SettingsStore settingsStore;
    private final AppEntry appInfo;
    
    AppStateClickListener(final FragmentAppList list, final boolean enable, final SettingsStore settingsStore, final AppEntry appInfo) {
        this.list = list;
        this.enable = enable;
        this.settingsStore = settingsStore;
        this.appInfo = appInfo;
    }
    
    @Override
    public final void onClick(final View view) {
        if (!this.enable && !this.settingsStore.getBoolean("key_notshow_set_appstate_tips", false)) {
            AppHelper.showCheckBoxDialog(this.list.getActivity(), this.list.getString(R.string.app_name), MessageFormat.format(this.list.getString(R.string.message_set_state_off), this.appInfo.getAppName()), this.list.getString(R.string.menu_set_off), "key_notshow_set_appstate_tips", false, new AppStateConfirmListener(this, this.enable, this.appInfo));
            return;
        }
        this.list.switchAppState(this.enable, this.appInfo.packageName);
    }
}
