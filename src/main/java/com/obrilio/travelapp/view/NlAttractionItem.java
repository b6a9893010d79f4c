/*
 * Builds a card-like item from three child views: a picture at the top, a headline laid over the
 * picture's bottom edge, and a description below the headline. Each constructor calls initialize,
 * which first reads the XML attributes into a Config and then creates and styles the children from
 * it. Each child gets a generated id so the RelativeLayout rules can refer to it. After
 * construction, Config is no longer used and the public setters change the children directly. A
 * picture can come from a Picture entity through Picasso, from a bitmap, or through the picture
 * view's own sized setter.
 */
package com.obrilio.travelapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Picture;
import com.obrilio.travelapp.view.util.SideValuesBuilder;
import com.squareup.picasso.Picasso;

public class NlAttractionItem extends RelativeLayout {

    /**
     * Top child. Its generated id anchors the headline's ALIGN_BOTTOM rule.
     */
    private PictureView picture;

    /**
     * Middle child, drawn over the picture. The description is placed BELOW it.
     */
    private TextView headline;

    private TextView description;

    public NlAttractionItem(final Context context) {
        super(context);
        initialize(context, null);
    }

    public NlAttractionItem(final Context context, final AttributeSet attrs) {
        // Passes 0 as the default style attribute, so only the XML attributes and the theme feed
        // Config.
        super(context, attrs, 0);
        initialize(context, attrs);
    }

    public NlAttractionItem(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        initialize(context, attrs);
    }

    public NlAttractionItem(final Context context, final AttributeSet attrs, final int defStyleAttr,
            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    //#################################################################################################
    //# Initialization
    //#################################################################################################

    private void initialize(final Context context, final AttributeSet attrs) {
        // Attributes are read before any child exists, because every child's size, color, padding
        // and text come from this Config. With null attrs, every value falls back to its default.
        final Config config = new Config(context, attrs);

        this.picture = new PictureView(context);

        // RelativeLayout rules refer to siblings by id, so the picture needs a real id before
        // params2 can align to it.
        this.picture.setId(View.generateViewId());
        // With WRAP_CONTENT height, adjusting view bounds lets the picture's height follow the
        // image's aspect ratio, and CENTER_CROP fills the full width.
        this.picture.setAdjustViewBounds(true);
        this.picture.setScaleType(ImageView.ScaleType.CENTER_CROP);

        this.picture.setImageDrawable(config.imageDrawable);


        this.headline = new TextView(context);
        this.headline.setId(View.generateViewId());
        // Config sizes are already in pixels, so COMPLEX_UNIT_PX keeps them from being scaled a
        // second time.
        this.headline.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.headlineTextSize);
        this.headline.setTextColor(config.headlineTextColor);
        this.headline.setBackground(config.headlineBackground);
        this.headline.setMaxLines(config.headlineMaxLines);
        // Passing the current typeface keeps its family and applies only the style flags, such as
        // Typeface.BOLD or Typeface.ITALIC.
        this.headline.setTypeface(headline.getTypeface(), config.headlineTextStyle);
        this.headline.setPadding(config.headlinePadding.left, config.headlinePadding.top, config.headlinePadding.right,
                config.headlinePadding.bottom);
        this.headline.setText(config.headlineText);
        this.headline.setGravity(Gravity.CENTER);
        // When the text needs more than headlineMaxLines lines, it is cut with an ellipsis at the
        // end.
        this.headline.setEllipsize(TextUtils.TruncateAt.END);

        this.description = new TextView(context);
        this.description.setId(View.generateViewId());
        this.description.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.descriptionTextSize);
        this.description.setTextColor(config.descriptionTextColor);
        this.description.setBackground(config.descriptionBackground);
        this.description.setMaxLines(config.descriptionMaxLines);
        // Min and max lines are both set from descriptionMaxLines, so the description always takes
        // that many lines and items in a list stay the same height. With the default
        // Integer.MAX_VALUE no minimum is set.
        if (config.descriptionMaxLines != Integer.MAX_VALUE) {
            this.description.setMinLines(config.descriptionMaxLines);
        }
        this.description.setTypeface(description.getTypeface(), config.descriptionTextStyle);
        this.description.setPadding(config.descriptionPadding.left, config.descriptionPadding.top,
                config.descriptionPadding.right, config.descriptionPadding.bottom);
        this.description.setText(config.descriptionText);
        this.description.setGravity(Gravity.TOP | Gravity.LEFT);
        this.description.setEllipsize(TextUtils.TruncateAt.END);

        // Each call returns a fresh MATCH_PARENT by WRAP_CONTENT params stretched between the
        // parent's left and right edges. Each child needs its own instance because the rules added
        // below differ.
        final LayoutParams params1 = createLayoutParams();
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        final LayoutParams params2 = createLayoutParams();
        // ALIGN_BOTTOM puts the headline's bottom edge on the picture's bottom edge, so the
        // headline overlays the lower part of the picture instead of sitting under it.
        params2.addRule(RelativeLayout.ALIGN_BOTTOM, picture.getId());

