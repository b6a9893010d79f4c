/*
 * Lets the user write a message and send it to selected trip participants, optionally as SMS, on a
 * screen with two tabs. Views are bound in onCreateView, but nothing is wired up until
 * onDatabaseReady loads the SMS preferences and the sender. It then sets up the receivers list,
 * the message editor and the tab switcher, in that order. The receivers adapter, the message text
 * and the SMS preferences are shared state, read by the send-button check, the SMS counter and the
 * send path. Sending checks the network and the input, posts the request asynchronously, and
 * WebServiceListener turns the returned code into a toast or an error dialog.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.FensaLio.WebServices.TravelWebService.VectorInt32;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Participant;
import com.obrilio.travelapp.data.entities.SmsPreferences;
import com.obrilio.travelapp.data.entities.User;
import com.obrilio.travelapp.enums.MessageSendingResponse;
import com.obrilio.travelapp.view.adapter.ReceiversAdapter;
import com.obrilio.travelapp.view.fragment.listeners.OnDialogShowListener;
import com.obrilio.travelapp.view.util.KeyBoardUtils;
import com.obrilio.travelapp.view.util.TextWatcherAdapter;
import com.obrilio.travelapp.view.util.ViewUtils;
import com.obrilio.travelapp.webservice.RequestListenerAdapter;
import com.obrilio.util.NetworkUtils;
import com.obrilio.util.StringUtils;

import java.util.List;

/**
 * The hosting activity must implement OnDialogShowListener, because every error dialog is handed
 * to it after being shown.
 */
public class MessageFragment extends CustomFragment
{
    private static final String TAG =
            MessageFragment.class.getSimpleName();

    /**
     * Source of the SMS rules: whether SMS is allowed, the maximum text length, the SMS count for
     * a text, and the sent-message cap with the contact person named when the cap is reached.
     */
    private SmsPreferences smsPreferences;
    private Button sendButton;
    private CheckBox deliverAsSmsCheckBox;
    private EditText messageText;
    private ListView receiversList;

    private View messageTab;
    private View receiversTab;
    private RadioGroup tabButtons;

    /**
     * Its server id is used both to look up the signature and as the sender in the send request.
     */
    private User messageSender;
    private OnDialogShowListener dialogShowListener;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        final View root = inflater.inflate(R.layout.fragment_message, null);

        // The send button, text field and checkbox are looked up inside the message tab, and the
        // list inside the receivers tab, so these ids must sit under those containers.
        messageTab = root.findViewById(R.id.message_tab);
        sendButton = (Button) messageTab.findViewById(R.id.send_button);
        messageText = (EditText) messageTab.findViewById(R.id.et_push_message_text);
        deliverAsSmsCheckBox = (CheckBox) messageTab.findViewById(R.id.deliver_as_sms);
        receiversTab = root.findViewById(R.id.receivers_tab);
        receiversList = (ListView) receiversTab.findViewById(R.id.receivers_list);
        tabButtons = (RadioGroup) root.findViewById(R.id.messsage_tab_buttons);

