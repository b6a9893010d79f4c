/*
 * Holds one attraction record exchanged with a SOAP service through the ksoap2 KvmSerializable
 * interface. The SoapObject constructor copies each named property it finds into a public field.
 * It accepts either a plain SoapPrimitive, whose text is parsed, or a value that already has a
 * Java type. Properties that are absent keep the Java defaults of 0, false or null. For writing,
 * ksoap2 walks indices 0 to getPropertyCount() minus one, takes each value from getProperty and
 * the wire name and type from getPropertyInfo, so those methods must agree on one index order.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class AttractionWSModel implements KvmSerializable {
	public long id;
	public String name;
	public String info;
	/**
	 * Built from the nested PhotoIds element and stays null when the response has no such
	 * property.
	 */
	public VectorInt64 photoIds;
	public AddressWSModel adress;
	public boolean canBeEvaluated;
	public int userRating;
	public double averageRating;

	public AttractionWSModel()
	{
	}

	public AttractionWSModel(SoapObject soapObject)
	{
		// A null source leaves every field at its default instead of throwing, so an absent
		// response element can be passed in directly.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Id"))
		{
			Object obj = soapObject.getProperty("Id");
			// The exact class test sends only plain SoapPrimitive values through text parsing; for
			// example the text 42 becomes id 42, while text that is not a whole number makes
			// Long.parseLong throw NumberFormatException.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				id = Long.parseLong(primitive.toString());
			}
			else if (obj!= null && obj instanceof Number){
				// longValue accepts any boxed Number, so a Long or an Integer both fill the 64-bit
				// id.
				id = ((Number) obj).longValue();
			}
		}
		if (soapObject.hasProperty("Name"))
		{
			Object obj = soapObject.getProperty("Name");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				name = primitive.toString();
			}
			else if (obj!= null && obj instanceof String){
				name = (String)obj;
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
		if (soapObject.hasProperty("PhotoIds"))
		{
			// A present PhotoIds value that is not a SoapObject makes this cast throw
			// ClassCastException; the same holds for Adress below.
			SoapObject child =(SoapObject)soapObject.getProperty("PhotoIds");
			photoIds = new VectorInt64(child);
		}
		if (soapObject.hasProperty("Adress"))
		{
			SoapObject child =(SoapObject)soapObject.getProperty("Adress");
			adress = new AddressWSModel(child);
		}
		if (soapObject.hasProperty("canBeEvaluated"))
		{
			Object obj = soapObject.getProperty("canBeEvaluated");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				// Boolean.parseBoolean yields true only for the text true in any letter case; any
				// other text, such as 1, leaves the flag false.
				canBeEvaluated = Boolean.parseBoolean(primitive.toString());
			}
			else if (obj!= null && obj instanceof Boolean){
				canBeEvaluated = (Boolean)obj;
			}
		}
		if (soapObject.hasProperty("userRating"))
		{
			Object obj = soapObject.getProperty("userRating");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				userRating = Integer.parseInt(primitive.toString());
			}
			else if (obj!= null && obj instanceof Number){
				userRating = (Integer)obj;
			}
		}
		if (soapObject.hasProperty("averageRating"))
		{
			Object obj = soapObject.getProperty("averageRating");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				averageRating = Double.parseDouble(primitive.toString());
			}
			else if (obj!= null && obj instanceof Number){
				averageRating = (Double)obj;
			}
		}
	}
	@Override
	public Object getProperty(int index) {
		// Index order must match getPropertyInfo, from 0 for Id up to 7 for averageRating;
		// primitive fields are autoboxed, and any other index returns null.
		switch(index){
		case 0:
			return id;
		case 1:
			return name;
		case 2:
			return info;
		case 3:
			return photoIds;
		case 4:
			return adress;
		case 5:
			return canBeEvaluated;
		case 6:
			return userRating;
		case 7:
			return averageRating;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// ksoap2 asks for indices 0 through 7 because of this count.
		return 8;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Fills the wire name and type for one index, using the same keys the SoapObject
		// constructor reads; an index outside 0 to 7 leaves info unchanged.
		switch(index){
		case 0:
			info.type = Long.class;
			info.name = "Id";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Name";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Info";
			break;
		case 3:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "PhotoIds";
			break;
		case 4:
			info.type = AddressWSModel.class;
			info.name = "Adress";
			break;
		case 5:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "canBeEvaluated";
			break;
		case 6:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "userRating";
			break;
		case 7:
			info.type = Double.class;
			info.name = "averageRating";
			break;

		}
	}

	@Override
	public void setProperty(int index, Object value) {

	}

}
