/*
 * Abstract base holding a url string, constructible only within this package.
 */
package com.bellezo.lib.android.Routing;

public abstract class Route {

    private String url;

    Route(String _url){
        url = _url;
    }



}
