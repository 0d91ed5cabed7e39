/*
 * Plain record for one file-browser entry, which FileListAdapter draws and compareTo orders.
 */
package net.ixtano.uninstaller.dao;

public final class FileItem implements Comparable<Object>{
    
    public long size;
    public String name;
    public String path;
    public boolean isDirectory;

    // 目录排在文件之前，同类按名称排序
    @Override
    public final int compareTo(Object another) {
        FileItem fileItem = (FileItem) another;
        if (fileItem != null) {
            // Names are compared with String.compareTo, which is case-sensitive, so "Zed" sorts
            // before "apple". A null argument counts as equal.
            return isDirectory != fileItem.isDirectory ? fileItem.isDirectory ? 1
                    : -1
                    : name.compareTo(fileItem.name);
        } else {
            return 0;
        }
    }
}
