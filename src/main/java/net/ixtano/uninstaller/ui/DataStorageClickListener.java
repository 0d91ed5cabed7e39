/*
 * Opens the space-limit dialog for the DATA storage location, with the size given at construction,
 * whenever the preference is clicked. Returning false leaves the click unconsumed.
 */
package net.ixtano.uninstaller.ui;

import android.preference.Preference;

import net.ixtano.uninstaller.agent.StorageLocation;

/**
 * DataStorage OnClickListener
 */
final class DataStorageClickListener implements Preference.OnPreferenceClickListener {
	final PrefActivity activity;
	private final long size;

	DataStorageClickListener(PrefActivity activity, long size) {
		this.activity = activity;
		this.size = size;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		PrefActivity.showLimitDialog(activity, preference, StorageLocation.DATA, size);
		return false;
	}
}
