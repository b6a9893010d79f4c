/*
 * Turns the complex children of a ksoap2 SoapObject into ScheduledEventsWSModel elements and
 * stores them in a Vector. Implementing KvmSerializable on that Vector lets ksoap2 read the
 * elements back by index, with the count taken from the Vector's size.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")
public class VectorScheduledEventsWSModel extends
		Vector<ScheduledEventsWSModel> implements KvmSerializable {
	public VectorScheduledEventsWSModel() {
	}

	public VectorScheduledEventsWSModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject != null) {
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				Object obj = soapObject.getProperty(i);
				// Only children whose runtime class is exactly SoapObject are decoded; others are
				// skipped without error. An input of four children where one is null yields three
				// elements.
				if (obj != null && obj.getClass().equals(SoapObject.class)) {
					SoapObject item = (SoapObject) soapObject.getProperty(i);
					ScheduledEventsWSModel newScheduledEventsWSModel = new ScheduledEventsWSModel(
							item);
					this.add(newScheduledEventsWSModel);
				}
			}
		}
	}

	public Object getProperty(int index) {
		return this.get(index);
	}

	public int getPropertyCount() {
		// This counts decoded elements, not the original children.
		return this.size();
	}

	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.type = ScheduledEventsWSModel.class;
		info.name = "ScheduledEventsWSModel";
	}

	public void setProperty(int index, Object value) {

	}
}
