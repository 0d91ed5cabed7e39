/*
 * On a dialog click, flips the stored key_mode_switcher flag, applies it to the list adapter while
 * keeping the adapter's current mode, and refreshes the switcher view.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

import net.ixtano.uninstaller.dao.SettingsStore;

final class ModeSwitchListener implements DialogInterface.OnClickListener {

	final FragmentAppList fragment;

	ModeSwitchListener(FragmentAppList fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SettingsStore settings = new SettingsStore(fragment.getActivity());
		boolean playerMode = !settings.getBoolean("key_mode_switcher", false);

		settings.putBoolean("key_mode_switcher", playerMode);
		// The flag is read back from settings rather than taken from playerMode, so the adapter
		// gets the value that was stored.
		fragment.adapter.setMode(fragment.adapter.getMode(), settings.getBoolean("key_mode_switcher", false));

		fragment.updateModeSwitcher(settings);
	}
}
