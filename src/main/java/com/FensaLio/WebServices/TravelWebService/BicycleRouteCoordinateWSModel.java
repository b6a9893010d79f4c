/*
 * Carries one longitude and latitude pair of a bicycle route in ksoap2 KvmSerializable form, read
 * from a SoapObject by its constructor and written through two indexed properties, where index 0
 * is Longitude and index 1 is Latitude.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class BicycleRouteCoordinateWSModel implements KvmSerializable {
	public double longitude;
	public double latitude;

	public BicycleRouteCoordinateWSModel()
	{
	}

	public BicycleRouteCoordinateWSModel(SoapObject soapObject)
	{
		// A null source returns early with both coordinates left at 0.0.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Longitude"))
		{
			Object obj = soapObject.getProperty("Longitude");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				// Text from a SoapPrimitive is parsed as a double, so 11.97 gives 11.97; text that
				// is not a number throws NumberFormatException.
				longitude = Double.parseDouble(primitive.toString());
			}
			else if (obj!= null && obj instanceof Number){
				longitude = (Double)obj;
			}
		}
		if (soapObject.hasProperty("Latitude"))
		{
			Object obj = soapObject.getProperty("Latitude");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				latitude = Double.parseDouble(primitive.toString());
			}
			else if (obj!= null && obj instanceof Number){
				latitude = (Double)obj;
			}
		}
	}
	@Override
	public Object getProperty(int index) {
		// Both doubles are autoboxed; indices other than 0 and 1 return null.
		switch(index){
		case 0:
			return longitude;
		case 1:
			return latitude;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch(index){
		case 0:
			info.type = Double.class;
			info.name = "Longitude";
			break;
		case 1:
			info.type = Double.class;
			info.name = "Latitude";
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {

	}

}
