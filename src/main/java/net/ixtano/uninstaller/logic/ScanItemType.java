/*
 * Filter kinds that CleanScanTask.setFilters matches by name against AppGroup.path.
 */
package net.ixtano.uninstaller.logic;

public enum ScanItemType {
	EXT_LOG, EXT_TMP, 
	FOLDER_THUMBNAILS, 
	PATH_DATA_TOMBSTONES, PATH_LOST_DIR, 
	KEY_EMPTY_FOLDER, 
	PATH_DATA_LOG;
}
