/*
 * Builds the top menu screen. onCreateView inflates the layout and keeps the inflater.
 * onDatabaseReady shows the active travel's first picture, then fills the flow layout with a tile
 * for each item the app menu enables, and tags each tile with the fragment type it opens. The
 * weather tile's view is kept so that updateWeatherMenuItem can later swap its placeholder icon
 * and label for the current forecast. onAttach stores the host activity as the FragmentLauncher
 * that the menu builder hands to its tiles.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.AppMenu;
import com.obrilio.travelapp.data.entities.AppMenuItem;
import com.obrilio.travelapp.data.entities.DayTime;
import com.obrilio.travelapp.data.entities.Destination;
import com.obrilio.travelapp.data.entities.Picture;
import com.obrilio.travelapp.data.entities.Travel;
import com.obrilio.travelapp.data.entities.weather.Description;
import com.obrilio.travelapp.data.entities.weather.Temperature;
import com.obrilio.travelapp.data.entities.weather.Weather;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.CruiseawayNavigationView;
import com.obrilio.travelapp.view.PictureView;
import com.obrilio.travelapp.view.layout.FlowLayout;
import com.obrilio.travelapp.view.util.MenuItemBuilder;
import com.obrilio.util.TemperatureConverter;

import java.util.Date;
import java.util.List;

/**
 * Top-Menu Fragment for Cruiseaway App.
 */
public class CruiseawayTopMenuFragment extends CruiseBaseFragment {

	private static final String TAG = ExtraMenuFragment.class.getSimpleName();
	private PictureView menuPicture;
	private FlowLayout menuItemsContainer;
	private TextView menuTitle;
	/**
	 * Kept from onCreateView because createMenuItems runs later and needs it to inflate the tiles.
	 */
	private LayoutInflater inflater;
	private FragmentLauncher fragmentLauncher;
	/**
	 * Null until createMenuItems appends a weather tile, so updateWeatherMenuItem does nothing
	 * before then.
	 */
	private View weatherMenuItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mv = inflater.inflate(R.layout.fragment_extra_menu, null);
		menuPicture = (PictureView) mv.findViewById(R.id.ex_tv_menu_picture);
		menuItemsContainer = (FlowLayout) mv.findViewById(R.id.ex_tv_menu_container);
		menuTitle = (TextView) mv.findViewById(R.id.ex_tv_menu_title);
		menuTitle.setVisibility(View.GONE);

		CruiseawayNavigationView nav = (CruiseawayNavigationView) mv.findViewById(R.id.cr_main_navigation_main_menu);
		// Hands the navigation bar found in this layout to the base class.
		setMainNavigationView(nav);

