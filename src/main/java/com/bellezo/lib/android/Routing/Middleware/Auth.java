/*
 * Declares one callback, OnPasswordCheck, whose boolean answer implementers supply.
 */
package com.bellezo.lib.android.Routing.Middleware;

public interface Auth {
    boolean OnPasswordCheck();
}
