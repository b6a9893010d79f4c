/*
 * Reads a two-value reply, an integer result code and a decimal rating, from a ksoap2 SoapObject
 * and exposes both back at indexes 0 and 1. Missing or null elements leave the result code at 0
 * and the rating at 0.0.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class AttractionRatingResult   implements KvmSerializable {


public int resultCode;
public double attractionRating;
public AttractionRatingResult ()
{
}

public AttractionRatingResult (SoapObject soapObject)
{
if (soapObject == null)
return;
if (soapObject.hasProperty("resultCode"))
{
Object property =soapObject.getProperty("resultCode");
// Text is parsed, so "3" gives 3. Text outside the int range, such as "3000000000", makes parseInt
// throw NumberFormatException.
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.resultCode =Integer.parseInt(((SoapPrimitive) property).toString());
}
else if (property != null && property instanceof Number)
{
this.resultCode =(Integer) property;
}
}
if (soapObject.hasProperty("attractionRating"))
{
Object property =soapObject.getProperty("attractionRating");
// Decimal text such as "4.5" is parsed to 4.5. A missing element leaves 0.0, which cannot be told
// apart from a real zero rating.
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.attractionRating =Double.parseDouble(((SoapPrimitive) property).toString());
}
else if (property != null && property instanceof Number)
{
this.attractionRating =(Double) property;
}
}

}

  
@Override
public Object getProperty(int index) {
    switch(index){
case 0:
return resultCode;
case 1:
return attractionRating;
}
return null;
}

@Override
public int getPropertyCount() {
// Two matches the cases in getProperty and getPropertyInfo, and all three must grow together.
return 2;
}

@SuppressWarnings("unchecked")
@Override
public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
switch(index){
case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
info.name = "resultCode";
			break;
case 1:
			info.type = Double.class;
info.name = "attractionRating";
			break;
default:
break;
}
}

@Override
public void setProperty(int index, Object value) {
}
}
