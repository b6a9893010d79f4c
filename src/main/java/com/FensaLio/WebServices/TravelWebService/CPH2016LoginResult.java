/*
 * Maps a login response from a ksoap2 SoapObject into six public fields and exposes them again
 * through the KvmSerializable index protocol. The SoapObject constructor reads each named property
 * and accepts either a SoapPrimitive, whose text is parsed, or a value that is already typed.
 * getProperty, getPropertyCount and getPropertyInfo describe the same six fields in one index
 * order, so all three must change together.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class CPH2016LoginResult implements KvmSerializable {
	/**
	 * Stays 0 when the response has no resultCode, so a missing code looks the same as a code of
	 * 0.
	 */
	public int resultCode;
	public int userId;
	public String externalBookingNumber;
	public String languageCode;
	public String email;
	public String phoneNumber;
	
	public CPH2016LoginResult()
	{}
	
	public CPH2016LoginResult(SoapObject soapObject)
	{
		// A null SoapObject gives ints at 0 and strings at null, the same as the no-arg
		// constructor.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("resultCode"))
		{
			Object obj = soapObject.getProperty("resultCode");
			// getClass().equals matches SoapPrimitive exactly and not its subclasses. Its text is
			// parsed, so "42" gives 42, and text that is not a number throws NumberFormatException
			// out of the constructor.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				resultCode = Integer.parseInt(j.toString());
			}
				else if (obj!=null && obj instanceof Number){
					Integer j = (Integer) obj;
					 resultCode = j;
				}
		}
		if (soapObject.hasProperty("userId"))
		{
			Object obj = soapObject.getProperty("userId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				userId = Integer.parseInt(j.toString());
			}
				else if (obj!=null && obj instanceof Number){
					Integer j = (Integer) obj;
					 userId = j;
				}
		}
		if (soapObject.hasProperty("externalBookingNumber"))
		{
			Object obj = soapObject.getProperty("externalBookingNumber");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				externalBookingNumber = j.toString();
			}
			else if (obj instanceof String){
				externalBookingNumber = (String)obj;
			}
		}
		if (soapObject.hasProperty("languageCode"))
		{
			Object obj = soapObject.getProperty("languageCode");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				languageCode = j.toString();
			}
			else if (obj instanceof String){
				languageCode = (String)obj;
			}
		}
		if (soapObject.hasProperty("email"))
		{
			Object obj = soapObject.getProperty("email");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				email = j.toString();
			}
			else if (obj instanceof String){
				email = (String)obj;
			}
		}
		if (soapObject.hasProperty("phoneNumber"))
		{
			Object obj = soapObject.getProperty("phoneNumber");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				phoneNumber = j.toString();
			}
			else if (obj instanceof String){
				phoneNumber = (String)obj;
			}
		}
	}
	/**
	 * Index 0 is resultCode and index 5 is phoneNumber, the same order getPropertyInfo uses. Ints
	 * are boxed to Integer, and any index outside 0..5 returns null.
	 */
	public Object getProperty(int propertyIndex) {
		switch(propertyIndex){
		case 0:
			return resultCode;
		case 1:
			return userId;
		case 2:
			return externalBookingNumber;
		case 3:
			return languageCode;
		case 4:
			return email;
		case 5:
			return phoneNumber;
		}
		return null;
	}

	public int getPropertyCount() {
		return 6;
	}

	public void getPropertyInfo(int propertyIndex, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info) {
		switch(propertyIndex){
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "resultCode";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "userId";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "externalBookingNumber";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "languageCode";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "email";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "phoneNumber";
			break;
		}
	}

	/**
	 * Writes through this interface are dropped, so the fields change only through the constructor
	 * or by direct assignment.
	 */
	public void setProperty(int arg0, Object arg1) {
		//NOP
	}
}
