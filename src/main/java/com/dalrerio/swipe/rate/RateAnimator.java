/*
 * Builds single-property ObjectAnimators for a view that all share one timing. Each runs 400 ms
 * from the start value to the end value, then repeats once in reverse, so it lasts 800 ms and
 * leaves the property at its starting value. Callers combine these in AnimatorSets and start them
 * themselves.
 */
package com.dalrerio.swipe.rate;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class RateAnimator {


    public static ObjectAnimator getScaleYAnimator(View view, float from, float to) {
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to);
        scaleYAnimator.setDuration(400);
        scaleYAnimator.setRepeatCount(1);
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        return scaleYAnimator;
    }

    public static ObjectAnimator getScaleXAnimator(View view, float from, float to) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, from, to);
        scaleXAnimator.setDuration(400);
        scaleXAnimator.setRepeatCount(1);
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        return scaleXAnimator;
    }


    /**
     * Names the property as "alpha", which is resolved to the view's setAlpha at run time, where
     * the other methods pass View property constants.
     */
    public static ObjectAnimator getAlphaAnimator(View view, float from, float to) {
        ObjectAnimator alphaHand = ObjectAnimator.ofFloat(view, "alpha", from, to);
        alphaHand.setDuration(400);
        alphaHand.setRepeatCount(1);
        alphaHand.setRepeatMode(ValueAnimator.REVERSE);
        return alphaHand;

    }


    /**
     * View.Y and View.X are the view's position inside its parent (top or left plus translation),
     * so from and to are absolute coordinates, not offsets.
     */
    public static ObjectAnimator getTranslateYAnimator(View view, float from, float to) {
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(view, View.Y, from, to);
        translateYAnimator.setDuration(400);
        translateYAnimator.setRepeatCount(1);
        translateYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        return translateYAnimator;
    }


    public static ObjectAnimator getTranslateXAnimator(View view, float from, float to) {
        ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(view, View.X, from, to);
        translateXAnimator.setDuration(400);
        translateXAnimator.setRepeatCount(1);
        translateXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        return translateXAnimator;

    }


}
