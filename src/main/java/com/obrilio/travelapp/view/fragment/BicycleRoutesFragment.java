/*
 * Lists a destination's bicycle routes and offers a button that opens them on the CRUISE_MAP
 * fragment. The destination is not loaded by id but taken from the fragment's data in
 * onDatabaseReady. The button's listener is created in onCreateView but receives its launch data
 * only in onDatabaseReady.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Destination;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.CruiseawayNavigationView;
import com.obrilio.travelapp.view.MultiClickIngoreDecorator;
import com.obrilio.travelapp.view.adapter.BicycleRoutesAdapter;

public class BicycleRoutesFragment extends CruiseBaseFragment {

	private ListView listView;

	private Button seeAll;

	private FragmentLauncher fragmentLauncher;

	private LaunchFragmentClickListener listener;

	private Destination destination;

	private static final int CLICK_IGNORE_TIME = 5000;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			fragmentLauncher = (FragmentLauncher) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException("The activity must implement FragmentLauncher");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bicycle_routes, null);

		listView = (ListView) view.findViewById(R.id.ca_bicycle_routes_list);
		seeAll = (Button) view.findViewById(R.id.ca_btn_see_all_on_map);
		// Built with the launcher stored in onAttach, which runs before onCreateView.
		listener = new LaunchFragmentClickListener(fragmentLauncher);

		setMainNavigationView((CruiseawayNavigationView) view.findViewById(R.id.nv_main_navigation_route));
		setMainNavigationViewEmpty();
		ignoreMainNavigationItems(CruiseawayNavigationView.Item.NOTHING);

		return view;
	}

	@Override
	protected void onDatabaseReady() {
		// The fragment's data must be a Destination; anything else throws ClassCastException here.
		destination = (Destination) getData();
		BicycleRoutesAdapter adapter = new BicycleRoutesAdapter(getActivity(), destination.getBicycleRoutes(),
				fragmentLauncher);
		listView.setAdapter(adapter);

		// The map launch carries the destination both as item id and as the data object, with an
		// empty title.
		listener.setLaunchData(new LaunchData.Builder(FragmentType.CRUISE_MAP).setItemId(destination.getId())
				.setData(destination).setTitle("").build());
		// The button gets a decorator around the listener, configured with CLICK_IGNORE_TIME of
		// 5000, instead of the listener itself.
		MultiClickIngoreDecorator ignore = new MultiClickIngoreDecorator();
		ignore.setListener(listener);
		ignore.setClickIngoreTime(CLICK_IGNORE_TIME);
		seeAll.setOnClickListener(ignore);
	}

}
