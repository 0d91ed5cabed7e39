/*
 * Whenever the release tips dialog is dismissed, saves the checkbox state under
 * key_notshow_release_tips. The setting follows the box on every dismissal, checked or not.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

import net.ixtano.uninstaller.dao.SettingsStore;

/**
 * ReleaseTips OnDismissListener
 */
final class ReleaseTipsDismissListener implements DialogInterface.OnDismissListener {
	final FragmentMain main;
	private final SettingsStore settings;
	private final CheckBox box;

	ReleaseTipsDismissListener(FragmentMain main, SettingsStore settings, CheckBox box) {
		this.main = main;
		this.settings = settings;
		this.box = box;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.settings.putBoolean("key_notshow_release_tips", this.box.isChecked());
	}
}
