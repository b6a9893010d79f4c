/*
 * Holds two time strings, timeTo and timeFrom, and a nested address, all parsed from a ksoap2
 * SoapObject and exposed as three KvmSerializable properties.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class KeyOfficeWSModel implements KvmSerializable {
	public String timeTo;
	public String timeFrom;
	public AddressWSModel address;
	
	public KeyOfficeWSModel()
	{}
	
	public KeyOfficeWSModel(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		// timeTo and timeFrom are kept as raw text. No time parsing happens here, so their format
		// is whatever the service sends.
		if (soapObject.hasProperty("timeTo"))
		{
			Object obj = soapObject.getProperty("timeTo");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				timeTo = j.toString();
			}
			else if (obj instanceof String){
				timeTo = (String)obj;
			}
		}
		if (soapObject.hasProperty("timeFrom"))
		{
			Object obj = soapObject.getProperty("timeFrom");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				timeFrom = j.toString();
			}
			else if (obj instanceof String){
				timeFrom = (String)obj;
			}
		}
		// The address arrives as a nested SoapObject and is built by the AddressWSModel
		// constructor. A value of any other type fails the cast with ClassCastException.
		if (soapObject.hasProperty("address"))
		{
			SoapObject j =(SoapObject) soapObject.getProperty("address");
			address = new AddressWSModel(j);
		}
	}
	/**
	 * The order is timeTo, timeFrom, address, matching getPropertyInfo; index 3 or higher returns
	 * null.
	 */
	public Object getProperty(int propertyIndex) {
		switch(propertyIndex){
		case 0:
			return timeTo;
		case 1:
			return timeFrom;
		case 2:
			return address;
		}
		return null;
	}

	public int getPropertyCount() {
		return 3;
	}

	public void getPropertyInfo(int propertyIndex, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info) {
		switch(propertyIndex){
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "timeTo";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "timeFrom";
			break;
		case 2:
			info.type = AddressWSModel.class;
			info.name = "address";
			break;
		}
	}

	/**
	 * Writes are dropped, so the fields come only from the constructor or by direct assignment.
	 */
	public void setProperty(int arg0, Object arg1) {
		//NOP
	}
}
