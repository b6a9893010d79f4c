/*
 * Carries one push message, with its time text, body and numeric id, read from a ksoap2 SoapObject
 * and exposed again through KvmSerializable. The constructor copies each capitalized property by
 * name. getProperty and getPropertyInfo then report the three values in the fixed order Datetime,
 * Message, PushMessageId.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class NotificatoinPushMessageWSModel implements KvmSerializable {
    
    public java.lang.String datetime;

    public java.lang.String message;

    /**
     * Stays 0 when the response has no PushMessageId property.
     */
    public long pushMessageId;
    
    public NotificatoinPushMessageWSModel(){}
    
    public NotificatoinPushMessageWSModel (SoapObject soapObject) {
        if (soapObject == null)
            return;
        // Keys here are capitalized (Datetime, Message, PushMessageId), unlike the lower-case keys
        // of the other result types, and must stay equal to the names getPropertyInfo reports.
        if (soapObject.hasProperty("Datetime")) {
            java.lang.Object obj = soapObject.getProperty("Datetime");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    // The timestamp is kept as raw text, with no date parsing, so its format is
                    // whatever the service sends.
                    datetime= j.toString();
                }
                else if (obj instanceof java.lang.String)
                datetime= ( java.lang.String) obj;
            }
        }
        if (soapObject.hasProperty("Message")) {
            java.lang.Object obj = soapObject.getProperty("Message");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    message= j.toString();
                }
                else if (obj instanceof java.lang.String)
                message= ( java.lang.String) obj;
            }
        }
        if (soapObject.hasProperty("PushMessageId")) {
            java.lang.Object obj = soapObject.getProperty("PushMessageId");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    // Text such as "17" becomes 17L; non-numeric text throws NumberFormatException
                    // out of the constructor.
                    pushMessageId= Long.parseLong(j.toString());
                }
                else if (obj instanceof Number)
                pushMessageId= ((Number) obj).longValue();
            }
        }
    }
    
    /**
     * Index 2 returns the id boxed as a Long; any index outside 0..2 returns null.
     */
    @Override
    public Object getProperty(int propertyIndex) {
        if (propertyIndex==0)
        {
        return datetime;
        }
        if (propertyIndex==1)
        {
        return message;
        }
        if (propertyIndex==2)
        {
        return pushMessageId;
        }
        return null;
    }
    
    @Override
    public int getPropertyCount() {
        return 3;
    }
    
    @Override
    public void setProperty(int propertyIndex, Object value) {
    }
    
     /**
      * Index order must match getProperty; an index outside 0..2 leaves info unchanged.
      */
     @Override
     public void getPropertyInfo(int propertyIndex, Hashtable properties,PropertyInfo info) {         
         switch (propertyIndex)
         {
         case 0:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "Datetime";
             break;
          case 1:
             info.type = PropertyInfo.STRING_CLASS;
             info.name = "Message";
             break;
          case 2:
             info.type = Long.class;
             info.name = "PushMessageId";
             break;
         default:break;
         }
     }
}
