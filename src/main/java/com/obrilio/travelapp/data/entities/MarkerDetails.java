/*
 * Contract for anything shown as a map marker: identity and description come from the parent
 * interfaces, plus a bitmap, title, address, target screen, photos and display kind.
 */
package com.obrilio.travelapp.data.entities;

import android.graphics.Bitmap;

import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.enums.FragmentType;

public interface MarkerDetails extends Identifyable, Descriptable {

    Bitmap getMapMarker();

    String getMarkerTitle();

    Address getAddress();

    /**
     * The caller supplies the AppDependedLogic that picks the screen.
     */
    FragmentType getFragmentType(AppDependedLogic appDependedLogic);

    PhotoSet getPhotoSet();

    DisplayTarget getDisplayTarget();
}
