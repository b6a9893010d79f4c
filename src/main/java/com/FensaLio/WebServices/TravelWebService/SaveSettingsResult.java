/*
 * Wraps the single integer resultCode returned when settings are saved, read from a ksoap2
 * SoapObject and exposed through KvmSerializable as its one property at index 0.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SaveSettingsResult implements KvmSerializable {
    
    public int resultCode;
    
    public SaveSettingsResult(){}
    
    public SaveSettingsResult (SoapObject soapObject) {
        // A null input or a missing resultCode leaves resultCode at 0.
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("resultCode")) {
            java.lang.Object obj = soapObject.getProperty("resultCode");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    // Text such as "1" gives 1; non-numeric text throws NumberFormatException out
                    // of the constructor.
                    resultCode= Integer.parseInt(j.toString());
                }
                else if (obj instanceof Number)
                resultCode= ( java.lang.Integer) obj;
            }
        }
    }
    
    /**
     * Only index 0 maps to a value, the boxed resultCode; any other index returns null.
     */
    @Override
    public Object getProperty(int propertyIndex) {
        if (propertyIndex==0)
        {
        return resultCode;
        }
        return null;
    }
    
    @Override
    public int getPropertyCount() {
        return 1;
    }
    
    @Override
    public void setProperty(int propertyIndex, Object value) {
    }
    
     /**
      * Only index 0 sets a name and type; every other index leaves info unchanged.
      */
     @Override
     public void getPropertyInfo(int propertyIndex, Hashtable properties,PropertyInfo info) {         
         switch (propertyIndex)
         {
         case 0:
             info.type = PropertyInfo.INTEGER_CLASS;
             info.name = "resultCode";
             break;
         default:break;
         }
     }   
}
