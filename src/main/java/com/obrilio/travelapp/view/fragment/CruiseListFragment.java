/*
 * Lists accommodations that have no travel. When the database is ready, it first shows the cached
 * rows, then asks the web service for a fresh list. A successful reply replaces the cached
 * non-travel rows, rebuilds the adapter from the database and starts downloading missing pictures.
 * onAttach must store the launcher and onCreateView must create listView before onDatabaseReady
 * runs, because both are used there.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.FensaLio.WebServices.TravelWebService.AccomodationResult;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Accomodation;
import com.obrilio.travelapp.view.adapter.ShipOverviewAdapter;
import com.obrilio.travelapp.webservice.PictureDownloadService;
import com.obrilio.travelapp.webservice.RequestListenerAdapter;

import java.util.List;

public class CruiseListFragment extends CustomFragment {

    private ListView listView;
    private FragmentLauncher fragmentLauncher;

    /**
     * Uses the Activity overload of onAttach. A host that does not implement FragmentLauncher
     * fails here with a clearer message instead of failing later.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            fragmentLauncher = (FragmentLauncher) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("The activity must implement FragmentLauncher");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ship_list, null);

        listView = (ListView) view.findViewById(R.id.ca_ship_list);

        return view;
    }

    @Override
    protected void onDatabaseReady() {
        final List<Accomodation> accomodationList = dbservice.getAccomodationsWithoutTravel();
        // The adapter receives fragmentLauncher, so it holds whatever onAttach stored.
        final ShipOverviewAdapter adapter = new ShipOverviewAdapter(getActivity(), accomodationList, fragmentLauncher);

        listView.setAdapter(adapter);

        // The request starts only after the cached list is on screen, so the user sees stored rows
        // while waiting.
        createWebService(new GetAccomodationListener()).getAccomodationsAsync("a", "cruiseaway");
    }

    private class GetAccomodationListener extends RequestListenerAdapter<AccomodationResult> {
        private ProgressDialog progressDialog;

        @Override
        public void onRequestFinished(AccomodationResult result) {
            // Delete non-travel accomodations in db
            dbservice.deleteAccomodationsWithNoTravel();

            // Insertion follows the deletion so that rows from an earlier fetch are replaced, not
            // duplicated.
            dbservice.createAccomodations(result.accommodations, null);

            // The adapter is rebuilt from a fresh database query, not from the result, so the list
            // shows exactly the rows now stored.
            listView.setAdapter(new ShipOverviewAdapter(listView.getContext(), dbservice.getAccomodationsWithoutTravel(), fragmentLauncher));

            final PictureDownloadService pictureDownloadService = new PictureDownloadService(dbservice, "photoships");
            // Runs only after a successful response, once the new accommodation rows have been
            // written.
            pictureDownloadService.downloadMissingPictures();
        }

        @Override
        public void onRequestEnded() {
        }

        @Override
        public void onRequestStarted() {
        }

        /**
         * A failure changes nothing, so the list keeps the cached rows set in onDatabaseReady.
         */
        @Override
        public void onRequestFailed(Exception exception) {
        }
    }
}
