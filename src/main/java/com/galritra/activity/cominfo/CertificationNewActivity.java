/*
 * Loads the signed-in user's company profile on a worker thread. It then marks each field button
 * that is already filled as selected, and sets the header texts and submit button from the status
 * the server returns (statuses 0 or 3, 1 and 2 each lead to a different screen state). Name,
 * region, address and phone are edited in dialogs that post an update to the server; on success
 * the new value goes through mHandler into ComInfo. Tags, category, image and material come back
 * from child activities in onActivityResult. Each change sets isOK and calls isClickable, which
 * enables submit only when every field is filled, and submitting moves the screen to the in-review
 * state.
 */
package com.galritra.activity.cominfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Category;
import com.galritra.entity.ComLabel;
import com.galritra.entity.Login;
import com.galritra.entity.NewComInfo;
import com.galritra.entity.GalriTraState;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.net.GalriTraParameters;
import com.galritra.util.StringHelper;
import com.galritra.widget.CerComAdressDialog;
import com.galritra.widget.CerComNameDialog;
import com.galritra.widget.CerComPhoneDialog;
import com.galritra.widget.CerSadressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证资料
 */
public class CertificationNewActivity extends SwipeBackActivity {
	/**
	 * Message code the fetch thread posts to mHandler once ComInfo has been assigned or the fetch
	 * has failed.
	 */
	public static final int GET_COMINFO=500;
	/**
	 * Request codes for child activities, matched against requestCode in onActivityResult.
	 */
	public static final int RESULT_TAG=1000;
	public static final int RESULT_NAME=1001;
	public static final int RESULT_REGION=1002;//国家
	public static final int RESULT_ADDR=1003;
	public static final int RESULT_PHONE=1004;
	public static final int RESULT_MATERIAL=1005;
	public static final int RESULT_CLASS=1006;
	public static final int RESULT_IMG=1007;
	private Button certi_new_tag,certi_new_name,certi_new_region,certi_new_addr,certi_new_phone,certi_new_material,certi_new_class,certi_new_img,confirmbtn;
	/**
	 * Company profile filled by getComInfo, and null until that fetch succeeds. The name, region,
	 * address, phone, material and image clicks check it for null before use.
	 */
	private NewComInfo ComInfo;
	/**
	 * Handler codes for the apply request and the four dialog edits. updateInfo posts one of the
	 * last four as the message's what.
	 */
	private final int UPDATE_COM = 0;
	private final int UPDATE_COM_NAME = 1;
	private final int UPDATE_COM_REGION = 2;
	private final int UPDATE_COM_ADDR = 3;
	private final int UPDATE_COM_PHONE = 4;
	public static final int GET_RENZHENG = 499;
	/**
	 * Sent as the apply status value in updateCominfo. Nothing in this class changes it from 1.
	 */
	private int isCer=1;
	private TextView certi_new_title_state,certi_new_title_msg;
	/**
	 * The dialogs are kept in fields so that the handler can dismiss whichever one started an
	 * update once the server accepts it.
	 */
	private CerComNameDialog Namedialog;
	private CerComAdressDialog RegionDialog;
	private CerComPhoneDialog PhoneDialog;
	private CerSadressDialog AddrDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a network the activity finishes before any layout is set, so no view lookups or
		// fetch take place.
		if (!GalriTraCommon.verifyNetwork(this)) {
			finish();
			return ;
		}
		GalritraCenter.getInstance().helper.setAppflyer("galritra_complete_profile");
		setContentView(R.layout.certification_new_layout);
		setNavigationTitle(getString(R.string.certi_title));
		initView();
		setNavRightBtnVisibility(View.VISIBLE);
		setNavRightBtnImageRes(R.drawable.certificationico);
	}

	@Override
	protected void onNavRightBtnClick() {
		//预览
		Intent i=new Intent(CertificationNewActivity.this, ComPreViewActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("cominfo", ComInfo);
		i.putExtras(bundle);
		startActivity(i);
	}

	@Override
	protected boolean isLoginRequired() {
		return true;
	}
	private void initView(){
		certi_new_title_state=(TextView) findViewById(R.id.certi_new_title_state);
		certi_new_title_msg=(TextView) findViewById(R.id.certi_new_title_msg);
		certi_new_tag =(Button) findViewById(R.id.certi_new_tag);
		certi_new_tag.setOnClickListener(onClickListener);
		certi_new_name =(Button) findViewById(R.id.certi_new_name);
		certi_new_name.setOnClickListener(onClickListener);
		certi_new_region =(Button) findViewById(R.id.certi_new_region);
		certi_new_region.setOnClickListener(onClickListener);
		certi_new_addr =(Button) findViewById(R.id.certi_new_addr);
		certi_new_addr.setOnClickListener(onClickListener);
		certi_new_phone =(Button) findViewById(R.id.certi_new_phone);
		certi_new_phone.setOnClickListener(onClickListener);
		certi_new_material =(Button) findViewById(R.id.certi_new_material);
		certi_new_material.setOnClickListener(onClickListener);
		certi_new_class =(Button) findViewById(R.id.certi_new_class);
		certi_new_class.setOnClickListener(onClickListener);
		certi_new_img =(Button) findViewById(R.id.certi_new_img);
		certi_new_img.setOnClickListener(onClickListener);
		confirmbtn =(Button) findViewById(R.id.confirmbtn);
		confirmbtn.setOnClickListener(onClickListener);
		// The fetch starts only after every button is bound, because its handler enables, disables
		// and selects them.
		getComInfo();
	}
	/**
	 * Disables all eight field buttons but not confirmbtn, which callers disable separately. Used
	 * for the in-review state.
	 */
	private void setButtonEnabled(){
		certi_new_tag.setEnabled(false);
		certi_new_name.setEnabled(false);
		certi_new_region.setEnabled(false);
		certi_new_addr.setEnabled(false);
		certi_new_phone.setEnabled(false);
		certi_new_material.setEnabled(false);
		certi_new_class.setEnabled(false);
		certi_new_img.setEnabled(false);
	}
	/**
	 * Updates the button text for the new state, writes the state into both approvestatus and
	 * authstatus of the given login, and saves that login.
	 */
	private void isReCertification(int state,Login mLogin){
		isCertification(state);
		mLogin.approvestatus=state;
		mLogin.authstatus =state;
		GalriTraCommon.saveLoginResult(CertificationNewActivity.this, mLogin);
	}
	// 根据认证状态设置按钮文字
	private void isCertification(int state) {
		// States outside 0 to 3 leave the button text unchanged. States 0 and 3 share the same
		// text.
		if(state==2){
			confirmbtn.setText(getString(R.string.again_cer));
		}else if(state==3){
			confirmbtn.setText(getString(R.string.to_cer));
		}else if(state==0){
			confirmbtn.setText(getString(R.string.to_cer));
		}else if(state==1){
			confirmbtn.setText(getString(R.string.verifying));
		}
	}

	/**
	 * 更改公司名称
	 */
	private void isShowNameDialog() {
		// A fresh dialog is built on each open. Its right button only sends the request, so the
		// dialog stays open until the handler dismisses it after a successful update.
		Namedialog = new CerComNameDialog(CertificationNewActivity.this) {
			
			@Override
			public void leftOnClickEvent() {
				dismiss();
			}

			@Override
			public void rightOnClickEvent(Dialog dialog,final String name) {
				GalriTraParameters paramsBuilder = new GalriTraParameters();
				paramsBuilder.add("supplierid",getLoginInfo().userID);
				paramsBuilder.add("supname", name);
				paramsBuilder.add("updatetype", "supname");
				updateInfo(paramsBuilder, UPDATE_COM_NAME,name);
			}
		};
		// Pre-fills the current name. ComInfo is non-null here because the click handler checked
		// it.
		Namedialog.setContent(ComInfo.getSupname());
		Namedialog.show();

	}

	/**
	 * 更改区域地址
	 */
	private void isShowRegionDialog() {
		RegionDialog = new CerComAdressDialog(CertificationNewActivity.this) {
		@Override
		public void leftOnClickEvent() {
			dismiss();
		}

		@Override
		public void rightOnClickEvent(Dialog dialog,final String province,final String country) {
			GalriTraParameters paramsBuilder = new GalriTraParameters();
			paramsBuilder.add("supplierid", getLoginInfo().userID);
			paramsBuilder.add("country", country);
			paramsBuilder.add("state", province);
			paramsBuilder.add("updatetype", "supstate");
			// Province and country travel as one comma-joined string: "Ontario" and "Canada"
			// become "Ontario,Canada", which the UPDATE_COM_REGION case splits back.
			updateInfo(paramsBuilder, UPDATE_COM_REGION, province + ","
					+ country);
		}
	};
		RegionDialog.setContent(ComInfo.getState(),ComInfo.getCountry());
		RegionDialog.show();

}

	/**
	 * 更改详细地址
	 */
	private void isShowAddrDialog() {
		AddrDialog = new CerSadressDialog(CertificationNewActivity.this) {
		@Override
		public void leftOnClickEvent() {
			dismiss();
		}

		@Override
		public void rightOnClickEvent(Dialog dialog,final String address) {
			GalriTraParameters paramsBuilder = new GalriTraParameters();
			paramsBuilder.add("supplierid", getLoginInfo().userID);
			paramsBuilder.add("address",address);
			paramsBuilder.add("updatetype", "supaddress");
			updateInfo(paramsBuilder, UPDATE_COM_ADDR, address);
		}
	};
		AddrDialog.setContent(ComInfo.getAddress());
		AddrDialog.show();

}

	/**
	 * 更改公司联系方式
	 */
	private void isShowPhoneDialog() {
		PhoneDialog = new CerComPhoneDialog(CertificationNewActivity.this) {
		@Override
		public void leftOnClickEvent() {
			dismiss();

		}

		@Override
		public void rightOnClickEvent(Dialog dialog,final String AreaCode,final String phoneNum) {
			GalriTraParameters paramsBuilder = new GalriTraParameters();
			paramsBuilder.add("supplierid", getLoginInfo().userID);
			paramsBuilder.add("phone", phoneNum);
			paramsBuilder.add("phonesymbol", AreaCode);
			paramsBuilder.add("updatetype", "supphone");
			// Joined the same way, with the area code first and the number second.
			updateInfo(paramsBuilder, UPDATE_COM_PHONE, AreaCode + ","
					+ phoneNum);
		}
	};
		// Unlike the other dialogs, content is set after show. The user's country is lowercased
		// before it is passed.
		PhoneDialog.show();
		PhoneDialog.setContent(ComInfo.getPhonesymbol(),ComInfo.getPhone(),getLoginInfo().userCountry.toLowerCase());
		
	}
	/**
	 * Calls updateCerInfo off the UI thread. On code 0 it posts state as the message what and ok
	 * as obj, so the handler writes ok into ComInfo; state must be one of the UPDATE_COM_NAME to
	 * UPDATE_COM_PHONE codes for a case to match.
	 */
	public void updateInfo(final GalriTraParameters paramsBuilder,final int state,final String ok) {
		showProgressDialog(getString(R.string.footer_loading_text));
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					GalriTraState result = GalriTraCommon
							.getGalriTraInfo().updateCerInfo(paramsBuilder);
					Message mes = new Message();
					// A failed update only hides the progress dialog, and a failed call also shows
					// the network error. The edit dialog stays open and ComInfo is unchanged.
					if (result != null&&result.code==0) {//更新成功
						mes.obj = ok;
						mes.what = state;
						mHandler.sendMessage(mes);
					}else{
						hideProgressDialog();
					}
				} catch (GalriTraException e) {
					e.printStackTrace();
					hideProgressDialog();
					showToast(R.string.network_error);
				}
			}
		}.start();
	}
	/**
	 * 获取公司信息
	 */
	private void getComInfo() {
		if (GalriTraCommon.verifyNetwork(this)) {
			showProgressDialog(getString(R.string.footer_loading_text));
			new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						Message mes=new Message();
						mes.what=GET_COMINFO;
						// ComInfo is assigned on the worker thread before the message is sent, so
						// the handler sees the fetched value, or null if the fetch returned none or
						// failed.
						ComInfo = GalriTraCommon.getGalriTraInfo()
								.getNewComInfo(getLoginInfo().userID);
						mHandler.sendMessage(mes);
					} catch (GalriTraException e) {
						e.printStackTrace();
						// On an exception the assignment never happens, so ComInfo keeps its
						// previous value, which is null on first load.
						mHandler.sendEmptyMessage(GET_COMINFO);
					}
				}
			}.start();
		} else {
			showToast(R.string.network_error);
		}
	}

	/**
	 * Created on the main thread, so its messages are handled there and every view change for the
	 * worker threads happens in this method.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_COMINFO:
				// A null ComInfo (no company info came back) hides the dialog, shows the network
				// error and returns, so nothing below runs.
				if(ComInfo ==null){
					hideProgressDialog();
					showToast(R.string.network_error);
					return;
				}
				hideProgressDialog();
				// Selects the buttons of filled fields before the status branch decides what is
				// enabled.
				isButtonClickable();
				Login mLogin=getLoginInfo();
				// The server's status is stored as the login's approvestatus and saved.
				mLogin.approvestatus=ComInfo.getIsvip();
				GalriTraCommon.saveLoginResult(CertificationNewActivity.this, mLogin);
				// Status 0 or 3 hides the state line and sets isOK. Status 1 disables every button
				// and shows the in-review texts. Status 2 sets isOK with the success texts, and
				// any other value leaves the texts and buttons unchanged.
				if(ComInfo.getIsvip()==0||ComInfo.getIsvip()==3){
					isOK=true;
					certi_new_title_state.setVisibility(View.GONE);
					certi_new_title_msg.setText(getString(R.string.certi_title_msg));
					isClickable();
				}else if(ComInfo.getIsvip()==1){
					certi_new_title_state.setText(getString(R.string.verifying));
					certi_new_title_msg.setText(getString(R.string.certi_title_msg_rzz));
					confirmbtn.setEnabled(false);
					setButtonEnabled();
					isCertification(1);
				}else if(ComInfo.getIsvip()==2){
					isOK=true;
					certi_new_title_state.setText(getString(R.string.authentication_succeeds));
					certi_new_title_msg.setText(getString(R.string.certi_title_msg_rzcg));
					isCertification(2);
					isClickable();
				}
				break;
			case UPDATE_COM: {//申请认证
				hideProgressDialog();
				// msg.obj is the raw response string from updateCominfo, parsed here for code,
				// message and data; it is null when the call threw or the answer was empty.
				OstateNomalEntity mEntity=new OstateNomalEntity((String) msg.obj);
				if(mEntity.code ==0){
					Login login=getLoginInfo();
					// Records state 1 in the saved login and locks every button, matching the
					// status-1 branch of GET_COMINFO.
					isReCertification(1, login);//认证中
					setButtonEnabled();
					confirmbtn.setEnabled(false);
					certi_new_title_state.setVisibility(View.VISIBLE);
					certi_new_title_state.setText(getString(R.string.verifying));
					certi_new_title_msg.setText(getString(R.string.certi_title_msg_rzz));
					// A score that is non-empty and not "0" calls updateSettingTab; otherwise a
					// toast is shown. Both paths end the case.
					if(!TextUtils.isEmpty(mEntity.data.optString("score"))&&!mEntity.data.optString("score").equals("0")){
						StringsApp.getInstance().updateSettingTab();
					}else{
						showToast(R.string.enterprise_rzz_msg);
						return;
					}
				}else{
					// A null obj means the request threw, so the generic network error is shown
					// instead of the server message.
					showToast(msg.obj == null ? getString(R.string.network_error) : mEntity.message);
				}
				break;
			}
			case UPDATE_COM_NAME://更新公司名称 
				// The value is applied only when the update carried one and ComInfo exists. isOK
				// and isClickable run in either case.
				if (msg.obj != null&&ComInfo!=null) {
					hideProgressDialog();
					Namedialog.dismiss();
					certi_new_name.setSelected(true);
					ComInfo.setSupname((String) msg.obj);
				}
				isOK=true;
				isClickable();
				break;
			case UPDATE_COM_REGION: {//更新公司所在区域
				if (msg.obj != null&&ComInfo!=null) {
					hideProgressDialog();
					RegionDialog.dismiss();
					certi_new_region.setSelected(true);
					// Recovers the two parts of the "province,country" string built in
					// isShowRegionDialog.
					String[] result = ((String) msg.obj).split(",");
					ComInfo.setState(result[0]);
					ComInfo.setCountry(result[1]);
				}
				isOK=true;
				isClickable();
				break;
			}
			case UPDATE_COM_ADDR://更新公司详细地址
				if (msg.obj != null&&ComInfo!=null) {
					hideProgressDialog();
					AddrDialog.dismiss();
					certi_new_addr.setSelected(true);
					ComInfo.setAddress((String) msg.obj);
				}
				isOK=true;
				isClickable();
				break;
			case UPDATE_COM_PHONE: {//更新公司电话
				if (msg.obj != null&&ComInfo!=null) {
					hideProgressDialog();
					PhoneDialog.dismiss();
					certi_new_phone.setSelected(true);
					// "86,12345678" gives phonesymbol "86" and phone "12345678".
					String[] result = ((String) msg.obj).split(",");
					ComInfo.setPhonesymbol(result[0]);
					ComInfo.setPhone(result[1]);
				}
				isOK=true;
				isClickable();
				break;
			}
			default:
				break;
			}
		};
	};
	/**
	 * Dispatches on view id. The tag and category screens open even before ComInfo has loaded; the
	 * other fields wait for it.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id=v.getId();

			if (id ==R.id.certi_new_tag) {//公司标签
				toActivityForResult(ComLabelActivity.class, RESULT_TAG);

			} else if (id ==R.id.certi_new_name) {//公司名称
				if(ComInfo!=null){
					isShowNameDialog();
				}

			} else if (id ==R.id.certi_new_region) {//公司区域
				if(ComInfo!=null){
					isShowRegionDialog();
				}

			} else if (id ==R.id.certi_new_addr) {//公司详细地址
				if(ComInfo!=null){
					isShowAddrDialog();
				}

			} else if (id ==R.id.certi_new_phone) {//公司联系信息
				if(ComInfo!=null){
					isShowPhoneDialog();
				}

			} else if (id ==R.id.certi_new_material) {//宣传材料
				if(ComInfo ==null)return;
				Intent ComMaterial=new Intent(CertificationNewActivity.this, ComMaterialActivity.class);
				ComMaterial.putExtra("images", ComInfo.getComfirimage());
				startActivityForResult(ComMaterial, RESULT_MATERIAL);

			} else if (id ==R.id.certi_new_class) {//公司大类
				Intent ComCategoryLV4=new Intent(CertificationNewActivity.this, ComCategoryLV4Activity.class);
				startActivityForResult(ComCategoryLV4, RESULT_CLASS);

			} else if (id ==R.id.certi_new_img) {//公司形象图
				if(ComInfo ==null)return;
				Intent ComImg=new Intent(CertificationNewActivity.this, ComImgActivity.class);
				ComImg.putExtra("image", ComInfo.getFaceimage());
				startActivityForResult(ComImg, RESULT_IMG);

			} else if (id ==R.id.confirmbtn) {//申请认证
				// Sends the apply request. The handler's UPDATE_COM case updates the screen with
				// the result.
				updateCominfo();
			}

		}
	};
	private void updateCominfo() {
		if (GalriTraCommon.verifyNetwork(this)) {
			showProgressDialog(getString(R.string.footer_loading_text));
			new Thread() {
				@Override
				public void run() {
					super.run();
					Message mes = new Message();
					mes.what =UPDATE_COM;
					try {
						// The raw response becomes msg.obj. Whether the call returns or throws,
						// the same message is sent, so the handler always runs and hides the
						// progress dialog; the named event is recorded only when the call returns.
						mes.obj = GalriTraCommon.getGalriTraInfo()
								.updateCominfo(getLoginInfo().userID,
										"ApplyAuthStatus", isCer + "");
						
						GalritraCenter.getInstance().helper.setAppflyer("galritra_apply_for_authentication");
						
						mHandler.sendMessage(mes);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendMessage(mes);
					}
				}
			}.start();
		} else {
			showToast(R.string.network_error);
		}

	}
	
	/**
	 * Set after each successful edit or returned result, and by statuses 0, 2 and 3 on load.
	 * isClickable enables submit only while it is true.
	 */
	private boolean isOK=false;
	private void isClickable(){
		// Submit stays disabled if name, address, state, phone, face image or material is empty,
		// the category list is empty, or isNullCompanyLable() returns false. For example, all
		// fields filled but no labels chosen keeps it disabled. getCategory() must return a list,
		// since size() is called on it.
		if(StringHelper.isNullOrEmpty(ComInfo.getSupname())||StringHelper.isNullOrEmpty(ComInfo.getAddress())||
				StringHelper.isNullOrEmpty(ComInfo.getState())||StringHelper.isNullOrEmpty(ComInfo.getPhone())||
				StringHelper.isNullOrEmpty(ComInfo.getFaceimage())||ComInfo.getCategory().size()<=0||
				TextUtils.isEmpty(ComInfo.getComfirimage())||!ComInfo.isNullCompanyLable()
				){
			confirmbtn.setEnabled(false);
		}else{
			if(!isOK){
				confirmbtn.setEnabled(false);
			}else{
				confirmbtn.setEnabled(true);
			}

		}
	}
	/**
	 * Repeats isClickable's field checks but only sets the selected state. It never clears a
	 * selection.
	 */
	private void isButtonClickable(){
		if(!StringHelper.isNullOrEmpty(ComInfo.getSupname())){
			certi_new_name.setSelected(true);
		}
		if(!StringHelper.isNullOrEmpty(ComInfo.getAddress())){
			certi_new_addr.setSelected(true);
		}
		if(!StringHelper.isNullOrEmpty(ComInfo.getState())){
			certi_new_region.setSelected(true);
		}
		if(!StringHelper.isNullOrEmpty(ComInfo.getPhone())){
			certi_new_phone.setSelected(true);
		}
		if(!StringHelper.isNullOrEmpty(ComInfo.getFaceimage())){
			certi_new_img.setSelected(true);
		}
		if(ComInfo.getCategory().size()>0){
			certi_new_class.setSelected(true);
		}
		if(!TextUtils.isEmpty(ComInfo.getComfirimage())){
			certi_new_material.setSelected(true);
		}
		if(ComInfo.isNullCompanyLable()){
			certi_new_tag.setSelected(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, and each case writes into ComInfo, which must have
		// loaded by then.
		if(resultCode ==RESULT_OK){
			switch (requestCode) {
			case RESULT_TAG://公司标签
				if (data.getSerializableExtra("labellist") != null) {
					// The extra is cast unchecked to a label list, and only the label names are
					// kept in ComInfo.
					List<ComLabel> labellist = (List<ComLabel>) data.getSerializableExtra("labellist");
					List<String> labellistStr = new ArrayList<String>();
					if (labellist != null) {
						for (int i = 0; i < labellist.size(); i++) {
							labellistStr.add(labellist.get(i).getLableName());
						}
						ComInfo.setCompanyLable(labellistStr);
					}
					certi_new_tag.setSelected(true);
					// Marks labels as present so the label condition in isClickable passes.
					ComInfo.setIsNullCompanyLable(true);
					isOK=true;
					isClickable();
				}
				break;
			case RESULT_CLASS://公司大类
				if (data.getSerializableExtra("cateList") != null) {
					List<Category> cateList = (List<Category>) data.getSerializableExtra("cateList");
					List<String> cateListStr = new ArrayList<String>();
					if (cateList != null) {
						for (int i = 0; i < cateList.size(); i++) {
							// Only category names are kept.
							cateListStr.add(cateList.get(i).CategoryName);
						}
						ComInfo.setCategory(cateListStr);
					}
					certi_new_class.setSelected(true);
					isOK=true;
					isClickable();
				}
				break;
			case RESULT_IMG://公司形象图
				if (data.getStringExtra("image") != null) {
					ComInfo.setFaceimage(data.getStringExtra("image"));
					isOK=true;
					isClickable();
					certi_new_img.setSelected(true);
				}
				break;
			case RESULT_MATERIAL://宣传材料
				// When images is null the else branch breaks. Otherwise this last case simply
				// leaves the switch.
				if (data.getStringExtra("images") != null) {
					 ComInfo.setComfirimage(data.getStringExtra("images"));
					 certi_new_material.setSelected(true);
					 isOK=true;
					 isClickable();
					ComInfo.setComfirimage(data.getStringExtra("images"));
				}else
					break;	
			}
		}
	}

}
