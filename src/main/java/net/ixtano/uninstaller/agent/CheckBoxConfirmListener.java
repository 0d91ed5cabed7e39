package net.ixtano.uninstaller.agent;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.CheckBox;

import net.ixtano.common.util.PrefsHelper;

/**
 * 
 * This class is a custom {@link OnClickListener} delegate through which make it possible
 * include a checkbox into a dialog.
 *
 */
final class CheckBoxConfirmListener implements OnClickListener {
    private final OnClickListener callback;
    private final PrefsHelper prefs;
    private final String key;
    private final CheckBox checkBox;

    CheckBoxConfirmListener(OnClickListener callback, PrefsHelper prefs, String key, CheckBox checkBox) {
        this.callback = callback;
        this.prefs = prefs;
        this.key = key;
        this.checkBox = checkBox;
    }

    public final void onClick(DialogInterface dialog, int which) {
        //only save the checked value when a callback is set
        if (this.callback != null) {
            this.callback.onClick(dialog, which);
            this.prefs.putBoolean(this.key, this.checkBox.isChecked());
        }
    }
}
