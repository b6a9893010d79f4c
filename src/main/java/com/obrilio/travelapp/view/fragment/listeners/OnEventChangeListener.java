/*
 * Declares one no-argument callback; it names no event, so a receiver cannot tell which one
 * changed.
 */
package com.obrilio.travelapp.view.fragment.listeners;

/**
 * Implemented by the host activity: told when a scheduled event (its bookings or its data)
 * has changed, so the programme and event screens on the back stack can refresh.
 */
public interface OnEventChangeListener {
    void onEventChanged();
}
