/*
 * Shows one scheduled event, with its description, address, photos, booking heading, price and
 * status icon, and lets the user book it, lets a guide cancel it, and lets a guide request an
 * emailed report. Views are bound in onCreateView, but data is filled only in onDatabaseReady,
 * which adds the signup block, runs updateView and then updateMenu. updateView reloads the event
 * from dbservice by getItemId and rebuilds every label, visibility rule and click listener, so it
 * can be rerun after the event changes. Server calls go through createWebService with listeners
 * that return integer codes; these drive the progress dialog, the local status update and the
 * message dialogs.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.data.entities.Address;
import com.obrilio.travelapp.data.entities.DisplayTarget;
import com.obrilio.travelapp.data.entities.Participant;
import com.obrilio.travelapp.data.entities.ScheduledEvent;
import com.obrilio.travelapp.data.entities.Travel;
import com.obrilio.travelapp.data.entities.User;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.enums.ParticipantCategory;
import com.obrilio.travelapp.enums.ScheduledEventStatus;
import com.obrilio.travelapp.view.AddressView;
import com.obrilio.travelapp.view.DescriptionView;
import com.obrilio.travelapp.view.DoubleClickIgnoreButton;
import com.obrilio.travelapp.view.OptionalAddressDetails;
import com.obrilio.travelapp.view.PictureSlideShowView;
import com.obrilio.travelapp.view.fragment.listeners.OnDialogShowListener;
import com.obrilio.travelapp.view.fragment.listeners.OnEventChangeListener;
import com.obrilio.travelapp.webservice.RequestListenerAdapter;
import com.obrilio.travelapp.webservice.WebService;
import com.obrilio.util.DateTimeUtils;
import com.obrilio.util.NetworkUtils;
import com.obrilio.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;

public class ScheduledEventFragment extends CustomFragment {

    private static final String TAG = ScheduledEventFragment.class.getSimpleName();

    /**
     * Only ever cleared and set to null here, when a request fails.
     */
    private Set<Participant> newlySelectedBookings;
    /**
     * Non-null only between showProgressDialog and hideProgressDialog; hideProgressDialog
     * dismisses it and resets it to null.
     */
    private ProgressDialog progressDialog;

    private PictureSlideShowView pictureSlideShow;
    private DescriptionView descriptionView;
    /**
     * Reloaded at the start of each updateView and then read by the click handlers, so report and
     * cancel requests use the most recently loaded copy.
     */
    private ScheduledEvent scheduledEvent;

    private OnEventChangeListener eventChangeListener;

    private DoubleClickIgnoreButton bookButton;
    private LinearLayout signupBlock;
    private DoubleClickIgnoreButton cancelButton;
    private TextView headingTextView;
    private OnDialogShowListener dialogShowListener;
    private TextView priceTextView;
    private ImageView statusIcon;
    private TextView deadlineTime;
    private AddressView addressView;
    private FragmentLauncher fragmentLauncher;
    private OptionalAddressDetails addressDetails;
    /**
     * Written by both updateView (from user.isGuide) and updateMenu (from the participant
     * category); updateMenu runs last in onDatabaseReady, so its value is the one the menu first
     * sees.
     */
    private boolean isGuide = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root takes no layout params from the
        // container; the views below stay empty until onDatabaseReady fills them.
        View view = inflater.inflate(R.layout.fragment_scheduled_event, null);

        pictureSlideShow = (PictureSlideShowView) view.findViewById(R.id.scheduled_event_picture_slide_show);

        descriptionView = (DescriptionView) view.findViewById(R.id.scheduled_event_description);
        addressView = (AddressView) view.findViewById(R.id.scheduled_event_address);
        signupBlock = (LinearLayout) view.findViewById(R.id.scheduled_event_signupblock_id);
        addressDetails = (OptionalAddressDetails) view.findViewById(R.id.scheduled_event_address_details);
        deadlineTime = (TextView) view.findViewById(R.id.deadline_time);
        return view;
    }
    
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	inflater.inflate(R.menu.scheduled_event, menu);
    	// The report item is shown only to guides; updateMenu calls invalidateMenu after changing
    	// isGuide so this runs again with the new flag.
    	menu.findItem(R.id.send_report).setVisible(isGuide);
    	super.onCreateOptionsMenu(menu, inflater);
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	if (item.getItemId() == R.id.send_report) {
    		askEmailAndSendReport();
    		return true;
    	} else {
    		return super.onOptionsItemSelected(item);
    	}
	}

	/**
	 * The positive button closes the dialog even when the email is blank, so after the toast the
	 * user has to pick the menu item again.
	 */
	private void askEmailAndSendReport() {
    	LayoutInflater inflater = LayoutInflater.from(getActivity());
		final View view = inflater.inflate(R.layout.dialog_send_email_report, null);
		dialogShowListener.onDialogShow(new AlertDialog.Builder(getActivity())
				.setTitle(R.string.send_report)
				.setView(view)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
		            public void onClick(DialogInterface dialog, int which) {
						EditText emailEdit = (EditText) view.findViewById(R.id.report_email);
						if (StringUtils.isNullOrWhiteSpace(emailEdit.getText())) {
							Toast.makeText(emailEdit.getContext(), R.string.email_should_be_not_empty, Toast.LENGTH_SHORT).show();
						} else {
							sendReport(emailEdit.getText().toString());
						}
					}
				}).show());
    }

    private void sendReport(String email) {
    	// The server answers with an integer code, and SendReportListener turns that code into a
    	// message dialog.
    	WebService service = createWebService(new SendReportListener());
    	User user = dbservice.getUser();
        service.getListOfUsersWithBookedEventAsync(email, scheduledEvent.getServerId(), user.getServerId());
	}

    /**
     * Maps each known code to its own message; any other code falls to the default case, so -4,
     * which is not listed, shows the unknown-response error.
     */
    private class SendReportListener extends RequestListenerAdapter<Integer> {

    	public static final int ERROR_USER_NOT_FOUND = -1;
		public static final int ERROR_EVENT_NOT_FOUND = -2;
		public static final int ERROR_BOOKED_EVENTS_NOT_FOUND = -3;
		public static final int INTERNAL_SERVER_ERROR = -5;
		public static final int ERROR_USER_NOT_GUIDE = -6;
		public static final int ERROR_INVALID_EMAIL = -7;
		public static final int SUCCESS = 1;
		@Override
		public void onRequestFailed(Exception exception) {
			// Any transport failure is reported as a connection problem, whatever the exception
			// was.
			showErrorMessage(R.string.error_no_net_check_connection);
		}
		@Override
		public void onRequestFinished(Integer response) {
			switch (response) {
			case ERROR_EVENT_NOT_FOUND:
				showErrorMessage(R.string.error_event_not_found_in_server_database);
				break;
			case ERROR_USER_NOT_FOUND:
				showErrorMessage(R.string.msg_error_you_are_registered_in_server_database);
				break;
			case ERROR_BOOKED_EVENTS_NOT_FOUND:
				showErrorMessage(R.string.error_report_cant_be_generated_because_no_bookings);
				break;
			case ERROR_USER_NOT_GUIDE:
				showErrorMessage(R.string.error_you_are_not_allowed_to_perform_this_operation);
				break;
			case ERROR_INVALID_EMAIL:
				showErrorMessage(R.string.error_invalid_email_address);
				break;
			case INTERNAL_SERVER_ERROR:
				showErrorMessage(R.string.msg_error_internal_server_problem);
				break;
			case SUCCESS:
				showMesssage(R.string.info, R.string.the_report_was_sent_on_your_email);
				break;
			default:
				showErrorMessage(R.string.msg_error_unknown_response_from_sever);
				break;
			}
		}
	}
	private void showErrorMessage(int messageId) {
		showMesssage(R.string.error, messageId);
	}
	/**
	 * Every dialog goes through dialogShowListener after it is shown, so the host activity gets a
	 * reference to each open dialog.
	 */
	private void showMesssage(int title, int message) {
		dialogShowListener.onDialogShow(new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.show());
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement all three listener interfaces; if any cast fails, the
        // ClassCastException is rethrown with a message naming the required interfaces.
        try {
            eventChangeListener = (OnEventChangeListener) activity;
            fragmentLauncher = (FragmentLauncher) activity;
            dialogShowListener = (OnDialogShowListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement OnLaunchMapListener, " +
            		"OnEventChangeListener, FragmentLauncher, OnDialogShowListener");
        }
    }

    private void hideProgressDialog() {
        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * A response of -1 means failure; any other value is written to the local database as the
     * event's new status, after which the view is rebuilt and the activity is told the event
     * changed.
     */
    private void processCancelEventResponce(int responseCode) {
        if (responseCode != -1) {
            dbservice.updateScheduledEventStatus(scheduledEvent.getId(), responseCode);
            updateView();
            eventChangeListener.onEventChanged();
            showMessageDialog(getString(R.string.info), getString(R.string.event_successfully_canceled));
        } else {
            showMessageDialog(getString(R.string.error), getString(R.string.failed_to_cancel_event));
        }
    }

    @Override
    protected void onDatabaseReady() {
        // inflateLayout must come before updateView, because updateView uses the buttons and text
        // views that inflateLayout binds.
        inflateLayout();
        updateView();
        updateMenu();
    }
    
    private void updateMenu() {
    	User user = dbservice.getUser();
    	// The guide flag here comes from the participant category for the current user's server
    	// id, not from user.isGuide as in updateView.
    	isGuide = dbservice.getParticipantByUserServerId(user.getServerId()).getCategory() == ParticipantCategory.GUIDE;
        invalidateMenu();
	}
    
    private void inflateLayout() {
        // Inflated against signupBlock with attachToRoot false and then added by hand, so the
        // parent's layout params apply without attaching the view twice.
        LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.signup_block, signupBlock, false);

        signupBlock.addView(view);

        cancelButton = (DoubleClickIgnoreButton) view.findViewById(R.id.signup_cancel_button);
        statusIcon = (ImageView) view.findViewById(R.id.signup_status_image);
        bookButton = (DoubleClickIgnoreButton) view.findViewById(R.id.signup_book_button);
        headingTextView = (TextView) view.findViewById(R.id.signup_heading);
        priceTextView = (TextView) view.findViewById(R.id.signup_price);
    }
    /**
     * Demo users get a prompt in place of the booking screen; choosing OK opens the login fragment
     * type chosen by AppDependedLogic for this app.
     */
    private void showDemoUserMessage() {
    	final FragmentType loginFragmentType = AppDependedLogic.getForApp(getActivity()).getLogInFragmentType();
    	final String title = getString(R.string.setup);
    	dialogShowListener.onDialogShow(new AlertDialog.Builder(getActivity())
    			.setTitle(R.string.info)
    			.setMessage(R.string.chp_demo_user_sign_up_event)
    			.setNegativeButton(R.string.cancel, null)
    			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
    				@Override
    	            public void onClick(DialogInterface dialog, int which) {
    					fragmentLauncher.launch(new LaunchData.Builder(loginFragmentType)
    					.setTitle(title)
    					.build());
    				}
    			}).show());
    }
    public void updateView() {
        // Loading the event again on every call lets the view pick up status changes, such as the
        // one written after a cancel.
        scheduledEvent = dbservice.getScheduleEvent(getItemId());
        descriptionView.setHtml(scheduledEvent.getHtmlDescription());
        final Address address = scheduledEvent.getAddress();
        addressView.setAddress(address);
        // Tapping the address opens the map for this same item id, with the event name as the
        // title.
        addressView.setOnClickListener(new LaunchMapClickListener(fragmentLauncher, 
        		LaunchData.newFragment(getFragmentType())
        		.setItemId(getItemId())
        		.setTitle(scheduledEvent.getName())
        		.setData(DisplayTarget.SCHEDULED_EVENT)
        		.build()));
        addressDetails.setAddress(scheduledEvent.getAddress());
        showAddresesLogic(scheduledEvent.getAddress(),addressDetails);
        pictureSlideShow.setSlidePhotoSet(scheduledEvent.getPhotoSet());

        ScheduledEventStatus status = scheduledEvent.getStatus();
        final User user = dbservice.getUser();
        isGuide = user.isGuide();
        
        // The listener is attached again on each updateView call, so it always holds the current
        // user object.
        if (scheduledEvent.isNeedSubscriptions()) {
            bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   if(user.isDemoUser()){
                	   showDemoUserMessage();
                   }else{
                    fragmentLauncher.launch(new LaunchData.Builder(FragmentType.BOOK_EVENT)
                            .setTitle(getString(R.string.sign_up_for_event, StringUtils.toString(scheduledEvent.getName())))
                            .setItemId(scheduledEvent.getId())
                            .build());
                   }
                }
            });
        } else bookButton.setVisibility(View.GONE);

        Participant myParticipant = dbservice.getParticipantByUserServerId(user.getServerId());
        boolean isParticipating = dbservice.isEventBookedForParticipant(scheduledEvent.getId(), myParticipant.getId());
        // The signup block and the plain deadline line take turns: the block appears if any of
        // these holds (subscriptions needed, guide, already booked, non-zero price), and otherwise
        // only deadlineTime is shown. Both receive the same heading text.
        if (scheduledEvent.isNeedSubscriptions()	|| user.isGuide() || 
        		isParticipating || scheduledEvent.getPrice() != 0) {
        	signupBlock.setVisibility(View.VISIBLE);
        	deadlineTime.setVisibility(View.GONE);
        }
        else {
        	signupBlock.setVisibility(View.GONE);
           	deadlineTime.setVisibility(View.VISIBLE);
        }
        // In these apps only guides see the book button
        if((getActivity().getApplicationContext().getPackageName().equals("com.obrilio.summitweek")|| 
        getActivity().getApplicationContext().getPackageName().equals("com.obrilio.rollinsnow")
        || getActivity().getApplicationContext().getPackageName().equals("com.obrilio.redmountn"))
        && isGuide==false)
        {
        	// This runs after the subscription check, so in these apps a non-guide never sees the
        	// book button; the cancel button's placement below reads this visibility.
        	bookButton.setVisibility(View.GONE);
        }
        
        String statusMessage = "";
        int statusResource = R.drawable.ok_green;
        // When the status is NORMAL, the green icon appears only if the participant has booked the
        // event.
        boolean displayStatusImage = isParticipating;
        switch (status) {
            case NORMAL: {
                break;
            }
            case CANCELED: {
                statusMessage = getString(R.string.the_event_has_beed_cancelled);
                statusResource = R.drawable.cancel;
                displayStatusImage = true;
                break;
            }
            case MOVED: {
                statusMessage = getString(R.string.note_that_the_event_has_been_moved);
                // For a moved event the icon stays green for someone who has booked it and turns
                // to a warning for everyone else; either way it is shown.
                if (!isParticipating)
                	statusResource = R.drawable.warning;
                displayStatusImage = true;
                break;
            }
            default: {
                // Any other status hides the icon, even for an event the user has booked.
                displayStatusImage = false;
                break;
            }
        }

        statusIcon.setVisibility(displayStatusImage ? View.VISIBLE : View.GONE);
        if (displayStatusImage) {
            statusIcon.setImageResource(statusResource);
        }

        StringBuilder headingBuilder = new StringBuilder();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat dateTimeFormatWithSec = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateDeadLineFormat = new SimpleDateFormat("dd'/'MM - HH:mm");
        Calendar eventTime = DateTimeUtils.getCalendarInstance();
        try {
            eventTime.setTime(dateTimeFormat.parse(scheduledEvent.getDateTime()));
            // Calendar months start at zero, so the third month comes back as 2 and is written as
            // 3; the heading begins with day/month.
            headingBuilder.append(eventTime.get(Calendar.DATE)).append('/').append(eventTime.get(Calendar.MONTH) + 1);
        } catch (ParseException e) {
            // If parsing fails, the heading has no date and eventTime keeps the value
            // getCalendarInstance gave it, which is what the deadline comparison below then uses.
            Log.e(TAG, "Failed to parse event time", e);
        }
        
        if (scheduledEvent.hasTime()) {
            headingBuilder.append(" - ").append(scheduledEvent.getTime());
        }

        if (scheduledEvent.hasDeadline()) {
            try {
            	Calendar deadLineTimeCal = DateTimeUtils.getCalendarInstance(dateTimeFormatWithSec.parse(scheduledEvent.getDeadlineTime()));
            	// The event time is parsed without seconds, so the deadline's seconds are cleared
            	// to compare both at minute precision.
            	deadLineTimeCal.set(Calendar.SECOND, 0);
				// A deadline is shown only if it is strictly earlier than the event; a deadline at
				// or after the event time adds nothing to the heading.
				if (deadLineTimeCal.compareTo(eventTime) < 0) {
					String deadLineString;
					// Both day of year and year must match, so a deadline on the event's own day
					// shows only HH:mm, and one on any other day shows day/month with the time.
					if (deadLineTimeCal.get(Calendar.DAY_OF_YEAR) == eventTime.get(Calendar.DAY_OF_YEAR) && 
							deadLineTimeCal.get(Calendar.YEAR) == eventTime.get(Calendar.YEAR)) {
						deadLineString = timeFormat.format(deadLineTimeCal.getTime());
					} else {
						deadLineString = dateDeadLineFormat.format(deadLineTimeCal.getTime());
					}
					headingBuilder.append(" ").append(getString(R.string.deadline_for_booking, deadLineString));
				}
            }
            catch(ParseException e) {
            	Log.e(TAG, "Failed to parse booking deadline", e);
            }
        }
        if (!StringUtils.isNullOrEmpty(statusMessage)) {
            headingBuilder.append('\n').append(statusMessage);
        }
        headingTextView.setText(headingBuilder);
        deadlineTime.setText(headingBuilder);

        // A zero price gives an empty label; any other price is formatted by priceToString and
        // followed by the currency.
        String price = scheduledEvent.getPrice() == 0L ? StringUtils.emptyString()
                : getString(R.string.scheduled_event_price_format, StringUtils.priceToString(scheduledEvent.getPrice()), scheduledEvent.getCurrency());
        priceTextView.setText(price);
        
 		if(getActivity().getApplicationContext().getPackageName().equals("com.obrilio.summitweek") || 
 				getActivity().getApplicationContext().getPackageName().equals("com.obrilio.rollinsnow") || 
 				getActivity().getApplicationContext().getPackageName().equals("com.obrilio.redmountn")) {
 			
 			// For free events in these apps, the price slot shows the booking state. Each label
 			// needs displayStatusImage, so booked requires a NORMAL status and an actual booking,
 			// while cancelled and moved follow from the status, which always shows the icon.
 			if (scheduledEvent.getPrice() == 0L && displayStatusImage && isParticipating && status == ScheduledEventStatus.NORMAL)
 				priceTextView.setText(getString(R.string.booked));	
 			
 			if (scheduledEvent.getPrice() == 0L && displayStatusImage && status == ScheduledEventStatus.CANCELED)
 				priceTextView.setText(getString(R.string.cancelled));
 			
 			if (scheduledEvent.getPrice() == 0L && displayStatusImage && status == ScheduledEventStatus.MOVED)
 				priceTextView.setText(getString(R.string.moved));		
 		}
        Travel activeTravel = dbservice.getActiveTravel();
        // The ids are captured now, so a cancel started from this screen sends the user, event and
        // active travel as they were when the view was last rebuilt.
        final CancelEventData cancelEventData = new CancelEventData(user.getServerId(), scheduledEvent.getServerId(), activeTravel.getServerId());


        // Only a participant in the guide category can cancel, and only while the event is not
        // already cancelled.
        if (myParticipant.getCategory() == ParticipantCategory.GUIDE && status != ScheduledEventStatus.CANCELED) {
            cancelButton.setVisibility(View.VISIBLE);
            // With the book button gone, the cancel button moves to the right edge; otherwise it
            // sits left of the book button.
            if (bookButton.getVisibility() == View.GONE) {
                setAlignParentRight(cancelButton);
            } else {
                setAlignToLeftOfViewIf(R.id.signup_book_button, true, cancelButton);
            }

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelEventIfInternetConnectionExists(cancelEventData);
                }
            });
        } else {
            cancelButton.setVisibility(View.GONE);
        }
		// -999999.0 marks a coordinate that is not set
		if (address.getLatitude() == -999999.0
				|| address.getLongitude() == -999999.0) {
			addressView.setVisibility(View.GONE);
		} else {
			addressView.setVisibility(View.VISIBLE);
		}
    }
    
    /**
     * The details block is hidden only when phone, email and home page are all null; an empty
     * string in any of them still shows it.
     */
    private  void showAddresesLogic(Address addr,OptionalAddressDetails addView)
    {
    	if(addr.getPhone()==null&&addr.getEmail()==null&&addr.getHomePage()==null)
    	{
    		addView.setVisibility(View.GONE);
    	}
    	else
    	{
    		addView.setVisibility(View.VISIBLE);
    	}
    }

    /**
     * Both branches change the button's existing RelativeLayout params in place; this works only
     * when the button's parent is a RelativeLayout.
     */
    private void setAlignToLeftOfViewIf(int viewId, boolean condition, View button) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) button.getLayoutParams();
        if (condition) {
            lp.addRule(RelativeLayout.LEFT_OF, viewId);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    private void setAlignParentRight(View button) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) button.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    /**
     * The network check runs before the prompt. In the prompt, the text field must contain the
     * word cancel, ignoring case, for the cancel to go through; any other text just closes the
     * dialog.
     */
    private void cancelEventIfInternetConnectionExists(final CancelEventData cancelEventData) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
        	LayoutInflater inflater = LayoutInflater.from(getActivity());
    		final View view = inflater.inflate(R.layout.dialog_cancellation_prompt, null);
    		dialogShowListener.onDialogShow(new AlertDialog.Builder(getActivity())
    				.setTitle(R.string.cancel_event)
    				.setView(view)
    				.setNegativeButton(R.string.cancel, null)
    				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
			            public void onClick(DialogInterface dialog, int which) {
							EditText emailEdit = (EditText) view.findViewById(R.id.pin);
							if (StringUtils.equalsIgnoreCase(emailEdit.getText().toString(), "cancel")) {
								cancelEvent(cancelEventData);
							}
						}
					}).show());
        } else {
            showNoNetworkDialog();
        }
    }

    private void cancelEvent(CancelEventData cancelEventData) {
        // The progress dialog must be shown before the request is sent, because both listener
        // callbacks dismiss it without checking for null.
        showProgressDialog(getString(R.string.cancel));
        sendEventCancelingRequestToServer(cancelEventData);
    }

    private void sendEventCancelingRequestToServer(CancelEventData cancelEventData) {
        WebService service = createWebService(new CancelEventWebServiceListener());
        service.cancelScheduledEventAsync(cancelEventData.getUserId(), cancelEventData.getScheduledEventId(), cancelEventData.getBookingTravelId());
    }

    private void clearSignupDialogData() {
        if (newlySelectedBookings != null) {
            newlySelectedBookings.clear();
        }
        newlySelectedBookings = null;
    }

    /**
     * The dialog cannot be dismissed by the user; it stays up until a response or a failure
     * arrives.
     */
    private void showProgressDialog(String title) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setTitle(title);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        dialogShowListener.onDialogShow(progressDialog);
    }

    private void showNoNetworkDialog() {
        dialogShowListener.onDialogShow(new AlertDialog.Builder(getActivity())
                .setTitle(R.string.error_book)
                .setMessage(R.string.error_no_net_check_connection)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(false)
                .show());
    }

    private void showMessageDialog(String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, null)
                .create();
        // The message TextView can only be found after the dialog is shown, so centering is done
        // in the show listener and not on the builder.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ((TextView) ((AlertDialog) dialogInterface).findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
            }
        });
        alertDialog.show();
        dialogShowListener.onDialogShow(alertDialog);
    }



    /**
     * Holds the three ids a cancel request needs; the user id is an int, while the travel id is a
     * String.
     */
    private static class CancelEventData {
        private int userId;
        private long scheduledEventId;
        private String bookingTravelId;

        public CancelEventData() {}

        public CancelEventData(int userId, long scheduledEventId, String bookingTravelId) {
            this.userId = userId;
            this.scheduledEventId = scheduledEventId;
            this.bookingTravelId = bookingTravelId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public long getScheduledEventId() {
            return scheduledEventId;
        }

        public void setScheduledEventId(long scheduledEventId) {
            this.scheduledEventId = scheduledEventId;
        }

        public String getBookingTravelId() {
            return bookingTravelId;
        }

        public void setBookingTravelId(String bookingTravelId) {
            this.bookingTravelId = bookingTravelId;
        }
    }

    /**
     * Both callbacks dismiss the progress dialog, so any request that uses this listener must be
     * started after showProgressDialog. A failure also clears the pending bookings and shows a
     * generic error.
     */
    private abstract class BaseEventWebServiceListener<T> extends RequestListenerAdapter<T> {
        @Override
        public void onRequestFinished(T t) {
            hideProgressDialog();
        }

        @Override
        public void onRequestFailed(Exception e) {
            clearSignupDialogData();
            hideProgressDialog();
            showMessageDialog(getString(R.string.error), getString(R.string.error_request_failed));
        }
    }

    private class CancelEventWebServiceListener extends BaseEventWebServiceListener<Integer> {

        @Override
        public void onRequestFinished(Integer integer) {
            // The superclass call dismisses the progress dialog before the result dialog appears,
            // so the two never overlap.
            super.onRequestFinished(integer);
            processCancelEventResponce(integer);
        }
    }
}
