/*
 * Holds a forecast for one destination: a ksoap2 SoapObject is read into a long id and a text
 * payload, which are reported back as two KvmSerializable slots in the same order.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DestinationForecastWSModel implements KvmSerializable {
	public long destinationId;
	public String forecastData;
	
	public DestinationForecastWSModel(){}
	
	public DestinationForecastWSModel(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("DestinationId"))
		{
			Object obj = soapObject.getProperty("DestinationId");
			// Only an exact SoapPrimitive is parsed as text; other values go to the Number branch.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				// destinationId is a long and is parsed with Long.parseLong, so text in the
				// long range is accepted.
				destinationId = Long.parseLong(j.toString());
			}
				else if (obj!=null && obj instanceof Number){
					// longValue accepts any Number subtype, so an Integer 7 becomes 7L.
					destinationId = ((Number) obj).longValue();
				}
		}
		if (soapObject.hasProperty("ForecastData"))
		{
			Object obj = soapObject.getProperty("ForecastData");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				forecastData = j.toString();
			}
			else if (obj instanceof String){
				forecastData = (String)obj;
			}
		}
	}
	/**
	 * Index 0 returns the id boxed as Long and index 1 returns the text; other indexes return
	 * null.
	 */
	public Object getProperty(int propertyIndex) {
		switch(propertyIndex){
		case 0:
			return destinationId;
		case 1:
			return forecastData;
		}
		return null;
	}

	public int getPropertyCount() {
		return 2;
	}

	public void getPropertyInfo(int propertyIndex, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info) {
		switch(propertyIndex){
		case 0:
			info.type = Long.class;
			// These names must match the wire names the constructor reads, DestinationId and
			// ForecastData, including their capital letters.
			info.name = "DestinationId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ForecastData";
			break;
		}
	}

	/**
	 * Ignores writes, so values come only from the constructor or from the public fields.
	 */
	public void setProperty(int arg0, Object arg1) {
		//NOP
	}
}
