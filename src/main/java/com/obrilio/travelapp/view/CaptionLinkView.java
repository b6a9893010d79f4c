/*
 * Custom layout that shows a single-line caption on the left and an underlined single-line link on
 * the right; the link is cut with an ellipsis when too long. Styled attributes are read into a
 * Config that stays with the view, because setLink reads its hideOnEmptyLink flag on every call.
 * Taps on the link go through LinkClickListenerAdapter to notifyLinkClicked, which hands the
 * current link text to the registered OnLinkClickListener.
 */
package com.obrilio.travelapp.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilio.travelapp.R;
import com.obrilio.util.StringUtils;

public class CaptionLinkView extends RelativeLayout {
  private static class Config {
    private float textSize;
    private String captionText;
    private int captionTextColor;
    private int linkTextColor;
    private boolean hideOnEmptyLink;
    private int spacing;

    public Config(Context context, AttributeSet attrs) {
      TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CaptionLinkView);

      // Indices follow R.styleable.CaptionLinkView order. The defaults are 16 raw pixels for text
      // size, a black caption, the given ARGB link color, hiding on an empty link, and 5dp spacing
      // converted with SizeUnit.
      this.textSize = ta.getDimensionPixelSize(5, 16);
      this.captionText = ta.getString(0);
      this.captionTextColor = ta.getColor(1, Color.BLACK);
      this.linkTextColor = ta.getColor(3, 0xff00ccff);
      this.hideOnEmptyLink = ta.getBoolean(2, true);
      Resources r = context.getResources();
      DisplayMetrics metrics = r.getDisplayMetrics();
      this.spacing = ta.getDimensionPixelSize(4, SizeUnit.DP.toPixel(5, metrics));
      ta.recycle();
    }
  }

  public interface OnLinkClickListener {
    public void onLinkClick(String link);
  }

  private TextView captionView;
  private TextView linkView;
  private OnLinkClickListener listener;
  /**
   * Kept after construction so that setHideOnEmptyLink can change the flag that setLink reads.
   */
  private Config config;

  public CaptionLinkView(Context context) {
    super(context);
    initialize(context, null);
  }

  public CaptionLinkView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context, attrs);
  }

  public CaptionLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initialize(context, attrs);
  }

  public CaptionLinkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initialize(context, attrs);
  }

  private void initialize(Context context, AttributeSet attrs) {
    this.config = new Config(context, attrs);

    this.captionView = new TextView(context);
    captionView.setId(View.generateViewId());
    captionView.setSingleLine();
    captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize);
    captionView.setTextColor(config.captionTextColor);
    captionView.setText(config.captionText);

    this.linkView = new TextView(context);
    linkView.setId(View.generateViewId());
    linkView.setTextColor(config.linkTextColor);
    linkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize);
    linkView.setEllipsize(TextUtils.TruncateAt.END);
    linkView.setGravity(Gravity.RIGHT);
    linkView.setSingleLine();
    // setPaintFlags replaces the whole flag set, so anti-aliasing is passed alongside the
    // underline flag.
    linkView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    linkView.setOnClickListener(new LinkClickListenerAdapter());

    RelativeLayout.LayoutParams captionViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    captionViewLayout.addRule(ALIGN_PARENT_TOP);
    captionViewLayout.addRule(ALIGN_PARENT_LEFT);

    RelativeLayout.LayoutParams linkViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    linkViewLayout.addRule(ALIGN_PARENT_TOP);
    linkViewLayout.addRule(ALIGN_PARENT_RIGHT);
    // The link starts after the caption and ends at the right edge, with spacing as its left
    // margin. Ellipsizing keeps it inside that gap.
    linkViewLayout.addRule(RIGHT_OF, captionView.getId());
    linkViewLayout.setMargins(config.spacing, 0, 0, 0);

    addView(captionView, captionViewLayout);
    addView(linkView, linkViewLayout);
    // Layout preview gets a sample link so the right side is not empty.
    if (isInEditMode()) {
      setLink("example.homepagelink.view");
    }
  }

  /**
   * Visibility changes only when hideOnEmptyLink is set. A link that
   * StringUtils.isNullOrWhiteSpace accepts hides both caption and link, and any other link shows
   * both. With the flag off, visibility stays as it was, even if an earlier call hid the views.
   */
  public void setLink(String link) {
    linkView.setText(link);
    if (config.hideOnEmptyLink) {
      if (!StringUtils.isNullOrWhiteSpace(link)) {
        setViewsVisibility(VISIBLE);
      } else {
        setViewsVisibility(GONE);
      }
    }
  }

  /**
   * setVisibility is skipped when the value already matches, so repeated setLink calls leave views
   * that are already in the right state untouched.
   */
  private void setViewsVisibility(int visibility) {
    if (captionView.getVisibility() != visibility)
      captionView.setVisibility(visibility);
    if (linkView.getVisibility() != visibility)
      linkView.setVisibility(visibility);
  }

  /**
   * Without a unit the size is in sp, the TextView default, whereas the initial size from Config
   * was set in pixels.
   */
  public void setTextSize(float size) {
    linkView.setTextSize(size);
    captionView.setTextSize(size);
  }

  public void setTextSize(int unit, float size) {
    linkView.setTextSize(unit, size);
    captionView.setTextSize(unit, size);
  }

  public void setCaption(CharSequence text) {
    captionView.setText(text);
  }

  public void setCaption(int textId) {
    captionView.setText(textId);
  }

  public void setCaptionColor(int captionTextColor) {
    captionView.setTextColor(captionTextColor);
  }

  public void setLinkColor(int linkTextColor) {
    linkView.setTextColor(linkTextColor);
  }

  /**
   * Only affects later setLink calls; the current visibility is not recomputed.
   */
  public void setHideOnEmptyLink(boolean hide) {
    this.config.hideOnEmptyLink = hide;
  }

  private void notifyLinkClicked() {
    // The listener receives the displayed link text, which may be empty; with no listener set, the
    // tap is ignored.
    OnLinkClickListener l = this.listener;
    if (l != null) {
      l.onLinkClick(linkView.getText().toString());
    }
  }

  public void setListener(OnLinkClickListener listener) {
    this.listener = listener;
  }

  private class LinkClickListenerAdapter implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      notifyLinkClicked();
    }
  }
}
