/*
 * Static helpers that get the InputMethodManager from the activity. One hides the keyboard using
 * the window token of the focused view, or of the decor view when nothing has focus. The other
 * shows the keyboard for the focused view, or else sets the window's soft input mode so it appears
 * later.
 */
package com.obrilio.travelapp.view.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard of an activity's window.
 */
public final class KeyBoardUtils {

    private KeyBoardUtils() {
    }

    /**
     * Hides the soft keyboard. Does nothing when the activity is null (a detached fragment) or
     * has no window yet.
     */
    public static void hideSoftKeyBoard(Activity activity) {
        if (activity == null) {
            return;
        }
        // Any view of the window gives the same token, so the decor view serves when no view has
        // focus.
        View view = activity.getCurrentFocus();
        if (view == null && activity.getWindow() != null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = getInputMethodManager(activity);
        if (view != null && imm != null) {
            // A flag value of 0 asks for no special hiding behaviour.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the soft keyboard for the view that has the focus. When the window has no focused
     * view yet (the fragment's views are not attached), the window is asked to show the keyboard
     * once it gets the focus. Does nothing when the activity is null.
     */
    public static void showSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        InputMethodManager imm = getInputMethodManager(activity);
        if (view != null && imm != null) {
            // SHOW_IMPLICIT marks the request as not an explicit user demand, so the system may
            // decline it.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else if (activity.getWindow() != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private static InputMethodManager getInputMethodManager(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
