package com.galritra.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 仿原生ProgressDialog 继承AlertDialog
 * 
 */
public class DownloadDialog extends AlertDialog {

	/**
	 * Creates a ProgressDialog with a circular, spinning progress bar. This is
	 * the default.
	 */
	public static final int STYLE_SPINNER = 0;

	/**
	 * Creates a ProgressDialog with a horizontal progress bar.
	 */
	public static final int STYLE_HORIZONTAL = 1;

	private boolean mHasStarted;
	private Handler mViewUpdateHandler;
	private ProgressBar mProgress;
	private TextView mMessageView;

	private int mProgressStyle = STYLE_SPINNER;
	private TextView mProgressNumber;
	private String mProgressNumberFormat;
	private TextView mProgressPercent;
	private NumberFormat mProgressPercentFormat;
	private int mMax;
	private int mProgressVal;
	private int mSecondaryProgressVal;
	private int mIncrementBy;
	private int mIncrementSecondaryBy;
	private Drawable mProgressDrawable;
	private Drawable mIndeterminateDrawable;
	private boolean mIndeterminate;

	private CharSequence mMessage;

	private LayoutInflater mInflater;
	private FrameLayout frameLayout;

	public DownloadDialog(Context context) {
		super(context);
		initFormats();
		mycontext = context;
	}

	/**
	 * @param context
	 * @param theme
	 */
	public DownloadDialog(Context context, int theme) {
		super(context, theme);
		initFormats();
		mycontext = context;
	}

	/**
	 * The "%1s" and "%2s" widths are minimum widths and never cut the text, so the current and
	 * maximum sizes appear in full, in that order.
	 */
	private void initFormats() {
		mProgressNumberFormat = "%1s/%2s";
		// With no fraction digits a ratio of 0.456 is shown as "46%".
		mProgressPercentFormat = NumberFormat.getPercentInstance();
		mProgressPercentFormat.setMaximumFractionDigits(0);
	}

	/**
	 * Creates and shows a ProgressDialog.
	 * 
	 * @param context
	 *            the parent context
	 * @param title
	 *            the title text for the dialog's window
	 * @param message
	 *            the message to be displayed in the dialog
	 * @return the ProgressDialog
	 */
	public static DownloadDialog show(Context context, CharSequence title,
			CharSequence message) {
		return show(context, title, message, false);
	}

