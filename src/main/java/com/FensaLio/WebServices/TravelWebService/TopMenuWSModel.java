/*
 * Holds a named entry with three photo ids and its attractions, read from a SOAP response and
 * described to ksoap2 as five indexed properties. The constructor checks each element by name,
 * parses SoapPrimitive text as long for the ids, and wraps the Attractions sub-object in
 * VectorAttractionWSModel. Absent elements leave 0 or null. getProperty and getPropertyInfo share
 * the order 0 to 4 and must change together with getPropertyCount.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class TopMenuWSModel implements KvmSerializable {
    
    public String name;
    
    /**
     * The element read and declared for this field is spelled MarckerPhotoId, and both places must
     * keep that spelling.
     */
    public long marckerPhotoId;
    
    public long iconPhotoId;
    
    public long photoId;
    
    public VectorAttractionWSModel attractions;
    
    public TopMenuWSModel()
    {
    }
    
    public TopMenuWSModel(SoapObject soapObject)
    {
        // A null response leaves the name null, all three ids 0 and attractions null.
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("Name"))
        {
            Object property =soapObject.getProperty("Name");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                name = primitive.toString();
            }
            else if (property!=null && property instanceof String){
                name = (String) property;
            }
        }
        if (soapObject.hasProperty("MarckerPhotoId"))
        {
            Object property =soapObject.getProperty("MarckerPhotoId");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                // Long.parseLong throws NumberFormatException on empty or non-integer text, which
                // aborts the constructor.
                marckerPhotoId = Long.parseLong(primitive.toString());
            }
            else if (property!=null && property instanceof Number){
                // longValue converts any Number, so an Integer 12 becomes 12L and a Double 7.9
                // becomes 7.
                marckerPhotoId = ((Number) property).longValue();
            }
        }
        if (soapObject.hasProperty("IconPhotoId"))
        {
            Object property =soapObject.getProperty("IconPhotoId");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                iconPhotoId = Long.parseLong(primitive.toString());
            }
            else if (property!=null && property instanceof Number){
                iconPhotoId = ((Number) property).longValue();
            }
        }
        if (soapObject.hasProperty("PhotoId"))
        {
            Object property =soapObject.getProperty("PhotoId");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                photoId = Long.parseLong(primitive.toString());
            }
            else if (property!=null && property instanceof Number){
                photoId = ((Number) property).longValue();
            }
        }
        if (soapObject.hasProperty("Attractions"))
        {
            // Cast straight to SoapObject, so an Attractions value that is a primitive throws
            // ClassCastException.
            SoapObject property =(SoapObject)soapObject.getProperty("Attractions");
            attractions  = new VectorAttractionWSModel(property);;
        }
    }
    
    /**
     * The three long ids box to Long, matching Long.class at indexes 1 to 3; an index outside 0 to
     * 4 gives null.
     */
    @Override
    public Object getProperty(int propertyIndex) {
        switch(propertyIndex){
            case 0:
                return name;
            case 1:
                return marckerPhotoId;
            case 2:
                return iconPhotoId;
            case 3:
                return photoId;
            case 4:
                return attractions;
        }
        return null;
    }
    
    @Override
    public int getPropertyCount() {
        return 5;
    }
    
    /**
     * Names must match the keys the constructor reads exactly, including the capital A in
     * Attractions, which differs from the lower-case key used by SubMenuWSModel.
     */
    @Override
    public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable hashtable, PropertyInfo info) {
        switch(index){
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Name";
                break;
            case 1:
                info.type = Long.class;
                info.name = "MarckerPhotoId";
                break;
            case 2:
                info.type = Long.class;
                info.name = "IconPhotoId";
                break;
            case 3:
                info.type = Long.class;
                info.name = "PhotoId";
                break;
            case 4:
                // Declared as the generic vector class rather than as VectorAttractionWSModel.
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "Attractions";
                break;
        }
    }
    
    /**
     * Ignores its arguments, so fields change only through the constructor or direct assignment.
     */
    @Override
    public void setProperty(int propertyIndex, Object value) {
    }
    
}
