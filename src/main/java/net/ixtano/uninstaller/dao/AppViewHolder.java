package net.ixtano.uninstaller.dao;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder {
    private AppViewHolder(AppListAdapter adapter) {
        this.adapter = adapter;
    }
    
    AppViewHolder(AppListAdapter adapter, byte byte1) {
        this(adapter);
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
