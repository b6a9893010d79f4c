/*
 * Gathers NotificatoinPushMessageWSModel elements decoded from the complex children of a ksoap2
 * SoapObject into a Vector. The Vector doubles as a KvmSerializable, where property count,
 * property values and property type all come from the list and its element class.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")
public class VectorNotificatoinPushMessageWSModel extends
		Vector<NotificatoinPushMessageWSModel> implements KvmSerializable {
	public VectorNotificatoinPushMessageWSModel() {
	}

	public VectorNotificatoinPushMessageWSModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject != null) {
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				Object obj = soapObject.getProperty(i);
				// The exact class test keeps only SoapObject children, so primitive values and
				// nulls in the response are ignored. The resulting list keeps the order of the
				// accepted children.
				if (obj != null && obj.getClass().equals(SoapObject.class)) {
					SoapObject item = (SoapObject) soapObject.getProperty(i);
					NotificatoinPushMessageWSModel newNotificatoinPushMessageWSModel = new NotificatoinPushMessageWSModel(
							item);
					this.add(newNotificatoinPushMessageWSModel);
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
		// The same type and name are reported whatever index is asked for.
		info.type = NotificatoinPushMessageWSModel.class;
		info.name = "NotificatoinPushMessageWSModel";
	}

	public void setProperty(int index, Object value) {

	}
}
