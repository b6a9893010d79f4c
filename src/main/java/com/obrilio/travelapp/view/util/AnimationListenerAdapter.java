/*
 * Implements all three AnimationListener callbacks as empty methods; being abstract, it can only
 * be instantiated through a subclass.
 */
package com.obrilio.travelapp.view.util;

import android.view.animation.Animation;

/**
 * {@link Animation.AnimationListener} whose methods do nothing, so subclasses override only the
 * ones they need.
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
