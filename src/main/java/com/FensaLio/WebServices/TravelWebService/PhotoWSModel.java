/*
 * Describes one photo, with its 64-bit id, description text, numeric type and index, read from a
 * ksoap2 SoapObject and exposed through KvmSerializable. The constructor copies each property by
 * name and parses numeric text from SoapPrimitive values. The KvmSerializable methods report the
 * four values in the order photoId, photoDescription, photoType, photoIndex.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PhotoWSModel implements KvmSerializable {
    
    public long photoId;

    public java.lang.String photoDescription;

    /**
     * Keeps the raw integer the service sends; its values are not interpreted here.
     */
    public int photoType;

    public int photoIndex;
    
    public PhotoWSModel(){}
    
    public PhotoWSModel (SoapObject soapObject) {
        // A null input returns at once, leaving the numbers at 0 and the description null.
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("photoId")) {
            java.lang.Object obj = soapObject.getProperty("photoId");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    // Long field parsed as long.
                    photoId= Long.parseLong(j.toString());
                }
                else if (obj instanceof Number)
                photoId= ((Number) obj).longValue();
            }
        }
        if (soapObject.hasProperty("photoDescription")) {
            java.lang.Object obj = soapObject.getProperty("photoDescription");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    photoDescription= j.toString();
                }
                else if (obj instanceof java.lang.String)
                photoDescription= ( java.lang.String) obj;
            }
        }
        if (soapObject.hasProperty("photoType")) {
            java.lang.Object obj = soapObject.getProperty("photoType");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    // "2" gives 2; text that is not a valid int, including values beyond the int
                    // range, throws NumberFormatException.
                    photoType= Integer.parseInt(j.toString());
                }
                else if (obj instanceof Number)
                photoType= ( java.lang.Integer) obj;
            }
        }
        if (soapObject.hasProperty("photoIndex")) {
            java.lang.Object obj = soapObject.getProperty("photoIndex");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    photoIndex= Integer.parseInt(j.toString());
                }
                else if (obj instanceof Number)
                photoIndex= ( java.lang.Integer) obj;
            }
        }
    }
    
    /**
     * Returns the field for indices 0 to 3, boxing the numbers; any other index returns null.
     */
    @Override
    public Object getProperty(int propertyIndex) {
        if (propertyIndex==0)
        {
        return photoId;
        }
        if (propertyIndex==1)
        {
        return photoDescription;
        }
        if (propertyIndex==2)
        {
        return photoType;
        }
        if (propertyIndex==3)
        {
        return photoIndex;
        }
        return null;
    }
    
    @Override
    public int getPropertyCount() {
        // Must stay equal to the four indices handled by getProperty and getPropertyInfo.
        return 4;
    }
    
    @Override
    public void setProperty(int propertyIndex, Object value) {
    }
    
     /**
      * Types and names follow the same index order as getProperty; an index outside 0..3 leaves
      * info unchanged.
      */
     @Override
     public void getPropertyInfo(int propertyIndex, Hashtable properties,PropertyInfo info) {         
         switch (propertyIndex)
         {
         case 0:
             info.type = Long.class;
             info.name = "photoId";
             break;
          case 1:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "photoDescription";
             break;
          case 2:
             info.type = PropertyInfo.INTEGER_CLASS;
             info.name = "photoType";
             break;
          case 3:
             info.type = PropertyInfo.INTEGER_CLASS;
             info.name = "photoIndex";
             break;
         default:break;
         }
     }
}
