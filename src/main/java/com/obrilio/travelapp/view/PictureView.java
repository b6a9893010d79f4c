package com.obrilio.travelapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Picture;
import com.obrilio.travelapp.view.util.RoundCornersBitmapDrawable;

import java.util.regex.Pattern;

/**
 * ImageView that draws its bitmap with rounded corners and, by default, recycles the bitmap it
 * holds when it gets replaced or removed.
 */
public final class PictureView extends ImageView {
	private static final int NO_RESOURCE_ID = 0;
	private static final int DEFAULT_CORNER_RADIUS = 0;
	private static final boolean DEFAULT_ASPECT_RATIO_ENABLED = false;
	private static final float DEFAULT_ASPECT_RATIO = 1;
	private static final boolean DEFAULT_RECYCLE_BITMAP_ON_CHANGE = true;

	private int cornerRadiusX = DEFAULT_CORNER_RADIUS;
	private int cornerRadiusY = DEFAULT_CORNER_RADIUS;
	private int currentResource = NO_RESOURCE_ID;

	private Bitmap currentBitmap;
	private Picture currentPicture;

	private boolean recycleBitmapOnChange;

	private boolean aspectRatioEnabled;
	private float aspectRatio;

	public PictureView(Context context) {
		super(context);
		initialize(context, null);
	}

