/*
 * Decodes the complex children of a ksoap2 SoapObject into SubMenuWSModel elements in a Vector.
 * Through KvmSerializable, ksoap2 reads the same elements back by position and sees the Vector's
 * size as the property count.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")
public class VectorSubMenuWSModel extends Vector<SubMenuWSModel> implements
		KvmSerializable {
	public VectorSubMenuWSModel() {
	}

	public VectorSubMenuWSModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject != null) {
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				Object obj = soapObject.getProperty(i);
				// The exact SoapObject class test filters out null and primitive children. A null
				// or empty input leaves the list empty instead of throwing.
				if (obj != null && obj.getClass().equals(SoapObject.class)) {
					SoapObject item = (SoapObject) soapObject.getProperty(i);
					SubMenuWSModel newSubMenuWSModel = new SubMenuWSModel(item);
					this.add(newSubMenuWSModel);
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
		// Every index reports this one element type and name.
		info.type = SubMenuWSModel.class;
		info.name = "SubMenuWSModel";
	}

	public void setProperty(int index, Object value) {

	}
}
