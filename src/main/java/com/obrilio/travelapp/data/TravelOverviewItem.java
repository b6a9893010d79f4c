/*
 * Common view of an entity shown in the travel overview: a headline, its photo set, and a fragment
 * type chosen using app-dependent logic.
 */
package com.obrilio.travelapp.data;

import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.data.entities.Descriptable;
import com.obrilio.travelapp.data.entities.Identifyable;
import com.obrilio.travelapp.data.entities.PhotoSet;
import com.obrilio.travelapp.enums.FragmentType;

public interface TravelOverviewItem extends Descriptable, Identifyable {
    String getHeadline();
    PhotoSet getPhotoSet();
    FragmentType getFragmentType(AppDependedLogic appDependedLogic);
}
