/*
 * Shows a 4:3 slideshow of pictures from a SlideContainer, cross-fading between two stacked
 * PictureViews with a row of position dots drawn on top. setSlideContainer or setSlidePhotoSet
 * resets the show, loading the first slide and, when there is more than one, starting a Handler
 * timer that advances every imageShowTime. Each transition loads the new slide into the back view,
 * raises it, fades it in and swaps the two references, so slideTop always names the visible view.
 * Left and right swipes cancel the pending timer and step forwards or backwards, and the timer is
 * re-posted from the new slide. Window attach and detach pause and resume the pending advance.
 */
package com.obrilio.travelapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.PhotoSet;
import com.obrilio.travelapp.data.entities.Picture;
import com.obrilio.travelapp.view.fragment.listeners.OnSwipeTouchListener;
import com.obrilio.util.MathUtils;

public class PictureSlideShowView extends RelativeLayout {
	
	/**
	 * slideTop and slideBack trade roles on each transition through swapViews, so neither field is
	 * tied to one view object.
	 */
	private PictureView slideTop;
	private PictureView slideBack;
	private LinearLayout tabLayout;

	private Drawable emptyPicture;
	private int cornerRadius;
	/**
	 * Tracks which slide is shown, wrapping at both ends of the container's range.
	 */
	private LoopedIndexGenerator indexGenerator = new LoopedIndexGenerator();
	private int currentSlideIndex = 0;
	private SlideContainer slideContainer;

	/**fade in duration in milliseconds*/
	private long fadeInDuration = 200L;
	/**time each slide is shown in milliseconds*/
	private long imageShowTime = 8000L;
	
	/**
	 * The pending auto-advance; it is null until a show with more than one slide starts, and each
	 * transition replaces it with a new one.
	 */
	private Runnable runnable;
    final Handler handler = new Handler(); 
	
	public PictureSlideShowView(Context context) {
		super(context);
		initialize(context, null);
	}
	
