/*
 * Grid adapter that shows one live Monitor cell per camera plus a final add cell. setCamera stores
 * the caller's list itself, so InternetMainActivity's static camers and the adapter share one
 * list. A cell's position is therefore also the camera's index there. Bound monitors are recorded
 * so RemoveCamera can detach them all.
 */
package com.galritra.internet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.entity.MyCamera;
import com.tutk.IOTC.Monitor;

import java.util.ArrayList;
import java.util.List;

public class MotoAdpter extends BaseAdapter{
 public Context monitorctx;
 public Monitor monitoritem;
 LayoutInflater inflater;
 private List<Monitor> listmonitors=new ArrayList<Monitor>();
 public List<MyCamera> camers=new ArrayList<MyCamera>();
	public MotoAdpter(Context ctx){
		monitorctx=ctx;
		inflater=LayoutInflater.from(ctx);
	}
	
	public void setCamera(List<MyCamera> listcameras){
		camers=listcameras;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// For three cameras the count is 4, with the add button as the extra cell at position 3.
		// With no cameras the add cell is not shown either.
		if(camers.size()>0){
			return camers.size() + 1;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return camers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.monitorlayout, null);
		}
        
		
		// A recycled view keeps whatever visibility it had, so a camera cell reused here is
		// hidden, and a reused add cell is made visible again below.
		if(position == camers.size()){		//最后一项，设为添加摄像头按钮
			Monitor monitor = (Monitor)convertView.findViewById(R.id.monitor);
			LinearLayout layout=(LinearLayout)convertView.findViewById(R.id.textlayout);
			layout.setVisibility(View.GONE);
			monitor.setVisibility(View.GONE);
			ImageView imgadd=(ImageView)convertView.findViewById(R.id.imggray);
			imgadd.setVisibility(View.VISIBLE);
		}else{			//摄像头项设为摄像头监控界面
			Monitor monitor = (Monitor)convertView.findViewById(R.id.monitor);
			monitor.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.textlayout).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.imggray).setVisibility(View.GONE);
			MyCamera camera=camers.get(position);
			 monitor.attachCamera(camera, 0);
			 Log.e("yxq", "camera.Status"+camera.Status);
			 // A monitor is added every time its cell is bound, so the same view can appear in the
			 // list more than once.
			 listmonitors.add(monitor);
			 
			TextView cameraName = (TextView)convertView.findViewById(R.id.tvitem);
			
			cameraName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					// The position is passed as cameraIndex, which CameraDetailActivity uses to
					// read the same camera from InternetMainActivity.camers.
					bundle.putInt("cameraIndex", position);
					Intent intent=new Intent();
					intent.putExtras(bundle);
					intent.setClass(monitorctx, CameraDetailActivity.class);
					monitorctx.startActivity(intent);
					
				}
			});
		}
		return convertView;
	}
	/**
	 * Detaches every recorded monitor from its camera; the list itself is not cleared.
	 */
	public void RemoveCamera(){
		for (int i = 0; i < listmonitors.size(); i++) {
			listmonitors.get(i).deattachCamera();
		}
	}

}
