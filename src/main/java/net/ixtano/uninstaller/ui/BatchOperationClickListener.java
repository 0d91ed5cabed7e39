/*
 * Click listener for one item of the batch-operation menu; the code fixed at construction picks
 * which FragmentListBase batch method runs.
 */
package net.ixtano.uninstaller.ui;

import android.view.View;

/**
 * OnClick an item of the batch operation popup
 */
final class BatchOperationClickListener implements View.OnClickListener {
	final FragmentListBase base;
	private final int operation;

	BatchOperationClickListener(FragmentListBase base, int operation) {
		this.base = base;
		this.operation = operation;
	}

	@Override
	public void onClick(View v) {
		switch (operation) {
		// Codes 0 and 1 come from the normal menu; the trash menu's items are shifted by two, so
		// its third item, code 4, reaches the default case.
		case 0:
			base.batchDelete();
			break;
		case 1:
			base.batchUninstall();
			break;
		case 2:
			base.batchRestore();
			break;
		case 3:
			base.batchDeleteChecked();
			break;
		default:
			base.batchDeleteAll();
			break;
		}
	}
}
