/*
 * Shows a Blog as a profile page by reusing the ship-profile layout: photo slide show, headline,
 * and the blog's info as HTML in a transparent WebView with white text. The blog is fetched from
 * the database service by the fragment's item id during onCreateView. The main navigation bar is
 * then attached with NOTHING ignored and emptied.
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
import com.obrilio.travelapp.data.entities.Blog;
import com.obrilio.travelapp.view.CruiseawayNavigationView;
import com.obrilio.travelapp.view.PictureSlideShowView;

public class StateroomFragment extends CruiseBaseFragment {

	private static final String TAG = "Stateroom";
	private Blog blog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ship_profile, null);
		// Fetched directly in onCreateView rather than in a database-ready callback, and used
		// without a null check, so the item id must match a stored blog.
		blog = dbservice.getBlog(getItemId());
		initTopPicture(view, blog);
		iniTitle(view, blog);
		initDescription(view, blog);

		setMainNavigationView((CruiseawayNavigationView) view.findViewById(R.id.nv_main_navigation_profile));
		ignoreMainNavigationItems(CruiseawayNavigationView.Item.NOTHING);
		setMainNavigationViewEmpty();

		return view;
	}

	private void initTopPicture(View view, Blog blog) {
		PictureSlideShowView ll = (PictureSlideShowView) view.findViewById(R.id.pv_menu_picture);
		ll.setSlidePhotoSet(blog.getPhotoSet());
	}

	private void iniTitle(View view, Blog blog) {
		TextView title = (TextView) view.findViewById(R.id.sr_tv_menu_title);
		title.setText(blog.getHeadline());
	}

	private void initDescription(View view, Blog blog) {
		WebView wv = (WebView) view.findViewById(R.id.wv_description);
		wv.getSettings().setJavaScriptEnabled(true);

		// Background transparent
		wv.getSettings();
		wv.setBackgroundColor(Color.TRANSPARENT);

		// Wrap the info in a page with white text
		String wrap = "<html><head><style type=\"text/css\">body{color: #fff;}</style></head><body>" + blog.getInfo() + "</body></html>";

		// loadDataWithBaseURL takes the markup itself, unencoded; the given encoding keeps non-ASCII
		// text intact.
		wv.loadDataWithBaseURL(null, wrap, "text/html", "UTF-8", null);

	}
}
