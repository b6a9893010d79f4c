/*
 * Wraps a ksoap2 SoapObject's complex children as HelpTextItem elements in a Vector. Through
 * KvmSerializable, ksoap2 sees one property per element, read by index straight from the list.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")
public class VectorHelpTextItem extends Vector<HelpTextItem> implements KvmSerializable {
	public VectorHelpTextItem() {
	}

	public VectorHelpTextItem(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject != null) {
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				Object obj = soapObject.getProperty(i);
				// Filtering on the exact SoapObject class means null or primitive children never
				// reach the HelpTextItem constructor. Accepted children are added in their
				// original order.
				if (obj != null && obj.getClass().equals(SoapObject.class)) {
					SoapObject item = (SoapObject) soapObject.getProperty(i);
					HelpTextItem newHelpTextItem = new HelpTextItem(item);
					this.add(newHelpTextItem);
				}
			}
		}
	}

	public Object getProperty(int index) {
		// An index outside 0 to size minus 1 throws from Vector.get rather than returning null.
		return this.get(index);
	}

	public int getPropertyCount() {
		return this.size();
	}

	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.type = HelpTextItem.class;
		info.name = "HelpTextItem";
	}

	public void setProperty(int index, Object value) {

	}
}
