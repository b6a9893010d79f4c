/*
 * Holds one key-office row: an id, opening times kept as text, and an address id, with the address
 * loaded through DbService at construction. The has- checks tell callers whether each time is
 * present. Equality and hashing cover all five fields, including the loaded Address.
 */
package com.obrilio.travelapp.data.entities;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.data.CustomCursor;

public class KeyOffice {

    private final long id;
    private final String timeFrom;
    private final String timeTo;
    private final long addressId;

    private final Address address;

    /**
     * Reads the current row without moving the cursor; a null argument throws
     * IllegalArgumentException before any column is read.
     */
    public KeyOffice(CustomCursor cursor,
                     DbService dbService) {

        if (cursor == null) {
            throw new IllegalArgumentException("cursor == null");
        }

        if (dbService == null) {
            throw new IllegalArgumentException("dbService == null");
        }

        id = cursor.getLongOrThrow("keyofficeid");
        timeFrom = cursor.getStringOrThrow("keyofficetimefrom");
        timeTo = cursor.getStringOrThrow("keyofficetimeto");
        addressId = cursor.getLongOrThrow("keyofficeaddressid");

        address = dbService.getAddress(addressId);
    }

    public long getId() {
        return id;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public long getAddressId() {
        return addressId;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * True whenever the stored time is non-null; its format is not checked.
     */
    public boolean hasTimeFrom() {
        return timeFrom != null;
    }

    public boolean hasTimeTo() {
        return timeTo != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KeyOffice keyOffice = (KeyOffice) o;

        if (id != keyOffice.id) return false;
        if (addressId != keyOffice.addressId) return false;
        if (timeFrom != null ? !timeFrom.equals(keyOffice.timeFrom) : keyOffice.timeFrom != null)
            return false;
        if (timeTo != null ? !timeTo.equals(keyOffice.timeTo) : keyOffice.timeTo != null)
            return false;
        // Address takes part through its own equals, so hashCode also folds in address.hashCode to
        // stay consistent.
        return !(address != null ? !address.equals(keyOffice.address) : keyOffice.address != null);

    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (timeFrom != null ? timeFrom.hashCode() : 0);
        result = 31 * result + (timeTo != null ? timeTo.hashCode() : 0);
        result = 31 * result + (int) (addressId ^ (addressId >>> 32));
        result = 31 * result + (address != null ? address.hashCode() : 0);
        return result;
    }
}
