/*
 * Collects scanned AppEntry objects of one ScanMode and keeps running totals as they are added and
 * removed. count counts removals, while getItemCount gives the list's current size.
 */
package net.ixtano.uninstaller.dao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.ixtano.uninstaller.logic.ScanMode;

public final class ItemGroup {
    
	public ItemGroup(ScanMode type) {
		this.type = type;
	}
	
	public final int getItemCount() {
		return this.items.size();
	}

    /**
     * Each added entry is marked checked. Its lastUpdated goes into totalBytes, its file size into
     * totalSize, and in CACHE mode its lastUpdated also goes into cacheSize.
     */
    public final void add(AppEntry entry) {
        entry.checked = true;
        lastItem = entry;
        items.add(entry);
        totalBytes += entry.lastUpdated;
        totalSize += entry.getFileSize();
        if (type == ScanMode.CACHE) {
            cacheSize += entry.lastUpdated;
        }
    }

	/**
	 * The totals are reduced here, but the entry leaves items only through iter, so the caller
	 * must pass an iterator over items. In FILE mode the file size is added to cacheSize, in the
	 * other modes lastUpdated.
	 */
	public final void removeItem(AppEntry entry, Iterator iter) {
		if (entry != null) {
			lastItem = entry;
			totalBytes -= entry.lastUpdated;
			totalSize -= entry.getFileSize();
			cacheSize += (type == ScanMode.FILE) ? entry.getFileSize() : entry.lastUpdated;
			count++;
		}
		if (iter != null) {
			iter.remove();
		}
	}
	
	public AppEntry lastItem;
	public int count;
	public long totalBytes;
	public long cacheSize;
	public long totalSize;
	public List<AppEntry> items = new ArrayList<AppEntry>();
	public ScanMode type;
}
