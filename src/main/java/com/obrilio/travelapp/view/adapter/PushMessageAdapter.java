/*
 * Lists push messages; each row shows the text, a formatted timestamp and a read or unread style.
 * Rows are inflated once and then recycled. A ViewHolder in the view tag holds the subviews plus
 * the colours and backgrounds for both styles. Every bind sets text, date and style anew, so no
 * recycled row keeps earlier values.
 */
package com.obrilio.travelapp.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.PushMessage;
import com.obrilio.travelapp.data.entities.PushMessages;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PushMessageAdapter extends BaseAdapter {

    private PushMessages pushMessages;
    private DateFormat dateFormat;
    private LayoutInflater inflater;

    public PushMessageAdapter(PushMessages pushMessages, Context context) {
        this.pushMessages = pushMessages;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Year-month-day followed by 24-hour time to the minute, formatted with the device's
        // default locale; it is built once per adapter.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }

    /**
     * Delegates to the last server id held by the PushMessages collection.
     */
    public long lastPushMessageId() { return pushMessages.getLastServerId(); }

    @Override public int getCount() {
        return pushMessages.size();
    }
    @Override public Object getItem(int position) {
        return pushMessages.get(position);
    }
    /**
     * Uses the message's own id, so an id follows the message rather than its position.
     */
    @Override public long getItemId(int position) {
        return pushMessages.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = recreateViewIfNull(convertView, parent);
        final ViewHolder holder = (ViewHolder) view.getTag();
        final PushMessage message = (PushMessage) getItem(position);

        holder.setMessageText(message.getText());
        holder.setMessageDate(dateFormat.format(message.getDate()));
        // A read message gets the read style and an unread one the new style; background and text
        // colour change together.
        holder.setOld(message.isRead());
        return view;
    }

    private View recreateViewIfNull(View convertView, ViewGroup parent) {
        if(convertView == null) {
            // The parent is passed so the root gets layout params from it, while attaching is left
            // to the list.
            convertView = inflater.inflate(R.layout.item_push_message,
                                           parent,
                                           false);
            // The holder is created only here, so each inflated row looks up its resources once.
            convertView.setTag(new ViewHolder(convertView));
        }
        return convertView;
    }

    private static class ViewHolder {
        private final int newTextColor;
        private final Drawable newBackground;
        private final int readColor;
        private final Drawable readBackground;
        private final View messageBackground;

        private final TextView messageText, messageDate;

        public ViewHolder(View root) {
            messageBackground = root.findViewById(R.id.message_wrapper);
            messageText = (TextView) root.findViewById(R.id.push_message_text);
            messageDate = (TextView) root.findViewById(R.id.push_message_datetime);

            // Colours and drawables are resolved once per holder; binds only swap between the
            // stored values.
            final Resources resources = root.getContext().getResources();
            readColor = resources.getColor(R.color.text);
            newTextColor = resources.getColor(R.color.text_primary_tranparent_contrast);
            readBackground = resources.getDrawable(R.drawable.message_background);
            newBackground = resources.getDrawable(R.drawable.new_message_background);
        }

        /**
         * Sets both background and colour on each call, so a row reused from the other state is
         * fully switched.
         */
        public void setOld(boolean old) {
            setBackground(old ? readBackground : newBackground);
            setColor(old ? readColor : newTextColor);
        }

        public void setColor(int color) {
            messageText.setTextColor(color);
            messageDate.setTextColor(color);
        }

        public void setBackground(Drawable drawable) {
            messageBackground.setBackgroundDrawable(drawable);
        }

        public void setMessageText(String text) {
            messageText.setText(text);
        }

        public void setMessageDate(String text) {
            messageDate.setText(text);
        }
    }
}
