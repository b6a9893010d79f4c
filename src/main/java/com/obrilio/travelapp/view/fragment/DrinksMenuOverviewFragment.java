/*
 * Lists the drink packages for the user's first accommodation. It scans all pages for the first
 * one whose header contains both that accommodation's name and the phrase "Drink packages", then
 * shows that page's blogs through TravelOverViewAdapter. If no page matches, no adapter is set and
 * the list stays empty.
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

public class DrinksMenuOverviewFragment extends CustomFragment {

	private ListView listView;
	private FragmentLauncher fragmentLauncher;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View mv = inflater.inflate(R.layout.fragment_attraction_overview, null);
		listView = (ListView) mv.findViewById(R.id.attraction_container);

		return mv;
	}

	@Override
	protected void onDatabaseReady() {
		List<Page> pageList = dbservice.getPages();
		Accomodation accomodation = dbservice.getMyFirstAccomodationForCurrentTravel();

		for(Page p : pageList) {
			// Both checks are case-sensitive substring matches, so a header that contains the
			// accommodation name anywhere together with the exact phrase is accepted.
			if(p.getHeader().contains(accomodation.getName()) && p.getHeader().contains("Drink packages")) {
				// The blogs are viewed as TravelOverviewItem so the shared overview adapter can
				// display them.
				Iterable<TravelOverviewItem> iterable = CollectionUtils.cast(p.getBlogs(), TravelOverviewItem.class);
				listView.setAdapter(new TravelOverViewAdapter(getActivity(), iterable, fragmentLauncher));
				// Stops at the first matching page, so any later match is ignored.
				break;
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			fragmentLauncher = (FragmentLauncher) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+ " must implement FragmentLauncher");
		}
	}
}
