/*
 * Shows the signed-in user's ID as large text and rotates the screen to landscape 400 ms after
 * initVoid runs. Tapping the layout or pressing back first requests portrait and then closes the
 * screen 300 ms later on the main thread. A landscape configuration change re-inflates the layout
 * and binds the text and tap handler again. AnimRunnable, initHeadViews and cancleHeadAnims make
 * up a blinking-head animation built on the shared handler and headViews list. initAnimations
 * starts a looping slide on img2 and a one-time width reveal on img1.
 */
package com.galritra.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import me.grantland.widget.AutofitTextView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class AboutImgActivity extends GalritraBaseActivity {

	/**
	 * AnimRunnable posts itself here every 670 ms, so the loop keeps running until its callbacks
	 * are removed from this handler.
	 */
	Handler handler = new Handler();
	/**
	 * Filled with image1 to image7 by initHeadViews and emptied by cancleHeadAnims. AnimRunnable
	 * takes indices modulo its size, so it must hold at least one view whenever run executes.
	 */
	private List<View> headViews;
	/**
	 * Shared length in milliseconds of the slide and the scale started in initAnimations.
	 */
	private int ANIM_DURATION = 1400;
	/**
	 * Set on the first back press so the delayed second call to onBackPressed reaches super
	 * instead of starting another delay.
	 */
	private boolean clickfinish = false;

	@Override
	protected int mainLayout() {
		return R.layout.about_img_layout;
	}

	@Override
	protected void initView() {
		if (tintManager != null) // only API 19-23 make one (OChatBaseActivity)
		tintManager.setTintColor(getResources().getColor(R.color.about_color));
		TextView textview = (TextView) findViewById(R.id.about_img_text);
		// The text is "ID:" followed by whatever the helper returns for the stored login.
		textview.setText("ID:" + center.helper.getNameHelp(getLoginInfo()));
		findViewById(R.id.about_img_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Portrait is requested first, and finish is called 300 ms later on the main
				// thread. The map stage runs only for that side effect, and its null result is
				// ignored by the bare subscribe.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				Observable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(new Func1<Long, Object>() {

                    @Override
                    public Object call(Long aLong) {
                        finish();

                        return null;
                    }
                }).subscribe();

			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横
			Log.e("inred", "orientation ORIENTATION_LANDSCAPE");
			// setContentView replaces the whole view tree, so the text and the click listener have
			// to be set again on the new views.
			setContentView(R.layout.about_img_layout);
			AutofitTextView textview = (AutofitTextView) findViewById(R.id.about_img_text);
			// In landscape the auto-fit text may grow up to 200 dip to fill the wider layout.
			textview.setMaxTextSize(TypedValue.COMPLEX_UNIT_DIP, 200f);
			textview.setText("ID:" + center.helper.getNameHelp(getLoginInfo()));
			findViewById(R.id.about_img_layout).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					Observable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(new Func1<Long, Object>() {

                        @Override
                        public Object call(Long aLong) {
                            finish();

                            return null;
                        }
                    }).subscribe();

				}
			});
		} else { // 竖
			Log.e("inred", "orientation ORIENTATION_POR");
			// In portrait only the layout is re-inflated, so the new views get no ID text and no
			// tap listener.
			setContentView(R.layout.about_img_layout);
		}
	}

	@Override
	public void onBackPressed() {

		// Back works in two phases. The first press sets the flag, requests portrait and re-enters
		// this method after 300 ms, and that call then goes to super. Any press during the delay
		// also goes straight to super.
		if (!clickfinish) {
			clickfinish = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Observable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(new Func1<Long, Object>() {


                @Override
                public Object call(Long aLong) {
                    AboutImgActivity.this.onBackPressed();

                    return null;
                }
            }).subscribe();


		} else {
			super.onBackPressed();
		}
	}


	protected void initVoid() {
		super.initVoid();
		Observable.timer(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(new Func1<Long, Object>() {

            @Override
            public Object call(Long aLong) {
                // Runs 400 ms after initVoid and switches the screen to landscape.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                return null;
            }
        }).subscribe();

	}

	/**
	 * Each tick hides views whose blink has run for a full DuringTime, shows the views picked on
	 * the previous tick and starts a blink on those not already animating. It then picks one to
	 * three random indices for the next tick.
	 */
	private class AnimRunnable implements Runnable {
		Random random = new Random();
		/**
		 * 2010 ms, which is three 670 ms ticks, so a started blink spans about three ticks before
		 * it is cleared.
		 */
		private static final int DuringTime = 670 * 3;
		List<Integer> number = new ArrayList<Integer>();
		int cycle = 0;
		/**
		 * Three separate instances are rotated through getAnimation by cycle % 3, so views started
		 * on different ticks do not share one Animation object.
		 */
		Animation animation1 = newAnimation();
		Animation animation2 = newAnimation();
		Animation animation3 = newAnimation();

		private Animation newAnimation() {
			// Alpha runs from 0 toward 0.8 and back within one CycleInterpolator period. With a
			// repeat count of 1 it plays twice, and fillAfter false leaves no alpha applied
			// afterwards.
			Animation animation = new AlphaAnimation(0, 0.8f);
			animation.setDuration(DuringTime);
			animation.setRepeatCount(1);
			animation.setFillAfter(false);
			animation.setInterpolator(new CycleInterpolator(1));
			return animation;
		}

		protected AnimRunnable() {
			number.add(Math.abs(random.nextInt()));
		}

		private static final int MaxCount = 3;

		public Animation getAnimation() {
			switch (cycle % MaxCount) {
				case 0:
					return animation1;
				case 1:
					return animation2;
				case 2:
					return animation3;
				default:
					break;
			}
			return animation1;
		}

		@Override
		public void run() {
			for (View view : headViews) {
				view.getTag();
				// Each view's tag holds the millisecond time its blink started. A view with no tag
				// counts as started at 0, so it is always treated as expired.
				Long lastime = (Long) (view.getTag() == null ? 0l : view.getTag());
				if (System.currentTimeMillis() - lastime >= DuringTime) {
					if (view.getAnimation() != null) {
						view.clearAnimation();
						if (view.getVisibility() != View.GONE) {
							view.setVisibility(View.GONE);
						}
					}
				}
			}
			for (Integer i : number) {
				// Picked numbers are folded into the list's range, so with 7 views the number 9
				// selects index 2, which is image3.
				View view = headViews.get(i % headViews.size());
				view.getTag();
				Long lastime = (Long) (view.getTag() == null ? 0l : view.getTag());
				if (view.getVisibility() != View.VISIBLE)
					view.setVisibility(View.VISIBLE);
				// A new blink starts only when more than 2010 ms have passed since the last one
				// and no animation is attached, so a view picked again mid-blink is left alone.
				if (System.currentTimeMillis() - lastime > DuringTime && view.getAnimation() == null) {
					view.startAnimation(getAnimation());
					view.setTag(System.currentTimeMillis());
				}
			}
			cycle++;
			int count = Math.abs(Math.abs(random.nextInt()));
			number.clear();
			final int max_new = 3;
			// count % 3 + 1 gives between one and three iterations. For example, count = 5 gives 5
			// % 3 + 1 = 3 iterations, so at most three views are chosen for the next tick.
			for (int j = 0; j < count % max_new + 1; j++) {
				int newNumber = Math.abs(random.nextInt()) % headViews.size();
				if (!number.contains(newNumber)) {
					number.add(Math.abs(random.nextInt()) % headViews.size());
				}
			}

			handler.postDelayed(this, 670);
		}

	}

	/**
	 * The order of adds sets each view's index used by AnimRunnable.
	 */
	private void initHeadViews() {
		headViews = new ArrayList<View>();
		headViews.add(findViewById(R.id.image1));
		headViews.add(findViewById(R.id.image2));
		headViews.add(findViewById(R.id.image3));
		headViews.add(findViewById(R.id.image4));
		headViews.add(findViewById(R.id.image5));
		headViews.add(findViewById(R.id.image6));
		headViews.add(findViewById(R.id.image7));
	}

	/**
	 * Stops and hides every head view, removes all children of head_root and empties the list.
	 * AnimRunnable must not run after this, since its modulo by size would divide by zero.
	 */
	private void cancleHeadAnims() {
		for (View view : headViews) {
			if (view != null) {
				view.clearAnimation();
				view.setVisibility(View.GONE);
			}
		}
		((FrameLayout) findViewById(R.id.head_root)).removeAllViews();
		headViews.clear();
	}

	private void initAnimations() {
		ImageView imageView1 = (ImageView) findViewById(R.id.img1);
		ImageView imageView2 = (ImageView) findViewById(R.id.img2);
		// Slides img2 horizontally from half its width to the left to 46% of its width to the
		// right, restarting endlessly every 1400 ms at constant speed.
		TranslateAnimation mShowAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, -0.5F, //fromXType
				TranslateAnimation.RELATIVE_TO_SELF, 0.46f, //toXType
				TranslateAnimation.RELATIVE_TO_SELF, 0.0F, //fromYType
				TranslateAnimation.RELATIVE_TO_SELF, 0.0F);//toYType
		mShowAction.setDuration(ANIM_DURATION);
		mShowAction.setInterpolator(new LinearInterpolator());
		mShowAction.setFillAfter(true);
		mShowAction.setRepeatCount(Animation.INFINITE);
		imageView2.startAnimation(mShowAction);
		// Grows img1's width from 0 to full over 1400 ms while its height stays at full scale.
		// fillAfter keeps the final full width.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f);
		scaleAnimation.setDuration(ANIM_DURATION);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setInterpolator(new LinearInterpolator());
		imageView1.startAnimation(scaleAnimation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
