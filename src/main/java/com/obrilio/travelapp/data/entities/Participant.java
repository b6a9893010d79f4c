/*
 * Holds one participant row read from a database cursor, along with the photo set its photo set id
 * refers to, which is loaded through DbService as soon as the object is built. Each value comes
 * from a fixed column name. The full name built from first and last name drives the shared
 * comparator. The photo set field is transient, so an instance restored by Java deserialization
 * has null there while the plain fields survive.
 */
package com.obrilio.travelapp.data.entities;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.data.CustomCursor;
import com.obrilio.travelapp.enums.ParticipantCategory;

import java.io.Serializable;
import java.util.Comparator;

public class Participant implements Serializable, Identifyable {

    private static long serialVersionUID = -4383534886614749744L;

    /**
     * Compares "first last" strings ignoring case, so "anna Smith" and "Anna Smith" sort as equal;
     * a null first or last name takes part as the text "null".
     */
    public static Comparator<Participant> FULL_NAME_COMPARATOR = new Comparator<Participant>() {
        @Override
        public int compare(Participant lhs, Participant rhs) {
            return lhs.getFullName().compareToIgnoreCase(rhs.getFullName());
        }
    };

    /**
     * Hands out the one shared comparator instance rather than creating one per call.
     */
    public static Comparator<Participant> fullNameComparator() {
        return FULL_NAME_COMPARATOR;
    }

    private long id;
    private int userId;
    private String firstName;
    private String lastName;
    private String descripion;
    private ParticipantCategory category;
    private String phoneNumber;
    private long photoSetId;
    private long travelId;
    private long serverBookedTravelId;

    private transient PhotoSet photoSet;

    public Participant(CustomCursor cursor, DbService dbService) {
        this.id = cursor.getLongOrThrow("participantsid");
        this.userId = cursor.getIntOrThrow("participantsuserid");
        this.firstName = cursor.getStringOrThrow("participantsfirstname");
        this.lastName = cursor.getStringOrThrow("participantslastname");
        this.descripion = cursor.getStringOrThrow("participantsdescription");
        // The stored integer is mapped through ParticipantCategory.valueOf(int), so the column
        // must hold a code that enum accepts.
        this.category = ParticipantCategory.valueOf(cursor.getIntOrThrow("participantscategory"));
        this.phoneNumber = cursor.getStringOrThrow("participantsphonenumber");
        this.photoSetId = cursor.getLongOrThrow("participantsphotosetid");
        this.travelId = cursor.getLongOrThrow("participantstravelid");
        this.serverBookedTravelId = cursor.getLongOrThrow("participantsserverbookedtravelid");
        // Costs one extra DbService lookup per participant, and photoSetId must already have been
        // read from the cursor above.
        photoSet = dbService.getPhotoSet(photoSetId);
    }

    @Override
    public long getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public long getTravelId() {
        return travelId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDescripion() {
        return descripion;
    }

    public ParticipantCategory getCategory() {
        return category;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getPhotoSetId() {
        return photoSetId;
    }

    public String getFullName() {
        return getFirstName() + " " + getLastName();
    }

    public long getServerBookedTravelId() {
        return serverBookedTravelId;
    }

    public PhotoSet getPhotoSet() {
        return photoSet;
    }
}
