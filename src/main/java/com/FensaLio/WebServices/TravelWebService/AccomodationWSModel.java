/*
 * Maps one accommodation entry between a ksoap2 SoapObject and plain public fields. The SoapObject
 * constructor reads each named element: it parses the text of a SoapPrimitive or takes an already
 * typed value, and it hands nested elements to other model constructors. For serialization, ksoap2
 * walks indexes 0 to getPropertyCount() minus one and pairs getProperty with getPropertyInfo, so
 * all three must agree on one thirteen-slot order. Element names are matched exactly, so the mixed
 * casing, such as ServerId beside dayOfTravel, must match the service.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class AccomodationWSModel    implements KvmSerializable {


public long serverId;
public String info;
public String name;
public long rating;
public AddressWSModel address;
public int dayOfTravel;
public VectorInt64 photoIds;
public boolean isOwnershipOfCurrentUser;
public KeyOfficeWSModel deposit;
public KeyOfficeWSModel keyPickUp;
/**
 * These two photo ids are boxed Longs, unlike the primitive fields. They stay null when the
 * response omits them instead of defaulting to 0.
 */
public Long highResPhotoId;
public Long restaurantMenuPhotoId;
public VectorSubPageWSModel subPages;
public AccomodationWSModel ()
{
}

public AccomodationWSModel (SoapObject soapObject)
{
// A null element yields an object with every field at its Java default: zeros, false and nulls.
if (soapObject == null)
return;
if (soapObject.hasProperty("ServerId"))
{
Object property =soapObject.getProperty("ServerId");
// Text values are parsed, so a SoapPrimitive holding "1042" gives serverId 1042. Non-numeric text
// makes parseLong throw NumberFormatException, which aborts the whole constructor.
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.serverId =Long.parseLong(((SoapPrimitive) property).toString());
}
else if (property != null && property instanceof Number)
{
// Any Number subtype, such as Integer or Long, is read through Number.
this.serverId =((Number) property).longValue();
}
}
if (soapObject.hasProperty("Info"))
{
Object property =soapObject.getProperty("Info");
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.info =((SoapPrimitive) property).toString();
}
else if (property != null && property instanceof String)
{
this.info =(String) property;
}
}
if (soapObject.hasProperty("Name"))
{
Object property =soapObject.getProperty("Name");
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.name =((SoapPrimitive) property).toString();
}
else if (property != null && property instanceof String)
{
this.name =(String) property;
}
}
if (soapObject.hasProperty("Rating"))
{
Object property =soapObject.getProperty("Rating");
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.rating =Long.parseLong(((SoapPrimitive) property).toString());
}
else if (property != null && property instanceof Number)
{
this.rating =((Number) property).longValue();
}
}
if (soapObject.hasProperty("Address"))
{
// Nested elements are cast to SoapObject, so this branch requires Address to be a complex value,
// not a primitive.
SoapObject property =(SoapObject) soapObject.getProperty("Address");
this.address =new AddressWSModel(property);
}
// This element name starts in lower case, unlike ServerId or Name. A response that spells it
// DayOfTravel would leave the field at 0.
if (soapObject.hasProperty("dayOfTravel"))
{
Object property =soapObject.getProperty("dayOfTravel");
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.dayOfTravel =Integer.parseInt(((SoapPrimitive) property).toString());
}
else if (property != null && property instanceof Number)
{
this.dayOfTravel =(Integer) property;
}
}
if (soapObject.hasProperty("PhotoIds"))
{
SoapObject property =(SoapObject) soapObject.getProperty("PhotoIds");
this.photoIds =new VectorInt64(property);
}
if (soapObject.hasProperty("isOwnershipOfCurrentUser"))
{
Object property =soapObject.getProperty("isOwnershipOfCurrentUser");
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
// Boolean.parseBoolean gives true only for the text "true" in any letter case, so "1" or "yes"
// give false.
this.isOwnershipOfCurrentUser =Boolean.parseBoolean(((SoapPrimitive) property).toString());
}
else if (property != null && property instanceof Boolean)
{
this.isOwnershipOfCurrentUser =(boolean)(Boolean) property;
}
}
if (soapObject.hasProperty("deposit"))
{
SoapObject property =(SoapObject) soapObject.getProperty("deposit");
this.deposit =new KeyOfficeWSModel(property);
}
if (soapObject.hasProperty("keyPickUp"))
{
SoapObject property =(SoapObject) soapObject.getProperty("keyPickUp");
this.keyPickUp =new KeyOfficeWSModel(property);
}
if (soapObject.hasProperty("HighResPhotoId"))
{
Object property =soapObject.getProperty("HighResPhotoId");
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.highResPhotoId =Long.parseLong(((SoapPrimitive) property).toString());
}
else if (property != null && property instanceof Number)
{
this.highResPhotoId =(Long) property;
}
}
if (soapObject.hasProperty("RestaurantMenuPhotoId"))
{
Object property =soapObject.getProperty("RestaurantMenuPhotoId");
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.restaurantMenuPhotoId =Long.parseLong(((SoapPrimitive) property).toString());
}
else if (property != null && property instanceof Number)
{
this.restaurantMenuPhotoId =(Long) property;
}
}
if (soapObject.hasProperty("SubPages"))
{
SoapObject property =(SoapObject) soapObject.getProperty("SubPages");
this.subPages =new VectorSubPageWSModel(property);
}

}

  
@Override
public Object getProperty(int index) {
    // Primitive fields come back autoboxed, for example serverId as a Long. Any index outside 0 to
    // 12 returns null.
    switch(index){
case 0:
return serverId;
case 1:
return info;
case 2:
return name;
case 3:
return rating;
case 4:
return address;
case 5:
return dayOfTravel;
case 6:
return photoIds;
case 7:
return isOwnershipOfCurrentUser;
case 8:
return deposit;
case 9:
return keyPickUp;
case 10:
return highResPhotoId;
// Index 11 is SubPages and 12 is RestaurantMenuPhotoId, the reverse of the field order.
// getPropertyInfo uses the same order, and the two switches must stay aligned.
case 11:
return subPages;
case 12:
return restaurantMenuPhotoId;
}
return null;
}

