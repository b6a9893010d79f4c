/*
 * Wraps a SOAP reply whose only field is an Accommodations list. When that element is present, it
 * is copied into a VectorAccomodationWSModel. The list is exposed back to ksoap2 as property 0,
 * typed as a vector.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class AccomodationResult  implements KvmSerializable {


public VectorAccomodationWSModel accommodations;
public AccomodationResult ()
{
}

public AccomodationResult (SoapObject soapObject)
{
// If the Accommodations element is absent, the field stays null. When it is present, the cast
// requires it to arrive as a SoapObject.
if (soapObject.hasProperty("Accommodations"))
{
SoapObject property =(SoapObject) soapObject.getProperty("Accommodations");
this.accommodations =new VectorAccomodationWSModel(property);
}

}

  
@Override
public Object getProperty(int index) {
    switch(index){
case 0:
return accommodations;
}
return null;
}

@Override
public int getPropertyCount() {
return 1;
}

@SuppressWarnings("unchecked")
@Override
public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
switch(index){
case 0:
info.type = PropertyInfo.VECTOR_CLASS;
info.name = "Accommodations";
			
			break;
default:
break;
}
}

@Override
public void setProperty(int index, Object value) {
}
}
