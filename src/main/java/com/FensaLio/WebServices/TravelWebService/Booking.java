/*
 * Holds one booking line, a user id and a price, in ksoap2 KvmSerializable form. The constructor
 * reads userId and price from a SoapObject, and indices 0 and 1 expose them for writing.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Booking implements KvmSerializable {
	public int userId;
	public long price;

	public Booking()
	{
	}

	public Booking(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("userId"))
		{
			Object obj = soapObject.getProperty("userId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				// Whole-number text such as 3 becomes 3; other text throws NumberFormatException.
				userId = Integer.parseInt(primitive.toString());
			}
			else if (obj!= null && obj instanceof Number){
				userId = (Integer)obj;
			}
		}
		if (soapObject.hasProperty("price"))
		{
			Object obj = soapObject.getProperty("price");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				// The price text goes through Integer.parseInt and is widened to the long field,
				// so 250 becomes 250L, while text that is not numeric throws
				// NumberFormatException.
				price = Integer.parseInt(primitive.toString());
			}
			else if (obj!= null && obj instanceof Number){
				price = (Integer)obj;
			}
		}
	}
	@Override
	public Object getProperty(int index) {
		switch(index){
		case 0:
			return userId;
		case 1:
			return price;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// The names match the keys the constructor reads; userId is declared as an integer and
		// price as a Long.
		switch(index){
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "userId";
			break;
		case 1:
			info.type = Long.class;
			info.name = "price";
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {

	}

}
