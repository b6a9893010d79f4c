/*
 * Shows the active travel's HTML description and photo slide show. onCreateView inflates the
 * layout and keeps both views, then onDatabaseReady reads the active travel from the database
 * service and fills them.
 */
package com.obrilio.travelapp.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Travel;
import com.obrilio.travelapp.view.DescriptionView;
import com.obrilio.travelapp.view.PictureSlideShowView;

public class TravelFragment extends CustomFragment
{
    private DescriptionView description;
    private PictureSlideShowView pictureSlideShow;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View contentView = inflater.inflate(R.layout.fragment_travel, null);
        pictureSlideShow = (PictureSlideShowView) contentView.findViewById(R.id.travel_picture_slide_show);
        description = (DescriptionView) contentView.findViewById(R.id.travel_description);

        return contentView;
    }

    @Override
    protected void onDatabaseReady()
    {
        // Reads the active travel rather than the fragment's item id, so the content does not
        // depend on launch data.
        Travel travel = dbservice.getActiveTravel();

        description.setHtml(travel.getHtmlDescription());
        pictureSlideShow.setSlidePhotoSet(travel.getPhotoSet());
    }
}
