/*
 * Reuses the overview rows and overrides only the launch target: every row opens SHIP_RATING
 * instead of the screen the item would choose for the app variant.
 */
package com.obrilio.travelapp.view.adapter;

import android.content.Context;

import com.obrilio.travelapp.data.TravelOverviewItem;
import com.obrilio.travelapp.data.entities.Accomodation;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.fragment.FragmentLauncher;
import com.obrilio.travelapp.view.fragment.LaunchData;

import java.util.List;

/**
 * Lists ships (accommodations of no travel) with picture and name; a row opens the ship's
 * rating screen with the accommodation as its data.
 */
public class ShipOverviewAdapter extends TravelOverViewAdapter {

    public ShipOverviewAdapter(Context context, List<Accomodation> ships, FragmentLauncher fragmentLauncher) {
        super(context, ships, fragmentLauncher);
    }

    @Override
    protected LaunchData createLaunchData(TravelOverviewItem item) {
        // Item id, data and title are filled exactly as in the base class; only the fragment type
        // differs.
        return new LaunchData.Builder(FragmentType.SHIP_RATING)
                .setItemId(item.getId())
                .setData(item)
                .setTitle(item.getHeadline())
                .build();
    }
}
