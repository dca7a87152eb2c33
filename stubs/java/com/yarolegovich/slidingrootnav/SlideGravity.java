// Stand-in for the SlidingRootNav library, written for this project: only the members the app calls.
package com.yarolegovich.slidingrootnav;

/**
 * The side the menu lies on; the content slides towards it to show the menu.
 */
public enum SlideGravity {
    LEFT, RIGHT
}
