/*
 * Callbacks that PermissionManager invokes with the permission once a request result is handled.
 */
package com.bellezo.lib.android.Permission;

public interface Listener {
    void onGranted(Permission p);
    void onDenied(Permission p);
}
