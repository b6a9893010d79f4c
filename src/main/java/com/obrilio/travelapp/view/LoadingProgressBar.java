/*
 * Builds a loading indicator out of an indeterminate spinner with a text label beside it, both
 * created in code and added to this RelativeLayout. Each constructor passes the same AttributeSet
 * to initialize, which reads text, color and size through Config and then lays the two children
 * out side by side. The setText overloads replace the label afterwards.
 */
package com.obrilio.travelapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilio.travelapp.R;

public class LoadingProgressBar extends RelativeLayout
{
    private ProgressBar progressBar;
    private TextView loadingText;

    public LoadingProgressBar(Context context)
    {
        super(context);
        initialize(context, null);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context, attrs);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs)
    {
        // Config is read before the children are built because the label needs its text, color and
        // pixel size at creation time.
        final Config config = new Config(context, attrs);

        // The same AttributeSet given to this layout is passed to both children, so View
        // attributes declared on this element are also read by the spinner and the label.
        progressBar = new ProgressBar(context, attrs, android.R.attr.progressBarStyle);
        // Generated ids are needed because the label's RelativeLayout rules below refer to the
        // spinner by id, and views built in code have none by default.
        progressBar.setId(View.generateViewId());
        progressBar.setIndeterminate(true);

        loadingText = new TextView(context, attrs);
        loadingText.setId(View.generateViewId());
        loadingText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        loadingText.setText(config.text);
        loadingText.setTextColor(config.textColor);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSizePx);

        RelativeLayout.LayoutParams progressBarParams = createParams();
        progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        RelativeLayout.LayoutParams loadingTextParams = createParams();
        loadingTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        loadingTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Aligning the label's top and bottom to the spinner makes it as tall as the spinner, and
        // the CENTER_VERTICAL gravity then centers the text against it.
        loadingTextParams.addRule(RelativeLayout.ALIGN_TOP, progressBar.getId());
        loadingTextParams.addRule(RelativeLayout.ALIGN_BOTTOM, progressBar.getId());
        loadingTextParams.addRule(RelativeLayout.RIGHT_OF, progressBar.getId());

        addView(progressBar, progressBarParams);
        addView(loadingText, loadingTextParams);
    }

    private RelativeLayout.LayoutParams createParams()
    {
        // Each call returns a new params object, because addRule changes the object it is called
        // on.
        return new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void setText(CharSequence text)
    {
        loadingText.setText(text);
    }

    public void setText(int textResId)
    {
        loadingText.setText(textResId);
    }

    public static class Config
    {
        public static final int DEFAULT_TEXT_COLOR = Color.BLACK;
        public static final int DEFAULT_TEXT_SIZE_SP = 16;

        public final String text;
        public final int textColor;
        public final float textSizePx;

        public Config(Context context, AttributeSet attrs)
        {
            // The indices 0, 1 and 2 below are positions in the R.styleable.LoadingProgressBar
            // array, not attribute ids.
            TypedArray array = context.obtainStyledAttributes(
                    attrs, R.styleable.LoadingProgressBar);

            // When the attribute is absent this is null, and TextView shows an empty label for
            // null text.
            text = array.getString(0);
            textColor = array.getColor(1, DEFAULT_TEXT_COLOR);

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // getDimension returns pixels, so the fallback of 16 sp is also turned into pixels
            // with SizeUnit.SP and the screen's display metrics.
            textSizePx = array.getDimension(2,
                    SizeUnit.SP.toPixel(DEFAULT_TEXT_SIZE_SP, metrics));

            // The TypedArray is recycled only after all three values have been copied out.
            array.recycle();

        }
    }
}
