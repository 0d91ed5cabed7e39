/*
 * Declares the five category constants that UI code can use to group apps.
 */
package net.ixtano.uninstaller.ui;

public enum AppCategory {
	TRASH, USER, SYSTEM, MORETOOLS, OTHER
}
