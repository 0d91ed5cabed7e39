/*
 * Declares the three sort order constants: NONE, ASC and DESC.
 */
package net.ixtano.uninstaller.ui;

public enum SortOrder {
	NONE, ASC, DESC;
}
