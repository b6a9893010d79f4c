package com.obrilio.travelapp.data.entities;

/**
 * Implemented by entities stored locally.
 */
public interface Identifyable {

    /**
     * Return local app id. This is NOT the id from the server.
     * @return local app id.
     */
    long getId();
}
