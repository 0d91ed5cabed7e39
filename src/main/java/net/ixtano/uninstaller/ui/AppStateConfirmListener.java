/*
 * Confirm callback for the disable prompt. It reaches the fragment through the click listener that
 * created it and makes the same switchAppState call as the direct path.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

import net.ixtano.uninstaller.dao.AppEntry;

final class AppStateConfirmListener implements DialogInterface.OnClickListener
{
    final AppStateClickListener clickListener;
    private final boolean enable;
    private final AppEntry entry;
    
    AppStateConfirmListener(final AppStateClickListener clickListener, final boolean enable, final AppEntry entry) {
        this.clickListener = clickListener;
        this.enable = enable;
        this.entry = entry;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // The button index n is ignored, so the switch runs from whichever dialog button this
        // listener is attached to.
        this.clickListener.fragment.switchAppState(this.enable, this.entry.packageName);
    }
}
