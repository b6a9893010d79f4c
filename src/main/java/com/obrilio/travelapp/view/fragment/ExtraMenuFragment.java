/*
 * Builds a ship menu screen for the active travel. It shows a header picture from the travel's
 * photo set and a flow of menu tiles, one per sub-page of the user's first accommodation. Views
 * are bound in onCreateView, and content is filled only when onDatabaseReady runs, so the inflater
 * kept from onCreateView and the launcher cast in onAttach must both be set by then. Each tile's
 * fragment type, entity id and data object are chosen from its sub-page's flags and title. The
 * tile is then handed to MenuItemBuilder together with the launcher for navigation.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Accomodation;
import com.obrilio.travelapp.data.entities.PhotoSet;
import com.obrilio.travelapp.data.entities.Picture;
import com.obrilio.travelapp.data.entities.SubPage;
import com.obrilio.travelapp.data.entities.Travel;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.CruiseawayNavigationView;
import com.obrilio.travelapp.view.PictureView;
import com.obrilio.travelapp.view.layout.FlowLayout;
import com.obrilio.travelapp.view.util.MenuItemBuilder;

import java.util.List;

public class ExtraMenuFragment extends CruiseBaseFragment{
	private static final String TAG = ExtraMenuFragment.class.getSimpleName();
	/**
	 * The hosting activity, cast in onAttach; passed to MenuItemBuilder so the tiles can open
	 * other screens.
	 */
	private FragmentLauncher fragmentLauncher;
	private PictureView menuPicture;
	private FlowLayout menuItemsContainer;
	private TextView menuTitle;
	private CruiseawayNavigationView navigationView;
	/**
	 * Kept from onCreateView because MenuItemBuilder is only created later, in createMenuItems.
	 */
	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_extra_menu, null);
		menuPicture = (PictureView) rootView.findViewById(R.id.ex_tv_menu_picture);
		menuItemsContainer = (FlowLayout) rootView.findViewById(R.id.ex_tv_menu_container);
		menuTitle = (TextView) rootView.findViewById(R.id.ex_tv_menu_title);
		navigationView = (CruiseawayNavigationView) rootView.findViewById(R.id.cr_main_navigation_main_menu);
		// Hands the navigation bar to the base class; onDatabaseReady later underlines its SHIP
		// item.
		setMainNavigationView(navigationView);
		this.inflater=inflater;
		return rootView;
	}

	@Override
	protected void onDatabaseReady() {
		navigationView.setUnderline(CruiseawayNavigationView.Item.SHIP);
		Travel travel = dbservice.getActiveTravel();
		// Without an active travel, both header and tiles are left as inflated.
		if(travel==null){
			return;
		}
		
		
		//HEADER
		Picture headerPicture = travel.getPhotoSet().first();
		// When the photo set yields no first picture the placeholder drawable is shown, without
		// the rounded corners used for a real picture.
		if(headerPicture==null){
			menuPicture.setImageResource(R.drawable.no_image);
		}else{
			menuPicture.setPicture(headerPicture, R.drawable.no_image);
			menuPicture.setCornerRadius(15);
		}
		
		//CHILDREN
		createMenuItems();
	}

	private void createMenuItems() {
		try{
			// One builder is shared by all tiles; each chain of setters ends in appendToContainer,
			// which adds the tile to menuItemsContainer.
			MenuItemBuilder menuItemBuilder=new MenuItemBuilder(dbservice, menuItemsContainer, fragmentLauncher, getResources(),inflater,4,.85);
			Accomodation activeAccomodationForCurrentTravel=dbservice.getMyFirstAccomodationForCurrentTravel();
			// With no accommodation the title keeps its inflated text and no tiles are added.
			if(activeAccomodationForCurrentTravel!=null){
				menuTitle.setText(activeAccomodationForCurrentTravel.getName());
				List<SubPage> subPages = dbservice.getSubPagesFromAcommodation(activeAccomodationForCurrentTravel.getId());
				for (SubPage subPage : subPages) {
					// Map sub-pages point at the first high-resolution photo; -1 is passed as the
					// entity id when that set is null or empty.
					if(subPage.isUsedForDisplayMap()){
						PhotoSet photoSets=activeAccomodationForCurrentTravel.getHighResPhotoSet();
						if(photoSets!=null && !photoSets.isEmpty()){
							menuItemBuilder.setViewFromAppMenuItem(subPage).setItemType( getFragmentTypeFromSubPage(subPage) ).setEntityId(activeAccomodationForCurrentTravel.getHighResPhotoSet().first().getId()).setData( getDataFromPage(subPage,activeAccomodationForCurrentTravel) ).appendToContainer();
						}else{
							menuItemBuilder.setViewFromAppMenuItem(subPage).setItemType( getFragmentTypeFromSubPage(subPage) ).setEntityId(-1L).setData( getDataFromPage(subPage,activeAccomodationForCurrentTravel) ).appendToContainer();
						}
					}else {
						// Other sub-pages are matched by title text: one containing Staterooms
						// opens the staterooms overview with no entity id or data, one containing
						// Cruise Dining opens the photo screen on the restaurant menu set (or -1
						// when absent), and the rest get their type from
						// getFragmentTypeFromSubPage.
						if(subPage.getTitle().contains("Staterooms")) {
							menuItemBuilder.setViewFromAppMenuItem(subPage).setItemType(FragmentType.STATEROOMSOVERVIEW).appendToContainer();
						}else if(subPage.getTitle().contains("Cruise Dining")){
							PhotoSet photoSets=activeAccomodationForCurrentTravel.getRestaurantMenuPhotoSet();
							if(photoSets!=null && !photoSets.isEmpty()){
								menuItemBuilder.setViewFromAppMenuItem(subPage).setItemType(FragmentType.PHOTO).setEntityId(photoSets.first().getId()).setData(getDataFromPage(subPage, activeAccomodationForCurrentTravel)).appendToContainer();
							}else{
								menuItemBuilder.setViewFromAppMenuItem(subPage).setItemType(FragmentType.PHOTO).setEntityId(-1L).setData(getDataFromPage(subPage, activeAccomodationForCurrentTravel)).appendToContainer();
							}
						}
						else{
							menuItemBuilder.setViewFromAppMenuItem(subPage).
									setItemType(getFragmentTypeFromSubPage(subPage)).
									setData( getDataFromPage(subPage,activeAccomodationForCurrentTravel)).
									appendToContainer();
						}
					}
				}
			}
		}catch(Exception ex){
			// Any exception while building tiles ends here, and the revision is set to -1 through
			// dbservice.
			dbservice.updateRevision(-1);
		}
	}
	
	/**
	 * The primary flag is checked first, so a sub-page marked both primary and map becomes
	 * SHIP_RATING; with neither flag it is SHIP_PROFILE.
	 */
	private FragmentType getFragmentTypeFromSubPage(SubPage subPage){
		if(subPage.isPrimary()){
			return FragmentType.SHIP_RATING;
		}
		if(subPage.isUsedForDisplayMap()){
			return FragmentType.PHOTO_STATIC;
		}
		return FragmentType.SHIP_PROFILE;
	}
	
	/**
	 * Primary sub-pages pass the whole accommodation as tile data, every other sub-page passes
	 * itself.
	 */
	private Object getDataFromPage(SubPage subPage,Accomodation acc){
		if(subPage.isPrimary()){
			return acc;
		}
		return subPage;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// The host activity must implement FragmentLauncher; otherwise attaching fails with a
			// ClassCastException naming the activity.
			fragmentLauncher = (FragmentLauncher) activity;
		}catch(ClassCastException cce){
			throw new ClassCastException(activity.toString() + " must implement FragmentLauncher");
		}
	}
}
