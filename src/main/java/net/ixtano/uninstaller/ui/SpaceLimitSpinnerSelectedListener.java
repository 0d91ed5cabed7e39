/*
 * Keeps the space-limit input in step with the spinner. The last entry enables free typing; any
 * other entry disables the field, hides the keyboard and fills in a value computed from the
 * position and size.
 */
package net.ixtano.uninstaller.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import net.ixtano.uninstaller.agent.AppHelper;

/**
 * Space Limit Spinner Selected Listener
 */
final class SpaceLimitSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
	final PrefActivity activity;
	private final Spinner spinner;
	private final EditText input;
	private final long size;

	SpaceLimitSpinnerSelectedListener(PrefActivity activity, Spinner spinner, EditText input, long size) {
		this.activity = activity;
		this.spinner = spinner;
		this.input = input;
		this.size = size;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// With a four-entry spinner, position 3 enables the field, while positions 0 to 2 fill it
		// through formatSpaceMb.
		if (position == spinner.getCount() - 1) {
			input.setEnabled(true);
		} else {
			input.setEnabled(false);
			AppHelper.hideKeyboard(activity, input.getWindowToken());

			String limit = activity.formatSpaceMb(position, this.size);
			input.setText(limit);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// do nothing
	}
}
