/*
 * Turns each complex child of a ksoap2 SoapObject into a Booking and keeps them in a Vector.
 * Serialization reads the list back through KvmSerializable, with getPropertyCount and getProperty
 * forwarding to size and get.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")
public class VectorBooking extends Vector<Booking> implements KvmSerializable {
	public VectorBooking() {
	}

	public VectorBooking(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject != null) {
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				Object obj = soapObject.getProperty(i);
				// The exact class comparison skips nulls and anything that is not exactly a
				// SoapObject. The list therefore holds one Booking per complex child, and it is
				// left empty when a null or childless response is passed.
				if (obj != null && obj.getClass().equals(SoapObject.class)) {
					SoapObject item = (SoapObject) soapObject.getProperty(i);
					Booking newBooking = new Booking(item);
					this.add(newBooking);
				}
			}
		}
	}

	public Object getProperty(int index) {
		return this.get(index);
	}

	public int getPropertyCount() {
		return this.size();
	}

	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.type = Booking.class;
		info.name = "Booking";
	}

	public void setProperty(int index, Object value) {

	}
}
