/*
 * Shows destinations as item_city rows, each with a picture, a headline and a see-more button, and
 * reuses recycled rows through a ViewHolder stored as the row's tag. getView gets or inflates a
 * row and calls ViewHolder.set. That call fills in the headline and the first picture of the
 * destination's photo set, with a no_image placeholder. It also sets the launch data for the
 * button. Pressing the button launches a CITY_OVERVIEW fragment for the destination shown in that
 * row.
 */
package com.obrilio.travelapp.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.data.entities.Destination;
import com.obrilio.travelapp.data.entities.Picture;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.MultiClickIngoreDecorator;
import com.obrilio.travelapp.view.PictureView;
import com.obrilio.travelapp.view.fragment.FragmentLauncher;
import com.obrilio.travelapp.view.fragment.LaunchData;
import com.obrilio.travelapp.view.fragment.LaunchFragmentClickListener;
import com.obrilio.util.CollectionUtils;

import java.util.List;

public class CityOverviewAdapter extends BaseAdapter {

	private final List<Destination> items;
	private final LayoutInflater inflater;
	private final FragmentLauncher fragmentLauncher;
	private final AppDependedLogic appDependedLogic;

	/**
	 * Any Iterable is accepted and turned into a list once here, so rows can be read by index;
	 * null arguments raise IllegalArgumentException.
	 */
	public CityOverviewAdapter(final Context context, final Iterable<Destination> items,
			final FragmentLauncher fragmentLauncher) {
		if (context == null) {
			throw new IllegalArgumentException("context == null");
		}
		if (items == null) {
			throw new IllegalArgumentException("items == null");
		}
		if (fragmentLauncher == null) {
			throw new IllegalArgumentException("fragmentLauncher == null");
		}

		this.items = CollectionUtils.toArrayList(items);
		this.inflater = LayoutInflater.from(context);
		this.fragmentLauncher = fragmentLauncher;
		this.appDependedLogic = AppDependedLogic.getForApp(context);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(final int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The item id is the destination's own id, not its position.
		return this.items.get(position).getId();
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// Recycled or new, the row always carries a ViewHolder tag, which the cast below relies
		// on.
		final View result = this.recreateViewIfNeeded(convertView, parent);

		final ViewHolder viewHolder = (ViewHolder) result.getTag();
		final Destination item = this.items.get(position);
		viewHolder.set(item);

		return result;
	}

	/**
	 * Inflates with attachToRoot false because the list adds the row itself; a holder is made only
	 * for new rows.
	 */
	private View recreateViewIfNeeded(View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_city, parent, false);
			convertView.setTag(new ViewHolder(convertView, this.fragmentLauncher, this.appDependedLogic));
		}
		return convertView;
	}

	/**
	 * Holds the row's views and its single launch listener; set rebinds them for each destination
	 * shown.
	 */
	private static final class ViewHolder {
		private final PictureView picture;
		private final TextView headline;
		private final Button seeMore;
		private final LaunchFragmentClickListener listener;
		private final AppDependedLogic appDependedLogic;

		private static final int CLICK_IGNORE_TIME = 5000;

		public ViewHolder(final View view, final FragmentLauncher fragmentLauncher, final AppDependedLogic appDependedLogic) {
			this.appDependedLogic = appDependedLogic;

			this.picture = (PictureView) view.findViewById(R.id.city_item_backimg_id);
			this.headline = (TextView) view.findViewById(R.id.city_item_sbs_label_id);
			this.seeMore = (Button) view.findViewById(R.id.city_item_button_id);

			// The launch listener is made once per row and goes on the button inside a
			// MultiClickIngoreDecorator set to CLICK_IGNORE_TIME, while the holder keeps the inner
			// listener to update its launch data.
			this.listener = new LaunchFragmentClickListener(fragmentLauncher);
			final MultiClickIngoreDecorator decorator = new MultiClickIngoreDecorator();
			decorator.setListener(this.listener);
			decorator.setClickIngoreTime(CLICK_IGNORE_TIME);
			this.seeMore.setOnClickListener(decorator);
		}

		public void set(final Destination item) {
			this.setHeadline(item.getHeadline());
			// PictureView.setPicture gets the photo set's first picture together with the no_image
			// drawable id.
			this.setPicture(item.getPhotoSet().first(), R.drawable.no_image);
			this.setSeeMoreLaunchDataSource(item);
		}

		public void setHeadline(final String headline) {
			this.headline.setText(headline);
		}

		public void setPicture(final Picture picture, final int placeHolderId) {
			this.picture.setPicture(picture, placeHolderId);
		}

		/**
		 * Makes the button visible on every bind and points the launch at CITY_OVERVIEW with the
		 * destination id, the destination as data and its headline as title.
		 */
		public void setSeeMoreLaunchDataSource(final Destination city) {
			this.seeMore.setVisibility(View.VISIBLE);
			this.listener.setLaunchData(new LaunchData.Builder(FragmentType.CITY_OVERVIEW).setItemId(city.getId())
					.setData(city).setTitle(city.getHeadline()).build());
		}
	}
}
