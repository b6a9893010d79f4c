/*
 * Reads 64-bit integer values from the primitive children of a ksoap2 SoapObject into a Vector of
 * Number. The Vector is exposed to ksoap2 as KvmSerializable, declaring each property as a long.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@SuppressWarnings("rawtypes")
public class VectorInt64 extends Vector<Number> implements KvmSerializable {
	public VectorInt64() {
	}

	public VectorInt64(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject != null) {
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				Object obj = soapObject.getProperty(i);
				// Complex and null children are passed over, so only SoapPrimitive values become
				// elements.
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive item = (SoapPrimitive) soapObject.getProperty(i);
					// Text is parsed with Long.parseLong, so "9000000000" fits. Non-numeric text
					// or a value beyond the long range throws NumberFormatException out of the
					// constructor.
					this.add(Long.parseLong(item.toString()));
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
		info.type = long.class;
		info.name = "long";
	}

	public void setProperty(int index, Object value) {

	}
}
