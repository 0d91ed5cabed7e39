/*
 * Forwards a view click to the list fragment's toggleCheckAll; the FragmentMain reference is kept
 * but not used here.
 */
package net.ixtano.uninstaller.ui;

import android.view.View;

/**
 * OnClick toggle check all button in current list
 */
final class ListBaseCheckClickListener implements View.OnClickListener {
	final FragmentMain main;
	private final FragmentListBase base;

	ListBaseCheckClickListener(FragmentMain main, FragmentListBase base) {
		this.main = main;
		this.base = base;
	}

	@Override
	public void onClick(View v) {
		base.toggleCheckAll();
	}
}
