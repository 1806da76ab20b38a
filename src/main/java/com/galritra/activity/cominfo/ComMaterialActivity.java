/*
 * Edits a set of at most five certification images. Existing image strings arrive comma-joined in
 * the "images" extra, new ones are picked through GalleryMoreActivity, and entries can be deleted
 * from the grid. Three lists track this together: images feeds the adapter, upadteimages holds
 * existing entries still kept, and imagesuri holds local paths of picked images still to upload.
 * The upload task sends new paths through updataImage, joins kept entries and returned strings
 * with commas, saves them, then returns that string as "images" with RESULT_OK.
 */
package com.galritra.activity.cominfo;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.adapter.com.ComMaterialAdapter;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.global.AsyncTask;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.net.GalriTraParameters;
import com.galritra.view.MultiStateView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ComMaterialActivity extends GalritraBaseSwipeActivity implements View.OnClickListener,
		ComMaterialAdapter.DeleteClickListener {
	private Button next_step_btn;
	private MultiStateView material_msview;
	private GridView material_grid;
	private ComMaterialAdapter adapter;
	private LinearLayout choose_pic;
	private List<String> images = new ArrayList<String>();
	/**
	 * Existing entries from the intent that survive deletion; they are sent as they are, without
	 * uploading.
	 */
	private List<String> upadteimages = new ArrayList<String>();
	/**
	 * Bare local paths of picked images, the ones updataImage must upload.
	 */
	private List<String> imagesuri = new ArrayList<String>();
	private String sImages;

	@Override
	protected int mainLayout() {
		return R.layout.activity_com_material;
	}

	@Override
	protected void initData() {
		sImages = getIntent().getStringExtra("images");
		if (!TextUtils.isEmpty(sImages)) {
			// Splits the extra on commas, so "x,y" yields two entries in images, and upadteimages
			// gets a copy of both.
			for (String uri : sImages.split(",")) {
				images.add(uri);
			}
			upadteimages.addAll(images);
		}

		adapter = new ComMaterialAdapter(this);
		adapter.setList(images);
	}

	@Override
	protected void initView() {
		material_msview = (MultiStateView) findViewById(R.id.material_msview);
		choose_pic = (LinearLayout) material_msview.findViewById(R.id.choose_pic);
		next_step_btn = (Button) findViewById(R.id.next_step_btn);
		material_grid = (GridView) findViewById(R.id.material_grid);
	}

	@Override
	protected void initVoid() {
		setNavigationTitle(R.string.com_info_cerpic);
		material_grid.setAdapter(adapter);
		adapter.setDeleteClickListener(this);
		next_step_btn.setOnClickListener(this);
		choose_pic.setOnClickListener(this);
		// setEmtryData would enable the button for a non-empty list, but the next line disables it
		// again, so it starts disabled until a pick or a delete calls setEmtryData.
		setEmtryData(images.isEmpty());
		next_step_btn.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.choose_pic:
			addClickItem();
			break;

		case R.id.next_step_btn:
			if (GalriTraCommon.verifyNetwork(this)) {
				new ComMaterialUpTask().execute();
			} else {
				showToast(R.string.network_error);
			}
			break;
		}
	}

	@Override
	public void deleteClickItem(int position) {
		if (!imagesuri.isEmpty())
			imagesuri.remove(images.get(position).replace("file://", ""));
		upadteimages.remove(images.get(position));
		images.remove(position);
		adapter.notifyDataSetChanged();
		setEmtryData(images.isEmpty());
	}

	private class ComMaterialUpTask extends AsyncTask<Object, Object, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.footer_loading_text));
		}

		@Override
		protected String doInBackground(Object... params) throws UnsupportedEncodingException {
			try {
				// Kept existing entries come first, then one returned string per uploaded path, in
				// pick order.
				List<String> list = new ArrayList<String>();
				list.addAll(upadteimages);
				for (int i = 0; i < imagesuri.size(); i++) {
					list.add(GalriTraCommon.getGalriTraInfo().updataImage(imagesuri.get(i)));
				}
				sImages = "";
				// Joins with commas and no trailing comma: a, b, c gives "a,b,c", and an empty
				// list gives an empty string.
				for (int i = 0; i < list.size(); i++) {
					if (i == list.size() - 1)
						sImages += list.get(i);
					else {
						sImages += list.get(i) + ",";
					}
				}
				GalriTraParameters param = new GalriTraParameters();
				param.add("approveimage", sImages);
				param.add("supplierid", getLoginInfo().userID);
				param.add("updatetype", "supapproveimg");
				return GalriTraCommon.getGalriTraInfo().updateCerImageInfo(param);
			} catch (GalriTraException e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			if (!TextUtils.isEmpty(result)) {
				OstateNomalEntity entity = new OstateNomalEntity(result);
				if (entity.code == 0) {
					// Writes the joined string back into this activity's own launch intent and
					// returns that intent as the result.
					getIntent().putExtra("images", sImages);
					setResult(RESULT_OK, getIntent());
					finish();
				} else {
					showToast(entity.message);
				}
			} else {
				// A null or empty result, including one caused by a caught exception, is reported
				// as a network error.
				showToast(R.string.network_error);
			}
		}

	}

	public void setEmtryData(boolean isEmpty) {
		next_step_btn.setEnabled(!isEmpty);
		if (isEmpty) {
			material_msview.setViewState(MultiStateView.ViewState.EMPTY);
		} else {
			material_msview.setViewState(MultiStateView.ViewState.CONTENT);
		}
	}

	@Override
	public void addClickItem() {
		Intent intent = new Intent(this, GalleryMoreActivity.class);
		// Asks the gallery for only the slots left out of five: with two images shown, up to 3
		// more may be picked.
		intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", 5 - images.size());
		intent.putExtra("flag", "returnpath");
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// Each returned path is stored twice: with the prefix for display and bare for upload.
			List<String> mapList = ((List<String>) data.getSerializableExtra("pathlist"));
			for (int i = 0; i < mapList.size(); i++) {
				images.add("file://" + mapList.get(i));
				imagesuri.add(mapList.get(i));
			}
			Log.e("images", images.toString());
			adapter.notifyDataSetChanged();
			setEmtryData(images.isEmpty());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
