package com.bellezo.lib.android.View;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ViewFlipper whose pages can be shown by their tag as well as by index.
 */
public class ViewFlipper extends android.widget.ViewFlipper {

    public ViewFlipper(Context context) {
        super(context);
    }

    public ViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the direct child whose tag equals the given one; with no such child nothing changes.
     */
    public void showForm(String tag) {
        for (int i = 0; i < getChildCount(); i++) {
            if (tag.equals(getChildAt(i).getTag())) {
                setDisplayedChild(i);
                return;
            }
        }
    }

    public void showForm(int index) {
        setDisplayedChild(index);
    }
}
