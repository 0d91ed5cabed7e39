/*
 * Touch interceptor set by BasePopup that dismisses the popup on ACTION_OUTSIDE and consumes that
 * event; any other event returns false and is handled normally.
 */
package net.ixtano.uninstaller.ui.widget;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
	final BasePopup popup;
	
	PopupTouchListener(BasePopup popup) {
		this.popup = popup;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			this.popup.popupWindow.dismiss();
			return true;
		}
		return false;
	}
}
