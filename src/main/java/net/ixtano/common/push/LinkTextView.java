package net.ixtano.common.push;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose whole text is one link; clicking it opens the link URL in the
 * built-in web view (see {@link LinkSpan}).
 */
public class LinkTextView extends TextView {

	String linkUrl;

	Context context;

	public LinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public final void setLinkText(CharSequence value, String link) {
		SpannableString str = new SpannableString(value);
		// Empty text gets no span, so nothing is clickable.
		if (value.length() > 0) {
			str.setSpan(new LinkSpan(this), 0, value.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		// Without LinkMovementMethod the ClickableSpan never receives clicks.
		setMovementMethod(LinkMovementMethod.getInstance());
		setText(str);
		// This can be set after setText because LinkSpan reads it only when clicked.
		linkUrl = link;
	}
}
