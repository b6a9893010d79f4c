/*
 * Provides a compact bar with previous and next buttons that step through a list of bicycle routes
 * and report each newly selected route to a listener. The routes live in one list that a
 * LoopedListIterator was built on; setRoutes refills that same list instead of replacing it.
 * Selection happens through button clicks or setRouteSelected, and both paths end in
 * markerSelected, which notifies the listener.
 */
package com.obrilio.travelapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.BicycleRoute;
import com.obrilio.util.CollectionUtils;
import com.obrilio.util.LoopedListIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RouteSelectView extends LinearLayout implements Iterable<BicycleRoute> {

	/**
	 * Looping is always enabled at construction; the attributes are not read, and setLooped
	 * changes it afterwards.
	 */
	private static class Configuration {
		public boolean loop = true;
		public Configuration(Context context, AttributeSet attrs) {
		}
	}

	private ArrayList<BicycleRoute> routes = new ArrayList<BicycleRoute>();
	private OnRouteSelectListener onRouteSelectListener;
	private BicycleRoute currentRoute;
	private View prevGroupButton;
	private ImageView iconImage;
	private View nextGroupButton;

	/**
	 * Built on the same routes list object, which setRoutes refills in place.
	 */
	private LoopedListIterator<BicycleRoute> iterator = new LoopedListIterator<BicycleRoute>(routes);

	public static interface MarkerFactory {
		Marker createMarker(MarkerOptions options);
	}

	public RouteSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize(context, attrs);
	}

	public RouteSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	public RouteSelectView(Context context) {
		super(context);
		initialize(context, null);
	}

	public RouteSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize(context, attrs);
	}

	private void initialize(Context context, AttributeSet attrs) {
		Configuration configuration = new Configuration(context, attrs);
		iterator.setLooped(configuration.loop);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_map_marker_select, this, true);
		prevGroupButton = view.findViewById(R.id.view_map_maker_select_prev);
		iconImage = (ImageView)view.findViewById(R.id.view_map_maker_select_icon);
		nextGroupButton = view.findViewById(R.id.view_map_maker_select_next);

		prevGroupButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPreviousGroup();
			}
		});
		nextGroupButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectNextGroup();
			}
		});
		iconImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_bike_bg));
	}

	public void setLooped(boolean looped) {
		iterator.setLooped(looped);
	}

	public boolean isLooped() {
		return iterator.isLooped();
	}

	/**
	 * Iterates the routes in plain list order and is independent of the looped iterator and the
	 * current selection.
	 */
	@Override
	public Iterator<BicycleRoute> iterator() {
		return routes.iterator();
	}

	public void setOnRouteSelectListener(OnRouteSelectListener onRouteSelectListener) {
		this.onRouteSelectListener = onRouteSelectListener;
	}

	/**
	 * Copies the given routes into the existing list and clears the current route without
	 * notifying the listener; null is rejected.
	 */
	public void setRoutes(List<BicycleRoute> aRoutes) {
		if(aRoutes == null) throw new IllegalArgumentException("routes == null");
		CollectionUtils.clearAndAddAll(routes, aRoutes);
		this.currentRoute = null;
	}

	/**
	 * When the iterator reports no next route, the click changes nothing and the listener is not
	 * called.
	 */
	private void selectNextGroup() {
		if(iterator.hasNext()) {
			currentRoute = iterator.next();
			markerSelected();
		}
	}

	private void selectPreviousGroup() {
		if(iterator.hasPrevious()) {
			currentRoute = iterator.previous();
			markerSelected();
		}
	}

	/**
	 * The listener is called even when currentRoute is null.
	 */
	private void markerSelected() {
		if(currentRoute != null) iconImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_bike_bg));
		if(onRouteSelectListener != null) onRouteSelectListener.onRouteSelected(currentRoute);
	}

	/**
	 * A null route is ignored; a route that is not in the list throws, and any other route becomes
	 * selected and is reported.
	 */
	public void setRouteSelected(BicycleRoute sroute) {
		if(sroute != null) {
			int index = routes.indexOf(sroute);
			if(index == -1) throw new IllegalArgumentException("The group not found");
			selectGroupByIndex(index);
		}
	}

	private void selectGroupByIndex(int currentIndex) {
		currentRoute = routes.get(currentIndex);
		// Moves the iterator to the chosen index, so the following previous or next steps start
		// from that route.
		iterator.setCurrentIndex(currentIndex);
		markerSelected();
	}

	public static interface OnRouteSelectListener {
		void onRouteSelected(BicycleRoute newSelectedRoute);
	}

}
