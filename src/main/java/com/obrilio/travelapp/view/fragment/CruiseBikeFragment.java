/*
 * Shows the bikes page for the current travel's first accommodation, read from the local database.
 * It picks the first stored page whose header contains both the accommodation's name and "Bikes",
 * then fills the slideshow, title and HTML description from that one page. After that it registers
 * the navigation bar, ignores only NOTHING and clears every underline, because this screen matches
 * no navigation item.
 */
package com.obrilio.travelapp.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Accomodation;
import com.obrilio.travelapp.data.entities.Page;
import com.obrilio.travelapp.view.CruiseawayNavigationView;
import com.obrilio.travelapp.view.PictureSlideShowView;

import java.util.List;

public class CruiseBikeFragment extends CruiseBaseFragment {
    private static final String TAG = "CruiseBike";
    private List<Page> pages;
    private Accomodation accomodation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ship_profile, null);

        pages = dbservice.getPages();
        accomodation = dbservice.getMyFirstAccomodationForCurrentTravel();

        // Only the first match is used. For example, an accommodation named "Aurora" matches the
        // header "Aurora Bikes". If no header matches, the three views keep their layout defaults.
        for (Page page : pages) {
            if (page.getHeader().contains(accomodation.getName()) && page.getHeader().contains("Bikes")) {
                initTopPicture(view, page);
                iniTitle(view, page);
                initDescription(view, page);

                break;
            }
        }

        // These calls follow the page lookup, and setMainNavigationViewEmpty must come after
        // setMainNavigationView or it throws.
        setMainNavigationView((CruiseawayNavigationView) view.findViewById(R.id.nv_main_navigation_profile));
        // With only NOTHING ignored, tapping any real navigation item relaunches that item's
        // fragment.
        ignoreMainNavigationItems(
                CruiseawayNavigationView.Item.NOTHING
        );
        setMainNavigationViewEmpty();

        return view;
    }

    private void initTopPicture(View view, Page page) {
        PictureSlideShowView pictureSlideShowView = (PictureSlideShowView) view.findViewById(R.id.pv_menu_picture);
        pictureSlideShowView.setSlidePhotoSet(page.getPhotoSet());
    }

    private void iniTitle(View view, Page page) {
        TextView titleTextView = (TextView) view.findViewById(R.id.sr_tv_menu_title);
        titleTextView.setText(page.getMenuName());
    }

    private void initDescription(View view, Page page) {
        WebView descTextView = (WebView) view.findViewById(R.id.wv_description);

        WebSettings webViewSettings = descTextView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings = descTextView.getSettings();
        // A transparent background lets the layout behind show through the white text that the
        // inline style sets.
        descTextView.setBackgroundColor(Color.TRANSPARENT);
        // page.getInfo() is inserted as raw HTML inside the body. The null base URL means it is
        // loaded with no base for resolving relative links.
        descTextView.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">body{color: #fff;}</style></head><body>" + page.getInfo() + "</body></html>", "text/html", "UTF-8", null);
    }
}
