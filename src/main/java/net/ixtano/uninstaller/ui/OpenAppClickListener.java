package net.ixtano.uninstaller.ui;

import android.content.Context;
import android.view.View;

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
    	net.ixtano.uninstaller.agent.AppHelper.launchApp((Context)this.list.getActivity(), this.appInfo.packageName);
    }
}
