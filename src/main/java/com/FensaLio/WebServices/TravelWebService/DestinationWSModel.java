/*
 * Builds a destination record from a ksoap2 SoapObject, made of scalar ids, a travel day and text
 * fields. Nested lists and an address are passed to their own wrapper types. Each property is read
 * only if it is present, so absent ones leave longs and ints at 0 and references at null. The
 * getProperty, getPropertyCount and getPropertyInfo methods expose the eleven fields in one shared
 * index order. setProperty discards writes, so the constructor is the only parser.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DestinationWSModel implements KvmSerializable {
	/**
	 * Zero means either the response had no ServerId or ServerId was 0.
	 */
	public long serverId;
	public int dayOfTravel;
	public String name;
	public String info;
	public VectorInt64 photoIds;
	public long titlePhotoId;
	public long cityMapPhotoId;
	public long skiMapPhotoId;
	public VectorTopMenuWSModel topMenus;
	public AddressWSModel address;
	public VectorBicycleRouteWSModel bicycleRoutes;
	
	public DestinationWSModel(){}
	
	public DestinationWSModel(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("ServerId"))
		{
			Object obj = soapObject.getProperty("ServerId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				// Parsed as a long, so text such as "9000000000", which is beyond the int range,
				// is kept intact.
				serverId = Long.parseLong(j.toString());
			}
				else if (obj!=null && obj instanceof Number){
					serverId = ((Number) obj).longValue();
				}
		}
		if (soapObject.hasProperty("DayOfTravel"))
		{
			Object obj = soapObject.getProperty("DayOfTravel");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				// DayOfTravel is parsed as an int, so text outside the int range throws
				// NumberFormatException.
				dayOfTravel = Integer.parseInt(j.toString());
			}
				else if (obj!=null && obj instanceof Number){
					Integer j = (Integer) obj;
					 dayOfTravel = j;
				}
		}
		if (soapObject.hasProperty("Name"))
		{
			Object obj = soapObject.getProperty("Name");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				name = j.toString();
			}
			else if (obj instanceof String){
				name = (String)obj;
			}
		}
		if (soapObject.hasProperty("Info"))
		{
			Object obj = soapObject.getProperty("Info");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				info = j.toString();
			}
			else if (obj instanceof String){
				info = (String)obj;
			}
		}
		// Nested collections are not SoapPrimitive values: the property is cast to SoapObject and
		// passed whole to the wrapper's constructor. A value of another type fails that cast with
		// ClassCastException.
		if (soapObject.hasProperty("PhotoIds"))
		{
			SoapObject j =(SoapObject) soapObject.getProperty("PhotoIds");
			photoIds = new VectorInt64(j);
		}
		if (soapObject.hasProperty("TitlePhotoId"))
		{
			Object obj = soapObject.getProperty("TitlePhotoId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				titlePhotoId = Long.parseLong(j.toString());
			}
				else if (obj!=null && obj instanceof Number){
					titlePhotoId = ((Number) obj).longValue();
				}
		}
		if (soapObject.hasProperty("CityMapPhotoId"))
		{
			Object obj = soapObject.getProperty("CityMapPhotoId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				cityMapPhotoId = Long.parseLong(j.toString());
			}
				else if (obj!=null && obj instanceof Number){
					cityMapPhotoId = ((Number) obj).longValue();
				}
		}
		if (soapObject.hasProperty("SkiMapPhotoId"))
		{
			Object obj = soapObject.getProperty("SkiMapPhotoId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				skiMapPhotoId = Long.parseLong(j.toString());
			}
				else if (obj!=null && obj instanceof Number){
					skiMapPhotoId = ((Number) obj).longValue();
				}
		}
		if (soapObject.hasProperty("TopMenus"))
		{
			SoapObject j =(SoapObject) soapObject.getProperty("TopMenus");
			topMenus = new VectorTopMenuWSModel(j);
		}
		// This property is looked up as lowercase address, unlike the capitalised names around it.
		// getPropertyInfo uses the same spelling, so both places must change together.
		if (soapObject.hasProperty("address"))
		{
			SoapObject j =(SoapObject) soapObject.getProperty("address");
			address = new AddressWSModel(j);
		}
		if (soapObject.hasProperty("BicycleRoutes"))
		{
			SoapObject j =(SoapObject) soapObject.getProperty("BicycleRoutes");
			bicycleRoutes = new VectorBicycleRouteWSModel(j);
		}
	}
	/**
	 * Slots 0 to 10 follow the order in which the fields are declared. Wrapper objects are
	 * returned as they are, and longs and ints are boxed.
	 */
	public Object getProperty(int propertyIndex) {
		switch(propertyIndex){
		case 0:
			return serverId;
		case 1:
			return dayOfTravel;
		case 2:
			return name;
		case 3:
			return info;
		case 4:
			return photoIds;
		case 5:
			return titlePhotoId;
		case 6:
			return cityMapPhotoId;
		case 7:
			return skiMapPhotoId;
		case 8:
			return topMenus;
		case 9:
			return address;
		case 10:
			return bicycleRoutes;
		}
		return null;
	}

	public int getPropertyCount() {
		return 11;
	}

	/**
	 * List slots are typed VECTOR_CLASS, the address slot is typed AddressWSModel.class, and the
	 * id slots use Long.class. An unknown index leaves info untouched.
	 */
	public void getPropertyInfo(int propertyIndex, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info) {
		switch(propertyIndex){
		case 0:
			info.type = Long.class;
			info.name = "ServerId";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "DayOfTravel";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Name";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Info";
			break;
		case 4:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "PhotoIds";
			break;
		case 5:
			info.type = Long.class;
			info.name = "TitlePhotoId";
			break;
		case 6:
			info.type = Long.class;
			info.name = "CityMapPhotoId";
			break;
		case 7:
			info.type = Long.class;
			info.name = "SkiMapPhotoId";
			break;
		case 8:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "TopMenus";
			break;
		case 9:
			info.type = AddressWSModel.class;
			info.name = "address";
			break;
		case 10:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "BicycleRoutes";
			break;
		}
	}

	/**
	 * No-op, so deserializing through setProperty would leave every field at its default.
	 */
	public void setProperty(int arg0, Object arg1) {
		//NOP
	}
}
