/*
 * Immutable address value, read from one cursor row or copied from another Address. It offers
 * accessors, a map LatLng, and a one-line text form built from the street lines, postal code and
 * city.
 */
package com.obrilio.travelapp.data.entities;

import com.google.android.gms.maps.model.LatLng;
import com.obrilio.travelapp.data.CustomCursor;
import com.obrilio.util.StringUtils;

public class Address implements Identifyable {
    private final long id;
    private final String address;
    private final String address2;
    private final String email;
    private final String phone;
    private final String smsPhone;
    private final String postalCode;
    private final String city;
    private final String state;
    private final String country;
    private final double latitude;
    private final double longitude;
    private final String homePage;

    /**
     * Copies each field; the strings are immutable, so sharing them is enough.
     */
    public Address(Address other) {
        if (other == null)
            throw new IllegalArgumentException("other == null");

        id          = other.id;
        address     = other.address;
        address2    = other.address2;
        postalCode  = other.postalCode;
        city        = other.city;
        state       = other.state;
        country     = other.country;
        email       = other.email;
        phone       = other.phone;
        smsPhone    = other.smsPhone;
        latitude    = other.latitude;
        longitude   = other.longitude;
        homePage    = other.getHomePage();
    }

    /**
     * Reads the cursor's current row; every address* column read below must exist, or
     * getColumnIndexOrThrow throws.
     */
    public Address(CustomCursor c) {
        if (c == null)
            throw new IllegalArgumentException("cursor == null");

        id          = c.getLongOrThrow("addressid");
        address     = c.getStringOrThrow("addressaddress");
        address2    = c.getStringOrThrow("addressaddress2");
        postalCode  = c.getStringOrThrow("addresspostalcode");
        city        = c.getStringOrThrow("addresscity");
        state       = c.getStringOrThrow("addressstate");
        country     = c.getStringOrThrow("addresscountry");
        email       = c.getStringOrThrow("addressemail");
        phone       = c.getStringOrThrow("addressphone");
        smsPhone    = c.getStringOrThrow("addressmsphone");
        latitude    = c.getDoubleOrThrow("addresslatitude");
        longitude   = c.getDoubleOrThrow("addresslongitude");
        homePage    = c.getStringOrThrow("addresshomepage");
    }

    /**
     * Only the two street lines, postal code and city are checked, and only against null. Empty
     * strings therefore make the address count as non-empty, while email, phones and coordinates
     * are ignored.
     */
    public boolean isEmpty() {
        if (address != null) return false;
        if (address2 != null) return false;
        if (postalCode != null) return false;
        if (city != null) return false;

        return true;
    }

    @Override
    public long getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getSmsPhone() {
        return smsPhone;
    }

    /**
     * Adds a plus only when it is missing: "4512" becomes "+4512", "+4512" is returned unchanged,
     * and null stays null.
     */
    public String getPhoneWithLeadingPlus() {
        if (phone == null) return null;

        if (phone.startsWith("+")) return phone;

        return "+" + phone;
    }

    public String getEmail() {
        return email;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Creates a new LatLng from the stored coordinates on each call.
     */
    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }

    public String getHomePage() { return homePage; }

    /**
     * Example: address "Main 1", address2 "Flat 2", postal code "1000" and city "Town" give "Main
     * 1 Flat 2 1000 Town".
     */
    @Override
    public String toString() {
        // Each present part ends with one space, so trim removes the last one along with any
        // spacing already at either end.
        String text = getNotNull(address) + getNotNull(address2) + getNotNull(postalCode) + getNotNull(city);

        return text.trim();
    }

    /**
     * A null part adds StringUtils.emptyString() in place of a value followed by a space.
     */
    private String getNotNull(String value) {
        if (value == null)
            return StringUtils.emptyString();

        // Trailing space separates the joined parts
        return value + " ";
    }
}
