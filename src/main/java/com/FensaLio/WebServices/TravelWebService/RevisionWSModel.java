/*
 * Holds a revision response of three ints, revision, commonTpRevision and errorCode, read by name
 * from a ksoap2 SoapObject. The same three values are exposed through KvmSerializable in that
 * fixed index order. A missing property leaves its field at 0, so a value of 0 cannot be told
 * apart from an absent one.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class RevisionWSModel implements KvmSerializable {
    
    public int revision;

    public int commonTpRevision;

    public int errorCode;
    
    
    public RevisionWSModel(){}
    
    public RevisionWSModel (SoapObject soapObject) {
        // A null input returns at once and leaves all three ints at 0.
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("revision")) {
            java.lang.Object obj = soapObject.getProperty("revision");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    // Text such as "12" gives 12; non-numeric text throws NumberFormatException
                    // out of the constructor.
                    revision= Integer.parseInt(j.toString());
                }
                else if (obj instanceof Number)
                revision= ( java.lang.Integer) obj;
            }
        }
        if (soapObject.hasProperty("commonTpRevision")) {
            java.lang.Object obj = soapObject.getProperty("commonTpRevision");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    commonTpRevision= Integer.parseInt(j.toString());
                }
                else if (obj instanceof Number)
                commonTpRevision= ( java.lang.Integer) obj;
            }
        }
        if (soapObject.hasProperty("errorCode")) {
            java.lang.Object obj = soapObject.getProperty("errorCode");
            if (obj != null) {
                if (obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive j =(SoapPrimitive) obj;
                    errorCode= Integer.parseInt(j.toString());
                }
                else if (obj instanceof Number)
                errorCode= ( java.lang.Integer) obj;
            }
        }
    }
    
    /**
     * Returns the boxed int for indices 0 to 2, in the same order getPropertyInfo names them; any
     * other index returns null.
     */
    @Override
    public Object getProperty(int propertyIndex) {
        if (propertyIndex==0)
        {
        return revision;
        }
        if (propertyIndex==1)
        {
        return commonTpRevision;
        }
        if (propertyIndex==2)
        {
        return errorCode;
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
      * All three properties are typed INTEGER_CLASS; an index outside 0..2 leaves info unchanged.
      */
     @Override
     public void getPropertyInfo(int propertyIndex, Hashtable properties,PropertyInfo info) {         
         switch (propertyIndex)
         {
         case 0:
             info.type = PropertyInfo.INTEGER_CLASS;
             info.name = "revision";
             break;
          case 1:
             info.type = PropertyInfo.INTEGER_CLASS;
             info.name = "commonTpRevision";
             break;
          case 2:
             info.type = PropertyInfo.INTEGER_CLASS;
             info.name = "errorCode";
             break;
         default:break;
         }
     }
}
