/*
 * Activity that shows one camera from InternetMainActivity's shared list in a Monitor view and
 * lets the user share snapshots. The snapshot button saves the frame locally and uploads it on a
 * background thread, which reports to the main thread through mHandler with codes 1, 3 and 2 in
 * that order. Code 2 opens a dialog of four share targets, each a ShareClick that builds a link
 * with GetShareLink and opens it through TurnLink. Rotation resizes the Monitor and toggles the
 * navigation header.
 */
package com.galritra.internet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.action.SaveReadLocalImg;
import com.galritra.entity.MyCamera;
import com.galritra.net.GalriTraException;
import com.galritra.net.GalriTraInfo;
import com.tutk.IOTC.Monitor;

import java.io.File;
import java.io.IOException;

public class CameraDetailActivity extends OChatBaseActivity{
	public static final String LOGTAG = "CameraDetail";
	private String sharepicpath;
	private static final String sdcard_url =  Environment.getExternalStorageDirectory().getPath();
	MyCamera camera;
	Monitor monitor;
	private View id_nav_header;
	private Context context;
	/**
	 * Runs on the main thread. Code 1 shows the loading dialog and 3 hides it. Code 2 carries the
	 * server path of the uploaded image; a null path shows an upload error instead of the share
	 * dialog.
	 */
	private Handler mHandler=new  Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String title = CameraDetailActivity.this.getString(R.string.add_more_loading);
				CameraDetailActivity.this.showProgressDialog(title);
			break;
			case 3:
				hideProgressDialog();
				break;
			case 2:
				if(msg.obj!=null){
				String uriString=	(String)msg.obj;

				// Each of the four images gets a ShareClick whose number, 1 to 4, selects the
				// target in GetShareLink.
				LinearLayout mLinlayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.imgitemlayout, null); 
				((ImageView)mLinlayout.findViewById(R.id.img1)).setOnClickListener(new ShareClick(uriString, 1));
				((ImageView)mLinlayout.findViewById(R.id.img2)).setOnClickListener(new ShareClick(uriString, 2));
				((ImageView)mLinlayout.findViewById(R.id.img3)).setOnClickListener(new ShareClick(uriString, 3));
				((ImageView)mLinlayout.findViewById(R.id.img4)).setOnClickListener(new ShareClick(uriString, 4));
				
				AlertDialog.Builder builder = new AlertDialog.Builder(CameraDetailActivity.this,R.style.white_Dialog);
				builder.setTitle(R.string.activity_camerdetail_shareto);
				builder.setView(mLinlayout);
				
				AlertDialog dialog=builder.create();
				dialog.show();
				}else {
					CameraDetailActivity.this.showToast(R.string.ErrorUpload);
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_detail);
		id_nav_header = findViewById(R.id.id_nav_header);
		setNavigationTitle(R.string.activity_internetmain_showroom);
		Bundle bundle=getIntent().getExtras();
		context=this;
		monitor=(Monitor)findViewById(R.id.monitordetail);
			// Reading the index and attaching the camera share one try block. A missing extras
			// bundle or an index outside the shared list leaves camera null and shows a failure
			// toast, and the snapshot handler checks for that null.
			try {
				int camerindex=bundle.getInt("cameraIndex");
				camera=InternetMainActivity.camers.get(camerindex);
				monitor.attachCamera(camera,0);
			} catch (Exception e) {
				camera=null;
			    Toast.makeText(CameraDetailActivity.this,this.getString(R.string.activity_camerdetail_failed), Toast.LENGTH_LONG).show();
			}
			Button myAlbum = (Button) this.findViewById(R.id.shutScreen);
			myAlbum.setOnClickListener(new View.OnClickListener() { 
				//使用默认接口：public final Bitmap Snapshot(int channel)

				@Override
				public void onClick(View v) {
					//生成截图文件
					if(camera==null){
						Toast.makeText(CameraDetailActivity.this,CameraDetailActivity.this.getString(R.string.activity_camerdetail_failed), Toast.LENGTH_LONG).show();
						return;
					}
					Bitmap snapshot=camera.Snapshot(0);
					if(snapshot==null){
						Toast.makeText(CameraDetailActivity.this,CameraDetailActivity.this.getString(R.string.activity_camerdetail_failed), Toast.LENGTH_LONG).show();
						return;
					}
					final String fileUrl=saveBitmap(snapshot);
					
					
					// The upload runs off the main thread, and all UI work is posted to mHandler.
					// The obj on message 1 is not read, since the handler looks up the loading
					// text itself.
					new Thread(){
						public void run() {
							  Message message=new Message();
							  message.what=1;
							  message.obj=R.string.add_more_loading;
							  mHandler.sendMessage(message);
							 
							 try {
								String path= new GalriTraInfo().updataImage(fileUrl);
								 Log.e("YXQ", "服务器返回路径："+path);
								  Message doneMessage=new Message();
								  doneMessage.what=3;
								  doneMessage.obj="";
								  mHandler.sendMessage(doneMessage);
								  
								  
								  // Sent after the hide message, so the progress dialog closes
								  // before the share dialog or error toast appears.
								  Message shareMessage=new Message();
								  shareMessage.what=2;
								  shareMessage.obj=path;
								  mHandler.sendMessage(shareMessage);
							} catch (GalriTraException e) {
								e.printStackTrace();
							}

						};
					
					}.start();
				}
			});
	}
	
	
	
	@Override
	protected void onDestroy() {
		// monitor is assigned in onCreate before the try block, so it is set even when the camera
		// lookup fails.
		monitor.deattachCamera();
		super.onDestroy();
	}

	public void TurnLink(String linkurl){
		Intent intent = new Intent(); 
        intent.setAction("android.intent.action.VIEW"); 
        Uri content_url = Uri.parse(linkurl); 
        intent.setData(content_url); 
        startActivity(intent); 
	}

	/**
	 * Maps a target number to its share page with the image path encoded as a query value; 1 is VK, 2
	 * Facebook, 3 Twitter, 4 Google+. Any other number yields an empty string.
	 */
	public String GetShareLink(int Postion,String picpath){
		String link="";
		switch (Postion) {
		case 1:
			link="http://oauth.vk.com/authorize?client_id=-1&redirect_uri="+Uri.encode("http://vk.com/share.php?url="+Uri.encode(picpath)+
			"&title=OSELL&image="+Uri.encode(picpath)+"&description=GALRITRA&display=widget");
			break;
		case 2:
			link="http://www.facebook.com/sharer.php?u="+Uri.encode(picpath)+"&t=osellpic";
			break;
		case 3:
			link="https://twitter.com/share?url="+Uri.encode(picpath)+"&text=GALRITRA&urlName=GALRITRA&path=klk&src=&lang=en_US&shareto=twitter";
			break;
		case 4:
			link="https://plus.google.com/share?url="+Uri.encode(picpath)+"&urlName=GALRITRA&path=klk&src=GALRITRA&lang=en_US&shareto=google";
			break;

		default:
			break;
		}
		return link;
	}
	