	public PictureSlideShowView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs);
	}
	
	public PictureSlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}
	
	public PictureSlideShowView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize(context, attrs);
	}

	/**
	 * Keeps a 4:3 shape from the measured width, e.g. a width of 1200 gives a height of 900.
	 */
	protected void onMeasure(int widthMeasureSpecs, int heightMeasureSpecs) {
		super.onMeasure(widthMeasureSpecs, heightMeasureSpecs);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, (int) (width / 1.3333333));
	}
	private void initialize(Context context, AttributeSet attrs) {
		Config config = new Config(context, attrs);
		emptyPicture = config.emptyPicture;
		cornerRadius = config.cornerRadius;
		
		slideBack = createImageView(context);
		
		slideTop = createImageView(context);
		slideTop.setImageDrawable(emptyPicture);
		
		tabLayout = createTabLayout(context);
		

		// Swipes are ignored until a non-empty container is set; otherwise the pending advance is
		// removed first, so it cannot fire on top of the manual step.
		this.setOnTouchListener(new OnSwipeTouchListener(context) {
			public void onSwipeRight() {
				if(slideContainer != null && slideContainer.size() != 0) {
				handler.removeCallbacks(runnable);
				showPreviousSlide();
				}
			}

			public void onSwipeLeft() {
				if(slideContainer != null && slideContainer.size() != 0) {
				handler.removeCallbacks(runnable);
				showNextSlide();
				}
			}
	    });
	}

	

	private LinearLayout createTabLayout(Context context) {
		LinearLayout tabLayout = new LinearLayout(context);
		tabLayout.setGravity(Gravity.BOTTOM);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// With a 1080-pixel-wide screen this is 1080 / 1.3333 = 810, minus 65 gives 745, so the
		// bottom-aligned dots sit 65 pixels above the bottom of a full-width 4:3 slide.
		int height = (int)((double)width / 1.3333) - 65;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, height);

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(tabLayout, layoutParams);
		return tabLayout;
	}
	
	private PictureView createImageView(Context context) {
		PictureView slideView = new PictureView(context);
		slideView.setId(generateViewId());
		slideView.setAdjustViewBounds(true);
		slideView.setAspectRatioEnabled(true);
		slideView.setAspectRatio(4f / 3);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(slideView, params);
		return slideView;
	}

	public void setSlidePhotoSet(PhotoSet photoSet){
		setSlideContainer(new PhotoSetSlideContainer(photoSet));
	}
	
	/**
	 * Replaces the container and restarts the show from its first slide; null is rejected.
	 */
	public void setSlideContainer(SlideContainer slideContainer) {
		if(slideContainer == null) throw new IllegalArgumentException("slideContainer == null");
		this.slideContainer = slideContainer;
		reset();
	}
	
	/**
	 * Brings both views and the timer back to a known state before loading the new container;
	 * clearing the old runnable stops the previous container's auto-advance from running against
	 * the new one.
	 */
	private void reset() {
		handler.removeCallbacks(runnable);
		runnable = null;
		indexGenerator.setRangeIndicesFrom(slideContainer);
		slideBack.setImageDrawable(null);
		slideBack.setAnimation(null);
		slideTop.setImageDrawable(emptyPicture);
		slideTop.setAnimation(null);
		// An empty container gives end = -1 with current = 0, so isAnyAvailable is false and only
		// the empty picture stays visible.
		if(slideContainer.size() > 0 && indexGenerator.isAnyAvailable()) {
			slideContainer.applyTo(slideTop, indexGenerator.getStart(), cornerRadius);
			// A single slide is shown statically, with no fade, no timer and no dots.
			if(slideContainer.size() > 1){
			showFirstSlide();
			}
		}
		generateDots(indexGenerator.getCurrent());
		tabLayout.bringToFront();
	}

	/**
	 * Rebuilds one 30x30 dot per slide, marking the one at position; with one slide or none the
	 * row stays empty.
	 */
	private void generateDots(int position) {
		tabLayout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30,30);
		if(slideContainer.size() > 1){
		for (int i = 0; i < slideContainer.size(); i++) {
			View child = new View(getContext());
			if (position == i) {
				child.setBackgroundResource(R.drawable.dot_selected);
			}
			else {
				child.setBackgroundResource(R.drawable.dot_default);
			}
			tabLayout.addView(child, params);
		}
		}
	}
	private Animation createAnimation() {
		Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(fadeInDuration);
		fadeInAnimation.setRepeatCount(0);
		return fadeInAnimation;
	}


	/**
	 * Loads the start slide into the back view and fades it in over the placeholder already on
	 * top, without advancing the index, then schedules the first automatic advance.
	 */
	private void showFirstSlide() {		
		slideBack.bringToFront();

		slideContainer.applyTo(slideBack, indexGenerator.getStart(), cornerRadius);
		slideBack.setCornerRadius(cornerRadius);
		slideTop.setCornerRadius(cornerRadius);
     
		slideTop.setAnimation(null);

		slideBack.startAnimation(createAnimation());

		swapViews();	
		generateDots(indexGenerator.getCurrent());
		tabLayout.bringToFront();
		
		 runnable = new Runnable() {
		        @Override
		        public void run() {
		            showNextSlide();
		        }
		    };

		    handler.postDelayed(runnable, imageShowTime);

	}	
	
	private void showNextSlide() {		
		// Raising the back view before starting the fade lets the new slide appear over the old
		// one, which stays visible beneath it until the fade completes.
		slideBack.bringToFront();

		// With three slides the index goes 0, 1, 2, then wraps back to 0.
		slideContainer.applyTo(slideBack, indexGenerator.generateNext(), cornerRadius);

		slideTop.setAnimation(null);

		slideBack.startAnimation(createAnimation());

		// After the swap, slideTop is the view just faded in, and slideBack is the old one that
		// will be reused next time.
		swapViews();
		
		generateDots(indexGenerator.getCurrent());
		tabLayout.bringToFront();
		
		runnable = new Runnable() {
	        @Override
	        public void run() {
	            showNextSlide();
	        }
	    };

	    // Each transition schedules exactly one follow-up, which keeps the show advancing until
	    // the callback is removed.
	    handler.postDelayed(runnable, imageShowTime);

	}
	
	private void showPreviousSlide() {		
		slideBack.bringToFront();

		// Going back from index 0 wraps to the last slide, e.g. 0 to 2 with three slides.
		slideContainer.applyTo(slideBack, indexGenerator.generatePrevious(), cornerRadius);

		slideTop.setAnimation(null);

		slideBack.startAnimation(createAnimation());

		swapViews();	
		generateDots(indexGenerator.getCurrent());
		tabLayout.bringToFront();
		
		// Even after a backwards swipe, the automatic advance keeps moving forwards.
		runnable = new Runnable() {
	        @Override
	        public void run() {
	            showNextSlide();
	        }
	    };

	    handler.postDelayed(runnable, imageShowTime);

	}
	/**
	 * Re-posts the advance that onDetachedFromWindow removed, restarting the full imageShowTime
	 * delay.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(runnable != null) {
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, imageShowTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	private void swapViews() {
		PictureView temp = slideBack;
		slideBack = slideTop;
		slideTop = temp;
	}

	/**
	 * Cycles an index through the inclusive range start to end; the setters clamp current back
	 * into that range.
	 */
	private static final class LoopedIndexGenerator {
		private int start = 0;
		private int end = 0;
		private int current = 0;
				
		public LoopedIndexGenerator() {
		}

		public void setRangeIndicesFrom(SlideContainer slideContainer) {
			start = 0;
			end = slideContainer.size() - 1;
			current = start;
		}
		
		public int getStart() {
			return start;
		}
		
		public void setStart(int start) {
			this.start = start;
			clampCurrentIndex();
		}
		
		private void clampCurrentIndex() {
			current = MathUtils.clamp(current, start, end);
		}

		public int getEnd() {
			return end;
		}
		
		public void setEnd(int end) {
			this.end = end;
			clampCurrentIndex();
		}
		
		public int getCurrent() {
			return current;
		}
		
		public void setCurrent(int current) {
			this.current = current;
			clampCurrentIndex();
		}
		
		public int generateNext() {
			if(current < end)
				 current = current + 1;
			else 
				 current = start;
			return current;
		}
		public int generatePrevious() {
				if(current > start)
					current = current - 1;
				else 
					current = end;
				return current;
		}
		public int reset() {
			current = start;
			return current;
		}
		
		/**
		 * This is false only when the range is empty, i.e. end is below current.
		 */
		public boolean isAnyAvailable() {
			return current <= end;
		}
	}
	
	/**
	 * Adapts a PhotoSet so its pictures can be shown by index.
	 */
	public static final class PhotoSetSlideContainer implements SlideContainer {
		private final PhotoSet photoSet;
		
		public PhotoSetSlideContainer(PhotoSet photoSet) {
			if(photoSet == null) throw new IllegalArgumentException("photoSet == null");
			this.photoSet = photoSet;
		}

		@Override
		public void applyTo(PictureView image, int index, int cornerRadius) {
			Picture pd = photoSet.get(index);
			// When the picture's file does not exist, the view is left unchanged and keeps
			// whatever it showed before.
			if (pd.getFile().exists()) {
			    try {
					image.setPicture(pd);
					image.setCornerRadius(cornerRadius);
		        } catch (Exception e) {
		        	image.setImageResource(R.drawable.no_image_small);
		        	image.setCornerRadius(cornerRadius);
		        }
	    	}
		}

		@Override
		public int size() {
			return this.photoSet.size();
		}
	}

	public static interface SlideContainer {
		void applyTo(PictureView image, int index, int cornerRadius);
		
		/**@return Number of underlying slides*/
		int size();
	}
	
	/**
	 * Reads the styled attributes: index 0 is the placeholder drawable and index 1 the corner
	 * radius, which defaults to 0 and is truncated to whole pixels.
	 */
	private static final class Config {
		
		public final Drawable emptyPicture;
		public final int cornerRadius;

		
		public Config(Context context, AttributeSet attrs) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PictureSlideShowView);

			emptyPicture = ta.getDrawable(0);
			cornerRadius = (int)ta.getDimension(1, 0);
		}
	}
}
