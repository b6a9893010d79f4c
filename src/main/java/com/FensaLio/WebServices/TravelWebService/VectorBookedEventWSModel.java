/*
 * Builds a list of BookedEventWSModel elements from the children of a ksoap2 SoapObject. It also
 * exposes the list back to ksoap2 through KvmSerializable, where the property count and each
 * indexed property are simply the list's size and elements.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")
public class VectorBookedEventWSModel extends Vector<BookedEventWSModel> implements
		KvmSerializable {
	public VectorBookedEventWSModel() {
	}

	public VectorBookedEventWSModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject != null) {
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				Object obj = soapObject.getProperty(i);
				// Only children whose class is exactly SoapObject are converted, so primitive,
				// null or subclassed children are skipped. For example, three children with a
				// primitive in the middle give a list of two, kept in source order.
				if (obj != null && obj.getClass().equals(SoapObject.class)) {
					SoapObject item = (SoapObject) soapObject.getProperty(i);
					BookedEventWSModel newBookedEventWSModel = new BookedEventWSModel(
							item);
					this.add(newBookedEventWSModel);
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
		info.type = BookedEventWSModel.class;
		info.name = "BookedEventWSModel";
	}

	public void setProperty(int index, Object value) {

	}
}
