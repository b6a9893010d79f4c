/*
 * Reads a response made of two integers, a new status and a response code, from a ksoap2
 * SoapObject and reports them back as KvmSerializable properties in that order.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class EventChangingResponce implements KvmSerializable {
	public int newStatus;
	public int responceCode;
	
	public EventChangingResponce()
	{}
	
	public EventChangingResponce(SoapObject soapObject)
	{
		// When there is no SoapObject, both codes stay 0.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("newStatus"))
		{
			Object obj = soapObject.getProperty("newStatus");
			// Text from an exact SoapPrimitive is parsed, so "3" gives a newStatus of 3; a missing
			// property leaves 0.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				newStatus = Integer.parseInt(j.toString());
			}
				else if (obj!=null && obj instanceof Number){
					Integer j = (Integer) obj;
					 newStatus = j;
				}
		}
		if (soapObject.hasProperty("responceCode"))
		{
			Object obj = soapObject.getProperty("responceCode");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				responceCode = Integer.parseInt(j.toString());
			}
				else if (obj!=null && obj instanceof Number){
					Integer j = (Integer) obj;
					 responceCode = j;
				}
		}
	}
	/**
	 * Index 0 is newStatus and index 1 is responceCode, both boxed as Integer. The spelling
	 * responceCode must match the wire name read by the constructor.
	 */
	public Object getProperty(int propertyIndex) {
		switch(propertyIndex){
		case 0:
			return newStatus;
		case 1:
			return responceCode;
		}
		return null;
	}

	public int getPropertyCount() {
		return 2;
	}

	public void getPropertyInfo(int propertyIndex, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info) {
		switch(propertyIndex){
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "newStatus";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "responceCode";
			break;
		}
	}

	/**
	 * Writes are ignored; the fields change only through the constructor or by direct assignment.
	 */
	public void setProperty(int arg0, Object arg1) {
		//NOP
	}
}
