package net.ixtano.uninstaller.agent;

/**
 * Get the type of storage which can be used to get storage size later, see {@link FileUtils#getStorageSize(StorageType, java.io.File)}
 */
public enum StorageType {
    /** The total storage size */
    TOTAL,
    /** The available storage size */
    AVAILABLE,
}
