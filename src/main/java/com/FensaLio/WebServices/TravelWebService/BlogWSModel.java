/*
 * Holds a blog entry exchanged with the SOAP service through ksoap2. The SoapObject constructor
 * reads ServerId as a number and Headline, Info and Date as text. It hands PhotoIds,
 * DestinationIds and Adress to their own SoapObject constructors, and anything missing keeps its
 * default. getProperty and getPropertyInfo share the index order 0 to 6, and getPropertyCount
 * bounds that range for ksoap2.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class BlogWSModel implements KvmSerializable {
	public long serverId;
	public String headline;
	public String info;
	/**
	 * Kept as the raw text of the Date element; no date parsing happens in this class.
	 */
	public String date;
	public VectorInt64 photoIds;
	public VectorInt64 destinationIds;
	public AddressWSModel adress;

	public BlogWSModel()
	{
	}

	public BlogWSModel(SoapObject soapObject)
	{
		// A null source leaves serverId at 0 and every reference field null.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("ServerId"))
		{
			Object obj = soapObject.getProperty("ServerId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				// Text such as 7 becomes 7, while text that is not numeric or lies outside the
				// long range throws NumberFormatException.
				serverId = Long.parseLong(primitive.toString());
			}
			else if (obj!= null && obj instanceof Number){
				serverId = ((Number) obj).longValue();
			}
		}
		if (soapObject.hasProperty("Headline"))
		{
			Object obj = soapObject.getProperty("Headline");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				headline = primitive.toString();
			}
			else if (obj!= null && obj instanceof String){
				headline = (String)obj;
			}
		}
		if (soapObject.hasProperty("Info"))
		{
			Object obj = soapObject.getProperty("Info");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				info = primitive.toString();
			}
			else if (obj!= null && obj instanceof String){
				info = (String)obj;
			}
		}
		if (soapObject.hasProperty("Date"))
		{
			Object obj = soapObject.getProperty("Date");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				date = primitive.toString();
			}
			else if (obj!= null && obj instanceof String){
				date = (String)obj;
			}
		}
		if (soapObject.hasProperty("PhotoIds"))
		{
			// Each nested element is cast to SoapObject, so a present value of another type throws
			// ClassCastException.
			SoapObject child =(SoapObject)soapObject.getProperty("PhotoIds");
			photoIds = new VectorInt64(child);
		}
		if (soapObject.hasProperty("DestinationIds"))
		{
			SoapObject child =(SoapObject)soapObject.getProperty("DestinationIds");
			destinationIds = new VectorInt64(child);
		}
		if (soapObject.hasProperty("Adress"))
		{
			SoapObject child =(SoapObject)soapObject.getProperty("Adress");
			adress = new AddressWSModel(child);
		}
	}
	@Override
	public Object getProperty(int index) {
		// Returns the field at the index that getPropertyInfo names, with serverId autoboxed to
		// Long; other indices give null.
		switch(index){
		case 0:
			return serverId;
		case 1:
			return headline;
		case 2:
			return info;
		case 3:
			return date;
		case 4:
			return photoIds;
		case 5:
			return destinationIds;
		case 6:
			return adress;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 7;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Sets the name and type for each index so ksoap2 can write the value; the names are the
		// keys the constructor reads, and unknown indices leave info untouched.
		switch(index){
		case 0:
			info.type = Long.class;
			info.name = "ServerId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Headline";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Info";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Date";
			break;
		case 4:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "PhotoIds";
			break;
		case 5:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "DestinationIds";
			break;
		case 6:
			info.type = AddressWSModel.class;
			info.name = "Adress";
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {

	}

}
