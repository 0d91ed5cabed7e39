/*
 * Opens the space-limit dialog for the EXT_SDCARD location, with the size given at construction,
 * when the preference is clicked. Returning false leaves the click unconsumed so default handling
 * continues.
 */
package net.ixtano.uninstaller.ui;

import android.preference.Preference;

import net.ixtano.uninstaller.agent.StorageLocation;

/**
 * ExtSdcard Space OnClickListener
 */
final class ExtSdcardStorageClickListener implements Preference.OnPreferenceClickListener {
	final PrefActivity activity;
	private final long size;

	ExtSdcardStorageClickListener(PrefActivity activity, long size) {
		this.activity = activity;
		this.size = size;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		PrefActivity.showLimitDialog(activity, preference, StorageLocation.EXT_SDCARD, size);
		return false;
	}
}
