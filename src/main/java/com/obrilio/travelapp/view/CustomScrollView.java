/*
 * ScrollView that takes over a touch gesture from its children only when the movement is mainly
 * vertical. A GestureDetector judges each gesture by comparing the vertical and horizontal scroll
 * distances it reports.
 */
package com.obrilio.travelapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private GestureDetector mGestureDetector;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        // A fading-edge length of 0 draws no fade at the top or bottom edges.
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when the ScrollView itself would intercept and the detector also reports
        // a mainly vertical scroll; otherwise the child keeps the event.
        return super.onInterceptTouchEvent(ev) 
        			&& mGestureDetector.onTouchEvent(ev);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
    	@Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    		// For example distanceY 10 and distanceX 4 returns true, while distanceY 3 and
    		// distanceX 8 returns false.
    		return (Math.abs(distanceY) > Math.abs(distanceX));
    	}
    }
}
