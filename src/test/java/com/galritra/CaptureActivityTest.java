/*
 * Drives the QR scan screen under Robolectric with synthetic camera frames. open silences the
 * ringer, stores a signed-in user, grants the camera only when asked and reports a camera feature
 * before building the activity. camera then fires the preview surface callbacks and checks the
 * camera manager is previewing, and show hands that camera one frame. The tests check three
 * outcomes: a decoded code finishing the screen with a result, a scan started from the main
 * screen's button leading to the result screen, and a missing permission closing the screen.
 */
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
import android.widget.TextView;

import com.galritra.activity.CaptureReslutActivity;
import com.galritra.activity.GalritraMainActivity;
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

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR scan screen: the camera's frames are read with zxing; the code goes back to the caller or is shown. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    static CaptureActivity open(boolean cameraAllowed) {
        // The default intent asks for the result mode, so a decoded code comes back through the
        // result intent and no screen is started.
        return open(cameraAllowed, new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtra(CaptureActivity.ISREGISTER_KEY, CaptureActivity.FROM_ACTIVITY_FOR_RESULT));
    }

    static CaptureActivity open(boolean cameraAllowed, Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // the phone on silent: no beep is loaded (Robolectric's player can't open a resource's descriptor)
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        GalriTraCommon.saveLoginResult(app, SignedInChat.user("7", "tom"));
        // The permission is left out when not asked for; the permission test relies on that to see
        // the screen finish during setup.
        if (cameraAllowed) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        // The camera feature is always reported present, so only the permission decides whether
        // the screen stays open.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    /** The scan screen's camera once its preview surface is there, previewing. */
    static Camera camera(CaptureActivity scan) {
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        // Each callback registered on the preview's holder is handed surfaceCreated, as a real
        // surface coming up would; the assertion below needs the camera previewing afterwards.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera is read from the manager's private field named camera, so renaming that field
        // breaks this helper.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        return camera;
    }

    /** Shows the camera a preview frame holding the QR code of the text (null: a blank frame). */
    static void show(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A 4:2:0 frame holds width*height luma bytes plus half as many chroma bytes; a 640x480
        // preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 makes the luma mid grey and the chroma neutral, so with a null text the frame is
        // uniform and holds nothing to decode.
        Arrays.fill(frame, (byte) 128);
        // The code is drawn at the full preview size, so it spans the whole frame the scanner
        // reads.
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        for (int y = 0; code != null && y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the first width*height bytes, the luma plane, are written: 0 for a dark
                // module and 255 for a light one, while the chroma bytes stay 128.
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // Delivers the frame to the preview callback the scanner installed, as the camera would.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void aScannedCodeGoesBackToTheCaller() throws Exception {
        CaptureActivity scan = open(true);
        Camera camera = camera(scan);
        // A blank frame comes first: the screen must not finish on a frame with no code in it.
        show(camera, null);
        assertTrue(!scan.isFinishing());
        show(camera, "TABLE-12");
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("TABLE-12", shadowOf(scan).getResultIntent().getStringExtra(CaptureActivity.RESULT_VALUE_KEY));
        // Nothing is started in this mode; the code travels back only in the result intent.
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void aScanFromTheMainScreensButtonShowsTheCodesText() throws Exception {
        StubServer.start();
        GalriTraCommon.saveLoginResult(RuntimeEnvironment.getApplication(), SignedInChat.user("7", "tom"));
        GalritraMainActivity main = Robolectric.buildActivity(GalritraMainActivity.class).setup().get();
        // The set_shop button starts the scan screen, and its intent is reused below so the scan
        // runs in the mode the main screen chose.
        main.findViewById(R.id.set_shop).performClick();
        CaptureActivity scan = open(true, shadowOf(main).getNextStartedActivity());
        show(camera(scan), "TABLE-12");
        assertTrue(scan.isFinishing());
        // In this mode the code leads to another screen, so that screen is built from the started
        // intent to check the text it shows.
        CaptureReslutActivity result = Robolectric.buildActivity(CaptureReslutActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        assertEquals("TABLE-12", ((TextView) result.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void withoutTheCameraPermissionTheScreenCloses() {
        // Without the camera grant the screen is already finishing once setup returns.
        assertTrue(open(false).isFinishing());
    }
}