        final LayoutParams params3 = createLayoutParams();
        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // With both rules, the description starts under the headline and reaches down to the
        // parent's bottom edge.
        params3.addRule(RelativeLayout.BELOW, headline.getId());


        // Children are drawn in the order they are added, so the headline, added after the
        // picture, appears on top where the two overlap.
        addView(this.picture, params1);
        addView(this.headline, params2);
        addView(this.description, params3);
    }

    private LayoutParams createLayoutParams() {
        final LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        return params;
    }

    /**
     * Holds attribute values only while initialize runs. All sizes and paddings are stored in
     * pixels.
     */
    private static class Config {
        /**
         * Scaled-pixel default for both text sizes, turned into pixels in the constructor.
         */
        private static int DEFAULT_TEXT_SIZE_SP = 16;

        /**
         * ARGB value for opaque black, used for both text colors when no attribute is set.
         */
        private static int DEFAULT_TEXT_COLOR = 0xFF000000;

        private static int DEFAULT_HEADLINE_PADDING_DIP = 5;

        private static int DEFAULT_DESCRIPTION_PADDING_DIP = 10;

        private Drawable imageDrawable;

        private Drawable headlineBackground;

        private int headlineMaxLines;

        private int headlineTextColor;

        private float headlineTextSize;

        private int headlineTextStyle;

        private CharSequence headlineText;

        private final Rect headlinePadding;

        private Drawable descriptionBackground;

        private int descriptionMaxLines;

        private int descriptionTextColor;

        private float descriptionTextSize;

        private int descriptionTextStyle;

        private final Rect descriptionPadding;

        private CharSequence descriptionText;

        public Config(final Context context, final AttributeSet attrs) {
            // The TypedArray must be recycled once the last attribute is read; see the end of this
            // constructor.
            final TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.NlAttractionItem);
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();

            // Defaults are computed in pixels up front because getDimensionPixelSize below returns
            // pixels and needs a pixel default.
            final int defaultTextSize = SizeUnit.SP.toPixel(DEFAULT_TEXT_SIZE_SP, dm);
            final int defaultHeadlinePadding = SizeUnit.DP.toPixel(DEFAULT_HEADLINE_PADDING_DIP, dm);
            final int defaultDescriptionPadding = SizeUnit.DP.toPixel(DEFAULT_DESCRIPTION_PADDING_DIP, dm);

            imageDrawable = style.getDrawable(R.styleable.NlAttractionItem_nlImageDrawable);
            headlineBackground = style.getDrawable(R.styleable.NlAttractionItem_nlHeadlineBackground);
            // Integer.MAX_VALUE means no line limit unless the attribute is set.
            headlineMaxLines = style.getInteger(R.styleable.NlAttractionItem_nlHeadlineMaxLines, Integer.MAX_VALUE);
            headlineTextColor = style.getColor(R.styleable.NlAttractionItem_nlHeadlineTextColor,
                    DEFAULT_TEXT_COLOR);
            // getDimensionPixelSize rounds to whole pixels; the value is stored as a float for
            // setTextSize.
            headlineTextSize = style.getDimensionPixelSize(R.styleable.NlAttractionItem_nlHeadlineTextSize,
                    defaultTextSize);
            // Read as an integer so it can be passed directly as the style flags in setTypeface.
            headlineTextStyle = style.getInteger(R.styleable.NlAttractionItem_nlHeadlineTextStyle, Typeface.NORMAL);
            // Null when the attribute is not set, which leaves the headline empty.
            headlineText = style.getString(R.styleable.NlAttractionItem_nlHeadlineText);
            // The builder wraps this TypedArray and is used again for the description padding with
            // a different general index and default.
            final SideValuesBuilder builder = new SideValuesBuilder(style);
            headlinePadding = builder.setGeneralIndex(R.styleable.NlAttractionItem_nlHeadlinePadding,
                    defaultHeadlinePadding).buildRect();


            descriptionBackground = style.getDrawable(R.styleable.NlAttractionItem_nlDescriptionBackground);
            // Same no-limit default as the headline. initialize uses this value for the minimum
            // lines as well.
            descriptionMaxLines = style.getInteger(R.styleable.NlAttractionItem_nlDescriptionMaxLines, Integer.MAX_VALUE);
            descriptionTextColor = style.getColor(R.styleable.NlAttractionItem_nlDescriptionTextColor,
                    DEFAULT_TEXT_COLOR);
            descriptionTextSize = style.getDimensionPixelSize(R.styleable.NlAttractionItem_nlDescriptionTextSize,
                    defaultTextSize);
            descriptionTextStyle = style.getInteger(R.styleable.NlAttractionItem_nlDescriptionTextStyle,
                    Typeface.NORMAL);
            descriptionPadding = builder.setGeneralIndex(
                    R.styleable.NlAttractionItem_nlDescriptionPadding, defaultDescriptionPadding).buildRect();
            // Null when the attribute is not set, which leaves the description empty.
            descriptionText = style.getString(R.styleable.NlAttractionItem_nlDescriptionText);

            // Comes after the last read, because the TypedArray must not be used once it is
            // recycled.
            style.recycle();
        }
    }

    //#################################################################################################
    //# Picture
    //#################################################################################################

    /**
     * Set the picture from an <code>Picture</code>.
     *
     * @param picture
     *            The <code>Picture</code> object. Can be null. In this case use the <b>no picture</b> image.
     */
    public void setPicture(final Picture picture) {
        // Picasso loads in the background and sets the image when it is ready, so the old image
        // stays visible until then. With a null Picture, the no_image drawable is loaded instead.
        if (picture != null) {
            Picasso.get().load(picture.getFile()).into(this.picture);
        } else {
            Picasso.get().load(R.drawable.no_image).into(this.picture);
        }
    }

    public void setPicture(final Bitmap bitmap) {
        // Sets the bitmap directly and synchronously, with no Picasso involvement.
        this.picture.setImageBitmap(bitmap);
    }

    /**
     * Set the picture from an <code>Picture</code>.
     *
     * @param picture
     *            The <code>Picture</code> object.
     * @param resizeTo
     *            The size passed on to the picture view.
     */
    public void setPicture(final Picture picture, final int resizeTo) {
        // Delegates entirely to PictureView; the size value is passed on unchanged.
        this.picture.setPicture(picture, resizeTo);
    }

    //#################################################################################################
    //# Headline
    //#################################################################################################

    public void setHeadlineBackground(final Drawable background) {
        this.headline.setBackground(background);
    }

    public void setHeadlineMaxLines(final int maxLines) {
        // Only the maximum changes. For the description, any minimum set in initialize from the
        // XML value stays in place.
        this.headline.setMaxLines(maxLines);
    }

    public void setHeadlineTextColor(final int textColor) {
        this.headline.setTextColor(textColor);
    }

    public void setHeadlineTextStyle(final int textStyle) {
        // Keeps the current typeface family and changes only the style flags.
        this.headline.setTypeface(this.headline.getTypeface(), textStyle);
    }

    public void setHeadlineTextSize(final float textSize) {
        // TextView.setTextSize(float) reads the value as scaled pixels, unlike the pixel unit used
        // in initialize. A value taken from Config therefore has to be converted first.
        this.headline.setTextSize(textSize);
    }

    public void setHeadline(final CharSequence headline) {
        this.headline.setText(headline);
    }

    //#################################################################################################
    //# Description
    //#################################################################################################

    public void setDescriptionBackground(final Drawable background) {
        this.description.setBackground(background);
    }

    public void setDescriptionMaxLines(final int maxLines) {
        this.description.setMaxLines(maxLines);
    }

    public void setDescriptionTextColor(final int textColor) {
        this.description.setTextColor(textColor);
    }

    public void setDescriptionTextStyle(final int textStyle) {
        this.description.setTypeface(this.description.getTypeface(), textStyle);
    }

    public void setDescriptionTextSize(final float textSize) {
        this.description.setTextSize(textSize);
    }

    //#################################################################################################
    //# Headline padding
    //#################################################################################################

    public void setHeadlinePadding(final int padding) {
        // Uses one value for all four sides.
        setHeadlinePadding(padding, padding);
    }

    public void setHeadlinePadding(final int topAndBottom, final int leftAndRight) {
        // Reorders the arguments into left, top, right, bottom. For example, (4, 8) gives left 8,
        // top 4, right 8, bottom 4.
        setHeadlinePadding(leftAndRight, topAndBottom, leftAndRight, topAndBottom);
    }

    public void setHeadlinePadding(final int left, final int top, final int right, final int bottom) {
        this.headline.setPadding(left, top, right, bottom);
    }

    //#################################################################################################
    //# Description padding
    //#################################################################################################

    public void setDescriptionPadding(final int padding) {
        // Uses one value for all four sides.
        setDescriptionPadding(padding, padding);
    }

    public void setDescriptionPadding(final int topAndBottom, final int leftAndRight) {
        // Same reordering as the headline. For example, (4, 8) gives left 8, top 4, right 8,
        // bottom 4.
        setDescriptionPadding(leftAndRight, topAndBottom, leftAndRight, topAndBottom);
    }

    public void setDescriptionPadding(final int left, final int top, final int right, final int bottom) {
        this.description.setPadding(left, top, right, bottom);
    }

    //#################################################################################################
    //# Description text
    //#################################################################################################

    public void setDescription(final CharSequence description) {
        // Ellipsizing and the minimum and maximum line counts from initialize still apply to the
        // new text.
        this.description.setText(description);
    }
}
