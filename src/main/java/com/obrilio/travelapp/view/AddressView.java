/*
 * Custom layout that shows a formatted address, an optional coordinates line under it, and a
 * square image button on the right. Styled attributes are read once into Config during
 * construction, and initialize builds the three children and their relative positions. setAddress
 * and setFormatter both re-render the address text through updateAddressTextView, which joins the
 * stored prefix with the current formatter's output. Click listeners set on the view are attached
 * to the map button only.
 */
package com.obrilio.travelapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilio.travelapp.R;
import com.obrilio.travelapp.data.entities.Address;

public class AddressView extends RelativeLayout {

  /**
   * Pluggable conversion of an Address into the displayed text; setFormatter installs one.
   */
  public static interface AddressFormatter {
    public String format(Address address);
  }

  public static final AddressFormatter DEFAULT_FORMATTER = new AddressFormatter() {
    @Override
    public String format(Address address) {
      // The shown text is whatever Address.toString produces.
      return address.toString();
    }
  };

  /**
   * Holds the values read from the R.styleable.AddressView attributes; only initialize uses it.
   */
  private static class Config {
    private float textSize;
    private int textColor;
    private Drawable mapButtonImage;
    private String prefix;
    private int mapButtonSize;

    public Config(Context context, AttributeSet attrs) {
      TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AddressView);

      // Attribute indices follow R.styleable.AddressView order. A missing text size falls back to
      // 16 raw pixels, and a missing color falls back to R.color.text.
      this.textSize = ta.getDimensionPixelSize(4, 16);
      this.textColor = ta.getColor(2, context.getResources().getColor(R.color.text));
      this.prefix = ta.getString(3);

      // The map button defaults to 30dp square, converted to pixels with SizeUnit. The drawable
      // has no default, so an unset attribute leaves the button without an image.
      int defaultWidth = SizeUnit.DP.toPixel(30, context.getResources().getDisplayMetrics());
      this.mapButtonImage = ta.getDrawable(0);
      this.mapButtonSize = ta.getDimensionPixelSize(1, defaultWidth);
      ta.recycle();
    }
  }

  private TextView addressText;
  private TextView coordinates;
  private Address address;
  private ImageView mapButton;
  private AddressFormatter formatter = DEFAULT_FORMATTER;
  private boolean showCoordinates = false;
  private String prefix;

  public AddressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initialize(context, attrs);
  }

  public AddressView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initialize(context, attrs);
  }

  public AddressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context, attrs);
  }

  public AddressView(Context context) {
    super(context);
    initialize(context, null);
  }

  private void initialize(Context context, AttributeSet attrs) {
    AddressView.Config config = new AddressView.Config(context, attrs);

    this.addressText = new TextView(context);
    addressText.setId(View.generateViewId());
    addressText.setTextColor(config.textColor);
    addressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize);
    addressText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    addressText.setText(config.prefix);
    // The prefix is kept separately because updateAddressTextView rebuilds the whole text on every
    // change.
    this.prefix = config.prefix;
    addressText.setTextIsSelectable(true);

    this.coordinates = new TextView(context);
    coordinates.setId(View.generateViewId());
    coordinates.setTextColor(config.textColor);
    coordinates.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize);
    coordinates.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    coordinates.setText(config.prefix);
    // Hidden until showCoordinates(true) is called.
    coordinates.setVisibility(GONE);
    coordinates.setTextIsSelectable(true);

    // Padding, minimum size and background are cleared so the image fills the mapButtonSize square
    // given below.
    this.mapButton = new ImageButton(context);
    mapButton.setId(View.generateViewId());
    mapButton.setAdjustViewBounds(true);
    mapButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    mapButton.setBackgroundColor(Color.TRANSPARENT);
    mapButton.setMinimumHeight(0);
    mapButton.setMinimumWidth(0);
    mapButton.setPadding(0, 0, 0, 0);
    mapButton.setImageDrawable(config.mapButtonImage);

    RelativeLayout.LayoutParams addressTextViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    addressTextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    addressTextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    addressTextViewLayout.addRule(RelativeLayout.CENTER_VERTICAL);
    // The address text ends at the button's left edge, so it never runs under the button.
    addressTextViewLayout.addRule(RelativeLayout.LEFT_OF, mapButton.getId());

    RelativeLayout.LayoutParams coordinatesViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    coordinatesViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    coordinatesViewLayout.addRule(RelativeLayout.LEFT_OF, mapButton.getId());
    // The coordinates sit directly under the address text and also stop short of the button.
    coordinatesViewLayout.addRule(RelativeLayout.BELOW, addressText.getId());

    RelativeLayout.LayoutParams mapButtonLayout = new RelativeLayout.LayoutParams(config.mapButtonSize, config.mapButtonSize);
    mapButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    mapButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL);
    mapButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

    addView(addressText, addressTextViewLayout);
    addView(mapButton, mapButtonLayout);
    addView(coordinates, coordinatesViewLayout);
    // Layout preview has no real address, so sample text is shown there instead.
    if (isInEditMode()) {
      addressText.setText("Debuging street 13, Java, Android");
    }
  }

  /**
   * Passing null clears the address text, including the prefix.
   */
  public void setAddress(Address address) {
    this.address = address;
    updateAddressTextView();
  }

  /**
   * Reads the address, so setAddress must be called with a non-null address first; the view is
   * shown only when show is true.
   */
  public void showCoordinates(boolean show) {
    this.showCoordinates = show;
    this.coordinates.setText(address.getLatitude() + " " + address.getLongitude());
    this.coordinates.setVisibility(show ? VISIBLE : GONE);
  }

  /**
   * Null restores DEFAULT_FORMATTER, so formatter is never null when updateAddressTextView calls
   * it.
   */
  public void setFormatter(AddressFormatter formatter) {
    if (formatter == null) {
      this.formatter = DEFAULT_FORMATTER;
    } else {
      this.formatter = formatter;
    }
    updateAddressTextView();
  }

  /**
   * The prefix, if any, is kept and the formatted address is appended after a space;
   * calling this again replaces the previous address.
   */
  private void updateAddressTextView() {
    // Example: prefix "From:" and a formatter returning "Main St 1" give "From: Main St 1". An
    // empty or null prefix gives just "Main St 1".
    if (address != null) {
      if (TextUtils.isEmpty(prefix)) {
        addressText.setText(formatter.format(address));
      } else {
        addressText.setText(prefix + " " + formatter.format(address));
      }
    } else {
      addressText.setText(null);
    }
  }

  /**
   * Overridden so that listeners attach to the map button rather than to the whole layout; taps on
   * the text views do not reach this listener.
   */
  @Override
  public void setOnClickListener(OnClickListener l) {
    mapButton.setOnClickListener(l);
  }

  public interface OnMapButtonClickListener {
    void onClick(View mapButton, Address address);
  }
}
