/*
 * Shows a form for a phone number, an email address and a travel language, prefilled from the Data
 * object the screen was launched with. On save, SaveEmailListener receives the web service's
 * answer: it shows a progress dialog, then either maps the result code to an error dialog or calls
 * startSync. startSync writes the launch data and the chosen language into the stored user,
 * registers for push messages, clears stored travel packages and starts a database sync. The info
 * icon shows help text in the selected language.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.FensaLio.WebServices.TravelWebService.HelpTextItem;
import com.FensaLio.WebServices.TravelWebService.Language;
import com.FensaLio.WebServices.TravelWebService.SaveSettingsResult;
import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.Dialogs;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.User;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.enums.SaveEmailResultCode;
import com.obrilio.travelapp.gcm.GcmUtils;
import com.obrilio.travelapp.view.util.KeyBoardUtils;
import com.obrilio.travelapp.webservice.RequestListenerAdapter;
import com.obrilio.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PhoneNumberFragment extends CustomFragment {

	private static final String TAG = PhoneNumberFragment.class.getSimpleName();

	private View info;
	private EditText phoneNumber, emailAddress;
	private Button selectLanguage, save;
	private Spinner languages;

	private String gcmSenderId;
	/**
	 * Set in onAttach and handed to dbservice.startSync after a successful save.
	 */
	private DbService.OnAppUpdatedListener appUpdateListener;
	
	/**
	 * Also the host activity; only onKeyDown uses it, to jump back to a menu screen.
	 */
	private FragmentLauncher fragmentLauncher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gcmSenderId = getString(R.string.google_cloud_messaging_sender_id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_phone_number, null);

		info = view.findViewById(R.id.phone_number_info);
		phoneNumber = (EditText) view.findViewById(R.id.phone_number_phone);
		emailAddress = (EditText) view.findViewById(R.id.phone_number_email);
		selectLanguage = (Button) view.findViewById(R.id.phone_number_select_language);
		languages = (Spinner) view.findViewById(R.id.phone_number_languages);
		save = (Button) view.findViewById(R.id.phone_number_save);

		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfo();
			}
		});

		selectLanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button only opens the spinner's dropdown; its label then follows the spinner
				// through the listener below.
				languages.performClick();
			}
		});

		languages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				final Language selectedLanguage = (Language) parent.getAdapter().getItem(position);
				selectLanguage.setText(getString(R.string.travel_language, selectedLanguage.name));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				selectLanguage.setText(getString(R.string.select_travel_language));
			}
		});

		// getData() is null when the screen is restored without its launch data, for example after
		// a rotation, before the activity rebuilds its screens; the fields and languages stay empty.
		final Data data = (Data) getData();
		if (data != null) {
			phoneNumber.setText(data.phoneNumber);
			emailAddress.setText(data.emailAddress);
		}

		// Without launch data the adapter gets an empty list, so the spinner has no items.
		final LanguagesAdapter languagesAdapter = new LanguagesAdapter(getActivity(),
				data != null ? data.languages : new ArrayList<Language>());
		languages.setAdapter(languagesAdapter);
		final int initialLanguageSelectionIndex = getInitialLanguageSelectionIndex(languagesAdapter, data);
		languages.setSelection(initialLanguageSelectionIndex);

		// With zero or one language there is nothing to choose, so both the spinner and its button
		// are hidden; a single language is still selected at index 0 and sent on save.
		final int spinnerVisibility = languagesAdapter.getCount() <= 1 ? View.GONE : View.VISIBLE;
		languages.setVisibility(spinnerVisibility);
		selectLanguage.setVisibility(spinnerVisibility);

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveEmailAndPhoneNumber();
			}
		});

		// The Wi-Fi toast is shown only for one specific application package; other packages skip
		// it.
		if (getActivity().getApplicationContext().getPackageName().equals("com.obrilio.ukraineinsideout")) {
			Toast.makeText(
					getActivity(),
					"The app contains a lot of pictures - we recommend using WIFI for the first download.",
					Toast.LENGTH_LONG).show();
		}

		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key code is not checked: for that same package, any key press reported here returns
		// to the UK_TOP_MENU screen and is consumed. Other packages return false and leave the key
		// to default handling.
		if (getActivity().getApplicationContext().getPackageName().equals("com.obrilio.ukraineinsideout")) {
			fragmentLauncher.goBackTo(FragmentType.UK_TOP_MENU);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Matching is by language code, ignoring case. For a list [en, de], a "de" device locale gives
	 * 1. A "fr" locale with a server default of "en" gives 0 through the second step. If neither
	 * matches, 0 is returned.
	 */
	private int getInitialLanguageSelectionIndex(LanguagesAdapter languagesAdapter, Data data) {
		// first try - use the system default language
		final String defaultSystemLanguage = Locale.getDefault().getLanguage();
		final int systemLanguageIndex = languagesAdapter.getLanguagePosition(defaultSystemLanguage);
		if (systemLanguageIndex != -1) {
			return systemLanguageIndex;
		}

		// second try - use the information from the server
		final int serverLanguageIndex = languagesAdapter.getLanguagePosition(data != null ? data.defaultLanguage : null);
		if (serverLanguageIndex != -1) {
			return serverLanguageIndex;
		}

		// third try - just use the first element in the list
		return 0;
	}

	/**
	 * Data.getHelpText falls back to its default help language and then to an empty message.
	 */
	private void showInfo() {

		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.info)
				.setMessage(getData(Data.class).getHelpText(getSelectedLanguageCode()))
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	/**
	 * Sends the email, the phone number and the selected language code with the launch user id.
	 * The fields go as typed, with no checks here, and the server's result code reports invalid
	 * values.
	 */
	private void saveEmailAndPhoneNumber() {

		KeyBoardUtils.hideSoftKeyBoard(getActivity());

		Log.i("PUSH", "click save user and email " + new Date().toString());

		try {
			createWebService(new SaveEmailListener()).saveUserSettingsAsync(
					((Data) getData(Data.class)).userId,
					emailAddress.getText().toString(),
					phoneNumber.getText().toString(),
					getSelectedLanguageCode());
		} catch (Exception e) {
			// Any exception while building or starting the request is only logged; the user sees
			// no dialog.
			Log.e(TAG, "Failed to save phonenumber", e);
		}
	}

	/**
	 * The same code is sent on save, stored on the user and used to choose help text.
	 */
	private String getSelectedLanguageCode() {
		return ((Language) languages.getSelectedItem()).code;
	}

	/**
	 * Runs only after the server reports SUCCESS. The downloading dialog opened by
	 * SaveEmailListener is not closed in this method.
	 */
	private void startSync() {

		Log.i("PUSH", "login request finished success " + new Date().toString());

		// same user as the stored one: drop the stored push messages first
		if (((PhoneNumberFragment.Data) getData(PhoneNumberFragment.Data.class)).userId == dbservice.getUser().getServerId()) {
			dbservice.deletePushMessages();
		}

		final PhoneNumberFragment.Data data = (PhoneNumberFragment.Data) getData();

		final User user = dbservice.getUser();

		final String selectedLanguageCode = getSelectedLanguageCode();

		// Ids, password and booked travel come from the launch data. The public user id is the
		// phone field text as it is now.
		user.setServerId(data.userId);
		user.setLanguageCode(selectedLanguageCode);
		user.setPublicUserId(StringUtils.toString(phoneNumber.getText()));
		user.setPassword(data.password);
		user.setServerActiveTravel(data.bookedTravelId);

		dbservice.updateUser(user);

		// Sent with the server id just stored, the user who logged in.
		GcmUtils.sendGcmRegistrationId(dbservice
				.getUser().getServerId(), createWebService(), getActivity());

		Log.i("PUSH", "save user and startSync " + new Date().toString());

		// Stored travel packages are removed before the sync starts, so it begins with none
		// stored.
		dbservice.deleteAllTravelPackages();
		dbservice.startSync(appUpdateListener, true);
	}

	/**
	 * Closes the dialog opened in onRequestStarted before the error appears.
	 */
	private void showErrorMessageAndHideDownloading(int msgResourceId) {
		Dialogs.getInstance().hideDataDownloadingDialog();
		showErrorMessage(msgResourceId);
	}

	private void showErrorMessage(int msgResourceId) {
		showMessage(R.string.error, msgResourceId);
	}

	private void showMessage(int titleResourceId, int msgResourceId) {

		new AlertDialog.Builder(getActivity())
				.setTitle(titleResourceId)
				.setMessage(msgResourceId)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	/**
	 * The host activity must implement both FragmentLauncher and DbService.OnAppUpdatedListener.
	 * If either cast fails, a ClassCastException is thrown and attaching fails.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			fragmentLauncher = (FragmentLauncher)activity;
			appUpdateListener = (DbService.OnAppUpdatedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity + " must implement DbService.OnAppUpdatedListener");
		}
	}

	private class SaveEmailListener extends RequestListenerAdapter<SaveSettingsResult> {

		@Override
		public void onRequestStarted() {
			Dialogs.getInstance().showDownloadingDialog();
			Dialogs.getInstance().changeDownloadingDialogMessage(R.string.saving_phone_number);
		}

		@Override
		public void onRequestFinished(SaveSettingsResult result) {

			// A code with no matching constant is reported as an unknown response, like the
			// default branch, which covers constants not listed here.
			final SaveEmailResultCode resultCode;
			try {
				// valueOf needs the exact constant name, case included. "ERROR_INVALID_EMAIL"
				// selects the invalid-email message, while "error_invalid_email" throws and lands
				// in the catch.
				resultCode = SaveEmailResultCode.valueOf(result.resultCode);
			} catch (IllegalArgumentException e) {
				showErrorMessageAndHideDownloading(R.string.msg_error_unknown_response_from_sever);
				return;
			}
			switch (resultCode) {
			case SUCCESS:
				startSync();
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
		public void onRequestFailed(Exception e) {
			// Every failure gets the same generic message, and the exception itself is not logged.
			showErrorMessageAndHideDownloading(R.string.error_request_failed);
		}
	}

	/**
	 * Spinner adapter over its own copy of the language list. getLanguagePosition maps a code back
	 * to a row index.
	 */
	private static class LanguagesAdapter extends BaseAdapter {

		private List<Language> languages = new ArrayList<Language>();
		private LayoutInflater inflater;

		public LanguagesAdapter(Context context, List<Language> languages) {
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.languages.addAll(languages);
		}

		@Override	
		public int getCount() {
			return languages.size();
		}

		@Override
		public Object getItem(int position) {
			return languages.get(position);
		}

		/**
		 * Returns the first language whose code equals the given one, ignoring case, so "EN" finds
		 * "en". A result of -1 makes the caller try its next fallback.
		 */
		public int getLanguagePosition(String languageCode) {
			for (int index = 0; index < languages.size(); index++) {
				if (StringUtils.equalsIgnoreCase(languages.get(index).code, languageCode)) {
					return index;
				}
			}

			return -1; // not found
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Language language = (Language) getItem(position);
			// A new row is inflated on every call; convertView is not reused.
			View row = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			((TextView) row.findViewById(android.R.id.text1)).setText(language.name);
			return row;
		}
	}

	/**
	 * Launch data for this screen: account values, the choosable languages with a server default,
	 * the booked travel id and help texts per language.
	 */
	public static class Data {

		private int userId;
		private String password;
		private String phoneNumber;
		private String emailAddress;
		private List<Language> languages;
		private String defaultLanguage;
		private String bookedTravelId;
		private String defaultHelpTextLanguage;
		private Map<String, String> helpTextItems = new HashMap<String, String>();

		public Data(
				int userId,
				String password,
				String phoneNumber,
				String emailAddress,
				List<Language> languages,
				String defaultLanguage,
				String bookedTravelId,
				Iterable<HelpTextItem> helpTextItems,
				String defaultHelpTextLanguage) {

			this.userId = userId;
			this.password = password;
			this.phoneNumber = phoneNumber;
			this.emailAddress = emailAddress;
			this.languages = languages;
			this.defaultLanguage = defaultLanguage;
			this.bookedTravelId = bookedTravelId;
			this.defaultHelpTextLanguage = defaultHelpTextLanguage;

			// A null iterable leaves the map empty, so getHelpText returns an empty string. If two
			// items share a language code, the later text replaces the earlier one.
			if (helpTextItems != null) {
				for (HelpTextItem item : helpTextItems) {
					this.helpTextItems.put(item.langCode, item.text);
				}
			}
		}

		/**
		 * Takes the requested code first, then the default help language, then an empty string.
		 * For items {en, de} with default "en", "de" gives the German text and "fr" the English
		 * one. With only {de}, "fr" gives an empty string.
		 */
		public String getHelpText(String langCode) {

			if (this.helpTextItems.containsKey(langCode)) {
				return this.helpTextItems.get(langCode);
			}

			if (this.helpTextItems.containsKey(defaultHelpTextLanguage)) {
				return this.helpTextItems.get(defaultHelpTextLanguage);
			}

			return StringUtils.emptyString();
		}
	}
}
