/*
 * Turns an XML document of polylines into map PolylineOptions by walking a pull parser once, from
 * its current event to END_DOCUMENT. Lat and Lon text is saved as their end tags close, and each
 * closing P adds one point from the latest pair. A closing Color sets the stroke colour and width,
 * and a closing Polyline appends the built options to the result.
 */
package com.obrilio.travelapp.data;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class Routes {

    public final static List<PolylineOptions> getListOfRoutes(XmlPullParser pullParser) {

        // Holds the text of the most recent TEXT event, so each end tag takes the text just before
        // it.
        String text = null;
        String lat = null;
        String lon = null;

        PolylineOptions polylineOptions = null;
        List<PolylineOptions> result = new ArrayList<>();

        try {
            while (pullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch (pullParser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        if (pullParser.getName().equals("Polyline")) {
                            polylineOptions = new PolylineOptions();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = pullParser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        // A point uses whatever Lat and Lon were last saved, so both must close
                        // inside a P before that P closes.
                        if (pullParser.getName().equals("P") && polylineOptions != null) {
                            LatLng location = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                            polylineOptions.add(location);
                        }
                        if (pullParser.getName().equals("Lat")) {
                            lat = text;
                        }
                        if (pullParser.getName().equals("Lon")) {
                            lon = text;
                        }
                        if (pullParser.getName().equals("Color")) {
                            // parseColor accepts forms such as "#RRGGBB", and every line gets the
                            // same width of 8.
                            int color = Color.parseColor(text);
                            polylineOptions
                                    .color(color)
                                    .width(8F);
                        }
                        if (pullParser.getName().equals("Polyline"))
                            result.add(polylineOptions);
                        break;
                }
                pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
