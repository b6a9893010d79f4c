/*
 * Represents a bicycle route returned by a SOAP service, built from a SoapObject and exposed to
 * ksoap2 through indexed properties. The constructor copies each optional scalar property, either
 * parsing SoapPrimitive text or taking an already typed value. It also builds the Coordinates list
 * from the nested element through VectorBicycleRouteCoordinateWSModel. For writing, getProperty,
 * getPropertyCount and getPropertyInfo together cover indices 0 (ServerId) to 6 (Coordinates) in
 * one shared order.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class BicycleRouteWSModel implements KvmSerializable {
	public long serverId;
	public String name;
	public String description;
	public double distance;
	public int durationInMinutes;
	public int difficulty;
	public VectorBicycleRouteCoordinateWSModel coordinates;
	public String navigationLink;

	public BicycleRouteWSModel()
	{
	}

	public BicycleRouteWSModel(SoapObject soapObject)
	{
		// A null source returns early, leaving serverId, distance, durationInMinutes and
		// difficulty at 0 and the reference fields null.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("ServerId"))
		{
			Object obj = soapObject.getProperty("ServerId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				serverId = Long.parseLong(primitive.toString());
			}
			else if (obj!= null && obj instanceof Number){
				// longValue accepts any boxed Number for the 64-bit id.
				serverId = ((Number) obj).longValue();
			}
		}
		if (soapObject.hasProperty("Name"))
		{
			Object obj = soapObject.getProperty("Name");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				name = primitive.toString();
			}
			else if (obj!= null && obj instanceof String){
				name = (String)obj;
			}
		}
		if (soapObject.hasProperty("Description"))
		{
			Object obj = soapObject.getProperty("Description");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				description = primitive.toString();
			}
			else if (obj!= null && obj instanceof String){
				description = (String)obj;
			}
		}
		if (soapObject.hasProperty("Distance"))
		{
			Object obj = soapObject.getProperty("Distance");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				// Distance text is parsed as a double, so 12.5 becomes 12.5; text that is not a
				// number throws NumberFormatException.
				distance = Double.parseDouble(primitive.toString());
			}
			else if (obj!= null && obj instanceof Number){
				distance = (Double)obj;
			}
		}
		if (soapObject.hasProperty("DurationInMinutes"))
		{
			Object obj = soapObject.getProperty("DurationInMinutes");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				// Integer.parseInt needs whole-number text: 90 gives 90 minutes, while 90.0 throws
				// NumberFormatException; Difficulty below is parsed the same way.
				durationInMinutes = Integer.parseInt(primitive.toString());
			}
			else if (obj!= null && obj instanceof Number){
				durationInMinutes = (Integer)obj;
			}
		}
		if (soapObject.hasProperty("Difficulty"))
		{
			Object obj = soapObject.getProperty("Difficulty");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				difficulty = Integer.parseInt(primitive.toString());
			}
			else if (obj!= null && obj instanceof Number){
				difficulty = (Integer)obj;
			}
		}
		if (soapObject.hasProperty("Coordinates"))
		{
			// The nested Coordinates element must be a SoapObject, otherwise the cast throws
			// ClassCastException.
			SoapObject child =(SoapObject)soapObject.getProperty("Coordinates");
			coordinates = new VectorBicycleRouteCoordinateWSModel(child);
		}
		if (soapObject.hasProperty("NavigationLink"))
		{
			Object obj = soapObject.getProperty("NavigationLink");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive primitive =(SoapPrimitive) obj;
				navigationLink = primitive.toString();
			}
			else if (obj!= null && obj instanceof String){
				navigationLink = (String)obj;
			}
		}
	}
	@Override
	public Object getProperty(int index) {
		// Indices 0 to 6 follow the order that getPropertyInfo names; numeric fields are
		// autoboxed, and an unknown index returns null.
		switch(index){
		case 0:
			return serverId;
		case 1:
			return name;
		case 2:
			return description;
		case 3:
			return distance;
		case 4:
			return durationInMinutes;
		case 5:
			return difficulty;
		case 6:
			return coordinates;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// ksoap2 walks indices 0 through 6 from this count, matching the cases in getProperty and
		// getPropertyInfo.
		return 7;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Each case sets the element name and type that ksoap2 uses when writing the value
		// getProperty returns at the same index; the names equal the keys the constructor reads.
		switch(index){
		case 0:
			info.type = Double.class;
			info.name = "ServerId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Name";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Description";
			break;
		case 3:
			info.type = Double.class;
			info.name = "Distance";
			break;
		case 4:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "DurationInMinutes";
			break;
		case 5:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Difficulty";
			break;
		case 6:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Coordinates";
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {

	}

}
