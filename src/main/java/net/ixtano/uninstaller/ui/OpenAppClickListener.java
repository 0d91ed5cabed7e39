/*
 * Launches one app by package name from the fragment's activity when its open control is clicked.
 */
package net.ixtano.uninstaller.ui;

import android.view.View;

import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.dao.AppEntry;

final class OpenAppClickListener implements View.OnClickListener
{
    final FragmentAppList fragment;
    private final AppEntry entry;
    
    OpenAppClickListener(final FragmentAppList fragment, final AppEntry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }
    
    @Override
    public final void onClick(final View view) {
        AppHelper.launchApp(this.fragment.getActivity(), this.entry.packageName);
    }
}
