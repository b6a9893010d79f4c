/*
 * Wraps another MarkerDetails, replaces only its address and forwards every other call to the
 * wrapped object. Both arguments must be non-null, so getAddress never returns null. Because it
 * implements MarkerDetails itself, it can be stacked with the title and display-target wrappers.
 */
package com.obrilio.travelapp.data.entities;

import android.graphics.Bitmap;

import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.enums.FragmentType;

public class MarkerDetailsAddressDecorator implements MarkerDetails {

    private final MarkerDetails decorated;
    private final Address address;

    public MarkerDetailsAddressDecorator(MarkerDetails sourceMakerDetails, Address address) {
        if (sourceMakerDetails == null) {
            throw new IllegalArgumentException("sourceMakerDetails == null");
        }

        if (address == null) {
            throw new IllegalArgumentException("address == null");
        }

        // Stores references only, so later changes visible through the wrapped object show up in
        // every forwarded getter.
        this.decorated = sourceMakerDetails;
        this.address = address;
    }

    @Override
    public long getId() {
        return decorated.getId();
    }

    @Override
    public Bitmap getMapMarker() {
        return decorated.getMapMarker();
    }

    @Override
    public String getMarkerTitle() {
        return decorated.getMarkerTitle();
    }

    @Override
    public Address getAddress() {
        // The one overridden value; the wrapped object's address is never consulted.
        return address;
    }

    @Override
    public FragmentType getFragmentType(AppDependedLogic appDependedLogic) {
        return decorated.getFragmentType(appDependedLogic);
    }

    @Override
    public PhotoSet getPhotoSet() {
        return decorated.getPhotoSet();
    }

    @Override
    public DisplayTarget getDisplayTarget() {
        return decorated.getDisplayTarget();
    }

    @Override
    public String getHtmlDescription() {
        return decorated.getHtmlDescription();
    }

    @Override
    public String getPlainDescription() {
        return decorated.getPlainDescription();
    }
}
