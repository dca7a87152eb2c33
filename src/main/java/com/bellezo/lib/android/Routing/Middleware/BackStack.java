package com.bellezo.lib.android.Routing.Middleware;

/**
 * Implemented by fragments that want a say when RouteProvider.doBack runs.
 */
public interface BackStack {
    /**
     * raised when back is pressed on the current fragment
     * @return true if back pressed is approved or false if back pressed is disapproved
     */
    boolean OnBackPressed();
}
