/*
 * Tracks permissions requested at runtime and routes the system's answers back to them. request
 * first checks the grant with has; only when it is missing does it record the permission in the
 * list and ask the system, using the permission's request code. The activity must then forward
 * onRequestPermissionsResult to handleRequestResult, which finds the stored permission by that
 * code, records the outcome and calls its listener. Both paths use the context from Moni.
 */
package com.bellezo.lib.android.Permission;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.bellezo.lib.android.Moni;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    private final List<Permission> permissions = new ArrayList<>();


    public boolean has(Permission permission){
        if(Moni.getContext() == null)
            return false;
        // Only the first name in the array is checked, and the result is cached in the granted
        // field.
        permission.granted = PermissionChecker.checkSelfPermission(Moni.getContext(), permission.getName()[0]) == PackageManager.PERMISSION_GRANTED;
        return permission.granted ;
    }
    public void request(Permission permission){
        // An already granted permission triggers no system request and no listener call.
        if(has(permission)) return ;
        addPermission(permission);
        ActivityCompat.requestPermissions(Moni.getContext() ,permission.getName() ,  permission.requestCode);
    }

    /*  invoke for handle on request permission result by developer in public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        notice that requestCode is permission requestCode field*/
    public void handleRequestResult(int requestCode, int[] grantResults) {
        Permission p = getPermission(requestCode);
        if(p != null){
            // An empty result array counts as denied, and only the first result is read.
            p.granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if(p.listener != null){
                if(p.granted)
                    p.listener.onGranted(p);
                else
                    p.listener.onDenied(p);
            }
        }
    }

    private void addPermission(Permission permission){
        // The counter rises on every request, even when the permission is already listed.
        permission.requestTimes ++;
        for (Permission p:permissions) {
            if(p.equals(permission))
                return;
        }
        permissions.add(permission);
    }
    private void deletePermission(Permission permission){
        for (int i = 0; i < permissions.size(); i++) {
            if(permissions.get(i).equals(permission)){
                permissions.remove(i);
                return;
            }
        }
        permissions.add(permission);
    }
    private Permission getPermission(Permission permission){
        for (int i = 0; i < permissions.size(); i++) {
            if(permissions.get(i).equals(permission)){
                return permissions.get(i);
            }
        }
        return null;
    }
    private Permission getPermission(int requestCode){
        for (int i = 0; i < permissions.size(); i++) {
            if(permissions.get(i).RequestCode() == requestCode){
                return permissions.get(i);
            }
        }
        return null;
    }
}
