/*
 * Lets an implementer report whether travel data has been deleted.
 */
package com.obrilio.travelapp.view.fragment;

public interface TravelDataDeletingState
{
    boolean isTravelDataDeleted();
}
