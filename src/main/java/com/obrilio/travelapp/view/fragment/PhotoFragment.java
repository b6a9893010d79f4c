/*
 * Shows the picture stored for this screen's item id in a zoomable image view. The image turns in
 * 90-degree steps as the device is tilted. While the fragment is resumed, an accelerometer
 * listener samples readings at most every 500 ms and picks one of four orientations. The rotation
 * is applied only when the orientation differs from the current one. onDatabaseReady loads the
 * image and applies whichever orientation is current.
 */
package com.obrilio.travelapp.view.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Picture;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class PhotoFragment extends CustomFragment {

	private static final String TAG = PhotoFragment.class.getSimpleName();

	private SubsamplingScaleImageView mapImage;

	private SensorManager sensorManager;
	private AccelerometerListener accelerometerListener = new AccelerometerListener();
	private Sensor accelerometer;

	private Orientation orientation = Orientation.PORT;

	/**
	 * Each constant carries the rotation in degrees handed to the image view; PORT, the starting
	 * value, leaves the image unturned.
	 */
	private static enum Orientation {
		PORT(0),
		LAND(90),
		IPORT(180),
		ILAND(270);

		private final float zRotation;

		Orientation(float zRotation) {
			this.zRotation = zRotation;
		}

		public float getZRotation() {
			return zRotation;
		}
	}

	private class AccelerometerListener implements SensorEventListener {

		public static final float DEFAULT_TRESHOLD = 6f;
		public static final long DEFAULT_UPDATE_INTERVAL = 500;

		/**
		 * The minimum absolute reading on the x axis or on the shifted y axis, 6 by default,
		 * needed before the orientation changes.
		 */
		private final float sensetivityTreshod;

		private final long updateInterval;

		private long lastUpdateTime;

		public AccelerometerListener() {
			this(DEFAULT_TRESHOLD, DEFAULT_UPDATE_INTERVAL);
		}

		public AccelerometerListener(float sensetivityTreshod, long updateInterval) {
			this.sensetivityTreshod = sensetivityTreshod;
			this.updateInterval = updateInterval;
		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			long currentTime = System.currentTimeMillis();

			// skip events that arrive within the update interval
			if (Math.abs(this.lastUpdateTime - currentTime) < updateInterval) {
				return;
			} else {
				this.lastUpdateTime = currentTime;
			}

			if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
				return;
			}

			float x = event.values[0];
			// y is shifted by 2 before the comparisons below. With threshold 6: x = 2 and a y
			// reading of −9 gives −7, so IPORT. x = 7 gives LAND even when y also passes, because
			// x is checked first. x = 3 and a y reading of 1 gives 3, below 6 on both axes, so the
			// orientation stays as it was.
			float y = event.values[1] + 2;
			float z = event.values[2];

			// LAND or ILAND, otherwise PORT or IPORT
			if (Math.abs(x) >= this.sensetivityTreshod) {
				PhotoFragment.this.setOrientation(x > 0f ? Orientation.LAND : Orientation.ILAND);
			} else if (Math.abs(y) >= this.sensetivityTreshod) {
				PhotoFragment.this.setOrientation(y > 0f ? Orientation.PORT : Orientation.IPORT);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_photo, container, false);
		mapImage = (SubsamplingScaleImageView) root.findViewById(R.id.destination_map);

		return root;
	}

	@Override
	protected void onDatabaseReady() {
		// If no picture is stored for this item id, the no_image_big drawable is shown instead.
		final Picture picture = dbservice.getPicture(this.getItemId());
		if (picture != null) {
			mapImage.setImage(ImageSource.uri(picture.getFile().getAbsolutePath()));
		} else {
			mapImage.setImage(ImageSource.resource(R.drawable.no_image_big));
		}

		updateImageViewBitmap();
	}

	private void updateImageViewBitmap() {
		mapImage.setOrientation((int) orientation.getZRotation());
	}

	/**
	 * Only a change reaches the image view, so repeated readings in the same position do nothing.
	 */
	private void setOrientation(Orientation orientation) {
		if (this.orientation != orientation) {
			this.orientation = orientation;
			updateImageViewBitmap();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registered here and removed in onPause, so readings arrive only while the fragment is
		// resumed.
		this.sensorManager.registerListener(accelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause() {
		this.sensorManager.unregisterListener(accelerometerListener);
		super.onPause();
	}
}
