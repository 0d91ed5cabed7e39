/*
 * Drives the main screen in Robolectric on a sample device that gains one extra app before each
 * start, covering sorting and re-sorting the current tab, search, the edit-mode checkboxes, the
 * options menu and the release-tips dialog. Each test acts through view clicks, popup items and
 * dialog buttons. It then calls SampleDevice.settle so that queued work finishes before the
 * assertions read page items, started intents or the latest dialog.
 */
package net.ixtano.uninstaller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixtano.common.webview.WebViewActivity;
import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.SampleDevice;
import net.ixtano.uninstaller.dao.AppEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentMainTest {
	/**
	 * The started main screen, rebuilt by start before every test; the tests reach its pager and
	 * current page directly.
	 */
	private FragmentMain main;

	@Before
	public void start() throws Exception {
		// setUp must run before install and start, because both use the device it prepares.
		SampleDevice.setUp();
		SampleDevice.install("com.example.album", "album", "相册", 1, "1.0", false, true);
		// The install comes before start so the first page already lists the extra app, and the
		// size checks below expect two rows.
		main = (FragmentMain) SampleDevice.start();
	}

	/**
	 * Reads the app names of whatever page is current, in display order; every item is cast to
	 * AppEntry, so a page holding other objects would throw ClassCastException.
	 */
	private List<String> userTab() {
		List<String> names = new ArrayList<String>();
		for (Object entry : main.currentPage().getItems()) {
			names.add(((AppEntry) entry).getAppName());
		}
		return names;
	}

	@Test
	public void sortByTitleAndAgainReversed() throws Exception {
		// The same sort choice twice in a row: the assertions expect the second choice to reverse
		// the two rows and leave the sort field at TITLE.
		main.findViewById(R.id.btn_sort).performClick();
		SampleDevice.clickPopupItem("按名称");
		List<String> first = userTab();
		main.findViewById(R.id.btn_sort).performClick();
		SampleDevice.clickPopupItem("按名称");
		List<String> second = userTab();

		assertEquals(2, first.size());
		// With two rows, reversal means first[0] equals second[1] and first[1] equals second[0].
		assertEquals(first.get(0), second.get(1));
		assertEquals(first.get(1), second.get(0));
		assertEquals(SortField.TITLE, main.currentPage().getSortField());

		// the Tools page holds no list: 排序 and 操作 open nothing
		main.pager.setCurrentItem(3, false);
		SampleDevice.settle();
		// The latest popup is captured before the clicks; if either button opened one, the shadow
		// would report a different window and assertSame would fail.
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		main.findViewById(R.id.btn_sort).performClick();
		main.findViewById(R.id.btn_oper).performClick();
		assertSame(popup, shadowOf(main.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void searchNarrowsTheListAndClearingRestoresIt() throws Exception {
		// The search button must be pressed first so the input exists; settle lets the filter run
		// on the new text.
		main.findViewById(R.id.btn_search).performClick();
		EditText input = (EditText) main.findViewById(R.id.search_input);
		// Only one of the two apps matches the one-character query, so the tab lists exactly that
		// name.
		input.setText("相");
		SampleDevice.settle();
		assertEquals("[相册]", userTab().toString());

		// An empty query brings both rows back.
		input.setText("");
		SampleDevice.settle();
		assertEquals(2, userTab().size());
	}

	@Test
	public void editModeShowsCheckboxesAndCheckAllToggles() throws Exception {
		ListView list = main.currentPage().getListView();
		CheckBox box = (CheckBox) list.getChildAt(0).findViewById(android.R.id.checkbox);
		assertFalse(box.isShown());

		// Manual mode has to be on before the select button checks every row; the checkbox is
		// fetched again after settle because the list may have rebuilt its rows.
		main.findViewById(R.id.btn_manual_mode).performClick();
		main.findViewById(R.id.btn_select).performClick();
		SampleDevice.settle();
		box = (CheckBox) list.getChildAt(0).findViewById(android.R.id.checkbox);
		assertTrue(box.isShown());
		assertTrue(box.isChecked());
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(android.R.id.checkbox)).isChecked());

		// A second press of the select button clears the checks it set.
		main.findViewById(R.id.btn_select).performClick();
		SampleDevice.settle();
		assertFalse(((CheckBox) list.getChildAt(0).findViewById(android.R.id.checkbox)).isChecked());
	}

	@Test
	public void menuSharesRatesHelpsAndAsksBeforeExit() throws Exception {
		// Share asks first, and only the positive button starts a chooser whose wrapped
		// ACTION_SEND intent carries the share intro string as its text.
		shadowOf(main).clickMenuItem(R.id.menu_item_share);
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(main.getString(R.string.str_share_intro), send.getStringExtra(Intent.EXTRA_TEXT));

		// Rate also confirms first, then opens a details link for the app's own package.
		shadowOf(main).clickMenuItem(R.id.menu_item_rate);
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=net.ixtano.uninstaller", shadowOf(main).getNextStartedActivity().getDataString());

		// Help shows no dialog and goes straight to the web view activity, with the bundled help
		// page passed as the url extra.
		shadowOf(main).clickMenuItem(R.id.menu_item_help);
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("file:///android_asset/help.html", help.getStringExtra("url"));

		// Exit only shows a confirmation; with no button pressed nothing starts, so
		// getNextStartedActivity returns null.
		shadowOf(main).clickMenuItem(R.id.menu_item_exit);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals(main.getString(R.string.message_confirm_exit), shadowOf(exit).getMessage().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void releaseTipsShowUntilTheBoxIsTicked() throws Exception {
		// The tips dialog is already up after the start in start(), so the latest dialog is that
		// one.
		AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.str_sys_app_release_tips),
				((TextView) tips.findViewById(R.id.text_dialog_message)).getText().toString());
		((CheckBox) tips.findViewById(R.id.checkbox)).setChecked(true);
		// Ticking the box before confirming is what keeps the tips from coming back on the next
		// start.
		tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SampleDevice.settle();

		// reset clears the shadow's record of dialogs, so the null below shows that the second
		// start opened none.
		ShadowAlertDialog.reset();
		SampleDevice.start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
