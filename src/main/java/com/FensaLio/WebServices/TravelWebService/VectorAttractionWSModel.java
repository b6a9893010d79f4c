/*
 * Fills a Vector of AttractionWSModel from the children of one SOAP element and exposes those
 * entries to ksoap2 by index, with the list size as the property count.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VectorAttractionWSModel extends Vector<AttractionWSModel> implements KvmSerializable {

    public VectorAttractionWSModel() {
    }

    public VectorAttractionWSModel(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject != null)
        {
            // A null soapObject has already returned, leaving the list empty; otherwise children
            // are read from first to last.
            for (int i = 0; i < soapObject.getPropertyCount(); i++)
            {
                Object obj  = soapObject.getProperty(i);
                // Only children whose class is exactly SoapObject become entries; a SoapPrimitive
                // child or null is skipped, so three children with one primitive give two
                // attractions.
                if (obj != null && obj.getClass().equals(SoapObject.class)){
                    SoapObject item =(SoapObject) soapObject.getProperty(i);
                    add(new AttractionWSModel(item));
                }
            }
        }
    }

    @Override
    public Object getProperty(int index) {
        // Position in this list, not in the source element; out-of-range indexes throw from
        // Vector.get.
        return this.get(index);
    }

    @Override
    public int getPropertyCount() {
        return this.size();
    }

    @Override
    public void getPropertyInfo(int idx, Hashtable properties, PropertyInfo info) {
        // Ignores idx and describes every item with one name and type.
        info.name = "AttractionWSModel";
        info.type = AttractionWSModel.class;
    }

    @Override
    public void setProperty(int index, Object value) {
    }

}
