/*
 * Holds a named group of attractions with an integer visibility flag, built from a SOAP response
 * and described to ksoap2 as three indexed properties. The constructor reads subMenuName and
 * VisibleFlag from primitives and passes the attractions sub-object to VectorAttractionWSModel.
 * getProperty and getPropertyInfo share the index order 0 to 2.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SubMenuWSModel implements KvmSerializable {
    
    public String subMenuName;
    
    public VectorAttractionWSModel attractions;
    
    public int visibleFlag;
    
    public SubMenuWSModel()
    {
    }
    
    public SubMenuWSModel(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("subMenuName"))
        {
            Object property =soapObject.getProperty("subMenuName");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                subMenuName = primitive.toString();
            }
            else if (property!=null && property instanceof String){
                subMenuName = (String) property;
            }
        }
        if (soapObject.hasProperty("attractions"))
        {
            // Cast straight to SoapObject, so an attractions value that is a primitive throws
            // ClassCastException.
            SoapObject property =(SoapObject)soapObject.getProperty("attractions");
            attractions  = new VectorAttractionWSModel(property);;
        }
        // This key starts upper case while the other two do not, and it must stay identical to the
        // name at index 2.
        if (soapObject.hasProperty("VisibleFlag"))
        {
            Object property =soapObject.getProperty("VisibleFlag");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                // Text outside the int range or not an integer throws NumberFormatException from
                // the constructor.
                visibleFlag = Integer.parseInt(primitive.toString());
            }
            else if (property!=null && property instanceof Number){
                visibleFlag = (Integer) property;
            }
        }
    }
    
    @Override
    public Object getProperty(int propertyIndex) {
        switch(propertyIndex){
            case 0:
                return subMenuName;
            case 1:
                return attractions;
            case 2:
                return visibleFlag;
        }
        return null;
    }
    
    @Override
    public int getPropertyCount() {
        return 3;
    }
    
    @Override
    public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable hashtable, PropertyInfo info) {
        switch(index){
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "subMenuName";
                break;
            case 1:
                // Declared as the generic vector class rather than as VectorAttractionWSModel.
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "attractions";
                break;
            case 2:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "VisibleFlag";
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
