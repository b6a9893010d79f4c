/*
 * Builds thumbnail views in code, sized from dp values, and binds each one to a picture of the
 * list. A tap copies that picture into the shared preview view. The list is kept by reference, so
 * its contents at bind and click time decide what is shown.
 */
package com.obrilio.travelapp.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Picture;
import com.obrilio.travelapp.view.PictureView;

import java.util.List;

/**
 * A strip of picture thumbnails. A tapped thumbnail is shown in the preview, whose tag is set to
 * its index (the index the preview's arrows and swipes go on from).
 */
public class RecyclerViewPictureAdapter extends RecyclerView.Adapter<RecyclerViewPictureAdapter.ViewHolder> {

    private static final int THUMBNAIL_SIZE_DP = 80;
    private static final int THUMBNAIL_MARGIN_DP = 4;

    private final Context context;
    private final List<Picture> pictures;
    private final PictureView preview;

    public RecyclerViewPictureAdapter(Context context, List<Picture> pictures, PictureView preview) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        if (pictures == null) {
            throw new IllegalArgumentException("pictures == null");
        }
        if (preview == null) {
            throw new IllegalArgumentException("preview == null");
        }
        this.context = context;
        this.pictures = pictures;
        this.preview = preview;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels and truncates: at density 2.0 a thumbnail is 160 px square with 8
        // px margins; at 1.5 it is 120 px with 6 px margins.
        int size = (int) (THUMBNAIL_SIZE_DP * density);
        int margin = (int) (THUMBNAIL_MARGIN_DP * density);
        PictureView thumbnail = new PictureView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        thumbnail.setLayoutParams(params);
        // Center crop fills the square and cuts off the longer side, so pictures of any shape line
        // up in the strip.
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(thumbnail);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Passes no_image with the picture, the same drawable the preview gets on a tap.
        holder.thumbnail.setPicture(pictures.get(position), R.drawable.no_image);
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final PictureView thumbnail;

        ViewHolder(PictureView thumbnail) {
            super(thumbnail);
            this.thumbnail = thumbnail;
            // One listener per holder, set once; the position is looked up when the click happens,
            // not at bind time.
            thumbnail.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is taken at click time because it can differ from the bound one after
            // list changes; NO_POSITION means the item is gone or not yet laid out, and the tap is
            // ignored rather than indexing the list with -1.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                preview.setPicture(pictures.get(position), R.drawable.no_image);
                // A boxed Integer index into the same list the adapter shows.
                preview.setTag(position);
            }
        }
    }
}
