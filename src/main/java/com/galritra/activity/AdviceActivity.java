/*
 * Collects a feedback message, contact name, phone and email, and up to three image attachments,
 * then submits them from a background thread. It also loads the support contact's profile card.
 * Worker threads report back through the Handler with message codes: 1200 fills the contact card,
 * and 1500 or 1601 ends a submission. The slot map (index 0 to 2 mapped to a local file path) is
 * shared by image picking, the delete buttons, upload on submit, and draft saving. Leaving through
 * either back action saves the text and image paths to shared preferences. initView and onCreate
 * restore that draft, and a successful submission clears it.
 */
package com.galritra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.galritra.R;
import com.galritra.RotateImageActivity;
import com.galritra.StringsApp;
import com.galritra.action.BeFriendTask;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.activity.mine.AppSuccessActivity;
import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;
import com.galritra.entity.LoginResult;
import com.galritra.global.FeatureFunction;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.LogHelper;
import com.galritra.util.StringHelper;
import com.galritra.widget.AsyncImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 意见反馈
 */
public class AdviceActivity extends SwipeBackActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private EditText AdviceTextEdit, PersonEdit, PhoneEdit, EmailEdit;
	private Button SubmitBtn, UserNameDel, UserEmailDel, UserTekDel, fristDel,
			secDel, thridDel;
	/**
	 * These labels, not the edits, hold the contact values that are submitted; an edit's text is
	 * copied into its label only when the edit loses focus.
	 */
	private TextView UserName, UserEmail, UserTel, managerName, managerTel;
	private LinearLayout mainLinerLayout;
	/**
	 * Written by the submit thread and read by the handler on message 1500.
	 */
	private LoginResult result;
	/**
	 * Written by the getManagerInf thread, then read by the handler on 1200 and later by the chat
	 * click listener.
	 */
	LoginResult managerResult;
	private AsyncImageView ManagerImage;
	private RelativeLayout ToChat;
	private ImageView firstImage, SecImage, Thirdimage;
	/**
	 * Maps slot index 0 to 2 to the path of the compressed temp copy of the chosen image; a
	 * missing key means the slot is empty.
	 */
	private Map<Integer, String> map = new HashMap<Integer, String>();
	/**
	 * Slot tapped most recently; onActivityResult reads it to decide which slot receives the
	 * returned image.
	 */
	private int addImageFlag;
	/**
	 * Comma-joined upload results, rebuilt by every submit.
	 */
	private String path = "";
	/**
	 * RESULT_PHOTO is used both for the in-app gallery and for RotateImageActivity, so both
	 * results end in the same branch of onActivityResult.
	 */
	private final static int RESULT_PHOTO_GALLERY = 1;
	private final static int RESULT_PHOTO = 2;
	private static final int RESULT_PHOTO_CAMERA = 3;
	private String mImageFilePath, mPhotoPath;
	/**
	 * Reassigned in getImageFromCamera; doChoose uses it to rebuild the camera photo's full path.
	 */
	private String TEMP_FILE_NAME = "header.jpg";
	private LinearLayout linearLayout;
	
	
	//*****录音识别**********
	private Button mChineseSpeakBtn;	
	private SpeechRecognizer mIat;  
	private String mEngineType = "cloud";
	private RecognizerDialog mIatDialog;
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	//存储数据的key值(删除数据时需要使用这个key，不能修改)
	private String SAVE_INFO_TEXT = "SAVE_INFO_TEXT";
	/**
	 * The FILENAME constants are the first argument to sharedHelper, and the only argument to
	 * clearSharedPreferences. The text draft is stored under the FILENAME/TEXT pair and the image
	 * paths under the IMAGENAME/IMAGE pair.
	 */
	private String SAVE_INFO_FILENAME = "SAVE_INFO_FILENAME";
	private String SAVE_INFO_IMAGE = "SAVE_INFO_IMAGE";
	private String SAVE_INFO_IMAGENAME = "SAVE_INFO_IMAGENAME";
	//这个值用来记录用户编辑的图片路径
	private String saveImageString = "";
	String lan = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice_layout);
		// Must run before the draft is restored, because it assigns AdviceTextEdit and SubmitBtn.
		initView();
		
		//设置保存本地的内容
		if(!StringHelper.isNullOrEmpty(GalritraCenter.getInstance().sharedHelper.getString(SAVE_INFO_FILENAME, SAVE_INFO_TEXT))){
			AdviceTextEdit.setText(GalritraCenter.getInstance().sharedHelper.getString(SAVE_INFO_FILENAME, SAVE_INFO_TEXT));
			// Submit starts enabled only when a non-empty draft was restored.
			SubmitBtn.setEnabled(true);
		}else{
			SubmitBtn.setEnabled(false);
		}
		
		setNavigationTitle(getString(R.string.advice_title));
		// Only starts the asynchronous fetch; the contact card is filled later, when the handler
		// receives 1200.
		getManagerInf();
	}
	
	@Override
    protected boolean isLoginRequired() {
        // The screen opens without a login, which is why initView and the chat click both check
        // getLoginInfo for null.
        return false;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 初始化
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void initView() {
		AdviceTextEdit = (EditText) findViewById(R.id.advice_text_edit);
		AdviceTextEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Submit is enabled whenever the field holds at least one character, whitespace
				// included; clearing the field disables it again.
				if((AdviceTextEdit.getText().toString() != "")&&!AdviceTextEdit.getText().toString().equals(""))
				{
					SubmitBtn.setEnabled(true);
				}
				else
				{
					SubmitBtn.setEnabled(false);
				}

			}
		});
		PersonEdit = (EditText) findViewById(R.id.lianxiren_edit);
		// All three contact edits share onFocusChange, which swaps each edit with its matching
		// label.
		PersonEdit.setOnFocusChangeListener(this);
		PhoneEdit = (EditText) findViewById(R.id.phone_edit);
		PhoneEdit.setOnFocusChangeListener(this);
		EmailEdit = (EditText) findViewById(R.id.email_edit);
		EmailEdit.setOnFocusChangeListener(this);
		SubmitBtn = (Button) findViewById(R.id.Submit_Button);
		SubmitBtn.setOnClickListener(this);
		UserName = (TextView) findViewById(R.id.text_userName);
		// Labels are prefilled from the login only when one exists; otherwise they keep the
		// layout's text.
		if(getLoginInfo()!=null)
		UserName.setText(getLoginInfo().userName);
		UserTel = (TextView) findViewById(R.id.text_userTel);
		if(getLoginInfo()!=null)
		UserTel.setText(getLoginInfo().Phone);
		UserEmail = (TextView) findViewById(R.id.text_useEmail);
		if(getLoginInfo()!=null)
		UserEmail.setText(getLoginInfo().userEmail);
		UserNameDel = (Button) findViewById(R.id.username_del);
		UserNameDel.setOnClickListener(this);
		UserEmailDel = (Button) findViewById(R.id.useremaol_del);
		UserEmailDel.setOnClickListener(this);
		UserTekDel = (Button) findViewById(R.id.usertel_del);
		UserTekDel.setOnClickListener(this);
		mainLinerLayout = (LinearLayout) findViewById(R.id.mainlayout);
		firstImage = (ImageView) findViewById(R.id.first_image);
		firstImage.setOnClickListener(this);
		SecImage = (ImageView) findViewById(R.id.sec_image);
		SecImage.setOnClickListener(this);
		Thirdimage = (ImageView) findViewById(R.id.third_image);
		Thirdimage.setOnClickListener(this);
		fristDel = (Button) findViewById(R.id.first_del);
		fristDel.setOnClickListener(this);
		secDel = (Button) findViewById(R.id.sec_del);
		secDel.setOnClickListener(this);
		thridDel = (Button) findViewById(R.id.third_del);
		thridDel.setOnClickListener(this);
		managerName = (TextView) findViewById(R.id.manager_name);
		ManagerImage = (AsyncImageView) findViewById(R.id.my_profile_avatar);
		managerTel = (TextView) findViewById(R.id.manager_tel);
		ToChat = (RelativeLayout) findViewById(R.id.manager_tochat);
		
		mainLinerLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				PersonEdit.isFocusable();
				PhoneEdit.isFocusable();
				EmailEdit.isFocusable();
				return true;
			}
		});
		//************录音识别***********
        mChineseSpeakBtn = (Button) this.findViewById(R.id.chat_box_btn_chinese_speak);
	    // The voice button is hidden, and its case in onClick does nothing.
	    mChineseSpeakBtn.setVisibility(View.GONE);
	    mChineseSpeakBtn.setOnClickListener(this);
		
		linearLayout=(LinearLayout)findViewById(R.id.mainlayout);
		// This is looked up by the same id as mainLinerLayout, so this setOnTouchListener replaces
		// the listener set above. This one hides the keyboard and returns false so the touch is
		// not consumed.
		linearLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				GalritraCenter.getInstance().helper.hidekeybo(AdviceTextEdit);
				
				return false;
			}
		});
		
		
		//有图片想要绑定
		//获取缓存中的，如果大于0，就进行填充
		if(!StringHelper.isNullOrEmpty(GalritraCenter.getInstance().sharedHelper.getString(SAVE_INFO_IMAGENAME, SAVE_INFO_IMAGE))){
			// Saved paths fill the slots in order from 0, so gaps close up. For example, a draft
			// saved from slots 0 and 2 as "a.jpg,c.jpg" restores into slots 0 and 1. Counts other
			// than 1 to 3 restore nothing.
			saveImageString = GalritraCenter.getInstance().sharedHelper.getString(SAVE_INFO_IMAGENAME, SAVE_INFO_IMAGE);
			String[] image = saveImageString.split(",");
			if(image.length == 3){
				//填入到图片中
				firstImage.setImageBitmap(getSmallBitmap(image[0]));
				map.put(0, image[0]);
				fristDel.setVisibility(View.VISIBLE);
				
				SecImage.setImageBitmap(getSmallBitmap(image[1]));
				map.put(1, image[1]);
				secDel.setVisibility(View.VISIBLE);
				
				Thirdimage.setImageBitmap(getSmallBitmap(image[2]));
				map.put(2, image[2]);
				thridDel.setVisibility(View.VISIBLE);
			}else if(image.length == 2){
				firstImage.setImageBitmap(getSmallBitmap(image[0]));
				map.put(0, image[0]);
				fristDel.setVisibility(View.VISIBLE);
				
				SecImage.setImageBitmap(getSmallBitmap(image[1]));
				map.put(1, image[1]);
				secDel.setVisibility(View.VISIBLE);
			}else if(image.length == 1){
				if(!StringHelper.isNullOrEmpty(image[0])){
					firstImage.setImageBitmap(getSmallBitmap(image[0]));
					map.put(0, image[0]);
					fristDel.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交按钮
		case R.id.Submit_Button:
			// The progress dialog is hidden on every result the handler receives (1500 and 1601).
			// If an GalriTraException is thrown in the thread, 1601 is sent.
			showProgressDialog(getString(R.string.footer_loading_text));
			// The network check runs before any thread starts, so the dialog is hidden here; the
			// handler would never be reached.
			if (!GalriTraCommon.verifyNetwork(this)) {
				hideProgressDialog();
				StringsApp.getInstance()
						.showToast(R.string.network_error);
				return;
			}
			new Thread() {
				public void run() {
					super.run();

					try {
						// Reset so that a second attempt does not append to the previous attempt's
						// upload results.
						path = "";
						if (map != null) {
							Set<Integer> keys = map.keySet();
							// Uploads each slot's file through updataImage in key-set order, off
							// the main thread, and joins the non-empty results with commas. For
							// example, slots 0 and 2 returning "u1" and "u2" give "u1,u2".
							for (int i = 0; i < keys.size(); i++) {
								String temp = GalriTraCommon.getGalriTraInfo()
										.updataImage(
												map.get(keys.toArray()[i]));
								if (!StringHelper.isNullOrEmpty(temp)) {
									if (i == (keys.size() - 1)) {
										path = path + temp;
									} else {
										path = path + temp + ",";
									}
								}
							}
						}
						// Sends the contact values from the labels, not the edits, because focus
						// loss moves edit text into the labels and empties the edits.
						result = GalriTraCommon.getGalriTraInfo().JianYi(
								AdviceTextEdit.getText().toString(),
								UserName.getText().toString(), UserEmail
										.getText().toString(), UserTel
										.getText().toString(), path);
						// Code 0 only reaches the 1500 branch, which still checks errorMsg; any
						// other code is reported as failure.
						if (result.mState.code == 0) {
							handler.sendEmptyMessage(1500);
						} else {
							handler.sendEmptyMessage(1601);
						}
					} catch (GalriTraException ex) {
						ex.printStackTrace();
						handler.sendEmptyMessage(1601);
					}
				};
			}.start();
			break;

		case R.id.username_del:
			PersonEdit.setText("");
			break;
		case R.id.usertel_del:
			PhoneEdit.setText("");
			break;
		case R.id.useremaol_del:
			EmailEdit.setText("");
			break;
		case R.id.first_image:
			// imageIcon画像的任意ボタン選択イベント
			showPicDialog(AdviceActivity.this);
			// Setting the slot after launching is fine, because the picker's result arrives only
			// after this click handler returns.
			addImageFlag = 0;
			break;
		case R.id.first_del:
			// Deleting a slot restores the placeholder, hides the delete button and removes the
			// path, so the image is neither uploaded nor saved in the draft.
			firstImage.setImageResource(R.drawable.jaitu);
			fristDel.setVisibility(View.INVISIBLE);
			map.remove(0);
			break;
		case R.id.sec_image:
			// imageIcon画像的任意ボタン選択イベント
			showPicDialog(AdviceActivity.this);
			addImageFlag = 1;
			break;
		case R.id.sec_del:
			SecImage.setImageResource(R.drawable.jaitu);
			secDel.setVisibility(View.INVISIBLE);
			map.remove(1);
			break;
		case R.id.third_image:
			// imageIcon画像的任意ボタン選択イベント
			showPicDialog(AdviceActivity.this);
			addImageFlag = 2;
			break;
		case R.id.third_del:
			thridDel.setVisibility(View.INVISIBLE);
			Thirdimage.setImageResource(R.drawable.jaitu);
			map.remove(2);
			break;

		case R.id.chat_box_btn_chinese_speak:
			break;
			
		default:
			break;
			
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On focus gain, the label is hidden and the delete button shown. On focus loss, text that
		// is non-empty after trimming is copied untrimmed into the label and the edit is emptied.
		// For example, "  Li " shows as "  Li ". Blank input keeps the label's previous value.
		switch (v.getId()) {
		case R.id.lianxiren_edit:
			if (hasFocus) {
				UserName.setVisibility(View.GONE);
				UserNameDel.setVisibility(View.VISIBLE);
			} else {
				if (!"".equals(PersonEdit.getText().toString().trim())) {
					UserName.setText(PersonEdit.getText().toString());
					UserName.setVisibility(View.VISIBLE);
					UserNameDel.setVisibility(View.GONE);
					PersonEdit.setText("");
				} else {
					PersonEdit.setText("");
					UserName.setVisibility(View.VISIBLE);
					UserNameDel.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.phone_edit:
			if (hasFocus) {
				UserTel.setVisibility(View.GONE);
				UserTekDel.setVisibility(View.VISIBLE);
			} else {
				if (!"".equals(PhoneEdit.getText().toString().trim())) {
					UserTel.setText(PhoneEdit.getText().toString());
					UserTel.setVisibility(View.VISIBLE);
					UserTekDel.setVisibility(View.GONE);
					PhoneEdit.setText("");
				} else {
					PhoneEdit.setText("");
					UserTel.setVisibility(View.VISIBLE);
					UserTekDel.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.email_edit:
			if (hasFocus) {
				UserEmail.setVisibility(View.GONE);
				UserEmailDel.setVisibility(View.VISIBLE);
			} else {
				if (!"".equals(EmailEdit.getText().toString().trim())) {
					UserEmail.setText(EmailEdit.getText().toString());
					UserEmail.setVisibility(View.VISIBLE);
					UserEmailDel.setVisibility(View.GONE);
					EmailEdit.setText("");
				} else {
					EmailEdit.setText("");
					UserEmail.setVisibility(View.VISIBLE);
					UserEmailDel.setVisibility(View.GONE);
				}
			}
			break;
		}
	}


	/**
	 * 打开相册选择图像
	 */
	private void showPicDialog(Context c) {
		// Opens the in-app gallery limited to one image; its result comes back under RESULT_PHOTO
		// with a "pathlist" or "path" extra.
		Intent intent = new Intent(c, GalleryMoreActivity.class);
		intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT",
				1);
		intent.putExtra("flag", "returnpath");
		startActivityForResult(intent, RESULT_PHOTO);
	}

	private void getImageFromCamera() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		TEMP_FILE_NAME = FeatureFunction.getPhotoFileName();
		// 判断文件夹是否存在,如果不存在则创建文件夹
		if (FeatureFunction.newFolder(Environment
				.getExternalStorageDirectory() + "/OChat/")) {
			// The photo is written into the OChat folder on external storage through EXTRA_OUTPUT;
			// nothing is launched if newFolder reports failure.
			Uri uri = Uri.fromFile(new File(
					Environment.getExternalStorageDirectory() + "/OChat/",
					FeatureFunction.getPhotoFileName()));
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(openCameraIntent, RESULT_PHOTO_CAMERA);
		}
	}

	// 相册选择图片而不是裁剪
	private void getImageFromGallery() {
		// The system picker's result returns under RESULT_PHOTO_GALLERY and goes to
		// doChoose(true).
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		this.setResult(RESULT_OK, intent);
		startActivityForResult(intent, RESULT_PHOTO_GALLERY);
	}
	
	/**
	 * Both sources send a picture file to RotateImageActivity under RESULT_PHOTO, so all images
	 * end up in the same slot-filling branch.
	 */
	private void doChoose(boolean fromGallery, Intent data) {
		if (fromGallery)
			originalImage(data);
		else {
			// 相机拍照的图片，直接进入旋转页面
			String fullPath = Environment.getExternalStorageDirectory() + "/OChat/"
					+ TEMP_FILE_NAME;
			String fileType = fullPath.substring(fullPath.indexOf("."),fullPath.length());
			// isPic judges the file by its extension; for a non-picture, nothing happens and the
			// slot stays unchanged.
			if(FeatureFunction.isPic(fileType)){
				Intent mIntent = new Intent(AdviceActivity.this, RotateImageActivity.class);
				mIntent.putExtra("path", fullPath);
				startActivityForResult(mIntent, RESULT_PHOTO);
			}

		}
	}
	private void originalImage(Intent data) {
		Uri uri = data.getData();
		if (!TextUtils.isEmpty(uri.getAuthority())) {
			// 查询选择图片
			Cursor cursor = getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					null);
			// 返回 没找到选择图片
			if (null == cursor) {
				return;
			}
			// 光标移动至开头 获取图片路径
			cursor.moveToFirst();
			String path = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
			LogHelper.d("may", "path=" + path);
			// The extension is taken from the last dot, so "/x/IMG_1.jpg" gives ".jpg".
			String fileType = path.substring(path.lastIndexOf("."),path.length());
			if(FeatureFunction.isPic(fileType)){
				Intent mIntent = new Intent(AdviceActivity.this, RotateImageActivity.class);
				mIntent.putExtra("path", path);
				startActivityForResult(mIntent, RESULT_PHOTO);
			}
		} else {
			LogHelper.d("may", "path=" + uri.getPath());
			String fullPath = uri.getPath();
			String fileType = fullPath.substring(fullPath.lastIndexOf("."),fullPath.length());
			if(FeatureFunction.isPic(fileType)){
				Intent mIntent = new Intent(AdviceActivity.this, RotateImageActivity.class);
				mIntent.putExtra("path", fullPath);
				startActivityForResult(mIntent, RESULT_PHOTO);
			}
			
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled picker or camera leaves every slot as it was.
		switch (requestCode) {
		case RESULT_PHOTO_GALLERY:
			// 从相册返回的数据
			if (resultCode == Activity.RESULT_OK) {
				doChoose(true, data);
			}
			break;
		case RESULT_PHOTO_CAMERA:
			// 从相机返回的数据
			if (resultCode == Activity.RESULT_OK) {
				doChoose(false, data);
			}

			break;
		case RESULT_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				mPhotoPath = "";
				// 从相册返回的数据
				List<String> list = data
						.getStringArrayListExtra("pathlist");
				// The gallery screen returns a "pathlist", and the rotate screen returns a single
				// "path".
				if (list == null) {
					mPhotoPath = data.getStringExtra("path");
				} else {
					if (list.size() > 0) {
						mPhotoPath = list.get(0);

					}

				}

				if (mPhotoPath != null && !mPhotoPath.equals("")) {
					// Decoded at reduced size by getSmallBitmap and saved as header<slot>.jpg.
					// Picking again for a slot reuses that name, and the map stores this temp copy
					// rather than the source path.
					Bitmap mBitmap = getSmallBitmap(mPhotoPath);
					mImageFilePath = FeatureFunction.saveTempBitmap(mBitmap, "header"
							+ addImageFlag + ".jpg");

					if (addImageFlag == 0) {
						firstImage.setImageBitmap(mBitmap);
						// put replaces any earlier path for the same slot.
						map.put(addImageFlag, mImageFilePath);
						fristDel.setVisibility(View.VISIBLE);
					} else if (addImageFlag == 1) {
						SecImage.setImageBitmap(mBitmap);
						map.put(addImageFlag, mImageFilePath);
						secDel.setVisibility(View.VISIBLE);
					} else if (addImageFlag == 2) {
						Thirdimage.setImageBitmap(mBitmap);
						map.put(addImageFlag, mImageFilePath);
						thridDel.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		}
	}

	/**
	 * 获取客服人员个人信息
	 */
	public void getManagerInf() {
		// Unlike submit, no progress dialog is shown here; a network failure only shows a toast.
		if (!GalriTraCommon.verifyNetwork(this)) {
			StringsApp.getInstance()
					.showToast(R.string.network_error);
			return;
		}
		new Thread() {
			public void run() {
				super.run();
				try {
					managerResult = GalriTraCommon.getGalriTraInfo().GetProductManInfo(
							getLanguage());
					// 1200 is sent only when mLogin is present; otherwise, and on an exception, no
					// message is sent and the card keeps its layout defaults.
					if(managerResult != null){
						if (managerResult.mLogin != null) {
							handler.sendEmptyMessage(1200);
						} else {
							int code = managerResult.mState.code;
						}
					}
					
				} catch (GalriTraException ex) {
					ex.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 拍照时，创建的照片名字用当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal text, so the name is IMG_ followed by date and time to the
		// second plus ".jpg"; two calls within the same second return the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and can touch
	 * views posted from the worker threads.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1200:
				// 设置item值
				ManagerImage.setRemoteImageURL(managerResult.mLogin.userFace);
				managerTel.setText(managerResult.mLogin.Phone);
				managerName.setText(managerResult.mLogin.userName);
				// Chatting needs a login and a different uid from the contact's. Otherwise it
				// starts BeFriendTask, marks isFriend locally before the task completes, and opens
				// the chat with the contact's Login.
				ToChat.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Login loginInfo = getLoginInfo();
						if (loginInfo == null) {
							return;
						}
						String name = loginInfo.uid;
						if (!name.equals(managerResult.mLogin.uid)) {
							new BeFriendTask(managerResult.mLogin.uid).execute();
							managerResult.mLogin.isFriend = 1;
							Intent intent = new Intent(AdviceActivity.this,
									ChatMainActivity.class);
							intent.putExtra("data", managerResult.mLogin);
							startActivity(intent);
						} else {
							StringsApp.getInstance()
									.showToast(
											R.string.can_not_chat_mine);
						}
					}

				});
				break;
			case 1202:
				StringsApp.getInstance().showToast(R.string.feedback_failed);
				break;
			case 1500:// 成功
				// Even a 1500 counts as failure when errorMsg is non-empty and is not the word
				// "null" in any case; "NULL" therefore counts as success.
				if(!StringHelper.isNullOrEmpty(result.mState.errorMsg)&&!"null".equals(result.mState.errorMsg.toLowerCase())){
					hideProgressDialog();
					StringsApp.getInstance().showToast(R.string.feedback_failed);
				}else{
					hideProgressDialog();
					StringsApp.getInstance().showToast(R.string.advice_update_succss);
					//发送成功，清空之前存储的缓存内容
					GalritraCenter.getInstance().sharedHelper.clearSharedPreferences(SAVE_INFO_FILENAME);
					GalritraCenter.getInstance().sharedHelper.clearSharedPreferences(SAVE_INFO_IMAGENAME);
					startActivity(new Intent(AdviceActivity.this,
							AppSuccessActivity.class));
					finish();
				}
				break;
			case 1601:
				hideProgressDialog();
				StringsApp.getInstance().showToast(R.string.feedback_failed);
				break;
			}
		}
	};

	/**
	 * 压缩图片处理
	 * 
	 * @param filePath
	 * @return
	 */
	public Bitmap getSmallBitmap(String filePath) {

		// 首先获取图片的大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels, so the sample size
		// can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, 480, 800);

		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);

	}

	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images within 480 by 800 keep a sample size of 1. For 1080 wide by 1920 high, the height
		// ratio is round(2.4)=2 and the width ratio round(2.25)=2, giving 2 and about 540 by 960.
		// For 1000 wide by 3000 high, the ratios are 4 and 2, so 2 is used.
		if (height > reqHeight || width > reqWidth) {

			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	@Override
	protected void onNavBackBtnClick() {
		// 左上角回退按钮
		//保存到本地的哪些内容
		GalritraCenter.getInstance().sharedHelper.putString(SAVE_INFO_FILENAME, SAVE_INFO_TEXT, AdviceTextEdit.getText().toString());

		// The join here is the same as on submit, but over local temp paths; initView restores
		// from this string.
		Set<Integer> keys = map.keySet();
		saveImageString = "";
		for (int i = 0; i < keys.size(); i++) {
			if (!StringHelper.isNullOrEmpty(map.get(keys.toArray()[i]))) {
				if (i == (keys.size() - 1)) {
					saveImageString = saveImageString + map.get(keys.toArray()[i]);
				} else {
					saveImageString = saveImageString + map.get(keys.toArray()[i]) + ",";
				}
			}
		}
		GalritraCenter.getInstance().sharedHelper.putString(SAVE_INFO_IMAGENAME, SAVE_INFO_IMAGE, saveImageString);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 原生系统回退键点击事件
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			//保存到本地的哪些内容
			GalritraCenter.getInstance().sharedHelper.putString(SAVE_INFO_FILENAME, SAVE_INFO_TEXT, AdviceTextEdit.getText().toString());

			// Hardware back repeats onNavBackBtnClick: the text was saved just above, and this
			// join stores the slot paths before finish.
			Set<Integer> keys = map.keySet();
			saveImageString = "";
			for (int i = 0; i < keys.size(); i++) {
				if (!StringHelper.isNullOrEmpty(map.get(keys.toArray()[i]))) {
					if (i == (keys.size() - 1)) {
						saveImageString = saveImageString + map.get(keys.toArray()[i]);
					} else {
						saveImageString = saveImageString + map.get(keys.toArray()[i]) + ",";
					}
				}
			}
			GalritraCenter.getInstance().sharedHelper.putString(SAVE_INFO_IMAGENAME, SAVE_INFO_IMAGE, saveImageString);
			finish();
		}
		// Back presses have already called finish; the event still goes to the superclass, which
		// also receives every other key unchanged.
		return super.onKeyDown(keyCode, event);
	}
	
}
