/*
 * Click listener that opens the phone dialer with a stored number. The number can come from a
 * string or from an Address's phone, and can be changed later through setPhoneNumber. With no
 * number stored, clicks do nothing.
 */
package com.obrilio.travelapp.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obrilio.travelapp.data.entities.Address;

public final class DialPhoneNumberClickListener implements View.OnClickListener {
	
	private final Context context;
	/**
	 * Null while no phone number is set, which turns onClick into a no-op.
	 */
	private Uri uri;

	public DialPhoneNumberClickListener(Context context) {
		super();
		if(context == null) {
			throw new IllegalArgumentException("context == null");
		}
		this.context = context;
	}
	
	public DialPhoneNumberClickListener(Context context, String phoneNumber) {
		this(context);
		setPhoneNumber(phoneNumber);
	}
	
	public DialPhoneNumberClickListener(Context context, Address address) {
		this(context);
		if(address == null) {
			throw new IllegalArgumentException("address == null");
		}
		setPhoneNumber(address.getPhone());
	}
	
	public void setPhoneNumber(String phoneNumber) {
		if(phoneNumber != null) {
			// The number is appended to the "tel:" scheme as given, without any reformatting.
			this.uri = Uri.parse("tel:" + phoneNumber);
		} else {
			this.uri = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		if(uri != null) {
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			context.startActivity(new Intent(Intent.ACTION_DIAL).setData(this.uri));
		}
	}
}
