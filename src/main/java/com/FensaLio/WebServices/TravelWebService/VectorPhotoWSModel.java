/*
 * Collects PhotoWSModel elements decoded from a ksoap2 SoapObject's complex children into a
 * Vector. The Vector is presented to ksoap2 through KvmSerializable, with its size and elements
 * serving as the property count and values.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")
public class VectorPhotoWSModel extends Vector<PhotoWSModel> implements KvmSerializable {
	public VectorPhotoWSModel() {
	}

	public VectorPhotoWSModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject != null) {
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				Object obj = soapObject.getProperty(i);
				// Null or primitive children fail the exact class comparison and are not added.
				// Accepted children keep their relative order.
				if (obj != null && obj.getClass().equals(SoapObject.class)) {
					SoapObject item = (SoapObject) soapObject.getProperty(i);
					PhotoWSModel newPhotoWSModel = new PhotoWSModel(item);
					this.add(newPhotoWSModel);
				}
			}
		}
	}

	public Object getProperty(int index) {
		// Because this uses Vector.get, indexes the list itself rather than the original
		// SoapObject, so positions shift when children were skipped.
		return this.get(index);
	}

	public int getPropertyCount() {
		return this.size();
	}

	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.type = PhotoWSModel.class;
		info.name = "PhotoWSModel";
	}

	public void setProperty(int index, Object value) {

	}
}
