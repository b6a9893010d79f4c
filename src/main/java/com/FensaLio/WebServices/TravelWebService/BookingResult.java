/*
 * Carries the outcome of a booking request from the SOAP service: a result code, the individual
 * bookings, the booker and scheduled event ids, a total price, two URLs and a token. The
 * SoapObject constructor reads each property that is present, either parsing SoapPrimitive text or
 * taking typed values, and passes the bookings element to VectorBooking. getProperty,
 * getPropertyInfo and getPropertyCount describe the same eight indices, from 0 for resultCode to 7
 * for bookingToken, which ksoap2 uses when writing. Missing properties leave numbers at 0 and
 * references null.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class BookingResult implements KvmSerializable {
	public int resultCode;
	public VectorBooking bookings;
	public int bookerId;
	public long scheduledEventId;
	public long totalPrice;
	public String confirmationUrl;
	public String cancelationUrl;
	public String bookingToken;

	public BookingResult()
	{
	}

	public BookingResult(SoapObject soapObject)
	{
		// A null source returns before any field is set, so resultCode stays 0.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("resultCode"))
		{
			Object obj = soapObject.getProperty("resultCode");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				// Whole-number text such as 1 becomes 1; anything else throws
				// NumberFormatException out of the constructor.
				resultCode = Integer.parseInt(primitive.toString());
			}
			else if (obj!= null && obj instanceof Number){
				resultCode = (Integer)obj;
			}
		}
		if (soapObject.hasProperty("bookings"))
		{
			// The bookings element must be a SoapObject, since another type makes the cast throw
			// ClassCastException.
			SoapObject child =(SoapObject)soapObject.getProperty("bookings");
			bookings = new VectorBooking(child);
		}
		if (soapObject.hasProperty("bookerId"))
		{
			Object obj = soapObject.getProperty("bookerId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				bookerId = Integer.parseInt(primitive.toString());
			}
			else if (obj!= null && obj instanceof Number){
				bookerId = (Integer)obj;
			}
		}
		if (soapObject.hasProperty("scheduledEventId"))
		{
			Object obj = soapObject.getProperty("scheduledEventId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				scheduledEventId = Long.parseLong(primitive.toString());
			}
			else if (obj!= null && obj instanceof Number){
				// longValue takes any boxed Number for this 64-bit id.
				scheduledEventId = ((Number) obj).longValue();
			}
		}
		if (soapObject.hasProperty("totalPrice"))
		{
			Object obj = soapObject.getProperty("totalPrice");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				// Parsed with Integer.parseInt and then widened to the long field, so the text
				// 1200 gives 1200.
				totalPrice = Integer.parseInt(primitive.toString());
			}
			else if (obj!= null && obj instanceof Number){
				totalPrice = (Integer)obj;
			}
		}
		if (soapObject.hasProperty("confirmationUrl"))
		{
			Object obj = soapObject.getProperty("confirmationUrl");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				confirmationUrl = primitive.toString();
			}
			else if (obj!= null && obj instanceof String){
				confirmationUrl = (String)obj;
			}
		}
		if (soapObject.hasProperty("cancelationUrl"))
		{
			Object obj = soapObject.getProperty("cancelationUrl");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				cancelationUrl = primitive.toString();
			}
			else if (obj!= null && obj instanceof String){
				cancelationUrl = (String)obj;
			}
		}
		if (soapObject.hasProperty("bookingToken"))
		{
			Object obj = soapObject.getProperty("bookingToken");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				bookingToken = primitive.toString();
			}
			else if (obj!= null && obj instanceof String){
				bookingToken = (String)obj;
			}
		}
	}
	@Override
	public Object getProperty(int index) {
		// Index order matches getPropertyInfo; int and long fields are autoboxed, and an index
		// outside 0 to 7 returns null.
		switch(index){
		case 0:
			return resultCode;
		case 1:
			return bookings;
		case 2:
			return bookerId;
		case 3:
			return scheduledEventId;
		case 4:
			return totalPrice;
		case 5:
			return confirmationUrl;
		case 6:
			return cancelationUrl;
		case 7:
			return bookingToken;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// ksoap2 iterates over indices 0 through 7 because of this count.
		return 8;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Each case names the element and its type for the value getProperty returns at the same
		// index; the names equal the keys the constructor reads.
		switch(index){
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "resultCode";
			break;
		case 1:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "bookings";
			break;
		case 2:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "bookerId";
			break;
		case 3:
			info.type = Long.class;
			info.name = "scheduledEventId";
			break;
		case 4:
			info.type = Long.class;
			info.name = "totalPrice";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "confirmationUrl";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "cancelationUrl";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "bookingToken";
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {

	}

}
