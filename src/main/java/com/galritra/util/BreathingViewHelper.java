/*
 * Animates a view's background between transparent and a colour, keeping the running animator in
 * the view's tag so a later call can find it and cancel it.
 */
package com.galritra.util;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

/**
 * Makes a view's background "breathe": it fades to the given colour and back, again and again,
 * until stopped.
 */
public class BreathingViewHelper {
	public static void setBreathingBackgroundColor(View view, int color) {
		// Any earlier animator is cancelled first, so two animators never write the same
		// background.
		stopBreathingBackgroundColor(view);
		ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), Color.TRANSPARENT, color);
		animator.setDuration(1200);
		// Each leg takes 1200 ms and REVERSE runs it back again, so one full breath lasts 2400 ms.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				view.setBackgroundColor((Integer) animation.getAnimatedValue());
			}
		});
		view.setTag(com.galritra.R.id.breathing_animator, animator);
		animator.start();
	}

	public static void stopBreathingBackgroundColor(View view) {
		Object animator = view.getTag(com.galritra.R.id.breathing_animator);
		if (animator instanceof ValueAnimator) {
			((ValueAnimator) animator).cancel();
			view.setTag(com.galritra.R.id.breathing_animator, null);
			// Stopping leaves the background transparent, not whatever it was before the breathing
			// began.
			view.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
