/*
 * Activity that lists the user's cameras in a grid. onCreate clears the static camers list and
 * fetches camera info on a background thread, posting it to mHandler. The handler initialises the
 * camera library, builds a MyCamera for each non-null entry and hands the list to MotoAdpter.
 * camers is static so CameraDetailActivity can reach the same cameras by grid position. onDestroy
 * unregisters every camera's listener, detaches the grid's monitors and uninitialises the library.
 */
package com.galritra.internet;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.entity.CameraInfo;
import com.galritra.entity.CameraInfoResult;
import com.galritra.entity.MyCamera;
import com.galritra.global.GalriTraCommon;
import com.tutk.IOTC.Camera;

import java.util.ArrayList;
import java.util.List;

public class InternetMainActivity extends OChatBaseActivity{
	public static final String LOGTAG = "InternetCamera";
     private GridView gv;
     MotoAdpter adpter;
     private Context mContext;
     public static List<MyCamera> camers=new ArrayList<MyCamera>();
     MyCamera camera;
     public List<CameraInfo> cameraInfos;
     CameraInfoResult results;
     
     /**
      * A null obj, meaning the fetch gave nothing, leaves the grid empty. An empty list adds
      * nothing either, and the adapter then reports zero cells.
      */
     private Handler mHandler=new Handler(){
    	 public void handleMessage(android.os.Message msg) {
    		 super.handleMessage(msg);
    		 if(msg.obj!=null){
    			try {
    				Camera.init();
				} catch (Exception e) {
					Log.e("YXQ", "摄像头初始化失败"+e.getMessage());
				}
    			 
    		 cameraInfos=(List<CameraInfo>)msg.obj;
    		 if((cameraInfos!=null)&&(cameraInfos.size()>0)){
    			
				for (int i = 0; i < cameraInfos.size(); i++) {
					CameraInfo camerainfo=cameraInfos.get(i);
					if(camerainfo!=null){
						camera =new MyCamera("OSELLCAMERA", camerainfo.getKey()," ", camerainfo.getPassWord(), InternetMainActivity.this);
						camers.add(camera);	
					}
				}
    		
    		adpter.setCamera(camers);
    		 }
    	 }
     };
    };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_internet_main);
		LinearLayout clearlay=(LinearLayout)	findViewById(R.id.clearlay);
		clearlay.setOrientation(LinearLayout.VERTICAL);
		setNavigationTitle(R.string.activity_internetmain_showroom);
		this.gv=(GridView)findViewById(R.id.gvmonitor);
		adpter=new MotoAdpter(this);
		gv.setSelector(new ColorDrawable(0));
		gv.setAdapter(adpter);
	 camers.clear();
	 mContext=this;
	new Thread(){
		public void run() {
		// The server is queried only while cameraInfos is still null; the message is sent either
		// way.
		if(cameraInfos==null){
			results=GalriTraCommon.getGalriTraInfo().getCameraInfo(1);
			if(results!=null){
				cameraInfos=results.cameraInfos;
			}
		}
		Message msg=new Message();
		msg.what=1;
		msg.obj=cameraInfos;
		mHandler.sendMessage(msg);
		
	};
	}.start();
	}
	
	@Override
	protected void onNavBackBtnClick() {
		finish();
	}
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	Destory();
    	Log.e("YXQ", "我执行了Activ销毁");
    }
	public void Destory(){
		// Cleanup runs only when the camera field is set, which happens only after at least one
		// MyCamera was built.
		if(camera!=null){
		  for (int i = 0; i < camers.size(); i++) {
			   MyCamera myCamera=camers.get(i); 
			   myCamera.unIOTCListener();
		}
		  if(adpter!=null){
			  adpter.RemoveCamera();
		  }
		
		  Camera.uninit();
	}
        }
	@Override
	protected boolean isLoginRequired() {
		return true;
	}
	
	
	
	

	
}
