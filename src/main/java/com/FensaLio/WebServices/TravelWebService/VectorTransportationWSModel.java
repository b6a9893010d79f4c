/*
 * Wraps a list of TransportationWSModel items so ksoap2 can read it from a SOAP response and write
 * it back. The SoapObject constructor fills the list, and the KvmSerializable methods expose the
 * same list by index, so property i is list element i.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VectorTransportationWSModel extends Vector<TransportationWSModel> implements KvmSerializable {

    public VectorTransportationWSModel() {
    }

    /**
     * A null SoapObject gives an empty list. Only children whose class is exactly SoapObject
     * become models, so subclasses and primitive values are skipped and the list can be shorter
     * than the property count.
     */
    public VectorTransportationWSModel(SoapObject soapObject) {
        if (soapObject == null)
            return;
        if (soapObject != null) {
            int count = soapObject.getPropertyCount();
            for (int index = 0; index < count; index++) {
                Object property = soapObject.getProperty(index);

                // Only nested SoapObjects are turned into models
                if (property != null && property.getClass().equals(SoapObject.class)) {
                    add(new TransportationWSModel((SoapObject) soapObject.getProperty(index)));
                }
            }
        }
    }

    @Override
    public Object getProperty(int index) {
        return get(index);
    }

    @Override
    public int getPropertyCount() {
        return this.size();
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // Every element gets the same name and type, whatever its index.
        info.name = "TransportationWSModel";
        info.type = TransportationWSModel.class;
    }

    @Override
    public void setProperty(int index, Object value) {
    }
}
