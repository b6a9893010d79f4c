/*
 * Reads integer values from the primitive children of a ksoap2 SoapObject into a Vector of Number.
 * The Vector is exposed back as a KvmSerializable list of int properties.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@SuppressWarnings("rawtypes")
public class VectorInt32 extends Vector<Number> implements KvmSerializable {
	public VectorInt32() {
	}

	public VectorInt32(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject != null) {
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				Object obj = soapObject.getProperty(i);
				// Only children that are exactly SoapPrimitive are parsed; complex or null
				// children are skipped.
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive item = (SoapPrimitive) soapObject.getProperty(i);
					// The primitive's text must be a valid decimal int. For example, "42" becomes
					// 42, while "2147483648" or "abc" throws NumberFormatException and aborts
					// construction.
					this.add(Integer.parseInt(item.toString()));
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
		info.type = int.class;
		info.name = "int";
	}

	public void setProperty(int index, Object value) {

	}
}
