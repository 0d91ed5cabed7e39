/*
 * Runs on the UI thread once LoadPopWinTask finishes. It copies the parsed items into the
 * activity's grid list and resizes the grid to fit them.
 */
package net.ixtano.common.push;

import android.view.View;
import android.widget.LinearLayout;

import net.ixtano.common.util.DisplayUtil;

final class UpdatePopWinRunnable implements Runnable {

	final LoadPopWinTask loadTask;

	UpdatePopWinRunnable(LoadPopWinTask loadTask) {
		this.loadTask = loadTask;
	}

	@Override
	public final void run() {
		loadTask.activity.itemList.items.addAll(loadTask.loaded.items);
		loadTask.activity.adapter.notifyDataSetChanged();
		loadTask.activity.emptyView.setVisibility(View.GONE);
		// Grid height is the item count times dpToPx(25), so 8 items give 8 × dpToPx(25) pixels,
		// and an empty result gives height 0.
		loadTask.activity.gridView
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						(int) (loadTask.activity.itemList.items.size() * DisplayUtil
								.dpToPx(loadTask.activity
										.getApplicationContext(), 25.0F))));
	}
}
