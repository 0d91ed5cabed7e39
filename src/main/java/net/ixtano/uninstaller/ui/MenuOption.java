/*
 * Holds an icon and the action code that the option click listeners pass to the cleaner.
 */
package net.ixtano.uninstaller.ui;

final class MenuOption {
	final ActivitySDCardCleaner cleaner;
	public int action;
	public int icon;
	
	public MenuOption(ActivitySDCardCleaner cleaner, int icon, int action) {
		this.cleaner = cleaner;
		this.icon = icon;
		this.action = action;
	}
}
