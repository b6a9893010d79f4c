/*
 * Feeds an expandable list in which each group is a headed list of scheduled events; group rows
 * show the headline and child rows show an event card. The constructor looks up the current user's
 * participant record once. Each child bind then asks DbService whether that participant booked the
 * event, and picks the status icon, button text and visibility from the event status. Event
 * pictures load through Picasso, and the card button opens the event's screen through the
 * FragmentLauncher. refill swaps the groups in place and asks the list to redraw.
 */
package com.obrilio.travelapp.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilio.travelapp.DbService;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.data.entities.Participant;
import com.obrilio.travelapp.data.entities.Picture;
import com.obrilio.travelapp.data.entities.ScheduledEvent;
import com.obrilio.travelapp.enums.ScheduledEventStatus;
import com.obrilio.travelapp.view.PictureView;
import com.obrilio.travelapp.view.fragment.FragmentLauncher;
import com.obrilio.travelapp.view.fragment.LaunchData;
import com.obrilio.util.ReadonlyIteartor;
import com.obrilio.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public class ProgramAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final FragmentLauncher fragmentLaunchListener;
    /**
     * The adapter keeps the caller's own list, and refill later clears and refills it, so caller
     * and adapter share one list.
     */
    private final List<ProgramGroup> groups;
    private final Bitmap noImageBitmap;
    private final DbService dbservice;
    /**
     * Null when the user has no participant record; getChildView then treats every event as not
     * joined.
     */
    private final Participant currentUserParticipant;
    private final WeakHashMap<Picture, Bitmap> bitmapCache = new WeakHashMap<>();
    /**
     * One is created per bound child. It holds the event id and name, so a click opens that
     * event's screen with the name as its title; the screen type comes from AppDependedLogic for
     * the clicked view's context.
     */
    private class SeeMoreButtonListener implements View.OnClickListener {

        private final long eventId;
        private final String topBarLabel;

        public SeeMoreButtonListener(long eventId, String topBarLabel) {
            this.eventId = eventId;
            this.topBarLabel = topBarLabel;
        }

        @Override
        public void onClick(View v) {
            fragmentLaunchListener.launch(new LaunchData.Builder(AppDependedLogic.getForApp(v.getContext()).getScheduledEventType())
                                                        .setItemId(eventId)
                                                        .setTitle(topBarLabel)
                                                        .build());
        }
    }

    public ProgramAdapter(Context context, List<ProgramGroup> groups, DbService dbservice,
                          FragmentLauncher fragmentLaunchListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dbservice = dbservice;
        this.fragmentLaunchListener = fragmentLaunchListener;
        this.groups = groups;
        // Read only once here, so a participant record created later is not seen by this adapter.
        currentUserParticipant = dbservice.getParticipantByUserServerId(dbservice.getUser().getServerId());
        noImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_image);
    }

    /**
     * notifyDataSetChanged makes the expandable list query groups and children again.
     */
    public void refill(List<ProgramGroup> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getProgramGroup(groupPosition).getEvent(childPosition);
    }

    private ProgramGroup getProgramGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override public long getChildId(int groupPosition, int childPosition) { return 0; }

    @Override public int getChildrenCount(int groupPosition) {
        return getProgramGroup(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override public int getGroupCount() { return groups.size(); }

    @Override public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if(convertView == null) {
            // Inflated without a parent; the code below relies on the layout root being a
            // LinearLayout whose first child is the CheckedTextView.
            convertView = inflater.inflate(R.layout.item_program_group,
                                           null);
        }
        final ProgramGroup group = (ProgramGroup) getGroup(groupPosition);
        final CheckedTextView ctv = (CheckedTextView) (((LinearLayout) convertView).getChildAt(0));
        final int leftDrawableId;
        // An empty group shows ic_empty in place of the group_checkbox_arrow drawable.
        if(group.isEmpty()) {
            leftDrawableId = R.drawable.ic_empty;
        } else {
            leftDrawableId = R.drawable.group_checkbox_arrow;
        }
        ctv.setCompoundDrawablesWithIntrinsicBounds(leftDrawableId, 0, 0, 0);
        final Typeface typeface = group.isToday() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        ctv.setTypeface(typeface);
        ctv.setText(group.getHeadline());
        // Checked mirrors isExpanded and is set on every bind, because the row may be recycled
        // from a group in the other state.
        ctv.setChecked(isExpanded);
        return convertView;
    }

    @Override public boolean hasStableIds() {
        return false;
    }

    public boolean groupIsEmpty(int groupPosition) { return getProgramGroup(groupPosition).isEmpty(); }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, final ViewGroup parent) {
        final View view = recreateChildViewIfNeeded(convertView, parent);
        final ViewHolder holder = (ViewHolder) view.getTag();
        final ScheduledEvent event = (ScheduledEvent) getChild(groupPosition, childPosition);
        final ScheduledEventStatus status = ScheduledEventStatus.valueOf(event.getStatusCode());
        holder.setHeadline(event.getName());
        holder.setDescription(event.getPlainDescription());
        final boolean isGuide = dbservice.getUser().isGuide();
        // Booking is checked in the database on every bind. With no participant, the short-circuit
        // skips the query and the event counts as not joined.
        final boolean isJoined = currentUserParticipant != null
                && dbservice.isEventBookedForParticipant(event.getId(), currentUserParticipant.getId());

        // Reset first so a recycled row never keeps the icon from its previous event. NORMAL turns
        // it on only when joined, and HIDDEN leaves it off.
        holder.setStatusIconVisibility(false);
        // A recycled view may have been hidden and collapsed by the HIDDEN case.
        view.setVisibility(View.VISIBLE);
        // Restores the params saved at inflation, undoing the 1-pixel params that a HIDDEN bind
        // may have left on this recycled view.
        view.setLayoutParams(holder.layoutParams);
        switch (status) {
            case NORMAL:
                holder.setStatusIcon(R.drawable.ok_green);
                holder.setStatusIconVisibility(isJoined);
                // For example, an event that is not joined and needs subscriptions gets
                // see_more_or_book; a joined event, or one needing no subscription, gets see_more.
                holder.setButtonText(isJoined || !event.isNeedSubscriptions() ? R.string.see_more : R.string.see_more_or_book);
                // Runs after the text is chosen so that it can overwrite it; for a non-guide in
                // one of the listed packages, the example above ends as see_more.
                nlLogicNotShowBookingForUser(holder, isGuide);
                break;
            case MOVED:
                holder.setStatusIcon(R.drawable.warning);
                holder.setStatusIconVisibility(true);
                holder.setButtonText(isJoined || !event.isNeedSubscriptions() ? R.string.see_more : R.string.see_more_or_book);
                nlLogicNotShowBookingForUser(holder, isGuide);
                break;
            case CANCELED:
                // Cancelled events always get see_more, whatever the joined state, and skip the
                // package check.
                holder.setStatusIcon(R.drawable.cancel);
                holder.setStatusIconVisibility(true);
                holder.setButtonText(R.string.see_more);
                break;
            case HIDDEN:
                // Hidden rows are collapsed to 1 pixel high and set GONE. The inflated layout
                // params are restored before the switch when the row is reused.
                view.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                view.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // This also runs for hidden rows. When first() yields null, the no_image drawable is
        // loaded instead.
        holder.setPictureByPicasso(event.getPhotoSet().first());
        // Replaces the listener left from this view's last bind, so the button opens the event now
        // shown.
        holder.setButtonListener(new SeeMoreButtonListener(event.getId(), event.getName()));
        return view;
    }

    // In these apps only guides are offered booking from the program list.
    private void nlLogicNotShowBookingForUser(ViewHolder holder, boolean isGuide) {
        // The application package name is compared with three fixed ids. Only a non-guide in one
        // of them is changed; guides keep the chosen text.
        if ((context.getApplicationContext().getPackageName().equals("com.obrilio.summitweek")
                || context.getApplicationContext().getPackageName().equals("com.obrilio.rollinsnow")
                || context.getApplicationContext().getPackageName().equals("com.obrilio.redmountn"))
                && !isGuide) {

            holder.setButtonText(R.string.see_more);
        }
    }

    private Bitmap getBitmapOrDefault(Picture picture) {
        if(picture == null) {
            return noImageBitmap;
        } else {
            return getCachedBitmap(picture);
        }
    }

    /**
     * Decodes each picture at most once while its Picture key stays strongly reachable, since
     * WeakHashMap drops entries whose key is collected.
     */
    private Bitmap getCachedBitmap(Picture picture) {
        Bitmap bitmap = bitmapCache.get(picture);
        if(bitmap == null) {
            bitmap = picture.getBitmap(R.drawable.no_image);
            bitmapCache.put(picture, bitmap);
        }
        return bitmap;
    }

    /**
     * Builds a ViewHolder only for new views; recycled views already carry theirs in the tag.
     */
    private View recreateChildViewIfNeeded(View convertView, ViewGroup parent) {
        final View view;
        if(convertView == null) {
            // Inflating against the parent without attaching gives the root layout params from the
            // parent. Those params are saved below so they can be restored later.
            view = inflater.inflate(R.layout.item_program,
                                               parent, 
                                               false);
            final ViewHolder holder = new ViewHolder();
            holder.rootView = (RelativeLayout) view.findViewById(R.id.programitem_root_id);
            holder.eventPreview = (PictureView) view.findViewById(R.id.programitem_backimg_id);
            holder.statusIcon = (ImageView) view.findViewById(R.id.programitem_imgbooked_id);
            holder.headline = (TextView) view.findViewById(R.id.programitem_headline_id);
            holder.desText = (TextView) view.findViewById(R.id.programitem_text_id);
            holder.button = (Button) view.findViewById(R.id.programitem_button_id);
            holder.layoutParams = view.getLayoutParams();
            view.setTag(holder);
        } else {
            view = convertView;
        }
        return view;
    }

    /**
     * Children are not selectable; the card button is the only tap target bound here.
     */
    @Override public boolean isChildSelectable(int groupPosition, int childPosition) { return false; }

    /**
     * Caches the child row's subviews and its original layout params, so each bind avoids repeated
     * findViewById calls.
     */
    private static final class ViewHolder {
        private RelativeLayout rootView;
        private PictureView eventPreview;
        private ImageView statusIcon;
        private TextView headline;
        private TextView desText;
        private Button button;
        private ViewGroup.LayoutParams layoutParams;

        public void setHeadline(String headline) {
            this.headline.setText(headline);
        }

        public void setDescription(String description) {
            desText.setText(StringUtils.trim(description));
        }

        public void setButtonText(int resId) {
            button.setText(resId);
        }

        public void setButtonListener(View.OnClickListener l) {
            button.setOnClickListener(l);
        }

        public void setStatusIconVisibility(boolean visible) {
            statusIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        public void setRootViewVisibility(boolean visible) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setStatusIcon(int resId) {
            statusIcon.setImageResource(resId);
        }

        public void setPicture(Bitmap bitmap) {
            eventPreview.setImageBitmap(bitmap);
        }
        /**
         * Picasso loads the picture file into the preview. A null picture loads no_image instead,
         * so a recycled row does not keep the previous event's image.
         */
        public void setPictureByPicasso(Picture picture) {
            if(picture != null) {
                Picasso.get()
                        .load(picture.getFile())
                        .into(eventPreview);
            } else {
                Picasso.get()
                        .load(R.drawable.no_image)
                        .into(eventPreview);
            }
        }
    }

    /**
     * Events of one group in insertion order, plus the headline, today flag and date that the
     * group row uses.
     */
    public static final class ProgramGroup implements Iterable<ScheduledEvent> {

        private final ArrayList<ScheduledEvent> events = new ArrayList<>();
        private String headline;
        private boolean today;
        private Date date;

        public boolean isEmpty() { return events.isEmpty(); }

        public int size() { return events.size(); }

        public boolean add(ScheduledEvent event) {
            return events.add(event);
        }

        public ScheduledEvent getEvent(int childPosition) {
            return events.get(childPosition);
        }

        public String getHeadline() {
            return headline;
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }

        public boolean isToday() {
            return today;
        }

        public void setToday(boolean today) {
            this.today = today;
        }

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        /**
         * Wraps the list's own iterator in ReadonlyIteartor; events are added only through add.
         */
        @Override
        public Iterator<ScheduledEvent> iterator() {
            return new ReadonlyIteartor<>(events.iterator());
        }
    }

}
