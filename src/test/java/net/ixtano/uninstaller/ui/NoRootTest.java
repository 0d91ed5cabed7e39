/*
 * Checks that, without root, actions on system apps end at an error dialog: moving a system app to
 * the trash or changing its state on the second tab, and restoring a system APK from the trash on
 * the third. Each test builds its own device before starting, since the two need different setups.
 */
package net.ixtano.uninstaller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.SampleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A phone without root: this class runs in a JVM that has no su on its PATH.
 */
@RunWith(RobolectricTestRunner.class)
public class NoRootTest {

	@Test
	public void systemAppsNeedRootToMoveOrChangeState() throws Exception {
		SampleDevice.setUp();
		FragmentMain main = (FragmentMain) SampleDevice.start();
		main.pager.setCurrentItem(1, false);
		SampleDevice.settle();

		// The move is refused with the root-access message, and the APK under the phone's
		// system/app folder stays in place.
		SampleDevice.clickRow(main.currentPage().getListView(), "时钟");
		SampleDevice.clickPopupItem("移入回收站");
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.message_move_to_trash_root_access), shadowOf(error).getMessage().toString());
		assertTrue(new File(SampleDevice.PHONE, "system/app/com.example.clock.apk").exists());

		SampleDevice.clickRow(main.currentPage().getListView(), "时钟");
		SampleDevice.clickPopupItem("停用");
		// The state change asks for confirmation first; the not-root message appears only after
		// the positive button.
		SampleDevice.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.title_not_root),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void systemApksNeedRootToRestore() throws Exception {
		SampleDevice.setUp();
		// The trash file name ends in .system.apk, and the test expects restoring it to be
		// refused.
		SampleDevice.putInTrash("album", "com.example.album.system.apk");
		FragmentMain main = (FragmentMain) SampleDevice.start();
		main.pager.setCurrentItem(2, false);
		SampleDevice.settle();

		SampleDevice.clickRow(main.currentPage().getListView(), "相册");
		SampleDevice.clickPopupItem("恢复");
		assertEquals(main.getString(R.string.message_restore_root_access),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// An empty su log shows that no root command was tried.
		assertEquals("", SampleDevice.suLog());
	}
}
