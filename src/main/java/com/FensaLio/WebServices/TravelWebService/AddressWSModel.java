/*
 * Holds a postal and contact address plus a latitude/longitude pair read from a ksoap2 SoapObject,
 * and describes the same twelve fields back to ksoap2 for serialization. Each element is optional:
 * the constructor checks hasProperty before reading, converts SoapPrimitive text or takes an
 * already typed value, and leaves absent fields at null or 0.0. getProperty and getPropertyInfo
 * follow the field declaration order, with the ten strings at indexes 0 to 9 and the coordinates
 * at 10 and 11.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class AddressWSModel   implements KvmSerializable {


public String addressAddress;
public String addressAddress2;
public String addressCity;
public String addressState;
public String addressCountry;
public String addressPostalCode;
public String addressPhone;
public String addressSmsPhone;
public String addressEmail;
public String addressHomePage;
/**
 * The coordinates are primitives, so a missing value reads as 0.0 and cannot be told apart from a
 * real zero coordinate.
 */
public double addressLatitude;
public double addressLongitude;
public AddressWSModel ()
{
}

public AddressWSModel (SoapObject soapObject)
{
// A null element returns an address with every string null and both coordinates at 0.0.
if (soapObject == null)
return;
if (soapObject.hasProperty("addressAddress"))
{
Object property =soapObject.getProperty("addressAddress");
// For string elements, a SoapPrimitive contributes its text via toString and a plain String is
// used as is. Any other type, or a null value, leaves the field null.
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.addressAddress =((SoapPrimitive) property).toString();
}
else if (property != null && property instanceof String)
{
this.addressAddress =(String) property;
}
}
if (soapObject.hasProperty("addressAddress2"))
{
Object property =soapObject.getProperty("addressAddress2");
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.addressAddress2 =((SoapPrimitive) property).toString();
}
else if (property != null && property instanceof String)
{
this.addressAddress2 =(String) property;
}
}
if (soapObject.hasProperty("addressCity"))
{
Object property =soapObject.getProperty("addressCity");
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.addressCity =((SoapPrimitive) property).toString();
}
else if (property != null && property instanceof String)
{
this.addressCity =(String) property;
}
}
if (soapObject.hasProperty("addressState"))
{
Object property =soapObject.getProperty("addressState");
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.addressState =((SoapPrimitive) property).toString();
}
else if (property != null && property instanceof String)
{
this.addressState =(String) property;
}
}
if (soapObject.hasProperty("addressCountry"))
{
Object property =soapObject.getProperty("addressCountry");
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.addressCountry =((SoapPrimitive) property).toString();
}
else if (property != null && property instanceof String)
{
this.addressCountry =(String) property;
}
}
if (soapObject.hasProperty("addressPostalCode"))
{
Object property =soapObject.getProperty("addressPostalCode");
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.addressPostalCode =((SoapPrimitive) property).toString();
}
else if (property != null && property instanceof String)
{
this.addressPostalCode =(String) property;
}
}
if (soapObject.hasProperty("addressPhone"))
{
Object property =soapObject.getProperty("addressPhone");
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.addressPhone =((SoapPrimitive) property).toString();
}
else if (property != null && property instanceof String)
{
this.addressPhone =(String) property;
}
}
if (soapObject.hasProperty("addressSmsPhone"))
{
Object property =soapObject.getProperty("addressSmsPhone");
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.addressSmsPhone =((SoapPrimitive) property).toString();
}
else if (property != null && property instanceof String)
{
this.addressSmsPhone =(String) property;
}
}
if (soapObject.hasProperty("addressEmail"))
{
Object property =soapObject.getProperty("addressEmail");
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.addressEmail =((SoapPrimitive) property).toString();
}
else if (property != null && property instanceof String)
{
this.addressEmail =(String) property;
}
}
if (soapObject.hasProperty("addressHomePage"))
{
Object property =soapObject.getProperty("addressHomePage");
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.addressHomePage =((SoapPrimitive) property).toString();
}
else if (property != null && property instanceof String)
{
this.addressHomePage =(String) property;
}
}
if (soapObject.hasProperty("addressLatitude"))
{
Object property =soapObject.getProperty("addressLatitude");
// Text is parsed with Double.parseDouble, so "52.3702" gives 52.3702. Text it cannot parse throws
// NumberFormatException and aborts the whole constructor, leaving no partial address.
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.addressLatitude =Double.parseDouble(((SoapPrimitive) property).toString());
}
else if (property != null && property instanceof Number)
{
this.addressLatitude =(Double) property;
}
}
if (soapObject.hasProperty("addressLongitude"))
{
Object property =soapObject.getProperty("addressLongitude");
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.addressLongitude =Double.parseDouble(((SoapPrimitive) property).toString());
}
else if (property != null && property instanceof Number)
{
this.addressLongitude =(Double) property;
}
}

}

  
@Override
public Object getProperty(int index) {
    // Indexes 10 and 11 return the coordinates autoboxed as Double. Indexes outside 0 to 11 return
    // null.
    switch(index){
case 0:
return addressAddress;
case 1:
return addressAddress2;
case 2:
return addressCity;
case 3:
return addressState;
case 4:
return addressCountry;
case 5:
return addressPostalCode;
case 6:
return addressPhone;
case 7:
return addressSmsPhone;
case 8:
return addressEmail;
case 9:
return addressHomePage;
case 10:
return addressLatitude;
case 11:
return addressLongitude;
}
return null;
}

@Override
public int getPropertyCount() {
// Twelve matches the cases in both getProperty and getPropertyInfo, so adding a field means
// extending all three together.
return 12;
}

@SuppressWarnings("unchecked")
@Override
public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
// The names set here are the element names written on the wire and equal those the constructor
// reads, so renaming one means changing both places.
switch(index){
case 0:
info.type = PropertyInfo.STRING_CLASS;
info.name = "addressAddress";
			break;
case 1:
info.type = PropertyInfo.STRING_CLASS;
info.name = "addressAddress2";
			break;
case 2:
info.type = PropertyInfo.STRING_CLASS;
info.name = "addressCity";
			break;
case 3:
info.type = PropertyInfo.STRING_CLASS;
info.name = "addressState";
			break;
case 4:
info.type = PropertyInfo.STRING_CLASS;
info.name = "addressCountry";
			break;
case 5:
info.type = PropertyInfo.STRING_CLASS;
info.name = "addressPostalCode";
			break;
case 6:
info.type = PropertyInfo.STRING_CLASS;
info.name = "addressPhone";
			break;
case 7:
info.type = PropertyInfo.STRING_CLASS;
info.name = "addressSmsPhone";
			break;
case 8:
info.type = PropertyInfo.STRING_CLASS;
info.name = "addressEmail";
			break;
case 9:
info.type = PropertyInfo.STRING_CLASS;
info.name = "addressHomePage";
			break;
case 10:
			info.type = Double.class;
info.name = "addressLatitude";
			break;
case 11:
			info.type = Double.class;
info.name = "addressLongitude";
			break;
default:
break;
}
}

@Override
public void setProperty(int index, Object value) {
}
}
