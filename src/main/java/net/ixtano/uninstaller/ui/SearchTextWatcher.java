package net.ixtano.uninstaller.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the current page by the text of the search bar
 */
final class SearchTextWatcher implements TextWatcher {
	final FragmentMain main;

	SearchTextWatcher(FragmentMain main) {
		this.main = main;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		main.currentPage().filter(s);
	}
}
