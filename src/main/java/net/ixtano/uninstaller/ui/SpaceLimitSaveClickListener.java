/*
 * Saves the space-limit dialog's input when its button is clicked. The typed limit must parse as a
 * float; the text and the spinner position are then stored under the given keys, the preference
 * summary is updated, the dialog closes and a space warning check runs.
 */
package net.ixtano.uninstaller.ui;

import android.app.AlertDialog;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import net.ixtano.uninstaller.logic.UninstallUtils;

/**
 * Space Limit Save Listener
 */
final class SpaceLimitSaveClickListener implements View.OnClickListener {
	final PrefActivity activity;
	private final EditText input;
	private final String valueKey;
	private final Spinner spinner;
	private final String spinnerKey;
	private final Preference preference;
	private final AlertDialog dialog;

	SpaceLimitSaveClickListener(PrefActivity activity, EditText input, String valueKey, Spinner spinner, String spinnerKey, Preference preference, AlertDialog dialog) {
		this.activity = activity;
		this.input = input;
		this.valueKey = valueKey;
		this.spinner = spinner;
		this.spinnerKey = spinnerKey;
		this.preference = preference;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String limit = this.input.getText().toString();
		try {
			// Parsing only validates the input: the original text, not the parsed number, is
			// saved. Invalid input such as an empty field returns early, leaving the dialog open
			// with nothing stored.
			Float.parseFloat(limit);
		} catch (NumberFormatException e) {
			return;
		}
		this.activity.settingsDao.putString(this.valueKey, limit);

		int index = this.spinner.getSelectedItemPosition();
		this.activity.settingsDao.putInt(this.spinnerKey, index);

		this.activity.setSpaceSummary(this.preference, limit);
		this.dialog.dismiss();

		UninstallUtils.notifySpaceWarning(this.activity);
	}
}
