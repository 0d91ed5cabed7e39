package net.ixtano.uninstaller.agent;

import java.io.File;

/**
 * This class defines storage information
 */
public final class StorageInfo {
    /** The root path file object (start path of this storage) */
    public File root;
    /** The total bytes of space for this storage */
    public long totalBytes;
    /** The used bytes of space for this storage */
    public long usedBytes;
    /** The total available bytes of space for this storage */
    public long availableBytes;
    /** The mounted state of this storage */
    public boolean mounted;
}
