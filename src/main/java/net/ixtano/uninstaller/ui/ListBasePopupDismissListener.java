/*
 * When the popup closes, asks FragmentMain.refreshAfterPopup to refresh the main fragment together
 * with the list fragment given at construction.
 */
package net.ixtano.uninstaller.ui;

import android.widget.PopupWindow;

/**
 * ListBase PopupDismiss Listener
 */
final class ListBasePopupDismissListener implements PopupWindow.OnDismissListener {
	final FragmentMain main;
	private final FragmentListBase base;

	ListBasePopupDismissListener(FragmentMain main, FragmentListBase base) {
		this.main = main;
		this.base = base;
	}

	@Override
	public void onDismiss() {
		FragmentMain.refreshAfterPopup(main, base);
	}
}
