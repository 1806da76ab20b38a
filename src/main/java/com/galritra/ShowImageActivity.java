/*
 * Shows one image full-screen and offers to save it to the device gallery. The image comes from a
 * saved local copy, from the image loader, or from a download cached on external storage. Control
 * runs through GetterHandler on the main thread: initComponent queues the show-progress message,
 * its handler calls loadImage, and loadImage ends by queuing the hide-progress and set-bitmap
 * messages. mBitmap is shared by the download thread, the handler and the save thread. Touches
 * fade the title bar in or out and hide it again after two seconds.
 */
package com.galritra;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.action.SaveReadLocalImg;
import com.galritra.exception.SPException;
import com.galritra.global.FeatureFunction;
import com.galritra.global.MD5;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.widget.GestureDetector;
import com.galritra.widget.MyImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class ShowImageActivity extends OChatBaseActivity implements View.OnClickListener,View.OnTouchListener{

	/**
	 * Message code whose handler shows mBitmap, or shows a load-error toast and finishes the
	 * activity when mBitmap is still null.
	 */
	public static final int SET_IMAGE_BITMAP = 11126;
	/**
	 * Sent by the save thread only after the JPEG was written and the media-scan broadcast went
	 * out.
	 */
	private static final int SAVE_SUCCESS = 5126;
	private Context mContext;
	/**
	 * Written by loadImage, either on the main thread or on the download thread, and read by the
	 * handler and by savePicture.
	 */
	private Bitmap mBitmap;

	private LinearLayout mBottomToolBar;

	private RelativeLayout mRelativeLayout;
	private String mImageUrl;
	private MyImageView mImageView;
	private View mTitleLayout;
	protected GestureDetector mGestureDetector;
	protected GestureListener mGestureListener;
	private ProgressDialog mProgressDialog;

	/**
	 * Created during field initialisation on the thread that builds the activity, so its messages
	 * and posted runnables run on that thread's looper.
	 */
	final GetterHandler mAnimHandler = new GetterHandler();

	private final Runnable mDismissOnScreenControlRunner = new Runnable() {
		public void run() {
			hideOnScreenControls();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.setContentView(R.layout.view_image);
		initComponent();
	}

	/**
	 * Reads the intent extras and wires the touch handling, then queues message 11112 so that
	 * loading starts from the handler rather than inside onCreate.
	 */
	private void initComponent(){
		Intent  intent = getIntent();
		mImageUrl = intent.getStringExtra("imageurl");
		mImageView = (MyImageView) findViewById(R.id.imageview);
		mImageView.setOnTouchListener(this);
		mBottomToolBar = (LinearLayout) findViewById(R.id.imageviewer_toolbar);
		mBottomToolBar.setVisibility(View.GONE);

		mTitleLayout =  findViewById(R.id.nav_header_layout);
		mTitleLayout.setVisibility(View.INVISIBLE);
		mTitleLayout.setBackgroundDrawable(null);

		mGestureListener = new GestureListener();
		mGestureDetector = new GestureDetector(this, mGestureListener, null, true);
		mRelativeLayout = (RelativeLayout)findViewById(R.id.showZoomInOutLayout);
		mRelativeLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN toggles the title bar and restarts its hide timer, move and up do
				// nothing, and every other action code finishes the activity.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					showOnScreenControls();
					scheduleDismissOnScreenControls();
					break;

				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					ShowImageActivity.this.finish();
					break;
				}
				// Returning false from ACTION_DOWN means the rest of that gesture is normally not
				// delivered to this listener.
				return false;
			}
		});
		// The default avatar is drawn first, so a non-empty URL still loads over it.
		boolean noUrl = intent.getBooleanExtra("isnourlfromuser", false);
		if(noUrl){
			mImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.avatar_default));
		}
		if(mImageUrl!=null&&!mImageUrl.equals("")){
			Message msg = new Message();
			// show the progress dialog and start loading
			msg.what = 11112;
			msg.obj =getString(R.string.add_more_loading);
			mAnimHandler.sendMessage(msg);
		}
	}

	/**
	 * Runs only while the bar is visible, fading it out over 500 ms, so calls made while it is
	 * hidden do nothing.
	 */
	private void hideOnScreenControls() {
		if (mTitleLayout.getVisibility() == View.VISIBLE) {
			Animation animation = new AlphaAnimation(1, 0);
			animation.setDuration(500);
			mTitleLayout.startAnimation(animation);

			mTitleLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Acts as a toggle: when the bar is already visible, this hides it instead.
	 */
	private void showOnScreenControls() {
		if (mTitleLayout.getVisibility() != View.VISIBLE) {
			Animation animation = new AlphaAnimation(0, 1);
			animation.setDuration(500);
			mTitleLayout.startAnimation(animation);

			mTitleLayout.setVisibility(View.VISIBLE);
		} else {
			hideOnScreenControls();
		}
	}

	/**
	 * Removing the pending runnable first means repeated taps restart the 2000 ms countdown
	 * instead of queuing several hides.
	 */
	private void scheduleDismissOnScreenControls() {
		mAnimHandler.removeCallbacks(mDismissOnScreenControlRunner);
		mAnimHandler.postDelayed(mDismissOnScreenControlRunner, 2000);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.okbtn) {
			showPromptDialog(mContext);
		} else if (id == R.id.imageview) {
			showOnScreenControls();
			scheduleDismissOnScreenControls();
		} else {
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event on the image view goes to the gesture detector first; the return value then
		// comes from the activity's own onTouchEvent.
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	class GestureListener extends
			GestureDetector.SimpleOnGestureListener {

		/**
		 * Shows the bar and schedules its hide, then finishes, so a confirmed single tap closes
		 * the viewer.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			showOnScreenControls();
			scheduleDismissOnScreenControls();
			finish();
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

	}

	/**
	 * Builds a sheet anchored to the bottom. The minimum width of 10000 makes the content fill the
	 * window width. Save dismisses the sheet before starting savePicture; cancel only dismisses
	 * it.
	 */
	private void showPromptDialog(Context context) {
		final Dialog dialog = new Dialog(context, R.style.MMThem_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.add_block_prompt_dialog, null);
		ll.setMinimumWidth(10000);
		TextView promt = (TextView) ll.findViewById(R.id.prmopt);
		promt.setText(getString(R.string.save_picture_prompt));

		Button btnOk = (Button) ll.findViewById(R.id.okbtn);
		Button btnCancel = (Button) ll.findViewById(R.id.cancelbtn);
		btnOk.setText(getString(R.string.save));
		btnCancel.setText(getString(R.string.cancel));
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				savePicture();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		wl.x = 0;
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setContentView(ll);
		dialog.show();
	}

	/**
	 * Tries sources in order: a local bitmap from SaveReadLocalImg, then the image loader for any
	 * address not starting with "http:", then a download on a worker thread once the network check
	 * passes.
	 */
	private void loadImage(final String imgAddress){
		Bitmap localBitmap = null;
		try {
			localBitmap = SaveReadLocalImg.getLocalBitMap(imgAddress);
		} catch (Exception e) {
			// no usable local copy, load from the address below
		}
		if(localBitmap!=null){
			mBitmap = localBitmap;
			// Hide-progress is queued before set-bitmap, so the dialog is already gone if the
			// set-bitmap step finishes the activity.
			mAnimHandler.sendEmptyMessage(11113);
			mAnimHandler.sendEmptyMessage(ShowImageActivity.SET_IMAGE_BITMAP);
		}else{
			if(!imgAddress.toLowerCase().startsWith("http:")){
				hideProgressDialog();

				ImageLoader.getInstance().displayImage(imgAddress,mImageView,ImageOptionsBuilder.getInstance().getNomalOptions());
				return;
			}
			if (!GalriTraCommon.verifyNetwork(mContext)) {
				showToast(getString(R.string.network_error));
				hideProgressDialog();
				// Without a network the activity finishes right away, and no message reaches the
				// handler.
				finish();
				return ;
			}
			new Thread() {
				@Override
				public void run() {
					super.run();
					if (imgAddress != null) {
						try {
							MD5 md5 = new MD5();
							String name = md5.getMD5ofStr(imgAddress);
							byte[] vc = null;
							File file;
							// The cache file is named by the MD5 of the address inside
							// GalriTra/cache. With no SD card, or when the folder can't be made,
							// vc stays null and no bitmap is decoded.
							if (FeatureFunction.checkSDCard() && FeatureFunction.newFolder(Environment.getExternalStorageDirectory() + "/GalriTra/cache/")) {
								file = new File(Environment.getExternalStorageDirectory() + "/GalriTra/cache/", name);
								if(file.exists()){
									try {
										FileInputStream fileInputStream = new FileInputStream(file.getPath());
										// available() sizes the buffer to the whole cached file,
										// which is filled by a single read.
										byte[] buffer = new byte[fileInputStream.available()];
										fileInputStream.read(buffer);
										fileInputStream.close();
										System.gc();
										vc = buffer;
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}else{
									// On a cache miss the download goes through getImage with the
									// target file.
									vc = FeatureFunction.getImage(new URL(imgAddress), file);
								}
							}
							if (vc != null) {
								mBitmap = BitmapFactory.decodeByteArray(vc, 0, vc.length);
								// The save is posted to the main-thread handler before the two
								// messages below, so it runs before the image is shown.
								mAnimHandler.post(new Runnable() {  
									@Override
									public void run() {
										try {
											if(mBitmap!=null){
												SaveReadLocalImg.saveBitmap(mBitmap, imgAddress);
											}
										} catch (IOException e) {
											e.printStackTrace();
										}							
									}
								});
							} 
							System.gc();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (SPException e) {
							e.printStackTrace();
						}
						// Sent even after a caught exception or a failed decode; a null mBitmap
						// then leads to the error toast and finish.
						mAnimHandler.sendEmptyMessage(11113);
						mAnimHandler.sendEmptyMessage(ShowImageActivity.SET_IMAGE_BITMAP);
					}
				}
			}.start();
		}
	}

	/**
	 * Inserts mBitmap into MediaStore and resolves the file path of that entry. It rewrites the
	 * image as a quality-100 JPEG named fileName in the same folder, deletes the inserted file,
	 * and broadcasts a scan for the new one. For example, filepath "/d/123.jpg" and fileName
	 * "p.jpg" give resultpath "/d/p.jpg".
	 */
	private void savePicture(){
		new Thread(){
			public void run(){
				String fileName = FeatureFunction.getPhotoFileName();
				String uri = MediaStore.Images.Media.insertImage(ShowImageActivity.this.getContentResolver(), mBitmap, fileName, "");
				String filepath = FeatureFunction.getFilePathByContentResolver(mContext, Uri.parse(uri));
				String resultpath = filepath.substring(0, filepath.lastIndexOf("/")+1)+fileName;
				try{
					File file = new File(resultpath);
					FileOutputStream out = new FileOutputStream(file);
					if(mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)){
						File tempfile = new File(filepath);
						if(tempfile.exists()){
							tempfile.delete();
						}
						out.flush();
						out.close();
						Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri fileUri =Uri.fromFile(file);
						intent.setData(fileUri);
						mContext.sendBroadcast(intent);
						mAnimHandler.sendEmptyMessage(SAVE_SUCCESS);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Turns message codes into UI actions on the main thread. Code 1 carries a Runnable in msg.obj
	 * and runs it.
	 */
	class GetterHandler extends Handler {

		private static final int IMAGE_GETTER_CALLBACK = 1;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IMAGE_GETTER_CALLBACK:
				Runnable callback = (Runnable) msg.obj;
				callback.run();
				break;
			case SET_IMAGE_BITMAP:
				if (mBitmap != null) {
					mImageView.setImageBitmap(mBitmap);
				} else {
					showToast(getString(R.string.load_error));
					finish();
				}
				break;
				// show the progress dialog and start loading
				case 11112:
					// The text is the loading string set in initComponent.
					String progressText = (String)msg.obj;
					showProgressDialog(progressText);
					loadImage(mImageUrl);
					break;
				// hide the progress dialog
				case 11113:
					hideProgressDialog();
					break;
			case SAVE_SUCCESS:
			{
				showToast(getString(R.string.save_picture_to_ablun));
			}
				break;
				default:
						break;
			}
		}

		/**
		 * Posts the runnable with zero delay as a code-1 message.
		 */
		public void postGetterCallback(Runnable r) {
			postDelayedGetterCallback(r, 0);
		}

		public void postDelayedGetterCallback(Runnable r, long delayMillis) {
			// A null runnable is rejected here, when it is queued, rather than failing later
			// inside handleMessage.
			if (r == null) {
				throw new NullPointerException();
			}
			Message m = Message.obtain();
			m.what = IMAGE_GETTER_CALLBACK;
			m.obj = r;
			sendMessageDelayed(m, delayMillis);
		}

		/**
		 * Removes only queued code-1 callback messages; queued image, progress and save messages
		 * stay.
		 */
		public void removeAllGetterCallbacks() {
			removeMessages(IMAGE_GETTER_CALLBACK);
		}
	}

	@Override
	protected boolean isLoginRequired() {
		return true;
	}

}
