/*
 * Holds one scheduled event read from a SOAP response and describes it to the ksoap2 library as
 * thirteen indexed properties. The SoapObject constructor looks up each element by name. It parses
 * a SoapPrimitive's text or takes an already typed value, and leaves the Java default when the
 * element is absent. getPropertyCount, getProperty and getPropertyInfo share one index order from
 * 0 to 12, so all three must change together when a field is added or moved. setProperty does
 * nothing, so the constructor is the only path here that fills fields from a response.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ScheduledEventsWSModel implements KvmSerializable {
    
    public long serverId;
    
    public String name;
    
    public String info;
    
    public long price;
    
    /**
     * Kept as the raw text of the element; no date parsing is done here.
     */
    public String date;
    
    public String time;
    
    /**
     * Read and declared under the lower-case key "status", unlike most neighbours.
     */
    public int status;
    
    public boolean subscription;
    
    public boolean eventOfTheDay;
    
    /**
     * Stays null unless the response contains an Address element.
     */
    public AddressWSModel address;
    
    public String currency;
    
    public VectorInt64 photoIds;
    
    /**
     * Raw text of the deadLineUTC element, stored without any time conversion.
     */
    public String deadLineUTC;
    
    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public ScheduledEventsWSModel()
    {
    }
    
    /**
     * A null input returns with all defaults. Each block is independent, so a missing element only
     * skips its own field. A parse failure throws NumberFormatException out of the constructor and
     * abandons every later field.
     */
    public ScheduledEventsWSModel(SoapObject soapObject)
    {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("ServerId"))
        {
            Object property =soapObject.getProperty("ServerId");
            // The exact-class test means a subclass of SoapPrimitive is not parsed here and falls
            // through to the typed branch.
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                // The text is parsed as a long, so ids beyond the int range are kept.
                serverId = Long.parseLong(primitive.toString());
            }
            else if (property!=null && property instanceof Number){
                // Any Number is accepted and converted to its long value.
                serverId = ((Number) property).longValue();
            }
        }
        if (soapObject.hasProperty("Name"))
        {
            Object property =soapObject.getProperty("Name");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                // A primitive is stored by its text, so the field never holds the SoapPrimitive
                // object itself.
                name = primitive.toString();
            }
            else if (property!=null && property instanceof String){
                name = (String) property;
            }
        }
        if (soapObject.hasProperty("Info"))
        {
            Object property =soapObject.getProperty("Info");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                info = primitive.toString();
            }
            else if (property!=null && property instanceof String){
                info = (String) property;
            }
        }
        if (soapObject.hasProperty("Price"))
        {
            Object property =soapObject.getProperty("Price");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                // The parse is int-based, so price text must fit in an int and
                // contain no decimal point. For example, "12.50" throws.
                price = Integer.parseInt(primitive.toString());
            }
            else if (property!=null && property instanceof Number){
                price = (Integer) property;
            }
        }
        if (soapObject.hasProperty("Date"))
        {
            Object property =soapObject.getProperty("Date");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                date = primitive.toString();
            }
            else if (property!=null && property instanceof String){
                date = (String) property;
            }
        }
        if (soapObject.hasProperty("Time"))
        {
            Object property =soapObject.getProperty("Time");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                time = primitive.toString();
            }
            else if (property!=null && property instanceof String){
                time = (String) property;
            }
        }
        // The key is lower case here and at index 6 of getPropertyInfo, and the two must stay
        // identical.
        if (soapObject.hasProperty("status"))
        {
            Object property =soapObject.getProperty("status");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                status = Integer.parseInt(primitive.toString());
            }
            else if (property!=null && property instanceof Number){
                status = (Integer) property;
            }
        }
        if (soapObject.hasProperty("Subscription"))
        {
            Object property =soapObject.getProperty("Subscription");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                // parseBoolean gives true only for "true" in any letter case, so "1" or "yes" give
                // false rather than throwing.
                subscription = Boolean.parseBoolean(primitive.toString());
            }
            else if (property!=null && property instanceof Boolean){
                subscription = (Boolean) property;
            }
        }
        if (soapObject.hasProperty("EventOfTheDay"))
        {
            Object property =soapObject.getProperty("EventOfTheDay");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                eventOfTheDay = Boolean.parseBoolean(primitive.toString());
            }
            else if (property!=null && property instanceof Boolean){
                eventOfTheDay = (Boolean) property;
            }
        }
        if (soapObject.hasProperty("Address"))
        {
            // The value is cast straight to SoapObject, so a present Address that is a primitive
            // throws ClassCastException.
            SoapObject property =(SoapObject)soapObject.getProperty("Address");
            address  = new AddressWSModel(property);;
        }
        if (soapObject.hasProperty("Currency"))
        {
            Object property =soapObject.getProperty("Currency");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                currency = primitive.toString();
            }
            else if (property!=null && property instanceof String){
                currency = (String) property;
            }
        }
        if (soapObject.hasProperty("PhotoIds"))
        {
            SoapObject property =(SoapObject)soapObject.getProperty("PhotoIds");
            photoIds  = new VectorInt64(property);;
        }
        // This key also starts lower case and must match the name declared at index 12.
        if (soapObject.hasProperty("deadLineUTC"))
        {
            Object property =soapObject.getProperty("deadLineUTC");
            if (property!=null && property.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive primitive =(SoapPrimitive) property;
                deadLineUTC = primitive.toString();
            }
            else if (property!=null && property instanceof String){
                deadLineUTC = (String) property;
            }
        }
    }
    
    /**
     * Returns the field for an index from 0 to 12, autoboxed, so serverId and price come back as
     * Long, status as Integer and the flags as Boolean; any other index gives null.
     */
    @Override
    public Object getProperty(int propertyIndex) {
        switch(propertyIndex){
            case 0:
                return serverId;
            case 1:
                return name;
            case 2:
                return info;
            case 3:
                // The long field boxes to Long, which agrees with the Long.class declared for
                // index 3.
                return price;
            case 4:
                return date;
            case 5:
                return time;
            case 6:
                return status;
            case 7:
                return subscription;
            case 8:
                return eventOfTheDay;
            case 9:
                return address;
            case 10:
                return currency;
            case 11:
                return photoIds;
            case 12:
                return deadLineUTC;
        }
        return null;
    }
    
    /**
     * Must equal the number of cases in getProperty and getPropertyInfo, because the serializer
     * walks indexes from 0 up to this count minus one.
     */
    @Override
    public int getPropertyCount() {
        return 13;
    }
    
    /**
     * Sets the element name and type for each index, using the same names the constructor reads.
     * An index outside 0 to 12 leaves info untouched, and the hashtable is not used.
     */
    @Override
    public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable hashtable, PropertyInfo info) {
        switch(index){
            case 0:
                // It is declared as Long, matching the long parse in the constructor.
                info.type = Long.class;
                info.name = "ServerId";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Name";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Info";
                break;
            case 3:
                info.type = Long.class;
                info.name = "Price";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Date";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Time";
                break;
            case 6:
                info.type = PropertyInfo.INTEGER_CLASS;
                // Lower-case name, kept identical to the key the constructor looks up.
                info.name = "status";
                break;
            case 7:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "Subscription";
                break;
            case 8:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "EventOfTheDay";
                break;
            case 9:
                // A nested complex element, so the serializer is given AddressWSModel as its
                // class.
                info.type = AddressWSModel.class;
                info.name = "Address";
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Currency";
                break;
            case 11:
                // Declared as the library's generic vector class rather than as VectorInt64.
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "PhotoIds";
                break;
            case 12:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "deadLineUTC";
                break;
        }
    }
    
    /**
     * Discards every value, so fields change only through the constructor or by direct assignment.
     */
    @Override
    public void setProperty(int propertyIndex, Object value) {
    }
    
}
