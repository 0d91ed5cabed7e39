/*
 * Opens the space-limit dialog for the SDCARD location, with the size given at construction, when
 * the preference is clicked. Returning false leaves the click unconsumed.
 */
package net.ixtano.uninstaller.ui;

import android.preference.Preference;

import net.ixtano.uninstaller.agent.StorageLocation;

/**
 * Sdcard Space OnClickListener
 */
final class SdcardStorageClickListener implements Preference.OnPreferenceClickListener {
	final PrefActivity activity;
	private final long size;

	SdcardStorageClickListener(PrefActivity activity, long size) {
		this.activity = activity;
		this.size = size;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		PrefActivity.showLimitDialog(activity, preference, StorageLocation.SDCARD, size);
		return false;
	}
}
