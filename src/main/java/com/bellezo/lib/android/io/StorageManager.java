/*
 * Keeps one chosen storage root path in SharedPreference and resolves file and directory names
 * against it. Most path helpers prefix the stored root unless the given string already contains
 * it. The list of roots comes from the app-specific external file directories; setStorage(int)
 * picks one by index. createDirectory falls back to the first root and persists that choice when
 * mkdirs fails. Two fixed subfolders serve as cache directories, and the enum labels each root as
 * internal or external.
 */
package com.bellezo.lib.android.io;

import androidx.core.content.ContextCompat;

import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.SharedPreference.DataStructure;
import com.bellezo.lib.android.SharedPreference.SharedPreference;

public class StorageManager {

    /**
     * Key under which the chosen root's absolute path is stored in SharedPreference.
     */
    private final String STORAGE_SIGNATURE = "Moni";
    private final String CACHE_DIRECTORY = "cache";
    private final String CACHE_ADD_DIRECTORY = "cacheTemp";

    public StorageManager() {
    }

    public void emptyDir(File destinationFolderPath) {
        // listFiles() is null for a path that is not a directory, so the argument must be an
        // existing directory; only files are deleted, and the subfolder structure is left in
        // place.
        for (File child : destinationFolderPath.listFiles()) {
            if (!child.isDirectory()) {
                child.delete();
            } else {
                emptyDir(child);
            }
        }
    }

    public void setStorage(File Storage) {
        SharedPreference.set(STORAGE_SIGNATURE, Storage.getAbsolutePath());
    }

    public String getStorage() {
        DataStructure dataStructure = SharedPreference.get(STORAGE_SIGNATURE);
        // Returns an empty string when nothing is stored, so the helpers below then build paths
        // like "/name" from the filesystem root.
        return (dataStructure != null) ? dataStructure.data : "";
    }

    public File getFile(String fileName) {
        // For example, with root "/r" the name "a.txt" becomes "/r/a.txt", while "/r/x/a.txt"
        // already contains "/r/" and is used unchanged.
        String Path = ((fileName.contains(this.getStorage() + "/")) ? fileName : this.getStorage() + "/" + fileName);
        return new File(Path);
    }

    public File getFile(String directory, String fileName) {
        String Path = ((directory.contains(this.getStorage() + "/")) ? directory : this.getStorage() + "/" + directory);
        return new File(Path + "/" + fileName);
    }

    public File getFile(File directory, String fileName) {
        // Joins the name directly onto the given directory, without consulting the stored root.
        return new File(directory, fileName);
    }

    public File getDirectory(String directory) {
        String Path = ((directory.contains(this.getStorage() + "/")) ? directory : this.getStorage() + "/" + directory);
        return new File(Path);
    }

    public boolean createDirectory(String directory) {
        String Path = ((directory.contains(this.getStorage() + "/")) ? directory : this.getStorage() + "/" + directory);
        File target = new File(Path);
        if (target.exists()) {
            return true;
        }
        boolean isCreated = target.mkdirs();
        if (!isCreated) {
            // Fall back to the first available storage and try again
            this.setStorage(0);
            Path = ((directory.contains(this.getStorage() + "/")) ? directory : this.getStorage() + "/" + directory);
            File newTarget = new File(Path);
            return newTarget.mkdirs();
        } else {
            return true;
        }
    }

    public boolean isDirectory(String directory) {
        String Path = ((directory.contains(this.getStorage() + "/")) ? directory : this.getStorage() + "/" + directory);
        return new File(Path).isDirectory();
    }

    public void createAllDirectories() {
        // Each call resolves against the current root, which the first call can already have
        // switched through the fallback.
        this.createDirectory(this.CACHE_DIRECTORY);
        this.createDirectory(this.CACHE_ADD_DIRECTORY);
    }

    public File[] availableStorage() {
        java.io.File[] storage = ContextCompat.getExternalFilesDirs(Moni.getContext(), null);
        // Directories are those reported by ContextCompat.getExternalFilesDirs for this app, in
        // its order, so index 0 refers to the first one.
        return File.convert(storage);
    }

    public StorageType[] availableStorages() {
        File[] items = this.availableStorage();
        StorageType[] output = new StorageType[items.length];

        for (int i = 0; i < items.length; i++) {
            StorageType temp;
            String path = items[i].getAbsolutePath();
            // Removes the app-specific suffix, e.g.
            // "/storage/emulated/0/Android/data/<package>/files" becomes "/storage/emulated/0",
            // which is treated as internal; any other result is external.
            String title = path.replaceAll("/Android/data/" + Moni.getContext().getPackageName() + "/files", "");
            if (title.equals("/storage/emulated/0")) {
                temp = StorageType.Internal;
            } else {
                temp = StorageType.External;
            }
            temp.setPath(path).setTitle(title);
            output[i] = temp;
        }
        return output;
    }

    public String[] availableStorageFormatted() {
        File[] externalStorageFiles = availableStorage();
        String[] out = new String[externalStorageFiles.length];
        for (int i = 0; i < externalStorageFiles.length; i++) {
            String path = externalStorageFiles[i].getAbsolutePath();
            out[i] = path.replaceAll("/Android/data/" + Moni.getContext().getPackageName() + "/files", "");
            if (out[i].equals("/storage/emulated/0")) {
                // Appends a fixed label to the primary emulated storage so it stands out in a
                // displayed list.
                out[i] += " (داخلی)";
            }
        }
        return out;
    }

    public void setStorage(int i) {
        // Negative or out-of-range indexes return without changing the stored root.
        if (i < 0) {
            return;
        }
        File[] storages = availableStorage();

        if (i >= storages.length) {
            return;
        }
        setStorage(storages[i]);
    }

    public File getCacheDirectory() {
        return this.getDirectory(this.CACHE_DIRECTORY);
    }

    public File getCacheAddDirectory() {
        return this.getDirectory(this.CACHE_ADD_DIRECTORY);
    }

    public void clearCacheAddDirectory() {
        File dir = this.getDirectory(this.CACHE_ADD_DIRECTORY);
        if (dir.exists()) {
            // Only the direct entries of the folder are passed to delete().
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            } else {
                // Reached when the path exists but listFiles() returns null, for example when it
                // is a file rather than a folder.
                throw new AssertionError();
            }
        }
    }
    public void clearDirectory(File dir){
        // Like emptyDir, but a missing path or a non-directory is silently ignored; subfolders are
        // emptied, not removed.
        if (dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                } else {
                    this.clearDirectory(file);
                }
            }
        }
    }

    public boolean isSetStorage() {
        // Values of length 0 or 1 count as unset, so both "" and "/" report false.
        return this.getStorage().length() > 1;
    }

    /**
     * Each constant holds a fixed label in type; title and Path are filled in by availableStorages
     * through the chained setters.
     */
    public enum StorageType {
        Internal("داخلی"),
        External("خارجی");

        public String title = "";
        public String type = "";
        public String Path = "";

        StorageType(String type) {
            this.type = type;
        }

        public StorageType setPath(String Path) {
            this.Path = Path;
            return this;
        }

        public StorageType setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
