/*
 * Maps one SOAP travel-package object onto 27 public fields and back into ksoap2's indexed
 * property form. The SoapObject constructor reads each named property if present: SoapPrimitive
 * text is parsed into strings, ints, longs and booleans, while nested elements are passed whole to
 * the constructors of detail and list models such as TransportationWSModel and
 * VectorAccomodationWSModel. getProperty, getPropertyInfo and getPropertyCount describe the same
 * fields in the same index order, 0 for LanguageCode to 26 for Pages, and a change to one needs
 * the same change in the other two.
 */
package com.FensaLio.WebServices.TravelWebService;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class TravelPackage implements KvmSerializable {

    /**
     * Text of the LanguageCode element; like the other String and object fields here it stays null
     * when that element is absent.
     */
    public String languageCode;

    public String travelName;

    public String travelDescription;

    public String dateOut;

    public String dateHome;

    /**
     * Whole number of days from TravelNumberofDays; 0 when the element is missing, since the
     * constructor sets it only when present.
     */
    public int travelNumberofDays;

    public String travelStartDate;

    /**
     * Parsed with Long.parseLong, so ids beyond int range, e.g. 5000000000, are kept intact; 0
     * when absent.
     */
    public long travelProductId;

    public int travelProductRevision;

    /**
     * false unless ShowCountDown is present and parses as true; showAllBookedAccommodations
     * behaves the same way.
     */
    public boolean showCountDown;

    public String travelAgencyName;

    public String travelAgencyHomePage;

    public boolean showAllBookedAccommodations;

    public SmsPreferencesWSModel smsPreferences;

    /**
     * Built by VectorDestinationWSModel from the Destinations child; null when that child is
     * missing, so readers must check before iterating. The other list fields below follow the same
     * rule.
     */
    public VectorDestinationWSModel destinations;

    public VectorScheduledEventsWSModel scheduledEvents;

    public VectorParticipantsWSModel participants;

    public VectorInt64 travelPhotoIds;

    public long travelTitlePhotoId;

    public TransportationWSModel transportation;

    public VectorAccomodationWSModel accommodations;

    public AppMenuWSModel appMenu;

    public VectorBookedEventWSModel bookedEvents;

    public VectorKeyOfficeWSModel keyOffice;

    public VectorTopMenuWSModel mapTopMenus;

    public VectorAttractionWSModel attractions;

    public VectorPageWSModel pages;

    /**
     * Leaves strings and nested models null and numbers and flags at 0 or false, for callers that
     * set the public fields directly.
     */
    public TravelPackage() {
    }

    /**
     * Copies only the properties soapObject carries, in a fixed order; a null argument returns an
     * empty package. A parse or cast failure in any step throws out of the constructor, so no
     * object is returned to the caller.
     */
    public TravelPackage(SoapObject soapObject) {
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("LanguageCode")) {
            Object obj = soapObject.getProperty("LanguageCode");
            // Exact class match on SoapPrimitive, whose toString gives the element text; a value
            // already decoded to String is taken as is, and any other type leaves the field null.
            // The remaining string properties repeat this pattern.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                languageCode = primitive.toString();
            } else if (obj!= null && obj instanceof String){
                languageCode = (String)obj;
            }
        }
        if (soapObject.hasProperty("TravelName")) {
            Object obj = soapObject.getProperty("TravelName");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                travelName = primitive.toString();
            } else if (obj!= null && obj instanceof String){
                travelName = (String)obj;
            }
        }
        if (soapObject.hasProperty("TravelDescription")) {
            Object obj = soapObject.getProperty("TravelDescription");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                travelDescription = primitive.toString();
            } else if (obj!= null && obj instanceof String){
                travelDescription = (String)obj;
            }
        }
        if (soapObject.hasProperty("DateOut")) {
            Object obj = soapObject.getProperty("DateOut");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                dateOut = primitive.toString();
            } else if (obj!= null && obj instanceof String){
                dateOut = (String)obj;
            }
        }
        if (soapObject.hasProperty("DateHome")) {
            Object obj = soapObject.getProperty("DateHome");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                dateHome = primitive.toString();
            } else if (obj!= null && obj instanceof String){
                dateHome = (String)obj;
            }
        }
        if (soapObject.hasProperty("TravelNumberofDays")) {
            Object obj = soapObject.getProperty("TravelNumberofDays");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                // Integer.parseInt turns "14" into 14; empty or non-numeric text, such as "14.5",
                // throws NumberFormatException.
                travelNumberofDays = Integer.parseInt(primitive.toString());
            } else if (obj!= null && obj instanceof Number){
                travelNumberofDays = (Integer)obj;
            }
        }
        if (soapObject.hasProperty("TravelStartDate")) {
            Object obj = soapObject.getProperty("TravelStartDate");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                travelStartDate = primitive.toString();
            } else if (obj!= null && obj instanceof String){
                travelStartDate = (String)obj;
            }
        }
        if (soapObject.hasProperty("TravelProductId")) {
            Object obj = soapObject.getProperty("TravelProductId");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                // Long.parseLong on the text; when the value arrived as a Number, longValue widens
                // it, e.g. Integer 42 becomes 42L.
                travelProductId = Long.parseLong(primitive.toString());
            } else if (obj!= null && obj instanceof Number){
                travelProductId = ((Number)obj).longValue();
            }
        }
        if (soapObject.hasProperty("TravelProductRevision")) {
            Object obj = soapObject.getProperty("TravelProductRevision");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                travelProductRevision = Integer.parseInt(primitive.toString());
            } else if (obj!= null && obj instanceof Number){
                travelProductRevision = (Integer)obj;
            }
        }
        if (soapObject.hasProperty("ShowCountDown")) {
            Object obj = soapObject.getProperty("ShowCountDown");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                // Boolean.parseBoolean is true only for the text "true" in any letter case, so
                // "True" gives true while "1" or "yes" give false.
                showCountDown = Boolean.parseBoolean(primitive.toString());
            } else if (obj!= null && obj instanceof Boolean){
                showCountDown = (Boolean)obj;
            }
        }
        if (soapObject.hasProperty("TravelAgencyName")) {
            Object obj = soapObject.getProperty("TravelAgencyName");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                travelAgencyName = primitive.toString();
            } else if (obj!= null && obj instanceof String){
                travelAgencyName = (String)obj;
            }
        }
        if (soapObject.hasProperty("TravelAgencyHomePage")) {
            Object obj = soapObject.getProperty("TravelAgencyHomePage");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                travelAgencyHomePage = primitive.toString();
            } else if (obj!= null && obj instanceof String){
                travelAgencyHomePage = (String)obj;
            }
        }
        if (soapObject.hasProperty("ShowAllBookedAccommodations")) {
            Object obj = soapObject.getProperty("ShowAllBookedAccommodations");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                showAllBookedAccommodations = Boolean.parseBoolean(primitive.toString());
            } else if (obj!= null && obj instanceof Boolean){
                showAllBookedAccommodations = (Boolean)obj;
            }
        }
        if (soapObject.hasProperty("SmsPreferences")) {
            // Nested properties must hold a SoapObject; any other value, such as a SoapPrimitive,
            // makes this cast throw ClassCastException. A null value passes the cast and is handed
            // on as null.
            SoapObject child = (SoapObject) soapObject.getProperty("SmsPreferences");
            smsPreferences = new SmsPreferencesWSModel(child);
        }
        if (soapObject.hasProperty("Destinations")) {
            SoapObject child = (SoapObject) soapObject.getProperty("Destinations");
            destinations = new VectorDestinationWSModel(child);
        }
        if (soapObject.hasProperty("ScheduledEvents")) {
            SoapObject child = (SoapObject) soapObject.getProperty("ScheduledEvents");
            scheduledEvents = new VectorScheduledEventsWSModel(child);
        }
        if (soapObject.hasProperty("Participants")) {
            SoapObject child = (SoapObject) soapObject.getProperty("Participants");
            participants = new VectorParticipantsWSModel(child);
        }
        if (soapObject.hasProperty("TravelPhotoIds")) {
            SoapObject child = (SoapObject) soapObject.getProperty("TravelPhotoIds");
            // TravelPhotoIds is a list element parsed by VectorInt64, while the single
            // TravelTitlePhotoId below is a plain primitive read as a long.
            travelPhotoIds = new VectorInt64(child);
        }
        if (soapObject.hasProperty("TravelTitlePhotoId")) {
            Object obj = soapObject.getProperty("TravelTitlePhotoId");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive primitive = (SoapPrimitive) obj;
                travelTitlePhotoId = Long.parseLong(primitive.toString());
            } else if (obj!= null && obj instanceof Number){
                travelTitlePhotoId = ((Number)obj).longValue();
            }
        }
        if (soapObject.hasProperty("Transportation")) {
            SoapObject child = (SoapObject) soapObject.getProperty("Transportation");
            // Delegates to TransportationWSModel(SoapObject), which reads Name, Info, Type,
            // photoIds and both addresses from this child.
            transportation = new TransportationWSModel(child);
        }
        if (soapObject.hasProperty("Accommodations")) {
            SoapObject child = (SoapObject) soapObject.getProperty("Accommodations");
            accommodations = new VectorAccomodationWSModel(child);
        }
        if (soapObject.hasProperty("AppMenu")) {
            SoapObject child = (SoapObject) soapObject.getProperty("AppMenu");
            appMenu = new AppMenuWSModel(child);
        }
        if (soapObject.hasProperty("BookedEvents")) {
            SoapObject child = (SoapObject) soapObject.getProperty("BookedEvents");
            bookedEvents = new VectorBookedEventWSModel(child);
        }
        if (soapObject.hasProperty("KeyOffice")) {
            SoapObject child = (SoapObject) soapObject.getProperty("KeyOffice");
            keyOffice = new VectorKeyOfficeWSModel(child);
        }
        if (soapObject.hasProperty("MapTopMenus")) {
            SoapObject child = (SoapObject) soapObject.getProperty("MapTopMenus");
            mapTopMenus = new VectorTopMenuWSModel(child);
        }
        if (soapObject.hasProperty("Attractions")) {
            SoapObject child = (SoapObject) soapObject.getProperty("Attractions");
            attractions = new VectorAttractionWSModel(child);
        }
        if (soapObject.hasProperty("Pages")) {
            SoapObject child = (SoapObject) soapObject.getProperty("Pages");
            pages = new VectorPageWSModel(child);
        }
    }

    @Override
    public Object getProperty(int propertyIndex) {
        // Returns the field stored at each index in the order fixed by getPropertyInfo; the int,
        // long and boolean fields come back autoboxed, e.g. travelProductId as a Long.
        switch (propertyIndex) {
            case 0:
                return languageCode;
            case 1:
                return travelName;
            case 2:
                return travelDescription;
            case 3:
                return dateOut;
            case 4:
                return dateHome;
            case 5:
                return travelNumberofDays;
            case 6:
                return travelStartDate;
            case 7:
                return travelProductId;
            case 8:
                return travelProductRevision;
            case 9:
                return showCountDown;
            case 10:
                return travelAgencyName;
            case 11:
                return travelAgencyHomePage;
            case 12:
                return showAllBookedAccommodations;
            case 13:
                return smsPreferences;
            case 14:
                return destinations;
            case 15:
                return scheduledEvents;
            case 16:
                return participants;
            case 17:
                return travelPhotoIds;
            case 18:
                return travelTitlePhotoId;
            case 19:
                return transportation;
            case 20:
                return accommodations;
            case 21:
                return appMenu;
            case 22:
                return bookedEvents;
            case 23:
                return keyOffice;
            case 24:
                return mapTopMenus;
            case 25:
                return attractions;
            case 26:
                return pages;
        }
        // Indexes outside 0 to 26 give null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must stay equal to the number of cases in getProperty and getPropertyInfo: 27, for
        // indexes 0 to 26.
        return 27;
    }

    @Override
    public void setProperty(int index, Object value) {
    }

    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info) {
        // Writes the element name and Java type for the index into the supplied PropertyInfo; the
        // names are the same keys the SoapObject constructor reads, and unknown indexes leave info
        // as it was. The properties table is not used.
        switch (propertyIndex) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "LanguageCode";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "TravelName";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "TravelDescription";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "DateOut";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "DateHome";
                break;
            case 5:
                // The int fields at indexes 5 and 8 are described as INTEGER_CLASS, matching the
                // Integer boxes getProperty returns for them.
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "TravelNumberofDays";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "TravelStartDate";
                break;
            case 7:
                // Long.class matches the boxed long from getProperty; index 18 uses the same type.
                info.type = Long.class;
                info.name = "TravelProductId";
                break;
            case 8:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "TravelProductRevision";
                break;
            case 9:
                // Indexes 9 and 12 hold the two boolean flags, returned by getProperty as Boolean.
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "ShowCountDown";
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "TravelAgencyName";
                break;
            case 11:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "TravelAgencyHomePage";
                break;
            case 12:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "ShowAllBookedAccommodations";
                break;
            case 13:
                // Single nested objects are typed with their own model class, as at indexes 19 and
                // 21.
                info.type = SmsPreferencesWSModel.class;
                info.name = "SmsPreferences";
                break;
            case 14:
                // Every list field is typed VECTOR_CLASS; the item name and type come from the
                // vector object itself, whose getPropertyInfo names its items, as
                // VectorAccomodationWSModel does.
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "Destinations";
                break;
            case 15:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "ScheduledEvents";
                break;
            case 16:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "Participants";
                break;
            case 17:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "TravelPhotoIds";
                break;
            case 18:
                info.type = Long.class;
                info.name = "TravelTitlePhotoId";
                break;
            case 19:
                info.type = TransportationWSModel.class;
                info.name = "Transportation";
                break;
            case 20:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "Accommodations";
                break;
            case 21:
                info.type = AppMenuWSModel.class;
                info.name = "AppMenu";
                break;
            case 22:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "BookedEvents";
                break;
            case 23:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "KeyOffice";
                break;
            case 24:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "MapTopMenus";
                break;
            case 25:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "Attractions";
                break;
            case 26:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "Pages";
                break;
        }
    }

}
