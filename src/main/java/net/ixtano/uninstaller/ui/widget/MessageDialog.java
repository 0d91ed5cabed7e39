/*
 * Progress-style dialog that uses the CustProgressDialog style and dialog_progress layout, sized
 * in dip and centred on screen. The public constructor uses 180 by 120 dip, converted to pixels
 * with the display density.
 */
package net.ixtano.uninstaller.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.Serializable;

import net.ixtano.uninstaller.R;

public final class MessageDialog extends Dialog implements Serializable {
	private static int HEIGHT = 120;
	
	private static int WIDTH = 180;
	
	public MessageDialog(Context context) {
		this(context, WIDTH, HEIGHT);
	}
	
	/**
	 * @param width dip width
	 * @param height dip height
	 */
	private MessageDialog(Context context, int width, int height) {
		super(context, R.style.CustProgressDialog);
		
		setContentView(R.layout.dialog_progress);
		
		//Setup window attribute
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		float scaleFactor = context.getResources().getDisplayMetrics().density;
		
		// Example: at density 1.5, 180 by 120 dip gives 270 by 180 pixels; the int cast drops any
		// fraction.
		params.width = (int) (width * scaleFactor);
		params.height = (int) (height * scaleFactor);
		params.gravity = Gravity.CENTER;
		
		window.setAttributes(params);
	}
	
	/**
	 * Writes into the TextView with id android.R.id.message, so the dialog_progress layout must
	 * contain that view.
	 */
	public final void setMessage(String message) {
		((TextView) findViewById(android.R.id.message)).setText(message);
	}
}
