/*
 * Puts bitmaps that arrive in messages into the widget: ICON sets the left drawable of the app
 * title, and any other what value adds a screenshot to the gallery, hides the loading hint and
 * redraws the dots with the first one marked.
 */
package net.ixtano.common.push;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import net.ixtano.common.R;

/**
 * Shows the icon and the screenshots that the load tasks hand over, on the UI thread
 */
final class AppInfoHandler extends Handler {
	static final int ICON = 1;
	static final int SHOT = 2;

	final PushAppInfoWidget widget;

	AppInfoHandler(PushAppInfoWidget widget) {
		this.widget = widget;
	}

	@Override
	public void handleMessage(Message msg) {
		Bitmap bitmap = (Bitmap) msg.obj;
		// A message without a bitmap changes nothing.
		if (bitmap == null) {
			return;
		}
		if (msg.what == ICON) {
			TextView title = (TextView) widget.findViewById(R.id.tv_popwin_app_title);
			title.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(widget.getResources(), bitmap), null, null, null);
		} else {
			widget.galleryAdapter.addBitmap(bitmap);
			widget.galleryAdapter.notifyDataSetChanged();
			widget.loadPicHint.setVisibility(View.GONE);
			PushAppInfoWidget.showFocusPoints(widget, widget.galleryAdapter.getCount(), 0);
		}
	}
}
