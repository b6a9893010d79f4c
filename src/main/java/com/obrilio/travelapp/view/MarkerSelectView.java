/*
 * Lets the user step through a list of marker groups with previous and next buttons, shows the
 * selected group's icon and reports each selection to a listener. The groups live in one list that
 * the looped iterator steps through, so next and previous follow list order and may wrap around.
 * MarkerGroup turns MarkerDetails entities into hidden map markers through a caller-supplied
 * MarkerFactory and keeps their combined LatLngBounds; merge joins several groups into one. The
 * owner calls setMarkerGroups before stepping or setMarkerGroupSelected, and handles map
 * visibility with setMarkersVisility.
 */
package com.obrilio.travelapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Address;
import com.obrilio.travelapp.data.entities.DisplayTarget;
import com.obrilio.travelapp.data.entities.MarkerDetails;
import com.obrilio.util.CollectionUtils;
import com.obrilio.util.LatLngBuilder;
import com.obrilio.util.LoopedListIterator;
import com.obrilio.util.ReadonlyIteartor;
import com.obrilio.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MarkerSelectView extends LinearLayout implements Iterable<MarkerSelectView.MarkerGroup>
{
    /**
     * This list object is never replaced after construction, so the one handed to the iterator is
     * the one that setMarkerGroups refills.
     */
    private ArrayList<MarkerGroup> markerGroups;
    private MarkerGroup currentMarkerGroup;
    private LoopedListIterator<MarkerGroup> iterator;
    private OnMarkerGroupSelectListener onMarkerGroupSelectListener;

    //ui
    private View prevGroupButton;
    private ImageView iconImage;
    private View nextGroupButton;

    public MarkerSelectView(Context context)
    {
        super(context);

        markerGroups = new ArrayList<>();
        iterator = new LoopedListIterator<>(markerGroups);

        initialize(context, null);
    }

    public MarkerSelectView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        markerGroups = new ArrayList<>();
        iterator = new LoopedListIterator<>(markerGroups);

        initialize(context, attrs);
    }

    public MarkerSelectView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        markerGroups = new ArrayList<>();
        iterator = new LoopedListIterator<>(markerGroups);

        initialize(context, attrs);
    }

    public MarkerSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);

        markerGroups = new ArrayList<>();
        iterator = new LoopedListIterator<>(markerGroups);

        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs)
    {
        Configuration config = new Configuration(context, attrs);

        // Configuration.loop is true in every case, so the iterator starts out looped; setLooped
        // can change it later.
        iterator.setLooped(config.loop);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view (the true argument) puts the inflated children inside this
        // LinearLayout, so root is this view itself.
        final View root = inflater.inflate(R.layout.view_map_marker_select, this, true);

        prevGroupButton = root.findViewById(R.id.view_map_maker_select_prev);
        iconImage = (ImageView) root.findViewById(R.id.view_map_maker_select_icon);
        nextGroupButton = root.findViewById(R.id.view_map_maker_select_next);

        prevGroupButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectPreviousGroup();
            }
        });

        nextGroupButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectNextGroup();
            }
        });
    }

    public void setLooped(boolean isLooped)
    {
        iterator.setLooped(isLooped);
    }

    public boolean isLooped()
    {
        return iterator.isLooped();
    }

    @Override
    public Iterator<MarkerGroup> iterator()
    {
        // Returns the list's own iterator, so callers see the groups in the order last passed to
        // setMarkerGroups.
        return markerGroups.iterator();
    }

    public void setOnMarkerGroupSelectListener(OnMarkerGroupSelectListener listener)
    {
        onMarkerGroupSelectListener = listener;
    }

    public void setMarkerGroups(List<MarkerGroup> markerGroupsNew)
    {
        if(markerGroupsNew == null)
        {
            throw new IllegalArgumentException("markerGroups == null");
        }

        // Only currentMarkerGroup is cleared; no listener is notified and the icon keeps showing
        // the previous selection until the next selection.
        CollectionUtils.clearAndAddAll(markerGroups, markerGroupsNew);
        currentMarkerGroup = null;
    }

    private void selectNextGroup()
    {
        // The iterator decides whether a step is possible; when it says no, the click changes
        // nothing and the listener is not called.
        if(iterator.hasNext())
        {
            currentMarkerGroup = iterator.next();
            markerSelected();
        }
    }

    private void selectPreviousGroup()
    {
        if(iterator.hasPrevious())
        {
            currentMarkerGroup = iterator.previous();
            markerSelected();
        }
    }

    /**
     * The icon changes only for a non-null group, but the listener is called in every case, with
     * the same group the view now holds.
     */
    private void markerSelected()
    {
        if(currentMarkerGroup != null)
        {
            iconImage.setImageBitmap(currentMarkerGroup.getIcon());
        }

        if(onMarkerGroupSelectListener != null)
        {
            onMarkerGroupSelectListener.onMarkerGroupSelected(currentMarkerGroup);
        }
    }

    public void setMarkerGroupSelected(MarkerGroup group)
    {
        // An empty group is ignored silently, before the lookup, so it never throws even if it is
        // not in the list.
        if(group.isEmpty())
        {
            return;
        }

        // MarkerGroup does not override equals, so indexOf finds only this very instance; an
        // equal-looking group built separately yields -1 and an exception.
        int index = markerGroups.indexOf(group);

        if(index == -1)
        {
            throw new IllegalArgumentException("The group not found");
        }

        selectGroupByIndex(index);
    }

    private void selectGroupByIndex(int index)
    {
        currentMarkerGroup = markerGroups.get(index);
        // The iterator's position is moved too, so the next or previous button continues from the
        // group chosen here.
        iterator.setCurrentIndex(index);
        markerSelected();
    }

    public static interface OnMarkerGroupSelectListener
    {
        void onMarkerGroupSelected(MarkerGroup group);
    }

    public static final class MarkerGroup implements Iterable<MarkerWrapper>
    {
        private final String title;
        private final Bitmap icon;
        private final LatLngBounds markerBounds;
        private final ArrayList<MarkerWrapper> markerWrappers;

        public static MarkerGroup create(String title, Bitmap icon,
                                         Iterable<? extends MarkerDetails> markerDetailsList,
                                         MarkerFactory markerFactory)
        {
            return new MarkerGroup(title, icon, markerDetailsList, markerFactory);
        }

        /**
         * The new group holds the same MarkerWrapper and Marker objects as the source groups, so
         * showing or hiding markers through one affects the others.
         */
        public static MarkerGroup merge(String title, Bitmap icon, Iterable<MarkerGroup> detailsProviders)
        {
            if(detailsProviders == null)
            {
                throw new IllegalArgumentException("detailsProviders == null");
            }

            return new MarkerGroup(title, icon, detailsProviders);
        }

        private MarkerGroup(String title, Bitmap icon, Iterable<MarkerGroup> markerGroups)
        {
            this.title = title;
            this.icon = icon;

            markerWrappers = new ArrayList<>();

            // Wrappers are joined in the order the groups are iterated; an entity present in two
            // sources appears twice.
            for(MarkerGroup group : markerGroups)
            {
                markerWrappers.addAll(group.markerWrappers);
            }

            // Bounds are computed once from the wrappers and never change, since the list is not
            // modified after construction.
            markerBounds = buildBounds();
        }

        private MarkerGroup(String title, Bitmap icon,
                            Iterable<? extends MarkerDetails> markerDetailsList,
                            MarkerFactory markerFactory)
        {
            this.title = title;
            this.icon = icon;

            markerWrappers = buildWrappers(markerDetailsList, markerFactory);

            markerBounds = buildBounds();
        }

        private ArrayList<MarkerWrapper> buildWrappers(Iterable<? extends MarkerDetails> markerDetailsList,
                                                       MarkerFactory markerFactory)
        {
            ArrayList<MarkerWrapper> wrappers = new ArrayList<>();

            for(MarkerDetails entity : markerDetailsList)
            {
                //skip entities with an invalid longitude
                Address address = entity.getAddress();
                // Only entities whose longitude is strictly between -181 and 181 get a marker; for
                // example 180.5 is kept and 181.0 is skipped, with no marker created for it.
                if(address.getLongitude() >= 181 || address.getLongitude() <= -181)
                {
                    continue;
                }

                // The factory is called once per kept entity, so it creates each map marker.
                Marker marker = markerFactory.createMarker(createMarkerOptions(entity));
                MarkerWrapper wrapper = new MarkerWrapper(entity, marker);

                wrappers.add(wrapper);
            }

            return wrappers;

        }

        private MarkerOptions createMarkerOptions(MarkerDetails entity)
        {
            MarkerOptions options = new MarkerOptions();

            options.position(entity.getAddress().getPosition());
            options.title(entity.getMarkerTitle());
            // Markers are created hidden; setMarkersVisility shows them later.
            options.visible(false);

            options.icon(BitmapDescriptorFactory.fromBitmap(entity.getMapMarker()));

            return options;
        }

        private LatLngBounds buildBounds()
        {
            LatLngBuilder builder = new LatLngBuilder();

            for(MarkerWrapper wrapper : markerWrappers)
            {
                builder.include(wrapper.marker.getPosition());
            }

            // Returns null when the builder reports that it cannot build, so getMarkerBounds
            // callers must accept a null bounds.
            return builder.canBuild() ? builder.build() : null;
        }

        public String getTitle()
        {
            return title;
        }

        public Bitmap getIcon()
        {
            return icon;
        }

        public LatLngBounds getMarkerBounds()
        {
            return markerBounds;
        }

        public MarkerWrapper findMarkerWrapper(long markerId)
        {
            return findMarkerWrapper(markerId, null);
        }

        /**
         * Returns the first wrapper in list order whose entity id matches and, when a target is
         * given, whose display target is the same object; with a null target, id 5 matches the
         * first wrapper with id 5 whatever its target.
         */
        public MarkerWrapper findMarkerWrapper(long id, DisplayTarget target)
        {
            for(MarkerWrapper wrapper : markerWrappers)
            {
                MarkerDetails details = wrapper.entity;

                if(details.getId() == id && (target == null || details.getDisplayTarget() == target))
                {
                    return wrapper;
                }
            }

            return null;
        }

        /**
         * Matches on the map marker's own id string, not on the entity id used by the overloads
         * above.
         */
        public MarkerWrapper findMarkerWrapper(String markerId)
        {
            if(markerId == null)
            {
                throw new IllegalArgumentException("markerId == null");
            }

            for(MarkerWrapper wrapper : markerWrappers)
            {
                if(StringUtils.equals(wrapper.marker.getId(), markerId))
                {
                    return wrapper;
                }
            }

            return null;
        }

        public boolean hasCoordinates()
        {
            // The wrapper list is set in every constructor, so this is true only when at least one
            // marker was created or merged in.
            return markerWrappers != null && !markerWrappers.isEmpty();
        }

        public void setMarkersVisility(boolean isVisible)
        {
            for(MarkerWrapper wrapper : markerWrappers)
            {
                wrapper.marker.setVisible(isVisible);
            }
        }

        public boolean isEmpty()
        {
            return markerWrappers.isEmpty();
        }

        @Override
        public Iterator<MarkerWrapper> iterator()
        {
            // The list iterator is wrapped in ReadonlyIteartor instead of being returned directly.
            return new ReadonlyIteartor<>(markerWrappers.iterator());
        }
    }

    public static interface MarkerFactory
    {
        Marker createMarker(MarkerOptions options);
    }

    public static final class MarkerWrapper
    {
        public final Marker marker;
        public final MarkerDetails entity;

        /**
         * Both arguments must be non-null; null is rejected with an IllegalArgumentException.
         */
        public MarkerWrapper(MarkerDetails entity, Marker marker)
        {
            if(entity == null)
            {
                throw new IllegalArgumentException("entity == null");
            }

            if(marker == null)
            {
                throw new IllegalArgumentException("marker == null");
            }

            this.entity = entity;
            this.marker = marker;
        }
    }

    private static class Configuration
    {
        public boolean loop = true;

        public Configuration(Context context, AttributeSet attrs)
        {
        }
    }
}