/**
 * Writes the snapshot through SaveReadLocalImg under the fixed name sharpic.jpg for every
 * snapshot. On IOException the failure is logged and an empty string is returned.
 */
public String saveBitmap(Bitmap snapshot){
		
		String urlString="";
		try {
			Log.e(LOGTAG, "保存图片");
			urlString=	SaveReadLocalImg.SaveBitMapPic(snapshot, "sharpic.jpg");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(LOGTAG, "保存图片失败");
		}
		return urlString;
	}

	
	
	 /**
	  * Holds the uploaded image path and a target number; a click turns them into a link and opens
	  * it.
	  */
	 class ShareClick implements View.OnClickListener{
		public String UrlLink;
		public int Postion;
		public ShareClick(String urllink,int Postion){
			this.UrlLink=urllink;
			this.Postion=Postion;
		}
		@Override
		public void onClick(View v) {
			TurnLink(GetShareLink(Postion, UrlLink));
		}
		
	}
	
	
	/**
	 * Builds an ACTION_SEND intent. A null or empty path sends plain text only, and a path naming
	 * an existing file attaches it as an image/png stream. A path to a missing file sets no type.
	 * Subject and text are always added, and FLAG_ACTIVITY_NEW_TASK lets a non-activity context
	 * start the chooser.
	 */
	public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText,
		      String imgPath) {
		    Intent intent = new Intent(Intent.ACTION_SEND);
                                    if (imgPath == null || imgPath.equals("")) {
		      intent.setType("text/plain"); // 纯文本
		    } else {
		      File f = new File(imgPath);
		      if (f.exists() && f.isFile()) {
		        intent.setType("image/png");
		        Uri u = Uri.fromFile(f);
		        intent.putExtra(Intent.EXTRA_STREAM, u);
		      }
		    }
		    intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		    intent.putExtra(Intent.EXTRA_TEXT, msgText);
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    context.startActivity(Intent.createChooser(intent, activityTitle));
		  }
		@Override
		protected boolean isLoginRequired() {
			return true;
		}
		
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// Landscape hides the header and lets the monitor fill the parent. Portrait restores a
			// monitor 250dp tall and 80dp below the top, and shows the header again.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				id_nav_header.setVisibility(View.GONE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				monitor.setLayoutParams(params);
			}else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dip2px(this, 250f));
				int marginOfTop = dip2px(this, 80f);
				params.setMargins(0, marginOfTop, 0, 0);
				monitor.setLayoutParams(params);
				id_nav_header.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Converts dp to pixels, rounding by adding 0.5 before truncating. At density 1.5, 80dp
		 * gives 120.5, stored as 120; at density 2.0, 250dp gives 500.5, stored as 500.
		 */
		public static int dip2px(Context context, float dpValue) {  
		    final float scale = context.getResources().getDisplayMetrics().density;  
		    return (int) (dpValue * scale + 0.5f);  
		}  
		
		
	
}
