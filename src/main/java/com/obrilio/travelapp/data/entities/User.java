/*
 * Holds a mutable user record read from one cursor row, plus the Participant linked to the user's
 * server id. Each column is copied into a field in the constructor, which then asks the database
 * service for the participant. After that the setters only change the in-memory fields. The
 * participant is resolved once, so changing serverId later does not update getParticipant or
 * isGuide.
 */
package com.obrilio.travelapp.data.entities;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.data.CustomCursor;
import com.obrilio.travelapp.enums.ParticipantCategory;

public class User implements Identifyable{

    /**
     * Public, static and not final, so any code can reassign this value, and the change is shared
     * by all users.
     */
    public static String PHONE_OS_TOKEN = "a";

    private long id;
    private String publicUserId;
    private String password;
    private long addressId;
    private String serverActiveTravel;
    private int serverId;
    private String languageCode;
    private String gcmRegistrationId;
    private boolean isDemo;
    private String phoneNumber;
    private String email;
    private Participant participant;

    /**
     * Reads every column first, because the participant lookup needs the serverId taken from the
     * "userid" column.
     */
    public User(CustomCursor cursor, DbService dbService) {
        id                  = cursor.getLongOrThrow("usertableid");
        publicUserId        = cursor.getStringOrThrow("username");
        password            = cursor.getStringOrThrow("userpassword");
        addressId           = cursor.getLongOrThrow("useraddresid");
        serverActiveTravel  = cursor.getStringOrThrow("useractivetravel");
        serverId            = cursor.getIntOrThrow("userid");
        languageCode        = cursor.getStringOrThrow("userlanguagecode");
        gcmRegistrationId   = cursor.getStringOrThrow("usergcmregisterid");
        // Only the text "true", in any letter case, marks a demo user; null or any other value
        // leaves the user as not a demo.
        isDemo              = Boolean.parseBoolean(cursor.getStringOrThrow("userisdemo"));
        phoneNumber         = cursor.getStringOrThrow("userphone");
        email               = cursor.getStringOrThrow("useremail");

        // The result may be null, and isGuide handles that case.
        participant = dbService.getParticipantByUserServerId(serverId);
    }

    public int getServerId() {
        return serverId;
    }

    /**
     * Updates the stored id only; the participant fetched in the constructor stays as it was.
     */
    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPublicUserId() {
        return publicUserId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPublicUserId(String publicUserId) {
        this.publicUserId = publicUserId;
    }

    public String getServerActiveTravel() {
        return serverActiveTravel;
    }

    public void setServerActiveTravel(String serverActiveTravel) {
        this.serverActiveTravel = serverActiveTravel;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public String getGcmRegistrationId() {
        return gcmRegistrationId;
    }

    public void setGcmRegistrationId(String gcmRegistrationId) {
        this.gcmRegistrationId = gcmRegistrationId;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public boolean isDemoUser() {
        return isDemo;
    }

    public void setDemo(boolean isDemo) {
        this.isDemo = isDemo;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Participant getParticipant(){
        return participant;
    }

    /**
     * A user with no linked participant is never a guide. Otherwise the participant's category
     * must be exactly GUIDE.
     */
    public boolean isGuide() {
        if(participant == null) return false;
        return participant.getCategory() == ParticipantCategory.GUIDE;
    }
}