		this.inflater = inflater;
		return mv;
	}

	/**
	 * Can be called again at any time to refresh the tile. It returns early if the weather tile
	 * was never built or if the active travel has no destinations.
	 */
	public void updateWeatherMenuItem() {

		if (weatherMenuItem == null) {
			return;
		}

		List<Destination> destinations = dbservice.getDestinationsForActiveTravel();

		if (destinations.size() <= 0) {
			return;
		}

		Date date = new Date();
		// The active travel picks the destination closest to the current date, and the result is
		// used directly as an index into the same list.
		int index = dbservice.getActiveTravel().getClosestDestinationIndex(destinations, date);
		Destination destination = destinations.get(index);
		// Offset 0 asks for the weather at the given date itself. A null result means no forecast
		// is stored, which selects the placeholder branch below.
		Weather weather = destination.getWeather().getWeatherWithDateOffset(0, date);

		ImageView menuItemImageView = (ImageView) weatherMenuItem.findViewById(R.id.menu_icon_image);
		TextView menuItemTextView = (TextView) weatherMenuItem.findViewById(R.id.menu_icon_text);

		if (weather == null) {
			menuItemImageView.setImageResource(R.drawable.weather_unknown);
			menuItemTextView.setText(R.string.weather_forecast);
		} else {
			// Derived from the current time, and used to choose which icon variant the description
			// returns.
			DayTime chooser = DayTime.getFor(date);

			Temperature temperature = weather.getTemperature();
			Description description = weather.getDescription();
			TemperatureConverter temperatureConverter = TemperatureConverter.KELVIN_TO_CELSIUS;

			menuItemImageView.setImageResource(description.getIconResourceId(chooser));
			// The converted day temperature and the converter's symbol fill the two slots of the
			// format string.
			menuItemTextView.setText(getString(R.string.temperature_day_format, temperatureConverter.convert(temperature.getDay()), temperatureConverter.getSymbol()));
		}
	}

	@Override
	protected void onDatabaseReady() {
		Travel activeTravel = dbservice.getActiveTravel();

		// Without an active travel, neither the picture nor the tiles are built, so the menu stays
		// empty.
		if (activeTravel == null) {
			return;
		}

		Picture first = activeTravel.getPhotoSet().first();

		// A travel with no photos gets the placeholder image, and only a real picture gets rounded
		// corners.
		if (first == null) {
			menuPicture.setImageResource(R.drawable.no_image);
		} else {
			menuPicture.setPicture(first, R.drawable.no_image);
			menuPicture.setCornerRadius(15);
		}

		createMenuItems();
	}

	/**
	 * One builder is reused for every tile, and the order of the checks below fixes the order of
	 * the tiles. Tiles appended before an exception stay in the container.
	 */
	private void createMenuItems() {

		try {
			MenuItemBuilder menuItemBuilder = new MenuItemBuilder(dbservice, menuItemsContainer, fragmentLauncher, getResources(), inflater, 4,0.87);
			AppMenu appMenu = dbservice.getAppMenu();

			if (appMenu.hasProgramItem()) {
				menuItemBuilder.setViewFromAppMenuItem(appMenu.getProgram()).setItemType(FragmentType.PROGRAM).appendToContainer();
			}
			if (appMenu.hasAttractionItem()) {
				AppMenuItem top5 = appMenu.getAttraction();
				// With no destinations or with several, the tile opens the destination menu so the
				// user can pick one. With exactly one, it opens that destination's attraction menu
				// directly and passes its id, and the id is left unset if the lookup returns null.
				long destinationCount = dbservice.getDestinationCountForActiveTravel();
				menuItemBuilder.setViewFromAppMenuItem(top5);
				if (destinationCount < 1) {
					menuItemBuilder.setItemType(FragmentType.DESTINATION_MENU);
				} else if (destinationCount == 1) {
					Destination destination = dbservice.getFirstDestinationFromActiveTravel();
					if (destination != null) {
						menuItemBuilder.setEntityId(destination.getId());
					}
					menuItemBuilder.setItemType(FragmentType.ATTRACTION_MENU);
				} else {
					menuItemBuilder.setItemType(FragmentType.DESTINATION_MENU);
				}

				// The cruiseaway app opens the extra menu for this item
				if (getActivity().getApplicationContext().getPackageName().equals("com.obrilio.cruiseaway")) {
					// Overrides whatever type the destination count chose above, so in this
					// package the count only affects the entity id.
					menuItemBuilder.setItemType(FragmentType.EXTRA_MENU);
				}

				menuItemBuilder.appendToContainer();
			}
			if (appMenu.hasMapItem()) {
				menuItemBuilder.setViewFromAppMenuItem(appMenu.getMap()).setItemType(FragmentType.MAP).appendToContainer();
			}
			if (appMenu.hasTravel()) {
				menuItemBuilder.setViewFromAppMenuItem(appMenu.getTravel()).setItemType(FragmentType.DESTINATION_OVERVIEW).appendToContainer();
			}
			if (appMenu.hasContactItem()) {
				menuItemBuilder.setViewFromAppMenuItem(appMenu.getContact()).setItemType(FragmentType.CONTACT_NEW).appendToContainer();
			}
			// Weather
			if (appMenu.hasWeatherItem()) {
				// This tile is built from resources rather than from an AppMenuItem. It starts
				// with the refreshing icon, and the next line replaces that icon once forecast
				// data is found.
				weatherMenuItem = menuItemBuilder.setIconImageFromResource(R.drawable.weather_refreshing).setItemType(FragmentType.FORECAST).setTitleFromResource(R.string.weather_forecast).appendToContainer();
				updateWeatherMenuItem();
			}
			if (appMenu.hasBlogsItem()) {
				// The blogs item opens the drinks package list.
				menuItemBuilder.setViewFromAppMenuItem(appMenu.getBlogs()).setItemType(FragmentType.DRINKSMENUOVERVIEW).appendToContainer();
			}
			if (appMenu.hasPageItem()) {
				menuItemBuilder.setViewFromAppMenuItem(appMenu.getPage()).setItemType(FragmentType.BIKES).appendToContainer();
			}

		} catch (Exception e) {
			// Reset the revision so the data gets synchronized again
			dbservice.updateRevision(-1);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host activity that is not a FragmentLauncher fails here with a message naming the
			// activity.
			fragmentLauncher = (FragmentLauncher) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement FragmentLauncher");
		}
	}
}
