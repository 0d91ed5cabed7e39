/*
 * Draws a file browser list from a list of FileItem objects, using a cached FileViewHolder per
 * row. Directories get a folder icon, larger text and no size, while files get a file icon, a
 * formatted size and smaller text. Each row's name view carries its FileItem as its tag.
 */
package net.ixtano.uninstaller.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.FileSizeFormatter;

public final class FileListAdapter extends ArrayAdapter<FileItem> {

    private LayoutInflater inflater;
    /**
     * The same list handed to the super constructor. getView reads positions from this list and
     * not through getItem.
     */
    private List<FileItem> files;
    private int layoutResId;

    public FileListAdapter(Context context, List<FileItem> files) {
        super(context, R.layout.browser_list_item, files);
        inflater = LayoutInflater.from(context);
        this.files = files;
        this.layoutResId = R.layout.browser_list_item;

    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final FileItem item = files.get(position);

        FileViewHolder holder = null;
        if (convertView == null) {
            holder = new FileViewHolder(this);
            // The row is inflated without a parent, so layout parameters from the root of the row
            // layout are not applied.
            convertView = inflater.inflate(layoutResId, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.sizeView = (TextView) convertView.findViewById(R.id.size);

            convertView.setTag(holder);
        } else {
            holder = (FileViewHolder) convertView.getTag();
        }

        // The literal names ".0001" and ".0002" are shown as "/" and "..". All other names are
        // shown as they are.
        if (item.name.equals(".0001")) {
            holder.nameView.setText("/");
        } else if (item.name.equals(".0002")) {
            holder.nameView.setText("..");
        } else {
            holder.nameView.setText(item.name);
        }

        // Both branches set the icon, size text, text size and visibility, so a reused row never
        // keeps the previous item's look.
        if (item.isDirectory) {
            holder.iconView.setBackgroundResource(R.drawable.background_folder);
            holder.sizeView.setText("");
            holder.nameView.setTextSize(20);
            holder.sizeView.setVisibility(View.GONE);
        } else {
            holder.iconView.setBackgroundResource(R.drawable.background_file);
            String size = FileSizeFormatter.formatSize(getContext(), item.size);
            holder.sizeView.setText(size);
            holder.nameView.setTextSize(18);
            holder.sizeView.setVisibility(View.VISIBLE);
        }

        // Puts the item on the name view so that code holding that view can get the FileItem back.
        holder.nameView.setTag(item);
        return convertView;
    }

}
