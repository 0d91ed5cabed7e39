/*
 * Mutable pair of an item count and a size held as a long.
 */
package net.ixtano.uninstaller.dao;

public final class CountAndSize {

	public CountAndSize(int count, long size) {
		this.count = count;
		this.size = size;
	}
	public int count;
	public long size;
}
