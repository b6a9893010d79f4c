/*
 * Wraps a single integer result code read from a SOAP response and exposes it to ksoap2 as one
 * property at index 0. The code stays 0 when the response is null or has no resultCode element.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SendFeedbackResult implements KvmSerializable {
    
    public int resultCode;
    
    public SendFeedbackResult()
    {
    }
    
    public SendFeedbackResult(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("resultCode"))
        {
            Object property =soapObject.getProperty("resultCode");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                // Text that is empty, non-numeric or outside the int range throws
                // NumberFormatException out of the constructor.
                resultCode = Integer.parseInt(primitive.toString());
            }
            else if (property!=null && property instanceof Number){
                resultCode = (Integer) property;
            }
        }
    }
    
    @Override
    public Object getProperty(int propertyIndex) {
        switch(propertyIndex){
            case 0:
                // The int boxes to Integer, matching INTEGER_CLASS at index 0; any other index
                // gives null.
                return resultCode;
        }
        return null;
    }
    
    @Override
    public int getPropertyCount() {
        return 1;
    }
    
    @Override
    public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable hashtable, PropertyInfo info) {
        switch(index){
            case 0:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "resultCode";
                break;
        }
    }
    
    /**
     * Ignores its arguments, so resultCode is set only by the constructor or by direct assignment.
     */
    @Override
    public void setProperty(int propertyIndex, Object value) {
    }
    
}
