package net.ixtano.uninstaller.agent;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * This class encapsulates methods for file-related operations
 */
public final class FileUtils {
    /**
     * Get the storage size
     * @param type The type of storage size, see {@link StorageType} 
     * @param file File object whose path is used for obtaining storage size
     * @return The storage size or 0
     */
    public static long getStorageSize(final StorageType type, final File file) {
        long size = 0;
        
        // A path that does not exist, or a type other than TOTAL or AVAILABLE, yields 0.
        if (file.exists()) {
            StatFs st = new StatFs(file.getPath());
            long blockSize = st.getBlockSize();
            
            if (type.equals(StorageType.TOTAL)) {
                // Blocks times block size gives bytes, for example 1000 blocks of 4096 bytes is
                // 4096000.
                size = st.getBlockCount() * blockSize;
            }
            
            if (type.equals(StorageType.AVAILABLE)) {
                size = st.getAvailableBlocks() * blockSize;
            }
        }
        
        return size; 
    }
    
    /**
     * To get storage size information
     * @param loc The storage location
     * @return A {@link StorageInfo} object
     */
    public static StorageInfo getStorageInfo(final StorageLocation loc) {
        // ROOT matches no branch below, so it returns a StorageInfo with a null root and all sizes
        // zero.
        StorageInfo ret = new StorageInfo();
        
        if (loc.equals(StorageLocation.DATA)) {
            ret = new StorageInfo();
            ret.root = Environment.getDataDirectory();
            ret.totalBytes = getStorageSize(StorageType.TOTAL, ret.root);
            ret.availableBytes = getStorageSize(StorageType.AVAILABLE, ret.root);
            // usedBytes is derived as total minus available rather than queried.
            ret.usedBytes = ret.totalBytes - ret.availableBytes;
        }
        
        if (loc.equals(StorageLocation.SDCARD)) {
            ret = new StorageInfo();
            // Sizes are read even when the card is not mounted; they are 0 if the root does not
            // exist.
            ret.mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            ret.root = Environment.getExternalStorageDirectory();
            ret.totalBytes = getStorageSize(StorageType.TOTAL, ret.root);
            ret.availableBytes = getStorageSize(StorageType.AVAILABLE, ret.root);
            ret.usedBytes = ret.totalBytes - ret.availableBytes;
        }
        
        if (loc.equals(StorageLocation.EXT_SDCARD)) {
            ret = new StorageInfo();
            // The default card's figures are needed below to tell a separate card apart from a
            // folder on the default one.
            StorageInfo sdcardInfo = getStorageInfo(StorageLocation.SDCARD);
            String sdcard = sdcardInfo.root.getPath();
            String[] extStorPaths = new String[] { sdcard + "/sd", sdcard + "/_ExternalSD",
                    sdcard + "/external_sd", "/emmc", "/storage/sdcard-disk0" };
            
            // The candidates are checked in order, and the first readable directory wins.
            for (String path : extStorPaths) {
                File sdCard = new File(path);
                
                if (sdCard.exists() && sdCard.isDirectory() && sdCard.canRead()) {
                    ret.root = sdCard;
                    break;
                }
            }
            
            if (ret.root != null) {
                ret.totalBytes = getStorageSize(StorageType.TOTAL, ret.root);
                ret.availableBytes = getStorageSize(StorageType.AVAILABLE, ret.root);
                ret.usedBytes = ret.totalBytes - ret.availableBytes;
                
                // A candidate reporting the same free space as the default card is taken to be a
                // folder on that card, so it is not marked mounted. Zero free space is not marked
                // mounted either.
                if (sdcardInfo.availableBytes != ret.availableBytes && ret.availableBytes != 0) {
                    ret.mounted = true;
                }
            }
        }
        
        return ret;
    }
    
    /**
     * Delete a directory recursively
     * @param dir
     * @return true if operation succeeded otherwise false
     */
    public static boolean deleteRecursively(final File dir) {
        boolean ret = true;
        
        // A path that does not exist, or is not a directory, returns true without deleting
        // anything.
        if (dir.exists() && dir.isDirectory()) {
            //If the directory can't be listed, fail; if it is empty, just delete it
            if (dir.listFiles() == null) {
                return false;
            }
            if (dir.listFiles().length == 0) {
                ret = dir.delete();
            }
            else {
                File[] files = dir.listFiles();
                
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteRecursively(files[i]);
                    }
                    
                    files[i].delete();
                }
                
                // Only this final delete decides the result. A child left behind keeps the
                // directory non-empty, which makes this delete fail.
                ret = dir.delete();
            }
        }
        
        return ret;
    }
    
    /**
     * Copy a file
     * @param source The source file
     * @param dest The destination file
     * @return true for a successful operation otherwise false
     */
    public static boolean copyFile(final File source, final File dest) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(source);
            // FileOutputStream truncates an existing destination before copying.
            fos = new FileOutputStream(dest);
            FileChannel readChannel = fis.getChannel();
            FileChannel writeChannel = fos.getChannel();
            ByteBuffer buf = ByteBuffer.allocate(512 * 1000);
            
            while (true) {
                // clear() before each read and flip() before each write keep the buffer's position
                // and limit correct for the next read-write step.
                buf.clear();
                int len = readChannel.read(buf);
                
                if (len == -1) {
                    break;
                }
                
                buf.flip();
                writeChannel.write(buf);
            }
            
            fis.close();
            fos.close();
            return true;
        }
        catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        }
        catch (IOException ioEx) {
            ioEx.printStackTrace();
        }
        finally {
            try {
                if (fis != null) fis.close();
                if (fos != null) fos.close();
            }
            catch (IOException ioEx) {
                ioEx.printStackTrace();
            }
        }
        
        return false;
    }
    
    /**
     * Copy a list of file into a given destination directory
     * @param files The files to copy
     * @param destDir The destination directory
     * @return true for a successful operation otherwise false
     */
    public static boolean copyFiles(File[] files, String destDir) {
        boolean isSuccessful = true;
        // Each file keeps its own name under destDir; two sources with the same name overwrite one
        // another.
        String[] filePaths = new String[files.length];
        
        for (int i = 0; i < files.length; i++) {
            filePaths[i] = destDir + "/" + files[i].getName();
            
            // Copying stops at the first failure, and files already copied are left in place. An
            // empty array returns true.
            if (!(isSuccessful = FileUtils.copyFile(files[i], new File(filePaths[i])))) {
                break;
            }
        }
        
        return isSuccessful;
    }
    
    /**
     * Check if a given directory is empty
     * @param file
     * @return true if the file is a directory that is empty or cannot be listed
     */
    public static boolean isEmptyDir(File file) {
        boolean flag = false;
        
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            
            // A directory that cannot be listed counts as empty; a plain file or a missing path
            // returns false.
            if (files == null || files.length == 0) {
                flag = true;
            }
        }
        
        return flag;
    }
}
