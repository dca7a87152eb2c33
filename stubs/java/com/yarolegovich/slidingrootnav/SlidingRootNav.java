// Stand-in for the SlidingRootNav library, written for this project: only the members the app calls.
package com.yarolegovich.slidingrootnav;

import android.view.View;

/**
 * Slides the content (with its overlay) aside to show the menu lying beneath it.
 */
public class SlidingRootNav {
    private final View front;
    private final View menu;
    private final View overlay;
    private final SlideGravity gravity;
    private final boolean contentClickable;
    private boolean locked;
    private boolean open;

    SlidingRootNav(View front, View menu, View overlay, SlideGravity gravity, boolean contentClickable) {
        this.front = front;
        this.menu = menu;
        this.overlay = overlay;
        this.gravity = gravity;
        this.contentClickable = contentClickable;
        overlay.setOnClickListener(v -> closeMenu(true));
        closeMenu(false);
    }

    /**
     * A locked menu closes and stays closed until unlocked.
     */
    public void setMenuLocked(boolean locked) {
        this.locked = locked;
        if (locked) closeMenu(false);
    }

    public void openMenu(boolean animated) {
        if (!locked) slide(true, animated);
    }

    public void closeMenu(boolean animated) {
        slide(false, animated);
    }

    private void slide(boolean open, boolean animated) {
        this.open = open;
        float x = open ? front.getWidth() * 0.7f * (gravity == SlideGravity.LEFT ? 1 : -1) : 0;
        if (open) menu.setVisibility(View.VISIBLE);
        overlay.setVisibility(open && !contentClickable ? View.VISIBLE : View.GONE);
        // The menu is hidden once the content covers it again, so it takes no taps while closed.
        Runnable end = () -> menu.setVisibility(this.open ? View.VISIBLE : View.INVISIBLE);
        front.animate().cancel();
        if (animated) {
            front.animate().translationX(x).withEndAction(end);
        } else {
            front.setTranslationX(x);
            end.run();
        }
    }
}
