/*
 * Shows the images of one directory in a grid for photo picking, and marks those already held in
 * the shared MyApplication.imageInfos list. onCreate reads the directory and a mode flag from the
 * intent, and wraps each image file as an ImageInfo for ImageGridAdapter. The confirm button then
 * acts on that flag.
 */
package com.da.lon.wang.xlg.imgupload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.util.WebViewUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PicDetailActivity extends Activity implements View.OnClickListener {
	private String dir;
	private GridView gridView;
	private String flg;
	private Button sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			MyApplication.getInstance().addActivity(PicDetailActivity.this);
			setContentView(R.layout.xlg_image_detail);
			dir = getIntent().getStringExtra("dir");
			flg = getIntent().getStringExtra("flg");
			initView();
			File dirFile = new File(dir);
			// Only names ending exactly in ".jpg", ".png" or ".jpeg" pass, so the check is
			// case-sensitive and "IMG_1.JPG" is skipped. If the directory can't be listed,
			// Arrays.asList throws and the catch leaves the grid without an adapter.
			List<String> imgArray = Arrays.asList(dirFile.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")) {
						return true;
					}
					return false;
				}
			}));
			List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
			ImageInfo imageInfo;
			for (int i = 0; i < imgArray.size(); i++) {
				imageInfo = new ImageInfo();
				// "/sdcard/DCIM" plus "a.jpg" gives "/sdcard/DCIM/a.jpg". isImageSelected compares
				// by exact string equality, so stored paths must have this same form.
				imageInfo.path = dir + "/" + imgArray.get(i);
				if (isImageSelected(imageInfo)) {
					imageInfo.isSelected = true;
				}
				imageInfos.add(imageInfo);
			}
			gridView.setAdapter(new ImageGridAdapter(PicDetailActivity.this, imageInfos));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		ImageButton ibSelect = (ImageButton) findViewById(R.id.image);
		ibSelect.setVisibility(View.GONE);
		RelativeLayout top_rl = (RelativeLayout) findViewById(R.id.top_rl);
		top_rl.setBackgroundColor(Color.parseColor("#" + "f0f0f0"));
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(getString(R.string.select_photo));
		tv_title.setTextColor(Color.parseColor("#" + "000000"));
		ImageButton ivBack = ((ImageButton) findViewById(R.id.back));
		ivBack.setImageResource(R.drawable.xlg_back_grey);
		ivBack.setOnClickListener(this);
		sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.grid);
	}

	/**
	 * A linear scan of the shared selection list that returns true at the first entry with an
	 * equal path.
	 */
	private boolean isImageSelected(ImageInfo imageInfo) {
		List<ImageInfo> imageInfos = MyApplication.getInstance().imageInfos;
		for (int i = 0; i < imageInfos.size(); i++) {
			if (imageInfos.get(i).path.equals(imageInfo.path)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sure:
			// The list is cleared before the guards, so it is cleared even when isHaveChoose is
			// set or no flag was passed.
			MyApplication.getInstance().clearActivityList();
			if (WebViewUtil.isHaveChoose || flg == null) {
				return;
			}
			if ("take".equals(flg)) {
				// In "take" mode this screen closes if isMyoption is true; otherwise it opens
				// ChooseImageAvtivity with type "replay" and stays open.
				if (MyApplication.getInstance().isMyoption()) {
					finish();
					return;
				} else {
					Intent intent = new Intent(PicDetailActivity.this, ChooseImageAvtivity.class);
					intent.putExtra("type", "replay");
					startActivity(intent);
				}
			} else if ("setting".equals(flg)) {
				finish();
			}
			break;
		}
	}
}
