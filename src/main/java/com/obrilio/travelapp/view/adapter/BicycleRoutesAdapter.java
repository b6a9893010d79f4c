/*
 * Binds a list of bicycle routes to list rows, one inflated item_bicycle_route layout per row, and
 * reuses recycled rows through a ViewHolder kept as the row's tag. getView fetches or creates the
 * row, then ViewHolder.set refills every field from the route at that position: name, HTML
 * description, distance, duration text, difficulty label and navigation link. Tapping a row
 * switches its description between a two-line collapsed form and the full text, and set always
 * returns the row to collapsed. The bike button launches a CRUISE_MAP fragment through a per-row
 * launch listener whose data is rewritten on each bind.
 */
package com.obrilio.travelapp.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.data.entities.BicycleRoute;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.MultiClickIngoreDecorator;
import com.obrilio.travelapp.view.fragment.FragmentLauncher;
import com.obrilio.travelapp.view.fragment.LaunchData;
import com.obrilio.travelapp.view.fragment.LaunchFragmentClickListener;
import com.obrilio.util.CollectionUtils;

import java.util.List;

public class BicycleRoutesAdapter extends BaseAdapter {

	/**
	 * Read by position in getCount, getItem, getItemId and getView, so a position outside
	 * 0..size-1 makes get throw IndexOutOfBoundsException.
	 */
	private final List<BicycleRoute> items;
	private final LayoutInflater inflater;
	private final FragmentLauncher fragmentLauncher;
	private final AppDependedLogic appDependedLogic;
	/**
	 * Kept so that set can resolve drawables and start the navigation activity from the row's
	 * click handlers.
	 */
	private final Context context;

