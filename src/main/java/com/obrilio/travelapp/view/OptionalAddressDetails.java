/*
 * Shows a vertical list of three caption-and-link rows for a web address, an email and a phone
 * number, and opens a matching app when a link is tapped. Construction reads attributes into
 * Config and creates the three CaptionLinkViews with a shared caption color, link color and text
 * size. Any row whose force-hide attribute is set is hidden. The rows are added in URL, email,
 * phone order, separated by a spacing margin. setAddress and the single setters pass strings into
 * the rows, and each row's listener turns the tapped link into a dial, mail or view intent.
 */
package com.obrilio.travelapp.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Address;
import com.obrilio.travelapp.view.util.ViewUtils;
import com.obrilio.util.StringUtils;

public class OptionalAddressDetails extends LinearLayout {

    private static class Config {
        /**
         * Text size in pixels, applied to every row with COMPLEX_UNIT_PX.
         */
        private float textSize;

        private int captionTextColor;

        private int linkTextColor;

        private String phoneNumberCaption;

        private String emailCaption;

        private String urlCaption;

        private boolean hideOnEmptyLink;

        private boolean forceHidePhoneNumber;

        private boolean forceHideEmail;

        private boolean forceHideUrl;

        /**
         * Top margin in pixels placed above the second and third rows.
         */
        private int spacing;

        public Config(final Context context, final AttributeSet attrs) {
            final TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.OptionalAddressDetails);

            // The default 16 is a pixel value with no density scaling.
            this.textSize = style.getDimensionPixelSize(R.styleable.OptionalAddressDetails_nlTextSize, 16);
            this.captionTextColor = style.getColor(R.styleable.OptionalAddressDetails_nlCaptionTextColor, 0xFF000000);
            // ARGB default for the link color.
            this.linkTextColor = style.getColor(R.styleable.OptionalAddressDetails_nlLinkTextColor, 0xFF00CCFF);
            this.phoneNumberCaption = style.getString(R.styleable.OptionalAddressDetails_nlPhoneNumberCaption);
            this.emailCaption = style.getString(R.styleable.OptionalAddressDetails_nlEmailCaption);
            this.urlCaption = style.getString(R.styleable.OptionalAddressDetails_nlUrlCaption);
            this.hideOnEmptyLink = style.getBoolean(R.styleable.OptionalAddressDetails_nlHideOnEmptyLink, true);

            this.forceHidePhoneNumber = style.getBoolean(R.styleable.OptionalAddressDetails_nlForceHidePhoneNumber,
                                                         false);
            this.forceHideEmail = style.getBoolean(R.styleable.OptionalAddressDetails_nlForceHideEmail, false);
            this.forceHideUrl = style.getBoolean(R.styleable.OptionalAddressDetails_nlForceHideUrl, false);

            // When the attribute is not set, the spacing defaults to 8dp converted to pixels with
            // the display metrics.
            this.spacing = style.getDimensionPixelSize(R.styleable.OptionalAddressDetails_nlVerticalSpacing,
                                                       SizeUnit.DP.toPixel(8.0F, context.getResources().getDisplayMetrics()));

