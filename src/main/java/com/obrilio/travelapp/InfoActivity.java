/*
 * Hosts every screen of the app as a fragment stacked in one content frame, with a back stack
 * helper deciding which fragment is on top. Launch requests from fragments arrive through launch,
 * relaunch and launchMap. Each change to the stack updates the action bar title and makes only the
 * top fragment's menu visible. Push-message and event-update intents, service connection, app
 * updates and the back key all reset, rebuild or refresh fragments already in the stack. A flag
 * set once instance state is saved delays rebuilding the stack until fragments resume.
 */
package com.obrilio.travelapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.fragment.AccomodationFragment;
import com.obrilio.travelapp.view.fragment.AttractionFragment;
import com.obrilio.travelapp.view.fragment.AttractionMenuFragment;
import com.obrilio.travelapp.view.fragment.AttractionOverviewFragment;
import com.obrilio.travelapp.view.fragment.BicycleRoutesFragment;
import com.obrilio.travelapp.view.fragment.BookFragment;
import com.obrilio.travelapp.view.fragment.CityOverviewFragment;
import com.obrilio.travelapp.view.fragment.ConnectionCosumer;
import com.obrilio.travelapp.view.fragment.ConnectionSelectionFragment;
import com.obrilio.travelapp.view.fragment.ContactFragment;
import com.obrilio.travelapp.view.fragment.ContactNewFragment;
import com.obrilio.travelapp.view.fragment.Cph2016Login;
import com.obrilio.travelapp.view.fragment.CruiseBikeFragment;
import com.obrilio.travelapp.view.fragment.CruiseListFragment;
import com.obrilio.travelapp.view.fragment.CruiseMapFragment;
import com.obrilio.travelapp.view.fragment.CruiseawayTopMenuFragment;
import com.obrilio.travelapp.view.fragment.CustomFragment;
import com.obrilio.travelapp.view.fragment.DestinationFragment;
import com.obrilio.travelapp.view.fragment.DestinationMenuFragment;
import com.obrilio.travelapp.view.fragment.DestinationOverviewFragment;
import com.obrilio.travelapp.view.fragment.DrinksMenuOverviewFragment;
import com.obrilio.travelapp.view.fragment.DrinksmenuFragment;
import com.obrilio.travelapp.view.fragment.ExtraMenuFragment;
import com.obrilio.travelapp.view.fragment.FeedbackFragment;
import com.obrilio.travelapp.view.fragment.ForecastFragment;
import com.obrilio.travelapp.view.fragment.FragmentLauncher;
import com.obrilio.travelapp.view.fragment.LaunchData;
import com.obrilio.travelapp.view.fragment.LoginFragment;
import com.obrilio.travelapp.view.fragment.MapFragment;
import com.obrilio.travelapp.view.fragment.MessageFragment;
import com.obrilio.travelapp.view.fragment.NlAttractionOverviewFragment;
import com.obrilio.travelapp.view.fragment.NlCategoryOverviewFragment;
import com.obrilio.travelapp.view.fragment.NlEventsFragment;
import com.obrilio.travelapp.view.fragment.NlGuideServiceFragment;
import com.obrilio.travelapp.view.fragment.NlMapFragment;
import com.obrilio.travelapp.view.fragment.NlPushMessagesFragment;
import com.obrilio.travelapp.view.fragment.NlTopMenuFragment;
import com.obrilio.travelapp.view.fragment.PaymentFragment;
import com.obrilio.travelapp.view.fragment.PaymentPreviewFragment;
import com.obrilio.travelapp.view.fragment.PhoneNumberFragment;
import com.obrilio.travelapp.view.fragment.PhotoFragment;
import com.obrilio.travelapp.view.fragment.PhotoStaticFragment;
import com.obrilio.travelapp.view.fragment.ProgramFragment;
import com.obrilio.travelapp.view.fragment.RedirectToUrlFragment;
import com.obrilio.travelapp.view.fragment.ScheduledEventCruiseFragment;
import com.obrilio.travelapp.view.fragment.ScheduledEventFragment;
import com.obrilio.travelapp.view.fragment.ShipProfileFragment;
import com.obrilio.travelapp.view.fragment.ShipRatingFragment;
import com.obrilio.travelapp.view.fragment.StateroomFragment;
import com.obrilio.travelapp.view.fragment.StateroomsOverviewFragment;
import com.obrilio.travelapp.view.fragment.TopMenuFragment;
import com.obrilio.travelapp.view.fragment.TransportationFragment;
import com.obrilio.travelapp.view.fragment.TravelDataDeletingState;
import com.obrilio.travelapp.view.fragment.TravelFragment;
import com.obrilio.travelapp.view.fragment.UkrTopMenuFragment;
import com.obrilio.travelapp.view.fragment.listeners.OnDialogShowListener;
import com.obrilio.travelapp.view.fragment.listeners.OnEventBookListener;
import com.obrilio.travelapp.view.fragment.listeners.OnEventChangeListener;
import com.obrilio.travelapp.view.fragment.listeners.OnFragmentTitleChangedListener;
import com.obrilio.travelapp.view.util.BackStackHelper;
import com.obrilio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single fragment launcher and the listener for fragment callbacks. The back stack
 * helper is created in onCreate before any other method here touches it. The database service
 * field comes from the base activity and may still be null until the service connects.
 */
