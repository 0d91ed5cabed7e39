/*
 * Chooses whether CleanScanTask scans app caches or files on storage.
 */
package net.ixtano.uninstaller.logic;

public enum ScanMode
{
	CACHE, 
	FILE;
}
