/*
 * Shows a popup next to an anchor view, holding a scrollable vertical list of icon-and-title rows.
 * Items are gathered with addItem and turned into row views only when show runs. show measures the
 * content and chooses x and y from the anchor's screen rectangle and the display size. It caps the
 * scroll area's height when space is short and points one of two arrow images at the anchor's
 * centre.
 */
package net.ixtano.uninstaller.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import net.ixtano.uninstaller.R;

/**
 * ActionPopup show a vertical list with the popup view.
 */
public final class ActionPopup extends BasePopup {
	private final View contentView;
	private final Context context;
	private int maxItems;
	private final ImageView arrowAbove;
	private final ImageView arrowBelow;
	private ScrollView scrollView;
	
	private final LayoutInflater inflater;
	private ViewGroup itemContainer;
	
	private ArrayList<PopupItem> items = new ArrayList<PopupItem>();
	
	/**
	 * Constructor that set the view to popup.
	 * 
	 * @param anchor
	 *            View to attach the popup
	 */
	public ActionPopup(View anchor) {
		super(anchor);
		this.context = anchor.getContext();
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.contentView = inflater.inflate(R.layout.layout_quickaction_popup, null);
		this.arrowAbove = (ImageView) this.contentView.findViewById(R.id.arrowAbove);
		this.arrowBelow = (ImageView) this.contentView.findViewById(R.id.arrowBelow);
		setContentView(this.contentView);
		this.itemContainer = ((ViewGroup) this.contentView.findViewById(R.id.childs));
		this.scrollView = ((ScrollView) this.contentView.findViewById(R.id.scroller));
		this.maxItems = 5;
	}
	
	/**
	 * An item without an icon sets its image slot to INVISIBLE, which keeps the slot's space. A
	 * null title or listener leaves the inflated row's default text, or attaches no listener.
	 */
	private void addItemViews() {
		for (int i = 0; i < this.items.size(); i++) {
			String title = this.items.get(i).getTitle();
			Drawable icon = this.items.get(i).getIcon();
			View.OnClickListener listener = this.items.get(i).getListener();
			LinearLayout layout = (LinearLayout) this.inflater.inflate(R.layout.layout_quickaction_item, null);
			ImageView image = (ImageView) layout.findViewById(R.id.image);
			TextView text = (TextView) layout.findViewById(R.id.title);
			if (icon != null) {
				image.setImageDrawable(icon);
			} else {
				image.setVisibility(View.INVISIBLE);
			}
			if (title != null) {
				text.setText(title);
			}
			if (listener != null) {
				layout.setOnClickListener(listener);
			}
			layout.setFocusable(true);
			layout.setClickable(true);
			this.itemContainer.addView(layout);
		}
	}
	
	/**
	 * Add a popup item.
	 */
	public final void addItem(PopupItem item) {
		this.items.add(item);
	}
	
	public final int getItemCount() {
		return this.items != null ? this.items.size() : 0;
	}
	
	public final void setMaxItems() {
		this.maxItems = 3;
	}
	
	/**
	 * Show popup view to anchored View
	 */
	public final void show() {
		// prepare throws IllegalStateException unless setContentView has run, and the constructor
		// always calls it. prepare then sets the window to wrap its content, take focus and accept
		// outside touches.
		prepare();
		
		int[] location = new int[2];
		this.anchor.getLocationOnScreen(location);
		
		Rect rect = new Rect(location[0], location[1], location[0] + this.anchor.getWidth(), location[1] + this.anchor.getHeight());
		addItemViews();
		this.contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int maxHeight = this.contentView.getMeasuredHeight();
		int rootWidth = this.contentView.getMeasuredWidth();
		int screenWidth = this.windowManager.getDefaultDisplay().getWidth();
		int screenHeight = this.windowManager.getDefaultDisplay().getHeight();
		
		int xPos;
		int top = rect.top;
		int screenBottom = screenHeight - rect.bottom;
		
		// Example with an anchor at left 300 and 80 wide, a popup 200 wide and a screen 480 wide:
		// 500 > 480, so xPos = 300 - 120 = 180, and the popup's right edge meets the anchor's
		// right edge at 380.
		if (rect.left + rootWidth > screenWidth) {
			//Popup will right aligning with the anchor.
			xPos = rect.left - (rootWidth - this.anchor.getWidth());
		} else {
			// A popup narrower than the anchor is centred on it. For example, anchor 100..300 with
			// a popup 120 wide gives xPos = 200 - 60 = 140.
			if (this.anchor.getWidth() > rootWidth) {
				//Popup will center position with the anchor.
				xPos = rect.centerX() - rootWidth / 2;
			} else {
				//Popup will left aligning with the anchor.
				xPos = rect.left;
			}
		}
		
		// The popup goes above the anchor when there is more room above its top than below its
		// bottom.
		boolean onTop = top > screenBottom;
		int yPos;
		if (onTop) {
			// When the list is taller than the room above, the scroll area is capped at top minus
			// the anchor height and the popup is placed at a fixed y of 15.
			if (maxHeight > top) {
				//If the screen is not high enough, limit the ScrollView height.
				this.scrollView.getLayoutParams().height = top - this.anchor.getHeight();
				yPos = 15;
			} else {
				yPos = rect.top - maxHeight;
			}
		} else {
			//Limit the ScrollView height.
			yPos = rect.bottom;
			// Below the anchor, the popup starts at the anchor's bottom edge, and the scroll area
			// is capped to the remaining screen height if the list would overflow it.
			if (maxHeight > screenBottom) this.scrollView.getLayoutParams().height = screenBottom;
		}
		
		int arrowId = onTop ? R.id.arrowAbove : R.id.arrowBelow;
		
		// arrowPos is the anchor's centre measured from the popup's left edge; subtracting half
		// the arrow width from it below centres the shown arrow over the anchor.
		int arrowPos = rect.centerX() - xPos;
		ImageView showArrow = (arrowId == R.id.arrowBelow) ? this.arrowBelow : this.arrowAbove;
		
		ImageView hideArrow = null;
		if (arrowId == R.id.arrowBelow) {
			hideArrow = this.arrowAbove;
		}else{
			hideArrow = this.arrowBelow;
		}
		
		int arrowWidth = this.arrowBelow.getMeasuredWidth();
		
		showArrow.setVisibility(View.VISIBLE);
		
		ViewGroup.MarginLayoutParams arrowParam = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
		arrowParam.leftMargin = arrowPos - arrowWidth / 2;
		
		hideArrow.setVisibility(View.INVISIBLE);
		
		this.popupWindow.showAtLocation(this.anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}
}
