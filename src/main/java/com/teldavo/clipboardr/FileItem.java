package com.teldavo.clipboardr;

/**
 * One row of the file browser: a folder or a file, with its subtitle (item count or size), its
 * modified date, its absolute path and the icon that tells folders from files. Rows sort by name.
 */
public class FileItem implements Comparable<FileItem> {
    private String name;
    private String size;
    private String modified;
    private String path;
    private int iconRes;

    public FileItem(String name, String size, String modified, String path, int iconRes) {
        this.name = name;
        this.size = size;
        this.modified = modified;
        this.path = path;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getModified() {
        return modified;
    }

    public String getPath() {
        return path;
    }

    public int getIconRes() {
        return iconRes;
    }

    @Override
    public int compareTo(FileItem other) {
        return name.compareToIgnoreCase(other.name);
    }
}
