/*
 * Collects DestinationForecastWSModel elements decoded from a ksoap2 SoapObject into a Vector. The
 * same Vector is offered to ksoap2 as a KvmSerializable whose properties are its elements by
 * position. A null SoapObject yields an empty list rather than an exception.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")
public class VectorDestinationForecastWSModel extends
		Vector<DestinationForecastWSModel> implements KvmSerializable {
	public VectorDestinationForecastWSModel() {
	}

	public VectorDestinationForecastWSModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject != null) {
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				Object obj = soapObject.getProperty(i);
				// Each accepted child is handed whole to the element constructor. Children that
				// are primitives or null are dropped, so indices in this list can differ from
				// indices in the source; for example, source child 2 becomes element 1 if child 0
				// was primitive.
				if (obj != null && obj.getClass().equals(SoapObject.class)) {
					SoapObject item = (SoapObject) soapObject.getProperty(i);
					DestinationForecastWSModel newDestinationForecastWSModel = new DestinationForecastWSModel(
							item);
					this.add(newDestinationForecastWSModel);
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
		info.type = DestinationForecastWSModel.class;
		info.name = "DestinationForecastWSModel";
	}

	public void setProperty(int index, Object value) {

	}
}