	/**
	 * Creates and shows a ProgressDialog.
	 * 
	 * @param context
	 *            the parent context
	 * @param title
	 *            the title text for the dialog's window
	 * @param message
	 *            the message to be displayed in the dialog
	 * @param indeterminate
	 *            whether the dialog is indeterminate
	 * @return the ProgressDialog
	 */
	public static DownloadDialog show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate) {
		return show(context, title, message, indeterminate, false, null);
	}

	/**
	 * Creates and shows a ProgressDialog.
	 * 
	 * @param context
	 *            the parent context
	 * @param title
	 *            the title text for the dialog's window
	 * @param message
	 *            the message to be displayed in the dialog
	 * @param indeterminate
	 *            whether the dialog is indeterminate
	 * @param cancelable
	 *            whether the dialog is cancelable
	 * @return the ProgressDialog
	 */
	public static DownloadDialog show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		return show(context, title, message, indeterminate, cancelable, null);
	}

	/**
	 * Creates and shows a ProgressDialog.
	 * 
	 * @param context
	 *            the parent context
	 * @param title
	 *            the title text for the dialog's window
	 * @param message
	 *            the message to be displayed in the dialog
	 * @param indeterminate
	 *            whether the dialog is indeterminate
	 * @param cancelable
	 *            whether the dialog is cancelable
	 * @param cancelListener
	 *            The {@link DialogInterface.OnCancelListener} to be invoked
	 *            when the dialog is canceled.
	 * @return the ProgressDialog
	 * @see DialogInterface#dismiss()
	 */
	public static DownloadDialog show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable,
			OnCancelListener cancelListener) {
		DownloadDialog dialog = new DownloadDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();

		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		/* Use a separate handler to update the text views as they
         * must be updated on the same thread that created them.
         */
		mViewUpdateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int progress = mProgress.getProgress();
				int max = mProgress.getMax();
				double dProgress = (double) progress;
				double dMax = (double) max;
				String format = mProgressNumberFormat;
				if (format != null) {
					// While progress is 0 the size text is left as it was, so no "0.00/..."
					// appears before the first bytes arrive.
					if (progress != 0) {
						String sProgress = getSizeString(progress);
						String sMax = getSizeString(max);
						// Progress and max are byte counts. 5242880 of 10485760 gives
						// "5.00/10.00MB" with the default format.
						mProgressNumber.setText(String.format(format, sProgress,
								sMax) + "MB");
					}
				} else {
					mProgressNumber.setText("");
				}
				if (mProgressPercentFormat != null) {
					// A zero max would make the ratio NaN or infinite, so a fixed text is shown
					// instead.
					if (max == 0) {
						mProgressPercent.setText("0/0");
					} else {
						double percent = dProgress / dMax;
						String percentString = mProgressPercentFormat
								.format(percent);
						SpannableString tmp = new SpannableString(percentString);
						tmp.setSpan(
								new StyleSpan(android.graphics.Typeface.BOLD),
								0, tmp.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mProgressPercent.setText(tmp);
					}
				} else {
					mProgressPercent.setText("");
				}
			}
		};

		{
			View view = inflater.inflate(R.layout.download_progressbar, null);
			mProgress = (ProgressBar) view.findViewById(R.id.progress);
			mProgressNumber = (TextView) view.findViewById(R.id.progress_number);
			mProgressPercent = (TextView) view
					.findViewById(R.id.progress_percent);
			frameLayout = (FrameLayout) view
					.findViewById(R.id.progresss_layout_leaves);

			mMessageView = (TextView) view
					.findViewById(R.id.download_dialog_title);

			// Starts the falling-leaf chain. show() removes and posts the runnable again, so the
			// first show still ends with a single chain.
			handler.post(runnable);

			// The view must be set before super.onCreate, because AlertDialog builds its content
			// from it there.
			setView(view);

			// Values given before the bar existed are replayed here. Only positive values are
			// replayed, so a stored 0 or a negative increment is not applied.
			if (mMax > 0) {
				setMax(mMax);
			}
			if (mProgressVal > 0) {
				setProgress(mProgressVal);
			}
			if (mSecondaryProgressVal > 0) {
				setSecondaryProgress(mSecondaryProgressVal);
			}
			if (mIncrementBy > 0) {
				incrementProgressBy(mIncrementBy);
			}
			if (mIncrementSecondaryBy > 0) {
				incrementSecondaryProgressBy(mIncrementSecondaryBy);
			}
			if (mProgressDrawable != null) {
				setProgressDrawable(mProgressDrawable);
			}
			if (mIndeterminateDrawable != null) {
				setIndeterminateDrawable(mIndeterminateDrawable);
			}
			if (mMessage != null) {
				setMessage(mMessage);
			}
			// The indeterminate flag is always replayed, because false is also a real choice.
			setIndeterminate(mIndeterminate);
			// This schedules the first text update now that the handler and views exist.
			onProgressChanged();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		mHasStarted = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHasStarted = false;
		handler.removeCallbacks(runnable);
	}

	/**
	 * Sets the current progress. Before the dialog has started the value is
	 * kept and applied later.
	 * 
	 * @param value
	 *            the current progress
	 * @see #getProgress()
	 * @see #incrementProgressBy(int)
	 */
	public void setProgress(int value) {
		// This waits for onStart, not for the bar to exist. Calls made between onCreate and
		// onStart are stored and shown only after a later replay.
		if (mHasStarted) {
			mProgress.setProgress(value);
			onProgressChanged();
		} else {
			mProgressVal = value;
		}
	}

	/**
	 * Sets the secondary progress.
	 * 
	 * @param secondaryProgress
	 *            the current secondary progress
	 * @see #getSecondaryProgress()
	 * @see #incrementSecondaryProgressBy(int)
	 */
	public void setSecondaryProgress(int secondaryProgress) {
		if (mProgress != null) {
			mProgress.setSecondaryProgress(secondaryProgress);
			onProgressChanged();
		} else {
			mSecondaryProgressVal = secondaryProgress;
		}
	}

	/**
	 * @return the current progress
	 * @see #setProgress(int)
	 * @see #incrementProgressBy(int)
	 */
	public int getProgress() {
		if (mProgress != null) {
			return mProgress.getProgress();
		}
		return mProgressVal;
	}

	/**
	 * @return the current secondary progress
	 * @see #setSecondaryProgress(int)
	 * @see #incrementSecondaryProgressBy(int)
	 */
	public int getSecondaryProgress() {
		if (mProgress != null) {
			return mProgress.getSecondaryProgress();
		}
		return mSecondaryProgressVal;
	}

	/**
	 * @return the maximum value this dialog can have
	 * @see #setMax(int)
	 */
	public int getMax() {
		if (mProgress != null) {
			return mProgress.getMax();
		}
		return mMax;
	}

	/**
	 * Sets the maximum value for the progress amount and updates the view.
	 * @param max the maximum value
	 */
	public void setMax(int max) {
		if (mProgress != null) {
			mProgress.setMax(max);
			onProgressChanged();
		} else {
			mMax = max;
		}
	}

	/**
	 * Increases the current progress by the specified amount.
	 * Indicate the amount of progress made.
	 * Application can use this method to increase the current value of the progress bar.
	 * @param diff the amount by which the progress should be increased.
	 * @see #setProgress(int)
	 */
	public void incrementProgressBy(int diff) {
		if (mProgress != null) {
			mProgress.incrementProgressBy(diff);
			onProgressChanged();
		} else {
			// Increments made before the view exists add up and are applied as one step in
			// onCreate.
			mIncrementBy += diff;
		}
	}

	/**
	 * Increases the current secondary progress by the specified amount.
	 * @param diff the amount by which the secondary progress should be increased.
	 * @see #setSecondaryProgress(int)
	 */
	public void incrementSecondaryProgressBy(int diff) {
		if (mProgress != null) {
			mProgress.incrementSecondaryProgressBy(diff);
			onProgressChanged();
		} else {
			mIncrementSecondaryBy += diff;
		}
	}

	/**
	 * Sets the drawable to be used to display the progress value.
	 * @param d the drawable to be used as progress value.
	 */
	public void setProgressDrawable(Drawable d) {
		if (mProgress != null) {
			mProgress.setProgressDrawable(d);
		} else {
			mProgressDrawable = d;
		}
	}

	/**
	 * Sets the drawable to be used to display the indeterminate progress value.
	 * @param d the drawable to be used to indicate the indeterminate progress value.
	 */
	public void setIndeterminateDrawable(Drawable d) {
		if (mProgress != null) {
			mProgress.setIndeterminateDrawable(d);
		} else {
			mIndeterminateDrawable = d;
		}
	}

	/**
	 * Change the indeterminate mode for this ProgressDialog.
	 * @param indeterminate
	 */
	public void setIndeterminate(boolean indeterminate) {
		if (mProgress != null) {
			mProgress.setIndeterminate(indeterminate);
		} else {
			mIndeterminate = indeterminate;
		}
	}

	/**
	 * Whether or not the ProgressBar is in indeterminate mode.
	 * @return whether the ProgressBar is in indeterminate mode.
	 */
	public boolean isIndeterminate() {
		if (mProgress != null) {
			return mProgress.isIndeterminate();
		}
		return mIndeterminate;
	}

	/**
	 * Sets the message of the dialog.
	 * With STYLE_HORIZONTAL it is passed to the AlertDialog message,
	 * otherwise it is shown in the dialog's title view.
	 * @param message
	 */
	@Override
	public void setMessage(CharSequence message) {
		// While the view does not exist the message is only stored; onCreate routes it once the
		// style can be checked.
		if (mProgress != null) {
			if (mProgressStyle == STYLE_HORIZONTAL) {
				super.setMessage(message);
			} else {
				mMessageView.setText(message);
			}
		} else {
			mMessage = message;
		}
	}

	/**
	 * Sets a Progress Bar Style.
	 * @param style The Style you want, could be STYLE_SPINNER or STYLE_HORIZONTAL
	 */
	public void setProgressStyle(int style) {
		// In this class the style only decides where setMessage puts the text. It does not change
		// the progress bar.
		mProgressStyle = style;
	}

	/**
	 * Change the format of the small text showing current and maximum units of progress.
	 * The default is "%1s/%2s".
	 * @param format A string passed to {@link String#format String.format()}.
	 * It receives the current and the maximum size in MB.
	 * If null then nothing will be shown.
	 */
	public void setProgressNumberFormat(String format) {
		mProgressNumberFormat = format;
		onProgressChanged();
	}

	/**
	 * Change the format of the small text showing the percentage of progress.
	 * The default is NumberFormat.getPercentInstance().
	 * @param format An instance of NumberFormat to handle percentage formatting.
	 * If null then nothing will be shown.
	 */
	public void setProgressPercentFormat(NumberFormat format) {
		mProgressPercentFormat = format;
		onProgressChanged();
	}

	private void onProgressChanged() {
		// Updates are merged. While one message 0 is waiting, further changes add nothing, because
		// the handler reads the bar's live values when it runs.
		if (mViewUpdateHandler != null && !mViewUpdateHandler.hasMessages(0)) {
			mViewUpdateHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * This is created with the dialog, so the leaf callbacks run on the thread that constructed
	 * it.
	 */
	Handler handler = new Handler();
	/**
	 * Spawns a falling leaf and reschedules itself with a varying delay.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			showleaves();
			// The delay cycles from 400 to 800 ms in 40 ms steps. Leaf 13 gives 13 % 11 = 2, so
			// 480 ms.
			handler.postDelayed(runnable, leaf_number % 11 * 40 + 400);
			// The increment comes after showleaves(), so the animation and the removal inside it
			// use the same array index.
			leaf_number++;
		}
	};
	private int leaf_number = 0;
	Context mycontext;

	private void showleaves() {
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout relativeLayout = (RelativeLayout) mInflater
				.inflate(R.layout.leaves_layout, null);
		// The arrays have lengths 9, 7, 5 and 4, so the same duration, sway and spin combination
		// comes back only every 1260 leaves.
		Long[] leaveDuration = { 8000l, 5000l, 12000l, 7000l, 3000l, 10000l,
				11000l, 9000l, 6000l };
		float[] cycles = { 3f, 1.33f, 2.56f, 0.4f, 1, 1.44f, 0.88f };
		float[] bigcycles = { 1.33f, 0.95f, 4f, 2f, 3.33f };
		float[] angle = { 720f, 480f, 1300f, 360f };

		if (relativeLayout != null) {
			// Every call inflates a new leaf, and each one is removed 100 ms after its own
			// animation ends.
			frameLayout.addView(relativeLayout);
			showAnim(relativeLayout, leaveDuration[leaf_number
					% leaveDuration.length], cycles[leaf_number
					% cycles.length], bigcycles[leaf_number % bigcycles.length],
					angle[leaf_number % angle.length]);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					frameLayout.removeView(relativeLayout);
				}
			}, leaveDuration[leaf_number % leaveDuration.length] + 100);
		}
	}

	private void showAnim(final RelativeLayout relativeLayout, long duration,
			float ysolo, float ysolo_big, float angle) {
		View iv = (View) relativeLayout.findViewById(R.id.img_leaves);
		// false means each animation keeps its own interpolator instead of sharing the set's one.
		AnimationSet animationSet = new AnimationSet(false);
		AnimationSet rotateaAnimationSet = new AnimationSet(false);
		// The leaf rises up to 0.2 of its own height and sinks up to 0.1, each on its own cycle
		// count, while it moves from 1.2 widths to the right back to its place.
		TranslateAnimation translateY = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -0.2f);
		translateY.setDuration(duration);
		translateY.setInterpolator(new CycleInterpolator(ysolo));
		TranslateAnimation translateY_big = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0.1f);
		translateY_big.setDuration(duration);
		translateY_big.setInterpolator(new CycleInterpolator(ysolo_big));
		TranslateAnimation translateX = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 1.2f,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		translateX.setDuration(duration);
		translateX.setInterpolator(new AccelerateDecelerateInterpolator());
		// The spin runs on the inner image in a separate set, so it combines with the movement of
		// its parent layout and does not replace it.
		RotateAnimation rotateAnimation = new RotateAnimation(0, angle,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(duration);
		rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		animationSet.addAnimation(translateY);
		animationSet.addAnimation(translateY_big);
		animationSet.addAnimation(translateX);
		rotateaAnimationSet.addAnimation(rotateAnimation);
		relativeLayout.startAnimation(animationSet);
		iv.startAnimation(rotateaAnimationSet);
	}

	@Override
	public void show() {
		super.show();
		// Removing the callback first keeps repeated show() calls from starting extra leaf chains.
		if (handler != null) {
			handler.removeCallbacks(runnable);
			handler.post(runnable);
		}
	}

	private String getSizeString(int size) {
		DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
		// The first division is on integers, so anything under 1 KB is dropped. 1572864 becomes
		// 1536, then 1.5, then "1.50", and 1500 bytes shows "0.00".
		String s = df.format(size / 1024 / (float) 1024);// 返回的是String类型的
		return s;
	}

}
