/*
 * Copies the items once, then builds rows from the item_city layout. Each row shows the first
 * photo of the item's set and its headline, and its button gets a click listener whose launch data
 * is rebuilt on every bind. That listener is kept in the row's tag, so a recycled row only swaps
 * data. Subclasses change where a row leads by overriding createLaunchData; the default asks the
 * item for its screen type in this app's variant.
 */
package com.obrilio.travelapp.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.adl.AppDependedLogic;
import com.obrilio.travelapp.data.TravelOverviewItem;
import com.obrilio.travelapp.data.entities.PhotoSet;
import com.obrilio.travelapp.view.MultiClickIngoreDecorator;
import com.obrilio.travelapp.view.PictureView;
import com.obrilio.travelapp.view.fragment.FragmentLauncher;
import com.obrilio.travelapp.view.fragment.LaunchData;
import com.obrilio.travelapp.view.fragment.LaunchFragmentClickListener;
import com.obrilio.util.CollectionUtils;

import java.util.List;

/**
 * Lists overview items (the travel, its transports, accommodations, destinations, blogs, ...)
 * in the rows of the city overview: first picture, headline and a "see more" button that opens
 * the item's own screen.
 */
public class TravelOverViewAdapter extends BaseAdapter {

    private static final int CLICK_IGNORE_TIME = 5000;

    private final List<TravelOverviewItem> items;
    private final LayoutInflater inflater;
    private final FragmentLauncher fragmentLauncher;
    private final AppDependedLogic appDependedLogic;

    public TravelOverViewAdapter(Context context, Iterable<? extends TravelOverviewItem> items,
            FragmentLauncher fragmentLauncher) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        if (items == null) {
            throw new IllegalArgumentException("items == null");
        }
        if (fragmentLauncher == null) {
            throw new IllegalArgumentException("fragmentLauncher == null");
        }
        // Copied once, so a lazily cast Iterable is walked only here.
        this.items = CollectionUtils.toArrayList(items);
        this.inflater = LayoutInflater.from(context);
        this.fragmentLauncher = fragmentLauncher;
        // Resolved once from the context's package, so every row of this adapter uses the same
        // variant.
        this.appDependedLogic = AppDependedLogic.getForApp(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Listeners are built only for a newly inflated row; a recycled convertView already has
        // them.
        if (view == null) {
            view = inflater.inflate(R.layout.item_city, parent, false);
            // The row keeps one listener; only its launch data changes when the row is reused.
            LaunchFragmentClickListener listener = new LaunchFragmentClickListener(fragmentLauncher);
            // The decorator wraps the launcher listener and is set on the button only, not on the
            // whole row; the tag keeps the inner listener so later binds can reach it.
            MultiClickIngoreDecorator decorator = new MultiClickIngoreDecorator();
            decorator.setListener(listener);
            decorator.setClickIngoreTime(CLICK_IGNORE_TIME);
            view.findViewById(R.id.city_item_button_id).setOnClickListener(decorator);
            view.setTag(listener);
        }
        // Picture, label and launch data are set on every bind; otherwise a recycled row would
        // keep the picture, text and target of the item it showed before.
        TravelOverviewItem item = items.get(position);
        // A missing photo set is passed on as a null picture, with no_image beside it, instead of
        // being dereferenced.
        PhotoSet photos = item.getPhotoSet();
        ((PictureView) view.findViewById(R.id.city_item_backimg_id))
                .setPicture(photos == null ? null : photos.first(), R.drawable.no_image);
        ((TextView) view.findViewById(R.id.city_item_sbs_label_id)).setText(item.getHeadline());
        ((LaunchFragmentClickListener) view.getTag()).setLaunchData(createLaunchData(item));
        return view;
    }

    /**
     * What the row's button opens: by default the item's own screen for this app.
     */
    protected LaunchData createLaunchData(TravelOverviewItem item) {
        // The item chooses its type from the variant, so the same item can open different screens
        // in different apps.
        return new LaunchData.Builder(item.getFragmentType(appDependedLogic))
                .setItemId(item.getId())
                .setData(item)
                .setTitle(item.getHeadline())
                .build();
    }
}
