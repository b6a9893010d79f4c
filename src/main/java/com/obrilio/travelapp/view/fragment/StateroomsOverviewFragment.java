/*
 * Lists the blogs of the staterooms page for the current accommodation. onCreateView only inflates
 * the list. onDatabaseReady later searches all pages for the first one whose header contains both
 * the accommodation name and "Staterooms", then fills the list from that page's blogs. The adapter
 * also receives the FragmentLauncher taken from the host activity in onAttach.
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
import com.obrilio.travelapp.data.entities.Accomodation;
import com.obrilio.travelapp.data.entities.Page;
import com.obrilio.travelapp.view.adapter.TravelOverViewAdapter;
import com.obrilio.util.CollectionUtils;

import java.util.List;

public class StateroomsOverviewFragment extends CustomFragment {

	private ListView listView;
	private FragmentLauncher fragmentLauncher;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_attraction_overview, null);
		listView = (ListView) view.findViewById(R.id.attraction_container);
		return view;
	}

	@Override
	protected void onDatabaseReady() {
		List<Page> pages = dbservice.getPages();
		Accomodation accomodation = dbservice.getMyFirstAccomodationForCurrentTravel();

		for(Page p : pages) {
			// Both substrings must be present and the match is case sensitive; break keeps only
			// the first matching page, and with no match the list never gets an adapter.
			if(p.getHeader().contains(accomodation.getName()) && p.getHeader().contains("Staterooms")) {
				// CollectionUtils.cast turns the blogs into TravelOverviewItem values so the
				// shared overview adapter can take them.
				Iterable<TravelOverviewItem> blogs = CollectionUtils.cast(p.getBlogs(), TravelOverviewItem.class);
				listView.setAdapter(new TravelOverViewAdapter(getActivity(), blogs, fragmentLauncher));
				break;
			}
		}
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		try {
			// A host that is not a FragmentLauncher fails right at attach, with the host's name in
			// the message, instead of later on first use.
			fragmentLauncher = (FragmentLauncher) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement FragmentLauncher");
		}
	}
}
