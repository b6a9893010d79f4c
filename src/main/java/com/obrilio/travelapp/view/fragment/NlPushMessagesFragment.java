/*
 * Shows the stored push messages in a list and pulls newer ones from the web service. Once the
 * database is ready, the fragment fills the list from the database, marks the stored messages as
 * old, and then fetches new messages if a network is available. A finished fetch writes the
 * records to the database and rebuilds the list from it. Other code can call invalidateMessages so
 * that the next onResume fetches again. While a request runs, a loading indicator sits at the top
 * of the list as a header.
 */
package com.obrilio.travelapp.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.FensaLio.WebServices.TravelWebService.VectorNotificatoinPushMessageWSModel;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.PushMessages;
import com.obrilio.travelapp.view.LoadingProgressBar;
import com.obrilio.travelapp.view.NlMainNavigationView;
import com.obrilio.travelapp.view.adapter.PushMessageAdapter;
import com.obrilio.travelapp.webservice.RequestListener;
import com.obrilio.travelapp.webservice.RequestListenerAdapter;
import com.obrilio.util.NetworkUtils;

public final class NlPushMessagesFragment extends NlBaseFragment {
    public static final String TAG = NlPushMessagesFragment.class.getSimpleName();

    private ListView pushMessageList;
    private NlMainNavigationView navigationView;
    private PushMessageAdapter adapter;
    private LoadingProgressBar loadingIndicator;

    private boolean refreshMessagesRequired;

    /**
     * Callbacks for one fetch. Started adds the indicator header and ended removes it. Finished
     * stores the response and then re-reads the database, so the list always shows database
     * content rather than the raw response.
     */
    private RequestListener pushMessageFetchListener = new RequestListenerAdapter<VectorNotificatoinPushMessageWSModel>() {
        @Override
        public void onRequestStarted() {
            // The false isSelectable flag keeps the indicator row from being selected or clicked.
            pushMessageList.addHeaderView(loadingIndicator, null, false);
        }

        @Override
        public void onRequestEnded() {
            pushMessageList.removeHeaderView(loadingIndicator);
        }

        @Override
        public void onRequestFinished(VectorNotificatoinPushMessageWSModel data) {
            dbservice.createPushMessageRecords(data);
            refreshMessages();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_nl_push_messages, container, false);

        pushMessageList = (ListView) layout.findViewById(R.id.nl_push_message_list);
        // Inflated with the list as parent but not attached, so it gets list layout parameters and
        // can still be added and removed as a header.
        loadingIndicator = (LoadingProgressBar) inflater.inflate(R.layout.layout_loading_indicator, pushMessageList, false);
        loadingIndicator.setText(R.string.fetching_messages);
        pushMessageList.setEmptyView(layout.findViewById(R.id.empty));
        navigationView = (NlMainNavigationView) layout.findViewById(R.id.nl_message_navigation);
        setMainNavigationView(navigationView);

        return layout;
    }

    @Override
    protected void onDatabaseReady() {
        // The list is filled before fetching because refreshMessages creates the adapter whose
        // lastPushMessageId the fetch sends.
        refreshMessages();

        dbservice.setPushMessagesAsOld();
        verifyNetworkConnnectionAnFetchNewMessages();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This path calls fetchNewMessages directly, so no network check or no-network toast
        // happens here. The flag is cleared after the request is issued.
        if (refreshMessagesRequired) {
            fetchNewMessages();
            refreshMessagesRequired = false;
        }
    }

    public void invalidateMessages() {
        refreshMessagesRequired = true;
    }

    /**
     * A new adapter replaces the old one on every call rather than updating it. When the fragment
     * has no activity, nothing happens and the previous adapter stays.
     */
    private void refreshMessages() {
        if (getActivity() != null) {
            PushMessages messages = dbservice.getPushMessages();
            adapter = new PushMessageAdapter(messages, getActivity());
            pushMessageList.setAdapter(adapter);
        }
    }

    private void verifyNetworkConnnectionAnFetchNewMessages() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.error_no_net_check_connection, Toast.LENGTH_LONG).show();
            return;
        }

        fetchNewMessages();
    }

    /**
     * Sends the user's server id and the adapter's last message id. The adapter must already have
     * been set by refreshMessages, or this call has nothing to read.
     */
    private void fetchNewMessages() {
        createWebService(pushMessageFetchListener).getNotificatoinPushMessagesAsync(
                dbservice.getUser().getServerId(),
                adapter.lastPushMessageId()
        );
    }
}
