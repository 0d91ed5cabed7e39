package net.ixtano.uninstaller.ui;

import android.support.v4.view.ViewPager;

/**
 * Binds the toolbar to the page that is shown
 */
final class MainPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final FragmentMain main;

	MainPageChangeListener(FragmentMain main) {
		this.main = main;
	}

	@Override
	public void onPageSelected(int position) {
		main.bindPage(position);
	}
}
