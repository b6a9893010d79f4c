/*
 * Decodes the complex children of a ksoap2 SoapObject into DestinationWSModel elements held in a
 * Vector. The KvmSerializable methods then present that Vector to ksoap2 as an indexed property
 * list of the same length.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")
public class VectorDestinationWSModel extends Vector<DestinationWSModel> implements
		KvmSerializable {
	public VectorDestinationWSModel() {
	}

	public VectorDestinationWSModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject != null) {
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				Object obj = soapObject.getProperty(i);
				// A child must be exactly SoapObject to count; anything else is ignored without
				// error. An input with no properties, or a null input, leaves the list empty.
				if (obj != null && obj.getClass().equals(SoapObject.class)) {
					SoapObject item = (SoapObject) soapObject.getProperty(i);
					DestinationWSModel newDestinationWSModel = new DestinationWSModel(
							item);
					this.add(newDestinationWSModel);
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

	/**
	 * The index is ignored, so every position reports the same element type and name.
	 */
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.type = DestinationWSModel.class;
		info.name = "DestinationWSModel";
	}

	public void setProperty(int index, Object value) {

	}
}
