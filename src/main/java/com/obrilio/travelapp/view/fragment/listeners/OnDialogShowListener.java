package com.obrilio.travelapp.view.fragment.listeners;

import android.app.AlertDialog;

/**
 * Implemented by the host activity: fragments report every dialog they show, so the activity
 * can dismiss the dialogs still open when it pauses.
 */
public interface OnDialogShowListener {
    /**
     * Called with a dialog that has just been shown (or is about to be).
     */
    void onDialogShow(AlertDialog dialog);
}
