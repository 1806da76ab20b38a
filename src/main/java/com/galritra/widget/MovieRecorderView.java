/*
 * Lays out a SurfaceView above a horizontal ProgressBar and opens the default camera when the
 * surface appears. record creates a temporary mp4 in the cache, unlocks the camera to a
 * MediaRecorder and starts a 100ms ticker on the main thread. The ticker advances the bar and ends
 * the clip at the time limit. finishRecord stops the recorder, frees the camera, writes a JPEG
 * frame beside the video and calls the listener once; onDestroy and losing the surface stop and
 * free without calling it. After finishRecord the camera is closed, so the next record opens it
 * again.
 */
package com.galritra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records a short video with the back camera: a preview, a progress bar that fills up to the
 * longest time, the video file and a picture of its first frame.
 */
public class MovieRecorderView extends LinearLayout implements SurfaceHolder.Callback {

	public interface OnRecordFinishListener {
		void onRecordFinish();
	}

	/**
	 * Ticker step in milliseconds; mTimeCount and the bar both count milliseconds.
	 */
	private static final int TICK = 100;
	private final SurfaceView mSurfaceView;
	private final ProgressBar mProgressBar;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	/**
	 * Video size used until getSize finds the view laid out.
	 */
	private int mWidth = 320;
	private int mHeight = 240;
	/**
	 * Seconds; the ticker compares this times 1000 with mTimeCount.
	 */
	private int mRecordMaxTime = 8;
	private int mTimeCount;
	private File mVecordFile;
	private File mVecordPrintScreen;
	private OnRecordFinishListener mOnRecordFinishListener;

	/**
	 * At the 8-second default it ends the clip after 80 ticks, when mTimeCount reaches 8000.
	 */
	private final Runnable mTicker = new Runnable() {
		public void run() {
			mTimeCount += TICK;
			mProgressBar.setProgress(mTimeCount);
			if (mTimeCount >= mRecordMaxTime * 1000) {
				finishRecord();
			} else {
				mHandler.postDelayed(this, TICK);
			}
		}
	};

	public MovieRecorderView(Context context) {
		this(context, null);
	}

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mSurfaceView = new SurfaceView(context);
		addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mSurfaceView.getHolder().addCallback(this);
	}

	/** Picks the preview size of the video: the size of the view, at most 640 wide. */
	public void getSize() {
		// Before layout the width is 0 and the defaults stay. A view 1080 wide gives 640 by 480,
		// and one 400 wide gives 400 by 300.
		if (getWidth() > 0) {
			mWidth = Math.min(640, getWidth());
			mHeight = mWidth * 3 / 4;
		}
	}

	public void setmRecordMaxTime(int seconds) {
		mRecordMaxTime = seconds;
		mProgressBar.setMax(seconds * 1000);
	}

	public void setProgressVisable(boolean visible) {
		mProgressBar.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	/**
	 * Resets only the counter and the bar; the ticker keeps running.
	 */
	public void redoProgress() {
		mTimeCount = 0;
		mProgressBar.setProgress(0);
	}

	public int getTimeCount() {
		return mTimeCount;
	}

	public File getmVecordFile() {
		return mVecordFile;
	}

	public File getmVecordPrintScreen() {
		return mVecordPrintScreen;
	}

	/** Opens the camera (again) and shows its preview. */
	public void initCamera() throws IOException {
		// Any camera already held is released first, since opening a camera this process still
		// holds fails.
		freeCamera();
		mCamera = Camera.open();
		// Camera.open returns null when the device has no back-facing camera.
		if (mCamera == null) {
			throw new IOException("no camera");
		}
		// Turns the preview by 90 degrees; the recording gets the same turn through
		// setOrientationHint.
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewDisplay(mSurfaceView.getHolder());
		mCamera.startPreview();
	}

	private void freeCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/** Starts recording; the listener hears when it stops, by finishRecord or at the longest time. */
	public void record(OnRecordFinishListener listener) {
		mOnRecordFinishListener = listener;
		// Clears the previous count so the bar starts empty.
		redoProgress();
		try {
			if (mCamera == null) {
				initCamera();
			}
			// Uses external cache when there is one, otherwise internal; createTempFile gives each
			// clip its own name.
			File dir = new File(getContext().getExternalCacheDir() != null
					? getContext().getExternalCacheDir() : getContext().getCacheDir(), "video");
			dir.mkdirs();
			mVecordFile = File.createTempFile("recording", ".mp4", dir);
			// Cleared so that a frame from an earlier clip is not returned for this one.
			mVecordPrintScreen = null;
			// MediaRecorder can only use a camera that this process has unlocked; stopRecorder
			// locks it again.
			mCamera.unlock();
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setCamera(mCamera);
			mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
			// MediaRecorder requires this order: sources, then format, then size and encoders,
			// then output file, prepare and start.
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setVideoSize(mWidth, mHeight);
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mMediaRecorder.setOrientationHint(90);
			mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			mHandler.postDelayed(mTicker, TICK);
		} catch (Exception e) {
			e.printStackTrace();
			stopRecorder();
			mVecordFile = null;
		}
	}

	private void stopRecorder() {
		// The ticker stops first so it cannot call finishRecord once the recorder is gone.
		mHandler.removeCallbacks(mTicker);
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				// stopped before any frame came
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		if (mCamera != null) {
			try {
				mCamera.lock();
			} catch (RuntimeException e) {
				// not unlocked
			}
		}
	}

	/** Stops recording, keeps a picture of the first frame and tells the listener. */
	public void finishRecord() {
		// The camera is released too, so the preview stops; the next record reopens it.
		stopRecorder();
		freeCamera();
		if (mVecordFile != null && mVecordFile.exists()) {
			Bitmap frame = ThumbnailUtils.createVideoThumbnail(mVecordFile.getAbsolutePath(),
					MediaStore.Images.Thumbnails.MINI_KIND);
			if (frame != null) {
				// The picture sits beside the video with .jpg in place of .mp4, so
				// recording123.mp4 gives recording123.jpg.
				File screen = new File(mVecordFile.getAbsolutePath().replace(".mp4", ".jpg"));
				try {
					FileOutputStream out = new FileOutputStream(screen);
					// JPEG at quality 80.
					frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.close();
					// Set only once the write succeeds, so a failed write leaves it null.
					mVecordPrintScreen = screen;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (mOnRecordFinishListener != null) {
			// Cleared before the call, so a second finishRecord, from the ticker or the caller,
			// does not call the listener again.
			OnRecordFinishListener listener = mOnRecordFinishListener;
			mOnRecordFinishListener = null;
			listener.onRecordFinish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The camera opens whenever the surface appears, because the preview needs the
			// surface's holder.
			initCamera();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// With the surface gone the preview has nowhere to draw, so recording stops and the camera
		// is freed without telling the listener.
		stopRecorder();
		freeCamera();
	}

	/** Stops recording and frees the camera without telling the listener (a clip thrown away). */
	public void onDestroy() {
		stopRecorder();
		freeCamera();
	}
}
