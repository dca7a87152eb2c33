/*
 * Checks how StorageManager sets its root, creates its cache and cacheTemp directories, resolves
 * file paths under the root, clears directories, and falls back to its first available storage
 * when the chosen root cannot hold a directory.
 */
package com.bellezo.lib.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.bellezo.lib.android.io.File;
import com.bellezo.lib.android.io.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageManagerTest {

    @Test
    public void rootDirectoriesAndCacheClearing() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Moni.init(activity);
        StorageManager storage = new StorageManager();
        // A new manager has no storage until setStorage is called.
        assertFalse(storage.isSetStorage());
        File root = new File(activity.getFilesDir(), "moni");
        storage.setStorage(root);
        assertTrue(storage.isSetStorage());
        assertEquals(root.getAbsolutePath(), storage.getStorage());

        storage.createAllDirectories();
        assertTrue(storage.getCacheDirectory().isDirectory() && storage.getCacheAddDirectory().isDirectory());
        assertTrue(storage.isDirectory("cacheTemp"));
        assertFalse(storage.isDirectory("other"));
        // getFile takes either segments relative to the root or a full path under it; both give
        // root/cache/a.pdf.
        assertEquals(new File(root, "cache/a.pdf"), storage.getFile("cache", "a.pdf"));
        assertEquals(new File(root, "cache/a.pdf"), storage.getFile(root.getAbsolutePath() + "/cache/a.pdf"));

        File temp = storage.getFile("cacheTemp/a.jpg");
        File nested = storage.getFile("cache/sub/b.jpg");
        assertTrue(storage.createDirectory("cache/sub"));
        assertTrue(temp.createNewFile() && nested.createNewFile() && storage.getFile("cache/c.jpg").createNewFile());
        // clearCacheAddDirectory empties cacheTemp only; clearDirectory on cache then removes
        // files there and in its subfolders but keeps the sub folder itself.
        storage.clearCacheAddDirectory();
        assertFalse(temp.exists());
        storage.clearDirectory(storage.getCacheDirectory());
        assertFalse(nested.exists() || storage.getFile("cache/c.jpg").exists());
        assertTrue(storage.getDirectory("cache/sub").isDirectory());
    }

    @Test
    public void failedDirectoryFallsBackToFirstStorage() {
        Moni.init(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        StorageManager storage = new StorageManager();
        // No directory can be made under /dev/null, because it is not a directory; createDirectory
        // still returns true, because the manager switches to availableStorage()[0] and creates
        // cache there.
        storage.setStorage(new File("/dev/null/moni"));
        assertTrue(storage.createDirectory("cache"));
        String first = storage.availableStorage()[0].getAbsolutePath();
        assertEquals(first, storage.getStorage());
        assertTrue(new File(first + "/cache").isDirectory());
    }
}
