package net.ixtano.uninstaller.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * BasePopup is a popup window that anchored to the View
 */
public class BasePopup {
	private Drawable background;
	private View contentView;
	protected final View anchor;
	protected final PopupWindow popupWindow;
	protected final WindowManager windowManager;
	
	/**
	 * Create a BasePopup to anchor a View
	 */
	public BasePopup(View anchor) {
		background = null;
		
		this.anchor = anchor;
		this.popupWindow = new PopupWindow(anchor.getContext());
		// Touches outside the popup dismiss it through PopupTouchListener.
		this.popupWindow.setTouchInterceptor(new PopupTouchListener(this));
		this.windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
	}
	
	/**
	 * Prepare the BasePopup, set some common attribute to it.
	 */
	protected final void prepare() {
		// setContentView must be called before showing.
		if (this.contentView == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		
		// PopupWindow needs a background drawable for outside touches and Back to dismiss it, so
		// an empty one stands in when none is set.
		if (this.background == null) {
			this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else{
			this.popupWindow.setBackgroundDrawable(this.background);
		}
		
		this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.popupWindow.setTouchable(true);
		this.popupWindow.setFocusable(true);
		// Outside touches reach the touch interceptor as ACTION_OUTSIDE only when this is true.
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setContentView(this.contentView);
	}
	
	/**
	 * Set the view shown inside the popup
	 * 
	 * @param view The content View
	 */
	public final void setContentView(View view) {
		// Kept here as well so prepare() can check it and apply it again.
		this.contentView = view;
		this.popupWindow.setContentView(view);
	}
	
	/**
	 * Set the listener that will be notified when the BasePopup has finished 
	 * be dismissed from screen
	 */
	public final void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		this.popupWindow.setOnDismissListener(listener);
	}
	
	/**
	 * Dismiss the BasePopup window
	 */
	public final void dismiss() {
		this.popupWindow.dismiss();
	}
}
