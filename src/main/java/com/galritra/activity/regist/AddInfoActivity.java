/*
 * Lets a newly registered user choose company labels and business categories on two picker screens
 * opened for result. The chosen names are shown in two flowing layouts, and the next button is
 * enabled only once both lists are non-empty. On creation a worker thread asks the server whether
 * this step may be skipped; on success the right navigation button gets its skip text. Tapping
 * that button asks the server to delete labels and categories before moving to the main screen.
 * Worker threads store the parsed reply in the shared entity field and post a message code to
 * handler, which does all UI work on the main thread.
 */
package com.galritra.activity.regist;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.action.SendMsgHelper;
import com.galritra.activity.GalritraLaunchMainActivity;
import com.galritra.activity.cominfo.CertificationNewActivity;
import com.galritra.activity.cominfo.ComCategoryLV4Activity;
import com.galritra.activity.cominfo.ComLabelActivity;
import com.galritra.adapter.dynamic.AddCatAdapter;
import com.galritra.entity.Category;
import com.galritra.entity.ComLabel;
import com.galritra.entity.Login;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.AlertDialogUtil;
import com.galritra.view.dynamicloadingview.DynamicLoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class AddInfoActivity extends OChatBaseActivity implements
		View.OnClickListener {
	
	/**
	 * Message codes posted by the worker threads to handler; the first two follow the delete
	 * request, the next two follow the skip check.
	 */
	private final int UPDATASUCCESS = 0x55;
	private final int UPDATAFAIL = 0x56;
	private final int ISSKIPSUCCESS = 0x57;
	private final int ISSKIPFAIL = 0x58;
	/**
	 * Request codes passed to toActivityForResult; they differ so onActivityResult can tell which
	 * picker answered.
	 */
	private final int LABELREQUEST = 0x59;
	private final int CATEGROYREQUEST = 0x60;

	/**
	 * Written by a worker thread just before it posts a message, then read by handler on the main
	 * thread. It stays null, or keeps an older reply, when the request throws, which is why the
	 * failure branch checks it before reading message.
	 */
	private OstateNomalEntity entity;

	/**
	 * Set by the two dialog buttons in nextDialog and read by nextvoid to decide whether
	 * certification opens as well.
	 */
	private ClickType mClickType;
	private AlertDialog dialog;

	private DynamicLoadingLayout label_dynamic_layout;
	private AddCatAdapter<String> labelAdapter;
	private List<String> labelList;

	private DynamicLoadingLayout categroy_dynamic_layout;
	private AddCatAdapter<String> categroyAdapter;
	private List<String> categroyList;

	private Button next_step_btn; // 下一步

	/**
	 * Guards the greeting so SendMsgHelper sends it at most once, even if the success code is
	 * handled more than once.
	 */
	private boolean isAreadySuccess = false;
	/**
	 * Created during activity construction on the main thread, so its messages run there and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Delete succeeded: open the main screen, send the greeting once, and close this
			// screen.
			case UPDATASUCCESS:
				startActivity(new Intent(AddInfoActivity.this,
						GalritraLaunchMainActivity.class));
				if (!isAreadySuccess) {
					new SendMsgHelper(AddInfoActivity.this).sendHiGalritraMsg(1);
					isAreadySuccess = true;
				}
				finish();
				break;
			case UPDATAFAIL:
				hideProgressDialog();
				// Prefers the server's message and falls back to a fixed string when the reply is
				// missing or its message is empty.
				if (entity != null && !TextUtils.isEmpty(entity.message)) {
					showToast(entity.message);
				} else {
					showToast(R.string.remark_friend_failed);
				}
				break;
			case ISSKIPSUCCESS:
				hideProgressDialog();
				// The right navigation button gets its skip text only after a successful check.
				setNavRightBtnText(R.string.jump_ignore);
				int score = entity.data.optInt("score");
				break;
			case ISSKIPFAIL:
				hideProgressDialog();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addinfo);
		setNavigationTitle(R.string.my_info);
		// The back arrow is hidden; onBackPressed instead closes every activity.
		setNavBackBtnVisibility(View.GONE);
		initView();
		isOpenSkipFunction();
	}

	@Override
	protected void onNavRightBtnClick() {
		super.onNavRightBtnClick();
		deleteLabAndCag();
	}

	@Override
	public void onBackPressed() {
		StringsApp.getInstance().finishAll(true); // 仅杀掉所有Activity
	}

	private void initView() {

		// The next button gets no click listener here; setClickAble attaches one only once both
		// lists have entries.
		next_step_btn = (Button) findViewById(R.id.next_step_btn);

		findViewById(R.id.label_layout).setOnClickListener(this);
		findViewById(R.id.categroy_layout).setOnClickListener(this);

		labelList = new ArrayList<String>();
		// Both adapters wrap the same lists that onActivityResult refills, so clearing, adding and
		// calling notifyDataSetChanged is enough to redraw. The delete icon is hidden because
		// items change only through the pickers.
		labelAdapter = new AddCatAdapter<String>(this, labelList) {
			@Override
			public <T> void convert(
					ViewHolder holder, T t, int position) {
				holder.tv.setText(t.toString());
				holder.delet.setVisibility(View.GONE);
			}
		};
		categroyList = new ArrayList<String>();
		categroyAdapter = new AddCatAdapter<String>(this, categroyList) {

			@Override
			public <T> void convert(
					ViewHolder holder, T t, int position) {
				holder.tv.setText(t.toString());
				holder.delet.setVisibility(View.GONE);
			}
		};

		label_dynamic_layout = (DynamicLoadingLayout) findViewById(R.id.label_dynamic_layout);
		// Spacing is converted from dip so gaps look the same across screen densities.
		label_dynamic_layout.setDividerWidth(dipToPx(this, 10f));
		label_dynamic_layout.setDividerHeight(dipToPx(this, 20f));
		label_dynamic_layout.setAdapter(labelAdapter);

		categroy_dynamic_layout = (DynamicLoadingLayout) findViewById(R.id.categroy_dynamic_layout);
		categroy_dynamic_layout.setDividerWidth(dipToPx(this, 10f));
		categroy_dynamic_layout.setDividerHeight(dipToPx(this, 20f));
		categroy_dynamic_layout.setAdapter(categroyAdapter);

	}

	@Override
	protected boolean isLoginRequired() {
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.next_step_btn:
			Intent intent = new Intent(this, GalritraLaunchMainActivity.class);
			startActivity(intent);
			break;
		case R.id.label_layout: // 选择企业标签
			// The picker returns its selection as a serializable list under "labellist", which is
			// handled in onActivityResult.
			toActivityForResult(ComLabelActivity.class, LABELREQUEST);
			break;
		case R.id.categroy_layout: // 选择商品经营范围
			toActivityForResult(ComCategoryLV4Activity.class, CATEGROYREQUEST);
			break;
		}
	}

	private enum ClickType {
		SureButton, GoonComplete
	}

	/**
	 * Two-button dialog: both buttons open the main screen through nextvoid, and the second also
	 * opens certification.
	 */
	public void nextDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		AlertDialogUtil.setTwoButAndNotitle(dialog,
				R.string.go_in_mainactivity, R.string.add_more_info,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mClickType = ClickType.SureButton;
						nextvoid();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mClickType = ClickType.GoonComplete;
						nextvoid();
					}
				});
	}

	/**
	 * The main screen is started first so certification, when chosen, sits on top of it; this
	 * screen then finishes.
	 */
	public void nextvoid() {
		startActivity(new Intent(this, GalritraLaunchMainActivity.class));
		if (mClickType == ClickType.GoonComplete) {
			startActivity(new Intent(this, CertificationNewActivity.class));
		}
		finish();
	}

	/**
	 * 判断是否可以跳过个人信息这个activity
	 */
	public void isOpenSkipFunction() {
		// With no network only a toast is shown and no request runs.
		if (GalriTraCommon.verifyNetwork(AddInfoActivity.this)) {
			showProgressDialog(getString(R.string.footer_loading_text));
			// The server call blocks, so it runs off the main thread; results come back only
			// through handler messages.
			new Thread() {
				@Override
				public void run() {
					try {

						String data = GalriTraCommon.getGalriTraInfo()
								.getIsOpenSkipFunction(
										getLoginInfo().userID);
						entity = new OstateNomalEntity(data);

						if (entity.code == 0) {
							handler.sendEmptyMessage(ISSKIPSUCCESS);
						} else {
							handler.sendEmptyMessage(ISSKIPFAIL);
						}
					} catch (GalriTraException e) {
						handler.sendEmptyMessage(ISSKIPFAIL);
						e.printStackTrace();
					}
					super.run();
				}

			}.start();

		} else {
			showToast(R.string.network_error);
		}
	}

	// 判断是否可以点击next
	public void isCanNext() {
		// Example: three labels and no categories leave next disabled; adding one category enables
		// it.
		if (labelList.isEmpty() || categroyList.isEmpty()) {
			setClickAble(false);
		} else {
			setClickAble(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each picker result replaces the whole list instead of appending, so deselected items
		// disappear. An empty or null selection hides that layout.
		if (requestCode == LABELREQUEST) {
			if (resultCode == RESULT_OK) {
				@SuppressWarnings("unchecked")
				List<ComLabel> comLabels = ((List<ComLabel>) data.getSerializableExtra("labellist"));
				labelList.clear();
				if (comLabels != null) {
					for (ComLabel comLabel : comLabels) {
						labelList.add(comLabel.getLableName());
					}
				}
				if(labelList.size() > 0){
					label_dynamic_layout.setVisibility(View.VISIBLE);
					labelAdapter.notifyDataSetChanged();
				}else {
					label_dynamic_layout.setVisibility(View.GONE);
				}
			}
		} else if (requestCode == CATEGROYREQUEST) {
			if (resultCode == RESULT_OK) {
				@SuppressWarnings("unchecked")
				List<Category> comLabels = ((List<Category>) data.getSerializableExtra("cateList"));
				categroyList.clear();
				if (comLabels != null) {
					for (Category comLabel : comLabels) {
						categroyList.add(comLabel.CategoryName);
					}
				}
				if(!categroyList.isEmpty()){
					categroy_dynamic_layout.setVisibility(View.VISIBLE);
					categroyAdapter.notifyDataSetChanged();
				}else {
					categroy_dynamic_layout.setVisibility(View.GONE);
				}
			}
		}
		// Runs for every result, including cancelled ones, so the button state always matches the
		// current lists.
		isCanNext();
	}

	// 是否让确定按钮可以点击
	private void setClickAble(boolean click) {
		next_step_btn.setEnabled(click);
		// Clearing the listener along with disabling keeps onClick unreachable from this button
		// while either list is empty.
		next_step_btn.setOnClickListener(click ? this : null);
	}

	// 网络请求

	/**
	 * 跳过：删除标签和经营范围后进入主页
	 */
	private void deleteLabAndCag() {
		// Same threading pattern as isOpenSkipFunction, but it catches every Exception, so any
		// failure still posts the failure code.
		if (GalriTraCommon.verifyNetwork(AddInfoActivity.this)) {
			showProgressDialog(getString(R.string.footer_loading_text));
			new Thread() {
				@Override
				public void run() {
					try {

						String data = GalriTraCommon.getGalriTraInfo()
								.deleteCatgoryAndComplany(
										getLoginInfo().userID);
						entity = new OstateNomalEntity(data);

						if (entity.code == 0) {
							handler.sendEmptyMessage(UPDATASUCCESS);
						} else {
							handler.sendEmptyMessage(UPDATAFAIL);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(UPDATAFAIL);
						e.printStackTrace();
					}
					super.run();
				}

			}.start();

		} else {
			showToast(R.string.network_error);
		}
	}
}
