/*
 * Clickable span that opens its LinkTextView's linkUrl in WebViewActivity, drawn in the info blue
 * title colour without an underline.
 */
package net.ixtano.common.push;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import net.ixtano.common.R;
import net.ixtano.common.webview.WebViewActivity;

final class LinkSpan extends ClickableSpan {

	LinkSpan(LinkTextView linkTextView) {
		this.linkView = linkTextView;
	}

	final LinkTextView linkView;

	@Override
	public final void onClick(View widget) {
		Intent intent = new Intent(linkView.context, WebViewActivity.class);
		// The URL is read at click time, so a linkUrl set after the span was attached still
		// applies.
		intent.putExtra("url", linkView.linkUrl);
		linkView.context.startActivity(intent);
	}

	@Override
	public final void updateDrawState(TextPaint ds) {
		ds.setColor(linkView.getResources().getColor(R.color.info_blue_title));
		ds.setUnderlineText(false);
	}
}
