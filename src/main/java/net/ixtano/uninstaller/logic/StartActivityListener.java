/*
 * Click listener that launches a fixed intent from a fixed context and ignores which button was
 * pressed; the caller builds the intent and chooses the button.
 */
package net.ixtano.uninstaller.logic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class StartActivityListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final Intent intent;

    StartActivityListener(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which) {
        context.startActivity(intent);
    }
}
