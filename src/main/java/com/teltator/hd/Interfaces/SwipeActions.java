/*
 * Callbacks for the four swipe directions, one for each detected fling.
 */
package com.teltator.hd.Interfaces;

public interface SwipeActions {
    void onSwipeLeft();

    void onSwipeRight();

    void onSwipeUp();

    void onSwipeDown();
}
