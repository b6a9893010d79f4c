/*
 * Passes every touch event to a GestureDetector whose listener claims each gesture at its down
 * event. On a fling, the listener reports a swipe only when horizontal travel exceeds vertical
 * travel and both the distance and the horizontal speed pass their thresholds. The sign of the
 * horizontal travel picks onSwipeRight or onSwipeLeft.
 */
package com.obrilio.travelapp.view.fragment.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns horizontal flings into {@link #onSwipeLeft()} and
 * {@link #onSwipeRight()} calls. Subclasses override the callbacks they need; the defaults do
 * nothing. The gesture is consumed from the first touch, so the view need not be clickable.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Measured in pixels of horizontal travel between the first and the last event of the fling.
     */
    private static final int SWIPE_DISTANCE_THRESHOLD = 100;
    /**
     * Measured in pixels per second, the unit in which GestureDetector reports fling velocities.
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * The finger moved from left to right.
     */
    public void onSwipeRight() {
    }

    /**
     * The finger moved from right to left.
     */
    public void onSwipeLeft() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Without this the detector never sees the rest of the gesture.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Without both events no distance can be measured, so the fling is left unconsumed.
            if (e1 == null || e2 == null) {
                return false;
            }
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // Example: a move of 150 px right and 40 px down at 800 px/s calls onSwipeRight. The
            // same move at 60 px/s, or a move of only 90 px, is ignored and returns false.
            if (Math.abs(diffX) > Math.abs(diffY)
                    && Math.abs(diffX) > SWIPE_DISTANCE_THRESHOLD
                    && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffX > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
            return false;
        }
    }
}
