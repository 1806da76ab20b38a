/*
 * Scans a code with the camera and hands its text back to the caller. Camera permission is
 * requested first, and the layout, caller kind and camera setup all wait for the grant; a denial
 * closes the screen. Each resume opens the camera at once if the preview surface survived, or else
 * waits for surfaceCreated; the hasSurface flag, shared by onResume and the surface callbacks,
 * keeps this to one opening per surface. initCamera opens the driver, routes decoded text to
 * handleDecode and stretches the preview to the camera's ratio, and onPause closes the driver
 * again. A decoded code beeps and vibrates, is set as the result, and for a plain start is also
 * shown on a result screen.
 */
package com.galritra;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galritra.activity.CaptureReslutActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.camera.CameraManager;
import com.galritra.widget.ViewfinderView;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.IOException;

import rx.functions.Action1;

/**
 * 二维码扫描页
 */
public class CaptureActivity extends OChatBaseActivity implements
		SurfaceHolder.Callback {
	public static final String RESULT_VALUE_KEY = "RESULT_VALUE_KEY";
	/**
	 * Intent extra that carries the caller kind. It is read into mRegister and compared with the
	 * FROM_ values.
	 */
	public static final String ISREGISTER_KEY = "isRegister";
	private static final String TAG = CaptureActivity.class.getSimpleName();
	/**
	 * FROM_REGISTER turns off the login requirement, while FROM_NORMAL, the default, also opens
	 * the result screen after a decode.
	 */
	private final int FROM_REGISTER = 1;
	public static final int FROM_ACTIVITY_FOR_RESULT = 2;
	private final int FROM_NORMAL = 0;
	/**
	 * True between surfaceCreated and surfaceDestroyed, which lets onResume open the camera
	 * without waiting for a callback.
	 */
	private boolean hasSurface;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 1.0f;
	private boolean vibrate;
	public ViewfinderView viewfinderView;
	private String characterSet;
	private static final long VIBRATE_DURATION = 200L;
	private Button mInputBtn;
	private LinearLayout mBackBtn;
	public Context mContext;
	private final int RESULT_FAILED = Activity.RESULT_FIRST_USER;

	private int mRegister;

	protected final String[] neededPermissions = { Manifest.permission.CAMERA };
	/**
	 * Stays false until RxPermissions reports a grant, so onResume does no camera work before the
	 * user has answered.
	 */
	boolean isPassPremission = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Content view, keep-screen-on flag and camera setup are all deferred into this callback,
		// so nothing is built unless the camera permission is granted.
		new RxPermissions(this).request(neededPermissions)
				.subscribe(new Action1<Boolean>() {
					public void call(Boolean granted) {
						isPassPremission = granted;
						if (granted) {
							getWindow().setFlags(
									WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
									WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							initContentView();
							Intent intent = getIntent();
							if (intent != null) {
								// When the extra or the intent is absent, mRegister keeps
								// FROM_NORMAL (0).
								mRegister = intent.getIntExtra(ISREGISTER_KEY,
										FROM_NORMAL);
							}
							// CameraManager is initialized only when the helper's camera check
							// passes; onPause guards against get() returning null.
							if (GalritraCenter.getInstance().helper
									.checkCameraDevice(mContext)) {
								CameraManager
										.init(CaptureActivity.this.getApplication());
							}

							// Reset so the first onResume installs the surface callback instead of
							// opening the camera directly.
							hasSurface = false;
						} else {
							finish();
						}
					}
				});
	}

	protected void initContentView() {

		StringsApp.getInstance().setFlag2DCodeAgentCustomer(2);

		setContentView(R.layout.capture);

		setNavigationTitle(getString(R.string.saoyisao_label));

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		getView(R.id.capturedrawview).setBackgroundResource(
				R.color.transparent);
	}

	protected void setViewfinderView(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!isPassPremission) {
			return;
		}

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists.
			// Therefore surfaceCreated() won't be called, so init the camera
			// here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		characterSet = null;

		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		playBeep = true;
		// Silent and vibrate ringer modes both turn the beep off for this resume.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Prepares the normal beep on every resume.
		initBeepSound(false);
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (CameraManager.get() != null) {
			// The driver is closed on every pause; if the surface survives, the next onResume
			// reopens it through the hasSurface branch.
			CameraManager.get().closeDriver();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is acted on at key up and finishes the screen without passing the event on.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The driver must be opened before decoding is requested. The preview is then scaled up to
	 * cover the screen at the camera ratio. Example: on a 1080x1920 screen with ratio 0.5, 1080 >
	 * 960, so the height becomes 2160 (1080x2160); with ratio 0.75, 1080 < 1440, so the width
	 * becomes 1440 (1440x1920).
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
			CameraManager.get().requestDecode(new CameraManager.DecodeListener() {
				@Override
				public void onDecoded(String text) {
					handleDecode(text);
				}
			});
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			WindowManager manager = getWindowManager();
			int width = manager.getDefaultDisplay().getWidth();
			int height = manager.getDefaultDisplay().getHeight();
			float previewWidth = width;
			float previewHeight = height;
			float ratio = CameraManager.get().getPreviewRatio();
			// A zero ratio leaves the preview at its layout size and avoids dividing by zero.
			if (ratio == 0) {
				return;
			}
			// 按相机预览比例放大预览区域以铺满屏幕
			if (previewWidth > previewHeight * ratio) {
				previewHeight = previewWidth / ratio;
			} else {
				previewWidth = previewHeight * ratio;
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) previewWidth,
					(int) previewHeight);

			surfaceView.setLayoutParams(layoutParams);
		} catch (IOException ioe) {
			showToast(R.string.camera_error);
			return;
		} catch (RuntimeException e) {
			showToast(R.string.camera_error);
			return;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against a second surfaceCreated opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for a new surface.
		hasSurface = false;
	}

	/**
	 * A code was read: beep, and hand its text back under RESULT_VALUE_KEY to the screen that
	 * started the scan; a plain start (FROM_NORMAL) shows the text in CaptureReslutActivity.
	 */
	public void handleDecode(String text) {
		playBeepSoundAndVibrate();
		// The result is set before finish, so the caller receives the text even when the result
		// screen is also started.
		setResult(RESULT_OK, new Intent().putExtra(RESULT_VALUE_KEY, text));
		if (mRegister == FROM_NORMAL) {
			startActivity(new Intent(this, CaptureReslutActivity.class).putExtra("content", text));
		}
		finish();
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	protected boolean isScanOnce = true;

	protected boolean isScanOnce() {
		return isScanOnce;
	};
	
	public void judgeErrorAudio(final String auditStr) {
		// 13位且以UN开头的使用正常提示音，其余使用错误提示音
		if (auditStr.length() == 13 && auditStr.startsWith("UN")) {
			initBeepSound(false);
		} else {
			initBeepSound(true);
		}
	}

	private MediaPlayer mediaPlayer;

	/**
	 * Does nothing when playBeep is false. Otherwise it releases any existing player and builds a
	 * new one from a raw resource, using the descriptor with its offset and length. If preparing
	 * throws IOException the player is set to null, and playBeepSoundAndVibrate then skips the
	 * sound.
	 */
	protected void initBeepSound(boolean isError) {
		if (playBeep) {
			if (mediaPlayer == null) {
				setVolumeControlStream(AudioManager.STREAM_MUSIC);
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnCompletionListener(beepListener);

				AssetFileDescriptor file = null;
				if (isError) {
					file = getResources().openRawResourceFd(R.raw.error);
				} else {
					file = getResources().openRawResourceFd(R.raw.beep);
				}
				try {
					mediaPlayer.setDataSource(file.getFileDescriptor(),
							file.getStartOffset(), file.getLength());
					file.close();
					mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
					mediaPlayer.prepare();
				} catch (IOException e) {
					mediaPlayer = null;
				}
			} else {
				mediaPlayer.release();
				setVolumeControlStream(AudioManager.STREAM_MUSIC);
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnCompletionListener(beepListener);

				AssetFileDescriptor file = null;
				if (isError) {
					file = getResources().openRawResourceFd(R.raw.error);
				} else {
					file = getResources().openRawResourceFd(R.raw.beep);
				}
				try {
					mediaPlayer.setDataSource(file.getFileDescriptor(),
							file.getStartOffset(), file.getLength());
					file.close();
					mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
					mediaPlayer.prepare();
				} catch (IOException e) {
					mediaPlayer = null;
				}
			}
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	private void playBeepSoundAndVibrate() {
		// Sound plays only if a prepared player exists. Vibration lasts VIBRATE_DURATION (200 ms)
		// and is switched on by every resume.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	@Override
	protected boolean isLoginRequired() {
		// Login is skipped only for the registration flow.
		return mRegister != FROM_REGISTER;
	}

	public Handler getHandler() {
		return null;
	}

}
