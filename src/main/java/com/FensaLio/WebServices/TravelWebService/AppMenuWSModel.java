/*
 * Groups eight fixed menu slots, each an AppMenuItemWSModel, read from a ksoap2 SoapObject by
 * element name. Each slot is filled only when its element is present. The nested SoapObject is
 * passed to the item constructor, which does the per-field parsing. The same eight slots are
 * exposed to ksoap2 at indexes 0 to 7 in declaration order.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class AppMenuWSModel   implements KvmSerializable {


public AppMenuItemWSModel program;
public AppMenuItemWSModel attraction;
public AppMenuItemWSModel map;
public AppMenuItemWSModel travel;
public AppMenuItemWSModel contactGuide;
public AppMenuItemWSModel weather;
public AppMenuItemWSModel blogs;
public AppMenuItemWSModel page;
public AppMenuWSModel ()
{
}

public AppMenuWSModel (SoapObject soapObject)
{
// A null element leaves all eight slots null.
if (soapObject == null)
return;
// The cast requires each present element to be a complex value. If getProperty returns null for a
// present element, the cast still passes and the item constructor returns an item with default
// values. So only an absent element leaves a slot null.
if (soapObject.hasProperty("program"))
{
SoapObject property =(SoapObject) soapObject.getProperty("program");
this.program =new AppMenuItemWSModel(property);
}
if (soapObject.hasProperty("attraction"))
{
SoapObject property =(SoapObject) soapObject.getProperty("attraction");
this.attraction =new AppMenuItemWSModel(property);
}
if (soapObject.hasProperty("map"))
{
SoapObject property =(SoapObject) soapObject.getProperty("map");
this.map =new AppMenuItemWSModel(property);
}
if (soapObject.hasProperty("travel"))
{
SoapObject property =(SoapObject) soapObject.getProperty("travel");
this.travel =new AppMenuItemWSModel(property);
}
if (soapObject.hasProperty("contactGuide"))
{
SoapObject property =(SoapObject) soapObject.getProperty("contactGuide");
this.contactGuide =new AppMenuItemWSModel(property);
}
if (soapObject.hasProperty("weather"))
{
SoapObject property =(SoapObject) soapObject.getProperty("weather");
this.weather =new AppMenuItemWSModel(property);
}
if (soapObject.hasProperty("blogs"))
{
SoapObject property =(SoapObject) soapObject.getProperty("blogs");
this.blogs =new AppMenuItemWSModel(property);
}
if (soapObject.hasProperty("page"))
{
SoapObject property =(SoapObject) soapObject.getProperty("page");
this.page =new AppMenuItemWSModel(property);
}

}

  
@Override
public Object getProperty(int index) {
    // Returns the slot objects themselves, any of which may be null. Indexes outside 0 to 7 return
    // null.
    switch(index){
case 0:
return program;
case 1:
return attraction;
case 2:
return map;
case 3:
return travel;
case 4:
return contactGuide;
case 5:
return weather;
case 6:
return blogs;
case 7:
return page;
}
return null;
}

@Override
public int getPropertyCount() {
return 8;
}

@SuppressWarnings("unchecked")
@Override
public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
// Each slot is declared with the item class as its type and with the same element name the
// constructor reads. Renaming a slot means changing both places.
switch(index){
case 0:
			info.type = AppMenuItemWSModel.class;
info.name = "program";
			break;
case 1:
			info.type = AppMenuItemWSModel.class;
info.name = "attraction";
			break;
case 2:
			info.type = AppMenuItemWSModel.class;
info.name = "map";
			break;
case 3:
			info.type = AppMenuItemWSModel.class;
info.name = "travel";
			break;
case 4:
			info.type = AppMenuItemWSModel.class;
info.name = "contactGuide";
			break;
case 5:
			info.type = AppMenuItemWSModel.class;
info.name = "weather";
			break;
case 6:
			info.type = AppMenuItemWSModel.class;
info.name = "blogs";
			break;
case 7:
			info.type = AppMenuItemWSModel.class;
info.name = "page";
			break;
default:
break;
}
}

@Override
public void setProperty(int index, Object value) {
}
}
