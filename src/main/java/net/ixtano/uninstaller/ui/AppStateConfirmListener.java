package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

import net.ixtano.uninstaller.dao.AppEntry;

final class AppStateConfirmListener implements DialogInterface.OnClickListener
{
    final AppStateClickListener clickListener;
    private final boolean enable;
    private final AppEntry appInfo;
    
    AppStateConfirmListener(final AppStateClickListener clickListener, final boolean enable, final AppEntry appInfo) {
        this.clickListener = clickListener;
        this.enable = enable;
        this.appInfo = appInfo;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.clickListener.list.switchAppState(this.enable, this.appInfo.packageName);
    }
}
