/*
 * Lets the user pick company labels: on start it fetches the logged-in user's labels into a shared
 * list and shows them through ComLabelAdapter in a DynamicLoadingLayout, and the user can add
 * custom labels through an input dialog. The adapter reports the selected count back through
 * sizeChange, which enables or disables the next-step button. Pressing that button posts the
 * selected labels as JSON. When the server answers with code 0, it returns them to the caller
 * under the "labellist" extra with RESULT_OK.
 */
package com.galritra.activity.cominfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.dynamic.ComLabelAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.ComLabel;
import com.galritra.entity.OstateEntityList;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.global.AsyncTask;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.JSONHelper;
import com.galritra.util.StringHelper;
import com.galritra.view.dynamicloadingview.DynamicLoadingLayout;
import com.galritra.widget.SecInputDialog;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ComLabelActivity extends GalritraBaseSwipeActivity implements View.OnClickListener,
		ComLabelAdapter.SelectListSizeChangeListener {

	private TextView comlabel_msg_tv;
	private DynamicLoadingLayout enterprise_label_layout;
	private ComLabelAdapter adapter;
	private Button next_step_btn;
	/**
	 * Backing list shared with the adapter; after initData it is changed in place and never
	 * reassigned, so the adapter keeps the instance it was given.
	 */
	private List<ComLabel> labelList;

	@Override
	protected int mainLayout() {
		return R.layout.activity_comlabel;
	}

	@Override
	protected void initData() {
		labelList = new ArrayList<ComLabel>();
		adapter = new ComLabelAdapter(this, labelList, this);
	}

	@Override
	protected void initView() {
		// Relies on initData having already built adapter; otherwise setAdapter would receive
		// null.
		enterprise_label_layout = (DynamicLoadingLayout) findViewById(R.id.enterprise_label_layout);
		enterprise_label_layout.setAdapter(adapter);
		enterprise_label_layout.setDividerHeight(dipToPx(this, 10));
		enterprise_label_layout.setDividerWidth(dipToPx(this, 20));
		next_step_btn = (Button) findViewById(R.id.next_step_btn);
		comlabel_msg_tv = (TextView) findViewById(R.id.comlabel_msg_tv);
		comlabel_msg_tv.setText(Html.fromHtml(getString(R.string.enterprise_label_ex)));
	}

	@Override
	protected void initVoid() {
		findViewById(R.id.add_text).setOnClickListener(this);
		next_step_btn.setOnClickListener(this);
		setNavigationTitle(R.string.enterprise_label);
		// The first fetch runs only when a network is available; otherwise the list stays empty
		// and only a toast is shown.
		if (GalriTraCommon.verifyNetwork(this)) {
			new GetComLabelTask().execute();
		} else {
			showToast(R.string.network_error);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		switch (viewId) {
		case R.id.add_text:
			// Adding is allowed only while the next-step button is disabled, that is while the
			// count last passed to sizeChange is 0 or above 50; otherwise an alert says labels are
			// already selected.
			if (!next_step_btn.isEnabled()) {
				SecInputDialog secInputDialog = new SecInputDialog(this, getString(R.string.please_input_label)) {

					@Override
					public void rightOnClickEvent(Dialog dialog, String msg) {
						if (!StringHelper.isNullOrEmpty(msg)) {
							// Appends the typed text as a new label and redraws; null or empty
							// input is rejected with a toast instead.
							labelList.add(new ComLabel(msg, 0, 1));
							adapter.notifyDataSetChanged();
						} else {
							showToast(R.string.no_empty);
						}
					}

					@Override
					public void leftOnClickEvent(Dialog dialog, String msg) {

					}
				};
				secInputDialog.getEditText().setHint(R.string.almost_20_size);
				// Input length is limited by a filter from the shared helper built with 20,
				// matching the hint text resource set above.
				secInputDialog.getEditText().setFilters(
						new InputFilter[] { GalritraCenter.getInstance().helper.getfilter(20) });
				secInputDialog.show();
			} else {
				AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.show();
				AlertDialogUtil.setNoButNoTitleAndTextAlert(dialog,
						getResources().getString(R.string.comlab_aready_select), true);
			}
			break;
		case R.id.next_step_btn:
			new SaveComLabelTask().execute();
			break;
		}
	}

	@Override
	public void sizeChange(int count) {
		// Enables the button only for 1 to 50 selected labels: a count of 0 or 51 disables it,
		// while 1 or 50 enables it.
		if (count > 0&&count<51) {
			next_step_btn.setEnabled(true);
		} else {
			next_step_btn.setEnabled(false);
		}
	}

	private class SaveComLabelTask extends AsyncTask<Object, Object, String> {

		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.footer_loading_text));
		}

		@Override
		protected String doInBackground(Object... params) throws UnsupportedEncodingException {
			try {
				// Serializes the adapter's current selection to JSON on the background thread; a
				// GalriTraException is printed and becomes a null result, and onPostExecute then
				// only hides the progress dialog.
				return GalriTraCommon.getGalriTraInfo().saveCompanyLable(getLoginInfo().userID,
						JSONHelper.toJSON(adapter.getSelectList()));
			} catch (GalriTraException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			if (!TextUtils.isEmpty(result)) {
				OstateNomalEntity nomalEntity = new OstateNomalEntity(result);
				// Code 0 means success; any other code shows the server's message and keeps the
				// screen open.
				if (nomalEntity.code == 0) {
					showToast(R.string.add_block_success);
					Intent intent = new Intent();
					List<ComLabel> selectList=adapter.getSelectList();
					intent.putExtra("labellist", (Serializable)selectList);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showToast(nomalEntity.message);
				}

			}
		}
	}

	private class GetComLabelTask extends AsyncTask<Object, Object, String> {

		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.footer_loading_text));
		}

		@Override
		protected String doInBackground(Object... params) throws UnsupportedEncodingException {
			try {
				return GalriTraCommon.getGalriTraInfo().getCompanyLable(getLoginInfo().userID);
			} catch (GalriTraException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			if (!TextUtils.isEmpty(result)) {
				OstateEntityList ostateEntityList = OstateEntityList.getOstateEntityList(result, new ComLabel());
				if (ostateEntityList.code == 0) {
					// Clears and refills in place so that the adapter, which was handed this same
					// list in initData, sees the server's labels.
					labelList.clear();
					labelList.addAll(ostateEntityList.objs);
					adapter.notifyDataSetChanged();
				} else {
					showToast(ostateEntityList.message);
				}

			}
		}
	}

}
