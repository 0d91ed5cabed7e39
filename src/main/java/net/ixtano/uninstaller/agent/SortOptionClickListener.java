package net.ixtano.uninstaller.agent;

import android.view.View;
import android.view.View.OnClickListener;

import net.ixtano.uninstaller.ui.FragmentListBase;
import net.ixtano.uninstaller.ui.SortField;

/**
 * The custom {@link OnClickListener} implementation which listens to 
 * the user's click on menu items when the menu is used for
 * adding sorting options to.
 */
final class SortOptionClickListener implements OnClickListener {
    final ActionMenu menu;
    private final FragmentListBase fragment;
    private final SortField option;
    
    SortOptionClickListener(ActionMenu menu, FragmentListBase fragment, SortField option) {
        this.menu = menu;
        this.fragment = fragment;
        this.option = option;
    }
    
    public final void onClick(View view) {
        // The fragment is re-sorted before the menu closes. The option stays bound to this item,
        // so the same SortField can be applied again.
        this.fragment.sortBy(this.option);
        this.menu.menu.dismiss();
    }
}
