/*
 * Shows the picture stored for this screen's item id in a zoomable image view, or a placeholder
 * when none is stored. The image is always turned 90 degrees and takes no sensor input.
 */
package com.obrilio.travelapp.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Picture;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class PhotoStaticFragment extends CustomFragment {

	private static final String TAG = PhotoStaticFragment.class.getSimpleName();

	private SubsamplingScaleImageView mapImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_photo, container, false);
		mapImage = (SubsamplingScaleImageView) root.findViewById(R.id.destination_map);

		return root;
	}

	@Override
	protected void onDatabaseReady() {
		final Picture picture = dbservice.getPicture(this.getItemId());
		if (picture != null) {
			mapImage.setImage(ImageSource.uri(picture.getFile().getAbsolutePath()));
		} else {
			mapImage.setImage(ImageSource.resource(R.drawable.no_image_big));
		}

		updateImageViewBitmap();
	}

	private void updateImageViewBitmap() {
		// always shown in landscape
		mapImage.setOrientation(90);
	}

	/**
	 * The resume and pause overrides only call the superclass; nothing is registered or released.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
