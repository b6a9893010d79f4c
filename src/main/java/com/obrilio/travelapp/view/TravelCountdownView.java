/*
 * Shows the days left until departure and a destination name, first taken from XML attributes and
 * changeable later through the setters. Configuration reads and clamps the attributes once during
 * construction. show makes the view visible and attaches a delayed animation set that shrinks the
 * content and fades it to transparent; when the set ends, the listener sets the view to GONE.
 */
package com.obrilio.travelapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.view.util.AnimationListenerAdapter;
import com.obrilio.util.StringUtils;

public class TravelCountdownView extends LinearLayout {

	private LinearLayout countdownView;
	private TextView daysToDepartureView;
	private TextView destinationNameView;
	private Configuration config;
	
	public TravelCountdownView(final Context context) {
		super(context);
		initialize(context, null);
	}

	public TravelCountdownView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	public TravelCountdownView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs);
	}

	public TravelCountdownView(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initialize(context, attrs);
	}
	
	private void initialize(final Context context, final AttributeSet attrs) {
		config = new Configuration(context, attrs);
		final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_travel_countdown, this, true);
		// Relies on the inflated root being this view's first child, with the days text at its
		// index 0 and the name text at index 2; reordering the layout breaks these casts or swaps
		// the fields.
		countdownView = (LinearLayout) getChildAt(0);
		daysToDepartureView = (TextView) countdownView.getChildAt(0);
		destinationNameView = (TextView) countdownView.getChildAt(2);
		setDaysToDeparture(config.getDaysToDeparture());
		setDestinationName(config.getDestinationName());
	}
	
	public void setDaysToDeparture(final int days) {
		daysToDepartureView.setText(String.valueOf(days));
	}
	
	public void setDestinationName(final String destinationName) {
		destinationNameView.setText(destinationName);
	}
	
	public void show() {
		setVisibility(VISIBLE);
		// setAnimation attaches the animation rather than starting it at once; the set's start
		// offset, 5000 ms by default, then delays it.
		countdownView.setAnimation(createAnimation());
	}
	
	private Animation createAnimation() {
		// Passing true makes the set's DecelerateInterpolator apply to both child animations.
		final AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(createScaleAnimation());
		animationSet.addAnimation(createFadeInAnimation());
		animationSet.setStartOffset(config.getAnimationStartOffset());
		animationSet.setInterpolator(new DecelerateInterpolator());
		animationSet.setAnimationListener(new AnimationListener());
		return animationSet;
	}

	private Animation createScaleAnimation() {
		// Shrinks to half size on both axes, pivoting on the bottom-right corner because both
		// pivots are 1.0 relative to the view.
		final Animation animation = new ScaleAnimation(1.0F, 0.5F, 1.0F, 0.5F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 1.0F);
		animation.setDuration(config.getScaleDuration());
		return animation;
	}

	private Animation createFadeInAnimation() {
		// Alpha goes from opaque to fully transparent, with its own start offset of fadeOffset,
		// 2000 ms by default.
		final Animation animation = new AlphaAnimation(1.0F, 0.0F);
		animation.setStartOffset(config.getFadeOffset());
		animation.setDuration(config.getFadeDuration());
		return animation;
	}

	private class AnimationListener extends AnimationListenerAdapter {

		@Override
		public void onAnimationEnd(final Animation animation) {
			// Hides the view and frees its space once the whole set has finished.
			setVisibility(GONE);
		}		
	}
	
	/**
	 * Holds the attribute values after clamping: each int setter raises negatives to 0, e.g. -3
	 * becomes 0, and a missing name becomes the empty string.
	 */
	private class Configuration {
		
		private int daysToDeparture;
		private String destinationName;
		private int fadeDuration;
		private int fadeOffset;
		private int scaleDuration;
		private int animationStartOffset;

		public Configuration(final Context context, final AttributeSet attrs) {
			super();
			// The one-argument constructor passes null attrs, so the defaults given below apply
			// unless the theme supplies values.
			final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TravelCountdownView);
			// Indices are positions in R.styleable.TravelCountdownView as read here: 0 is the
			// animation start offset, and 1 to 5 are the other values.
			setDaysToDeparture(typedArray.getInteger(1, 0));
			setDestinationName(typedArray.getString(2));
			setFadeDuration(typedArray.getInteger(3, 500));
			setFadeOffset(typedArray.getInteger(4, 2000));
			setScaleDuration(typedArray.getInteger(5, 500));
			setAnimationStartOffset(typedArray.getInteger(0, 5000));
			// Recycling hands the array back for reuse, so no value may be read from it after
			// this.
			typedArray.recycle();
		}

		public int getDaysToDeparture() {
			return daysToDeparture;
		}
		
		public void setDaysToDeparture(final int daysToDeparture) {
			this.daysToDeparture = Math.max(0, daysToDeparture);
		}

		public String getDestinationName() {
			return destinationName;
		}
		
		public void setDestinationName(final String destinationName) {
			this.destinationName = destinationName == null ? StringUtils.emptyString() : destinationName;
		}

		public int getFadeDuration() {
			return fadeDuration;
		}

		public void setFadeDuration(final int fadeDuration) {
			this.fadeDuration = Math.max(0, fadeDuration);
		}

		public int getFadeOffset() {
			return fadeOffset;
		}

		public void setFadeOffset(final int fadeOffset) {
			this.fadeOffset = Math.max(0, fadeOffset);
		}

		public int getScaleDuration() {
			return scaleDuration;
		}

		public void setScaleDuration(final int scaleDuration) {
			this.scaleDuration = Math.max(0, scaleDuration);
		}

		public int getAnimationStartOffset() {
			return animationStartOffset;
		}

		public void setAnimationStartOffset(final int animationStartOffset) {
			this.animationStartOffset = Math.max(0, animationStartOffset);
		}
	}
}
