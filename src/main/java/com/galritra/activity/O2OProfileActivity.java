/*
 * Shows the signed-in user's profile and lets each field be edited. Every row reads from the Login
 * object stored by GalriTraCommon and shows a small badge beside its title while the field is
 * empty. A tap either opens an editor activity for a result or starts network work off the main
 * thread. Results come back through onActivityResult, or as numbered Messages to one of two
 * main-thread Handlers, which update the stored Login and the views. initView must bind the badge
 * wrappers before initVoid styles them. onResume rereads the stored Login every time the screen
 * comes back.
 */
package com.galritra.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.order.AddressManageActivity;
import com.galritra.activity.regist.CountryListActivity;
import com.galritra.activity.silk.SilkDialog;
import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;
import com.galritra.entity.LoginResult;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.ilistener.ImageAnimationListener;
import com.galritra.net.GalriTraException;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;
import com.galritra.view.AnotherBadgeView;
import com.galritra.widget.AsyncImageView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class O2OProfileActivity extends GalritraBaseSwipeActivity {

	public static final String TEMP_FILE_NAME          = "header.jpg";
	public static final int    PROFILE_PHOTO_CAMERA_REQUEST  = 5900;          // 拍照修改头像
	public static final int    PROFILE_PHOTO_GALLERY_REQUEST  = 5901;          // 从相册中选择
	public static final int    PROFILE_NAME_REQUEST  = 5902;          // 读取名称
	public static final int    PROFILE_REGION_REQUEST  = 5903;          // 读取地区
	public static final int    PROFILE_REMARKS_REQUEST  = 5904;          // 读取个人说明
	/**
	 * The gallery picker opened by showPicDialog returns under this code; onActivityResult then
	 * hands the chosen path to editCheckUser for upload.
	 */
	public static final int    PROFILE_GET_BITMAP_REQUEST  = 5905;          // 从相册或相机中获取bitmap
	public static final int    PROFILE_Tel_REQUEST  = 5906;          // 读取电话号码
	public static final int    PROFILE_PHONE_REQUEST  = 5907;          // 读取电话号码
	public static final int    PROFILE_USERNAME_REQUEST  = 5910;          // 点击修改用户名
	
	/**
	 * Message codes for the `handler` field; they share no meaning with the request codes above.
	 */
	public static final int    UPDATA_COMPANY =222; //刷新公司信息
	/**
	 * Used only as a request code in onActivityResult, where it triggers a background reload of
	 * company fields; it is never a Message what.
	 */
	public static final int    GTE_Certification_FINISH =111; //获取验证信息认证
	/**
	 * Message what posted by getRenzheng with the integer the server returned in obj.
	 */
	public static final int GET_RENZHENG=333;

	private AlertDialog 	   dialog;
	private String             mImageFilePath;
	private String             mPhotoPath = "";
	private Bitmap             mBitmap;
	/**
	 * Working copy of the stored login. initComponent and several onActivityResult cases replace
	 * it with a fresh read, so never assume it survives a result callback; it is also passed as
	 * the "login" extra to UpdateActivity.
	 */
	private Login mLogin;
	private static final String TAG                              = "O2OProfileActivity";
	// 控件

	private AsyncImageView     mHeaderView;
	private TextView mNameView;
	private TextView AccountID;
	private TextView mEmail;
	private ImageView TitleRightbtn;
	private TextView TitleName;
	private TextView mSignView;
	private TextView mTelView;
	private ImageView flagImageView;
	private RelativeLayout mProfileName;
	private RelativeLayout mPhoneNum;
	private RelativeLayout mProfileCountry;
	private RelativeLayout mProfileSing;
	private RelativeLayout mProfileEmail;
	private RelativeLayout mProfileSex;
	private RelativeLayout mProfileBirth;
	private TextView mSex;
	private TextView birth;
	private Context mContext;

	/**
	 * One badge per profile row, attached to that row's title view; shown while the field is unset
	 * and hidden once a value exists.
	 */
	private AnotherBadgeView bv_profile_photo_title;
	private AnotherBadgeView bv_sex_title;
	private AnotherBadgeView bv_nickname_title;
	private AnotherBadgeView bv_birthday_title;
	private AnotherBadgeView bv_country_title;
	private AnotherBadgeView bv_mobile_title;
	private AnotherBadgeView bv_email_title;
	private AnotherBadgeView bv_signature_title;
	private RelativeLayout mProfilePhoto;
	private RelativeLayout mProfileUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext  = this;

	}
	@Override
	protected int mainLayout() {
		return R.layout.activity_o2_oprofile;
	}

	@Override
	protected void initView() {
		// Each AnotherBadgeView wraps the title TextView of its row; initVoid needs these eight
		// fields to be set first.
		bv_profile_photo_title = new AnotherBadgeView(this,findViewById(R.id.tv_profile_photo_title));
		bv_sex_title = new AnotherBadgeView(this,findViewById(R.id.tv_sex_title));
		bv_nickname_title = new AnotherBadgeView(this,findViewById(R.id.tv_nickname_title));
		bv_birthday_title = new AnotherBadgeView(this,findViewById(R.id.tv_birthday_title));
		bv_country_title = new AnotherBadgeView(this,findViewById(R.id.tv_country_title));
		bv_mobile_title = new AnotherBadgeView(this,findViewById(R.id.tv_mobile_title));
		bv_email_title = new AnotherBadgeView(this,findViewById(R.id.tv_email_title));
		bv_signature_title = new AnotherBadgeView(this,findViewById(R.id.tv_signature_title));

		mProfileUserName = (RelativeLayout)findViewById(R.id.profile_name_item);
		mProfilePhoto = (RelativeLayout) findViewById(R.id.wallet_filter_type_recharge_row);
		mProfileName = (RelativeLayout)findViewById(R.id.namelayout);
		mProfileCountry = (RelativeLayout)findViewById(R.id.countrylayout);
		mProfileSing = (RelativeLayout)findViewById(R.id.signlayout);
		mProfileEmail = (RelativeLayout)findViewById(R.id.email_layout);
		mPhoneNum = (RelativeLayout)findViewById(R.id.phone_numberlayout);
		mProfileBirth = (RelativeLayout)findViewById(R.id.birth_layout);
		mProfileSex = (RelativeLayout)findViewById(R.id.sex_layout);
		birth = (TextView)findViewById(R.id.birth);
		mHeaderView = (AsyncImageView) findViewById(R.id.my_profile_avatar);
		mNameView = (TextView) findViewById(R.id.name);
		mSex = (TextView) findViewById(R.id.sex);
		flagImageView = (ImageView)findViewById(R.id.country_flag);
		mSignView = (TextView) findViewById(R.id.sign);
		mTelView = (TextView) findViewById(R.id.tel_num);
		AccountID = (TextView) findViewById(R.id.account_id);
		mEmail= (TextView) findViewById(R.id.email);
		TitleName = (TextView) findViewById(R.id.o2oheader_title_text);
		TitleRightbtn = (ImageView) findViewById(R.id.header_arrow_img);
	}
	@Override
	protected void initVoid() {
		bv_profile_photo_title.setBackgroundResource(R.drawable.remind_badge_in_tab_samll);
		bv_sex_title.setBackgroundResource(R.drawable.remind_badge_in_tab_samll);
		bv_nickname_title.setBackgroundResource(R.drawable.remind_badge_in_tab_samll);
		bv_birthday_title.setBackgroundResource(R.drawable.remind_badge_in_tab_samll);
		bv_country_title.setBackgroundResource(R.drawable.remind_badge_in_tab_samll);
		bv_mobile_title.setBackgroundResource(R.drawable.remind_badge_in_tab_samll);
		bv_email_title.setBackgroundResource(R.drawable.remind_badge_in_tab_samll);
		bv_signature_title.setBackgroundResource(R.drawable.remind_badge_in_tab_samll);

		// applyDimension converts dp to pixels using the screen density, and the int cast
		// truncates. At density 2.0, size is 20 px, top is -32 px and left is 10 px; every badge
		// gets these same three values.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				10, getResources().getDisplayMetrics());
		int top = (int) (-TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics()));
		int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,
				getResources().getDisplayMetrics());
		bv_profile_photo_title.setHeight(size);
		bv_sex_title.setHeight(size);
		bv_nickname_title.setHeight(size);
		bv_birthday_title.setHeight(size);
		bv_country_title.setHeight(size);
		bv_mobile_title.setHeight(size);
		bv_email_title.setHeight(size);
		bv_signature_title.setHeight(size);
		bv_profile_photo_title.setWidth(size);
		bv_sex_title.setWidth(size);
		bv_nickname_title.setWidth(size);
		bv_birthday_title.setWidth(size);
		bv_country_title.setWidth(size);
		bv_mobile_title.setWidth(size);
		bv_email_title.setWidth(size);
		bv_signature_title.setWidth(size);
		bv_profile_photo_title.setBadgeMargin(top, left);
		bv_sex_title.setBadgeMargin(top, left);
		bv_nickname_title.setBadgeMargin(top, left);
		bv_birthday_title.setBadgeMargin(top, left);
		bv_country_title.setBadgeMargin(top, left);
		bv_mobile_title.setBadgeMargin(top, left);
		bv_email_title.setBadgeMargin(top, left);
		bv_signature_title.setBadgeMargin(top, left);

		// With status 1 the country row's arrow is cleared, and the country click listener also
		// returns early for the same status, so the row looks and acts read-only.
		if(getLoginInfo().status == 1){
			((ImageView)getView(R.id.countyr_right)).setImageDrawable(null);
		}
		// Listeners are attached only after the badges are styled, so a tap can never reach an
		// unconfigured badge.
		initItemClickListener();
	}

	/**
	 * Created while the activity is built, so it is tied to the main thread's Looper. Background
	 * threads and Rx callbacks post here to touch views and the stored Login safely. It handles
	 * the company refresh, sex-change results and some network errors.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPDATA_COMPANY:
					// Only the company name and address are copied into the freshly read stored
					// Login. All other saved fields keep their current values before the Login is
					// saved back.
					LoginResult result = (LoginResult) msg.obj;
					Login storedLogin = GalriTraCommon.getLoginResult(O2OProfileActivity.this);
					storedLogin.companyName = result.mLogin.companyName;
					storedLogin.CompanyAdress = result.mLogin.CompanyAdress;
					GalriTraCommon.saveLoginResult(O2OProfileActivity.this, storedLogin);
					break;
				case GET_RENZHENG:

					int realid;
					if ((Integer) msg.obj == 3) {
						realid = 0;
					} else if ((Integer) msg.obj == 0) {
						realid = 0;
					} else if ((Integer) msg.obj == 1) {
						realid = 1;
					} else if ((Integer) msg.obj == 2) {
						realid = 2;
					}
					break;
				// Control continues into case 1900 after the toast, so a sender of 1304 must also
				// put a "1" or "2" string in obj, or parseInt below throws.
				case 1304: {
					hideProgressDialog();
					showToast(R.string.no_manager);
				}
				// falls through to apply the sex update
				case 1900: {
					// Posted by updatesex on success with obj set to the chosen code. For example,
					// "2" stores sex 2, sets the women label and hides the badge; a non-numeric
					// obj makes parseInt throw.
					Login login = GalriTraCommon.getLoginResult(O2OProfileActivity.this);
					login.sex = Integer.parseInt((String) msg.obj);
					GalriTraCommon.saveLoginResult(O2OProfileActivity.this, login);
					StringsApp.getInstance().updateSettingTab();
					if("1".equals((String)msg.obj)){
						mSex.setText(O2OProfileActivity.this.getString(R.string.men));
						bv_sex_title.setVisibility(View.GONE);
					}else if("2".equals(msg.obj)){
						mSex.setText(O2OProfileActivity.this.getString(R.string.women));
						bv_sex_title.setVisibility(View.GONE);
					}
					showToast(R.string.remark_friend_success);
					break;
				}

				case 1201:
					showToast(R.string.network_error);
					hideProgressDialog();
					break;
				// obj carries the server's state message from updatesex and is shown as is.
				case 1901: {
					showToast((String) msg.obj);
					break;
				}
			}
		};
	};

	/**
	 * Second main-thread handler, for the username, avatar and edit-permission flows. 123456 and
	 * 123457 come from checkUserName, 11306 from any failed network check, 11307 from a
	 * checkUserName exception, 11113 and 11818 from the avatar upload, and 11114 from
	 * checkIsCanEdit. Codes that end a request hide the progress dialog first.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String errMessage;
			switch (msg.what) {
				case 123456:
					hideProgressDialog();
					Intent userName = new Intent(O2OProfileActivity.this, UpdateUserNameActivity.class);
					startActivityForResult(userName,PROFILE_USERNAME_REQUEST);
					break;
				case 123457:
					hideProgressDialog();
					showToast(R.string.check_user_name_false);
					break;
				case 11306:
					hideProgressDialog();
					showToast(R.string.network_error);
					break;
				case 11307:
					hideProgressDialog();

					errMessage = (String) msg.obj;
					// checkUserName sends 11307 with no obj, so on that path the timeout text is
					// always what appears.
					if (errMessage == null || errMessage.equals("")) {
						errMessage = getString(R.string.timeout);
					}

					showToast(errMessage);
					break;
				case 5906: {
					String phone = (String) msg.obj;

				}
				break;
				case 11112:
					// obj must be a String; it becomes the progress dialog's text.
					String opcode = (String) msg.obj;

					showProgressDialog(opcode);

					break;
				case 11818:
					hideProgressDialog();
					showToast(R.string.remark_friend_failed);
					break;
				// editCheckUser leaves arg1 at 0, so on that path the toast is skipped and only
				// the result flag and badge change; the toast needs arg1 to be 3.
				case 11113:
					hideProgressDialog();
					if (msg.arg1 == 3) {
						showToast(R.string.remark_friend_success);
					}
					// Returns RESULT_OK with this activity's own intent, so whoever opened the
					// profile can tell that it changed.
					setResult(RESULT_OK, getIntent());
					bv_profile_photo_title.setVisibility(View.GONE);
					break;
				// arg1 1 means editing is refused. Otherwise arg2 picks the editor: 1 opens the
				// single-image picker, 2 and 3 open UpdateActivity with itemtype 0 or 1. Both
				// UpdateActivity branches return under PROFILE_REMARKS_REQUEST, and that result
				// case refreshes the signature view.
				case 11114: {
					hideProgressDialog();
					if (msg.arg1 == 1) {
						showToast(R.string.profile_edit_alreadly);
					} else {
						if (msg.arg2 == 1) {
							// Keeps the picker from being started by an activity that is already
							// closing.
							if (!isFinishing()) {
								showPicDialog(mContext);
							}
						} else if (msg.arg2 == 2) {
							Intent intent = new Intent(mContext, UpdateActivity.class);
							intent.putExtra("login", mLogin);
							intent.putExtra("itemtype", 0);
							startActivityForResult(intent, PROFILE_REMARKS_REQUEST);
						} else if (msg.arg2 == 3) {
							Intent intent = new Intent(mContext, UpdateActivity.class);
							intent.putExtra("login", mLogin);
							intent.putExtra("itemtype", 1);
							startActivityForResult(intent, PROFILE_REMARKS_REQUEST);
						}
					}
					break;
				}
			}
		}
	};

	/**
	 * Runs every time the screen returns to the front, including just after a child activity
	 * returns. Android calls onActivityResult before onResume, so initComponent then redraws every
	 * view from the stored Login.
	 */
	protected void onResume() {
		super.onResume();
		initComponent();
		getRenzheng();		//获取认证信息

	}

	/**
	 * Fills every view from a fresh read of the stored Login and shows or hides each badge by
	 * whether its field is empty.
	 */
	private void initComponent() {
		mLogin = GalriTraCommon.getLoginResult(mContext);

		if(!StringHelper.isNullOrEmpty(mLogin.BirthDay)) {
			birth.setText(mLogin.BirthDay);
			bv_birthday_title.hide();
		} else {
			bv_birthday_title.show();
		}

		// The verification mark on the avatar shows only when authstatus is 2 and the helper does
		// not classify the user ID as a system account.
		if (mLogin.authstatus == 2 && !GalritraCenter.getInstance().helper.isSystemUser(mLogin.userID)) {
			mHeaderView.isShowRZ(true);
		} else {
			mHeaderView.isShowRZ(false);
		}

		// A sex of 0 counts as unset and shows the badge; 1 and 2 pick the men and women labels;
		// any other value hides the badge and leaves the text unchanged.
		if(mLogin.sex == 0){
			bv_sex_title.show();
		}else{
			bv_sex_title.hide();
			if(mLogin.sex == 1){
				mSex.setText(this.getString(R.string.men));
			}else if(mLogin.sex == 2){
				mSex.setText(this.getString(R.string.women));
			}
		}
		mEmail.setText(mLogin.userEmail);
		// Once an email exists, its trailing drawable is removed and the row is disabled, so taps
		// no longer reach the email editor.
		if(!StringHelper.isNullOrEmpty(mLogin.userEmail)){
			mEmail.setCompoundDrawables(null, null, null, null);
			mProfileEmail.setEnabled(false);
		}
		TitleName.setText(getString(R.string.my_info));

		if(!StringHelper.isNullOrEmpty(mLogin.Phone)){
			bv_mobile_title.hide();
		}else{
			bv_mobile_title.show();
		}

		if(!StringHelper.isNullOrEmpty(mLogin.userEmail)){
			bv_email_title.hide();
		}else{
			bv_email_title.show();
		}
		if(mLogin != null){
			// The badge shows when userFace is null, or when it is empty and editUserFaceImg is
			// not an empty string. For example, userFace "" with editUserFaceImg null shows the
			// badge. userFace "" with editUserFaceImg "" takes the else branch, which passes the
			// empty URL to the view and hides the badge.
			if(mLogin.userFace == null || (mLogin.userFace.equals("") && !(mLogin.editUserFaceImg != null && mLogin.editUserFaceImg.equals("")))){
				bv_profile_photo_title.show();
			}else{
				mHeaderView.setRemoteImageURL(mLogin.userFace);
				bv_profile_photo_title.hide();
			}

			if(mLogin.userName == null || mLogin.userName.equals("")){

			}else{
				AccountID.setText(mLogin.userName);
			}

			// Only firstName feeds the name view here, while the PROFILE_NAME_REQUEST result also
			// appends lastName.
			String name = "";
			if(mLogin.firstName == null || mLogin.firstName.equals("")){

			}else{
				name += mLogin.firstName;
			}
			// The nickname badge shows only when both the first name and editNickName are empty.
			if(StringHelper.isNullOrEmpty(name) && (mLogin.editNickName == null || mLogin.editNickName.equals(""))){
				bv_nickname_title.show();
			}else{
				bv_nickname_title.hide();
			}
			mNameView.setText(name);

			if(!StringHelper.isNullOrEmpty(mLogin.countryCode)){
				// The flag comes from a two-step helper lookup: the lowercased country code gives
				// a country name, and that name gives a drawable resource.
				flagImageView.setImageResource(center.helper.getImage(center.helper.getCountryName(mLogin.countryCode.toLowerCase()),this));
				bv_country_title.hide();
			}else{
				bv_country_title.show();
			}

			// Same badge rule as the avatar: shown for a null signature, or an empty one with no
			// editUserSign.
			if(mLogin.userSign == null || (mLogin.userSign.equals("") && (mLogin.editUserSign == null || mLogin.editUserSign.equals("")))){
				bv_signature_title.show();
			}else{

				mSignView.setText(mLogin.userSign);
				bv_signature_title.hide();
			}

			if(mLogin.Phone == null || mLogin.Phone.equals("")){

			}else{
				// The number is shown with phonesymbol directly in front of it and no separator.
				mTelView.setText(mLogin.phonesymbol+mLogin.Phone);
			}

			// As with email, a saved phone disables its row and removes the arrow drawable.
			if(!StringHelper.isNullOrEmpty(mLogin.Phone)){
				mTelView.setCompoundDrawables(null, null, null, null);
				mPhoneNum.setEnabled(false);
			}
		}
	}

	/**
	 * The username row shows a progress dialog, then checks with the server. The avatar, name and
	 * signature rows go through checkIsCanEdit with editType 1, 2 or 3, which selects the branch
	 * in message 11114. The email, birthday, phone and country rows open their editors directly
	 * under request codes 1400, 1305, PROFILE_PHONE_REQUEST and PROFILE_REGION_REQUEST.
	 */
	private void initItemClickListener() {
		mProfileUserName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog stays up until mHandler handles 123456, 123457, 11306 or 11307, each
				// of which hides it.
				showProgressDialog(getString(R.string.add_more_loading));
				checkUserName();
			}
		});

		mProfilePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkIsCanEdit("UserFaceImg", 1);
			}
		});

		mProfileEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(O2OProfileActivity.this, UpdateEmailActivity.class);
				startActivityForResult(intent, 1400);
			}
		});

		mProfileName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkIsCanEdit("UserName", 2);
			}
		});

		mProfileSex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSexDialg(O2OProfileActivity.this);
			}
		});

		mProfileBirth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(O2OProfileActivity.this, BirthActivity.class);
				startActivityForResult(intent, 1305);
			}
		});

		mProfileCountry.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (getLoginInfo().status == 1){
					return;
				}
				Intent intent = new Intent(mContext, CountryListActivity.class);
				// The country list gets the current country name and the marker "13" as extras.
				intent.putExtra("O2Ocountry", mLogin.userCountryName);
				intent.putExtra("intent", "13");
				startActivityForResult(intent, PROFILE_REGION_REQUEST);
			}
		});
		mProfileSing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkIsCanEdit("UserSin", 3);
			}
		});

		mPhoneNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UpdatePhone.class);
				startActivityForResult(intent, PROFILE_PHONE_REQUEST);
			}
		});

		TitleRightbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Address management is opened without a request code, so nothing here reacts when it
		// closes.
		findViewById(R.id.rl_address_management).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, AddressManageActivity.class));
			}
		});
	}

	/**
	 * Reuses the picture-chooser layout and relabels its three buttons as men, women and cancel.
	 * The large minimum width stretches the content across the dialog, and the window is pinned to
	 * the bottom. Touching outside or pressing back closes it without a request.
	 */
	private void showSexDialg(Context context) {
		final Dialog dlg = new Dialog(context, R.style.MMThem_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.choose_picture_dialog, null);
		layout.setMinimumWidth(10000);

		Button cameraButton   = (Button)layout.findViewById(R.id.camera);
		Button galleryButton  = (Button)layout.findViewById(R.id.gallery);
		Button cancelButton   = (Button)layout.findViewById(R.id.cancelbtn);

		cameraButton.setText(getString(R.string.men));
		galleryButton.setText(getString(R.string.women));
		cancelButton.setText(getString(R.string.cancel));

		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "1" and "2" are the same codes initComponent and handler case 1900 map to the
				// men and women labels.
				updatesex("1");
				dlg.dismiss();
			}
		});

		galleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatesex("2");
				dlg.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setCancelable(true);
		dlg.setContentView(layout);
		dlg.show();
	}

	/**
	 * Opens the gallery limited to one image with the "returnpath" flag. The choice comes back
	 * under PROFILE_GET_BITMAP_REQUEST as a "pathlist" or a single "path" extra.
	 */
	private void showPicDialog(Context context) {
		Intent intent = new Intent(context, GalleryMoreActivity.class);
		intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", 1);
		intent.putExtra("flag","returnpath");
		startActivityForResult(intent, PROFILE_GET_BITMAP_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			case 1400:
				if (resultCode == RESULT_OK) {
					// The email view and badge follow the returned "email" extra; an empty value
					// brings the badge back.
					mEmail.setText(intent.getStringExtra("email"));
					if (StringHelper.isNullOrEmpty(intent.getStringExtra("email"))) {
						bv_email_title.setVisibility(View.VISIBLE);
					} else {
						bv_email_title.setVisibility(View.GONE);
					}
				}
				break;
			case PROFILE_NAME_REQUEST:
				if (resultCode == RESULT_OK) {
					mLogin = GalriTraCommon.getLoginResult(mContext);
					if (mLogin != null) {
						// The name is built as first and last with one space. "Ana" and "Li" give
						// "Ana Li", a missing first name gives " Li", and a missing last name
						// gives "Ana".
						String name = "";
						if (mLogin.firstName == null || mLogin.firstName.equals("")) {

						} else {
							name += mLogin.firstName;
						}
						if (mLogin.lastName == null || mLogin.lastName.equals("")) {

						} else {
							name += " " + mLogin.lastName;
						}

						bv_nickname_title.hide();
						mNameView.setText(name);
						setResult(RESULT_OK, this.getIntent());
					}
				}
				break;
			case PROFILE_REGION_REQUEST:
				if (resultCode == RESULT_OK) {
					mLogin = GalriTraCommon.getLoginResult(mContext);
					// The guard checks the stored userCountry, while the flag itself comes from
					// the returned "country" extra.
					if (mLogin != null && mLogin.userCountry != null && !mLogin.userCountry.equals("")) {
						flagImageView.setImageResource(center.helper.getImage(intent.getStringExtra("country")));
						Log.i("ProfileDebug",intent.getStringExtra("country"));
						bv_country_title.hide();
					}
				}
				break;
			case GTE_Certification_FINISH:
				// Runs whatever the resultCode. The user is refetched by name off the main thread
				// and posted as UPDATA_COMPANY; a GalriTraException is only printed, so no refresh
				// happens.
				new Thread(){
					public void run() {
						super.run();
						try {
							Login storedLogin = GalriTraCommon.getLoginResult(O2OProfileActivity.this);
							LoginResult result = GalriTraCommon.getGalriTraInfo().getUserbyName(storedLogin.userName);
							Message msg = new Message();
							msg.what = UPDATA_COMPANY;
							msg.obj = result;
							handler.sendMessage(msg);
						} catch (GalriTraException e) {
							e.printStackTrace();
						}
					}
				}.start();
				break;
			case PROFILE_REMARKS_REQUEST:
				if (resultCode == RESULT_OK) {
					mLogin = GalriTraCommon.getLoginResult(mContext);
					if (mLogin != null) {
						mSignView.setText(mLogin.userSign);
						bv_signature_title.setVisibility(View.GONE);
					}
				}
				break;
			case PROFILE_GET_BITMAP_REQUEST:
				if (resultCode == RESULT_OK) {
					// The picker may return a list, of which only the first path is used, or a
					// single "path" extra; an empty list changes nothing.
					List<String> list = intent.getStringArrayListExtra("pathlist");
					if (list == null) {
						editCheckUser("UserFaceImg",
								intent.getStringExtra("path"));
					} else {
						if (list.size() > 0) {
							editCheckUser("UserFaceImg", list.get(0));
						}
					}


				}
				break;
			case PROFILE_Tel_REQUEST:
				if(resultCode == RESULT_OK){
					mLogin = GalriTraCommon.getLoginResult(mContext);
					if(mLogin != null){
						mTelView.setText(mLogin.Phone);
					}
				}
				break;
			case PROFILE_PHONE_REQUEST:
				if(resultCode == RESULT_OK){
					// The view gets the bare "phone" extra, without the phonesymbol prefix
					// initComponent adds.
					mTelView.setText(intent.getStringExtra("phone"));
					if(!StringHelper.isNullOrEmpty(intent.getStringExtra("phone"))){
						bv_mobile_title.hide();
					}else{
						bv_mobile_title.show();
					}
				}
				break;
			case 1305:
				if(resultCode == RESULT_OK){
					birth.setText(intent.getStringExtra("birth"));
					bv_birthday_title.hide();
				}
				break;
			case 1306:
				if (resultCode == RESULT_OK) {
					bv_sex_title.setVisibility(View.GONE);
					// Only "1" and "2" are stored; any other returned value just hides the badge.
					if("1".equals(intent.getStringExtra("sex"))){
						Login login = GalriTraCommon.getLoginResult(mContext);
						login.sex = Integer.parseInt(intent.getStringExtra("sex"));
						GalriTraCommon.saveLoginResult(this, login);
						mSex.setText(this.getString(R.string.men));
					}else if("2".equals(intent.getStringExtra("sex"))){
						Login login = GalriTraCommon.getLoginResult(mContext);
						login.sex = Integer.parseInt(intent.getStringExtra("sex"));
						GalriTraCommon.saveLoginResult(this, login);
						mSex.setText(this.getString(R.string.women));
					}
				}
				break;
			case PROFILE_USERNAME_REQUEST:
				if (resultCode == RESULT_OK) {
					// The username is reread through getNewLoginInfo, and an empty value becomes
					// "".
					AccountID.setText(!TextUtils.isEmpty(getNewLoginInfo().userName)?getNewLoginInfo().userName:"");
				}
				break;
		}
		mLogin = GalriTraCommon.getLoginResult(mContext);
		// A nonzero addPowerNum, say 5, shows the reward dialog with "&#160+5" formatted into the
		// word_color string. The count is then reset to 0 and saved, so the dialog appears only
		// once.
		if(mLogin.addPowerNum !=0){
			SilkDialog.showAddSilkDialog(mContext, mContext.getString(R.string.silk_power_) + String.format(mContext.getString(R.string.word_color),
					"&#160" + "+" + mLogin.addPowerNum)+" <br/>");
			mLogin.addPowerNum = 0;
			GalriTraCommon.saveLoginResult(mContext, mLogin);
		}
	}

	/**
	 * Uploads the chosen avatar. Without network it posts 11306. Otherwise a background thread
	 * uploads the local file to get a file ID, and an empty ID posts 11818. A non-empty ID goes
	 * through `handler` to start the Rx profile edit, which runs on the io scheduler and delivers
	 * its result on the main thread. A thrown exception is only printed and posts nothing.
	 */
	private void editCheckUser(final String opcode,final String content) {
		if (GalriTraCommon.verifyNetwork(mContext)) {
			new Thread() {
				@Override
				public void run() {
					try {
						final String fileid = GalriTraCommon.getGalriTraInfo().updataImage(content);
						if(!TextUtils.isEmpty(fileid)){
							handler.post(new Runnable() {
								@Override
								public void run() {
									// This is the same EditUserInfo endpoint updatesex calls, here
									// with selector "7" and the uploaded file ID.
									RestAPI.getInstance().galriTraService().EditUserInfo("Android", getLoginInfo().userID,"7", fileid)
											.subscribeOn(Schedulers.io())
											.observeOn(AndroidSchedulers.mainThread())
											.subscribe(new Action1<ResponseData<Login>>() {
												@Override
												public void call(ResponseData<Login> result) {
													// A nonzero state code leaves the stored Login and
													// views untouched and posts nothing.
													if (result.state.code == 0) {
														Login storedLogin = GalriTraCommon.getLoginResult(O2OProfileActivity.this);
														storedLogin.userFace = "file://"+content;
														GalriTraCommon.saveLoginResult(O2OProfileActivity.this, storedLogin);
														Message message = new Message();
														message.what = 11113;
														mHandler.sendMessage(message);
														if (result.data.addPowerNum != 0) {
															SilkDialog.showAddSilkDialog(mContext, mContext.getString(R.string.silk_power_) + String.format(mContext.getString(R.string.word_color),
																	"&#160" + "+" + result.data.addPowerNum) + " <br/>");

														}
														ImageLoader.getInstance().displayImage("file://"+content, mHeaderView, ImageOptionsBuilder.getInstance().getUserOptions(),new ImageAnimationListener(mContext));
													}
												}}, new Action1<Throwable>() {
												@Override
												public void call(Throwable throwable) {
													// Any Rx error becomes 11818, which hides the
													// progress dialog and shows the failure toast.
													mHandler.sendEmptyMessage(11818);
												}}
									);

								}
							});
						}else{
							mHandler.sendEmptyMessage(11818);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();

		} else {
			mHandler.sendEmptyMessage(11306);
		}
	}

	/**
	 * Nothing is queried here. With network it posts 11114 with arg1 0, meaning allowed, and arg2
	 * as the editType; mHandler opens the editor on its next loop pass. Without network it posts
	 * 11306.
	 */
	private void checkIsCanEdit(final String opcode, int editType) {
		if (GalriTraCommon.verifyNetwork(mContext)) {
			Message message = new Message();
			message.what = 11114;
			message.arg1 = 0;
			message.arg2 = editType;
			mHandler.sendMessage(message);
		} else {
			mHandler.sendEmptyMessage(11306);
		}
	}
	/**
	 * Sends the sex code through the Rx service on the io scheduler and observes on the main
	 * thread. A state code of 0 posts 1900 with the code, and any other code posts 1901 with the
	 * server's message.
	 */
	public void updatesex(final String sex) {
		RestAPI.getInstance().galriTraService().EditUserInfo("Android", getLoginInfo().userID,"8", sex)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<Login>>() {
					@Override
					public void call(ResponseData<Login> loginResponseData) {
						Message msg = new Message();
						if (loginResponseData.state.code == 0) {
							msg.obj = sex;
							msg.what = 1900;
							handler.sendMessage(msg);
						} else {
							msg.obj = loginResponseData.state.message;
							msg.what = 1901;
							handler.sendMessage(msg);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {

					}
				});
	}

	/**
	 * Starts a new thread on every call; onResume calls it on each return to the screen. The
	 * integer fetched for the stored user ID is posted as GET_RENZHENG, and a GalriTraException is
	 * only printed.
	 */
	public  void getRenzheng() {
		new Thread() {
			public void run() {
				super.run();
				try {
					Login storedLogin = GalriTraCommon.getLoginResult(O2OProfileActivity.this);
					int result = GalriTraCommon.getGalriTraInfo().getCertificationCInfor(storedLogin.userID);
					Message msg = new Message();
					msg.obj = result;
					msg.what = GET_RENZHENG;
					handler.sendMessage(msg);
				} catch (GalriTraException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Asks the server whether the stored user ID may change its username. true posts 123456, which
	 * opens UpdateUserNameActivity; false posts 123457. An exception posts 11307, and no network
	 * posts 11306.
	 */
	private void checkUserName() {
		if (GalriTraCommon.verifyNetwork(mContext)) {
			new Thread() {
				@Override
				public void run() {
					try {
						boolean b = GalriTraCommon.getGalriTraInfo().checkUserName(GalriTraCommon.getLoginResult(O2OProfileActivity.this).userID);
						if(b){
							mHandler.sendEmptyMessage(123456);
						}else{
							mHandler.sendEmptyMessage(123457);
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(11307);
					}
				}
			}.start();
		} else {
			mHandler.sendEmptyMessage(11306);
		}
	}
}
