/*
 * Lists every device folder that holds JPEG or PNG images and opens the chosen folder in
 * PicDetailActivity. onCreate first scans MediaStore in getImages, which fills mImageFloders. Only
 * then does initView hand that list to ImageListAdapter, so the list is already filled when it is
 * shown. The flg extra this screen receives is passed on to PicDetailActivity. When the folder
 * screen was started for a result, its return also finishes this screen.
 */
package com.da.lon.wang.xlg.imgupload;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ChooseListActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private List<String> list;
	private ListView listView;

	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
	private HashSet<String> mDirPaths = new HashSet<String>();
	private String flg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xlg_image_list);
		MyApplication.getInstance().addActivity(this);
		getImages();
		initView();
		// flg is read after initView, but it is only used on item clicks, which come later.
		flg = getIntent().getStringExtra("flg");
	}

	/*
	 * 初始化视图
	 */
	private void initView() {
		try {
			((ImageButton) findViewById(R.id.image)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.top_rl))
					.setBackgroundColor(Color.parseColor("#f0f0f0"));
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(getString(R.string.select_photo));
			title.setTextColor(Color.parseColor("#000000"));
			ImageButton back = (ImageButton) findViewById(R.id.back);
			
			back.setImageResource(R.drawable.xlg_back_grey);
			back.setOnClickListener(this);
			listView = (ListView) findViewById(R.id.list);
			listView.setOnItemClickListener(this);

			listView.setAdapter(new ImageListAdapter(this, "", mImageFloders));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 利用ContentProvider 获取所有的图片
	 */
	private void getImages() {
		try {
			// Without mounted external storage the scan stops after a toast, and the folder list
			// stays empty.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(getApplicationContext(), "找不到存储卡",Toast.LENGTH_SHORT).show();
				return;
			}
	
			// 扫描所有的图片
			list = new ArrayList<String>();
			Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver contentResolver = getContentResolver();
			if (contentResolver == null) {
				return;
			}
			
			// Only JPEG and PNG rows are returned, sorted by DATE_MODIFIED, so the first row seen
			// for a folder decides its firstImagePath.
			Cursor cursor = contentResolver.query(mImageUri, null,
					MediaStore.Images.Media.MIME_TYPE + " =? or "
							+ MediaStore.Images.Media.MIME_TYPE + " =?",
					new String[] { "image/jpeg", "image/png" },
					MediaStore.Images.Media.DATE_MODIFIED);
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				File parentFile = new File(path).getParentFile();
				if (parentFile == null) {
					continue;
				}
	
				String dirPath = parentFile.getAbsolutePath();
				// Each folder is recorded once. Later images in a known folder skip the rest of
				// the loop, including list.add, so list ends up holding only the first path of
				// each folder.
				if (mDirPaths.contains(dirPath)) {
					continue;
				} else {
					mDirPaths.add(dirPath);
	
					// 初始化imageFloder
					ImageFloder imageFloder = new ImageFloder();
					imageFloder.dir = dirPath;
					imageFloder.firstImagePath = path;
	
					// The count comes from listing the folder on disk, not from the cursor rows.
					// Only names ending in lower-case .jpg, .png or .jpeg are counted, and a
					// folder that cannot be listed is left out of mImageFloders.
					String[] imageNames = parentFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							return filename.endsWith(".jpg")||filename.endsWith(".png")||filename.endsWith(".jpeg");
						}
					});
	
					if (imageNames != null) {
	
						imageFloder.count = imageNames.length;
						mImageFloders.add(imageFloder);
					}

				}
				list.add(path);
			}
			cursor.close();
	
			// 扫描完成，辅助的HashSet也就可以释放内存了
			mDirPaths = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Positions map directly onto mImageFloders, the list the adapter was given; a click
			// on a missing or dir-less entry does nothing.
			if (mImageFloders != null && mImageFloders.size()>position&&mImageFloders.get(position)!=null&&mImageFloders.get(position).dir!=null) {
				Intent intent = new Intent(this, PicDetailActivity.class);
				intent.putExtra("dir", mImageFloders.get(position).dir);
				intent.putExtra("flg", flg);
				// When MyApplication.isMyoption() is true, the folder screen is started with
				// request code 200 so that its return can close this list as well.
				if (MyApplication.isMyoption()) {
					startActivityForResult(intent, 200);
				} else {
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return for request 200 closes this screen, whatever the result code.
		if (requestCode == 200) {
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ChooseListActivity.this.finish();
			break;

		default:
			break;
		}
	}
}
