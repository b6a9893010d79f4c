/*
 * Builds a menu screen for one destination: its first photo and name at the top, then one tile per
 * category appended to a FlowLayout by MenuItemBuilder. Tiles launch ATTRACTION_OVERVIEW with the
 * category id through the FragmentLauncher captured in onAttach, and the inflater saved in
 * onCreateView is handed to the builder.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Attraction;
import com.obrilio.travelapp.data.entities.Category;
import com.obrilio.travelapp.data.entities.Destination;
import com.obrilio.travelapp.data.entities.PhotoSet;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.PictureView;
import com.obrilio.travelapp.view.layout.FlowLayout;
import com.obrilio.travelapp.view.util.MenuItemBuilder;

import java.util.Date;

public class AttractionMenuFragment extends CustomFragment {
		
	private TextView menuInfoText;
	private PictureView menuPicture;
	private FlowLayout menuItemsContainer;
	private LayoutInflater inflater;
	private FragmentLauncher fragmentLaunchListener;
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen contributes no options menu items.
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// Kept for onDatabaseReady, which passes it to MenuItemBuilder for the tiles.
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_menu, null);

		menuPicture = (PictureView) view.findViewById(R.id.menu_picture);
		menuInfoText = (TextView) view.findViewById(R.id.menu_info_text);

		menuItemsContainer = (FlowLayout) view.findViewById(R.id.menu_container);
		return view;
	}
	

	@Override
	protected void onDatabaseReady() {
		// Timing logs bracket the load: at the start, after the destination header, and at the
		// end.
		Log.i("AttGGG", new Date().toString()+" attract bd start ");
		// Nothing is filled when no item id has been set or no destination exists for it, leaving
		// the layout as inflated.
		if (!itemIdInitialized())
			return;

		Destination dest = dbservice.getDestinationForMenu(getItemId());
		if (dest == null)
			return;

		menuPicture.setPicture(dest.getPhotoSet().first(), R.drawable.no_image);
		menuInfoText.setText(dest.getName());
		
		Log.i("AttGGG", new Date().toString()+" attract bd end destination ");
		
		// One builder serves all categories; each loop pass sets icon, id, type and title before
		// appendToContainer adds the tile.
		MenuItemBuilder itemBuilder = new MenuItemBuilder(dbservice, menuItemsContainer, fragmentLaunchListener,
				inflater, getResources());
		
		PhotoSet photoset;
		for (Category cat : dbservice.getCategoriesForMenu(getItemId())) {
			// A category without its own photo set borrows its first attraction's; with no
			// attraction either, a null photo set is passed to the builder.
			if (cat.getPhotoSet() == null) {
				Attraction att = cat.getFirstAttraction();
				photoset = att != null ? att.getPhotoSet() : null;
			}
			else {
				photoset = cat.getPhotoSet();
			}

			itemBuilder.setIconImageFromPhotoset(photoset).setEntityId(cat.getId())
					.setItemType(FragmentType.ATTRACTION_OVERVIEW).setTitle(cat.getName()).appendToContainer();
		}
		Log.i("AttGGG", new Date().toString()+" attract bd FIN ");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			fragmentLaunchListener = (FragmentLauncher) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement FragmentLauncher");
		}
	}

}
