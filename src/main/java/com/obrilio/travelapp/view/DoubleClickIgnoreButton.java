package com.obrilio.travelapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.obrilio.travelapp.R;

/**
 * This button is ignoring click events that happen right after some other click event.
 * This is used to prevent double clicking on buttons.
 */
public final class DoubleClickIgnoreButton extends Button
{
    /**
     * Default ignoring window of 2000 ms, also the fallback when the layout gives no delay
     * attribute.
     */
    private static final int DEFAULT_DELAY = 2000;

    private DisableOnClickWrapper listenerWrapper;
    /**
     * Timestamp from SystemClock.elapsedRealtime() of the last click that reached the listener; 0
     * until then.
     */
    private long lastClickTime;
    private long ignoringDelay;

    public DoubleClickIgnoreButton(Context context)
    {
        super(context);

        ignoringDelay = DEFAULT_DELAY;
        lastClickTime = 0;
        listenerWrapper = new DisableOnClickWrapper();

        initialize(context, null);
    }

    public DoubleClickIgnoreButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        ignoringDelay = DEFAULT_DELAY;
        lastClickTime = 0;
        if(listenerWrapper == null)
        {
            listenerWrapper = new DisableOnClickWrapper();
        }

        initialize(context, attrs);
    }

    public DoubleClickIgnoreButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        ignoringDelay = DEFAULT_DELAY;
        lastClickTime = 0;
        if(listenerWrapper == null)
        {
            listenerWrapper = new DisableOnClickWrapper();
        }

        initialize(context, attrs);
    }

    public DoubleClickIgnoreButton(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);

        ignoringDelay = DEFAULT_DELAY;
        lastClickTime = 0;
        if(listenerWrapper == null)
        {
            listenerWrapper = new DisableOnClickWrapper();
        }

        initialize(context, attrs);
    }

    /**
     * Reads the XML delay through setIgnoringDelay so a negative attribute value is rejected here,
     * then installs the wrapper as the real listener.
     */
    private void initialize(Context context, AttributeSet attrs)
    {
        Configuration config = new Configuration(context, attrs);
        setIgnoringDelay(config.ignoringDelay);

        // Calls super directly because the overridden setOnClickListener only stores the inner
        // listener and never registers anything with the view.
        super.setOnClickListener(listenerWrapper);
    }

    /**
     * Returns the time in milliseconds of waiting period during which the button ignore click
     * events after any succuessful click event occured.
     *
     * @return the delay time in milliseconds.
     */
    public long getIgnoringDelay()
    {
        return ignoringDelay;
    }

    /**
     * Sets the time in milliseconds of waiting period during which the button ignore click
     * events after any succuessful click event ocurred.
     *
     * @param ignoringDelay the time in millisconds to set delay
     *
     * @throws IllegalArgumentException if {@code ignoringDelay} is negative.
     */
    public void setIgnoringDelay(long ignoringDelay)
    {
        if(ignoringDelay < 0)
        {
            throw new IllegalArgumentException("Invalid ignoringDelay value: "
                    + ignoringDelay + ". The value must be >= 0");
        }

        this.ignoringDelay = ignoringDelay;
    }

    /**
     * Callers' listeners go into the wrapper, so every click passes through the ignoring check.
     */
    @Override
    public void setOnClickListener(OnClickListener listener)
    {
        if(listenerWrapper == null)
        {
            listenerWrapper = new DisableOnClickWrapper();
        }
        listenerWrapper.setInnerListener(listener);
    }

    private class DisableOnClickWrapper implements OnClickListener
    {
        private OnClickListener innerListener;

        public void setInnerListener(OnClickListener innerListener)
        {
            this.innerListener = innerListener;
        }

        @Override
        public void onClick(View v)
        {
            // The abs keeps the check working if lastClickTime were ahead of the clock; a click is
            // accepted only when strictly more than ignoringDelay ms have passed, so with 2000 a
            // click at exactly 2000 ms is still dropped.
            if(Math.abs(SystemClock.elapsedRealtime() - lastClickTime) > ignoringDelay)
            {
                if(innerListener != null)
                {
                    innerListener.onClick(v);
                    // The time is taken after the listener returns, so the window starts at the
                    // end of a slow handler, and clicks with no listener set never start a window.
                    lastClickTime = SystemClock.elapsedRealtime();
                }
            }
        }
    }

    private static class Configuration
    {
        public int ignoringDelay;

        public Configuration(Context context, AttributeSet attrs)
        {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DoubleClickIgnoreButton);

            // Index 0 is the first attribute in the DoubleClickIgnoreButton styleable; an absent
            // attribute yields DEFAULT_DELAY.
            ignoringDelay = array.getInt(0, DEFAULT_DELAY);

            // The TypedArray is recycled right after reading so its storage goes back to the
            // system.
            array.recycle();
        }
    }
}
