package net.ixtano.uninstaller.ui;

final class ItemRange {
	final ActivitySDCardCleaner cleaner;
	public int end;
	public int start;
	
	public ItemRange(ActivitySDCardCleaner cleaner, int start, int end) {
		this.cleaner = cleaner;
		this.start = start;
		this.end = end;
	}
}
