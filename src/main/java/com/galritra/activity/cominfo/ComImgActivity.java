/*
 * Shows one enterprise image, lets the user replace it through GalleryMoreActivity, and uploads
 * the new image's URL as the supplier's face image. sImage is what ImageLoader displays, while
 * sImageUri is the URL the gallery returns. Only a new pick sets sImageUri and enables the next
 * button. When the upload returns code 0, ComImgUpTask puts the URL in the intent's "image" extra
 * and finishes with RESULT_OK.
 */
package com.galritra.activity.cominfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.global.AsyncTask;
import com.galritra.global.GalriTraCommon;
import com.galritra.ilistener.ImageAnimationListener;
import com.galritra.net.GalriTraException;
import com.galritra.net.GalriTraParameters;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.MultiStateView;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ComImgActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {
	private ImageView showImgView;
	private Button next_step_btn;
	private ImageView delete_img;
	private MultiStateView com_img_msview;
	private ImageLoader loader=ImageLoader.getInstance();
	private String sImage;
	/**
	 * URL sent to the server; it stays null until the gallery returns a pick.
	 */
	private String sImageUri;
	
	@Override
	protected int mainLayout() {
		return R.layout.activity_com_img;
	}

	@Override
	protected void initData() {
		sImage = getIntent().getStringExtra("image");
	}

	@Override
	protected void initView() {
		com_img_msview = (MultiStateView) findViewById(R.id.com_img_msview);
		// Both views sit inside the CONTENT state's layout, so they are found through that view.
		showImgView = (ImageView) com_img_msview.getView(MultiStateView.ViewState.CONTENT).findViewById(R.id.show_img);
		delete_img = (ImageView) com_img_msview.getView(MultiStateView.ViewState.CONTENT).findViewById(R.id.delete_img);
		next_step_btn = (Button) findViewById(R.id.next_step_btn);
	}

	@Override
	protected void initVoid() {
		setNavigationTitle(R.string.enterprise_img);
		next_step_btn.setOnClickListener(this);
		showImgView.setOnClickListener(this);
		delete_img.setOnClickListener(this);
		// Tapping the empty state opens the gallery with an image count of 1, under request code
		// 0.
		com_img_msview.getView(MultiStateView.ViewState.EMPTY).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ComImgActivity.this,GalleryMoreActivity.class);
				intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT",1);
				startActivityForResult(intent, 0);
			}
		});
		if (!TextUtils.isEmpty(sImage)) {
			// The existing image is shown with next disabled, since there is no new URL to upload.
			setImg(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			List<String> filshArray = (List<String>)result.getSerializableExtra("GALLERYMOREACTIVITY_IMAGE_URI_ARRAY");
			String[] urlImg = result.getStringArrayExtra("GALLERYMOREACTIVITY_IMAGE_URL_ARRAY");
			// The two arrays are read at the same index; the loop keeps the last pair, which is
			// the only pair when one image comes back.
			for (int i = 0; i < filshArray.size(); i++) {
				sImage = "file://" + filshArray.get(i);
				sImageUri = urlImg[i];
			}
			if (!TextUtils.isEmpty(sImageUri)) {
				setImg(true);
			}
		}
		super.onActivityResult(requestCode, resultCode, result);
	}
	
	public void setImg(boolean flag){
		// flag decides whether the upload button is enabled for the image now shown.
		next_step_btn.setEnabled(flag);
		com_img_msview.setViewState(MultiStateView.ViewState.CONTENT);
		loader.displayImage(sImage, showImgView, ImageOptionsBuilder.getInstance().getComlogeOptions(),new ImageAnimationListener(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.delete_img:
				// Delete only switches to the empty state and disables next; sImage and sImageUri
				// keep their values.
				com_img_msview.setViewState(MultiStateView.ViewState.EMPTY);
				next_step_btn.setEnabled(false);
				break;
			case R.id.next_step_btn://上传图片
				if(GalriTraCommon.verifyNetwork(this)){
					new ComImgUpTask().execute();//连接网络
				}else{
					showToast(R.string.network_error);
				}
				break;
			case R.id.show_img:
				// Opens a full-size view of the image currently in sImage.
				GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity(this,sImage,showImgView);
				break;
		}
	}
	
	private class ComImgUpTask extends AsyncTask<Object, Object, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.footer_loading_text));
		}

		@Override
		protected String doInBackground(Object... params)throws UnsupportedEncodingException {
			// The upload sends the user ID, the picked URL and the "supface" update type.
			GalriTraParameters para=new GalriTraParameters();
			para.add("supplierid", getLoginInfo().userID);
			para.add("faceimage", sImageUri);
			para.add("updatetype","supface");
			try {
				return GalriTraCommon.getGalriTraInfo().updateCerImageInfo(para);
			} catch (GalriTraException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			if (!TextUtils.isEmpty(result)) {
				OstateNomalEntity stateEntity=new OstateNomalEntity(result);
				// Only code 0 counts as success; any other code shows the server's message and
				// keeps the screen open.
				if (stateEntity.code==0) {
					getIntent().putExtra("image",sImageUri);
					setResult(RESULT_OK, getIntent());
					finish();
				}else {
					showToast(stateEntity.message);
				}
			}
		}
	}
}
