/*
 * Click listener that dismisses the dialog it was given, and does nothing when that dialog is
 * null.
 */
package net.ixtano.common.push;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

	private Dialog dialog;

	public DismissClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		if (dialog != null)
			dialog.dismiss();
	}
}
