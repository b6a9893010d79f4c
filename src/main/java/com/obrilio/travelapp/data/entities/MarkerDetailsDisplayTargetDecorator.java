/*
 * Wraps another MarkerDetails, reports a fixed DisplayTarget in place of the wrapped one and
 * forwards every other call unchanged. Both arguments are null-checked at construction, so
 * getDisplayTarget never returns null. Since the wrapper is itself a MarkerDetails, it can wrap or
 * be wrapped by the address and title decorators.
 */
package com.obrilio.travelapp.data.entities;

import android.graphics.Bitmap;

import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.enums.FragmentType;

public class MarkerDetailsDisplayTargetDecorator implements MarkerDetails{

    private final MarkerDetails decorated;
    private final DisplayTarget displayTarget;


    /**
     * Either argument null throws IllegalArgumentException, so a half-built wrapper never exists.
     */
    public MarkerDetailsDisplayTargetDecorator(MarkerDetails decorated,
                                               DisplayTarget displayTarget) {

        if (decorated == null) {
            throw new IllegalArgumentException("decorated == null");
        }

        if (displayTarget == null) {
            throw new IllegalArgumentException("displayTarget == null");
        }

        this.decorated = decorated;
        this.displayTarget = displayTarget;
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
        return decorated.getAddress();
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
        // Ignores decorated.getDisplayTarget() entirely.
        return displayTarget;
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