	public PictureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs);
	}

	public PictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	public PictureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize(context, attrs);
	}

	private void initialize(Context context, AttributeSet attrs) {
		Config config = new Config(context, attrs);
		aspectRatio = config.aspectRatio;
		aspectRatioEnabled = config.aspectRatioEnabled;
		cornerRadiusX = config.cornerRadiusX;
		cornerRadiusY = config.cornerRadiusY;
		recycleBitmapOnChange = config.recycleBitmapOnChange;
	}

	protected void onMeasure(int widthMeasureSpecs, int heightMeasureSpecs) {
		super.onMeasure(widthMeasureSpecs, heightMeasureSpecs);
		if (!aspectRatioEnabled)
			return;
		final int width = getMeasuredWidth();
		// aspectRatio is width/height. Width 400 at 4:3 gives 300. A ratio of 0 would divide by
		// zero; the attribute parser refuses values of 0 or less.
		final int height = (int) (width / aspectRatio);
		setMeasuredDimension(width, height);
	}

	public float getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
		if (aspectRatioEnabled)
			requestLayout();
	}

	public boolean getAspectRatioEnabled() {
		return aspectRatioEnabled;
	}

	public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
		this.aspectRatioEnabled = aspectRatioEnabled;
		requestLayout();
	}

	/**
	 * Takes the bitmap of the given picture as the current bitmap, or removes the image
	 * if {@code picture} is null.
	 *
	 * @param picture the picture to show
	 */
	public void setPicture(Picture picture) {
		if (picture != null) {
			// The bitmap is passed to setImageBitmap, which stores it as currentBitmap and sets a
			// drawable with rounded corners.
			setImageBitmap(picture.getBitmap());
		} else {
			removeImage();
		}
		// Set after the calls, because setImageBitmap and removeImage clear currentPicture.
		this.currentPicture = picture;
	}

	/** Shows the picture's bitmap for the given value, or the resource with that id if {@code picture} is null.
	 * @param picture the picture to show
	 */
	public void setPicture(Picture picture, int orientation) {
		if (picture != null) setImageBitmap(picture.getBitmap(orientation));
		else setImageResource(orientation);

		this.currentPicture = picture;
	}

	/**
	 * Decodes the given resource into a bitmap and shows it. Passing 0 removes the image.
	 *
	 * <p><strong>Note:</strong> This does Bitmap reading and decoding on the UI
	 * thread, which can cause a latency hiccup.</p>
	 *
	 * @param resId the resource identifier of the drawable
	 */
	@Override
	public void setImageResource(int resId) {
		if (resId == NO_RESOURCE_ID) {
			removeImage();
		} else if (currentResource != resId) {
			currentResource = resId;
			currentPicture = null;
			// The previous bitmap is not recycled here: this method only checks that the new
			// bitmap is still usable and sets it.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
			if (bitmap != null) {
				recycleIfNeededAndSet(bitmap);
			} else {
				// A vector or other XML drawable decodes to no bitmap, so it is shown as it is.
				removeImage();
				super.setImageResource(resId);
			}
		}
	}

	/** Shows the given {@code bitmap} as a RoundCornersBitmapDrawable. Passing null removes the image.
	 * <p>The View will take care of recycling the {@code bitmap}. Don't recycle the {@code bitmap} yourself more than once.
	 * Do not use the same bitmap for more than one PictureView.
	 * @param bitmap Bitmap to set
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			removeImage();
		} else if (currentBitmap != bitmap) {
			recycleIfNeededAndSet(bitmap);
			currentPicture = null;
			currentResource = NO_RESOURCE_ID;
		}
	}

	private void recycleIfNeededAndSet(Bitmap bitmap) {
		if (bitmap.isRecycled()) {
			throw new IllegalArgumentException(
					"bitmap is already recycled. Make sure you have not been using the bitmap earlier");
		}
		this.currentBitmap = bitmap;
		updateImageDrawable();
	}

	private void recycleCurrentBitmapIfNeeded() {
		if (recycleBitmapOnChange && this.currentBitmap != null) {
			// With automatic recycling on, a bitmap recycled by someone else is treated as an
			// error here, not skipped.
			if (currentBitmap.isRecycled())
				throw new IllegalStateException(
						"The bitmap recycled form outside. Use setRecycleBitmapOnChange(false) if you want to recycle bitmaps manually");
			currentBitmap.recycle();
			currentBitmap = null;
		}
	}

	private void removeImage() {
		// The drawable is cleared before the bitmap is recycled, so the view never draws a
		// recycled bitmap.
		super.setImageDrawable(null);
		recycleCurrentBitmapIfNeeded();
		currentBitmap = null;
		currentPicture = null;
		currentResource = NO_RESOURCE_ID;
	}

	public void updateImageDrawable() {
		// If the bitmap was recycled and set to null, it is reloaded from currentPicture. With
		// neither set, the current drawable stays.
		if (currentBitmap != null) {
			System.gc();
			super.setImageDrawable(new RoundCornersBitmapDrawable(currentBitmap, cornerRadiusX, cornerRadiusY));
		} else if (currentPicture != null) {
			currentBitmap = currentPicture.getBitmap();
			super.setImageDrawable(new RoundCornersBitmapDrawable(currentBitmap, cornerRadiusX, cornerRadiusY));
		}
	}

	public boolean isRecycleBitmapOnChange() {
		return recycleBitmapOnChange;
	}

	/** Enables automatic recycling of Bitmaps when Image View losing references to those.
	 * @param recycleBitmapOnChange true to enable automatic recycling, false to disable
	 */
	public void setRecycleBitmapOnChange(boolean recycleBitmapOnChange) {
		this.recycleBitmapOnChange = recycleBitmapOnChange;
	}

	/**
	 * Sets the corner radius for all corners of the Bitmap. All corners of the Bitmap
	 * will be set to the same radius.<p/>
	 *
	 * @param cornerRadius The desired radius for both the x and y axis of the corners of the Bitmap. If set to zero the corners will be square.
	 *                     <ul>
	 *                     <li>If set to positive number rounded corners with given radius around should be drawn.</li>
	 *                     </ul>
	 * @throws IllegalArgumentException if cornerRadius < 0
	 * */
	public void setCornerRadius(int cornerRadius) {
		validateCornerRadius(cornerRadius, "cornerRadius");
		this.cornerRadiusX = cornerRadius;
		this.cornerRadiusY = cornerRadius;
		updateImageDrawable();
	}

	/**
	 * Sets the corner radius for all corners of the Bitmap.
	 *
	 * @param cornerRadiusX The radius for the x axis of the rounded corners. If set to zero the corners will be square.
	 *                      <ul>
	 *                      <li>If set to positive number rounded corners with given radius around should be drawn.</li>
	 *                      </ul>
	 * @throws IllegalArgumentException if cornerRadiusX < 0
	 * */
	public void setCornerRadiusX(int cornerRadiusX) {
		validateCornerRadius(cornerRadiusX, "cornerRadiusX");
		this.cornerRadiusX = cornerRadiusX;
		updateImageDrawable();
	}

	/**
	 * Sets the corner radius for all corners of the Bitmap.
	 *
	 * @param cornerRadiusY The radius for the y axis of the rounded corners. If set to zero the corners will be square.
	 *                      <ul>
	 *                      <li>If set to positive number rounded corners with given radius around should be drawn.</li>
	 *                      </ul>
	 * @throws IllegalArgumentException if cornerRadiusY < 0
	 * */
	public void setCornerRadiusY(int cornerRadiusY) {
		validateCornerRadius(cornerRadiusY, "cornerRadiusY");
		this.cornerRadiusY = cornerRadiusY;
		updateImageDrawable();
	}

	/** Sets the corner radius for all corners of the Bitmap. If both or any of the parameters are zero, the corresponding corners will be drawn square.
	 * @param cornerRadiusX Radius of rounded corners for the x axis of the Bitmap.
	 * @param cornerRadiusY Radius of rounded corners for the y axis of the Bitmap.
	 * @throws IllegalArgumentException if cornerRadiusX < 0 or cornerRadiusY < 0
	 */
	public void setCornerRadius(int cornerRadiusX, int cornerRadiusY) {
		validateCornerRadius(cornerRadiusX, "cornerRadiusX");
		validateCornerRadius(cornerRadiusY, "cornerRadiusY");
		this.cornerRadiusX = cornerRadiusX;
		this.cornerRadiusY = cornerRadiusY;
		updateImageDrawable();
	}

	/**
	 * Takes a float so that int and dimension values both pass through the same check.
	 */
	private void validateCornerRadius(float cornerRadius, String var) {
		if (cornerRadius < 0)
			throw new IllegalArgumentException(var + " must be >= 0, but was " + cornerRadius);

	}

	private static class Config {
		private final boolean aspectRatioEnabled;
		private final float aspectRatio;
		private final int cornerRadiusX;
		private final int cornerRadiusY;
		private final boolean recycleBitmapOnChange;

		public Config(Context context, AttributeSet attrs) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PictureView);
			aspectRatio = calculateAspectRatio(ta.getString(0));
			aspectRatioEnabled = ta.getBoolean(1, DEFAULT_ASPECT_RATIO_ENABLED);
			float cornerRadius = ta.getDimension(2, DEFAULT_CORNER_RADIUS);
			// The per-axis attributes fall back to the shared cornerRadius value, which falls back
			// to 0.
			cornerRadiusX = (int) ta.getDimension(3, cornerRadius);
			cornerRadiusY = (int) ta.getDimension(4, cornerRadius);
			// Index 5 is never read; recycling is on unless the attribute turns it off.
			recycleBitmapOnChange = ta.getBoolean(6, DEFAULT_RECYCLE_BITMAP_ON_CHANGE);
			ta.recycle();
		}

		private float calculateAspectRatio(String viewRatio) {
			if (viewRatio == null)
				return DEFAULT_ASPECT_RATIO;
			// Expects "width:height" with positive integers, for example "16:9" gives about 1.778.
			// A missing attribute gives 1.
			String[] widthHeight = viewRatio.split(Pattern.quote(":"));
			if (widthHeight.length != 2)
				throw new IllegalArgumentException("aspectRatio attribute has invalid format: " + viewRatio);

			int width = parseAspect(widthHeight[0], "width");
			int height = parseAspect(widthHeight[1], "height");
			return (float) width / height;
		}

		private int parseAspect(String aspect, String dimension) {
			int widthInt = Integer.parseInt(aspect);
			if (widthInt <= 0)
				throw new IllegalStateException("Aspect ratio " + dimension + " must be a positive integer");
			return widthInt;
		}

	}

}
