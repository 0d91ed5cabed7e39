/*
 * Keeps the dot indicator in step with the gallery: each selection redraws the dots for the
 * adapter's current count with the selected position marked, and clearing the selection changes
 * nothing.
 */
package net.ixtano.common.push;

import android.view.View;
import android.widget.AdapterView;

/**
 * Marks the dot of the screenshot that the gallery shows
 */
final class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
	final PushAppInfoWidget widget;

	SpinnerItemListener(PushAppInfoWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		PushAppInfoWidget.showFocusPoints(widget, widget.galleryAdapter.getCount(), position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
