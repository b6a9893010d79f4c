/*
 * Carries one menu entry made of a photo id, a hidden flag and a display name. These are read from
 * a ksoap2 SoapObject and exposed back through the KvmSerializable index protocol at 0, 1 and 2,
 * in that order.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class AppMenuItemWSModel   implements KvmSerializable {


public long photoId;
public boolean hidden;
public String menuName;
public AppMenuItemWSModel ()
{
}

public AppMenuItemWSModel (SoapObject soapObject)
{
// With a null element, the item stays at photoId 0, hidden false and menuName null.
if (soapObject == null)
return;
if (soapObject.hasProperty("photoId"))
{
Object property =soapObject.getProperty("photoId");
// Numeric text becomes the id, so "7" gives 7. An already numeric value of any Number type is
// converted through longValue.
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.photoId =Long.parseLong(((SoapPrimitive) property).toString());
}
else if (property != null && property instanceof Number)
{
this.photoId =((Number) property).longValue();
}
}
if (soapObject.hasProperty("hidden"))
{
Object property =soapObject.getProperty("hidden");
// parseBoolean yields true only for the text "true" in any letter case, so "True" gives true while
// "1" gives false.
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.hidden =Boolean.parseBoolean(((SoapPrimitive) property).toString());
}
else if (property != null && property instanceof Boolean)
{
this.hidden =(boolean)(Boolean) property;
}
}
if (soapObject.hasProperty("menuName"))
{
Object property =soapObject.getProperty("menuName");
if (property != null && property.getClass().equals(SoapPrimitive.class))
{
this.menuName =((SoapPrimitive) property).toString();
}
else if (property != null && property instanceof String)
{
this.menuName =(String) property;
}
}

}

  
@Override
public Object getProperty(int index) {
    switch(index){
case 0:
return photoId;
case 1:
return hidden;
case 2:
return menuName;
}
return null;
}

@Override
public int getPropertyCount() {
return 3;
}

@SuppressWarnings("unchecked")
@Override
public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
switch(index){
case 0:
			info.type = Long.class;
info.name = "photoId";
			break;
case 1:
			info.type = PropertyInfo.BOOLEAN_CLASS;
info.name = "hidden";
			break;
case 2:
info.type = PropertyInfo.STRING_CLASS;
info.name = "menuName";
			break;
default:
break;
}
}

@Override
public void setProperty(int index, Object value) {
}
}
