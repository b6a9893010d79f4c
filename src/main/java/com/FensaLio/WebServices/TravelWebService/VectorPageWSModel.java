/*
 * Converts each complex child of a ksoap2 SoapObject into a PageWSModel, collecting them in a
 * Vector. For ksoap2, the Vector acts as a KvmSerializable whose indexed properties are its
 * elements.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")
public class VectorPageWSModel extends Vector<PageWSModel> implements KvmSerializable {
	public VectorPageWSModel() {
	}

	public VectorPageWSModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject != null) {
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				Object obj = soapObject.getProperty(i);
				// Only exact SoapObject children are accepted; null or primitive children are
				// skipped. A SoapObject with zero properties therefore gives an empty list, the
				// same as passing null.
				if (obj != null && obj.getClass().equals(SoapObject.class)) {
					SoapObject item = (SoapObject) soapObject.getProperty(i);
					PageWSModel newPageWSModel = new PageWSModel(item);
					this.add(newPageWSModel);
				}
			}
		}
	}

	public Object getProperty(int index) {
		// This delegates to Vector.get, so an out-of-range index throws
		// ArrayIndexOutOfBoundsException.
		return this.get(index);
	}

	public int getPropertyCount() {
		return this.size();
	}

	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.type = PageWSModel.class;
		info.name = "PageWSModel";
	}

	public void setProperty(int index, Object value) {

	}
}
