/*
 * Holds one sub page record read from a SOAP response: a photo id list, two ids, title,
 * description, two flags and a position value. Each constructor block checks its own element. It
 * parses SoapPrimitive text or accepts an already typed value, and leaves the default when the
 * element is absent. getProperty and getPropertyInfo use one index order from 0 to 7 that starts
 * with PhotoIds rather than ServerId, and getPropertyCount must equal its length.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SubPageWSModel implements KvmSerializable {
    
    /**
     * Null when the response has no PhotoIds element.
     */
    public VectorInt64 photoIds;
    
    public long serverId;
    
    public String title;
    
    public String description;
    
    public long menuIconPhotoId;
    
    public boolean isPrimary;
    
    public boolean isUsedForDisplayMap;
    
    /**
     * Declared long, but the constructor fills it through an int parse, so a parsed value lies in
     * the int range.
     */
    public long index;
    
    public SubPageWSModel()
    {
    }
    
    public SubPageWSModel(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("PhotoIds"))
        {
            // Cast straight to SoapObject, so a PhotoIds value that is a primitive throws
            // ClassCastException.
            SoapObject property =(SoapObject)soapObject.getProperty("PhotoIds");
            photoIds  = new VectorInt64(property);;
        }
        if (soapObject.hasProperty("ServerId"))
        {
            Object property =soapObject.getProperty("ServerId");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                serverId = Long.parseLong(primitive.toString());
            }
            else if (property!=null && property instanceof Number){
                // longValue converts any Number, so a Double of 7.9 becomes 7.
                serverId = ((Number) property).longValue();
            }
        }
        if (soapObject.hasProperty("Title"))
        {
            Object property =soapObject.getProperty("Title");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                title = primitive.toString();
            }
            else if (property!=null && property instanceof String){
                title = (String) property;
            }
        }
        if (soapObject.hasProperty("Description"))
        {
            Object property =soapObject.getProperty("Description");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                description = primitive.toString();
            }
            else if (property!=null && property instanceof String){
                description = (String) property;
            }
        }
        if (soapObject.hasProperty("MenuIconPhotoId"))
        {
            Object property =soapObject.getProperty("MenuIconPhotoId");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                // Long.parseLong accepts text such as "-5" or "9000000000", but a decimal point or
                // empty text throws NumberFormatException.
                menuIconPhotoId = Long.parseLong(primitive.toString());
            }
            else if (property!=null && property instanceof Number){
                menuIconPhotoId = ((Number) property).longValue();
            }
        }
        if (soapObject.hasProperty("IsPrimary"))
        {
            Object property =soapObject.getProperty("IsPrimary");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                // Only "true" in any letter case gives true; "1" gives false.
                isPrimary = Boolean.parseBoolean(primitive.toString());
            }
            else if (property!=null && property instanceof Boolean){
                isPrimary = (Boolean) property;
            }
        }
        if (soapObject.hasProperty("IsUsedForDisplayMap"))
        {
            Object property =soapObject.getProperty("IsUsedForDisplayMap");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                isUsedForDisplayMap = Boolean.parseBoolean(primitive.toString());
            }
            else if (property!=null && property instanceof Boolean){
                isUsedForDisplayMap = (Boolean) property;
            }
        }
        if (soapObject.hasProperty("Index"))
        {
            Object property =soapObject.getProperty("Index");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                // The text must fit in an int: "3" gives 3, while "3000000000" throws
                // NumberFormatException even though the field is long.
                index = Integer.parseInt(primitive.toString());
            }
            else if (property!=null && property instanceof Number){
                index = (Integer) property;
            }
        }
    }
    
    @Override
    public Object getProperty(int propertyIndex) {
        switch(propertyIndex){
            case 0:
                return photoIds;
            case 1:
                return serverId;
            case 2:
                return title;
            case 3:
                return description;
            case 4:
                return menuIconPhotoId;
            case 5:
                return isPrimary;
            case 6:
                return isUsedForDisplayMap;
            case 7:
                // The long field boxes to Long, matching the Long.class given for index 7.
                return index;
        }
        return null;
    }
    
    @Override
    public int getPropertyCount() {
        return 8;
    }
    
    /**
     * The parameter index shadows the field of the same name, so inside this method index is
     * always the requested slot, not the stored position.
     */
    @Override
    public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable hashtable, PropertyInfo info) {
        switch(index){
            case 0:
                // Declared as the generic vector class rather than as VectorInt64.
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "PhotoIds";
                break;
            case 1:
                info.type = Long.class;
                info.name = "ServerId";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Title";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Description";
                break;
            case 4:
                info.type = Long.class;
                info.name = "MenuIconPhotoId";
                break;
            case 5:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "IsPrimary";
                break;
            case 6:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "IsUsedForDisplayMap";
                break;
            case 7:
                info.type = Long.class;
                info.name = "Index";
                break;
        }
    }
    
    /**
     * Discards every value; fields are filled only by the constructor or direct assignment.
     */
    @Override
    public void setProperty(int propertyIndex, Object value) {
    }
    
}
