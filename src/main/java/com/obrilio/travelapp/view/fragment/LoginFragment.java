/*
 * Runs the login screen: it reads a travel id and password, sends them to the web service, and on
 * a SUCCESS code either opens the phone-number setup screen or, under one package name, saves the
 * returned contact settings and then starts a database sync. The host activity must implement
 * FragmentLauncher, OnDialogShowListener and DbService.OnAppUpdatedListener; onAttach stores all
 * three, and every navigation and dialog goes through them. Web calls are asynchronous, and inner
 * RequestListenerAdapter subclasses show progress when a request starts, map the server's result
 * code string to an enum, and turn that into a navigation or an error message. The same screen
 * also deletes all stored travels, opens a ship list, and shows build and connection details in
 * the revision label.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.FensaLio.WebServices.TravelWebService.AccomodationResult;
import com.FensaLio.WebServices.TravelWebService.LoginResult;
import com.FensaLio.WebServices.TravelWebService.SaveSettingsResult;
import com.obrilio.travelapp.Connection;
import com.obrilio.travelapp.Connections;
import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.DeleteAllTravelsTask;
import com.obrilio.travelapp.Dialogs;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.TravelApp;
import com.obrilio.travelapp.data.entities.Travel;
import com.obrilio.travelapp.data.entities.User;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.enums.LoginResultCode;
import com.obrilio.travelapp.enums.SaveEmailResultCode;
import com.obrilio.travelapp.gcm.GcmUtils;
import com.obrilio.travelapp.view.fragment.listeners.OnDialogShowListener;
import com.obrilio.travelapp.view.util.ClicksPerSecondDecorator;
import com.obrilio.travelapp.view.util.KeyBoardUtils;
import com.obrilio.travelapp.webservice.PictureDownloadService;
import com.obrilio.travelapp.webservice.RequestListenerAdapter;
import com.obrilio.util.StringUtils;

import java.util.Date;

/*
 * The fragment to log in
 */
