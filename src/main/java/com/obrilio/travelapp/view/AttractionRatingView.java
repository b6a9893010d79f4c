/*
 * Custom layout that shows an average rating as formatted text and, below it, a row of five
 * tappable icons with a rate button beside them. Styled attributes are read into Config during
 * construction. initialize builds the views and starts with evaluation disabled, which hides the
 * rate button and makes icon taps do nothing. Once setEvaluationEnabled(true) is called, tapping
 * an icon sets the user rating and redraws the row. The rate button then passes that rating to the
 * OnRateListener, or shows a toast when no icon has been chosen. Average and user ratings are
 * stored separately, and each one redraws only its own view.
 */
package com.obrilio.travelapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.view.util.ViewUtils;
import com.obrilio.util.MathUtils;

public class AttractionRatingView extends RelativeLayout {

    /**
     * Receives the current user rating, always above zero, when the rate button is pressed with
     * evaluation enabled.
     */
    public interface OnRateListener {
        public void onRate(int rating);
    }


    /**
     * Number of rating icons, and the upper bound passed to MathUtils.clamp for both the user
     * rating and the average rating.
     */
    private static final int USER_RATING_MAX = 5;

    private static final class Config {
        private static final int DEFAULT_RATE_BUTTON_MARGIN_LEFT_DIP = 8;
        public static final int DEFAULT_VERTICAL_RATING_PAING = 6;
        private static final int RATE_ICON_SIZE_DIP = 48;
        private static final float DEFAULT_TEXT_SIZE_SP = 16f;           // Default size for TextViews is 16sp

        private static final int DEFAULT_TEXT_COLOR = 0xff000000;        // 100% black

        private final Drawable ratingIconFill;
        private final Drawable ratingIconEmpty;
        private final float textSize;
        private final int spacing;                 // Default space between text views and rate button is 8dp
        private final int averageRatingTextColor;
        private final String averageRatingFormat;
        private final int rateTextColor;
        private final Drawable rateBackground;
        private final String rateText;
        private final Drawable rateGroupBackground;
        private final int rateIconSize;
        private final String noRatingSelectedMessage;
        private final int verticalRatingPadding;

        public Config(Context context, AttributeSet attrs) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The default text size is 16sp, converted to pixels with SizeUnit.
            int defaultTextSize = SizeUnit.SP.toPixel(DEFAULT_TEXT_SIZE_SP, metrics);

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AttractionRatingView);
            // Indices follow R.styleable.AttractionRatingView order. Strings and drawables have no
            // default, so any of them may be null. A null averageRatingFormat leaves the average
            // text empty, and a null noRatingSelectedMessage suppresses the toast.
            this.textSize = ta.getDimensionPixelSize(9, defaultTextSize);
            this.averageRatingFormat = ta.getString(0);
            this.averageRatingTextColor = ta.getColor(1, DEFAULT_TEXT_COLOR);
            this.rateText = ta.getString(4);
            this.rateTextColor = ta.getColor(5, DEFAULT_TEXT_COLOR);
            this.rateBackground = ta.getDrawable(3);
            this.ratingIconEmpty = ta.getDrawable(7);
            this.ratingIconFill = ta.getDrawable(8);
            this.rateGroupBackground = ta.getDrawable(6);
            // Spacing, icon size and icon padding are fixed dip values converted to pixels; they
            // are not read from attributes.
            this.spacing = SizeUnit.DIP.toPixel(DEFAULT_RATE_BUTTON_MARGIN_LEFT_DIP, metrics);
            this.rateIconSize = SizeUnit.DIP.toPixel(RATE_ICON_SIZE_DIP, metrics);
            this.noRatingSelectedMessage = ta.getString(2);
            this.verticalRatingPadding = SizeUnit.DIP.toPixel(DEFAULT_VERTICAL_RATING_PAING, metrics);

