/*
 * Lets the user pick a destination of the active travel. onCreateView inflates the menu layout and
 * keeps the inflater. onDatabaseReady shows the travel's first picture and a prompt, then appends
 * a tile for each destination that opens that destination's attraction menu. The builder takes the
 * FragmentLauncher stored by onAttach, so the fragment must be attached before the database hook
 * runs.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Destination;
import com.obrilio.travelapp.data.entities.Travel;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.PictureView;
import com.obrilio.travelapp.view.layout.FlowLayout;
import com.obrilio.travelapp.view.util.MenuItemBuilder;

/**
 * Destination Fragment for Cruiseaway App.
 */
public class DestinationMenuFragment extends CustomFragment {

	private PictureView menuPicture;
	private FlowLayout menuItemsContainer;
	private LayoutInflater inflater;
	private FragmentLauncher fragmentLaunchListener;
	private TextView menuInfoText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, because CustomFragment.onCreate turns the options menu on and
		// this call has to override it.
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;

		View mv = inflater.inflate(R.layout.fragment_menu, null);
		menuPicture = (PictureView) mv.findViewById(R.id.menu_picture);
		menuInfoText = (TextView) mv.findViewById(R.id.menu_info_text);
		menuItemsContainer = (FlowLayout) mv.findViewById(R.id.menu_container);

		return mv;
	}

	@Override
	protected void onDatabaseReady() {
		Travel activeTravel = dbservice.getActiveTravel();
		menuPicture.setPicture(activeTravel.getPhotoSet().first(), R.drawable.no_image);
		menuInfoText.setText(R.string.select_destination);

		// This constructor passes no column or scale arguments, unlike the one in the top menu.
		MenuItemBuilder menuItemBuilder = new MenuItemBuilder(dbservice, menuItemsContainer, fragmentLaunchListener, inflater, getResources());

		for (Destination d : dbservice.getDestinationsForActiveTravel()) {
			// The destination id becomes the tile's entity id, so the attraction menu knows which
			// destination to show. Tiles follow the order of the list returned by dbservice.
			menuItemBuilder.setIconImageFromPhotoset(d.getPhotoSet()).setEntityId(d.getId()).setItemType(FragmentType.ATTRACTION_MENU).setTitle(d.getName()).appendToContainer();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			fragmentLaunchListener = (FragmentLauncher) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity + " must implement FragmentLauncher");
		}
	}
}
