/*
 * Fills a Vector with SubPageWSModel elements built from the complex children of a ksoap2
 * SoapObject. KvmSerializable exposes that Vector to ksoap2 as indexed properties whose count
 * equals the number of decoded elements.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")
public class VectorSubPageWSModel extends Vector<SubPageWSModel> implements
		KvmSerializable {
	public VectorSubPageWSModel() {
	}

	public VectorSubPageWSModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject != null) {
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				Object obj = soapObject.getProperty(i);
				// Only children of exactly class SoapObject pass; nulls, primitives and subclasses
				// are skipped. For example, children complex, primitive, complex produce a
				// two-element list in that order.
				if (obj != null && obj.getClass().equals(SoapObject.class)) {
					SoapObject item = (SoapObject) soapObject.getProperty(i);
					SubPageWSModel newSubPageWSModel = new SubPageWSModel(item);
					this.add(newSubPageWSModel);
				}
			}
		}
	}

	public Object getProperty(int index) {
		// Out-of-range indexes throw from Vector.get.
		return this.get(index);
	}

	public int getPropertyCount() {
		return this.size();
	}

	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.type = SubPageWSModel.class;
		info.name = "SubPageWSModel";
	}

	public void setProperty(int index, Object value) {

	}
}
