/*
 * RadioButton that carries a Destination and shows its name as the button text. Buttons are
 * matched to destinations either by object identity or by id. Accessibility events and node info
 * report this class's name.
 */
package com.obrilio.travelapp.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioButton;

import com.obrilio.travelapp.data.entities.Destination;

public class DestinationButton extends RadioButton {
	
	/**
	 * Null until setDestination is called, and again after clearDestination.
	 */
	private Destination destination;

	public DestinationButton(Context context) {
		super(context);
	}

	public DestinationButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DestinationButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DestinationButton(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	/**
	 * Rejects null, so an assigned destination is never null; the button text is replaced by the
	 * destination's name.
	 */
	public void setDestination(Destination destination) {
		if(destination == null) {
			throw new IllegalArgumentException("destination == null");
		}
		this.destination = destination;
		setText(destination.getName());
	}
	
	public Destination getDestination() {
		return this.destination;
	}
	
	/**
	 * Returns false while no destination is set, so a cleared button never matches any id.
	 */
	public boolean ownsDestinationWithId(long destinationId) {
		return this.destination != null && this.destination.getId() == destinationId;
	}
	
	/**
	 * Compares by reference, so a different Destination object with the same id does not match;
	 * use ownsDestinationWithId for that case.
	 */
	public boolean ownsDestination(Destination destination) {
		return this.destination == destination;
	}
	
	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(DestinationButton.class.getName());
	}

	@SuppressLint("NewApi")
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		 // setClassName on node info is only called where the SDK level is at least
		 // ICE_CREAM_SANDWICH.
		 if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		        info.setClassName(DestinationButton.class.getName());
		    }
	}

	/**
	 * Drops only the reference; the button text still shows the previous name.
	 */
	public void clearDestination() {
		this.destination = null;
		
	}
	
	private void colorTest() {
	}
}
