/*
 * Click listener tied to one AppEntry, which is fixed when the listener is made; each click passes
 * that entry to the fragment's delete.
 */
package net.ixtano.uninstaller.ui;

import android.view.View;

import net.ixtano.uninstaller.dao.AppEntry;

final class DeleteClickListener implements View.OnClickListener
{
    final FragmentAppList fragment;
    private final AppEntry entry;
    
    DeleteClickListener(final FragmentAppList fragment, final AppEntry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }
    
    @Override
    public final void onClick(final View view) {
        this.fragment.delete(this.entry);
    }
}
