/*
 * Checks that Moni's permission manager prompts through the activity for a permission not yet
 * held, sends results with a matching request code to that permission's listener, and does not
 * prompt again for a permission already granted.
 */
package com.bellezo.lib.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bellezo.lib.android.Permission.Listener;
import com.bellezo.lib.android.Permission.Permission;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    @Test
    public void requestPromptsAndTheResultReachesTheListener() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Moni.init(activity);
        List<String> heard = new ArrayList<>();
        Listener listener = new Listener() {
            @Override
            public void onGranted(Permission p) {
                heard.add("granted");
            }

            @Override
            public void onDenied(Permission p) {
                heard.add("denied");
            }
        };
        Permission storage = new Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).setListener(listener);
        Moni.PermissionManager.request(storage);
        // Robolectric records the last requestPermissions call, which must carry this permission's
        // own request code and only its one name.
        ShadowActivity.PermissionsRequest prompt = shadowOf(activity).getLastRequestedPermission();
        assertEquals(storage.RequestCode(), prompt.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, prompt.requestedPermissions);

        // The first two results each reach onDenied, one with an explicit denial and one with an
        // empty array, so heard becomes [denied, denied]; the grant under request code 5 reaches
        // no listener and leaves Granted false.
        Moni.PermissionManager.handleRequestResult(storage.RequestCode(), new int[]{PackageManager.PERMISSION_DENIED});
        Moni.PermissionManager.handleRequestResult(storage.RequestCode(), new int[0]);
        Moni.PermissionManager.handleRequestResult(5, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(storage.Granted());
        // Only a grant under the permission's own code sets Granted and adds the third entry.
        Moni.PermissionManager.handleRequestResult(storage.RequestCode(), new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(storage.Granted());
        assertEquals(List.of("denied", "denied", "granted"), heard);

        // The permission is granted beforehand, so request is expected to mark it granted without
        // a new prompt (the last request stays the same object) and without calling the listener
        // (heard stays at 3).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Permission read = new Permission(Manifest.permission.READ_EXTERNAL_STORAGE).setListener(listener);
        Moni.PermissionManager.request(read);
        assertTrue(read.Granted());
        assertSame(prompt, shadowOf(activity).getLastRequestedPermission());
        assertEquals(3, heard.size());
    }
}
