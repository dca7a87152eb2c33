package com.bellezo.lib.android.io;

/**
 * A java.io.File whose listFiles gives this type, so StorageManager works with one File class.
 */
public class File extends java.io.File {

    public File(String pathname) {
        super(pathname);
    }

    public File(java.io.File parent, String child) {
        super(parent, child);
    }

    /**
     * Null, as java.io.File gives for a path that is not a readable directory, stays null.
     */
    @Override
    public File[] listFiles() {
        return convert(super.listFiles());
    }

    public static File[] convert(java.io.File[] files) {
        if (files == null) return null;
        File[] out = new File[files.length];
        for (int i = 0; i < files.length; i++) {
            out[i] = new File(files[i].getPath());
        }
        return out;
    }
}
