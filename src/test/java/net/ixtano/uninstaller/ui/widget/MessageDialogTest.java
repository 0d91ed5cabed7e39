/*
 * Shows a MessageDialog on a bare activity and checks that it became the latest dialog, is
 * showing, and carries the set text in its android.R.id.message view.
 */
package net.ixtano.uninstaller.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

	@Test
	public void showsItsMessageFromTheFixedLayoutAndStyle() {
		// setup() takes the activity through create, start and resume, giving the dialog a window
		// to attach to.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MessageDialog dialog = new MessageDialog(activity);
		dialog.setMessage("正在扫描");
		dialog.show();

		assertTrue(ShadowDialog.getLatestDialog() == dialog && dialog.isShowing());
		TextView message = (TextView) dialog.findViewById(android.R.id.message);
		assertEquals("正在扫描", message.getText().toString());
	}
}
