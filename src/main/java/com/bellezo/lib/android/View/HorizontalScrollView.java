/*
 * Horizontal scroll view whose child is cast to a ViewGroup of items. It can scroll so that an
 * item's center sits at the middle of a given screen width, and it can report which item has
 * passed that middle. It tells a listener when scrolling starts, at each position change, and when
 * scrolling stops. A stop is found by polling every 100 ms until more than 100 ms pass with no
 * change; lastScrollUpdate is shared by onScrollChanged and the poller.
 */
package com.bellezo.lib.android.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * this wrapper can calculate scroll position of child views in specified screen width and set theme center at center of screen.
 * for example position 0 is centered in view.
 * -------------------------------------------------------------------------------------------
 * |                                                    |                                    |
 * | [child\screenHalf]  view  [child\screenHalf/2]  1  |  [(child\screenHalf/2)+(1\2)]  2  |...
 * |                                                    |                                    |
 * ------------------------------------------------------------------------------------------
 */
public class HorizontalScrollView extends android.widget.HorizontalScrollView {
    /**
     * -1 means no scroll is in progress; otherwise it holds the time in milliseconds of the latest
     * scroll change.
     */
    private long lastScrollUpdate = -1;
    private OnScrollListener onScrollListener = null;

    public HorizontalScrollView(Context context) {
        super(context);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }



    public void scrollChildCenter(int i, int screenWidth) {
        scrollChildCenter(i, screenWidth, false);
    }

    /**
     * An out-of-range index is clamped to the first or last item before the target offset is
     * computed.
     */
    public void scrollChildCenter(int i, int screenWidth, boolean smooth) {
        int calculatedX = calculateCenterPosition(i, screenWidth);
        if (smooth) smoothScrollTo(calculatedX, 0);
        else scrollTo(calculatedX, 0);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /**
     * Returns the last item whose left edge, minus half the screen, lies before scrollX, or -1 if
     * none does. Example: with scrollX 200 and width 1080, an item at left 0 gives -540 and
     * counts, while an item at left 800 gives 260 and stops the scan.
     */
    public int whichIsCenter(int screenWidth) {
        ViewGroup container = (ViewGroup) getChildAt(0);
        int count = container.getChildCount();
        int center = -1;
        for (int i = 0; i < count; i++) {
            View child = container.getChildAt(i);
            if (getScrollX() > (child.getLeft() - (screenWidth / 2))) {
                center = i;
            } else {
                break;
            }
        }
        return center;
    }

    /**
     * Offset that puts the item's center at the middle of the screen. Example: left 600, width 200
     * and screen 1080 give 600 - 540 + 100 = 160.
     */
    private int calculateCenterPosition(int i, int screenWidth) {

        ViewGroup container = (ViewGroup) getChildAt(0);
        View child;
        if (i < 0) i = 0;
        // In an empty container this clamp leaves -1, getChildAt returns null for it, and the
        // method returns 0.
        if (i > (container.getChildCount() - 1)) i = container.getChildCount() - 1;
        child = container.getChildAt(i);

        int half = (screenWidth / 2);

        if (child == null) return 0;

        return child.getLeft() - half + (child.getWidth() / 2);

    }

    @Override
    public void setOnScrollChangeListener(View.OnScrollChangeListener l) {
        //disable the standard scroll change listener; use OnScrollListener instead
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (onScrollListener == null) return;
        // Only the first change after an idle period reports a start and schedules the stop
        // poller, so overlapping pollers are not posted.
        if (lastScrollUpdate == -1) {

            if (onScrollListener != null) onScrollListener.onScrollStart();

            postDelayed(new ScrollStateHandler(), 100);

        }
        onScrollListener.onScrollChange(getScrollX());
        lastScrollUpdate = System.currentTimeMillis();
    }

    /**
     * Re-posts itself every 100 ms while changes keep arriving. Once more than 100 ms pass without
     * one, it resets lastScrollUpdate so the next change counts as a new start, then reports the
     * stop.
     */
    private class ScrollStateHandler implements Runnable {

        @Override
        public void run() {

            long currentTime = System.currentTimeMillis();
            if (currentTime - lastScrollUpdate > 100) {

                lastScrollUpdate = -1;
                if (onScrollListener != null) onScrollListener.onScrollStopped();

            } else postDelayed(this, 100);
        }
    }

    public interface OnScrollListener {
        void onScrollStart();

        void onScrollChange(int x);

        void onScrollStopped();
    }
}
