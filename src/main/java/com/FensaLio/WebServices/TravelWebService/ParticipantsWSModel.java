/*
 * Describes one participant, with names, user id, photo ids, phone, category byte, booked travel
 * id, external booking number and guide text, read from a ksoap2 SoapObject and exposed through
 * KvmSerializable. The constructor looks each value up by its property name, so the order in which
 * it reads them does not matter. Serialization follows the fixed index order used by getProperty
 * and getPropertyInfo, from 0 lastName to 8 guideDescription. Absent properties leave fields at 0
 * or null.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ParticipantsWSModel implements KvmSerializable {
    
    public java.lang.String lastName;

    public int userId;

    public java.lang.String firstName;

    public com.FensaLio.WebServices.TravelWebService.VectorInt64 photoIds;

    public java.lang.String phoneNumber;

    /**
     * A boxed Byte, so unlike the int and long fields it stays null until a category value
     * arrives.
     */
    public java.lang.Byte category;

    public long bookedTravelId;

    public java.lang.String externalBookingNumber;

    public java.lang.String guideDescription;
    
    public ParticipantsWSModel(){}
    
    /**
     * A null input returns at once and leaves every field at its default.
     */
    public ParticipantsWSModel (SoapObject soapObject) {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("lastName")) {
            java.lang.Object obj = soapObject.getProperty("lastName");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    lastName= j.toString();
                }
                else if (obj instanceof java.lang.String)
                lastName= ( java.lang.String) obj;
            }
        }
        // Read second here although it is serialized at index 8; lookups go by name, so the read
        // order has no effect on the result.
        if (soapObject.hasProperty("guideDescription")) {
            java.lang.Object obj = soapObject.getProperty("guideDescription");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    guideDescription= j.toString();
                }
                else if (obj instanceof java.lang.String)
                guideDescription= ( java.lang.String) obj;
            }
        }
        if (soapObject.hasProperty("userId")) {
            java.lang.Object obj = soapObject.getProperty("userId");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    // Text such as "42" gives 42; non-numeric text throws NumberFormatException
                    // out of the constructor.
                    userId= Integer.parseInt(j.toString());
                }
                else if (obj instanceof Number)
                userId= ( java.lang.Integer) obj;
            }
        }
        if (soapObject.hasProperty("firstName")) {
            java.lang.Object obj = soapObject.getProperty("firstName");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    firstName= j.toString();
                }
                else if (obj instanceof java.lang.String)
                firstName= ( java.lang.String) obj;
            }
        }
        if (soapObject.hasProperty("photoIds")) {
            java.lang.Object obj = soapObject.getProperty("photoIds");
            // photoIds must be a nested SoapObject, since the value is cast directly for
            // VectorInt64.
            photoIds= new com.FensaLio.WebServices.TravelWebService.VectorInt64((SoapObject)obj);
        }
        if (soapObject.hasProperty("phoneNumber")) {
            java.lang.Object obj = soapObject.getProperty("phoneNumber");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    phoneNumber= j.toString();
                }
                else if (obj instanceof java.lang.String)
                phoneNumber= ( java.lang.String) obj;
            }
        }
        if (soapObject.hasProperty("category")) {
            java.lang.Object obj = soapObject.getProperty("category");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    // parseByte accepts only -128..127: "3" gives 3, while "200" throws
                    // NumberFormatException.
                    category= Byte.parseByte(j.toString());
                }
                else if (obj instanceof java.lang.Byte)
                category= ( java.lang.Byte) obj;
            }
        }
        if (soapObject.hasProperty("bookedTravelId")) {
            java.lang.Object obj = soapObject.getProperty("bookedTravelId");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    // Long field parsed as long.
                    bookedTravelId= Long.parseLong(j.toString());
                }
                else if (obj instanceof Number)
                bookedTravelId= ((Number) obj).longValue();
            }
        }
        if (soapObject.hasProperty("externalBookingNumber")) {
            java.lang.Object obj = soapObject.getProperty("externalBookingNumber");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    externalBookingNumber= j.toString();
                }
                else if (obj instanceof java.lang.String)
                externalBookingNumber= ( java.lang.String) obj;
            }
        }
    }
    
    /**
     * Maps an index from 0 to 8 to its field, boxing the int and long values; any other index
     * returns null.
     */
    @Override
    public Object getProperty(int propertyIndex) {
        if (propertyIndex==0)
        {
        return lastName;
        }
        if (propertyIndex==1)
        {
        return userId;
        }
        if (propertyIndex==2)
        {
        return firstName;
        }
        if (propertyIndex==3)
        {
        return photoIds;
        }
        if (propertyIndex==4)
        {
        return phoneNumber;
        }
        // Index 5 is returned as the decimal text of the byte, so a category of 3 becomes "3"
        // rather than a Byte.
        if (propertyIndex==5)
        {
        // Returns null when category was never set, since the Byte field starts as
        // null.
        return category != null ? category.toString() : null;
        }
        if (propertyIndex==6)
        {
        return bookedTravelId;
        }
        if (propertyIndex==7)
        {
        return externalBookingNumber;
        }
        if (propertyIndex==8)
        {
        return guideDescription;
        }
        return null;
    }
    
    @Override
    public int getPropertyCount() {
        // Returns 9, so every index handled by getProperty and
        // getPropertyInfo is serialized.
        return 9;
    }
    
    @Override
    public void setProperty(int propertyIndex, Object value) {
    }
    
     /**
      * Names and types follow the index order of getProperty; an index outside 0..8 leaves info
      * unchanged.
      */
     @Override
     public void getPropertyInfo(int propertyIndex, Hashtable properties,PropertyInfo info) {         
         switch (propertyIndex)
         {
         case 0:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "lastName";
             break;
          case 1:
             info.type = PropertyInfo.INTEGER_CLASS;
             info.name = "userId";
             break;
          case 2:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "firstName";
             break;
          case 3:
             info.type = PropertyInfo.VECTOR_CLASS;
             info.name = "photoIds";
             break;
          case 4:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "phoneNumber";
             break;
          case 5:
             // Declared as Byte.class even though getProperty hands back the category as a String.
             info.type = Byte.class;
             info.name = "category";
             break;
          case 6:
             // Long.class covers the 64-bit bookedTravelId that getProperty returns boxed at index
             // 6.
             info.type = Long.class;
             info.name = "bookedTravelId";
             break;
          case 7:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "externalBookingNumber";
             break;
          case 8:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "guideDescription";
             break;
         default:break;
         }
     }   
   
    
}