public class LoginFragment extends CustomFragment implements DeleteAllTravelsTask.DeleteTravelsListener,
		TravelDataDeletingState, ConnectionCosumer {

	private static final String TAG = LoginFragment.class.getSimpleName();

	private ImageView info;
	private EditText travelId;
	private EditText password;
	private Button logIn;
	private TextView deleteAllTravels;
	private TextView revision;
	private LinearLayout shipReview;
	private ProgressDialog deletingProgress;
	/**
	 * Set to true when a delete-all run finishes and never reset here; isTravelDataDeleted reports
	 * it for TravelDataDeletingState.
	 */
	private boolean travelDataDeleted;
	private OnDialogShowListener dialogShowListener;
	/**
	 * Assigned in onAttach, which the fragment lifecycle runs before onCreateView, where the
	 * revision listener is built from it.
	 */
	private FragmentLauncher fragmentLauncher;
	private DbService.OnAppUpdatedListener appUpdateListener;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, null);
		info = (ImageView) view.findViewById(R.id.login_info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoDialog();
			}
		});
		travelId = (EditText) view.findViewById(R.id.login_travel_id);
		password = (EditText) view.findViewById(R.id.login_password);
		logIn = (Button) view.findViewById(R.id.login_login);
		deleteAllTravels = (TextView) view.findViewById(R.id.login_delete);
		revision = (TextView) view.findViewById(R.id.login_revision);
		// The revision label's listener comes from ClicksPerSecondDecorator and is given the
		// launcher captured in onAttach.
		revision.setOnClickListener(ClicksPerSecondDecorator.createConnectionSelectionListener(fragmentLauncher));

		logIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				performLogin();
			}
		});

		String packageName = getActivity().getApplicationContext().getPackageName();
		// The ship review button is wired only under this package name; under any other package
		// shipReview stays null.
		if (packageName.equals("com.obrilio.cruiseaway")) {
			shipReview = (LinearLayout) view.findViewById(R.id.login_ships_review_button);
			shipReview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored accommodations with no travel are used directly when any exist;
					// otherwise they are fetched, and GetAccomodationListener stores them and
					// opens the same SHIP_LIST screen.
					if (dbservice.getAccomodationsWithoutTravel().size() > 0) {
						fragmentLauncher.launch(new LaunchData.Builder(FragmentType.SHIP_LIST)
								.setTitle("")
								.build());
					} else {
						createWebService(new GetAccomodationListener()).getAccomodationsAsync("a", "cruiseaway");
					}
				}
			});

		}

		deleteAllTravels.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// DeleteAllTravelsTask reports back to this fragment through onTravelDeleteStarted
				// and onTravelDeleteFinished.
				DeleteAllTravelsTask.run(dbservice, LoginFragment.this);
			}
		});

		// In pan mode the window shifts so the focused field stays visible when the soft keyboard
		// opens.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		return view;
	}

	private void showInfoDialog() {
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.info)
				.setMessage(R.string.setup_info_text)
				.setPositiveButton(R.string.ok, null)
				.setIcon(R.drawable.ic_info)
				.show();
		// Every dialog shown on this screen is passed to the activity's OnDialogShowListener after
		// it appears.
		dialogShowListener.onDialogShow(dialog);
	}

	private void performLogin() {
		KeyBoardUtils.hideSoftKeyBoard(getActivity());
		// One fixed id and password pair opens the CONNECTION screen instead of sending a login
		// request.
		if (itIsTimeToChange()) {
			fragmentLauncher.launch(LaunchData.newFragment(FragmentType.CONNECTION).build());
		} else {
			callUserLoginService();
		}
	}

	private void callUserLoginService() {
		String travelId = this.travelId.getText().toString();
		// Blank or whitespace-only input shows an error and returns before any request is made;
		// the travel id is checked first, so only one message appears.
		if (StringUtils.isNullOrWhiteSpace(travelId)) {
			showErrorMessage(R.string.travel_id_is_wrong);
			return;
		}
		String userPassword = password.getText().toString();
		if (StringUtils.isNullOrWhiteSpace(userPassword)) {
			showErrorMessage(R.string.phone_number_is_incorect);
			return;
		}


		// A second fixed pair sets the stored current connection to PRE_PRODUCTION before
		// createWebService is called for the login request.
		if (travelId.contentEquals("888444222") && userPassword.contentEquals("summitweek")) {
			Connections.setCurrentConnection(Connections.PRE_PRODUCTION.getName(), getContext());
		}

		createWebService(new UserLoginListener()).userLoginAsync(travelId, userPassword);
	}

	@Override
	public void onTravelDeleteStarted() {
		// Login stays disabled and the delete link greyed while travels are deleted; the dialog
		// cannot be cancelled, so it stays up until onTravelDeleteFinished.
		logIn.setEnabled(false);
		deleteAllTravels.setTextColor(getResources().getColor(R.color.link_text_disabled));
		deletingProgress = new ProgressDialog(getActivity());
		deletingProgress.setCancelable(false);
		deletingProgress.setTitle(R.string.deleting);
		deletingProgress.setMessage(getString(R.string.deleating_all_travel_data_please_wait));
		deletingProgress.show();
	}

	@Override
	public void onTravelDeleteFinished() {
		// deletingProgress is created in onTravelDeleteStarted, so this callback relies on that
		// one having run first.
		deletingProgress.dismiss();
		deletingProgress = null;
		travelDataDeleted = true;
		deleteAllTravels.setTextColor(getResources().getColor(R.color.link_text));
		logIn.setEnabled(true);
	}

	public void showErrorMessage(int id) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.error)
				.setMessage(id)
				.setPositiveButton(R.string.ok, null);
		dialogShowListener.onDialogShow(dialog.show());
	}

	private void loginSuccess(LoginResult loginResult) {

		String languageCode = loginResult.defaultLanguage;
		// The setup data combines the server's result with the password and travel id the user
		// typed, which are read back from the fields at this point.
		PhoneNumberFragment.Data firstSetUpData = new PhoneNumberFragment.Data(
				loginResult.userId,
				password.getText().toString(),
				loginResult.phoneNumber,
				loginResult.emailAddress,
				loginResult.languages,
				languageCode,
				travelId.getText().toString(),
				loginResult.helpTextItems,
				loginResult.defaultHelpTextLanguageCode);


		String packageName = TravelApp.getInstance().getPackageName();
		// Under this package name the phone-number screen is skipped: the contact settings from
		// the login result are saved directly, and sync starts once that save succeeds.
		if (packageName.equals("com.obrilio.cruiseaway")) {

			saveEmailAndPhoneNumber(loginResult);

		} else if (getActivity() != null && isAdded()) {

			fragmentLauncher.launch(new LaunchData.Builder(FragmentType.PHONE_NUMBER)
					.setTitle(getString(R.string.phone_number))
					.setData(firstSetUpData)
					.build()
			);

		} else {

			// When the fragment is no longer attached, getString on the fragment would throw, so
			// the application context supplies the title.
			Context context = TravelApp.getInstance();
			fragmentLauncher.launch(new LaunchData.Builder(FragmentType.PHONE_NUMBER)
					.setTitle(context.getString(R.string.phone_number))
					.setData(firstSetUpData)
					.build()
			);

		}

	}

	/**
	 * True only when both fields hold the fixed pair compared here; performLogin then opens the
	 * connection screen.
	 */
	private boolean itIsTimeToChange() {
		return StringUtils.equals("#911#*911*", travelId.getText().toString())
				&& StringUtils.equals("Time2Change", password.getText().toString());
	}

	@Override
	public void onConnectionChange() {
		// Clears credentials typed while the previous connection was active and refreshes the
		// label so it shows the new one.
		clearFields();
		updateAppRevisionText();
	}

	private void updateAppRevisionText() {
		Connection currentConnection = Connections.getCurrentConnection(getActivity());
		PackageInfo packageInfo = getPackageInfo();
		// Development connections show version code, active travel revision, connection and
		// payment mode ("t" for test, otherwise "p"), for example "App Rev: 42  Info Rev : 7
		// <connection> p:t"; any other connection shows only versionName.
		if (currentConnection.isDevelopment()) {
			String paymentMode = PaymentFragment.isTestMode(getActivity()) ? "t" : "p";
			revision.setText("App Rev: " + packageInfo.versionCode + "  " + getTravelRevisionString() + " "
					+ currentConnection
					+ " p:" + paymentMode);
		} else {
			revision.setText("App version: " + packageInfo.versionName);
		}
	}

	private void clearFields() {
		travelId.getText().clear();
		password.getText().clear();
	}

	@Override
	public boolean isTravelDataDeleted() {
		return travelDataDeleted;
	}

	@Override
	protected void onDatabaseReady() {
		// Both steps read dbservice, which is why they run from this callback and not from
		// onCreateView.
		updateAppRevisionText();
		updateInputField();
		// logs in at once with the stored booking, if there is one
		if (getActivity().getApplicationContext().getPackageName().equals("com.obrilio.ukraineinsideout")
				&& !StringUtils.isNullOrEmpty(dbservice.getUser().getServerActiveTravel())) {
			performLogin();
		}
	}

	private void updateInputField() {
		User user = dbservice.getUser();
		// Fields are filled only when a server travel id was stored; startSync stores the travel
		// id and password after a successful login.
		if (!StringUtils.isNullOrEmpty(user.getServerActiveTravel())) {
			travelId.setText(user.getServerActiveTravel());
			password.setText(user.getPassword());
		}
	}

	private PackageInfo getPackageInfo() {
		try {
			Activity activity = getActivity();
			final String packageName = activity.getPackageName();
			return activity.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The query is for the running app's own package; a NameNotFoundException is rethrown
			// unchecked instead of being handled.
			throw new RuntimeException(e);
		}
	}

	private String getTravelRevisionString() {
		Travel currentTravel = dbservice.getActiveTravel();
		if (currentTravel != null) {
			return "Info Rev : " + currentTravel.getRevision();
		} else {
			// With no active travel the revision part is left empty, and the label keeps only its
			// spacing.
			return "";
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// All three interfaces are required; if any cast fails a new ClassCastException naming
			// the activity is thrown.
			fragmentLauncher = (FragmentLauncher) activity;
			dialogShowListener = (OnDialogShowListener) activity;
			appUpdateListener = (DbService.OnAppUpdatedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity
					+ " must implement OnDialogShowListener, FragmentLauncher");
		}
	}

	/**
	 * The progress dialog is created in onRequestStarted and dismissed in onRequestEnded, so
	 * onRequestEnded depends on onRequestStarted having run.
	 */
	private class UserLoginListener extends RequestListenerAdapter<LoginResult> {
		private ProgressDialog progressDialog;

		@Override
		public void onRequestStarted() {
			logIn.setEnabled(false);
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCancelable(false);
			progressDialog.setTitle(getString(R.string.signing_in));
			progressDialog.setMessage(getString(R.string.please_wait));
			progressDialog.show();
		}


		@Override
		public void onRequestEnded() {
			progressDialog.dismiss();
			progressDialog = null;
			logIn.setEnabled(true);
		}

		@Override
		public void onRequestFinished(LoginResult result) {
			final LoginResultCode loginResultCode;
			try {
				// The server's code string must match a LoginResultCode constant name; any other
				// string makes valueOf throw and shows the unknown-response error.
				loginResultCode = LoginResultCode.valueOf(result.errorCode);
			} catch (IllegalArgumentException e) {
				showErrorMessage(R.string.msg_error_unknown_response_from_sever);
				return;
			}
			switch (loginResultCode) {
				case SUCCESS:
					loginSuccess(result);
					break;
				case ERROR_USER_NOT_FOUND:
					showErrorMessage(R.string.unable_to_log_in);
					break;
				case ERROR_INTERNAL_SERVER_PROBLEM:
					showErrorMessage(R.string.msg_error_internal_server_problem);
					break;
				case ERROR_AGENCY_UNDER_MAINTENANCE:
					showErrorMessage(R.string.error_agency_is_under_maintenance);
					break;
				default:
					showErrorMessage(R.string.msg_error_unknown_response_from_sever);
					break;
			}
		}


		@Override
		public void onRequestFailed(Exception exception) {
			// The user sees the no-network message, and the exception itself goes only to the log.
			showErrorMessage(R.string.error_no_net_check_connection);
			Log.e(TAG, "Failed to log in", exception);
		}
	}

	/**
	 * A second request saves the user id, email, phone number and language returned by login; an
	 * exception while starting it is logged and not rethrown.
	 */
	private void saveEmailAndPhoneNumber(LoginResult loginResult) {
		KeyBoardUtils.hideSoftKeyBoard(getActivity());
		Date timestamp = new Date();
		Log.i("PUSH", "click save user and email " + timestamp.toString());
		try {
			createWebService(new SaveEmailListener(loginResult))
					.saveUserSettingsAsync(
							loginResult.userId,
							loginResult.emailAddress,
							loginResult.phoneNumber,
							loginResult.defaultLanguage);
		} catch (Exception ex) {
			Log.e(TAG, "Failed to save phonenumber", ex);
		}
	}

	private void startSync(LoginResult loginResult) {
		Date timestamp = new Date();
		Log.i("PUSH", "login request finished success " + timestamp.toString());
		// Stored push messages are deleted only when the returned user id matches the id already
		// stored.
		if (loginResult.userId == dbservice.getUser().getServerId()) {
			dbservice.deletePushMessages();
		}
		GcmUtils.sendGcmRegistrationId(loginResult.userId, createWebService(), getActivity());
		String languageCode = loginResult.defaultLanguage;
		User user = dbservice.getUser();
		// The user record takes the server id, language, phone number as public id and the typed
		// credentials, and is saved before the packages are deleted and the sync starts.
		user.setServerId(loginResult.userId);
		user.setLanguageCode(languageCode);
		user.setPublicUserId(StringUtils.toString(loginResult.phoneNumber));
		user.setPassword(password.getText().toString());
		user.setServerActiveTravel(travelId.getText().toString());
		dbservice.updateUser(user);
		Date time = new Date();
		Log.i("PUSH", "save user and startSync " + time.toString());
		dbservice.deleteAllTravelPackages();
		dbservice.startSync(appUpdateListener, true);
	}

	private class SaveEmailListener extends RequestListenerAdapter<SaveSettingsResult> {

		/**
		 * Holds the login result until the save succeeds, because startSync needs it.
		 */
		private LoginResult _loginResult;

		public SaveEmailListener(LoginResult loginResult) {
			_loginResult = loginResult;
		}


		@Override
		public void onRequestStarted() {
			// The shared downloading dialog is hidden on every error path through
			// showErrorMessageAndHideDownloading; on SUCCESS it is left open while startSync runs.
			Dialogs.getInstance().showDownloadingDialog();
			Dialogs.getInstance().changeDownloadingDialogMessage(R.string.saving_phone_number);
		}


		@Override
		public void onRequestFinished(SaveSettingsResult saveEmailResult) {
			final SaveEmailResultCode saveEmailResultCode;
			try {
				// Code strings not matching a SaveEmailResultCode constant name show the
				// unknown-response error, as on the login path.
				saveEmailResultCode = SaveEmailResultCode.valueOf(saveEmailResult.resultCode);
			} catch (IllegalArgumentException e) {
				showErrorMessageAndHideDownloading(R.string.msg_error_unknown_response_from_sever);
				return;
			}
			switch (saveEmailResultCode) {
				case SUCCESS:
					startSync(_loginResult);
					break;
				case ERROR_INTERNAL_SERVER_PROBLEM:
					showErrorMessageAndHideDownloading(R.string.msg_error_internal_server_problem);
					break;
				case ERROR_USER_NOT_FOUND:
					showErrorMessageAndHideDownloading(R.string.msg_error_you_are_registered_in_server_database);
					break;
				case ERROR_INVALID_EMAIL:
					showErrorMessageAndHideDownloading(R.string.error_invalid_email_address);
					break;
				case ERROR_INVALID_PHONE_NUMBER:
					showErrorMessageAndHideDownloading(R.string.invalid_phone_number_you_can_leave_it_empty);
					break;
				case ERROR_INVALID_LANGUAGE_CODE:
					showErrorMessageAndHideDownloading(R.string.the_language_you_have_selected_is_invalid);
					break;
				case ERROR_AGENCY_UNDER_MAINTENANCE:
					showErrorMessageAndHideDownloading(R.string.error_agency_is_under_maintenance);
					break;
				default:
					showErrorMessageAndHideDownloading(R.string.msg_error_unknown_response_from_sever);
					break;
			}
		}


		@Override
		public void onRequestFailed(Exception exception) {
			// Uses the generic request-failed message and, unlike the login listener, does not log
			// the exception.
			showErrorMessageAndHideDownloading(R.string.error_request_failed);
		}
	}

	private void showErrorMessageAndHideDownloading(int message) {
		Dialogs.getInstance().hideDataDownloadingDialog();
		showErrorMessage(message);
	}

	private void showMessage(int title, int message) {
		new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	private class GetAccomodationListener extends RequestListenerAdapter<AccomodationResult> {
		private ProgressDialog progressDialog;

		@Override
		public void onRequestStarted() {
			progressDialog = new ProgressDialog(LoginFragment.this.getActivity());
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Load");
			progressDialog.setMessage(LoginFragment.this.getString(R.string.please_wait));
			progressDialog.show();
		}

		@Override
		public void onRequestFinished(AccomodationResult accommodationsResult) {

			// Existing accommodations without a travel are deleted before the fetched list is
			// stored, so the list replaces them and is not added to them.
			dbservice.deleteAccomodationsWithNoTravel();

			dbservice.createAccomodations(accommodationsResult.accommodations, null);

			PictureDownloadService pictureDownloader = new PictureDownloadService(dbservice, "photoships");
			pictureDownloader.downloadMissingPictures();

			// Unlike the stored path in onCreateView, this launch passes the fetched list as the
			// screen's data.
			fragmentLauncher.launch(new LaunchData.Builder(FragmentType.SHIP_LIST)
					.setTitle("")
					.setData(accommodationsResult.accommodations)
					.build());
			// The progress dialog is dismissed only after the ship list launch has been requested.
			progressDialog.dismiss();
			progressDialog = null;
		}

		@Override
		public void onRequestFailed(Exception exception) {
			// A failed fetch leaves stored accommodations untouched and shows the no-network
			// message.
			progressDialog.dismiss();
			progressDialog = null;
			LoginFragment.this.showErrorMessage(R.string.error_no_net_check_connection);
			Log.e(TAG, "Failed to log in", exception);
		}
	}

}
