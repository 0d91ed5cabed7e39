/*
 * Declares the eleven sort field constants, the last of which is NONE.
 */
package net.ixtano.uninstaller.ui;

public enum SortField {
	DATE, TITLE, SIZE, UNI_SCALE, SAFE_NUM, SUGGEST, APPSTATE, APPTYPE, PACKVERCODE, PATH, NONE
}
