/*
 * Shows a contact dialog for one participant when a view is clicked, and forwards the chosen row
 * to an OnParticipantOptionSelectListener. setParticipant must run before the click: it builds the
 * dialog title and makes the inner listener rebuild the option texts and the row-to-id map from
 * the available option ids. Each click builds a new dialog from the current option array. The same
 * inner listener answers the row choice by turning the row index back into an option id.
 */
package com.obrilio.travelapp.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Participant;
import com.obrilio.util.IntArray;

import java.util.HashMap;
import java.util.List;

import static com.obrilio.travelapp.view.adapter.ParticipantContactOptions.GUEST_DIAL;
import static com.obrilio.travelapp.view.adapter.ParticipantContactOptions.GUEST_PUSH_MESSAGE;
import static com.obrilio.travelapp.view.adapter.ParticipantContactOptions.GUEST_PUSH_MESSAGE_FOR_ALL;
import static com.obrilio.travelapp.view.adapter.ParticipantContactOptions.GUEST_SMS;

public final class ParticipantClickListenerAdapter implements View.OnClickListener {

    private final HashMap<Integer, Integer> itemIndexToId = new HashMap<>();
    private final Context context;
    private final GuestAlertDialogClickListener guestSelectListener;
    private String alertTitle;

    private static final class GuestAlertDialogClickListener implements DialogInterface.OnClickListener {

        /**
         * Maps a dialog row index to an option id; it is rebuilt on every participant change.
         */
        private HashMap<Integer, Integer> optionIndexToId = new HashMap<>();
        /**
         * Label for each of the four option ids; the dial and SMS labels include the current
         * participant's phone number.
         */
        private HashMap<Integer, String> optionIdToText = new HashMap<>();
        private final Context context;
        private final OnParticipantOptionSelectListener contextMenuSelectListener;
        private final IntArray availableOptions;
        private String[] options;
        private Participant participant;
        private List<Participant> allParticipants;

        public GuestAlertDialogClickListener(Context context,
                                             OnParticipantOptionSelectListener contextMenuSelectListener,
                                             IntArray availableOptions) {
            this.context = context;
            this.contextMenuSelectListener = contextMenuSelectListener;
            this.availableOptions = availableOptions;
        }

        public String[] getOptions() {
            return options;
        }

        public void setParticipant(Participant participant) {
            this.participant = participant;
            // The texts must exist before the menu is built, because the menu looks them up by id.
            createOptionTexts();
            createParticipantContactMenu();
        }

        public void setAllParticipant(List<Participant> allParticipants) {
            this.allParticipants = allParticipants;
            // createOptionTexts reads participant, so setParticipant must have been called first,
            // or this throws NullPointerException.
            createOptionTexts();
            createParticipantContactMenu();
        }

        /**
         * Texts are made for all four ids even when availableOptions offers fewer; only ids in
         * availableOptions reach the dialog.
         */
        private void createOptionTexts() {
            optionIdToText.clear();
            optionIdToText.put(GUEST_DIAL, context.getString(R.string.dial, participant.getPhoneNumber()));
            optionIdToText.put(GUEST_SMS, context.getString(R.string.write_sms, participant.getPhoneNumber()));
            optionIdToText.put(GUEST_PUSH_MESSAGE, context.getString(R.string.send_push_message));
            optionIdToText.put(GUEST_PUSH_MESSAGE_FOR_ALL, context.getString(R.string.message_to_all_users));
        }

        private void createParticipantContactMenu() {
            // Rows follow the order of availableOptions. For example, with [GUEST_DIAL,
            // GUEST_SMS], row 0 is the dial text and row 1 is the SMS text.
            options = new String[availableOptions.size()];
            optionIndexToId.clear();
            for (int i = 0; i < availableOptions.size(); i++) {
                optionIndexToId.put(i, availableOptions.get(i));
                options[i] = optionIdToText.get(availableOptions.get(i));
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Continuing the example, which = 1 gives GUEST_SMS and so onSendSmsClick. An id with
            // no branch does nothing.
            final int optionId = optionIndexToId.get(which);
            if(optionId ==  GUEST_DIAL) {
                contextMenuSelectListener.onDialClick(participant);
            } else if(optionId == GUEST_SMS) {
                contextMenuSelectListener.onSendSmsClick(participant);
            } else if(optionId == GUEST_PUSH_MESSAGE) {
                contextMenuSelectListener.onSendPushMessageClick(participant);
            } else if(optionId == GUEST_PUSH_MESSAGE_FOR_ALL) {
                // Passes on the list last given to setAllParticipant.
                contextMenuSelectListener.onSendPushMessageForAllClick(allParticipants);
            }
        }
    }

    public ParticipantClickListenerAdapter(Context context,
                                           OnParticipantOptionSelectListener listener,
                                           IntArray availableOptions) {
        this.context = context;
        guestSelectListener = new GuestAlertDialogClickListener(context, listener, availableOptions);
    }

    /**
     * Must be called before onClick, because the title and the option array stay null until then.
     * The participant is set before the full list because both inner setters rebuild the texts
     * from the participant.
     */
    public void setParticipant(Participant participant, List<Participant> allParticipants) {
        alertTitle = context.getString(R.string.contact_title_format, participant.getFullName());
        guestSelectListener.setParticipant(participant);
        guestSelectListener.setAllParticipant(allParticipants);
    }

    @Override
    public void onClick(View v) {
        // A fresh dialog is built on each click from the current title and options; the cancel
        // button has no listener and only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(alertTitle)
                .setItems(guestSelectListener.getOptions(), guestSelectListener)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
