/*
 * Shows the attractions of one category in a grid, each cell with a headline, a description and
 * the first photo. Tapping a cell launches that attraction's own screen. The host activity is cast
 * to FragmentLauncher on attach, the grid and the navigation bar are bound in onCreateView, and
 * the data is loaded only in onDatabaseReady. AttractionAdapter recycles cells through a
 * ViewHolder stored in each view's tag, and keeps fetched bitmaps in a weak cache so repeated
 * binds don't fetch them again.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Attraction;
import com.obrilio.travelapp.data.entities.Picture;
import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.NlAttractionItem;
import com.obrilio.travelapp.view.NlMainNavigationView;

import java.util.List;
import java.util.WeakHashMap;

/**
 * Gets the navigation bar and the top menu from NlBaseFragment, which needs a non-null bar from
 * setMainNavigationView.
 */
public class NlAttractionOverviewFragment extends NlBaseFragment
{
    private FragmentLauncher fragmentLauncher;
    private GridView attractionsGrid;
    private LayoutInflater inflater;

    @Override
    public void onAttach(
            Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // Fails at attach time if the host doesn't implement FragmentLauncher, because every
            // cell tap launches through it.
            fragmentLauncher = (FragmentLauncher) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(
                    "The activity must implement FragmentLauncher");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_nl_attraction_overview,
                container,
                false);

        attractionsGrid = (GridView) rootView.findViewById(R.id.nl_attraction_item_container);

        // Registers the bar with the base class, which routes item selections through its shared
        // listener.
        setMainNavigationView((NlMainNavigationView) rootView.findViewById(R.id.nl_main_navigation));

        return rootView;
    }

    @Override
    protected void onDatabaseReady()
    {
        // getItemId() is passed as the category whose attractions are listed.
        List<Attraction> attractions = dbservice.getAttractionsForCategory(
                getItemId());

        attractionsGrid.setAdapter(
                new AttractionAdapter(
                        attractions,
                        getActivity(),
                        fragmentLauncher));
    }

    /**
     * Holds the caller's list directly, so later changes to it show up on the next bind.
     */
    private static final class AttractionAdapter extends BaseAdapter
    {
        private final List<Attraction> attractions;
        private final FragmentLauncher fragmentLauncher;
        private final LayoutInflater inflater;
        private final Bitmap noImageBitmap;
        /**
         * Keys are held weakly, so an entry can vanish once its Picture is no longer referenced
         * elsewhere, and its bitmap is then fetched again.
         */
        private final WeakHashMap<Picture, Bitmap> bitmapCache = new WeakHashMap<Picture, Bitmap>();

        public AttractionAdapter(List<Attraction> attractions,
                Context context,
                FragmentLauncher fragmentLauncher)
        {
            // Null arguments fail here, at construction, rather than at the first getView.
            if (attractions == null)
            {
                throw new IllegalArgumentException(
                        "attractions == null");
            }
            if (context == null)
            {
                throw new IllegalArgumentException(
                        "context == null");
            }
            if (fragmentLauncher == null)
            {
                throw new IllegalArgumentException(
                        "fragmentLauncher == null");
            }
            this.inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            this.attractions = attractions;
            this.fragmentLauncher = fragmentLauncher;
            // The placeholder is decoded once per adapter and shared by every cell without a
            // photo.
            this.noImageBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.no_image);
        }

        private Bitmap getCachedBitmap(Picture picture)
        {
            // A stored null also reads as a miss, so a null bitmap from the picture is fetched
            // again on every bind.
            Bitmap bitmap = bitmapCache.get(picture);
            if (bitmap == null)
            {
                bitmap = picture.getBitmap(R.drawable.no_image);
                bitmapCache.put(picture, bitmap);
            }
            return bitmap;
        }

        private Bitmap getBitmapOrDefault(Picture picture)
        {
            // A cell with no first photo gets the shared placeholder without touching the cache.
            if (picture == null)
            {
                return noImageBitmap;
            }
            else
            {
                return getCachedBitmap(picture);
            }
        }

        @Override
        public int getCount()
        {
            return attractions.size();
        }

        @Override
        public Object getItem(int position)
        {
            return attractions.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return attractions.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses the recycled view when there is one; its tag holds the ViewHolder created
            // along with it.
            View newConvertView = recreateViewIfNeeded(convertView, parent);
            ViewHolder holder = (ViewHolder) newConvertView.getTag();

            holder.setAttraction(
                    attractions.get(position));
            // The first photo of the set is shown, or the placeholder when it is null.
            holder.item.setPicture(getBitmapOrDefault(attractions.get(
                    position).getPhotoSet().first()));
            return newConvertView;
        }

        private View recreateViewIfNeeded(View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // The layout root must be an NlAttractionItem, since it is cast directly for the
                // holder.
                convertView = inflater.inflate(R.layout.nl_attraction_overview_item, parent, false);
                convertView.setTag(
                        new ViewHolder((NlAttractionItem) convertView, fragmentLauncher));
            }
            return convertView;
        }

        private LaunchData createItemLaunchData(
                Attraction attraction)
        {
            return LaunchData.newFragment(FragmentType.ATTRACTION)
                    .setTitle(attraction.getName())
                    .setItemId(attraction.getId())
                    .build();
        }

        private static final class ViewHolder
        {
            private final NlAttractionItem item;
            private final LaunchFragmentClickListener clickListener;

            public ViewHolder(NlAttractionItem item,
                    FragmentLauncher fragmentLauncher)
            {
                this.item = item;
                // There is one listener per cell view, and only its launch data changes when the
                // view is rebound, so a tap opens the attraction currently shown.
                this.clickListener = new LaunchFragmentClickListener(fragmentLauncher);
                this.item.setOnClickListener(clickListener);
            }

            public void setAttraction(
                    Attraction attraction)
            {
                item.setHeadline(attraction.getName());
                item.setDescription(attraction.getPlainDescription());
                clickListener.setLaunchData(
                        createItemLaunchData(attraction));
            }

            private static LaunchData createItemLaunchData(
                    Attraction attraction)
            {
                // Targets the attraction screen, titled with the attraction's name and keyed by
                // its id.
                return LaunchData.newFragment(FragmentType.ATTRACTION)
                        .setTitle(attraction.getName())
                        .setItemId(attraction.getId())
                        .build();
            }
        }
    }
}
