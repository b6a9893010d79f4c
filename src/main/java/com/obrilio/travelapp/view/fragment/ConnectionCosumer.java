/*
 * Single callback, onConnectionChange, for implementers notified of a connection change.
 */
package com.obrilio.travelapp.view.fragment;

public interface ConnectionCosumer {
    void onConnectionChange();
}
