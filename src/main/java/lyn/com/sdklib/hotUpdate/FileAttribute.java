package lyn.com.sdklib.hotUpdate;

/**
 * One file handled by Update: its name and size in bytes.
 */
public class FileAttribute {
    private final String name;
    private final long size;

    public FileAttribute(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
