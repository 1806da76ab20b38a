/*
 * Lets a logged-in user choose one image, preview it and send it to the server as an approval
 * image for the current user. initView takes the starting state from the launching intent. A tap
 * on choose_pic opens the gallery, and onActivityResult stores the picked image in the two fields
 * images and updatImages, which the click, upload and handler code all read. The confirm button
 * runs updateCominfo on a worker thread, which reports back to the handler as message 1. On
 * success the screen returns the image URL to its caller and closes.
 */
package com.galritra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galritra.R;
import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;
import com.galritra.entity.GalriTraState;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraParameters;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;
import com.galritra.widget.AsyncImageView;

import java.util.List;

public class MyinfoPicActivity extends SwipeBackActivity implements View.OnClickListener{

	private DisplayImageOptions options;
	private LinearLayout choose_pic;
	private AsyncImageView imageView;
	private TextView textView, egText;
	private Button confirmbtn;
	private String images = "", updatImages = "";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView hintView;

	@Override
	protected boolean isLoginRequired() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_layout);
		// The same title extra also decides, in initView, whether the hint view is shown.
		setNavigationTitle(getIntent().getStringExtra("title"));
		initView();
	}

	private void initView() {
		choose_pic = (LinearLayout) findViewById(R.id.choose_pic);
		choose_pic.setOnClickListener(this);
		textView = (TextView) findViewById(R.id.mtinfo_text);
		egText = (TextView) findViewById(R.id.eg_text);
		confirmbtn = (Button) findViewById(R.id.confirmbtn);
		confirmbtn.setOnClickListener(this);
		imageView = (AsyncImageView) findViewById(R.id.my_image);
		imageView.setOnClickListener(this);
		options = ImageOptionsBuilder.getInstance().getNomalOptions();
		updatImages = getIntent().getStringExtra("images");
		// When the caller passes an existing image URL, it is shown at once and confirm is
		// enabled; otherwise confirm stays disabled until a pick succeeds.
		if (!StringHelper.isNullOrEmpty(updatImages)) {
			imageLoader.displayImage(updatImages, imageView, options);
			egText.setVisibility(View.GONE);
			confirmbtn.setEnabled(true);
			textView.setText(getString(R.string.sec_new_image));
		} else {
			choose_pic.setVisibility(View.VISIBLE);
			confirmbtn.setEnabled(false);
		}

		hintView = (TextView) findViewById(R.id.hintview);
		// The hint appears only when the title equals the certificate-picture string; a missing
		// title extra compares as not equal, so the hint stays hidden.
		if (getString(R.string.com_info_cerpic).equals(getIntent().getStringExtra("title"))) {
			hintView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_pic:
			// The gallery is asked for a single image, and request code 0 is what onActivityResult
			// checks for.
			int imageCount = 1;
			Intent mIntent = new Intent(this, GalleryMoreActivity.class);
			mIntent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", imageCount);
			startActivityForResult(mIntent, 0);
			break;
		case R.id.confirmbtn:
			updateCominfo();
			break;
		case R.id.my_image:
			// The full-screen viewer opens only once an image URL exists.
			if (!StringHelper.isNullOrEmpty(updatImages)) {
				GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity(this, updatImages, imageView);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or different request leaves the current image and button state unchanged.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			@SuppressWarnings("unchecked")
			List<String> imageUris = (List<String>) data.getSerializableExtra("GALLERYMOREACTIVITY_IMAGE_URI_ARRAY");
			String[] imageUrls = data.getStringArrayExtra("GALLERYMOREACTIVITY_IMAGE_URL_ARRAY");
			images = "file://" + imageUris.get(0);
			updatImages = imageUrls[0];
			// Message 2 makes the handler load images into imageView with a fade-in.
			handler.sendEmptyMessage(2);
			// Both fields are overwritten before this check, so an empty path still replaces the
			// earlier image, and confirm is then disabled.
			if (!StringHelper.isNullOrEmpty(imageUris.get(0))) {
				egText.setVisibility(View.GONE);
				confirmbtn.setEnabled(true);
				textView.setText(getString(R.string.sec_new_image));
			} else {
				choose_pic.setVisibility(View.VISIBLE);
				confirmbtn.setEnabled(false);
			}
		}
	}

	private void updateCominfo() {
		// With no network, only a toast is shown and nothing is sent.
		if (GalriTraCommon.verifyNetwork(this)) {
			showProgressDialog(getString(R.string.footer_loading_text));
			final GalriTraParameters params = new GalriTraParameters();
			params.add("approveimage", updatImages);
			params.add("supplierid", getLoginInfo().userID);
			params.add("updatetype", "supapproveimg");
			// The upload runs off the UI thread, and the handler gets message 1 with the resulting
			// state. If updateCerInfo throws, message 1 goes with no state.
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					Message message = new Message();
					message.what = 1;
					try {
						message.obj = GalriTraCommon.getGalriTraInfo().updateCerInfo(params);
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendMessage(message);
					}
				}
			};
			thread.start();
		} else {
			showToast(R.string.network_error);
		}
	}

	/**
	 * The handler is created while the activity is built on the UI thread, so handleMessage runs
	 * there even when the worker thread posts to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				hideProgressDialog();
				Intent intent = getIntent();
				// The caller gets back its own launching intent with the sent URL under the
				// "String" extra, though only on success.
				intent.putExtra("String", updatImages);
				GalriTraState galriTraState = (GalriTraState) msg.obj;
				// A code of 0 means success, returns the images and closes the screen. Any other
				// code shows the server's message, and no state (the call failed or the answer had
				// none) the network error; both keep the screen open for a retry.
				if (galriTraState == null) {
					showToast(R.string.network_error);
				} else if (galriTraState.code == 0) {
					setResult(RESULT_OK, intent);
					showToast(R.string.operation_successfully_completed);
					finish();
				} else {
					showToast(galriTraState.errorMsg);
				}
				break;
			case 2:
				// The fade-in starts only after the bitmap has finished loading, so a failed load
				// shows no animation.
				imageLoader.displayImage(images, imageView, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						Animation animation = AnimationUtils.loadAnimation(MyinfoPicActivity.this, R.anim.fade_in);
						view.setAnimation(animation);
						animation.start();
					}
				});
				break;
			}
		}
	};
}
