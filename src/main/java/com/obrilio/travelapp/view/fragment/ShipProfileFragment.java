/*
 * Shows a sub page's photo slide show, title and HTML description, taking the SubPage from
 * getData(). onCreateView inflates the layout and fills the three views only when data is present,
 * then attaches the main navigation bar with the SHIP item ignored. The description goes into a
 * WebView with a transparent background, wrapped in a small HTML page whose CSS sets white body
 * text.
 */
package com.obrilio.travelapp.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.SubPage;
import com.obrilio.travelapp.view.CruiseawayNavigationView;
import com.obrilio.travelapp.view.PictureSlideShowView;

public class ShipProfileFragment extends CruiseBaseFragment {

	private static final String TAG = "ShipProfile";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ship_profile, null);

		// getData() is cast without a type check, so the data handed to this fragment must be a
		// SubPage or null; with null the three views keep their layout defaults.
		SubPage sp = (SubPage) getData();
		if(sp != null) {
			initTopPicture(view, sp);
			iniTitle(view, sp);
			initDescription(view, sp);
		}
		// Navigation is set up whether or not data was present.
		setMainNavigationView((CruiseawayNavigationView) view.findViewById(R.id.nv_main_navigation_profile));
		ignoreMainNavigationItems(CruiseawayNavigationView.Item.SHIP);

		return view;
	}

	@Override
	protected void onDatabaseReady() { }

	private void initTopPicture(View view, SubPage sp) {
		PictureSlideShowView ll = (PictureSlideShowView) view.findViewById(R.id.pv_menu_picture);
		ll.setSlidePhotoSet(sp.getPhotoSet());
	}

	private void iniTitle(View view, SubPage sp) {
		TextView title = (TextView) view.findViewById(R.id.sr_tv_menu_title);
		title.setText(sp.getTitle());
	}

	private void initDescription(View view, SubPage sp) {
		WebView wv = (WebView) view.findViewById(R.id.wv_description);
		wv.getSettings().setJavaScriptEnabled(true);

		// Background transparent
		wv.getSettings();
		wv.setBackgroundColor(Color.TRANSPARENT);

		// Wrap the description in a page with white text
		String wrap = "<html><head><style type=\"text/css\">body{color: #fff;}</style></head><body>" + sp.getDescription() + "</body></html>";
		
		// loadDataWithBaseURL takes the markup itself, not a URL; the encoding argument keeps
		// non-ASCII text intact.
		wv.loadDataWithBaseURL(null, wrap, "text/html", "UTF-8", null);
	}
}
