package net.ixtano.uninstaller.agent;

/**
 * Indicates the location of storage which can be used to get storage information
 */
public enum StorageLocation {
    /** The root file system */
    ROOT,
    /** The data partition */
    DATA,
    /** The default sdcard */
    SDCARD,
    /** The sdcard other than the default one, see {@link StorageLocation#SDCARD} */
    EXT_SDCARD,
}
