/*
 * Lets the user type free-form feedback and sends it through an asynchronous web-service call,
 * together with the user's server id and server-side active travel. The send button is enabled
 * only while the text is not blank, and sendFeedback checks this again before calling. A private
 * listener shows a non-cancelable progress dialog while the request runs, then maps the server's
 * result code to an info or error alert. Each alert is reported to the host activity through
 * OnDialogShowListener, and on success the launcher goes back.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.FensaLio.WebServices.TravelWebService.SendFeedbackResult;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.User;
import com.obrilio.travelapp.enums.SaveFeedbackResultCode;
import com.obrilio.travelapp.view.fragment.listeners.OnDialogShowListener;
import com.obrilio.travelapp.view.util.KeyBoardUtils;
import com.obrilio.travelapp.view.util.TextWatcherAdapter;
import com.obrilio.travelapp.webservice.RequestListenerAdapter;
import com.obrilio.util.StringUtils;

public class FeedbackFragment extends CustomFragment {
    private static final String TAG = FeedbackFragment.class.getSimpleName();
    private EditText text;
    private Button send;
    /**
     * This field and the next both hold the host activity, cast in onAttach.
     */
    private FragmentLauncher fragmentLauncher;
    private OnDialogShowListener dialogShowListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback, null);
        text = (EditText) rootView.findViewById(R.id.feedback_text);
        send = (Button) rootView.findViewById(R.id.send_feedback);
        text.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs on every edit, including the setText call below, so the button state is set
                // once before the user types anything.
                send.setEnabled( !StringUtils.isNullOrWhiteSpace(arg0.toString()) );
            }
        });
        text.setText(StringUtils.emptyString());
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.hideSoftKeyBoard(getActivity());
                sendFeedback();
            }
        });
        return rootView;
    }

    /**
     * Sends feedback to server.
     */
    private void sendFeedback() {
        // Whitespace-only text is rejected with an error alert and no request is made.
        if (StringUtils.isNullOrWhiteSpace(text.getText())) {
            showErrorMessage(R.string.feedback_text_must_be_not_empty);
            return;
        }
        User user = dbservice.getUser();
        // A new listener is created for each send, so each request gets its own progress dialog
        // through the start, end, finish and failure callbacks.
        createWebService(new FeedbackServiceListener()).sendFeedbackAsync(user.getServerId(), user.getServerActiveTravel(), text.getText().toString());
    }

    private void showErrorMessage(int textResId) {
        showMessage(R.string.error, textResId);
    }

    /**
     * The alert has a single OK button with no action beyond dismissing; the shown dialog is then
     * passed to the host through dialogShowListener.
     */
    private void showMessage(int titleResourceId, int messageResId) {
        AlertDialog dialog =
            new AlertDialog.Builder(getActivity()).setTitle(titleResourceId).setMessage(messageResId).setPositiveButton(R.string.ok, null).show();
        dialogShowListener.onDialogShow(dialog);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement both interfaces; if either cast fails, a ClassCastException
            // describing the activity is rethrown.
            dialogShowListener = (OnDialogShowListener) activity;
            fragmentLauncher = (FragmentLauncher) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity + " must implement OnDialogShowListener, FragmentLauncher");
        }
    }

    private class FeedbackServiceListener extends RequestListenerAdapter<SendFeedbackResult> {
        private ProgressDialog progress;

        @Override
        public void onRequestStarted() {
            // Not cancelable, so back presses do not dismiss it; the user waits until
            // onRequestEnded closes it.
            progress = new ProgressDialog(getActivity());
            progress.setMessage(getString(R.string.please_wait));
            progress.setTitle(getString(R.string.sending_feedback));
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        public void onRequestEnded() {
            progress.dismiss();
            // Cleared so the listener does not keep the dismissed dialog.
            progress = null;
        }

        @Override
        public void onRequestFinished(SendFeedbackResult response) {
            // A code name the enum does not contain is reported as an unknown response.
            SaveFeedbackResultCode result;
            try {
                result = SaveFeedbackResultCode.valueOf(response.resultCode);
            } catch (IllegalArgumentException e) {
                showErrorMessage(R.string.msg_error_unknown_response_from_sever);
                return;
            }
            switch (result) {
                case SUCCESS:
                    // Success shows a thank-you alert and at once navigates back through the
                    // launcher.
                    showMessage(R.string.info, R.string.thanks_for_your_feedback);
                    fragmentLauncher.goBack();
                    return;
                case ERROR_INTERNAL_SERVER_PROBLEM:
                    showErrorMessage(R.string.msg_error_internal_server_problem);
                    return;
                case ERROR_USER_NOT_FOUND:
                    showErrorMessage(R.string.msg_error_you_are_registered_in_server_database);
                    return;
                case ERROR_BOOKED_TRAVEL_NOT_FOUND:
                    showErrorMessage(R.string.error_booked_travel_not_found);
                    return;
                case ERROR_FEEDBACK_IS_EMPTY:
                    showErrorMessage(R.string.feedback_text_must_be_not_empty);
                    return;
                case ERROR_USER_NOT_FROM_THIS_BOOKED_TRAVEL:
                    showErrorMessage(R.string.error_feedback_user_from_different_booked_travel);
                    return;
                // Reached only for enum constants not listed above.
                default:
                    showErrorMessage(R.string.msg_error_unknown_response_from_sever);
                    return;
            }
        }

        @Override
        public void onRequestFailed(Exception exception) {
            // Every transport failure is reported as a connectivity problem, whatever the
            // exception.
            showErrorMessage(R.string.error_no_net_check_connection);
        }
    }
}
