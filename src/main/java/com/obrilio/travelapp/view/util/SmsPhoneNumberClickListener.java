/*
 * Click listener that opens the SMS handler for a stored number by starting an ACTION_VIEW
 * activity with an "sms:" URI through the held context; a null number makes clicks do nothing.
 */
package com.obrilio.travelapp.view.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obrilio.travelapp.data.entities.Address;

public class SmsPhoneNumberClickListener implements View.OnClickListener
{
	private final Context context;
	private Uri uri;
	
	public SmsPhoneNumberClickListener(Context context)
	{
		if(context == null)
			throw new IllegalArgumentException("context == null");
		
		this.context = context;
	}
	
	public SmsPhoneNumberClickListener(Context context, String phoneNumber)
	{
		this(context);
		setPhoneNumber(phoneNumber);
	}
	
	public SmsPhoneNumberClickListener(Context context, Address address)
	{
		this(context);
		
		if(address == null)
			throw new IllegalArgumentException("address == null");
		
		setPhoneNumber(address.getSmsPhone());
	}
	
	/**
	 * The number is appended to the scheme as given; passing null clears the URI, so later clicks
	 * are ignored.
	 */
	public void setPhoneNumber(String phoneNumber)
	{
		if(phoneNumber != null)
			uri = Uri.parse("sms:" + phoneNumber);
		else
			uri = null;
	}
	
	@Override
	public void onClick(View v)
	{
		if(uri == null)
			return;
		
		context.startActivity(
				new Intent(Intent.ACTION_VIEW).setData(uri));
	}

}
