package com.obrilio.travelapp.view.util;

import android.os.SystemClock;
import android.view.View;

import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.fragment.FragmentLauncher;
import com.obrilio.travelapp.view.fragment.LaunchData;
import com.obrilio.travelapp.view.fragment.LaunchFragmentClickListener;

/**
 * Декоратор слушателя нажатий: вызывает внутренний слушатель только после серии быстрых нажатий
 */
public final class ClicksPerSecondDecorator implements View.OnClickListener {
    /**
     * Window in milliseconds, measured from the first click of a sequence rather than from the
     * previous click.
     */
    private static final int CONNECTION_CHANGE_SEQUENCE_TIMEOUT = 2000;
    private static final int CONNECTION_CHANGE_MIN_CLICKS = 10;
    private int clicks;
    private int sequenceTimeout;
    private int clicksToFire;
    private long sequenceTimeStart;
    private View.OnClickListener innerListener;

    /**
     * Создает и возвращает декоратор для слушателя, открывающего фрагмент выбора соединения
     * @param fl обеспечивает переключение фрагментов
     */
    public static ClicksPerSecondDecorator createConnectionSelectionListener(FragmentLauncher fl){
        if(fl == null)
            throw new IllegalArgumentException("fl == null");
        LaunchData data = new LaunchData.Builder(FragmentType.CONNECTION).build();
        LaunchFragmentClickListener fragmentClickListener =
                new LaunchFragmentClickListener(fl, data);
        // Ten clicks within two seconds of the first one open the connection fragment.
        int clicksToFire = CONNECTION_CHANGE_MIN_CLICKS;
        int clicksTimeout = CONNECTION_CHANGE_SEQUENCE_TIMEOUT;
        return new ClicksPerSecondDecorator(fragmentClickListener, clicksToFire, clicksTimeout);
    }

    /**
     * @param innerListener вызываемый слушатель, не null
     * @param clicksToFire количество нажатий, при котором вызывается внутренний слушатель
     * @param sequenceTimeout интервал ожидания между нажатиями, в милисекундах
     * @throws IllegalArgumentException любой из параметров invalid
     */
    public ClicksPerSecondDecorator(View.OnClickListener innerListener, int clicksToFire, int sequenceTimeout) {
        setInnerListener(innerListener);
        setClicksToFire(clicksToFire);
        setSequenceTimeout(sequenceTimeout);
    }

    /**
     * Задает слушатель для декорируемого обработчика нажатия
     * @param innerListener не null
     * @throws IllegalArgumentException в случае null innerListener
     */
    public void setInnerListener(View.OnClickListener innerListener) {
        if(innerListener == null)
            throw new IllegalArgumentException("innerListener == null");
        this.innerListener = innerListener;
    }

    /**
     * Задает таймаут ожидания между кликами
     * @param sequenceTimeout таймаут, >= 0
     * @throws IllegalArgumentException в случае sequenceTimeout меньшего 0
     */
    public void setSequenceTimeout(int sequenceTimeout) {
        if(sequenceTimeout < 0)
            throw new IllegalArgumentException("sequenceTimeout must be >= 0");
        this.sequenceTimeout = sequenceTimeout;
    }

    /**
     * Задает минимальное количество нажатий, при котором будет вызван встроенный
     * слушатель.
     * Например, если clicksToFire = 2, то внутренний слушатель вызывается только в случае, когда
     * между первым и вторым кликом прошло не больше #sequenceTimeout ms.
     * Если указать clicksToFire = 0, вызов внутреннего слушателя будет немедленным.
     * @param clicksToFire число нажатий, >= 0
     * @throws IllegalArgumentException invalid clicksToFire
     */
    public void setClicksToFire(int clicksToFire) {
        if(clicksToFire < 0)
            throw new IllegalArgumentException("clicksToFire must be >= 0");
        this.clicksToFire = clicksToFire;
    }

    private void callInnerListener(View v){
        if(innerListener != null) innerListener.onClick(v);
    }

    @Override
    public void onClick(View v) {
        // With zero the listener fires on every click and the counter is never used.
        if(clicksToFire == 0){
            callInnerListener(v); // если количество кликов для вызова слушаетля = 0,
            return; //то просто вызываем слушатель
        }
        if(clicks == 0){
            // The first click only starts the sequence; the window is measured from this moment
            // for all later clicks.
            sequenceTimeStart = SystemClock.elapsedRealtime();
            clicks++;
        }else{
            // elapsedRealtime is monotonic, so the difference is never negative here; abs only
            // guards the sign of the subtraction order.
            if(Math.abs(sequenceTimeStart - SystemClock.elapsedRealtime()) <= sequenceTimeout){
                // The listener fires exactly once, when the count reaches clicksToFire; later
                // clicks inside the same window keep incrementing and do not fire again.
                if(++clicks == clicksToFire) callInnerListener(v);
            }else{
                // A late click resets the count to zero without counting itself, so the next click
                // starts a new sequence. With clicksToFire = 1 the listener never fires, because
                // the first click never reaches the comparison.
                clicks = 0;
            }
        }
    }
}
