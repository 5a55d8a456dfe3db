/*
 * Classifies each fling by comparing its horizontal and vertical travel between the first and last
 * touch, then calls the matching SwipeActions method.
 */
package com.teltator.hd.Utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.teltator.hd.Interfaces.SwipeActions;

/**
 * Turns a fling into one SwipeActions call, by the direction in which it moved the most.
 */
public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

    private final SwipeActions swipeActions;

    public SwipeGestureDetector(SwipeActions swipeActions) {
        this.swipeActions = swipeActions;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event lets GestureDetector go on to report the fling.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Without a start event no distance can be measured, so the fling is left unhandled.
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // A tie counts as vertical, and screen y grows downward. dx = -120, dy = 40 is a left
        // swipe; dx = 30, dy = 30 is a down swipe.
        if (Math.abs(dx) > Math.abs(dy)) {
            if (dx > 0) swipeActions.onSwipeRight();
            else swipeActions.onSwipeLeft();
        } else {
            if (dy > 0) swipeActions.onSwipeDown();
            else swipeActions.onSwipeUp();
        }
        return true;
    }
}
