package net.ixtano.uninstaller.ui;

import android.view.View;

import java.text.MessageFormat;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.dao.AppEntry;

final class ShareClickListener implements View.OnClickListener
{
    final FragmentAppList list;
    private final AppEntry appInfo;
    
    ShareClickListener(final FragmentAppList list, final AppEntry appInfo) {
        this.list = list;
        this.appInfo = appInfo;
    }
    
    @Override
    public final void onClick(final View view) {
        AppHelper.shareContent(this.list.getActivity(), this.list.getString(R.string.app_name), MessageFormat.format(this.list.getString(R.string.share_message), this.list.getString(R.string.app_name), this.appInfo.getAppName()), this.list.getString(R.string.int_action_c), this.appInfo.apkFile);
    }
}
