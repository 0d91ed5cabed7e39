/*
 * Caches the views of one app row, which AppListAdapter.getView looks up once per inflated row and
 * stores as the row's tag. getView null-checks most of these fields, since a row layout may lack
 * those ids.
 */
package net.ixtano.uninstaller.dao;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder {
    AppViewHolder(AppListAdapter adapter) {
        this.adapter = adapter;
    }
    
     TextView titleView;
     ImageView iconView;
     ImageView badgeView;
     TextView countView;
     TextView typeView;
     TextView infoView;
     TextView sizeView;
     TextView trashLabel;
     CheckBox checkBox;
     ImageView mountIcon;
     TextView pathView;
     final AppListAdapter adapter;
}
