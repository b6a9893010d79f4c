/*
 * Declares one no-argument callback; it carries no details of which booking changed.
 */
package com.obrilio.travelapp.view.fragment.listeners;

/**
 * Implemented by the host activity: told when the payment state of a booking has changed, so
 * the booking lists on the back stack can refresh.
 */
public interface OnEventBookListener {
    void onEventPaymentChanged();
}
