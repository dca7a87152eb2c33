/*
 * Base fragment that, once a default orientation is set, applies it to the host activity each time
 * its view is created, then leaves view creation to the androidx Fragment.
 */
package com.bellezo.lib.android.Controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Fragment extends androidx.fragment.app.Fragment {
    /**
     * -1 means no orientation is requested; any other value goes to setRequestedOrientation
     * unchanged.
     */
    int defaultOrientation = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (defaultOrientation != -1) {
            Activity act = getActivity();
            if (act != null) {
                act.setRequestedOrientation(defaultOrientation);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setDefaultOrientation(int val) {
        defaultOrientation = val;
    }
}
