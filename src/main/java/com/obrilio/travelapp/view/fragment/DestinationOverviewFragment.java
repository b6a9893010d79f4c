/*
 * Lists the active travel in a ListView, and the package name decides the adapter. The cruiseaway
 * package gets only the destinations through CityOverviewAdapter. Any other package gets a mixed
 * list of TravelOverviewItem entries through TravelOverViewAdapter. Both adapters receive the
 * FragmentLauncher stored in onAttach, which must be in place before onDatabaseReady runs.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.TravelOverviewItem;
import com.obrilio.travelapp.data.entities.Destination;
import com.obrilio.travelapp.view.adapter.CityOverviewAdapter;
import com.obrilio.travelapp.view.adapter.TravelOverViewAdapter;

import java.util.ArrayList;

/**
 * DestinationOverview Fragment for Cruiseaway App.
 */
public class DestinationOverviewFragment extends CustomFragment {

	private ListView listView;
	private FragmentLauncher fragmentLauncher;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View mv = inflater.inflate(R.layout.fragment_destination_overview, null);
		listView = (ListView) mv.findViewById(R.id.destination_container_id);

		return mv;
	}

	@Override
	protected void onDatabaseReady() {
		if (getActivity().getApplicationContext().getPackageName().equals("com.obrilio.cruiseaway")) {
			ArrayList<Destination> destinationList = new ArrayList<Destination>();
			// The destinations are copied into a new ArrayList before being handed to the adapter.
			destinationList.addAll(dbservice.getDestinationsForActiveTravel());
			CityOverviewAdapter cityOverviewAdapter = new CityOverviewAdapter(getActivity(), destinationList, fragmentLauncher);
			listView.setAdapter(cityOverviewAdapter);

		} else {
			ArrayList<TravelOverviewItem> list = new ArrayList<TravelOverviewItem>();
			// The travel itself comes first, followed by all transportations, then accommodations,
			// then destinations, each group in the order dbservice returns it.
			list.add(dbservice.getActiveTravel());
			list.addAll(dbservice.getTransportationsForActiveTravel());
			list.addAll(dbservice.getAccomodationsForActiveTravel());
			list.addAll(dbservice.getDestinationsForActiveTravel());
			listView.setAdapter(new TravelOverViewAdapter(getActivity(), list, fragmentLauncher));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			fragmentLauncher = (FragmentLauncher) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement FragmentLauncher");
		}
	}
}