            // Comes after the last read, because the TypedArray must not be used once it is
            // recycled.
            style.recycle();
        }
    }

    //#################################################################################################
    //# Link views
    //#################################################################################################

    private CaptionLinkView phoneNumberView;

    private CaptionLinkView emailView;

    private CaptionLinkView urlView;

    //#################################################################################################
    //# Other members
    //#################################################################################################

    private Config config;

    //#################################################################################################
    //# Constructors and initialization
    //#################################################################################################

    public OptionalAddressDetails(final Context context) {
        super(context);
        initialize(context, null);
    }

    public OptionalAddressDetails(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public OptionalAddressDetails(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    public OptionalAddressDetails(final Context context, final AttributeSet attrs, final int defStyleAttr,
                                  final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    private void initialize(final Context context, final AttributeSet attrs) {
        this.config = new Config(context, attrs);

        this.phoneNumberView = new CaptionLinkView(context);
        this.phoneNumberView.setCaption(this.config.phoneNumberCaption);
        this.phoneNumberView.setCaptionColor(this.config.captionTextColor);
        this.phoneNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.config.textSize);
        // Visibility is set once here from the force-hide flag through ViewUtils.goneIf; the
        // setters below do not change it.
        this.phoneNumberView.setVisibility(ViewUtils.goneIf(this.config.forceHidePhoneNumber));
        this.phoneNumberView.setLinkColor(this.config.linkTextColor);
        this.phoneNumberView.setListener(new OpenPhoneNumberClickListener());

        this.emailView = new CaptionLinkView(context);
        this.emailView.setCaption(this.config.emailCaption);
        this.emailView.setCaptionColor(this.config.captionTextColor);
        this.emailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.config.textSize);
        this.emailView.setVisibility(ViewUtils.goneIf(this.config.forceHideEmail));
        this.emailView.setLinkColor(this.config.linkTextColor);
        this.emailView.setListener(new OpenEmailClickListener());

        this.urlView = new CaptionLinkView(context);
        this.urlView.setCaption(this.config.urlCaption);
        this.urlView.setCaptionColor(this.config.captionTextColor);
        this.urlView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.config.textSize);
        this.urlView.setVisibility(ViewUtils.goneIf(this.config.forceHideUrl));
        this.urlView.setLinkColor(this.config.linkTextColor);
        this.urlView.setListener(new OpenUrlClickListener());

        setOrientation(LinearLayout.VERTICAL);
        // The first row gets no top margin and the others get the configured spacing, so space
        // appears only between rows.
        addView(this.urlView, createLayoutParams(0));
        addView(this.emailView, createLayoutParams(this.config.spacing));
        addView(this.phoneNumberView, createLayoutParams(this.config.spacing));

        // isInEditMode is true in the layout editor preview, where sample links fill the rows so
        // they show up.
        if (isInEditMode()) {
            setPhoneNumber("+0123456789");
            setUrl("www.sample.example");
            setEmail("email@sample.example");
        }
    }

    private LinearLayout.LayoutParams createLayoutParams(final int topMargin) {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(0, topMargin, 0, 0);

        return params;
    }

    //#################################################################################################
    //# Public methods
    //#################################################################################################

    public void setAddress(final Address address) {
        // A null address passes null to all three rows.
        if (address != null) {
            setPhoneNumber(address.getPhone());
            setEmail(address.getEmail());
            setUrl(address.getHomePage());
        } else {
            setPhoneNumber(null);
            setEmail(null);
            setUrl(null);
        }
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumberView.setLink(phoneNumber);
    }

    public void setEmail(final String email) {
        this.emailView.setLink(email);
    }

    public void setUrl(final String url) {
        this.urlView.setLink(url);
    }

    //#################################################################################################
    //# Link click listeners
    //#################################################################################################

    private class OpenPhoneNumberClickListener implements CaptionLinkView.OnLinkClickListener {
        @Override
        public void onLinkClick(final String phoneNumber) {
            // Any exception from starting the activity, such as no installed app handling the
            // intent, is caught and dropped, so a tap cannot crash the view.
            try {
                if (!StringUtils.isNullOrWhiteSpace(phoneNumber)) {
                    // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it
                    // does not place the call. Null or blank numbers are skipped.
                    getContext().startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + phoneNumber)));
                }
            } catch (final Exception e) {
                // ignored
            }
        }
    }

    private class OpenEmailClickListener implements CaptionLinkView.OnLinkClickListener {
        @Override
        public void onLinkClick(final String email) {
            try {
                if (!StringUtils.isNullOrWhiteSpace(email)) {
                    // ACTION_SENDTO with a mailto: URI targets email apps with the address filled
                    // in. Null or blank addresses are skipped.
                    getContext().startActivity(new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:" + email)));
                }
            } catch (final Exception e) {
                // ignored
            }
        }
    }

    private class OpenUrlClickListener implements CaptionLinkView.OnLinkClickListener {

        @Override
        public void onLinkClick(final String url) {
            try {
                // A null result means the link is blank, and no activity is started.
                final Uri uri = parseUri(url);

                if (uri != null) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            } catch (final Exception e) {
                // ignored
            }
        }

        private Uri parseUri(final String url) {
            if (StringUtils.isNullOrWhiteSpace(url)) {
                return null;
            } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return Uri.parse("http://" + url);
            } else {
                return Uri.parse(url);
            }
        }
    }

}
