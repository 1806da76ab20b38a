package com.galritra;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galritra.camera.CameraManager;
import com.galritra.global.GalriTraCommon;
import com.galritra.service.SignedInChat;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR scan screen: the camera's frames are read with zxing and the code goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    static CaptureActivity open(boolean cameraAllowed) {
        Application app = RuntimeEnvironment.getApplication();
        // the phone on silent: no beep is loaded (Robolectric's player can't open a resource's descriptor)
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        GalriTraCommon.saveLoginResult(app, SignedInChat.user("7", "tom"));
        if (cameraAllowed) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Intent intent = new Intent(app, CaptureActivity.class).putExtra(CaptureActivity.ISREGISTER_KEY, CaptureActivity.FROM_ACTIVITY_FOR_RESULT);
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    @Test
    public void aScannedCodeGoesBackToTheCaller() throws Exception {
        CaptureActivity scan = open(true);
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        assertTrue(shadowOf(camera).isPreviewing());

        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(!scan.isFinishing());

        BitMatrix code = new QRCodeWriter().encode("TABLE-12", BarcodeFormat.QR_CODE, size.width, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("TABLE-12", shadowOf(scan).getResultIntent().getStringExtra(CaptureActivity.RESULT_VALUE_KEY));
    }

    @Test
    public void withoutTheCameraPermissionTheScreenCloses() {
        assertTrue(open(false).isFinishing());
    }
}
