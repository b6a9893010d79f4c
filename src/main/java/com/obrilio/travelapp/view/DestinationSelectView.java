/*
 * Row of radio buttons, one for each Destination, inside a RadioGroup inflated from a layout
 * resource. setDestinations rebuilds the buttons from scratch and gives the first, last and middle
 * ones different backgrounds. It hides the whole view when the list is shorter than a minimum read
 * from XML. Tapping a button reports its destination to the OnDestinationSelectListener.
 * selectDestination and selectDestinationById only check a button and do not notify the listener.
 */
package com.obrilio.travelapp.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Destination;

import java.util.ArrayList;
import java.util.List;

public class DestinationSelectView extends LinearLayout {
	
	/**
	 * Always at least 1, enforced by setMinDestinationsToShow; default 2 from XML.
	 */
	private int minDestinationsToShow;
	private LayoutInflater inflater;
	private RadioGroup radioGroup;
	/**
	 * Mirrors the buttons currently in radioGroup, in the same order as the last destination list.
	 */
	private final List<DestinationButton> destinationButtons;
	private OnDestinationSelectListener listener;
	/**
	 * One listener instance shared by every button created.
	 */
	private OnClickListener destinationButtonListener = new DestinationButtonListener();

	public DestinationSelectView(Context context) {
		super(context);
		this.destinationButtons = new ArrayList<DestinationButton>();
		initialize(context, null);
	}

	public DestinationSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.destinationButtons = new ArrayList<DestinationButton>();
		initialize(context, attrs);
	}

	public DestinationSelectView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.destinationButtons = new ArrayList<DestinationButton>();
		initialize(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DestinationSelectView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.destinationButtons = new ArrayList<DestinationButton>();
		initialize(context, attrs);
	}
	
	private void initialize(Context context, AttributeSet attrs) {
		Configuration config = new Configuration(context, attrs);
		setMinDestinationsToShow(config.minDestinationsToShow);
		
		inflater = (LayoutInflater) 
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_destination_select, this, true);
		// Assumes the inflated layout's first child, now attached to this view, is the RadioGroup.
		radioGroup = (RadioGroup) getChildAt(0);
	}
	
	public void setOnDestinationSelectListener(OnDestinationSelectListener listener) {
		this.listener = listener;
	}
	
	public int getMinDestinationsToShow() {
		return minDestinationsToShow;
	}

	/**
	 * Values below 1 throw; a new value affects visibility only at the next setDestinations call.
	 */
	public void setMinDestinationsToShow(int minDestinationsToShow) {
		if(minDestinationsToShow < 1) {
			throw new IllegalArgumentException("Invalid value: " + minDestinationsToShow + " must be >= 1");
		}
		this.minDestinationsToShow = minDestinationsToShow;
	}
	
	/**
	 * Checks the first button that holds this exact object; with no match nothing changes.
	 * RadioGroup unchecks the previously checked button, and no click listener fires.
	 */
	public void selectDestination(Destination destination) {
		if(destination == null) {
			throw new IllegalArgumentException("destination == null");
		}
		
		for(DestinationButton button : destinationButtons) {
			if(button.ownsDestination(destination)) {
				button.setChecked(true);
				break;
			}
		}
	}
	
	/**
	 * Matches by id; ids not present leave the current selection untouched.
	 */
	public void selectDestinationById(long destinationId) {		
		for(DestinationButton button : destinationButtons) {
			if(button.ownsDestinationWithId(destinationId)) {
				button.setChecked(true);
				break;
			}
		}
	}
	
	private void notifyDestinationSelected(Destination destination) {
		if(listener != null) {
			listener.onDestinationSelected(destination);
		}
	}
	
	public void setDestinations(List<Destination> destinations) {
		if(destinations == null) {
			throw new IllegalArgumentException("destinations == null");
		}
		clearDestinationButtons();
		rebuildDestinationButtons(destinations);
		// For example, with the default minimum of 2, one destination or an empty list hides the
		// view; two or more show it.
		setVisibility(destinations.size() < this.getMinDestinationsToShow() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Buttons are detached and their destinations cleared before the list is emptied, so stale
	 * buttons can no longer match a select call.
	 */
	private void clearDestinationButtons() {
		for(DestinationButton button : destinationButtons) {
			radioGroup.removeView(button);
			button.clearDestination();
		}
		
		destinationButtons.clear();
	}
	
	private void rebuildDestinationButtons(List<Destination> destinations) {
		BackgroundSelector selector = new BackgroundSelector(destinations);
		
		for(int i = 0; i < destinations.size(); ++i) {
			final int background = selector.getBackground(i);
			final Destination destination = destinations.get(i);
			createDestinationItem(destination, background);
		}
	}

	private void createDestinationItem(Destination destination, int background) {
		// Inflated without attaching so the layout params come from radioGroup; the button is
		// added explicitly just after.
		DestinationButton button = (DestinationButton) inflater.inflate(R.layout.layout_destination_button, radioGroup, false);
		button.setDestination(destination);
		button.setOnClickListener(this.destinationButtonListener);
		button.setBackgroundResource(background);
		radioGroup.addView(button);
		destinationButtons.add(button);
	}
	
	private final class DestinationButtonListener implements OnClickListener {
		
		@Override
		public void onClick(View view) {
			DestinationButton button = (DestinationButton) view;
			notifyDestinationSelected(button.getDestination());
		}
	}	
	
	private static final class BackgroundSelector {
		private final List<Destination> destinations;
		
		public BackgroundSelector(List<Destination> destinations) {
			this.destinations = destinations;
		}
		
		/**
		 * For three destinations the positions get first, middle, last. For a single destination,
		 * position 0 gets the first background because that check comes first.
		 */
		public int getBackground(int position) {
			if(position == 0) {
				return R.drawable.map_destination_first_item;
			}
			
			if(position == destinations.size() - 1) {
				return R.drawable.map_destination_last_item;
			}
			
			return R.drawable.map_destination_item;
		}
	}
	
	public static interface OnDestinationSelectListener {
		public void onDestinationSelected(Destination destination);
	}
	
	private static class Configuration {
		public int minDestinationsToShow;
		
		public Configuration(Context context, AttributeSet attributes) {
			TypedArray arr = context.obtainStyledAttributes(attributes, R.styleable.DestinationSelectView);
			// The attribute defaults to 2 when it is not set.
			this.minDestinationsToShow = arr.getInt(0, 2);
		}		
	}
}
