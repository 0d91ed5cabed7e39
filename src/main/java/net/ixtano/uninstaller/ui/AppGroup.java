/*
 * Groups app entries under one header. The constructor starts with an empty list and a zero-size
 * title, updateSize rebuilds that title, and setChecked marks the group and every entry in it
 * together.
 */
package net.ixtano.uninstaller.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.FileSizeFormatter;
import net.ixtano.uninstaller.dao.AppEntry;

public final class AppGroup {
    public String title;
    public String name;
    public String path;
    public long size;
    /**
     * Raw list. setChecked iterates it as AppEntry, so any other element type would fail there
     * with a ClassCastException.
     */
    public List items;
    private boolean checked;
    public Context context;
    
    public AppGroup(final Context context, final String name, final String path) {
        this.name = name;
        this.path = path;
        this.items = new ArrayList();
        this.size = 0L;
        this.context = context;
        // Builds the title at once so it is never null; it shows zero items and zero size.
        this.updateSize(this.size);
    }
    
    public final void updateSize(final long size) {
        // Reads the current item count, so call it again after items change. The size argument is
        // what gets formatted; this.size is not read here.
        this.title = this.context.getString(R.string.content_group_header_title, this.items.size(), FileSizeFormatter.formatSize(this.context, size));
    }
    
    public final void setChecked(final boolean b) {
        final Iterator<AppEntry> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            iterator.next().checked = b;
        }
        this.checked = b;
    }
    
    public final boolean isChecked() {
        return this.checked;
    }
}
