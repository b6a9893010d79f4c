/*
 * Handles the actions offered for a participant: dialing, sending an SMS, and opening the
 * push-message screen for one participant or for a whole list. The constructor rejects a null
 * context or launcher and asks AppDependedLogic which fragment type handles push messages, a
 * choice fixed for the listener's lifetime. Dial and SMS pass the participant's phone number to
 * system activities through intents. The push actions launch that fragment with the recipients as
 * its data.
 */
package com.obrilio.travelapp.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.data.entities.Participant;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.adapter.OnParticipantOptionSelectListener;

import java.util.Arrays;
import java.util.List;

public final class ParticipantOptionSelectListener implements OnParticipantOptionSelectListener {
    /**
     * Resolved once in the constructor from the app-dependent logic, so every push action opens
     * the same fragment type.
     */
    private final FragmentType pushMessageFragmentType;

    private final Context context;
    private final FragmentLauncher fragmentLauncher;

    public ParticipantOptionSelectListener(Context context, FragmentLauncher fragmentLauncher) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        if (fragmentLauncher == null) {
            throw new IllegalArgumentException("fragmentLauncher == null");
        }

        AppDependedLogic adl = AppDependedLogic.getForApp(context);
        this.pushMessageFragmentType = adl.getPushMessageFragmentType();

        this.context = context;
        this.fragmentLauncher = fragmentLauncher;
    }

    @Override
    public void onDialClick(Participant participant) {
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without placing
        // the call.
        this.context.startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + participant.getPhoneNumber())));
    }

    @Override
    public void onSendSmsClick(Participant participant) {
        // ACTION_VIEW with an sms: URI opens a messaging app addressed to the number.
        this.context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("sms:" + participant.getPhoneNumber())));
    }

    @Override
    public void onSendPushMessageClick(Participant participant) {
        // A single participant is wrapped in a one-element list, so the target fragment receives
        // the same List shape as the send-to-all path.
        this.fragmentLauncher.launch(LaunchData
                .newFragment(this.pushMessageFragmentType)
                .setTitle(this.context.getString(R.string.message))
                .setData(Arrays.asList(participant))
                .build());
    }

    @Override
    public void onSendPushMessageForAllClick(List<Participant> participants) {
        // The list is passed on as given, including when it is empty.
        this.fragmentLauncher.launch(LaunchData
                .newFragment(this.pushMessageFragmentType)
                .setTitle(this.context.getString(R.string.message))
                .setData(participants)
                .build());
    }
}
