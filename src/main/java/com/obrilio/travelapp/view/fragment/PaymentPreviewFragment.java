/*
 * Shows a summary of a reserved booking before payment: one row per booking with participant name,
 * price and currency, plus the total. The booking result and event arrive as PaymentPreviewData.
 * Rows and total are filled in onDatabaseReady, which looks up participants through dbservice.
 * Proceed launches the PAYMENT fragment with an EventBookingData built from the same booking
 * result and event, while back returns to BOOK_EVENT and cancels the server booking. The host
 * activity must implement FragmentLauncher.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.FensaLio.WebServices.TravelWebService.Booking;
import com.FensaLio.WebServices.TravelWebService.BookingResult;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Participant;
import com.obrilio.travelapp.data.entities.ScheduledEvent;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentPreviewFragment extends CustomFragment {

	private ListView participants;
	private TextView totalPriceValue;
	private TextView totalPriceCurrency;
	private Button proceed;
	private FragmentLauncher fragmentLauncher;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_payment_preview, null);
		participants = (ListView) root.findViewById(R.id.payment_preview_participants);
		totalPriceValue = (TextView) root.findViewById(R.id.payment_preview_total_price_value);
		totalPriceCurrency = (TextView) root.findViewById(R.id.payment_preview_total_price_currency);
		proceed = (Button) root.findViewById(R.id.payment_preview_proceed_button);
		proceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				proceedParyment();
			}
		});
		return root;
	}
	
	/**
	 * Hands the same booking result and event to PaymentFragment, with a title formatted from
	 * pay_event and the event name.
	 */
	private void proceedParyment() {
		PaymentPreviewData dataObj = (PaymentPreviewData) getData();
		LaunchData launchData = new LaunchData.Builder(FragmentType.PAYMENT)
			.setData(new PaymentFragment.EventBookingData(dataObj.bookingResult, dataObj.scheduledEvent))
			.setTitle(getString(R.string.pay_event, StringUtils.toString(dataObj.scheduledEvent.getName())))
			.build();
		fragmentLauncher.launch(launchData);
	}
	
	@Override
	protected void onDatabaseReady() {
		PaymentPreviewData data = (PaymentPreviewData) getData();
		participants.setAdapter(new ParticipantsAdapter(createBookings(), getActivity()));
		// The total shown is the booking result's totalPrice, not a sum of the row prices.
		totalPriceValue.setText(StringUtils.priceToString(data.bookingResult.totalPrice));
		totalPriceCurrency.setText(data.scheduledEvent.getCurrency());
	}
	
	/**
	 * Builds one row per Booking, in the result's order; each participant is found by the
	 * booking's userId, and every row uses the event's currency.
	 */
	private List<ParticipantsAdapter.BookingPreview> createBookings() {
		PaymentPreviewData data = (PaymentPreviewData) getData();
		List<ParticipantsAdapter.BookingPreview> bookings = new ArrayList<>();
		for (Booking b : data.bookingResult.bookings) {
			bookings.add(new ParticipantsAdapter.BookingPreview(
					dbservice.getParticipantByUserServerId(b.userId),
					b.price,
					data.scheduledEvent.getCurrency()));
		}
		return bookings;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Navigates back first, then cancels the reservation; returning true consumes the key
			// so the activity does not handle it as well.
			fragmentLauncher.goBackTo(FragmentType.BOOK_EVENT);		
			PaymentPreviewData bpData = getData(PaymentPreviewData.class);			
			BookFragment.cancelBooking(createWebService(), bpData.bookingResult);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			fragmentLauncher = (FragmentLauncher) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity + " must implement FragmentLauncher");
		}
	}
	
	/**
	 * List adapter over a fixed list of previews; item ids are simply positions.
	 */
	private static class ParticipantsAdapter extends BaseAdapter {

		private List<BookingPreview> bookings;
		private LayoutInflater inflater;
		
		public ParticipantsAdapter(List<BookingPreview> bookings, Context context) {
			if (bookings == null){
				throw new IllegalArgumentException("bookings == null");
			}
			if (context == null){
				throw new IllegalArgumentException("context == null");
			}
			this.bookings = bookings;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return bookings.size();
		}

		@Override
		public Object getItem(int index) {
			return bookings.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused row views already carry their ViewHolder tag, so the view lookups run only
			// when a row view is first inflated.
			View view = recreateViewIfNeeded(convertView, parent);
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			BookingPreview bookingPreview = (BookingPreview) getItem(position);
			viewHolder.setParticipantName(bookingPreview.participant.getFullName());
			viewHolder.setPrice(bookingPreview.price);
			viewHolder.setCurrency(bookingPreview.currency);
			return view;
		}
		
		private View recreateViewIfNeeded(View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_payment_preview, parent, false);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.participantName = (TextView) convertView.findViewById(R.id.payment_preview_participant);
				viewHolder.price = (TextView) convertView.findViewById(R.id.payment_preview_price);
				viewHolder.currency = (TextView) convertView.findViewById(R.id.payment_preview_currency);
				convertView.setTag(viewHolder);
			}
			return convertView;
		}
		
		/**
		 * Caches a row's three text views; setPrice formats the amount through priceToString.
		 */
		private static class ViewHolder {

			private TextView participantName;
			private TextView price;
			private TextView currency;

			public void setParticipantName(String participantName) {
				this.participantName.setText(participantName);
			}

			public void setPrice(long price) {
				this.price.setText(StringUtils.priceToString(price));
			}
			
			public void setCurrency(String currency) {
				this.currency.setText(currency);
			}
		}

		/**
		 * One row's data: the participant found for the booking, its price and the currency.
		 */
		private static class BookingPreview {
			
			private Participant participant;
			private long price;
			private String currency;

			public BookingPreview(Participant participant, long price, String currency) {
				this.participant = participant;
				this.price = price;
				this.currency = currency;
			}
		}
	}
	
	/**
	 * Input for this fragment; note the constructor takes the event first, the reverse of
	 * EventBookingData's order.
	 */
	public static class PaymentPreviewData {
		
		private ScheduledEvent scheduledEvent;
		private BookingResult bookingResult;
		
		public PaymentPreviewData(ScheduledEvent scheduledEvent, BookingResult bookingResult) {
			if (scheduledEvent == null) {
				throw new IllegalArgumentException("scheduledEvent == null");
			}
			if (bookingResult == null) {
				throw new IllegalArgumentException("bookingResult == null");
			}
			this.scheduledEvent = scheduledEvent;
			this.bookingResult = bookingResult;
		}
	}

}