        return root;
    }

    @Override
    protected void onDatabaseReady()
    {
        smsPreferences = dbservice.getSmsPreferences();
        messageSender = dbservice.getUser();

        // Order matters here. The adapter must exist before the message tab is set up, because
        // setting the signature text fires the text watcher, which reads the adapter for the
        // button state and the receiver count. The tab buttons come last, so their initial check
        // sees the filled state.
        initializeReceiversTab();
        initializeMessageTab();
        initilizeTabButtons();
    }

    private void initilizeTabButtons()
    {
        tabButtons.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId)
                    {
                        // Each tab is shown only when its own button is the checked one, so a
                        // cleared group (checkedId -1) hides both.
                        messageTab.setVisibility(
                                ViewUtils.visibleIf(
                                        checkedId == R.id.message_tab_button));

                        receiversTab.setVisibility(
                                ViewUtils.visibleIf(
                                        checkedId == R.id.receivers_tab_button));
                        updateButtonColors();
                        // Reports the message tab's new visibility, so the send button is
                        // refreshed when the user returns from the receivers tab, where the
                        // selection may have changed.
                        triggerTabVisiblityChangedEvent();
                    }

                    private void updateButtonColors()
                    {
                        updateButtonColor(
                                (RadioButton) tabButtons.findViewById(
                                        R.id.message_tab_button));
                        updateButtonColor(
                                (RadioButton) tabButtons.findViewById(
                                        R.id.receivers_tab_button));
                    }

                    private void updateButtonColor(RadioButton button)
                    {
                        // Index 1 of the compound drawables is the top one, so each tab button is
                        // expected to carry its icon there.
                        Drawable icon = button.getCompoundDrawables()[1];
                        int colorId = button.isChecked() ? R.color.item_selected : R.color.item_neughtral;
                        int color = getResources().getColor(colorId);

                        // SRC_ATOP tints only the icon's drawn pixels, and the label gets the same
                        // color so icon and text both follow the checked state.
                        icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        button.setTextColor(color);
                    }

                    private void triggerTabVisiblityChangedEvent()
                    {
                        messageTabVisibilityChanged(asBoolean(messageTab.getVisibility()));
                    }

                    private boolean asBoolean(int visible)
                    {
                        return visible == View.VISIBLE;
                    }
                });
        // Called after the listener is installed, so if this changes the checked button, the
        // listener runs and shows the message tab with its colors applied.
        tabButtons.check(R.id.message_tab_button);
    }

    private void messageTabVisibilityChanged(boolean tabIsNowVisible)
    {
        // Only showing the message tab refreshes the button; hiding it needs no update.
        if (tabIsNowVisible)
        {
            updateSendButtonEnabled();
        }
    }

    private void updateSendButtonEnabled()
    {
        ReceiversAdapter adapter = getReceiversAdapter();
        boolean textFilled = !StringUtils.isNullOrWhiteSpace(getMessageText());

        // Enabled only when an adapter is set, at least one receiver is selected and the trimmed
        // text is not blank. For example, text of only spaces leaves the button disabled.
        sendButton.setEnabled(adapter != null && adapter.hasAnyReceiverSelected() && textFilled);
    }

    private String getMessageText()
    {
        // The trimmed text serves both for the blank check and as the payload sent, so leading and
        // trailing whitespace never reaches the server.
        return StringUtils.trim(messageText.getText());
    }

    private void initializeMessageTab()
    {
        // SMS delivery is selectable only when the preferences allow it. The label starts with
        // zero counts until the watcher recalculates them.
        deliverAsSmsCheckBox.setEnabled(smsPreferences.isSmsAllowed());
        deliverAsSmsCheckBox.setText(
                getString(R.string.deliver_as_sms_format, 0, 0));

        sendButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        sendMessageIfPossible();
                    }
                });
        // Caps input at the configured maximum length, so typed or pasted text beyond it is cut
        // off by the filter.
        messageText.setFilters(
                new InputFilter[]
                {
                    new InputFilter.LengthFilter(
                            smsPreferences.getMaxMessageLength())
                });
        messageText.addTextChangedListener(
                new TextWatcherAdapter()
                {
                    @Override
                    public void afterTextChanged(
                            Editable s)
                    {
                        // Each edit refreshes both the button state and the SMS count label.
                        updateSendButtonEnabled();
                        updateSmsCounter();
                    }
                });
        // Prefills the sender's signature. This setText fires the watcher above, so the counter
        // and the button reflect the signature at once.
        messageText.setText(getMessageTextTemplate());

        messageText.setFocusable(true);
        messageText.setFocusableInTouchMode(true);
        messageText.requestFocus();
        // Putting the cursor at position 0 places typing ahead of the signature.
        messageText.setSelection(0);

        KeyBoardUtils.showSoftKeyboard(getActivity());
    }

    private String getMessageTextTemplate()
    {
        // A participant must exist for the sender's server id, because its full name fills the
        // signature format.
        Participant participant = dbservice.getParticipantByUserServerId(
                messageSender.getServerId());
        String fullName = participant.getFullName();

        return getString(R.string.message_signature_format,
                fullName);
    }

    private void updateSmsCounter()
    {
        Editable text = messageText.getText();
        // The SMS count comes from the preferences for the current text, while the second number
        // is the adapter's total row count, not the selected count. For example, a text worth 2
        // SMS with 5 listed participants formats as 2 and 5.
        int smsCount = smsPreferences.calculateSmsCountFromText(text);
        ReceiversAdapter adapter = getReceiversAdapter();

        deliverAsSmsCheckBox.setText(
                getString(R.string.deliver_as_sms_format,
                        smsCount,
                        adapter.getCount()));
    }

    private void sendMessageIfPossible()
    {
        // The network is checked before the input, so with no connection the user sees the network
        // error even if the form is incomplete.
        if (NetworkUtils.isNetworkAvailable(getActivity()))
        {
            if (validateInput())
            {
                sendMessage();
            }
        }
        else
        {
            showMessage(
                    R.string.error,
                    R.string.error_no_net_check_connection);
        }
    }

    private boolean validateInput()
    {
        // Checks stop at the first failure. A missing receiver is reported in a dialog, blank text
        // as an inline error on the field.
        if (!getReceiversAdapter().hasAnyReceiverSelected())
        {
            showMessage(
                    R.string.error,
                    R.string.no_receivers_selected);
            return false;
        }
        else if (StringUtils.isNullOrWhiteSpace(getMessageText()))
        {
            messageText.setError(
                    getString(R.string.message_must_be_not_empty));
            return false;
        }
        return true;
    }

    private ReceiversAdapter getReceiversAdapter()
    {
        return (ReceiversAdapter) receiversList.getAdapter();
    }

    private void sendMessage()
    {
        // The result arrives later in WebServiceListener. The active travel comes from a fresh
        // user read rather than from messageSender, and the SMS flag is read from the checkbox at
        // the moment of sending.
        createWebService(
                new WebServiceListener()).sendPushMessageAsync(getReceiverIds(),
                messageSender.getServerId(),
                getMessageText(),
                dbservice.getUser().getServerActiveTravel(),
                deliverAsSmsCheckBox.isChecked());
    }

    private VectorInt32 getReceiverIds()
    {
        ReceiversAdapter adapter = (ReceiversAdapter) receiversList.getAdapter();
        List<Participant> receivers = adapter.getSelectedReceivers();
        // Ids follow the order returned by getSelectedReceivers, one user id per selected
        // participant.
        VectorInt32 ids = new VectorInt32();

        for (Participant receiver : receivers)
        {
            ids.add(receiver.getUserId());
        }
        return ids;
    }

    private void initializeReceiversTab()
    {
        // The fragment's data is cast without a check, so it must hold Participant items.
        List<Participant> receivers = (List<Participant>) getData();
        ReceiversAdapter adapter = new ReceiversAdapter(
                receivers, getActivity());

        receiversList.setAdapter(adapter);
        // updateSmsCounter reads adapter.getCount(), so it can only run after setAdapter.
        updateSmsCounter();
    }

    private void showMessage(int titleResId, int messageResId)
    {
        showMessage(getString(titleResId),
                getString(messageResId));
    }

    private void showMessage(String title,
            String text)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(R.string.ok,
                        null);

        // The dialog is passed to the listener captured in onAttach, so showMessage relies on the
        // fragment having been attached.
        dialogShowListener.onDialogShow(builder.show());
    }

    private void clearMessageField()
    {
        // Clearing the text fires the watcher, so the send button turns disabled and the counter
        // is recalculated.
        messageText.setText(StringUtils.emptyString());
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // Rethrown with the activity in the message, so a host without the interface fails at
            // attach time and not at the first dialog.
            dialogShowListener = (OnDialogShowListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(
                    activity + " must implement OnDialogShowListener");
        }
    }

    /**
     * Handles the integer result code of the send request and the failure callback.
     */
    private class WebServiceListener extends RequestListenerAdapter<Integer>
    {

        @Override
        public void onRequestFinished(Integer result)
        {
            // Skips all UI work once the fragment is detached, since getString, toasts and dialogs
            // need a live activity.
            if (getActivity() != null && isAdded())
            {
                // Codes not handled below, and codes the enum lacks, show nothing.
                final MessageSendingResponse response;
                try
                {
                    response = MessageSendingResponse.valueOf(result);
                }
                catch (IllegalArgumentException e)
                {
                    return;
                }

                switch (response)
                {
                    case SUCCESS:
                    {
                        // On success the editor is cleared, which through the watcher keeps send
                        // disabled until new text is entered.
                        clearMessageField();
                        Toast.makeText(getActivity(), R.string.your_message_was_sent, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case ERROR_SMS_NOT_ALLOWED_FOR_TRAVEL_AGENCY:
                    {
                        showMessage(
                                R.string.error,
                                R.string.error_sms_not_allowed_for_travel_agency);
                        break;
                    }
                    case ERROR_SENDER_NOT_FOUND:
                    {
                        showMessage(
                                R.string.error,
                                R.string.error_authentication_failed_when_send_message);
                        break;
                    }
                    case ERROR_SMS_LIMIT_REACHED:
                    {
                        // The limit message is filled with the maximum number of sent messages and
                        // the contact person's first and last name from the preferences.
                        showMessage(
                                getString(R.string.error),
                                getString(R.string.you_are_not_allowed_to_send_more_messages,
                                        smsPreferences.getMaxSentMessages(),
                                        smsPreferences.getContactPersonFirstName(),
                                        smsPreferences.getContactPersonLastName()));
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        @Override
        public void onRequestFailed(Exception e)
        {
            // Unlike the toast, which needs a non-null activity, the log entry is written even
            // when the fragment is detached.
            super.onRequestFailed(e);
            if (getActivity() != null)
            {
                Toast.makeText(getActivity(), R.string.failed_to_send_message, Toast.LENGTH_SHORT).show();
            }
            Log.e(TAG,
                    "Failed to send message",
                    e);
        }
    }
}
