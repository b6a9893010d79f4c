/*
 * Login screen that sends an email and phone number to the travel web service and, on a success
 * code, stores the account on the local user and starts a sync. The host activity supplies a
 * dialog listener, an app-update listener and a fragment launcher through onAttach; they serve the
 * info dialog, the sync and the switch to the connection screen. onDatabaseReady fills the fields
 * from a stored non-demo user and shows a revision line, and a connection change clears the fields
 * and refreshes that line. Deleting all travels runs DeleteAllTravelsTask with this fragment as
 * its listener, whose start and finish callbacks disable and re-enable the save button around a
 * progress dialog.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.FensaLio.WebServices.TravelWebService.CPH2016LoginResult;
import com.obrilio.travelapp.Connection;
import com.obrilio.travelapp.Connections;
import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.DeleteAllTravelsTask;
import com.obrilio.travelapp.Dialogs;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Travel;
import com.obrilio.travelapp.data.entities.User;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.gcm.GcmUtils;
import com.obrilio.travelapp.view.fragment.listeners.OnDialogShowListener;
import com.obrilio.travelapp.view.util.ClicksPerSecondDecorator;
import com.obrilio.travelapp.view.util.KeyBoardUtils;
import com.obrilio.travelapp.view.util.TextWatcherAdapter;
import com.obrilio.travelapp.webservice.RequestListenerAdapter;
import com.obrilio.util.StringUtils;

public class Cph2016Login extends CustomFragment implements
        DeleteAllTravelsTask.DeleteTravelsListener, TravelDataDeletingState, ConnectionCosumer {

    private EditText phoneNumber, emailAddress;
    private Button save;
    private DbService.OnAppUpdatedListener appUpdateListener;

    private static final String TAG = Cph2016Login.class.getSimpleName();
    private OnDialogShowListener dialogShowListener;
    private String gcmSenderId;
    private TextView deleteAllTravels;
    private ProgressDialog deletingProgress;
    /**
     * Set to true when a delete finishes and never reset in this class; reported through
     * isTravelDataDeleted.
     */
    private boolean travelDataDeleted;
    private TextView revisionInfo;
    private FragmentLauncher fragmentLauncher;
    private View info;
    /**
     * Built once and reused whenever login() switches to the connection screen.
     */
    private final LaunchData connectionLaunchData = new LaunchData.Builder(FragmentType.CONNECTION).build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gcmSenderId = getString(R.string.google_cloud_messaging_sender_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_cp_2016_login, null);

        phoneNumber = (EditText) fragmentView.findViewById(R.id.cph_login_phone);
        emailAddress = (EditText) fragmentView.findViewById(R.id.cph_login_email);
        save = (Button) fragmentView.findViewById(R.id.cph_login_save);
        deleteAllTravels = (TextView) fragmentView.findViewById(R.id.cph_login_delete_travels);
        revisionInfo = (TextView) fragmentView.findViewById(R.id.cph_login_revision);
        info = fragmentView.findViewById(R.id.cph_login_info);


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        // One watcher serves both fields because it rereads both fields on every change.
        LoginTextWatcher loginTextWatcher = new LoginTextWatcher();
        phoneNumber.addTextChangedListener(loginTextWatcher);
        emailAddress.addTextChangedListener(loginTextWatcher);

        deleteAllTravels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteAllTravelsTask.run(dbservice, Cph2016Login.this);
            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog();
            }
        });

        // fragmentLauncher is already set here, since onAttach runs before onCreateView in the
        // fragment lifecycle.
        revisionInfo.setOnClickListener(ClicksPerSecondDecorator.createConnectionSelectionListener(fragmentLauncher));

        return fragmentView;
    }

    private void showInfoDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.info).setMessage(R.string.cph_login_info_text).setPositiveButton(R.string.ok,null).setIcon(R.drawable.ic_info).show();
        // Passes the shown dialog to the host activity through the listener stored in onAttach.
        dialogShowListener.onDialogShow(dialog);
    }

    private void login() {
        // The keyboard is hidden on every save tap, before either branch runs.
        KeyBoardUtils.hideSoftKeyBoard(getActivity());
        // A special input combination opens the connection selection instead of logging in
        if (itIsTimeToChange()) {
            fragmentLauncher.launch(connectionLaunchData);
        } else {
            try {
                // The result arrives asynchronously in Cph2016LoginListener; an exception while
                // creating or starting the request is only logged, so the user sees no dialog for
                // it.
                createWebService(new Cph2016LoginListener()).userLoginCPH2016Async(emailAddress.getText().toString(), phoneNumber.getText().toString());
            } catch (Exception e) {
                Log.e(TAG, "Failed to save phonenumber",e);
            }
        }
    }

    private boolean itIsTimeToChange() {
        // True only when both fields equal their fixed values exactly; matching just one of them
        // falls through to a normal login.
        return StringUtils.equals("#911#*911*", phoneNumber.getText().toString()) && StringUtils.equals("Time2Change", emailAddress.getText().toString());
    }

    @Override
    public void onTravelDeleteStarted() {
        // Disabling save keeps a login from starting while travel data is being deleted, and the
        // non-cancelable dialog keeps the screen blocked until the finish callback.
        save.setEnabled(false);
        deleteAllTravels.setTextColor(getResources().getColor(R.color.link_text_disabled));
        deletingProgress = new ProgressDialog(getActivity());
        deletingProgress.setCancelable(false);
        deletingProgress.setTitle(R.string.deleting);
        deletingProgress.setMessage(getString(R.string.deleating_all_travel_data_please_wait));
        deletingProgress.show();
    }

    @Override
    public void onTravelDeleteFinished() {
        // Relies on onTravelDeleteStarted having run first, since deletingProgress is null
        // otherwise.
        deletingProgress.dismiss();
        deletingProgress = null;
        travelDataDeleted = true;
        deleteAllTravels.setTextColor(getResources().getColor(R.color.link_text));
        save.setEnabled(true);
    }

    @Override
    public boolean isTravelDataDeleted() {
        return travelDataDeleted;
    }

    @Override
    public void onConnectionChange() {
        // The stored credentials applied to the previous connection, so the fields are emptied and
        // the revision line is redrawn for the new one.
        emailAddress.setText("");
        phoneNumber.setText("");
        updateAppRevisionText();
    }

    /**
     * Maps the server's integer result codes: the three positive values are successes, the five
     * negative values are errors.
     */
    private enum Cph2016LoginResultCode {

        SUCCESS_CREATED(1), SUCCESS_EXISTS(2), SUCCESS_DEMO(3)
        , ERROR_INTERNAL_SERVER_PROBLEM(-1), ERROR_INVALID_INPUT(-2), ERROR_USER_HAS_NO_BOOKED_TRAVEL(-3)
        , ERROR_UNABLE_TO_READ_DEMO_USER_DATA(-4), ERROR_SERVER_UNDER_MAINTENANCE(-5);

        private final int code;

        private Cph2016LoginResultCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * An int lookup beside the built-in valueOf(String); for example -3 returns
         * ERROR_USER_HAS_NO_BOOKED_TRAVEL, while 0 or 4 throw IllegalArgumentException.
         */
        public static Cph2016LoginResultCode valueOf(int resultCode) {
            if (resultCode == SUCCESS_CREATED.code) {
                return SUCCESS_CREATED;
            } else if (resultCode == SUCCESS_EXISTS.code) {
                return SUCCESS_EXISTS;
            } else if (resultCode == SUCCESS_DEMO.code) {
                return SUCCESS_DEMO;
            } else if (resultCode == ERROR_INTERNAL_SERVER_PROBLEM.code) {
                return ERROR_INTERNAL_SERVER_PROBLEM;
            } else if (resultCode == ERROR_INVALID_INPUT.code) {
                return ERROR_INVALID_INPUT;
            } else if (resultCode == ERROR_USER_HAS_NO_BOOKED_TRAVEL.code) {
                return ERROR_USER_HAS_NO_BOOKED_TRAVEL;
            } else if (resultCode == ERROR_UNABLE_TO_READ_DEMO_USER_DATA.code) {
                return ERROR_UNABLE_TO_READ_DEMO_USER_DATA;
            } else if (resultCode == ERROR_SERVER_UNDER_MAINTENANCE.code) {
                return ERROR_SERVER_UNDER_MAINTENANCE;
            } else {
                throw new IllegalArgumentException("No SaveEmailResultCode found for code: " + resultCode);
            }
        }
    }


    /**
     * Drives the downloading dialog from request start until an error, a failure or the start of a
     * sync.
     */
    private class Cph2016LoginListener extends RequestListenerAdapter<CPH2016LoginResult> {

        @Override
        public void onRequestStarted() {
            // Shown here and hidden by every error path; on a success code it is left up while
            // startSync runs.
            Dialogs.getInstance().showDownloadingDialog();
            Dialogs.getInstance().changeDownloadingDialogMessage(R.string.saving_phone_number);
        }

        @Override
        public void onRequestFinished(CPH2016LoginResult result) {
            // An unknown code is reported as an unknown response before this switch, so the
            // default branch is reached only if a new constant is added without a case.
            Cph2016LoginResultCode resultCode;
            try {
                resultCode = Cph2016LoginResultCode.valueOf(result.resultCode);
            } catch (IllegalArgumentException e) {
                showErrorMessageAndHideDownloading(R.string.msg_error_unknown_response_from_sever);
                return;
            }
            switch(resultCode) {
                case ERROR_INTERNAL_SERVER_PROBLEM: {
                    showErrorMessageAndHideDownloading(R.string.msg_error_internal_server_problem);
                    break;
                }
                case ERROR_INVALID_INPUT: {
                    showErrorMessageAndHideDownloading(R.string.error_invalid_input_data);
                    break;
                }
                case ERROR_UNABLE_TO_READ_DEMO_USER_DATA: {
                    showErrorMessageAndHideDownloading(R.string.unable_to_login_demo);
                    break;
                }
                case ERROR_USER_HAS_NO_BOOKED_TRAVEL: {
                    showErrorMessageAndHideDownloading(R.string.error_booked_travel_not_found);
                    break;
                }
                case ERROR_SERVER_UNDER_MAINTENANCE: {
                    showErrorMessageAndHideDownloading(R.string.error_agency_is_under_maintenance);
                    break;
                }
                case SUCCESS_CREATED:
                case SUCCESS_EXISTS:
                case SUCCESS_DEMO:{
                    // All three success codes share one path; the demo flag is derived from the
                    // raw code inside startSync.
                    startSync(result);
                    break;
                }
                default: {
                    showErrorMessageAndHideDownloading(R.string.msg_error_unknown_response_from_sever);
                }
            }
        }

        @Override
        public void onRequestFailed(Exception exception) {
            showErrorMessageAndHideDownloading(R.string.error_request_failed);
        }
    }

    private void startSync(final CPH2016LoginResult result) {
        // Compared before setServerId below overwrites the stored id, so this checks the previous
        // server id against the returned one.
        if (result.userId == dbservice.getUser().getServerId()) {
            dbservice.deletePushMessages();
        }

        GcmUtils.refreshGcmRegistrationId(getActivity());

        User user = dbservice.getUser();

        // Deletes the stored packages when the booking number is unchanged but the language code
        // differs, for example the same booking with the language going from one code to another.
        if(!StringUtils.isNullOrEmpty(user.getServerActiveTravel()) && StringUtils.equals(user.getServerActiveTravel(), result.externalBookingNumber) && !StringUtils.equals(user.getLanguageCode(), result.languageCode)) {
            dbservice.deleteAllTravelPackages();
        }

        // At most one of the two deletions runs: the first needs an exact booking match, this one
        // a mismatch that ignores case, so a booking differing only in case deletes nothing.
        if(!StringUtils.equalsIgnoreCase(user.getServerActiveTravel(),result.externalBookingNumber)) {
            dbservice.deleteAllTravelPackages();
        }

        // Every field is copied from the result and the inputs before the single updateUser call,
        // and the sync starts only after that write.
        user.setServerId(result.userId);
        user.setLanguageCode(result.languageCode);
        // The public user id and the phone number both take the text of the phone field.
        user.setPublicUserId(StringUtils.toString(phoneNumber.getText()));
        user.setPhoneNumber(StringUtils.toString(phoneNumber.getText()));
        user.setEmail(StringUtils.toString(emailAddress.getText()));
        user.setServerActiveTravel(result.externalBookingNumber);
        // The demo flag is true only for code 3; codes 1 and 2 store false.
        user.setDemo(Cph2016LoginResultCode.SUCCESS_DEMO.getCode() == result.resultCode);
        dbservice.updateUser(user);

        dbservice.startSync(appUpdateListener, true);
    }

    private void showErrorMessageAndHideDownloading(int messageResId) {
        // The downloading dialog is hidden before the error dialog opens, so the two never stack.
        Dialogs.getInstance().hideDataDownloadingDialog();
        showErrorMessage(messageResId);
    }

    private void showErrorMessage(int messageResId) {
        showMessage(R.string.error, messageResId);
    }

    private void showMessage(int titleResId, int messageResId) {
        new AlertDialog.Builder(getActivity())
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    protected void onDatabaseReady() {
        User user = dbservice.getUser();

        // Fields are prefilled only for a stored non-demo user; with no user or a demo user they
        // keep whatever text they had.
        if(user != null && !user.isDemoUser()) {
            phoneNumber.setText(user.getPhoneNumber());
            emailAddress.setText(user.getEmail());
        }

        // Runs even when there is no stored user.
        updateAppRevisionText();
    }

    private void updateAppRevisionText() {
        Connection currentConnection = Connections.getCurrentConnection(getActivity());

        PackageInfo pInfo = getPackageInfo();

        // Development connections get a debug line with the version code, the active travel's
        // revision, the connection's text form and t or p for payment test mode; other connections
        // show only the version code.
        if(currentConnection.isDevelopment()) {
            String environmentMode = PaymentFragment.isTestMode(dbservice.getContext()) ? "t" : "p";
            revisionInfo.setText("App Rev: " + pInfo.versionCode +"  " +  getTravelRevisionString() + " " + currentConnection  + " p:" + environmentMode);
        } else {
            revisionInfo.setText("App revision: " + pInfo.versionCode);
        }
    }

    private String getTravelRevisionString() {
        Travel activeTravel = dbservice.getActiveTravel();
        if (activeTravel != null) {
            return "Info Rev : " + activeTravel.getRevision();
        }
        // No active travel gives an empty string, which leaves just spaces in that part of the
        // debug line.
        return "";

    }

    private PackageInfo getPackageInfo() {
        try {
            Activity activity = getActivity();
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up this app's own package is not expected to fail, so the checked exception
            // is rethrown unchecked instead of being handled.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // All three casts must succeed; any interface the activity lacks fails attach with one
        // combined message.
        try {
            dialogShowListener = (OnDialogShowListener) activity;
            appUpdateListener = (DbService.OnAppUpdatedListener) activity;
            fragmentLauncher = (FragmentLauncher) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDialogShowListener, DbService.OnAppUpdatedListener and FragmentLauncher");
        }
    }

    private class LoginTextWatcher extends TextWatcherAdapter {

        @Override
        public void afterTextChanged(Editable s) {
            // Input made only of whitespace counts as missing.
            boolean emailAddrMissing = StringUtils.isNullOrWhiteSpace(emailAddress.getText());
            boolean phoneNumberMissing = StringUtils.isNullOrWhiteSpace(phoneNumber.getText());

            boolean bothInputsMissing = emailAddrMissing && phoneNumberMissing;

            // The label reads skip only when both fields are blank, and one filled field is enough
            // for save; either way the click still calls login().
            save.setText(bothInputsMissing ? R.string.skip : R.string.save);
        }
    }

}
