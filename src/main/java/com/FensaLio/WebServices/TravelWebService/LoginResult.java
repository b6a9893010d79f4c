/*
 * Holds a login response read from a ksoap2 SoapObject and hands the same nine values back to
 * ksoap2 through KvmSerializable. The SoapObject constructor looks up each property by name and
 * copies it into a public field. It parses numbers out of SoapPrimitive text, builds the two
 * vector fields from nested SoapObjects, and leaves a field at its default when the property is
 * absent. getProperty, getPropertyCount and getPropertyInfo share one index order, from 0
 * errorCode to 8 languages, so a walk over indices 0..8 pairs each value with its name and type.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class LoginResult implements KvmSerializable {
    

    public int errorCode;

    public int userId;

    public long travelProductId;

    public java.lang.String phoneNumber;

    public java.lang.String emailAddress;

    /**
     * Built from the nested helpTextItems SoapObject; stays null when the response has no such
     * property.
     */
    public com.FensaLio.WebServices.TravelWebService.VectorHelpTextItem helpTextItems;

    public java.lang.String defaultHelpTextLanguageCode;

    public java.lang.String defaultLanguage;

    /**
     * Built from the nested languages SoapObject; stays null when the response has no such
     * property.
     */
    public com.FensaLio.WebServices.TravelWebService.VectorLanguage languages;
    
    /**
     * The no-argument form leaves the ints and the long at 0 and every reference field null, the
     * same state a null SoapObject produces.
     */
    public LoginResult(){}
    
    public LoginResult (SoapObject soapObject) {
        // A null input returns before any lookup, so every field keeps its default value.
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("errorCode")) {
            java.lang.Object obj = soapObject.getProperty("errorCode");
            if (obj != null) {
                // Text values arrive as SoapPrimitive; a primitive whose text is "42" sets
                // errorCode to 42, while non-numeric text makes parseInt throw
                // NumberFormatException out of the constructor.
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    errorCode= Integer.parseInt(j.toString());
                }
                else if (obj instanceof Number)
                errorCode= ( java.lang.Integer) obj;
            }
        }
        if (soapObject.hasProperty("userId")) {
            java.lang.Object obj = soapObject.getProperty("userId");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    userId= Integer.parseInt(j.toString());
                }
                else if (obj instanceof Number)
                userId= ( java.lang.Integer) obj;
            }
        }
        if (soapObject.hasProperty("travelProductId")) {
            java.lang.Object obj = soapObject.getProperty("travelProductId");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    // parseLong accepts the full 64-bit range, so an id such as 5000000000, too
                    // large for an int, still parses.
                    travelProductId= Long.parseLong(j.toString());
                }
                else if (obj instanceof Number)
                travelProductId= ((Number) obj).longValue();
            }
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
        if (soapObject.hasProperty("emailAddress")) {
            java.lang.Object obj = soapObject.getProperty("emailAddress");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    emailAddress= j.toString();
                }
                else if (obj instanceof java.lang.String)
                emailAddress= ( java.lang.String) obj;
            }
        }
        if (soapObject.hasProperty("helpTextItems")) {
            java.lang.Object obj = soapObject.getProperty("helpTextItems");
            // The helpTextItems property must hold a nested SoapObject, since the value is cast
            // directly and passed to the VectorHelpTextItem constructor.
            helpTextItems= new com.FensaLio.WebServices.TravelWebService.VectorHelpTextItem((SoapObject)obj);
        }
        if (soapObject.hasProperty("defaultHelpTextLanguageCode")) {
            java.lang.Object obj = soapObject.getProperty("defaultHelpTextLanguageCode");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    defaultHelpTextLanguageCode= j.toString();
                }
                else if (obj instanceof java.lang.String)
                defaultHelpTextLanguageCode= ( java.lang.String) obj;
            }
        }
        if (soapObject.hasProperty("defaultLanguage")) {
            java.lang.Object obj = soapObject.getProperty("defaultLanguage");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    defaultLanguage= j.toString();
                }
                else if (obj instanceof java.lang.String)
                defaultLanguage= ( java.lang.String) obj;
            }
        }
        if (soapObject.hasProperty("languages")) {
            java.lang.Object obj = soapObject.getProperty("languages");
            languages= new com.FensaLio.WebServices.TravelWebService.VectorLanguage((SoapObject)obj);
        }
    }
    
    /**
     * Maps an index to its field in the same order getPropertyInfo names them; the ints and the
     * long come back boxed, and any index outside 0..8 yields null.
     */
    @Override
    public Object getProperty(int propertyIndex) {
        if (propertyIndex==0)
        {
        return errorCode;
        }
        if (propertyIndex==1)
        {
        return userId;
        }
        if (propertyIndex==2)
        {
        return travelProductId;
        }
        if (propertyIndex==3)
        {
        return phoneNumber;
        }
        if (propertyIndex==4)
        {
        return emailAddress;
        }
        if (propertyIndex==5)
        {
        return helpTextItems;
        }
        if (propertyIndex==6)
        {
        return defaultHelpTextLanguageCode;
        }
        if (propertyIndex==7)
        {
        return defaultLanguage;
        }
        if (propertyIndex==8)
        {
        return languages;
        }
        return null;
    }
    
    @Override
    public int getPropertyCount() {
        // Matches the nine indices handled by getProperty and getPropertyInfo; adding a field
        // means changing all three together so that the indices stay paired.
        return 9;
    }
    
    @Override
    public void setProperty(int propertyIndex, Object value) {
    }
    
     /**
      * Sets the name and type ksoap2 uses for the value at the same index. The names equal the
      * keys the constructor reads, so a written result can be read back. An index outside 0..8
      * leaves info unchanged.
      */
     @Override
     public void getPropertyInfo(int propertyIndex, Hashtable properties,PropertyInfo info) {         
         switch (propertyIndex)
         {
         case 0:
             info.type = PropertyInfo.INTEGER_CLASS;
             info.name = "errorCode";
             break;
          case 1:
             info.type = PropertyInfo.INTEGER_CLASS;
             info.name = "userId";
             break;
          case 2:
             // Long.class types the 64-bit travelProductId, matching the boxed Long that
             // getProperty returns for index 2.
             info.type = Long.class;
             info.name = "travelProductId";
             break;
          case 3:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "phoneNumber";
             break;
          case 4:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "emailAddress";
             break;
          case 5:
             // Both vector fields, at indices 5 and 8, are typed with the generic VECTOR_CLASS.
             info.type = PropertyInfo.VECTOR_CLASS;
             info.name = "helpTextItems";
             break;
          case 6:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "defaultHelpTextLanguageCode";
             break;
          case 7:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "defaultLanguage";
             break;
          case 8:
             info.type = PropertyInfo.VECTOR_CLASS;
             info.name = "languages";
             break;
         default:break;
         }
     }   
   
    
}
