/*
 * Wraps another MarkerDetails, substitutes its marker title and forwards all other calls
 * unchanged. Unlike the address and display-target wrappers, the replacement value is not
 * null-checked.
 */
package com.obrilio.travelapp.data.entities;

import android.graphics.Bitmap;

import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.enums.FragmentType;

public class MarkerDetailsTitleDecorator implements MarkerDetails {

    private final MarkerDetails decorated;
    private final String title;

    public MarkerDetailsTitleDecorator(MarkerDetails toDecorate,
                                       String title) {

        if (toDecorate == null) {
            throw new IllegalArgumentException("decorated == null");
        }

        this.decorated = toDecorate;
        // May be null; getMarkerTitle then returns null rather than falling back to the wrapped
        // title.
        this.title = title;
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
        return title;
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
