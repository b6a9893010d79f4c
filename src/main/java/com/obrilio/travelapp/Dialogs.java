/*
 * Keeps one shared record of whether the downloading dialog should be up and which message it
 * shows, and makes the real ProgressDialog follow that record. Every public call first updates the
 * record under the instance lock. It then runs the single updateDownloadingDialog action on the
 * main thread, which reads a snapshot of the record and then creates, updates, moves or dismisses
 * the dialog. Because the action always rebuilds from the record, calls may come from any thread
 * and in any order, and the last state wins. Message dialogs bypass the record and are shown once,
 * only if an activity is there.
 */
package com.obrilio.travelapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The dialogs of the current activity that screens and the sync share: the "downloading" dialog,
 * which the login screens open and the sync updates and closes, and plain message dialogs.
 * <p>
 * Any thread may call the instance methods; the dialogs are shown on the UI thread, at once when
 * called there. Without an activity (before {@link #initializeIfNeeded}, after {@link #destroy})
 * only the state of the downloading dialog is kept, and the dialog reappears on the next
 * activity.
 */
public final class Dialogs {

    private static final String TAG = Dialogs.class.getSimpleName();

    /**
     * Created eagerly, so getInstance never returns null and the static methods can lock on it
     * from the start.
     */
    private static final Dialogs INSTANCE = new Dialogs();

    // Guarded by this.
    private Activity activity;
    /**
     * Wanted state, not the UI itself: it is kept even while no activity is registered, so a
     * download started before an activity registers still gets its dialog once one does.
     */
    private boolean downloadingShown;
    private int downloadingMessageId = R.string.downloading_travel_data_please_wait;

    // Used on the UI thread only.
    private ProgressDialog downloadingDialog;
    /**
     * The activity the current downloadingDialog was built for; when the registered activity
     * differs, the old dialog is dismissed and a new one is built, because a dialog belongs to the
     * window of its activity.
     */
    private Activity downloadingDialogActivity;

    private Dialogs() {
    }

    /**
     * Makes the given activity the one that shows the dialogs, if it is not already; called from
     * the activity's lifecycle on the UI thread.
     */
    public static void initializeIfNeeded(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }

        // Check and write happen under one lock, so repeated calls with the same activity do
        // nothing and two racing calls cannot interleave half an update.
        synchronized (INSTANCE) {
            if (INSTANCE.activity == activity) {
                return;
            }
            INSTANCE.activity = activity;
        }
        // Moves a dialog shown in the previous activity, or one requested while there was none,
        // into the new activity.
        INSTANCE.runOnUiThread(INSTANCE.updateDownloadingDialog);
    }

    /**
     * Forgets the activity and closes its dialogs, unless a live activity has registered since;
     * called when the activity is destroyed.
     */
    public static void destroy() {
        synchronized (INSTANCE) {
            // Only a finishing or destroyed activity is forgotten; if a live activity has
            // registered in the meantime, it stays.
            if (!isUsable(INSTANCE.activity)) {
                INSTANCE.activity = null;
            }
        }
        // Dismisses a dialog still attached to the forgotten activity's window.
        INSTANCE.runOnUiThread(INSTANCE.updateDownloadingDialog);
    }

    public static Dialogs getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the non-cancelable downloading dialog with its default message.
     */
    public void showDownloadingDialog() {
        synchronized (this) {
            downloadingShown = true;
            // Resets the message, so text set by changeDownloadingDialogMessage during an earlier
            // download does not carry over into a new one.
            downloadingMessageId = R.string.downloading_travel_data_please_wait;
        }
        runOnUiThread(updateDownloadingDialog);
    }

    /**
     * Sets the message of the downloading dialog, whether it is shown or not.
     */
    public void changeDownloadingDialogMessage(int messageResId) {
        if (messageResId == 0) {
            throw new IllegalArgumentException("messageResId == 0");
        }

        synchronized (this) {
            // Only the resource id is stored; the text is looked up from the activity each time
            // the dialog is updated.
            downloadingMessageId = messageResId;
        }
        runOnUiThread(updateDownloadingDialog);
    }

    public void hideDataDownloadingDialog() {
        synchronized (this) {
            // The message id is left as it is; only visibility changes.
            downloadingShown = false;
        }
        runOnUiThread(updateDownloadingDialog);
    }

    /**
     * Shows a message with an OK button in the current activity; without an activity the message
     * is dropped.
     */
    public void showMessageDialog(final int messageResId, final int titleResId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read when the action runs on the UI thread, not when it is posted, so a message
                // sent from a background thread goes to whichever activity is current by then.
                Activity target = getActivity();
                if (isUsable(target)) {
                    new AlertDialog.Builder(target)
                            .setTitle(titleResId)
                            .setMessage(messageResId)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                } else {
                    Log.w(TAG, "No activity to show a message in");
                }
            }
        });
    }

    /**
     * Makes the downloading dialog match the state: shown, with the current message, in the
     * current activity, or closed.
     */
    private final Runnable updateDownloadingDialog = new Runnable() {
        @Override
        public void run() {
            Activity target;
            boolean shown;
            int messageId;
            synchronized (Dialogs.this) {
                target = activity;
                shown = downloadingShown;
                messageId = downloadingMessageId;
            }

            // Example: a new activity registers while the dialog is shown;
            // downloadingDialogActivity no longer equals target, so the old dialog is dismissed
            // here and rebuilt below for the new activity.
            if (downloadingDialog != null && (!shown || downloadingDialogActivity != target)) {
                dismiss(downloadingDialog);
                downloadingDialog = null;
                downloadingDialogActivity = null;
            }

            // The state is left untouched here, so a later activity brings the dialog back.
            if (!shown || !isUsable(target)) {
                return;
            }

            if (downloadingDialog == null) {
                downloadingDialog = new ProgressDialog(target);
                downloadingDialog.setCancelable(false);
                downloadingDialog.setTitle(R.string.downloading_dialog_title);
                downloadingDialogActivity = target;
            }
            // Set on every run, so a changed message reaches a dialog that is already showing.
            downloadingDialog.setMessage(target.getString(messageId));
            if (!downloadingDialog.isShowing()) {
                downloadingDialog.show();
            }
        }
    };

    private synchronized Activity getActivity() {
        return activity;
    }

    private static boolean isUsable(Activity activity) {
        // A finishing activity counts as unusable too, so no dialog is opened in an activity on
        // its way out.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static void dismiss(ProgressDialog dialog) {
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The window of a destroyed activity may already be gone.
            Log.w(TAG, "Failed to dismiss the downloading dialog", e);
        }
    }

    private void runOnUiThread(Runnable action) {
        // On the main thread the action runs at once, so the change takes effect before the call
        // returns; from other threads it is posted to the main looper and runs later, in posting
        // order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
