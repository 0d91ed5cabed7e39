/*
 * Opens the bundled help page whenever its dialog button is clicked, using the activity captured
 * at construction; AppHelper.showErrorDialog attaches it as the help button.
 */
package net.ixtano.uninstaller.agent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * The custom {@link OnClickListener} handles a help clicking event
 *
 */
final class HelpClickListener implements OnClickListener {
    private final Activity activity;

    HelpClickListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * The dialog and the index of the pressed button are both ignored.
     */
    public final void onClick(DialogInterface dialog, int which) {
        AppHelper.showHelp(this.activity);
    }
}
