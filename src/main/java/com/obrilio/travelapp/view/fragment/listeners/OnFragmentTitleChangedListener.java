/*
 * Declares one no-argument callback; the new title itself is not passed along with it.
 */
package com.obrilio.travelapp.view.fragment.listeners;

/**
 * Implemented by the host activity: told when the visible fragment's title has changed, so the
 * action bar title can be read again.
 */
public interface OnFragmentTitleChangedListener {
    void onFragmentTitleChanged();
}
