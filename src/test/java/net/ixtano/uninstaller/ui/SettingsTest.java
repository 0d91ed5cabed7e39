/*
 * Tests the settings screen opened from the main menu: open builds it from the started intent,
 * pref finds a preference by key, and click taps its list row and returns the latest dialog. With
 * the free space given in the class comment, the checks cover the limit summaries and setting a
 * limit from the unit spinner or a typed value. They also cover the space-warning notification
 * with id 100 that follows, a locale with a decimal comma, the warning switch and the about
 * dialog.
 */
package net.ixtano.uninstaller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.SampleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Settings, opened from FragmentMain's menu: free-space limits, the low-space warning and about.
 * The phone has 1953.13 MB free, the SD card 976.56 MB.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private PrefActivity settings;
	private NotificationManager notifications;

	@Before
	public void open() throws Exception {
		SampleDevice.setUp();
		FragmentMain main = (FragmentMain) SampleDevice.start();
		shadowOf(main).clickMenuItem(R.id.menu_item_pref);
		settings = Robolectric.buildActivity(PrefActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		SampleDevice.settle();
		// Taken after open so that the tests can read notification 100.
		notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Preference pref(String key) {
		return settings.getPreferenceScreen().findPreference(key);
	}

	private AlertDialog click(String key) throws Exception {
		ListView list = settings.getListView();
		// The root adapter lists preferences in row order; a match is found by identity with the
		// keyed preference, and its position serves as the child index while getItemId gives the
		// id.
		ListAdapter items = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i) == pref(key)) {
				list.performItemClick(list.getChildAt(i), i, items.getItemId(i));
				SampleDevice.settle();
				// Returns the latest dialog, which may be an earlier one if the click opened none,
				// as with the checkbox preference.
				return ShadowAlertDialog.getLatestAlertDialog();
			}
		}
		throw new AssertionError("no preference " + key);
	}

	@Test
	public void limitsShowTheirValuesForTheMountedStorageOnly() {
		// The defaults are a tenth of the free space: 1953.13 MB gives 195.31 and 976.56 MB gives
		// 97.66.
		assertEquals("剩余空间低于195.31MB", pref("key_phone_space_limit").getSummary().toString());
		assertEquals("剩余空间低于97.66MB", pref("key_sdcard_space_limit").getSummary().toString());
		// No external card is mounted, so its limit preference is absent.
		assertNull(pref("key_ext_sdcard_space_limit"));
		assertTrue(((CheckBoxPreference) pref("key_space_warning")).isChecked());
	}

	@Test
	public void aLimitIsSetFromTheFreeSpaceOrTypedAndWarnsWhenAboveIt() throws Exception {
		AlertDialog dialog = click("key_phone_space_limit");
		Spinner unit = (Spinner) dialog.findViewById(2131427449);
		EditText value = (EditText) dialog.findViewById(2131427451);
		unit.setSelection(2);
		SampleDevice.settle();
		// Position 2 fills in 585.94, which is 30% of the 1953.13 MB free; cancelling keeps the
		// old summary.
		assertEquals("585.94", value.getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("剩余空间低于195.31MB", pref("key_phone_space_limit").getSummary().toString());

		dialog = click("key_phone_space_limit");
		unit = (Spinner) dialog.findViewById(2131427449);
		value = (EditText) dialog.findViewById(2131427451);
		// The last unit item enables the value field for typing.
		unit.setSelection(unit.getCount() - 1);
		SampleDevice.settle();
		assertTrue(value.isEnabled());
		value.setText("");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// An empty value keeps the dialog open and the limit unchanged.
		assertTrue(dialog.isShowing());
		assertEquals("剩余空间低于195.31MB", pref("key_phone_space_limit").getSummary().toString());
		value.setText("5000");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A typed 5000 MB is stored with spinner position 6, the last item; being above the
		// 1953.13 MB free, it raises warning 100, whose tap opens the main screen.
		assertEquals("剩余空间低于5000MB", pref("key_phone_space_limit").getSummary().toString());
		assertEquals(6, PreferenceManager.getDefaultSharedPreferences(settings).getInt("key_phone_space_limit_spinner_pos", 0));

		Notification warning = shadowOf(notifications).getNotification(100);
		assertNotNull(warning);
		Intent open = shadowOf(warning.contentIntent).getSavedIntent();
		assertEquals(FragmentMain.class.getName(), open.getComponent().getClassName());

		dialog = click("key_phone_space_limit");
		unit = (Spinner) dialog.findViewById(2131427449);
		// The assertion expects the warning to be gone once position 5 is confirmed.
		unit.setSelection(5);
		SampleDevice.settle();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNull(shadowOf(notifications).getNotification(100));
	}

	@Test
	public void aCommaLocaleShowsTheSameLimits() throws Exception {
		Locale locale = Locale.getDefault();
		// German formatting writes decimals with a comma, yet the summaries must still show a dot;
		// open runs again under that locale, and finally restores the default so later tests are
		// unaffected.
		Locale.setDefault(Locale.GERMANY);
		try {
			open();
			assertEquals("剩余空间低于195.31MB", pref("key_phone_space_limit").getSummary().toString());
			// 97.66 MB on an SD card with 976.56 MB free: no warning
			AlertDialog dialog = click("key_sdcard_space_limit");
			((Spinner) dialog.findViewById(2131427449)).setSelection(5);
			SampleDevice.settle();
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertEquals("剩余空间低于97.66MB", pref("key_sdcard_space_limit").getSummary().toString());
			assertNull(shadowOf(notifications).getNotification(100));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void theSwitchTurnsTheWarningOff() throws Exception {
		// A stored SD value of 2000 exceeds the 976.56 MB free, so notifySpaceWarning posts the
		// warning.
		PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("key_sdcard_space_limit_et_val", "2000").commit();
		net.ixtano.uninstaller.logic.UninstallUtils.notifySpaceWarning(settings);
		assertNotNull(shadowOf(notifications).getNotification(100));

		// Clicking the switch unchecks it, after which the same call posts nothing.
		click("key_space_warning");
		assertFalse(((CheckBoxPreference) pref("key_space_warning")).isChecked());
		net.ixtano.uninstaller.logic.UninstallUtils.notifySpaceWarning(settings);
		assertNull(shadowOf(notifications).getNotification(100));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		AlertDialog about = click("pref_about");
		// The about text carries the app name and version 1.0.
		assertEquals("HiUninstaller 版本 1.0", ((TextView) about.findViewById(R.id.cache_about)).getText().toString());
	}
}
