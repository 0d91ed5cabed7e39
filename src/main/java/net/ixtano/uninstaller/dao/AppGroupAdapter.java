/*
 * Shows a checkable list of AppGroup rows and keeps each group's entry list and byte size in step
 * as AppEntry objects are added or removed. An entry goes to the group whose path matches the
 * entry's file type, found through findGroup. The check boxes write the group's checked state,
 * which getSelectedGroups then reads. setGroups has to run before addEntry or removeEntry, since
 * both do nothing to an entry whose group is not found.
 */
package net.ixtano.uninstaller.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixtano.common.util.Logger;
import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.ui.AppGroup;

public final class AppGroupAdapter extends ArrayAdapter<AppGroup> implements
        CompoundButton.OnCheckedChangeListener {

    private int layoutResId = R.layout.browser_group_item;
    private Context context;

    public AppGroupAdapter(Context context) {
        super(context, R.layout.browser_group_item);
        this.context = context;
    }

    /**
     * Compares the path references with ==, so it returns the first group whose path is the very
     * same String object as newpath, and null when none is.
     */
    private AppGroup findGroup(String  newpath) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).path == newpath) {
                return getItem(i);
            }
        }
        return null;
    }

    public final ArrayList<AppGroup> getSelectedGroups() {
        ArrayList<AppGroup> ret = new ArrayList<AppGroup>();
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).isChecked()) {
                ret.add(getItem(i));
            }
        }
        return ret;
    }

    public final void setGroups(List<AppGroup> groups) {
        clear();
        if (groups != null) {
            for (AppGroup group : groups) {
                add(group);
            }
        }
    }

    public final void addEntry(AppEntry entry) {
        AppGroup group = findGroup(entry.getFileType());
        // An entry already in the group is not added again, so its size is never counted twice.
        if (group != null && !group.items.contains(entry)) {
            group.items.add(entry);
            group.size += entry.getFileSize();
            group.updateSize(group.size);
        }
        // Notifies even when nothing changed, so the list always rebinds.
        notifyDataSetChanged();
    }

    /**
     * Empties every group and sets its size to zero. The list is not notified here.
     */
    public final void clearEntries() {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).items != null) {
                getItem(i).items.clear();
            }
            getItem(i).size = 0;
            getItem(i).updateSize(getItem(i).size);
        }
    }

    public final void removeEntry(AppEntry entry) {
        Logger.logDebug(this,"removeAppEntryData addAppEntry::::" + entry.apkFile);
        AppGroup group = findGroup(entry.getFileType());
        // Subtracts the size only for an entry that is really in the group, so the size cannot
        // drop because of an entry that was never added.
        if (group != null && group.items.contains(entry)) {
            group.items.remove(entry);
            group.size -= entry.getFileSize();
            group.updateSize(group.size);
        }
        notifyDataSetChanged();
    }

    public final void checkAll() {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setChecked(true);
        }
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        AppGroup item = getItem(position);

        if (convertView == null) {
            holder = new GroupViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(layoutResId,
                    null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_system_trash_item);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_system_trash_info);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.nameView.setText(item.name);
        holder.sizeView.setText(item.title);
        // The tag is set before the listener and the state. setChecked may fire onCheckedChanged,
        // which reads the tag, so the tag must already point at this row's group; it then writes
        // that group's own value back.
        holder.checkBox.setTag(item);
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.checkBox.setChecked(item.isChecked());

        return convertView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Copies each toggle into the group, which is what getSelectedGroups later reads.
        AppGroup group = (AppGroup) ((CheckBox) buttonView).getTag();
        group.setChecked(isChecked);
    }

}
