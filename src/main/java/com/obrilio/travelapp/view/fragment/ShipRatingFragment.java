/*
 * Shows an Accomodation: its first photo, name, HTML description, a row of rating icons and a
 * browsable gallery of all its photos. onCreateView runs the init helpers in order, then wires the
 * navigation bar and hides it when the accommodation's travel id is 0. The gallery keeps its
 * current index in the preview PictureView's tag. Swipes and both arrow buttons read and write
 * that tag, the adapter is given the same preview, and each move wraps around the ends of the list
 * and scrolls the horizontal RecyclerView to the new index.
 */
package com.obrilio.travelapp.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Accomodation;
import com.obrilio.travelapp.data.entities.Picture;
import com.obrilio.travelapp.view.CruiseawayNavigationView;
import com.obrilio.travelapp.view.PictureView;
import com.obrilio.travelapp.view.adapter.RecyclerViewPictureAdapter;
import com.obrilio.travelapp.view.fragment.listeners.OnSwipeTouchListener;
import com.obrilio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShipRatingFragment extends CruiseBaseFragment {

	private static final String TAG = "ShipRatingFragment";
	private ArrayList<Picture> pictures = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_ship_rating, null);

		// Cast without a null check, and every helper below dereferences acc, so this screen needs
		// an Accomodation from getData().
		Accomodation acc = (Accomodation) getData();

		initTopPicture(view, acc);
		iniTitle(view, acc);
		initDescription(view, acc);
		initRatingContainer(view, acc);
		initRecyclerView(view, acc);

		setMainNavigationView((CruiseawayNavigationView) view.findViewById(R.id.cr_main_navigation));
		ignoreMainNavigationItems(CruiseawayNavigationView.Item.SHIP);
		// A travel id of 0 only hides the bar; it is still registered with setMainNavigationView
		// above.
		if(acc.getTravelId() == 0) {
			view.findViewById(R.id.cr_main_navigation).setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	protected void onDatabaseReady() { }

	private void initTopPicture(View view, Accomodation acc) {
		PictureView pv = (PictureView) view.findViewById(R.id.sr_tv_menu_picture);
		// Only the first photo of the set shows here, with the same no_image resource passed as in
		// every other setPicture call in this class.
		pv.setPicture(acc.getPhotoSet().first(), R.drawable.no_image);
		pv.setCornerRadius(15);
	}

	private void initDescription(View view, Accomodation acc) {
		WebView wv = (WebView) view.findViewById(R.id.sr_tv_description);

		//HTML-Description
		String htmlDesc = StringUtils.trim(acc.getHtmlDescription());
		wv.getSettings().setJavaScriptEnabled(true);

		// Background transparent
		wv.getSettings();
		wv.setBackgroundColor(Color.TRANSPARENT);

		// Wrap the description in a page with white text
		String wrap = "<html><head><style type=\"text/css\">body{color: #fff;}</style></head><body>" + htmlDesc + "</body></html>";
		wv.loadDataWithBaseURL(null, wrap, "text/html", "UTF-8", null);
	}

	private void iniTitle(View view, Accomodation acc) {
		TextView title = (TextView) view.findViewById(R.id.sr_tv_menu_title);
		title.setText(acc.getName());
	}

	private void initRatingContainer(View v, Accomodation acc) {
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.sr_ll_container);
		// One anchor icon is added per rating point, so a rating of 3 gives three icons and 0 or
		// less gives none.
		for(int i = 0; i < acc.getRating(); i++) {
			ll.addView(getImageView());
		}
	}

	private ImageView getImageView() {
		// A new ImageView is built on each call because a view can have only one parent.
		ImageView imageView = new ImageView(getContext());
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.anchor_rating));
		return imageView;
	}

	private void initRecyclerView(View view, final Accomodation acc) {
		Log.d(TAG, "initRecyclerView: init recyclerview");
		final List<Picture> pictureList = acc.getPhotoSet().getAllPictures();
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		RecyclerView slider = (RecyclerView) view.findViewById(R.id.sr_vp_slider);
		final PictureView picturePreview = (PictureView) view.findViewById(R.id.sr_preview_picture);
		Button leftArrow = (Button) view.findViewById(R.id.sr_left_arrow);
		Button rightArrow = (Button) view.findViewById(R.id.sr_right_arrow);

		final RecyclerView recyclerView = slider;
		// A null or empty list hides both the slider and the preview and attaches no listeners, so
		// the arrow buttons then do nothing.
		if (pictureList != null && pictureList.size() > 0) {
			Log.i(TAG, "initRecyclerView: show recyclerview");
			slider.setVisibility(View.VISIBLE);
			picturePreview.setVisibility(View.VISIBLE);
			picturePreview.setPicture(pictureList.get(0), R.drawable.no_image);
			// The tag holds the current index as a boxed Integer that every listener casts back
			// with (int), so it must be set before any swipe or click; 0 matches the picture just
			// shown.
			picturePreview.setTag(0);
			picturePreview.setOnTouchListener(new OnSwipeTouchListener(view.getContext()) {
				// Refreshed from the tag on each swipe, so it follows tag changes made by the
				// arrows.
				int position = (int)picturePreview.getTag();
				@Override
				public void onSwipeRight() {
					// Swipe right steps back one picture; from index 0 in a list of 4 it wraps to
					// 3.
					position = (int)picturePreview.getTag() - 1;
					if(position < 0) position = pictureList.size()-1;
					picturePreview.setPicture(pictureList.get(position), R.drawable.no_image);
					picturePreview.setTag(position);
					recyclerView.smoothScrollToPosition(position);
				}

				@Override
				public void onSwipeLeft() {
					// Swipe left steps forward; from the last index 3 in a list of 4 it wraps to
					// 0.
					position = (int)picturePreview.getTag() + 1;
					if(position > (pictureList.size()-1)) position = 0;
					picturePreview.setPicture(pictureList.get(position), R.drawable.no_image);
					picturePreview.setTag(position);
					recyclerView.smoothScrollToPosition(position);
				}
			});
			slider.setLayoutManager(layoutManager);
			// The adapter gets the same preview view; because the listeners read the index from
			// the tag each time, they stay in step with whatever the tag currently holds.
			slider.setAdapter(new RecyclerViewPictureAdapter(getActivity(), pictureList, picturePreview));

			leftArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The left arrow mirrors swipe right: index 2 goes to 1, and index 0 goes to
					// the last index.
					int index = (int) picturePreview.getTag();
					--index;
					if(index < 0) index = pictureList.size()-1;
					picturePreview.setPicture(pictureList.get(index), R.drawable.no_image);
					picturePreview.setTag(index);
					recyclerView.smoothScrollToPosition(index);
				}
			});

			rightArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The right arrow mirrors swipe left: it moves forward and wraps from the last
					// index back to 0.
					int index = (int) picturePreview.getTag();
					++index;
					if(index > pictureList.size()-1) index = 0;
					picturePreview.setPicture(pictureList.get(index), R.drawable.no_image);
					picturePreview.setTag(index);
					recyclerView.smoothScrollToPosition(index);
				}
			});
		} else {
			Log.i(TAG, "initRecyclerView: HIDE recyclerview");
			slider.setVisibility(View.GONE);
			picturePreview.setVisibility(View.GONE);
		}

	}
}
