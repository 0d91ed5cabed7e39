/*
 * Wraps a click listener so that the popup is dismissed after the listener runs. A null listener
 * is allowed and makes the click only dismiss the popup.
 */
package net.ixtano.uninstaller.ui;

import android.view.View;

import net.ixtano.uninstaller.ui.widget.ActionPopup;

final class SDCardClickWrapper implements View.OnClickListener {
	final ActivitySDCardCleaner cleaner;

	private final View.OnClickListener listener;
	private final ActionPopup callback;

	SDCardClickWrapper(ActivitySDCardCleaner cleaner, View.OnClickListener listener, ActionPopup callback) {
		this.cleaner = cleaner;
		this.listener = listener;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}

		callback.dismiss();
	}
}
