/*
 * Moves an ImageView along a parabola fitted through three points by calculate, with one keyframe
 * per whole unit of x, and disables the given button while the 800 ms animation runs. getY
 * evaluates the fitted curve at each step. loc must hold three {x, y} pairs with distinct x
 * values, and the last x must be greater than the first.
 */
package com.da.lon.wang.xlg.util;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.ImageView;

public class AnimationUtil {

	public static void startAnimation(final ImageView imageView, final float[][] loc,final View addcartButton) {
		try {
			float f[] = calculate(loc);
			
			// There is one keyframe per whole unit of x distance; for example, x from 100 to 400
			// gives 300 steps with fractions 1/300 up to 1.
			int steps = (int) ((loc[2][0] - loc[0][0]));
			// 路线函数y = f[0]*x^2+f[1]*x+f[2]
			float[] functionParams = { f[0], f[1], f[2] };
			// X、Y方向共用同一个关键帧数组，X方向的属性先生成
			Keyframe[] keyframes = new Keyframe[steps];
			float stepsize = 1.0f / steps;
			float fraction = stepsize;
			// Slots fill from 0 upward while i falls: for 100 to 400, slot 0 holds 401 and slot
			// 299 holds 102.
			for (int i = (int) loc[2][0]; i > loc[0][0]; i--) {
				keyframes[(int) loc[2][0] - i] = Keyframe.ofFloat(fraction, i + 1);
				fraction = fraction + stepsize;
			}
			PropertyValuesHolder translationX = PropertyValuesHolder.ofKeyframe("translationX", keyframes);

			fraction = stepsize;
			for (int i = (int) loc[0][0]; i < (int) loc[2][0]; i++) {
				// Y is negated, so a larger curve value moves the view up the screen; in the same
				// example, slot 0 holds -getY(101).
				keyframes[i - (int) loc[0][0]] = Keyframe.ofFloat(fraction, -getY(i + 1, functionParams));
				fraction = fraction + stepsize;
			}
			PropertyValuesHolder translationY = PropertyValuesHolder.ofKeyframe("translationY", keyframes);
			ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(imageView, translationY, translationX).setDuration(800);
			anim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					imageView.setVisibility(View.VISIBLE);
					addcartButton.setEnabled(false);
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
					addcartButton.setEnabled(true);
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					imageView.setVisibility(View.GONE);
					addcartButton.setEnabled(true);
				}
				@Override
				public void onAnimationCancel(Animator animation) {
					addcartButton.setEnabled(true);
				}
			});
			anim.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：根据一元二次方程y=f[0]*x^2+f[1]*x+f[2];求自变量x对应的的函数值。
	 * 
	 * @param x
	 *            一元二次方程的自变量
	 * @param f
	 *            一元二次方程的各个项的系数
	 * @return 一元二次方程的因变量y
	 */
	private static float getY(float x, float[] f) {
		return (float) (f[0] * x * x + f[1] * x + f[2]);
	}

	/**
	 * 功能：求出三点所确定的一元二次方程 y=f[0]*x^2+f[1]*x+f[2];
	 * 
	 * @param loc
	 *            三个点的坐标
	 * @return f[0](x的二次方), f[1](x的一次方), f[2](常数)构成的数组.
	 */
	private static float[] calculate(float[][] loc) {
		float x1 = loc[0][0];
		float y1 = loc[0][1];
		float x2 = loc[1][0];
		float y2 = loc[1][1];
		float x3 = loc[2][0];
		float y3 = loc[2][1];
		float a, b, c;
		// Solves for the quadratic through all three points. For example, (0,0), (1,1), (2,4) give
		// a = -2/-2 = 1, then b = 1 - 1*1 = 0 and c = 0, so y = x*x. Equal x values make a divisor
		// zero.
		a = (x1 * (y3 - y2) + x2 * (y1 - y3) + x3 * (y2 - y1)) / (x1 * x1 * (x2 - x3) + x2 * x2 * (x3 - x1) + x3 * x3
				* (x1 - x2));
		b = (y1 - y2) / (x1 - x2) - a * (x1 + x2);
		c = y1 - a * x1 * x1 - b * x1;
		float f[] = { a, b, c };
		return f;
	}
}
