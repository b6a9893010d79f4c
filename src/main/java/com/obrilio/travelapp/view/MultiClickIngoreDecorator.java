/*
 * Wraps another click listener and passes a click on only if more than the ignore time has passed
 * since the last click that was passed on; other clicks are logged and dropped. Time comes from
 * SystemClock.elapsedRealtime, and the listener and ignore time can be replaced at any time.
 */
package com.obrilio.travelapp.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

public class MultiClickIngoreDecorator implements View.OnClickListener
{
    public static final int DEFAULT_IGNORE_TIME = 2000;
    private static final String TAG = MultiClickIngoreDecorator.class.getSimpleName();
    private OnClickListener listener;
    private long lastClickTime;
    private int clickIgnoreTime;

    public MultiClickIngoreDecorator()
    {
        this(null);
    }

    public MultiClickIngoreDecorator(OnClickListener listener)
    {
        this(listener, DEFAULT_IGNORE_TIME);
    }

    public MultiClickIngoreDecorator(OnClickListener listener, int ingoreTime)
    {
        setListener(listener);
        setClickIngoreTime(ingoreTime);
    }

    public final OnClickListener getListener()
    {
        return listener;
    }

    public final void setListener(OnClickListener listener)
    {
        this.listener = listener;
    }

    public final int getClickIgnoreTime()
    {
        return clickIgnoreTime;
    }

    public final void setClickIngoreTime(int time)
    {
        if(time < 0)
        {
            throw new IllegalArgumentException("Invalid clickIgnoreTime value: "
                    + time + ". The value must be >= 0");
        }

        clickIgnoreTime = time;
    }

    @Override
    public final void onClick(View v)
    {
        // With an ignore time of 2000 and the last accepted click at 10000, a click at 11500 gives
        // 1500, which is not greater than 2000, so it is dropped; one at 12001 gives 2001 and is
        // accepted.
        long timeLeft = Math.abs(SystemClock.elapsedRealtime() - lastClickTime);
        if(timeLeft > clickIgnoreTime)
        {
            if(listener != null)
            {
                listener.onClick(v);
                // The time is taken after the listener returns, so the ignore window starts when
                // the handler finishes; with no listener set, the click is neither passed on nor
                // recorded.
                lastClickTime = SystemClock.elapsedRealtime();
            }
        }
        else
        {
            Log.d(TAG, "Ingore Click. Time left: " + timeLeft);
        }

    }
}
