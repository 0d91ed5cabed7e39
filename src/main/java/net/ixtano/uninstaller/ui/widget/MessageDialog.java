package net.ixtano.uninstaller.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.Serializable;

public final class MessageDialog extends Dialog implements DialogInterface, Serializable {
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
		super(context, 2131230745);
		
		setContentView(2130903053);
		
		//Setup window attribute
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		float scaleFactor = context.getResources().getDisplayMetrics().density;
		
		params.width = (int) (width * scaleFactor);
		params.height = (int) (height * scaleFactor);
		params.gravity = 17;
		
		window.setAttributes(params);
	}
	
	public final void setMessage(String message) {
		((TextView) findViewById(android.R.id.message)).setText(message);
	}
}
