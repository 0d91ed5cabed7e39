package net.ixtano.uninstaller.agent;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The custom {@link OnClickListener} implementation which listens to
 * the user's clicking on menu items.
 */
final class MenuItemClickListener implements OnClickListener {
    final ActionMenu menu;
    private final OnClickListener listener;

    MenuItemClickListener(ActionMenu menu, OnClickListener listener) {
        this.menu = menu;
        this.listener = listener;
    }

    public final void onClick(View view) {
        // The wrapped listener runs first, and the menu is dismissed afterwards through
        // ActionMenu's package-visible popup field.
        this.listener.onClick(view);
        this.menu.menu.dismiss();
    }
}