public class InfoActivity extends BaseFragmentActivity implements
        FragmentLauncher, OnEventChangeListener,
        OnFragmentTitleChangedListener, OnDialogShowListener,
        OnEventBookListener, DbService.OnAppUpdatedListener,
        ConnectionSelectionFragment.OnConnectionChangeListener {

    /**
     * Value of the ACTION extra that makes showPushMsg refresh the program, events and
     * scheduled-event fragments in the stack.
     */
    public static final String ACTION_UPDATE_EVENTS = "com.obrilio.travelapp.UPDATE_EVENTS";

    /**
     * Value of the ACTION extra that makes showPushMsg show an alert. The PROPERTY_ keys below
     * name the extras read in that case and the preference key that holds the last shown push id.
     */
    public static final String ACTION_SHOW_ALERT = "com.obrilio.travelapp.SHOW_ALERT";
    public static final String PROPERTY_TITLE = "title";
    public static final String PROPERTY_MESSAGE = "message";
    public static final String PROPERTY_PUSH_MESSAGE_ID = "pushMessageId";
    public static final String ACTION = "action";
    /**
     * Name of the private preferences file that keeps only the id of the last push message
     * handled, so a repeated intent for the same message is not shown twice.
     */
    public static final String MESSAGE_PREFERENCE = "com.obrilio.travelapp.mesasge_preferneces";

    private static final String TAG = InfoActivity.class.getSimpleName();

    /**
     * Owns the fragments placed in R.id.content_frame. Every launch, pop and lookup goes through
     * it.
     */
    private BackStackHelper backStackHelper;
    /**
     * Alert dialogs that fragments reported through onDialogShow. Each one is removed when it is
     * dismissed, and any still listed are dismissed in onPause.
     */
    private final List<AlertDialog> dialogsShowing = new ArrayList<AlertDialog>();

    /**
     * True from onSaveInstanceState until the next onResumeFragments. Fragment transactions
     * committed after state is saved throw an IllegalStateException, so onAppUpdated uses this
     * flag to put off rebuilding the stack.
     */
    private boolean onSaveInstanceExecuted = false;
    /**
     * Set when an app update arrives while state is saved. onResumeFragments then runs the delayed
     * refresh, and refreshViewAfterUpdate clears the flag.
     */
    private boolean appUpdated = false;

    public static boolean countdownWasShown = false;


    /**
     * The order matters: the helper must exist before showPushMsg looks up fragments through it.
     * The SD card check runs on every create, so it can show a dialog more than once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info);
        initializeBackStackHelper();

        Dialogs.initializeIfNeeded(this);
        checkSdCard();
        showPushMsg(getIntent());
    }

    private void initializeBackStackHelper() {
        // Ties the helper to the support fragment manager and the content frame.
        backStackHelper = BackStackHelper.getInstance(
                getSupportFragmentManager(), R.id.content_frame);
        // Every push or pop refreshes which menu is visible and the title, so both always follow
        // the top fragment.
        backStackHelper.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateMenusVisibility();
                updateActionBarTitle();
            }
        });
    }


    /**
     * Sets the menu visibility according to current fragment
     */
    private void updateMenusVisibility() {
        // If the stack is empty there is nothing to do
        if (backStackHelper.isBackStackEmpty()) return;

        // For each saved fragment, set the menu visibility to false:
        List<CustomFragment> fragments = backStackHelper.getFragments();

        // Hiding every menu first leaves only the top fragment's items visible once it is turned
        // back on. Otherwise each stacked fragment would add its items to the action bar.
        for (CustomFragment currentFragment : fragments) {
            currentFragment.setMenuVisibility(false);
        }

        // Set the menu visibility of the current fragment to true:
        CustomFragment topFragment = backStackHelper.getTopFragment();
        if (topFragment != null) {
            topFragment.setMenuVisibility(true);
        }

        // Update the action bar menu:
        supportInvalidateOptionsMenu();
    }

    /**
     * Falls back to an empty title when the stack is empty or has no top fragment, so the previous
     * screen's title never remains.
     */
    private void updateActionBarTitle() {
        String title = StringUtils.emptyString();

        // Use the title of the top fragment, if there is one:
        if (!backStackHelper.isBackStackEmpty()) {
            CustomFragment topFragment = backStackHelper.getTopFragment();
            if (topFragment != null) {
                title = topFragment.getTitle();
            }
        }

        setActionBarTitle(title);
    }

    /**
     * Maps the external storage state to a message. MEDIA_MOUNTED shows nothing. Read-only and
     * removed states get their own text, and any other state, such as unmounted, gets the generic
     * one.
     */
    private void checkSdCard() {
        String state = Environment.getExternalStorageState();

        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            int message = R.string.sd_card_is_not_available;

            if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                message = R.string.sd_card_is_read_only;
            } else if (state.equals(Environment.MEDIA_REMOVED)) {
                message = R.string.sd_card_is_removed;
            }

            showMessageDialog(getString(R.string.unable_to_use_sd_card),
                    getString(message));
        }
    }

    /**
     * The new intent is handled before setIntent, so later calls to getIntent return it rather
     * than the launching intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showPushMsg(intent);
        setIntent(intent);
    }

    /**
     * Does nothing when the intent has no ACTION extra, which covers ordinary launches. An alert
     * with a new push id is shown at most once. With a saved id of 42, an incoming 42 changes
     * nothing, while 43 shows the dialog (unless a message screen is on top) and saves 43. A
     * missing id reads as -1. Saving -1 makes the next alert show whatever its id.
     */
    private void showPushMsg(Intent intent) {
        String action = intent.getStringExtra(ACTION);
        if (StringUtils.isNullOrEmpty(action)) return;

        if (action.equals(ACTION_SHOW_ALERT)) {
            String title = intent.getStringExtra(PROPERTY_TITLE);
            String message = intent.getStringExtra(PROPERTY_MESSAGE);
            long pushMessageId = intent.getLongExtra(PROPERTY_PUSH_MESSAGE_ID, -1);
            SharedPreferences prefs = getSharedPreferences(MESSAGE_PREFERENCE,
                    Context.MODE_PRIVATE);
            long savedPushId = prefs.getLong(PROPERTY_PUSH_MESSAGE_ID, -1);

            // Open message fragments are told about the push before the duplicate check, so they
            // refresh even for a repeated id.
            ContactFragment contactFragment = (ContactFragment) backStackHelper
                    .findFirstFragment(FragmentType.CONTACT);
            if (contactFragment != null) {
                contactFragment.newPushMessageReceived();
            }
            NlPushMessagesFragment nlPushMessagesFragment = (NlPushMessagesFragment) backStackHelper
                    .findFirstFragment(FragmentType.NL_PUSH_MESSAGES);
            if (nlPushMessagesFragment != null) {
                nlPushMessagesFragment.invalidateMessages();
            }

            if (savedPushId == -1 || pushMessageId != savedPushId) {
                // When a message list is already on top, the dialog is skipped because the user is
                // looking at the messages. The id is still saved.
                boolean messageViewIsOpened = backStackHelper.isFragmentOnTop(FragmentType.CONTACT) ||
                        backStackHelper.isFragmentOnTop(FragmentType.NL_PUSH_MESSAGES);

                if (!messageViewIsOpened) {
                    showMessageDialog(title, message);
                }

                SharedPreferences.Editor edit = prefs.edit();
                edit.putLong(PROPERTY_PUSH_MESSAGE_ID, pushMessageId);
                // commit writes synchronously, so the id is stored before a second intent can be
                // handled.
                edit.commit();
            }
        } else if (action.equals(ACTION_UPDATE_EVENTS)) {
            // Any exception from the casts or update calls is logged and dropped. Fragments after
            // the failing one then stay unrefreshed.
            try {
                ProgramFragment fragment = (ProgramFragment) backStackHelper
                        .findFirstFragment(FragmentType.PROGRAM);
                if (fragment != null) {
                    fragment.updateListView();
                }
                NlEventsFragment nlEventsFragment = (NlEventsFragment) backStackHelper
                        .findFirstFragment(FragmentType.NL_EVENTS);
                if (nlEventsFragment != null) {
                    nlEventsFragment.updateListView();
                }

	            AppDependedLogic appLogic = AppDependedLogic
			            .getForApp(this);
                // Refreshes every instance of the app's scheduled-event type in the stack, while
                // onEventChanged refreshes only the first. The cruise variant is checked first,
                // and any other fragment is cast to ScheduledEventFragment.
                List<CustomFragment> findFragments = backStackHelper
                        .getFragments(appLogic.getScheduledEventType());
                for (CustomFragment scheduledEventFragment : findFragments) {
                    if (scheduledEventFragment instanceof ScheduledEventCruiseFragment) {
                        ((ScheduledEventCruiseFragment) scheduledEventFragment).updateView();
                    } else {
                        ((ScheduledEventFragment) scheduledEventFragment).updateView();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to update events", e);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the point after which fragment transactions must wait. onResumeFragments clears
        // the mark.
        onSaveInstanceExecuted = true;
    }

    /**
     * Fragments have resumed here and transactions can be committed again. Any refresh put off by
     * onAppUpdated runs before the flag is reset.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Dialogs.initializeIfNeeded(this);

        // The service may not be bound yet, hence the null check. The same check guards the call
        // in onDestroy.
        if (dbservice != null) {
            dbservice.CheckDBConnection();
        }
        if (appUpdated) {
            refreshViewAfterUpdate();
        }

        onSaveInstanceExecuted = false;
    }

    @Override
    protected void onPause() {
        // Only dialogs registered through onDialogShow are closed here. Those made by
        // showMessageDialog are never added to this list.
        for (AlertDialog dialog : dialogsShowing) {
            dialog.dismiss();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Dialogs.destroy();
        if (dbservice != null) {
            dbservice.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * MAP always goes to launchMap. NL_TOP_MENU first applies a pending package replacement and
     * then starts over from an empty stack. Any other type pops everything above its first
     * instance and reuses that instance with the new data. A new fragment is launched only when no
     * instance exists.
     */
    @Override
    public void relaunch(final LaunchData launchData) {
        FragmentType fragmentType = launchData.getFragmentType();

        if (fragmentType == FragmentType.MAP) {
            launchMap(launchData);
        } else if (fragmentType == FragmentType.NL_TOP_MENU && dbservice.packageReplacementIsRequired()) {
            dbservice.performPackageReplacement();
            backStackHelper.clearBackStack();
            launch(launchData);
        } else {
            // The pop happens before the lookup. If the type is not in the stack, the lookup
            // returns null and launch adds a new fragment.
            backStackHelper.popFragmentsOnTopOf(fragmentType);
            CustomFragment fragment = backStackHelper
                    .findFirstFragment(fragmentType);

            if (fragment != null) {
                fragment.setLaunchData(launchData);
            } else {
                launch(launchData);
            }
        }
    }

    @Override
    public void launch(LaunchData launchData) {
        // A null argument throws instead of failing later in the switch.
        if (launchData == null) {
            throw new IllegalArgumentException("launchData == null");
        }

        FragmentType fragmentType;
        fragmentType = launchData.getFragmentType();

        // Don't add the same fragment twice
        if (backStackHelper.isFragmentOnTop(fragmentType)) return;

        // Initialize the new fragment
        CustomFragment fragment = null;
        switch (launchData.getFragmentType()) {
            case CONNECTION: {
                fragment = new ConnectionSelectionFragment();
                break;
            }
            case TOP_MENU: {
                fragment = new TopMenuFragment();
                break;
            }
            case ATTRACTION_MENU: {
                fragment = new AttractionMenuFragment();
                break;
            }
            case DESTINATION_MENU: {
                fragment = new DestinationMenuFragment();
                break;
            }
            case DESTINATION_OVERVIEW: {
                fragment = new DestinationOverviewFragment();
                break;
            }
            case TRAVEL: {
                fragment = new TravelFragment();
                break;
            }
            case TRANSPORTATION: {
                fragment = new TransportationFragment();
                break;
            }
            case DESTINATION: {
                fragment = new DestinationFragment();
                break;
            }
            case ATTRACTION_OVERVIEW: {
                fragment = new AttractionOverviewFragment();
                break;
            }
            case ACCOMODATION: {
                fragment = new AccomodationFragment();
                break;
            }
            case ATTRACTION: {
                fragment = new AttractionFragment();
                break;
            }
            case SCHEDULED_EVENT: {
                fragment = new ScheduledEventFragment();
                break;
            }
            case FORECAST: {
                fragment = new ForecastFragment();
                break;
            }
            case PROGRAM: {
                fragment = new ProgramFragment();
                break;
            }
            // Map types are handed to launchMap, which adds or reuses the fragment itself.
            // fragment stays null, so the block below does nothing.
            case MAP:
            case NL_MAP:
            case CRUISE_MAP: {
                launchMap(launchData);
                break;
            }
            case CONTACT: {
                fragment = new ContactFragment();
                break;
            }
            case LOG_IN: {
                fragment = new LoginFragment();
                break;
            }
            case PHONE_NUMBER: {
                fragment = new PhoneNumberFragment();
                break;
            }
            case MESSAGE: {
                fragment = new MessageFragment();
                break;
            }
            case PHOTO: {
                fragment = new PhotoFragment();
                break;
            }
            case BOOK_EVENT: {
                fragment = new BookFragment();
                break;
            }
            case PAYMENT: {
                fragment = new PaymentFragment();
                break;
            }
            case PAYMENT_PREVIEW: {
                fragment = new PaymentPreviewFragment();
                break;
            }
            case FEEDBACK: {
                fragment = new FeedbackFragment();
                break;
            }
            case CPH_2016_LOG_IN: {
                fragment = new Cph2016Login();
                break;
            }
            case EXTRA_MENU: {
                fragment = new ExtraMenuFragment();
                break;
            }
            case NL_TOP_MENU: {
                fragment = new NlTopMenuFragment();
                break;
            }
            case NL_CATEGORY_OVERVIEW: {
                fragment = new NlCategoryOverviewFragment();
                break;
            }
            case NL_ATTRACTION_OVERVIEW: {
                fragment = new NlAttractionOverviewFragment();
                break;
            }
            case NL_EVENTS: {
                fragment = new NlEventsFragment();
                break;
            }
            case NL_PUSH_MESSAGES: {
                fragment = new NlPushMessagesFragment();
                break;
            }
            case NL_GUIDE_SERVICE: {
                fragment = new NlGuideServiceFragment();
                break;
            }
            case UK_TOP_MENU: {
                fragment = new UkrTopMenuFragment();
                break;
            }
            case REDIRECT_TO_URL: {
                fragment = new RedirectToUrlFragment();
                break;
            }
            case CRUISEAWAY_TOP_MENU: {
                fragment = new CruiseawayTopMenuFragment();
                break;
            }
            case SHIP_RATING: {
                fragment = new ShipRatingFragment();
                break;
            }
            case SHIP_LIST: {
                fragment = new CruiseListFragment();
                break;
            }
            case SHIP_PROFILE: {
                fragment = new ShipProfileFragment();
                break;
            }
            case CITY_OVERVIEW: {
                fragment = new CityOverviewFragment();
                break;
            }
            case BICYCLE_ROUTES: {
                fragment = new BicycleRoutesFragment();
                break;
            }
            case CONTACT_NEW: {
                fragment = new ContactNewFragment();
                break;
            }
            case PHOTO_STATIC: {
                fragment = new PhotoStaticFragment();
                break;
            }
            case SCHEDULED_EVENT_CRUISE: {
                fragment = new ScheduledEventCruiseFragment();
                break;
            }
            case BIKES: {
                fragment = new CruiseBikeFragment();
                break;
            }
            case STATEROOM: {
                fragment = new StateroomFragment();
                break;
            }
            case STATEROOMSOVERVIEW: {
                fragment = new StateroomsOverviewFragment();
                break;
            }
            case DRINKSMENU: {
                fragment = new DrinksmenuFragment();
                break;
            }
            case DRINKSMENUOVERVIEW: {
                fragment = new DrinksMenuOverviewFragment();
                break;
            }
        }

        // A type not listed in the switch also leaves fragment null, and the launch request then
        // has no effect.
        if (fragment != null) {
            fragment.setDbSevice(dbservice);
            fragment.setLaunchData(launchData);

            // Set the menu visibility to false, this is done because we add one
            // fragment at a time and the action bar menu is update from
            // updateMenusVisibility. Without this, both the old and new
            // fragment would set visible the action bar menu.
            fragment.setMenuVisibility(false);

            // Add the fragment to our BackStackHelper
            backStackHelper.addFragmentToBackStack(fragment, fragmentType);
        }
    }

    @Override
    public void goBackTo(final FragmentType fragmentType) {
        backStackHelper.popFragmentsOnTopOf(fragmentType);
    }

    @Override
    public void goBack() {
        backStackHelper.popBackStackImmediate();
    }

    /**
     * Applies the logo, colours and title, then installs the toolbar again as the support action
     * bar on every title change.
     */
    public void setActionBarTitle(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_logo);
        toolbar.setBackgroundColor(getResources().getColor(R.color.action_bar));
        toolbar.setTitle(title);
		toolbar.setTitleTextColor(getResources().getColor(R.color.text_inverse));
        setSupportActionBar(toolbar);
    }

    private void showMessageDialog(String title, String message) {
        // Web, email, phone and map addresses in the message become clickable spans.
        final SpannableString s = new SpannableString(message);

        int mask = Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES
                | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES;
        Linkify.addLinks(s, mask);

		// Not cancelable, so the dialog only closes through its OK button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(s).setTitle(title)
				.setPositiveButton(R.string.ok, null).setCancelable(false);

		AlertDialog dialog = builder.show();
		TextView aboutMessage = (TextView) dialog.findViewById(android.R.id.message);

        // The message TextView exists only after show(), so the movement method is set afterwards.
        // Without it the linkified spans would show but not react to taps.
        aboutMessage.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Sync and package replacement are skipped while the login or phone-number screen is on top.
     * If the activity is created and running, the stack is then reset to one fragment: the top
     * menu when a travel is active, otherwise the login screen. This reset also replaces any
     * fragment launched in the replacement branch.
     */
    @Override
    protected void serviceConnected() {
        Dialogs.initializeIfNeeded(this);

        boolean logInFragmentIsOpened = backStackHelper.isFragmentOnTop(AppDependedLogic.getForApp(this).getLogInFragmentType());
        boolean travelCodeIsntOpened = backStackHelper.isFragmentOnTop(FragmentType.PHONE_NUMBER);
        if (!logInFragmentIsOpened && !travelCodeIsntOpened) {
            if (dbservice.packageReplacementIsRequired()) {
                dbservice.performPackageReplacement();
                backStackHelper.clearBackStack();
                launch(new LaunchData.Builder(AppDependedLogic.getForApp(this).getTopMenuFragmentType())
                        .setTitle(getString(R.string.my_travel))
                        .build());
            }

            startSync();
        }

        if (isCreatedAndRunning()) {
            // This will clear the backstack and add the start fragment as the
            // only fragment:
            backStackHelper.clearBackStack();

            boolean hasActiveTravel = dbservice.getActiveTravel() != null;
            AppDependedLogic appLogic = AppDependedLogic.getForApp(this);
            FragmentType launchFragmentType = hasActiveTravel ? appLogic
                    .getTopMenuFragmentType() : appLogic.getLogInFragmentType();
            int title = hasActiveTravel ? R.string.my_travel : R.string.setup;
            launch(new LaunchData.Builder(launchFragmentType).
                    setTitle(getString(title)).build());
        }
    }

    /**
     * Sync failures are only logged, so a failed start never interrupts connecting the service.
     */
    private void startSync() {
        try {
            dbservice.startSync(this, false);
        } catch (Exception e) {
            Log.e(TAG, "Sync err : ", e);
        }
    }

    /**
     * Back with at most one entry closes the app from the login or top menu screen. From any other
     * single screen it returns to the top menu. With a deeper stack, the app closes if the login
     * fragment reports travel data deleted. Otherwise the top menu refreshes its weather item and
     * the key goes on to the top fragment.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final AppDependedLogic appLogic = AppDependedLogic.getForApp(this);
            if (backStackHelper.getBackStackEntryCount() <= 1) {

				if (backStackHelper.isFragmentInBackStack(appLogic.getLogInFragmentType())) {
					finish();
                    return true;
                }

				if (backStackHelper.isFragmentInBackStack(appLogic.getTopMenuFragmentType())) {
                    finish();
                } else {
                    backStackHelper.clearBackStack();
                    launch(new LaunchData.Builder(appLogic.getTopMenuFragmentType())
                            .setTitle(getString(R.string.my_travel)).build());
                }

                return true;
            } else {
                FragmentType logInFragmentType = appLogic.getLogInFragmentType();
                TravelDataDeletingState login = (TravelDataDeletingState) backStackHelper.findFirstFragment(logInFragmentType);
                if (login != null) {
                    boolean travelDataDeleted = login.isTravelDataDeleted();
                    if (travelDataDeleted) {
                        finish();
                        return true;
                    }
                }

                TopMenuFragment topMenuFragment = (TopMenuFragment) backStackHelper
                        .findFirstFragment(FragmentType.TOP_MENU);
                if (topMenuFragment != null) {
                    topMenuFragment.updateWeatherMenuItem();
                }
            }
        }

        CustomFragment topFragment = backStackHelper.getTopFragment();
        // The top fragment gets first chance at the key. Only an unhandled key reaches the default
        // activity handling.
        boolean handled = topFragment != null
                && topFragment.onKeyDown(keyCode, event);

        if (!handled) {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * The map type comes from the app logic, not from launchData, so MAP, NL_MAP and CRUISE_MAP
     * requests all open the same app-specific map. An existing instance is brought to the top and
     * reused rather than recreated.
     */
    @Override
    public void launchMap(LaunchData launchData) {
        AppDependedLogic appLogic = AppDependedLogic.getForApp(this);
        FragmentType fragmentType = appLogic.getMapFragmentType();
        CustomFragment mapFragment = backStackHelper
                .findFirstFragment(fragmentType);

        if (mapFragment != null) {
            backStackHelper.popFragmentsOnTopOf(fragmentType);
            mapFragment.setLaunchData(launchData);

            // Exact class comparison: a subclass of these map fragments would not get onReuse
            // called.
            if (mapFragment.getClass() == NlMapFragment.class) {
                ((NlMapFragment) mapFragment).onReuse();
            }

            if (mapFragment.getClass() == MapFragment.class) {
                ((MapFragment) mapFragment).onReuse();
            }

            if (mapFragment.getClass() == CruiseMapFragment.class) {
                ((CruiseMapFragment) mapFragment).onReuse();
            }

        } else {
            // Any type other than MAP or NL_MAP creates a CruiseMapFragment.
            if (fragmentType == FragmentType.MAP) {
                mapFragment = new MapFragment();
            } else if (fragmentType == FragmentType.NL_MAP) {
                mapFragment = new NlMapFragment();
            } else {
                mapFragment = new CruiseMapFragment();
            }

            mapFragment.setDbSevice(dbservice);
            mapFragment.setLaunchData(launchData);
            backStackHelper.addFragmentToBackStack(mapFragment, fragmentType);
        }
    }

    /**
     * A false status is ignored. A true one rebuilds the stack at once, or waits until
     * onResumeFragments when state has already been saved.
     */
    @Override
    public void onAppUpdated(boolean status) {
        if (!status) {
            return;
        }

        if (onSaveInstanceExecuted) {
            appUpdated = true;
        } else {
            refreshViewAfterUpdate();
        }
    }

    /**
     * Replaces the whole stack with the top menu and a toast when a travel is active, or with the
     * login screen otherwise, then clears the pending flag.
     */
    private void refreshViewAfterUpdate() {
        backStackHelper.clearBackStack();
        AppDependedLogic appLogic = AppDependedLogic.getForApp(this);

        if (dbservice.getActiveTravel() != null) {
            backStackHelper.clearBackStack();
            launch(new LaunchData.Builder(appLogic.getTopMenuFragmentType())
                    .setTitle(getString(R.string.my_travel)).build());
            Toast.makeText(this, "Travel data Updated!", Toast.LENGTH_LONG).show();
        } else {
            launch(new LaunchData.Builder(appLogic.getLogInFragmentType()).setTitle(
                    getString(R.string.setup)).build());
        }
        appUpdated = false;
    }

    /**
     * Refreshes the program and events lists and only the first scheduled-event fragment of the
     * app's type. A null lookup skips the cast.
     */
    @Override
    public void onEventChanged() {
        ProgramFragment programFragment = (ProgramFragment) backStackHelper
                .findFirstFragment(FragmentType.PROGRAM);
        if (programFragment != null) {
            programFragment.updateListView();
        }
        NlEventsFragment nlEventsFragment = (NlEventsFragment) backStackHelper
                .findFirstFragment(FragmentType.NL_EVENTS);
        if (nlEventsFragment != null) {
            nlEventsFragment.updateListView();
        }

        AppDependedLogic logic = AppDependedLogic
                .getForApp(this);
        CustomFragment scheduledEventFragment = backStackHelper
                .findFirstFragment(logic.getScheduledEventType());
        if (scheduledEventFragment instanceof ScheduledEventCruiseFragment) {
            ((ScheduledEventCruiseFragment) scheduledEventFragment).updateView();
        } else if (scheduledEventFragment != null) {
            ((ScheduledEventFragment) scheduledEventFragment).updateView();
        }
    }

    @Override
    public void onEventPaymentChanged() {
        // Only the first booking fragment in the stack has its list updated.
        BookFragment bookingsFragment = (BookFragment) backStackHelper
                .findFirstFragment(FragmentType.BOOK_EVENT);
        if (bookingsFragment != null) {
            bookingsFragment.updateBookingsListView();
        }
    }

    @Override
    public void onFragmentTitleChanged() {
        // Lets a fragment change its own title after it has been added. The stack listener covers
        // only pushes and pops.
        updateActionBarTitle();
    }

    @Override
    public void onDialogShow(AlertDialog dialog) {
        dialogsShowing.add(dialog);
        // This replaces any dismiss listener the caller set earlier on the dialog, since a dialog
        // holds only one.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dismissedDialog) {
                dialogsShowing.remove((AlertDialog) dismissedDialog);
            }
        });
    }

    /**
     * Only the login fragment of the current app hears about connection changes. It must implement
     * ConnectionCosumer, or the cast fails.
     */
    @Override
    public void onConnectionChange(Connection connection) {
        AppDependedLogic appLogic = AppDependedLogic.getForApp(this);
        ConnectionCosumer logInFragment = (ConnectionCosumer) backStackHelper
                .findFirstFragment(appLogic.getLogInFragmentType());

        if (logInFragment != null) {
            logInFragment.onConnectionChange();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only delegates. Fragments that asked for permissions get their results through the base
        // class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Handles no item itself. Returning false lets the support fragment activity pass the
     * selection on to the fragments' own handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Always allows the menu to be shown without changing its items here. Which items appear
     * depends on updateMenusVisibility.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }
}
