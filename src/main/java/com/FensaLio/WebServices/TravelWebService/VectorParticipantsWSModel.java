/*
 * Builds a Vector of ParticipantsWSModel elements from the complex children of a ksoap2
 * SoapObject. The KvmSerializable side lets ksoap2 walk the same Vector by index, with the
 * property count equal to the number of decoded elements.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")
public class VectorParticipantsWSModel extends Vector<ParticipantsWSModel> implements
		KvmSerializable {
	public VectorParticipantsWSModel() {
	}

	public VectorParticipantsWSModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject != null) {
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				Object obj = soapObject.getProperty(i);
				// Children must be exactly SoapObject to be decoded, which drops nulls and
				// primitive values. For example, five children with two primitives give three
				// participants in their original order.
				if (obj != null && obj.getClass().equals(SoapObject.class)) {
					SoapObject item = (SoapObject) soapObject.getProperty(i);
					ParticipantsWSModel newParticipantsWSModel = new ParticipantsWSModel(
							item);
					this.add(newParticipantsWSModel);
				}
			}
		}
	}

	public Object getProperty(int index) {
		return this.get(index);
	}

	public int getPropertyCount() {
		return this.size();
	}

	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// The type and name are fixed and do not depend on the index.
		info.type = ParticipantsWSModel.class;
		info.name = "ParticipantsWSModel";
	}

	public void setProperty(int index, Object value) {

	}
}
