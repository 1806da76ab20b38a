/*
 * Keeps one camera session for the scan screen: init makes the shared instance, openDriver opens
 * the default camera, attaches the preview to a surface and starts it, and closeDriver stops and
 * releases it. requestDecode hooks the preview frames and runs zxing's MultiFormatReader on each
 * until one yields text. openDriver must come before requestDecode, and closeDriver frees the
 * camera for other apps.
 */
package com.galritra.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Opens the back camera for the QR scan screen, shows its preview on the given surface and reads
 * the codes in its frames with zxing.
 */
public class CameraManager {

	private static CameraManager cameraManager;
	private final Context context;
	private Camera camera;
	private boolean previewing;
	private float previewRatio;

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the first context given is kept; later calls do nothing.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/** Opens the camera and starts its preview on the surface. */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// Opening, attaching and orientation happen once per camera; a second call only restarts a
		// stopped preview.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Size size = camera.getParameters().getPreviewSize();
			// the preview is shown turned to portrait: its height runs across the screen
			previewRatio = size == null || size.width == 0 ? 0 : (float) size.height / size.width;
			camera.setDisplayOrientation(90);
		}
		if (!previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void closeDriver() {
		if (camera != null) {
			if (previewing) {
				camera.stopPreview();
				previewing = false;
			}
			camera.release();
			camera = null;
		}
	}

	/** Width to height of the preview as shown; 0 before the camera is open. */
	public float getPreviewRatio() {
		return previewRatio;
	}

	/** Reads each preview frame until one holds a code, then hands its text to the listener once. */
	public void requestDecode(final DecodeListener listener) {
		camera.setPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera frameCamera) {
				Camera.Size size = frameCamera.getParameters().getPreviewSize();
				try {
					// The frame's first width-times-height bytes are read as its brightness plane,
					// over the full frame with no crop.
					String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
							new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))))
							.getText();
					// The callback is removed before reporting, so later frames are not decoded
					// and the listener is called only once.
					frameCamera.setPreviewCallback(null);
					listener.onDecoded(text);
				} catch (NotFoundException e) {
					// no code in this frame: the next one is read
				}
			}
		});
	}

	public interface DecodeListener {
		void onDecoded(String text);
	}
}
