// Stand-in for the SlidingRootNav library, written for this project: only the members the app calls.
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingRootNavBuilder {
    private final Activity activity;
    private int menuLayout;
    private boolean contentClickable = true;
    private SlideGravity gravity = SlideGravity.LEFT;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withMenuLayout(int layout) {
        menuLayout = layout;
        return this;
    }

    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        contentClickable = clickable;
        return this;
    }

    public SlidingRootNavBuilder withGravity(SlideGravity gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * Call after setContentView. The content view is moved into a frame with an overlay (shown only
     * while the menu is open and the content is not clickable), above the menu layout. The menu is
     * inflated with the activity's inflater, so android:onClick in it reaches the activity.
     */
    public SlidingRootNav inject() {
        ViewGroup root = activity.findViewById(android.R.id.content);
        View content = root.getChildAt(0);
        root.removeView(content);

        FrameLayout layout = new FrameLayout(activity);
        View menu = activity.getLayoutInflater().inflate(menuLayout, layout, false);
        ((FrameLayout.LayoutParams) menu.getLayoutParams()).gravity = gravity == SlideGravity.LEFT ? Gravity.LEFT : Gravity.RIGHT;
        layout.addView(menu);

        FrameLayout front = new FrameLayout(activity);
        front.addView(content);
        View overlay = new View(activity);
        front.addView(overlay);
        layout.addView(front);

        root.addView(layout);
        return new SlidingRootNav(front, menu, overlay, gravity, contentClickable);
    }
}
