/*
 * Fills a Vector with KeyOfficeWSModel elements built from the complex children of a ksoap2
 * SoapObject. KvmSerializable is implemented on the same list, so ksoap2 sees its size as the
 * property count and its elements as the properties.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")
public class VectorKeyOfficeWSModel extends Vector<KeyOfficeWSModel> implements
		KvmSerializable {
	public VectorKeyOfficeWSModel() {
	}

	public VectorKeyOfficeWSModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject != null) {
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				Object obj = soapObject.getProperty(i);
				// Children are accepted only when their runtime class is exactly SoapObject; nulls
				// and primitives are dropped. Survivors are added in source order, so the list may
				// be shorter than the input's property count.
				if (obj != null && obj.getClass().equals(SoapObject.class)) {
					SoapObject item = (SoapObject) soapObject.getProperty(i);
					KeyOfficeWSModel newKeyOfficeWSModel = new KeyOfficeWSModel(
							item);
					this.add(newKeyOfficeWSModel);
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
		info.type = KeyOfficeWSModel.class;
		info.name = "KeyOfficeWSModel";
	}

	public void setProperty(int index, Object value) {

	}
}
