/*
 * Holds one request's permission names, a random request code and an optional listener, plus state
 * that PermissionManager updates: the granted flag after each check or result, and the number of
 * times the permission was requested.
 */
package com.bellezo.lib.android.Permission;

public class Permission {
    public Permission(String ... PermissionName){
        this.name = PermissionName;
        double min = 123D,max = 999D;

        // Yields a code from 123 to 999; for example, random 0.5 gives 0.5 * 877 + 123 = 561.5,
        // which is cast to 561.
        requestCode = (int) (Math.random() * (max - min + 1) + min);
    }
    final String[] name;
    final int requestCode;
    Listener listener;
    int requestTimes = 0;
    boolean granted = false ;

    public Permission setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public String[] getName() {
        return name;
    }

    public int RequestCode() {
        return requestCode;
    }

    public boolean Granted(){
        return this.granted;
    }

    public int Retries(){
        return this.requestTimes;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof  Permission && this.name.equals(((Permission) obj).name));
    }
}
