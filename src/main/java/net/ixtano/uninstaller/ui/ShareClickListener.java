/*
 * Shares one app through AppHelper, building the message from the share_message pattern and
 * attaching the entry's APK file.
 */
package net.ixtano.uninstaller.ui;

import android.view.View;

import java.text.MessageFormat;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.dao.AppEntry;

final class ShareClickListener implements View.OnClickListener
{
    final FragmentAppList fragment;
    private final AppEntry entry;
    
    ShareClickListener(final FragmentAppList fragment, final AppEntry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }
    
    @Override
    public final void onClick(final View view) {
        // In the pattern, {0} is this app's name and {1} the chosen app's name, following the
        // argument order.
        AppHelper.shareContent(this.fragment.getActivity(), this.fragment.getString(R.string.app_name), MessageFormat.format(this.fragment.getString(R.string.share_message), this.fragment.getString(R.string.app_name), this.entry.getAppName()), this.fragment.getString(R.string.int_action_c), this.entry.apkFile);
    }
}