            ta.recycle();
        }
    }

    private TextView averageRatingView;
    private Button rateButton;
    private LinearLayout ratingViewsLayout;
    private Drawable selectedRatingIcon;
    private Drawable emptyRatingIcon;
    private String averageRatingFormat;
    private boolean evaluationEnabled;
    private OnRateListener onRateListener;
    private double averageRating;
    private int userRating;
    private String noRatingSelectedMessage;
    private ImageView[] userRatingViews;
    private int ratingIconPadding;
    /**
     * Each icon carries its 1-based position as an Integer tag, set in createUserRatingViews. The
     * click unboxes that tag as the rating to select.
     */
    private final View.OnClickListener userRatingItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageView ratingView = (ImageView) v;
            handleRatingIconClick((int) ratingView.getTag());
        }
    };

    private final View.OnClickListener rateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Pressing rate does nothing while evaluation is off or no listener is set. Otherwise
            // it reports the chosen rating, or shows the toast when no icon has been picked and a
            // message is configured.
            if (!evaluationEnabled)
                return;
            if (onRateListener == null)
                return;
            if (userRating > 0)
                onRateListener.onRate(userRating);
            else if (noRatingSelectedMessage != null)
                Toast.makeText(getContext(), noRatingSelectedMessage, Toast.LENGTH_LONG).show();
        }
    };

    public AttractionRatingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    public AttractionRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    public AttractionRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public AttractionRatingView(Context context) {
        super(context);
        initialize(context, null);
    }

    private void initialize(Context context, AttributeSet attrs) {
        Config config = new Config(context, attrs);
        // These fields must be set before createUserRatingViews runs, because it reads
        // emptyRatingIcon and ratingIconPadding.
        this.selectedRatingIcon = config.ratingIconFill;
        this.emptyRatingIcon = config.ratingIconEmpty;
        this.averageRatingFormat = config.averageRatingFormat;
        this.noRatingSelectedMessage = config.noRatingSelectedMessage;
        this.ratingIconPadding = config.verticalRatingPadding;

        this.averageRatingView = new TextView(context);
        this.averageRatingView.setId(View.generateViewId());
        this.averageRatingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize);
        this.averageRatingView.setTextColor(config.averageRatingTextColor);
        this.averageRatingView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        this.rateButton = new Button(context);
        this.rateButton.setId(View.generateViewId());
        this.rateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize);
        this.rateButton.setTextColor(config.rateTextColor);
        this.rateButton.setText(config.rateText);
        this.rateButton.setOnClickListener(rateClickListener);
        // evaluationEnabled is still false at this point, and setEvaluationEnabled(false) below
        // also hides the button.
        this.rateButton.setEnabled(evaluationEnabled);
        this.rateButton.setBackground(config.rateBackground);

        this.ratingViewsLayout = new LinearLayout(context);
        this.ratingViewsLayout.setId(View.generateViewId());
        this.ratingViewsLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.ratingViewsLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.userRatingViews = createUserRatingViews(context, config.rateIconSize);
        for (ImageView v : userRatingViews) {
            ratingViewsLayout.addView(v);
        }

        RelativeLayout rateContainer = new RelativeLayout(context);
        rateContainer.setBackground(config.rateGroupBackground);

        // The icon row fills the space left of the rate button and takes the button's top and
        // bottom edges, so the icons match the button's height.
        RelativeLayout.LayoutParams ratingLayoutLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ratingLayoutLP.addRule(RelativeLayout.ALIGN_TOP, rateButton.getId());
        ratingLayoutLP.addRule(RelativeLayout.ALIGN_BOTTOM, rateButton.getId());
        ratingLayoutLP.addRule(RelativeLayout.LEFT_OF, rateButton.getId());
        ratingLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams rateLayoutLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rateLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The rate button sits at the right with spacing on its left. The same spacing also
        // separates the average text from the group below it.
        rateLayoutLP.setMargins(config.spacing, 0, 0, 0);
        rateContainer.addView(ratingViewsLayout, ratingLayoutLP);
        rateContainer.addView(rateButton, rateLayoutLP);

        RelativeLayout.LayoutParams avgLayoutLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        avgLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        avgLayoutLP.setMargins(0, 0, 0, config.spacing);
        RelativeLayout.LayoutParams rateGroupLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rateGroupLP.addRule(RelativeLayout.BELOW, averageRatingView.getId());

        // Layout preview shows sample values: an average of 4.3 and four filled icons.
        if (isInEditMode()) {
            averageRating = 4.3f;
            userRating = 4;
        }
        updateAverageRatingText();
        updateUserRatingViews();
        setEvaluationEnabled(false);
        addView(averageRatingView, avgLayoutLP);
        addView(rateContainer, rateGroupLP);
    }

    /**
     * Builds USER_RATING_MAX icons tagged 1 to 5, all starting empty. Each has weight 1, so the
     * icons share the row's leftover width equally.
     */
    private ImageView[] createUserRatingViews(Context context, int size) {
        ImageView[] views = new ImageView[USER_RATING_MAX];
        for (int i = 0; i < views.length; i++) {
            views[i] = new ImageView(context);
            views[i].setTag(i + 1);
            views[i].setOnClickListener(userRatingItemClickListener);
            views[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            views[i].setAdjustViewBounds(true);
            views[i].setImageDrawable(emptyRatingIcon);
            views[i].setPadding(ratingIconPadding, ratingIconPadding, ratingIconPadding, ratingIconPadding);
            views[i].setLayoutParams(new LinearLayout.LayoutParams(size, size, 1f));

        }
        return views;
    }

    /**
     * Zero means no rating has been picked; a new view starts at zero outside layout preview, and
     * clearUserRating returns it to zero.
     */
    public boolean hasUserRating() {
        return this.userRating > 0;
    }

    public int getUserRating() {
        // Throws instead of returning zero, so callers should check hasUserRating first.
        if (!hasUserRating())
            throw new IllegalStateException("No user rating assigned. Use hasUserRating() in order to check that userRating was assigned");
        return userRating;
    }

    public void setUserRating(int rating) {
        // The value passes through MathUtils.clamp with bounds 0 and USER_RATING_MAX before the
        // icons are redrawn.
        this.userRating = MathUtils.clamp(rating, 0, USER_RATING_MAX);
        updateUserRatingViews();
    }

    public void clearUserRating() {
        setUserRating(0);
    }

    /**
     * An icon is filled when its tag is at most userRating. Example: userRating 3 fills icons 1, 2
     * and 3 and leaves 4 and 5 empty; userRating 0 leaves all of them empty.
     */
    private void updateUserRatingViews() {
        for (ImageView ratingView : userRatingViews) {
            ratingView.setImageDrawable(((int) ratingView.getTag() <= userRating) ? selectedRatingIcon : emptyRatingIcon);
        }
    }

    public double getAverageRating() {
        return this.averageRating;
    }

    public void setAverageRating(double rating) {
        // Uses the same bounds as the user rating, then re-renders the text from the stored
        // format.
        this.averageRating = MathUtils.clamp(rating, 0, USER_RATING_MAX);
        updateAverageRatingText();
    }

    private void updateAverageRatingText() {
        if (averageRatingFormat != null) {
            // String.format uses the default locale and is given a double. A format such as "%.1f"
            // with 4.3 gives "4.3" in an English locale, while a conversion like "%d" throws
            // IllegalFormatConversionException.
            this.averageRatingView.setText(String.format(averageRatingFormat, averageRating));
        } else {
            this.averageRatingView.setText(null);
        }
    }

    /**
     * Replaces the format string, not the displayed text; null clears the average text.
     */
    public void setAverageRatingText(String rating) {
        this.averageRatingFormat = rating;
        updateAverageRatingText();
    }

    public boolean isEvaluationEnabled() {
        return evaluationEnabled;
    }

    /**
     * Besides showing and enabling the rate button, this flag gates icon taps and the rate click
     * listener. The icon row gets ratingIconPadding above and below only while evaluation is off.
     */
    public void setEvaluationEnabled(boolean enabled) {
        this.evaluationEnabled = enabled;
        this.rateButton.setVisibility(ViewUtils.visibleIf(enabled));
        this.rateButton.setEnabled(enabled);
        if (!enabled) {
            ratingViewsLayout.setPadding(0, ratingIconPadding, 0, ratingIconPadding);
        } else {
            ratingViewsLayout.setPadding(0, 0, 0, 0);
        }
    }

    public OnRateListener getOnRateListener() {
        return onRateListener;
    }

    public void setOnRateListener(OnRateListener onRateListener) {
        this.onRateListener = onRateListener;
    }

    /**
     * Ignored while evaluation is off. Tapping the icon that is already selected keeps the rating,
     * so taps can change a rating but never clear it.
     */
    private void handleRatingIconClick(int i) {
        if (!evaluationEnabled) {
            return;
        }
        if (this.userRating != i)
            setUserRating(i);
    }

    public String getNoRatingSelectedMessage() {
        return noRatingSelectedMessage;
    }

    /**
     * Null stops the toast when rate is pressed without a chosen rating.
     */
    public void setNoRatingSelectedMessage(String noRatingSelectedMessage) {
        this.noRatingSelectedMessage = noRatingSelectedMessage;
    }
}
