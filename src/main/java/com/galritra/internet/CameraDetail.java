/*
 * Activity that plays live video from one camera in InternetMainActivity's shared list, chosen by
 * the "cameraIndex" extra. onCreate attaches the camera to the Monitor view, registers itself as
 * the camera's listener, then connects and starts channel 0. onDestroy detaches the view and
 * unregisters the listener. Every listener callback is left empty.
 */
package com.galritra.internet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.galritra.R;
import com.galritra.entity.MyCamera;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;

public class CameraDetail extends Activity implements IRegisterIOTCListener{
	MyCamera camera;
Monitor monitor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_detail);
		
		Bundle bundle=getIntent().getExtras();
		int camerindex=bundle.getInt("cameraIndex");
		camera=InternetMainActivity.camers.get(camerindex);
		 camera.registerIOTCListener(this);
		
		
		monitor=(Monitor)findViewById(R.id.monitordetail);
		monitor.attachCamera(camera,0);
		
        // This runs after the monitor is attached. The library is initialised, the camera connects
        // by its UID and starts channel 0 as user admin with its stored password, then it begins
        // showing and listening on that channel.
        com.tutk.IOTC.Camera.init();
		camera.connect(camera.getUID());
		camera.start(0, "admin", camera. getPassword());
		camera.startShow(0, true);
		
		
		camera.startListening(0);
	}

	@Override
	public void onDestroy() {
		if (monitor != null) {
			monitor.deattachCamera();
		}
		if (camera != null) {
			camera.unregisterIOTCListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e("yxq", "详细页面停止的时候我神马都没做");
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType,
			byte[] data) {
	}

}
