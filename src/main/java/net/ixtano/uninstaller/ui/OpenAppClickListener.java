package net.ixtano.uninstaller.ui;

import android.view.View;

import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.dao.AppEntry;

final class OpenAppClickListener implements View.OnClickListener
{
    final FragmentAppList list;
    private final AppEntry appInfo;
    
    OpenAppClickListener(final FragmentAppList list, final AppEntry appInfo) {
        this.list = list;
        this.appInfo = appInfo;
    }
    
    @Override
    public final void onClick(final View view) {
        AppHelper.launchApp(this.list.getActivity(), this.appInfo.packageName);
    }
}
