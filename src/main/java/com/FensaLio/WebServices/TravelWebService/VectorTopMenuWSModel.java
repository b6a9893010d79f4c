/*
 * Converts the complex children of a ksoap2 SoapObject into TopMenuWSModel elements held in a
 * Vector. The Vector also implements KvmSerializable, so ksoap2 sees its elements as properties by
 * index and its size as the property count.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")
public class VectorTopMenuWSModel extends Vector<TopMenuWSModel> implements
		KvmSerializable {
	public VectorTopMenuWSModel() {
	}

	public VectorTopMenuWSModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject != null) {
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				Object obj = soapObject.getProperty(i);
				// Children that are null or not exactly SoapObject are skipped without error.
				// Accepted children are added in order, so the list may be shorter than the
				// input's property count.
				if (obj != null && obj.getClass().equals(SoapObject.class)) {
					SoapObject item = (SoapObject) soapObject.getProperty(i);
					TopMenuWSModel newTopMenuWSModel = new TopMenuWSModel(item);
					this.add(newTopMenuWSModel);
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
		// The index is not consulted, so every element is described with this one type and name.
		info.type = TopMenuWSModel.class;
		info.name = "TopMenuWSModel";
	}

	public void setProperty(int index, Object value) {

	}
}
