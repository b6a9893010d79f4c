/*
 * Carries a permission flag, three integer limits and a contact person's first and last name
 * parsed from a SOAP response, and describes the same six fields to ksoap2. The constructor reads
 * each element by name. It parses SoapPrimitive text or takes an already typed value, and keeps
 * the default when the element is absent. Indexes 0 to 5 are shared by getProperty and
 * getPropertyInfo, so both switch statements and getPropertyCount must change together.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SmsPreferencesWSModel implements KvmSerializable {
    
    /**
     * False unless the response explicitly says true, since a missing element keeps false and any
     * other text parses to false.
     */
    public boolean smsAllowed;
    
    public int maxMessageLength;
    
    public int maxSmsesInMessage;
    
    public int maxAvailableCountOfSentMessage;
    
    public String contactPersonFirstName;
    
    public String contactPersonLastName;
    
    public SmsPreferencesWSModel()
    {
    }
    
    public SmsPreferencesWSModel(SoapObject soapObject)
    {
        // A null response leaves every limit at 0, smsAllowed false and both names null.
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("smsAllowed"))
        {
            Object property =soapObject.getProperty("smsAllowed");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                // For example, "True" gives true while "1" gives false; no text makes this throw.
                smsAllowed = Boolean.parseBoolean(primitive.toString());
            }
            else if (property!=null && property instanceof Boolean){
                smsAllowed = (Boolean) property;
            }
        }
        if (soapObject.hasProperty("maxMessageLength"))
        {
            Object property =soapObject.getProperty("maxMessageLength");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                // Empty or non-integer text throws NumberFormatException and stops parsing of
                // every later element.
                maxMessageLength = Integer.parseInt(primitive.toString());
            }
            else if (property!=null && property instanceof Number){
                maxMessageLength = (Integer) property;
            }
        }
        if (soapObject.hasProperty("maxSmsesInMessage"))
        {
            Object property =soapObject.getProperty("maxSmsesInMessage");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                maxSmsesInMessage = Integer.parseInt(primitive.toString());
            }
            else if (property!=null && property instanceof Number){
                maxSmsesInMessage = (Integer) property;
            }
        }
        if (soapObject.hasProperty("maxAvailableCountOfSentMessage"))
        {
            Object property =soapObject.getProperty("maxAvailableCountOfSentMessage");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                maxAvailableCountOfSentMessage = Integer.parseInt(primitive.toString());
            }
            else if (property!=null && property instanceof Number){
                maxAvailableCountOfSentMessage = (Integer) property;
            }
        }
        // First and last name are read independently, so either can remain null while the other is
        // set.
        if (soapObject.hasProperty("contactPersonFirstName"))
        {
            Object property =soapObject.getProperty("contactPersonFirstName");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                contactPersonFirstName = primitive.toString();
            }
            else if (property!=null && property instanceof String){
                contactPersonFirstName = (String) property;
            }
        }
        if (soapObject.hasProperty("contactPersonLastName"))
        {
            Object property =soapObject.getProperty("contactPersonLastName");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                contactPersonLastName = primitive.toString();
            }
            else if (property!=null && property instanceof String){
                contactPersonLastName = (String) property;
            }
        }
    }
    
    /**
     * The order must match getPropertyInfo: index 0 is smsAllowed, 1 to 3 are the limits boxed as
     * Integer, and 4 and 5 are the names.
     */
    @Override
    public Object getProperty(int propertyIndex) {
        switch(propertyIndex){
            case 0:
                return smsAllowed;
            case 1:
                return maxMessageLength;
            case 2:
                return maxSmsesInMessage;
            case 3:
                return maxAvailableCountOfSentMessage;
            case 4:
                return contactPersonFirstName;
            case 5:
                return contactPersonLastName;
        }
        // Any index outside 0 to 5 yields null.
        return null;
    }
    
    @Override
    public int getPropertyCount() {
        // Must equal the six cases handled by getProperty and getPropertyInfo.
        return 6;
    }
    
    /**
     * Element names here are the same keys the constructor looks up, spelled exactly alike. An
     * index outside 0 to 5 leaves info unchanged.
     */
    @Override
    public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable hashtable, PropertyInfo info) {
        switch(index){
            case 0:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "smsAllowed";
                break;
            case 1:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "maxMessageLength";
                break;
            case 2:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "maxSmsesInMessage";
                break;
            case 3:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "maxAvailableCountOfSentMessage";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "contactPersonFirstName";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "contactPersonLastName";
                break;
        }
    }
    
    /**
     * Discards its arguments; fields are filled only by the constructor or by direct assignment.
     */
    @Override
    public void setProperty(int propertyIndex, Object value) {
    }
    
}
