/*
 * Holds one transportation record read from a SOAP object: three text fields, a list of photo ids
 * and two addresses. The SoapObject constructor copies each property that is present, turning
 * primitive values into strings and passing nested elements whole to the VectorInt64 and
 * AddressWSModel constructors. getProperty, getPropertyInfo and getPropertyCount describe the same
 * six slots by index for ksoap2, so a change to one needs the same change in the other two.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class TransportationWSModel implements KvmSerializable {

    public String name;

    public String info;

    public String type;

    public VectorInt64 photoIds;

    public AddressWSModel arrivalAddress;

    public AddressWSModel departureAddress;

    /**
     * Leaves every field null, for callers that fill the public fields themselves.
     */
    public TransportationWSModel() {
    }

    /**
     * Reads only the properties soapObject carries; a null argument gives an empty model, and a
     * missing property leaves its field null.
     */
    public TransportationWSModel(SoapObject soapObject) {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("Name")) {
            Object obj = soapObject.getProperty("Name");
            // The class must be exactly SoapPrimitive, whose toString gives the element text; a
            // value already decoded to String is taken as is, and any other type leaves the field
            // null. Info and Type follow the same pattern.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                name = primitive.toString();
            } else if (obj!= null && obj instanceof String){
                name = (String)obj;
            }
        }
        if (soapObject.hasProperty("Info")) {
            Object obj = soapObject.getProperty("Info");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                info = primitive.toString();
            } else if (obj!= null && obj instanceof String){
                info = (String)obj;
            }
        }
        if (soapObject.hasProperty("Type")) {
            Object obj = soapObject.getProperty("Type");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                type = primitive.toString();
            } else if (obj!= null && obj instanceof String){
                type = (String)obj;
            }
        }
        // The value must be a SoapObject, or this cast throws ClassCastException; a null value
        // passes the cast and is handed to VectorInt64 as null.
        if (soapObject.hasProperty("photoIds")) {
            SoapObject child = (SoapObject) soapObject.getProperty("photoIds");
            photoIds = new VectorInt64(child);
        }
        if (soapObject.hasProperty("arrivalAddress")) {
            SoapObject child = (SoapObject) soapObject.getProperty("arrivalAddress");
            arrivalAddress = new AddressWSModel(child);
        }
        if (soapObject.hasProperty("departureAddress")) {
            SoapObject child = (SoapObject) soapObject.getProperty("departureAddress");
            departureAddress = new AddressWSModel(child);
        }
    }

    @Override
    public Object getProperty(int propertyIndex) {
        // Index order differs from parse order: Type is read third but sits at index 5. Each index
        // must name the same field as in getPropertyInfo, e.g. index 2 is photoIds in both.
        switch (propertyIndex) {
            case 0:
                return name;
            case 1:
                return info;
            case 2:
                return photoIds;
            case 3:
                return arrivalAddress;
            case 4:
                return departureAddress;
            case 5:
                return type;
        }
        // Indexes outside 0 to 5 give null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases handled by getProperty and getPropertyInfo.
        return 6;
    }

    @Override
    public void setProperty(int index, Object value) {
    }

    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info) {
        // Writes the element name and type for the index into the caller's PropertyInfo; unknown
        // indexes leave it as it was. The names are the same keys the SoapObject constructor
        // reads.
        switch (propertyIndex) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Name";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Info";
                break;
            case 2:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "photoIds";
                break;
            case 3:
                info.type = AddressWSModel.class;
                info.name = "arrivalAddress";
                break;
            case 4:
                info.type = AddressWSModel.class;
                info.name = "departureAddress";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Type";
                break;
        }
    }

}
