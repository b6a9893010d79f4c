/*
 * Pairs a scheduled event id with a list of user ids for the SOAP service. The constructor reads
 * both from a SoapObject, and they are written through two indexed properties: index 0 is
 * scheduledEventId and index 1 is userIds.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class BookedEventWSModel implements KvmSerializable {
	public long scheduledEventId;
	public VectorInt32 userIds;

	public BookedEventWSModel()
	{
	}

	public BookedEventWSModel(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("scheduledEventId"))
		{
			Object obj = soapObject.getProperty("scheduledEventId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				// SoapPrimitive text is parsed as a long, so 15 becomes 15, while other Number
				// values go through longValue.
				scheduledEventId = Long.parseLong(primitive.toString());
			}
			else if (obj!= null && obj instanceof Number){
				scheduledEventId = ((Number) obj).longValue();
			}
		}
		if (soapObject.hasProperty("userIds"))
		{
			// The userIds element must be a SoapObject, or the cast throws ClassCastException.
			SoapObject child =(SoapObject)soapObject.getProperty("userIds");
			userIds = new VectorInt32(child);
		}
	}
	@Override
	public Object getProperty(int index) {
		switch(index){
		case 0:
			return scheduledEventId;
		case 1:
			return userIds;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch(index){
		case 0:
			info.type = Long.class;
			info.name = "scheduledEventId";
			break;
		case 1:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "userIds";
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {

	}

}
