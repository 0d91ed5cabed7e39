/*
 * Holds an optional icon, title and click listener for one ActionPopup row. A null field makes
 * addItemViews hide the icon, keep the default text or attach no listener.
 */
package net.ixtano.uninstaller.ui.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class PopupItem {
	private Drawable icon;
	private View.OnClickListener listener;
	private String title;
	
	public final String getTitle() {
		return this.title;
	}
	
	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
	public final void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final Drawable getIcon() {
		return this.icon;
	}
	
	public final View.OnClickListener getListener() {
		return this.listener;
	}
}
