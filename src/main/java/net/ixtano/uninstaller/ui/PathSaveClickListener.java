package net.ixtano.uninstaller.ui;

import android.app.AlertDialog;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import net.ixtano.uninstaller.logic.UninstallUtils;

/**
 * Path Spinner Save Listener
 */
final class PathSaveClickListener implements View.OnClickListener {
	final PrefActivity activity;
	private final EditText input;
	private final String key;
	private final Spinner spinner;
	private final String prefKey;
	private final Preference preference;
	private final AlertDialog dialog;

	PathSaveClickListener(PrefActivity activity, EditText input, String key, Spinner spinner, String prefKey, Preference preference, AlertDialog dialog) {
		this.activity = activity;
		this.input = input;
		this.key = key;
		this.spinner = spinner;
		this.prefKey = prefKey;
		this.preference = preference;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String path = this.input.getText().toString();
		try {
			Float.parseFloat(path);
		} catch (NumberFormatException e) {
			return;
		}
		this.activity.settingsDao.putString(this.key, path);

		int index = this.spinner.getSelectedItemPosition();
		this.activity.settingsDao.putInt(this.prefKey, index);

		this.activity.setSpaceSummary(this.preference, path);
		this.dialog.dismiss();

		UninstallUtils.notifySpaceWarning(this.activity);
	}
}
