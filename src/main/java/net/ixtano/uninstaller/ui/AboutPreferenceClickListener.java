/*
 * Fills in the about dialog of a settings preference when it is clicked. It takes the preference's
 * open dialog, writes a text stamped with the app version into it, and hides the dialog's negative
 * button.
 */
package net.ixtano.uninstaller.ui;

import android.app.AlertDialog;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.uninstaller.R;

/**
 * About OnClickListener
 */
final class AboutPreferenceClickListener implements Preference.OnPreferenceClickListener {

	final PrefActivity activity;

	AboutPreferenceClickListener(PrefActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The cast assumes this listener is attached only to a DialogPreference; any other
		// preference type throws ClassCastException here.
		DialogPreference aboutPreference = (DialogPreference) preference;

		AlertDialog dialog = (AlertDialog) aboutPreference.getDialog();
		LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.layout_cache_about);
		final Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

		TextView aboutText = (TextView) linearLayout.findViewById(R.id.cache_about);
		// The version name from CommonUtil is substituted into the settings_cache_about format
		// string.
		aboutText.setText(activity.getString(R.string.settings_cache_about, CommonUtil.getVersionName(activity)));

		negativeButton.setVisibility(View.GONE);
		// Returning false leaves the click unconsumed, so the preference's default click handling
		// continues.
		return false;
	}
}
