/*
 * Shows an embedded payment window for a booking already reserved on the server, then either
 * records the booking locally or cancels it and returns to the scheduled event. onCreateView
 * builds purchase data from the EventBookingData held as fragment data and loads the window at
 * once. The result listener sets the flags that cancelEvent reads to decide whether the server
 * booking must still be cancelled. The cancel button, a cancelled payment and a critical error all
 * send a synthetic back key, which onKeyDown turns into cancelEvent. The host activity must
 * implement FragmentLauncher, OnEventBookListener and OnEventChangeListener, as onAttach enforces.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.FensaLio.WebServices.TravelWebService.BookingResult;
import com.obrilio.travelapp.Connections;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.ScheduledEvent;
import com.obrilio.travelapp.data.entities.User;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.DoubleClickIgnoreButton;
import com.obrilio.travelapp.view.fragment.listeners.OnEventBookListener;
import com.obrilio.travelapp.view.fragment.listeners.OnEventChangeListener;
import com.obrilio.util.StringUtils;

import dk.dorvatec.android.library.DibsPayment;
import dk.dorvatec.android.library.PaymentData;
import dk.dorvatec.android.library.PaymentResultListener;
import dk.dorvatec.android.library.PurchasePaymentData;
import dk.dorvatec.android.library.Theme;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PaymentFragment extends CustomFragment {

	private static final String TAG = PaymentFragment.class.getSimpleName();
	/**
	 * Static, so one thread serves every instance; it runs the synchronous key injection off the
	 * main thread, which that call would otherwise block.
	 */
	private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
	
	/**
	 * Written by the result listener and read by cancelEvent; paymentAccepted becomes true only
	 * after the bookings have been saved locally.
	 */
	private boolean paymentAccepted;
	private boolean cancelUrlLoaded;
	private boolean criticalError;
	private FragmentLauncher fragmentLauncher;
	private OnEventChangeListener eventChangeListener;
	private OnEventBookListener eventBookListener;
	private DibsPayment paymentWindow;
	private DoubleClickIgnoreButton cancelButton;

	/**
	 * Returns true if the current setting tells the app to be in test payment mode 
	 * 
	 * @param context the Android context
	 * @return true if the current setting tells the app to be in test payment mode
	 */
	public static boolean isTestMode(Context context) {
		Resources resources = context.getResources();
		// With the override on, test mode follows whether the current connection is a development
		// one; otherwise the test_payment resource alone decides.
		if (resources.getBoolean(R.bool.override_payment_mode)) {
			return Connections.getCurrentConnection(context).isDevelopment();
		}
		return resources.getBoolean(R.bool.test_payment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_payment, null);
		paymentWindow = (DibsPayment) root.findViewById(R.id.DibsPayment);
		cancelButton = (DoubleClickIgnoreButton) root.findViewById(R.id.cancel_button);
		Log.d(TAG, "CONNECTION TIMEOUT: " + paymentWindow.getLoadPaymentWindowConnectionTimeoutMillis());
		Log.d(TAG, "SOCKET TIMEOUT: " + paymentWindow.getLoadPaymentWindowSocketTimeoutMillis());
		paymentWindow.setPaymentResultListener(new PaymentResultListenerImpl());
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displatchKeyDownEvent();
			}
		});
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Loading starts during view creation, so getData must already return an EventBookingData
		// here.
		paymentWindow.loadPaymentWindow(constructPaymentData());
		return root;
	}
	
	private PaymentData constructPaymentData() {
		EventBookingData eventBookingData = getData(EventBookingData.class); 
		// The booking token doubles as the order id, the total price comes from the booking
		// result, the currency from the event, and the list fixes the accepted card types.
		PurchasePaymentData paymentData = new PurchasePaymentData(
				"MERCHANT_ID_PLACEHOLDER",
				eventBookingData.getCurrencyCode(),
				eventBookingData.getBookingToken(),
				eventBookingData.getTotalPrice(),
				Arrays.asList("DK", "V-DK", "MC", "VISA", "MTRO", "ELEC"));
		paymentData.setCalcfee(false);
		paymentData.setTest(isTestMode(dbservice.getApplicationContext()));
		paymentData.setUseUniqueOrderIdCheck(false);
		paymentData.setLanguage(getLanguage());
		paymentData.setTheme(Theme.DEFAULT);
		// Both URLs go through urlFromString, so a malformed URL in the booking result fails view
		// creation with a RuntimeException.
		paymentData.setCallbackUrl(eventBookingData.getConfirmationUrl());
		paymentData.setCancelUrl(eventBookingData.getCalcelationUrl());
		return paymentData;
	}
	
	private String getLanguage() {
		// For example, a device language of "da" gives "da_DK"; any other, such as "de", gives
		// "en_UK".
		boolean danish = StringUtils.equalsIgnoreCase(Locale.getDefault().getLanguage(), "da");
		return danish ? "da_DK" : "en_UK";
	}
	
	private void registerFailedAppBooking(int errorNumber, String errorMsg) {
		User user = dbservice.getUser();
		EventBookingData data = (EventBookingData) getData();
		// Reports the payment error asynchronously, keyed by the user's server id, the event's
		// server id and the booking token.
		createWebService().registerFailedAppBookingAsync(
						user.getServerId(),
						data.scheduledEvent.getServerId(),
						data.bookingResult.bookingToken,
						errorNumber,
						errorMsg);
	}
	
	private void displatchKeyDownEvent() {
		// A zero delay still runs the key press on the worker thread, not inline on the caller's
		// thread.
		worker.schedule(new Runnable() {
			@Override
			public void run() {
				Instrumentation instr = new Instrumentation();
				instr.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);				
			}
		}, 0, TimeUnit.SECONDS);
	}

	public void saveBookings() {
		EventBookingData data = (EventBookingData) getData();
		// Writes the local booked-event records first, then tells the payment listener and then
		// the change listener.
		dbservice.createBookedEventRecords(data.getBookingResult());
		eventBookListener.onEventPaymentChanged();
		eventChangeListener.onEventChanged();
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Cancels the booking and goes back to the event; the key is consumed, or the activity
		// would go back once more, past the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void cancelEvent() {
		// The server booking is cancelled unless payment was accepted or the cancel URL was
		// already loaded; a critical error forces cancellation even then. For example,
		// paymentAccepted true with no critical error skips cancelBooking, but navigation still
		// happens.
		if (((!paymentAccepted && !cancelUrlLoaded) || criticalError)) {
			EventBookingData eventBookingData = getData(EventBookingData.class);			
			BookingResult bookingResult = eventBookingData.getBookingResult();
			BookFragment.cancelBooking(createWebService(), bookingResult);
		}
		eventBookListener.onEventPaymentChanged();
		fragmentLauncher.goBackTo(FragmentType.SCHEDULED_EVENT);
	}
	
	@Override
	protected void onDatabaseReady() {
		// nothin' to do here
	}

	/**
	 * Carries the booking result and its event from the preview to this fragment; both are
	 * required and checked in the constructor.
	 */
	public static class EventBookingData {
		
		private ScheduledEvent scheduledEvent;
		private BookingResult bookingResult;

		public EventBookingData(BookingResult bookingResult, ScheduledEvent scheduledEvent) {
			if (bookingResult == null) {
				throw new IllegalArgumentException("bookingResult == null");
			}
			if (scheduledEvent == null) {
				throw new IllegalArgumentException("scheduledEvent == null");
			}
			this.bookingResult = bookingResult;
			this.scheduledEvent = scheduledEvent;
		}
		
		public BookingResult getBookingResult() {
			return bookingResult;
		}

		/**
		 * Turns a checked MalformedURLException into an unchecked one.
		 */
		private URL urlFromString(String urlStr) {
			try {
				return new URL(urlStr);
			} catch (MalformedURLException e) {
				throw new RuntimeException(e);
			}
		}

		public URL getCalcelationUrl() {
			return urlFromString(bookingResult.cancelationUrl);
		}
		
		public URL getConfirmationUrl() {
			return urlFromString(bookingResult.confirmationUrl);
		}
		
		public String getBookingToken() {
			return bookingResult.bookingToken;
		}
		
		public long getTotalPrice() {
			return bookingResult.totalPrice;
		}
		
		public String getCurrencyCode() {
			return scheduledEvent.getCurrency();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Each cast fails with a ClassCastException unless the activity implements that interface;
		// the rethrow names all three required interfaces.
		try {
			fragmentLauncher = (FragmentLauncher) activity;
			eventBookListener = (OnEventBookListener) activity;
			eventChangeListener = (OnEventChangeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity + " must implement FragmentLauncher, OnEventChangeListener, OnEventBookListener");
		}
	}
	
	/**
	 * Receives the payment window's callbacks and records their outcome in the fragment's flags.
	 */
	private class PaymentResultListenerImpl implements PaymentResultListener {
		@Override
		public void paymentAccepted(Map<String, String> result) {
			// The save and the flag run together on the UI thread, where key handling also runs,
			// so a later back press sees paymentAccepted true and leaves the server booking alone.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					saveBookings();
					paymentAccepted = true;
				}
			});
		}
		
		@Override
		public void errorOccurred(Map<String, String> error) {
			Log.e(TAG, "errorDidOccur: " + error);
			// The "errNo" entry decides severity: for example, 12 is critical, so the back key is
			// sent and criticalError set, while 73 is only logged. Both cases are reported to the
			// server.
			int errNo = Integer.parseInt(error.get("errNo"));
			String errMsg = error.get("errMsg");
			if (errNo <= 50) {
				Log.e(TAG, "CRITICAL payment error: " + errNo + ", " + errMsg + ". Event booking canceled");
				displatchKeyDownEvent();
				criticalError = true;
			} else {
				Log.e(TAG, "Non critical payment error: " + errNo + ", " + errMsg);
			}
			registerFailedAppBooking(errNo, errMsg);
		}
		
		@Override
		public void failedLoadingPaymentWindow() {
			
		}
		
		@Override
		public void paymentCancelled(Map<String, String> result) {
			// A cancel in the window goes through the same back-key path as the cancel button.
			displatchKeyDownEvent();
		}
		
		@Override
		public void paymentWindowLoaded() {
			
		}
		
		@Override
		public void cancelUrlLoaded() {
			// Once set, cancelEvent no longer calls cancelBooking itself unless a critical error
			// occurred.
			cancelUrlLoaded = true;
		}
	}
	
}
