package com.dalrerio.swipe.rate;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks all do nothing; subclasses override the ones they need.
 */
public abstract class SimpleAnimationListener extends AnimatorListenerAdapter {
}