@Override
public int getPropertyCount() {
// This count must equal the number of cases in getProperty and getPropertyInfo. Raising it without
// adding cases makes the new index return null, with info left as it was.
return 13;
}

@SuppressWarnings("unchecked")
@Override
public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
// Fills in the element name and type ksoap2 uses when writing index n. An unknown index leaves
// info untouched.
switch(index){
case 0:
			info.type = Long.class;
info.name = "ServerId";
			break;
case 1:
info.type = PropertyInfo.STRING_CLASS;
info.name = "Info";
			break;
case 2:
info.type = PropertyInfo.STRING_CLASS;
info.name = "Name";
			break;
case 3:
			info.type = Long.class;
info.name = "Rating";
			break;
case 4:
			info.type = AddressWSModel.class;
info.name = "Address";
			break;
case 5:
			info.type = PropertyInfo.INTEGER_CLASS;
info.name = "dayOfTravel";
			break;
case 6:
info.type = PropertyInfo.VECTOR_CLASS;
info.name = "PhotoIds";
			break;
case 7:
			info.type = PropertyInfo.BOOLEAN_CLASS;
info.name = "isOwnershipOfCurrentUser";
			break;
case 8:
			info.type = KeyOfficeWSModel.class;
info.name = "deposit";
			break;
case 9:
			info.type = KeyOfficeWSModel.class;
info.name = "keyPickUp";
			break;
case 10:
			info.type = Long.class;
info.name = "HighResPhotoId";
			break;
case 11:
info.type = PropertyInfo.VECTOR_CLASS;
info.name = "SubPages";
			break;
case 12:
			info.type = Long.class;
info.name = "RestaurantMenuPhotoId";
			break;
default:
break;
}
}

@Override
public void setProperty(int index, Object value) {
}
}
