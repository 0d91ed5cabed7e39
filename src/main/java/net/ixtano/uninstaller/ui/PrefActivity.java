/*
 * Settings screen that loads the general preferences and shows a space limit summary for phone
 * storage and for each mounted SD card. Each summary uses the stored limit, or the current free
 * space if none is stored. Unmounted cards lose their limit entry. Clicking an entry leads to
 * showLimitDialog, which fills the dialog from values stored per storage location and wires its
 * spinner and buttons to save or dismiss.
 */
package net.ixtano.uninstaller.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Locale;

import net.ixtano.common.util.Logger;
import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.FileUtils;
import net.ixtano.uninstaller.agent.StorageInfo;
import net.ixtano.uninstaller.agent.StorageLocation;
import net.ixtano.uninstaller.dao.SettingsStore;

public class PrefActivity extends PreferenceActivity {
	private EditTextPreference aboutPref;
	/**
	 * Package-private so the listeners and showLimitDialog can read stored limits through it.
	 */
	SettingsStore settingsDao;
	private EditTextPreference sdcardSpaceLimitPref;
	private EditTextPreference phoneSpaceLimitPref;
	private EditTextPreference extSdcardSpaceLimitPref;
	private PreferenceCategory systemCategory;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_general);
		// Created here because every stored value read below goes through it.
		settingsDao = new SettingsStore(this);
		
		systemCategory = (PreferenceCategory) getPreferenceScreen()
				.findPreference("key_pref_category_system");
		aboutPref = (EditTextPreference) getPreferenceScreen()
				.findPreference("pref_about");
		if (aboutPref != null) {
			aboutPref.setOnPreferenceClickListener(new AboutPreferenceClickListener(this));
		}
		phoneSpaceLimitPref = (EditTextPreference) getPreferenceScreen()
				.findPreference("key_phone_space_limit");
		sdcardSpaceLimitPref = (EditTextPreference) getPreferenceScreen()
				.findPreference("key_sdcard_space_limit");
		StorageInfo storage = FileUtils.getStorageInfo(StorageLocation.SDCARD);
		// SD entries are set up only when the card is mounted. Otherwise they are removed from the
		// system category, so no limit can be set for it.
		if (storage.mounted) {
			if (sdcardSpaceLimitPref != null) {
				long availableBytes = storage.availableBytes;
				// The free space is the default when no limit has been stored yet.
				String availableStr = formatSpaceMb(5, availableBytes);
				String limit = settingsDao.getString("key_sdcard_space_limit_et_val", availableStr);
				setSpaceSummary(sdcardSpaceLimitPref, limit);
				sdcardSpaceLimitPref.setOnPreferenceClickListener(
						new SdcardStorageClickListener(this, availableBytes));
			}
		} else {
			systemCategory.removePreference(sdcardSpaceLimitPref);
		}
		
		if (phoneSpaceLimitPref != null) {
			long availableBytes = FileUtils.getStorageInfo(StorageLocation.DATA).availableBytes;
			String availableStr = formatSpaceMb(5, availableBytes);
			// Phone storage uses a dedicated getter; concatenating with an empty string turns its
			// result into the string the summary needs.
			String limit = settingsDao.getPhoneSpaceLimit(availableStr) + "";
			setSpaceSummary(phoneSpaceLimitPref, limit);
			phoneSpaceLimitPref.setOnPreferenceClickListener(
					new DataStorageClickListener(this, availableBytes));
		}
		
		extSdcardSpaceLimitPref = (EditTextPreference) getPreferenceScreen()
				.findPreference("key_ext_sdcard_space_limit");
		storage = FileUtils.getStorageInfo(StorageLocation.EXT_SDCARD);
		if (storage.mounted) {
			if (extSdcardSpaceLimitPref != null) {
				long availableBytes = storage.availableBytes;
				String availableStr = formatSpaceMb(5, availableBytes);
				String limit = settingsDao.getString("key_ext_sdcard_space_limit_et_val", availableStr);
				setSpaceSummary(extSdcardSpaceLimitPref, limit);
				extSdcardSpaceLimitPref.setOnPreferenceClickListener(
						new ExtSdcardStorageClickListener(this, availableBytes));
			}
		} else {
			systemCategory.removePreference(extSdcardSpaceLimitPref);
		}
		
		DecimalFormat df = new DecimalFormat();
		try {
			Number val = df.parse("1336.83");
			Logger.logDebug(this, "Float.parseFloat(val);" + val);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Converts a byte count to megabytes, scaled by the numeric entry at decimalIndex of a string
	 * array. The result is bytes times that entry over 1048576, to two decimals: 5242880 bytes
	 * with an entry of 1 gives "5.00". A non-numeric entry throws NumberFormatException.
	 */
	String formatSpaceMb(int decimalIndex, long availableBytes) {
		String[] divisors = getResources().getStringArray(R.array.file_size_formatter_array);
		float divisor = Float.parseFloat(divisors[decimalIndex]);
		double lengthFormat = (availableBytes * divisor)/(1024 * 1024);
		// Locale.US keeps the dot as the decimal separator, so Float.parseFloat in setSpaceSummary
		// can read the string back.
		return String.format(Locale.US, "%.2f", lengthFormat);
	}
	
	void setSpaceSummary(Preference p, String validSize) {
		String summaryStr = getString(R.string.DiskUsage_AvailableSpace) + validSize + "MB";
		// A limit of zero replaces the MB text with the first entry of a string array. A
		// non-numeric value throws NumberFormatException here.
		if (Float.parseFloat(validSize) == 0f) {
			summaryStr = getResources().getStringArray(R.array.string_dont_clean_build_in_cache)[0];
		}
		p.setSummary(summaryStr);
	}
	
	// Fills the space limit dialog of the given storage with the stored values and wires its buttons
	static void showLimitDialog(PrefActivity activity, Preference preference, StorageLocation location,
			long availableBytes) {
		// Each storage location picks its own pair of keys, so the three dialogs store their
		// values separately.
		String valueKey = "";
		String spinnerKey = "";
		if (location == StorageLocation.DATA) {
			valueKey = "key_phone_space_limit_et_val";
			spinnerKey = "key_phone_space_limit_spinner_pos";
		}
		if (location == StorageLocation.SDCARD) {
			valueKey = "key_sdcard_space_limit_et_val";
			spinnerKey = "key_sdcard_space_limit_spinner_pos";
		}
		if (location == StorageLocation.EXT_SDCARD) {
			valueKey = "key_ext_sdcard_space_limit_et_val";
			spinnerKey = "key_ext_sdcard_space_limit_spinner_pos";
		}
		// Assumes the preference is a DialogPreference whose dialog already exists, since its
		// views and buttons are read straight away.
		AlertDialog dialog = (AlertDialog) ((DialogPreference) preference).getDialog();
		LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.ll_space_limit_dialog);
		EditText input = (EditText) layout.findViewById(R.id.et_space_limit);
		if (input != null) {
			// Shows "0" when nothing has been stored for this location.
			input.setText(activity.settingsDao.getString(valueKey, "0"));
			AppHelper.hideKeyboard(activity, input.getWindowToken());
		}
		Spinner spinner = (Spinner) layout.findViewById(R.id.sp_space_limit_precent);
		if (spinner != null) {
			// The listener is attached before the saved position is restored, so the restored
			// choice also reaches it.
			spinner.setOnItemSelectedListener(new SpaceLimitSpinnerSelectedListener(activity, spinner, input, availableBytes));
			spinner.setSelection(activity.settingsDao.getInt(spinnerKey));
		}
		// Replacing the button's listener means a press no longer closes the dialog by itself; the
		// save listener is handed the dialog so it can do that.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new SpaceLimitSaveClickListener(activity, input, valueKey, spinner, spinnerKey, preference, dialog));
		// The cancel button likewise gets the dialog so it can dismiss it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new DismissDialogClickListener(activity, dialog));
	}
}
