/*
 * Shows a single blog entry, with its photo slideshow, headline and HTML body, in the ship profile
 * layout. Unlike the other fragments, it reads the blog in onCreateView, so the database service
 * and the launch item id must already be set when the view is created. The navigation view is
 * registered and then emptied, so this screen keeps none of its default items.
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

public class DrinksmenuFragment extends CruiseBaseFragment {

	private static final String TAG = "Drinksmenu";
	private Blog blog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View mv = inflater.inflate(R.layout.fragment_ship_profile, null);
		// getItemId throws IllegalStateException if the fragment was launched without an item id.
		blog = dbservice.getBlog(getItemId());
		initTopPicture(mv, blog);
		iniTitle(mv, blog);
		initDescription(mv, blog);

		CruiseawayNavigationView nav = (CruiseawayNavigationView) mv.findViewById(R.id.nv_main_navigation_profile);
		setMainNavigationView(nav);

		// Make sure we do not mess up our order/intentions...
		ignoreMainNavigationItems(CruiseawayNavigationView.Item.NOTHING);
		// ...so clear any default behaviour:
		setMainNavigationViewEmpty();

		return mv;
	}

	private void initTopPicture(View mv, Blog blog) {
		PictureSlideShowView topSlider = (PictureSlideShowView) mv.findViewById(R.id.pv_menu_picture);
		topSlider.setSlidePhotoSet(blog.getPhotoSet());
	}

	private void iniTitle(View mv, Blog blog) {
		TextView shipName = (TextView) mv.findViewById(R.id.sr_tv_menu_title);
		// The layout's ship-name text view is reused to show the blog headline.
		shipName.setText(blog.getHeadline());
	}

	private void initDescription(View mv, Blog blog) {
		WebView description = (WebView) mv.findViewById(R.id.wv_description);
		description.getSettings().setJavaScriptEnabled(true);
		description.setBackgroundColor(Color.TRANSPARENT);
		// Wraps the blog's HTML in a page whose CSS makes the text white. The transparent
		// background lets the layout background show through.
		String values = "<html><head><style type=\"text/css\">" + "body{color: #fff;}" + "</style></head>" + "<body>"
				+ blog.getInfo() + "</body></html>";
		// A null base URL is passed, and the string is loaded as UTF-8 HTML.
		description.loadDataWithBaseURL(null, values, "text/html", "UTF-8", null);
	}
}
