/*
 * Lists the items of one category: onDatabaseReady loads the category by item id, treats it as a
 * sequence of TravelOverviewItem through CollectionUtils.cast, and gives that to a
 * TravelOverViewAdapter which also receives the host's FragmentLauncher for opening entries.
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
import com.obrilio.travelapp.data.entities.Category;
import com.obrilio.travelapp.view.adapter.TravelOverViewAdapter;
import com.obrilio.util.CollectionUtils;

public class AttractionOverviewFragment extends CustomFragment {

	private FragmentLauncher fragmentLauncher;

	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_attraction_overview, null);

		listView = (ListView) view.findViewById(R.id.attraction_container);

		return view;
	}

	@Override
	protected void onDatabaseReady() {
		Category parent = dbservice.getCategory(getItemId());
		// The category itself is the source, so the list shows what iterating the category yields.
		Iterable<TravelOverviewItem> data = CollectionUtils.cast(parent, TravelOverviewItem.class);
		TravelOverViewAdapter adapter = new TravelOverViewAdapter(getActivity(), data, fragmentLauncher);
		listView.setAdapter(adapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails the attach with a ClassCastException if the host does not implement
			// FragmentLauncher, which the adapter needs.
			fragmentLauncher = (FragmentLauncher) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement FragmentLauncher");
		}
	}

}
