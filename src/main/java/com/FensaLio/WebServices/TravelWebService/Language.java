/*
 * Wraps a language as a code and a name, read from a ksoap2 SoapObject and exposed as two string
 * properties in that order.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Language implements KvmSerializable {
	public String code;
	public String name;
	
	public Language(){}
	
	public Language(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		// The lookups use lowercase code and name, the same strings that getPropertyInfo reports.
		if (soapObject.hasProperty("code"))
		{
			Object obj = soapObject.getProperty("code");
			// A SoapPrimitive gives its text and a String is used as it is; anything else leaves
			// the field null.
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				code = j.toString();
			}
			else if (obj instanceof String){
				code = (String)obj;
			}
		}
		if (soapObject.hasProperty("name"))
		{
			Object obj = soapObject.getProperty("name");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				name = j.toString();
			}
			else if (obj instanceof String){
				name = (String)obj;
			}
		}
	}
	/**
	 * Index 0 returns code and index 1 returns name. Any other index returns null, and for such an
	 * index getPropertyInfo leaves info unchanged.
	 */
	public Object getProperty(int propertyIndex) {
		switch(propertyIndex){
		case 0:
			return code;
		case 1:
			return name;
		}
		return null;
	}

	public int getPropertyCount() {
		return 2;
	}

	public void getPropertyInfo(int propertyIndex, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info) {
		switch(propertyIndex){
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "code";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "name";
			break;
		}
	}

	/**
	 * No-op, so instances are filled only by the SoapObject constructor or by assigning the public
	 * fields.
	 */
	public void setProperty(int arg0, Object arg1) {
		//NOP
	}
}
