/*
 * Carries one piece of help text and its language code, read from a ksoap2 SoapObject and exposed
 * as two string properties.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class HelpTextItem implements KvmSerializable {
	public String langCode;
	public String text;
	
	public HelpTextItem(){}
	
	public HelpTextItem(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("LangCode"))
		{
			Object obj = soapObject.getProperty("LangCode");
			// Text is taken from a SoapPrimitive or a plain String; any other value, including
			// null, leaves langCode null.
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				langCode = j.toString();
			}
			else if (obj instanceof String){
				langCode = (String)obj;
			}
		}
		if (soapObject.hasProperty("Text"))
		{
			Object obj = soapObject.getProperty("Text");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				text = j.toString();
			}
			else if (obj instanceof String){
				text = (String)obj;
			}
		}
	}
	/**
	 * Index 0 is LangCode and index 1 is Text, matching getPropertyInfo and the count of 2; other
	 * indexes return null.
	 */
	public Object getProperty(int propertyIndex) {
		switch(propertyIndex){
		case 0:
			return langCode;
		case 1:
			return text;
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
			info.name = "LangCode";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Text";
			break;
		}
	}

	/**
	 * Ignores writes, so the constructor is the only place the payload fills these fields.
	 */
	public void setProperty(int arg0, Object arg1) {
		//NOP
	}
}
