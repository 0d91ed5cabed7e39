/*
 * Saves the move-to-trash checkbox state under a preference key on every change, so the choice is
 * remembered.
 */
package net.ixtano.uninstaller.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import net.ixtano.common.util.PrefsHelper;

final class MoveToTrashCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final FragmentAppList fragment;
    private final PrefsHelper prefStore;
    private final CheckBox checkBox;
    
    MoveToTrashCheckListener(final FragmentAppList fragment, final PrefsHelper prefStore, final CheckBox checkBox) {
        this.fragment = fragment;
        this.prefStore = prefStore;
        this.checkBox = checkBox;
    }
    
    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        // Reads the captured CheckBox instead of the callback's b argument.
        this.prefStore.putBoolean("key_move_to_trash_checked", this.checkBox.isChecked());
    }
}
