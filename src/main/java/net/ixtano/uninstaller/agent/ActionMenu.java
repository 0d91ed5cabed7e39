package net.ixtano.uninstaller.agent;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View.OnClickListener;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.ui.FragmentListBase;
import net.ixtano.uninstaller.ui.SortField;
import net.ixtano.uninstaller.ui.widget.ActionPopup;
import net.ixtano.uninstaller.ui.widget.PopupItem;

/**
 * This class is a simple delegate class of pop-up action menu {@link ActionPopup}
 *
 */
public final class ActionMenu {
    ActionPopup menu;
    private Context context;

    /**
     * Constructor method with context and pop-up action menu parameters
     * @param context The context from which to the action menu
     * @param menu The pop-up action menu
     */
    public ActionMenu(Context context, ActionPopup menu) {
        // The context is kept to resolve item icons and the sort labels string array.
        this.context = context;
        this.menu = menu;
    }

    /**
     * Refresh the action menu 
     */
    public final void refresh() {
    // refresh() does nothing while no popup is attached; the item-adding methods do not check for
    // this.
    if (this.menu != null) {
        menu.setMaxItems();
        menu.show();
    }
  }

    /**
     * Add a menu item to the action menu
     * @param title The title of the menu item
     * @param id The drawable resource ID of menu item icon
     * @param listener The {@link OnClickListener} implementation
     */
    public final void addItem(final String title, final int id, final OnClickListener listener) {
        PopupItem item = new PopupItem();
        item.setTitle(title);
        item.setIcon(this.context.getResources().getDrawable(id));
        // The wrapper runs the caller's listener and then dismisses this menu.
        item.setListener(new MenuItemClickListener(this, listener));
        this.menu.addItem(item);
    }

    /**
     * Add a sorting option to a {@link SortField} used by a {@link FragmentListBase} object 
     * @param field The sorting option 
     * @param fragment The fragment in which the sorting option is applied
     */
    public final void addSortOption(final SortField field, final FragmentListBase fragment) {
        Drawable checkIcon = null;
    
        //get the check icon or nothing according current sort configuration
        if (fragment.getSortField() == field) {
            checkIcon = context.getResources().getDrawable(R.drawable.color_gray);
        }

        //get the item title and create the item
        final String[] sortFields = context.getResources().getStringArray(R.array.sortFieldLabels);
        PopupItem item = new PopupItem();
        // The label is picked by enum ordinal, so sortFieldLabels must list its entries in the
        // same order as the SortField constants.
        item.setTitle(sortFields[field.ordinal()]);
        item.setIcon(checkIcon);
        item.setListener(new SortOptionClickListener(this, fragment, field));

        //add the item to the current menu
        this.menu.addItem(item);
    }
}
