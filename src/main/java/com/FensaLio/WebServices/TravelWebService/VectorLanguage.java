/*
 * Decodes a ksoap2 SoapObject's complex children into Language objects kept in a Vector.
 * KvmSerializable then maps ksoap2's indexed property access directly onto that Vector's elements
 * and size.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")
public class VectorLanguage extends Vector<Language> implements KvmSerializable {
	public VectorLanguage() {
	}

	public VectorLanguage(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject != null) {
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				Object obj = soapObject.getProperty(i);
				// Any child that is null or not exactly a SoapObject is skipped silently. For
				// example, an input with children complex, null, complex yields two Language
				// elements.
				if (obj != null && obj.getClass().equals(SoapObject.class)) {
					SoapObject item = (SoapObject) soapObject.getProperty(i);
					Language newLanguage = new Language(item);
					this.add(newLanguage);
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
		info.type = Language.class;
		info.name = "Language";
	}

	public void setProperty(int index, Object value) {

	}
}
