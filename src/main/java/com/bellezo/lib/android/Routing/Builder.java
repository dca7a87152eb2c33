/*
 * Fluent setup for RouteProvider: layout creates the builder with the container id, and home and
 * login record fragment classes; RouteProvider.init(Builder) reads the frame and the home class.
 */
package com.bellezo.lib.android.Routing;

import androidx.fragment.app.Fragment;

public class Builder {
    Class<? extends Fragment> _fragmentHome, _fragmentLogin;
    int frame;

    public static Builder layout (int frameLayout) {
        Builder out = new Builder();
        out.frame = frameLayout;
        return out;
    }

    public Builder home(Class<? extends Fragment> home) {
        _fragmentHome = home;
        return this;
    }

    public Builder login(Class<? extends Fragment> login) {
        _fragmentLogin = login;
        return this;
    }
}
