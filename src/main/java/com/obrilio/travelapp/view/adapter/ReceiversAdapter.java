/*
 * Builds on CheckableAdapter's id-based check state. Each row shows a participant's full name with
 * a check mark and carries the participant id as its tag. A tap flips the checked state for that
 * id, and getSelectedReceivers reads the selection back.
 */
package com.obrilio.travelapp.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.obrilio.travelapp.data.entities.Participant;

import java.util.List;

/**
 * Receivers of a push message, one checkable row each. All of them start selected; a tap on a
 * row toggles it.
 */
public class ReceiversAdapter extends CheckableAdapter<Participant> {

    private final LayoutInflater inflater;

    public ReceiversAdapter(List<Participant> receivers, Context context) {
        super(receivers);
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        this.inflater = LayoutInflater.from(context);
        // Everyone starts selected, so the user removes receivers rather than picks them.
        setAllChecked(true);
    }

    public boolean hasAnyReceiverSelected() {
        return !getSelectedReceivers().isEmpty();
    }

    /**
     * The selected receivers, in list order.
     */
    public List<Participant> getSelectedReceivers() {
        return getNonIgnoringCheckedItems();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) convertView;
        if (view == null) {
            view = (CheckedTextView) inflater.inflate(
                    android.R.layout.simple_list_item_multiple_choice, parent, false);
            // Set once per newly inflated row; the id is read from the tag at click time, so a
            // recycled row toggles the participant it now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the boxed id that getView stores from getId.
                    long id = (Long) v.getTag();
                    setIdChecked(id, !isIdChecked(id));
                }
            });
        }
        Participant receiver = (Participant) getItem(position);
        view.setTag(receiver.getId());
        view.setText(receiver.getFullName());
        // Set on every bind, so a reused row shows its new participant's state instead of the old
        // one's.
        view.setChecked(isIdChecked(receiver.getId()));
        return view;
    }
}