	/**
	 * A null context, item list or launcher raises IllegalArgumentException before any field is
	 * set.
	 */
	public BicycleRoutesAdapter(Context context, List<BicycleRoute> items, FragmentLauncher fragmentLauncher) {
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
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(final int position) {
		return this.items.get(position);
	}

	/**
	 * Uses the route's own id, so an item id follows the route rather than its row position.
	 */
	@Override
	public long getItemId(final int position) {
		return this.items.get(position).getId();
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// This is either the recycled convertView, whose tag already holds a ViewHolder, or a
		// freshly inflated row that was given one; the cast below relies on that tag.
		final View result = this.recreateViewIfNeeded(convertView, parent);

		final ViewHolder viewHolder = (ViewHolder) result.getTag();
		final BicycleRoute item = this.items.get(position);
		viewHolder.set(item, this.context);

		return result;
	}

	/**
	 * Inflates with attachToRoot false because the list adds the row itself; a ViewHolder is
	 * created only here, so each holder lives as long as its row view.
	 */
	private View recreateViewIfNeeded(View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_bicycle_route, parent, false);
			convertView.setTag(new ViewHolder(convertView, this.fragmentLauncher, this.appDependedLogic));
		}
		return convertView;
	}

	/**
	 * Caches the row's child views and click listeners, so set can rebind a recycled row without
	 * new view lookups or new listeners.
	 */
	private static final class ViewHolder {
		private final TextView title;

		private final TextView description;
		private final ImageButton arrowButton;

		private final ImageButton bikeButton;

		private final RelativeLayout relativeLayout;
		private final TextView length;
		private final TextView time;
		private final TextView difficulty;
		private final LaunchFragmentClickListener listener;
		private final AppDependedLogic appDependedLogic;
		private final LinearLayout navigation;

		/**
		 * Passed to the bike button's MultiClickIngoreDecorator through setClickIngoreTime.
		 */
		private static final int CLICK_IGNORE_TIME = 5000;

		public ViewHolder(final View view, final FragmentLauncher fragmentLauncher, final AppDependedLogic appDependedLogic) {
			this.appDependedLogic = appDependedLogic;

			this.description = (TextView) view.findViewById(R.id.tv_route_value_description);
			this.arrowButton = (ImageButton) view.findViewById(R.id.ib_arrow_item);
			this.bikeButton = (ImageButton) view.findViewById(R.id.ib_bicycle_icon);
			this.relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_route_back);

			this.title = (TextView) view.findViewById(R.id.tv_route_name);
			this.length = (TextView) view.findViewById(R.id.tv_route_value_length);
			this.time = (TextView) view.findViewById(R.id.tv_route_value_time);
			this.difficulty = (TextView) view.findViewById(R.id.tv_route_value_difficulty);
			this.navigation = (LinearLayout) view.findViewById(R.id.ll_route_navigate);

			// Rows start collapsed at two lines with an ellipsis. The click handler uses this
			// exact max-lines value to tell collapsed from expanded, so every place must keep the
			// same number.
			this.description.setMaxLines(2);
			this.description.setEllipsize(TextUtils.TruncateAt.END);

			// The listener sits on the whole rounded background, so a tap anywhere on it expands
			// or collapses the description.
			this.relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles between collapsed and expanded. The expanded state is reset in set,
					// so a recycled row starts collapsed for a different route.
					if (ViewHolder.this.description.getMaxLines() == 2) {
						ViewHolder.this.description.setMaxLines(Integer.MAX_VALUE);
						ViewHolder.this.description.setEllipsize(null);

						// The arrow and background drawables change together with the line limit,
						// so the row shows which state it is in.
						ViewHolder.this.arrowButton.setBackground(v.getResources().getDrawable(R.drawable.ic_arrow_up));
						ViewHolder.this.relativeLayout.setBackground(v.getResources().getDrawable(R.drawable.background_menu_rounded_selected));
					} else {
						ViewHolder.this.description.setMaxLines(2);
						ViewHolder.this.description.setEllipsize(TextUtils.TruncateAt.END);

						ViewHolder.this.arrowButton.setBackground(v.getResources().getDrawable(R.drawable.ic_arrow_down));
						ViewHolder.this.relativeLayout.setBackground(v.getResources().getDrawable(R.drawable.background_menu_rounded));
					}
				}
			});

			// One launch listener per holder; set replaces its launch data on each bind, so the
			// button opens the route the row currently shows.
			this.listener = new LaunchFragmentClickListener(fragmentLauncher);

			// The button gets the decorator wrapping the launch listener, while the holder keeps
			// the inner listener to update its launch data.
			final MultiClickIngoreDecorator decorator = new MultiClickIngoreDecorator();
			decorator.setListener(this.listener);
			decorator.setClickIngoreTime(CLICK_IGNORE_TIME);
			this.bikeButton.setOnClickListener(decorator);
		}

		/**
		 * The reset uses the same line limit, ellipsis and drawables as the collapsed branch of
		 * the click handler, so a recycled row keeps no expanded look from the route it showed
		 * before.
		 */
		public void set(final BicycleRoute route, final Context context) {
			// The distance is joined to " km" by string concatenation, so no rounding or unit
			// conversion happens here.
			final String distanceString = route.getDistance() + " km";

			this.title.setText(route.getName());

			this.description.setMaxLines(2);
			this.description.setEllipsize(TextUtils.TruncateAt.END);
			this.arrowButton.setBackground(context.getResources().getDrawable(R.drawable.ic_arrow_down));
			this.relativeLayout.setBackground(context.getResources().getDrawable(R.drawable.background_menu_rounded));

			// The flags overload of Html.fromHtml exists from Android N (API 24); there compact
			// mode is used, and older releases fall back to the one-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				this.description.setText(Html.fromHtml(route.getDescription(), Html.FROM_HTML_MODE_COMPACT));
			} else {
				this.description.setText(Html.fromHtml(route.getDescription()));
			}

			this.length.setText(distanceString);
			this.time.setText(this.minutesToPrettyDurationString(route.getDurationInMinutes()));
			this.SetDifficulty(route.getDifficulty(), this.difficulty);
			this.setBikeLaunchDataSource(route);
			String navigationLink = route.getNavigationLink();
			// A null or empty link hides the navigation area; otherwise the area is shown and
			// given a click handler for that link.
			if (navigationLink != null && navigationLink.length() > 0) {
				// If anything in the setup throws, the catch hides the navigation area instead of
				// letting the bind fail.
				try {
					this.navigation.setVisibility(View.VISIBLE);
					// The URI is parsed once per bind and captured by the click handler below.
					final Uri gmmIntentUri = Uri.parse(route.getNavigationLink());
					this.navigation.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent navigationIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
							// resolveActivity returns null when no installed app handles the
							// ACTION_VIEW intent; the tap then does nothing rather than throwing
							// ActivityNotFoundException.
							if (navigationIntent.resolveActivity(context.getPackageManager()) != null) {
								context.startActivity(navigationIntent);
							}
						}
					});

				} catch (Exception e) {
					this.navigation.setVisibility(View.GONE);
				}
			} else this.navigation.setVisibility(View.GONE);
		}

		/**
		 * The launch data pairs CRUISE_MAP with the route id, the route itself as data and the
		 * route name as title.
		 */
		public void setBikeLaunchDataSource(final BicycleRoute route) {
			this.listener.setLaunchData(new LaunchData.Builder(FragmentType.CRUISE_MAP).setItemId(route.getId())
					.setData(route).setTitle(route.getName()).build());
		}

		/**
		 * Splits the minutes into whole hours and the remainder and names each part in singular or
		 * plural; 125 gives 2 hours and 5 minutes, "2 hours and 5 minutes"; 60 gives "1 hour"; 61
		 * gives "1 hour and 1 minute"; 0 gives an empty string.
		 */
		private String minutesToPrettyDurationString(final int minutes) {
			String result = "";

			int hours = minutes / 60;
			int minutesWHours = minutes - hours * 60;

			if (hours == 1) {
				if (minutesWHours > 0) {
					result += "1 hour and ";
				} else {
					result += "1 hour";
				}
			} else if (hours > 1) {
				if (minutesWHours > 0) {
					result += hours + " hours and ";
				} else {
					result += hours + " hours";
				}
			}

			if (minutesWHours == 1) {
				result += "1 minute";
			} else if (minutesWHours > 1) {
				result += minutesWHours + " minutes";
			}

			return result;
		}

		/**
		 * Maps the difficulty codes 0, 1 and 2 to "Easy", "Intermediate" and "Difficult".
		 */
		private void SetDifficulty(int value, final TextView tv) {
			switch (value) {
				case 0:
					tv.setText("Easy");
					break;
				case 1:
					tv.setText("Intermediate");
					break;
				case 2:
					tv.setText("Difficult");
					break;
			}
		}
	}
}
