package com.galritra.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.galritra.R;
import com.galritra.adapter.InviteFriendAdapter;
import com.galritra.entity.ContactInfo;
import com.galritra.entity.InviteFriendEntity;
import com.galritra.entity.Login;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.GzipHelper;
import com.galritra.util.JSONHelper;
import com.galritra.util.StringHelper;
import com.galritra.view.sidebarbychinese.CharacterParser;
import com.galritra.view.sidebarbychinese.PinyinComparator;
import com.galritra.view.sidebarbychinese.SideBar;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Screen that reads the device address book, uploads name and mobile pairs gzip-compressed, and
 * shows the server's returned list sorted by pinyin for choosing SMS invite recipients.
 */
public class InviteFriendActivity extends SwipeBackActivity implements
		OnClickListener {
	private static final int FINISH_LOADING = 1001; // 加载完成
	private static final int SEARCH_TASK_FINISH = 1004; // 搜索完成
	private static final int FINISH_FAILD = 1005; // 加载失败
	private static final int FINISH_LOADING_SORT = 1006; // 加载完成排序
	public static final int ADD_FRIEND_SUCCESS = 1002; // 发送成功
	public static final int ADD_FRIEND_FAILD = 1003; // 发送失败
	ListView listView;

	Button sendMes;
	private Context context;
	private InviteFriendAdapter adapter;
	TextView share, contacts;
	JSONArray array;
	JSONObject object;
	JSONObject contactObject;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView dialog;
	private View mHeaderView;
	private List<InviteFriendEntity> inViteFriendEntities = new ArrayList<InviteFriendEntity>();
	private List<ContactInfo> UpdatemContacts=new ArrayList<>();

	private List<InviteFriendEntity> allInViteFriendEntities = new ArrayList<InviteFriendEntity>();

	private EditText search_text;
	private SpeechRecognizer mIat;
	private RecognizerDialog mIatDialog;
	private static final String mEngineType = "cloud";//全局：语音识别模式
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();//全局：语音识别结果

	/**
	 * Runs on the main thread; background work posts here to touch the adapter and views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FINISH_LOADING: // 加载完成
				adapter.notifyDataSetChanged();
				startLoadingViewGone();
				break;
			case FINISH_LOADING_SORT: // 加载完成
				adapter.notifyDataSetChanged();
				sideBar.setVisibility(View.VISIBLE);
				break;
			case ADD_FRIEND_SUCCESS:

				final AlertDialog deldialog = new AlertDialog.Builder(
						InviteFriendActivity.this).create();
				deldialog.show();
				AlertDialogUtil.setOneButAndNotitle(deldialog,
						getResources().getString(R.string.send_friend_apply_success),
						getResources().getString(R.string.submit),
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								deldialog.dismiss();
							}
						});

				break;
			case ADD_FRIEND_FAILD:
				showToast(R.string.send_friend_apply_failed);
				break;
			case SEARCH_TASK_FINISH:
				adapter.notifyDataSetChanged();
				break;
				case FINISH_FAILD:
					hideProgressDialog();
					break;
			// Message 1 refreshes the button label with the count of numbers selected in the
			// adapter.
			case 1:
				sendMes.setText(String.format(getString(R.string.friends_nums),
						adapter.getNumberList().size() + ""));
				break;
			}

		}
	};

	protected final String[] neededPermissions = new String[]{
			Manifest.permission.READ_CONTACTS,
			Manifest.permission.READ_PHONE_STATE
	};

	@Override
	protected boolean isLoginRequired() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaoqing_friend_layout);
		context = this;
		RxPermissions rxPermissions = new RxPermissions(this);
		// All views are set up only after the permissions are granted; on refusal the screen
		// closes, so nothing here may run before the callback.
		rxPermissions.request(neededPermissions).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean granted) {
				if(granted) {

					initSort();
					setNavigationTitle(getString(R.string.yaoqing_friend_chat));
					initView();
					if (!GalriTraCommon.verifyNetwork(InviteFriendActivity.this)) {
						showToast(R.string.network_error);
					} else {
						testReadAllContacts();
					}
				} else {
					finish();
				}
			}
		});
	}
	private void initSort() {
		characterParser = CharacterParser.getInstance();// 汉字转拼音
		pinyinComparator = new PinyinComparator();// 比较首字母大小
	}


	private void initView() {
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setVisibility(View.GONE);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Jumps to the first row whose section matches the touched letter; -1 means no
				// such row and the list does not move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}

			}
		});

		showProgressDialog(getString(R.string.add_more_loading));
		listView = (ListView) findViewById(R.id.lianxiren);
		mHeaderView = LayoutInflater.from(context).inflate(
				R.layout.contact_user_header, null);
		// The header is added before setAdapter, as ListView expects.
		listView.addHeaderView(mHeaderView);

		adapter = new InviteFriendAdapter(this, inViteFriendEntities, handler);
		listView.setAdapter(adapter);
		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(this);
		contacts = (TextView) findViewById(R.id.contacts);
		contacts.setOnClickListener(this);
		sendMes = (Button) findViewById(R.id.submitButton);
		sendMes.setOnClickListener(this);
		sendMes.setText(String.format(getString(R.string.friends_nums),
				adapter.getNumberList().size() + ""));

		final View search_view = mHeaderView.findViewById(R.id.searchlayout);
		final View chat_group_view = mHeaderView
				.findViewById(R.id.chat_group);
		final View new_friend_view = mHeaderView.findViewById(R.id.new_friend);
		final View search_text_view = mHeaderView
				.findViewById(R.id.searchlayout_text);
		search_text = (EditText) mHeaderView.findViewById(R.id.search_text);

		final View icon_voice_view = mHeaderView.findViewById(R.id.icon_voice);
		final View icon_voice_1_view = mHeaderView
				.findViewById(R.id.icon_voice_1);

		icon_voice_1_view.setVisibility(View.GONE);
		icon_voice_view.setVisibility(View.GONE);
		chat_group_view.setVisibility(View.GONE);
		new_friend_view.setVisibility(View.GONE);


		// 初始化识别对象
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		mIatDialog = new RecognizerDialog(context, mInitListener);


		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.searchlayout:
					showSoftInput();
					search_view.setVisibility(View.GONE);
					search_text_view.setVisibility(View.VISIBLE);
					search_text.setFocusable(true);
					search_text.requestFocus();
					search_text.findFocus();

					break;
				case R.id.icon_voice:
					search_view.setVisibility(View.GONE);
					search_text_view.setVisibility(View.VISIBLE);
					search_text.setFocusable(true);
					search_text.requestFocus();
					search_text.findFocus();

					break;
				default:
					break;
				}

			}
		};
		search_view.setOnClickListener(clickListener);
		icon_voice_view.setOnClickListener(clickListener);
		icon_voice_1_view.setOnClickListener(clickListener);
		search_text.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus with an empty box restores the full list.
				if (!hasFocus) {
					if (StringHelper.isNullOrEmpty(search_text.getText()
							.toString())) {
						search_view.setVisibility(View.GONE);
						search_text_view.setVisibility(View.VISIBLE);

						searchWord("");
					}
				}

			}
		});
		search_text.addTextChangedListener(new TextWatcher() {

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
				searchWord(search_text.getText().toString());
			}
		});
	}

	/**
	 * 读取所有联系人
	 */
	public void testReadAllContacts() {
		compositeSubscription.add(
				Observable.defer(new Func0<Observable<JSONObject>>() {
					@Override
					public Observable<JSONObject> call() {
						Log.e("contact", "curbigen " + System.currentTimeMillis());
						Cursor cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.CommonDataKinds.Phone.DATA2}, ContactsContract.Data.MIMETYPE + " in (?,?,?,?,?,?,?)", new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE}, ContactsContract.Data.RAW_CONTACT_ID + " asc");
						// Returning null from defer leaves the subscriber unnotified, so the
						// progress dialog stays up when the query yields no cursor.
						if (cursor == null) {
							return null;
						}

						// Rows arrive sorted by RAW_CONTACT_ID, so all rows of one raw contact are
						// adjacent; one ContactInfo is built per run of equal ids and flushed when
						// the id changes.
						ContactInfo contacInfo=null;
						while (cursor.moveToNext()) {
							String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
							String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
							String data = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
							String data2=cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA2));
							contactId = contactId == null ? "" : contactId;
							mimeType = mimeType == null ? "" : mimeType;
							data = data == null ? "" : data;
							data2 = data2 == null ? "" : data2;
							if(contacInfo==null){
								contacInfo = new ContactInfo();
							}
							// The first row only claims the empty id; a later row with a different
							// id pushes the finished contact and starts a new one.
							if (TextUtils.isEmpty(contacInfo.getId())) {
								contacInfo.setId(contactId);
							} else if (!contactId.equals(contacInfo.getId())) {
								UpdatemContacts.add(contacInfo);
								contacInfo = new ContactInfo();
								contacInfo.setId(contactId);
							}
							if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
								// Only the email whose DATA2 type is "2" is kept; other email
								// types are ignored.
								if(data2.equals("2")){
									contacInfo.setEmail(data);
								}
							}
							if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
								contacInfo.setRealname(data);
							}


							if (mimeType.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
								contacInfo.setCompany(data);
							}

							if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
								// 一个联系人有多个号码时，每个号码单独作为一条记录
								if (!TextUtils.isEmpty(contacInfo.getMobile())) {
									UpdatemContacts.add(contacInfo);
									contacInfo = new ContactInfo(contacInfo.getRealname());
									contacInfo.setId(contactId);
								}
								contacInfo.setMobile(data);
							}
							if(mimeType.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)){
								// Only the postal address whose DATA2 type is "2" is kept.
								if(data2.equals("2")){
									contacInfo.setAdress(data);
								}
							}
							if(mimeType.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)){
								// Only the event whose DATA2 type is "1" is kept as the birthday.
								if(data2.equals("1")){
									contacInfo.setBirthday(data);
								}
							}
							if(mimeType.equals(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)){
								// Only the website whose DATA2 type is "7" is kept.
								if(data2.equals("7")){
									contacInfo.setUrl(data);
								}
							}
							// The final contact is never followed by an id change, so it must be
							// pushed here; without this the last address book entry would be lost.
							if(cursor.isLast()){
								UpdatemContacts.add(contacInfo);
							}
						}
						cursor.close();
						// An empty address book hides the progress dialog and stops here; nothing
						// is uploaded.
						if (UpdatemContacts.isEmpty()) {
							handler.sendEmptyMessage(FINISH_FAILD);
							return null;
						}
						Log.e("contact", "curfinish UpdatemContacts:" + UpdatemContacts.size() + " " + System.currentTimeMillis());
						array=new JSONArray();
						List<InviteFriendEntity> temp = new ArrayList<InviteFriendEntity>();
						for(ContactInfo contactInfo:UpdatemContacts) {
							contactObject = new JSONObject();
							try{
								// Entries without a name or number, or whose number equals the
								// logged-in user's phonesymbol, are neither uploaded nor listed.
								if (contactInfo != null && !TextUtils.isEmpty(contactInfo.getName())
										&&!TextUtils.isEmpty(contactInfo.getNumber())
										&&!contactInfo.getNumber().equals(
										getLoginInfo().phonesymbol)) {
									contactObject.put("realname",contactInfo.getName());
									contactObject.put("mobile",contactInfo.getNumber());
									array.put(contactObject);
									InviteFriendEntity entity=new InviteFriendEntity();
									entity.setMobile(contactInfo.getNumber());
									entity.setRealName(contactInfo.getName());
									temp.add(entity);
								}
							}catch (Exception e){
								Log.e("contact",e.toString());
							}

						}
						Log.e("contact", "tempfinish " + System.currentTimeMillis());
						// Both lists are replaced before FINISH_LOADING so the adapter and the
						// search source hold the same unsorted local list until the server reply
						// arrives.
						// The adapter's list changes on the main thread, as ListView checks.
						runOnUiThread(new Runnable() { public void run() {
						inViteFriendEntities.clear();
						inViteFriendEntities.addAll(temp);
						allInViteFriendEntities.clear();
						allInViteFriendEntities.addAll(temp);
						handler.sendEmptyMessage(FINISH_LOADING);
						}});
						object=new JSONObject();
						try {
							object.put("userid",getLoginInfo().userID);
							object.put("userlist",array);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return Observable.just(object);
					}})
						.subscribeOn(Schedulers.io())
				        .observeOn(AndroidSchedulers.mainThread()).
						subscribe(new Action1<JSONObject>() {
							@Override
							public void call(JSONObject object) {
								// Stored on the field because gZipUpdate reads the field, not a
								// parameter.
								InviteFriendActivity.this.object=object;
								gZipUpdate();
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
							}
						}));
	}

	/**
	 * Sends the compressed contact payload and, on state code 0, replaces both lists with the
	 * server's UserList sorted by PinyinComparator.
	 */
	public  void  gZipUpdate(){
		// Nothing to send until the contact scan has produced a payload.
		if(object==null){
			return;
		}
		String temp="";
		try {
			// On compression failure temp stays the empty string and that empty body is still
			// sent.
			temp = GzipHelper.compress(object.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e("ziptemp",temp);
		compositeSubscription.add(RestAPI.getInstance().galriTraService().saveBookInfo(temp)
		.subscribeOn(Schedulers.io())
		.observeOn(Schedulers.io())
		.subscribe(
				new Action1<ResponseData<String>>() {
					@Override
					public void call(ResponseData<String> responseData) {
						if(responseData.state.code==0){
							String datastring=GzipHelper.decompressForGzip(responseData.data);
							try {
								JSONObject temp = new JSONObject(datastring);
								JSONArray tp =temp.getJSONArray("UserList");
								InviteFriendEntity[] entities = JSONHelper.parseArray(tp, InviteFriendEntity.class);
								List<InviteFriendEntity> friendList = new ArrayList<InviteFriendEntity>();
								friendList.addAll(Arrays.asList(entities));
								if (!friendList.isEmpty()) {
									Collections.sort(friendList, pinyinComparator);
								}
								runOnUiThread(new Runnable() { public void run() {
								inViteFriendEntities.clear();
								inViteFriendEntities.addAll(friendList);
								allInViteFriendEntities.clear();
								allInViteFriendEntities.addAll(friendList);
								Log.e("contact", "updatefinish " + System.currentTimeMillis());
								// FINISH_LOADING_SORT also reveals the side bar, which stays
								// hidden until the sorted list exists so letter jumps match the
								// order.
								handler.sendEmptyMessage(FINISH_LOADING_SORT);
								}});
							}catch (JSONException e){
								e.printStackTrace();
							}
						}else{
							showToast(responseData.state.message);
						}
					}
				},
				new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Log.e("throwable",throwable.toString());
					}
				}));

	}


	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d("inred", "SpeechRecognizer init() code = " + code);
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.share) {
			share.setTextColor(getResources().getColor(R.color.white));
			share.setBackgroundResource(R.drawable.left_coner);

			contacts.setTextColor(getResources()
					.getColor(R.color.login_header_text));
			contacts.setBackgroundResource(R.drawable.right_white_coner);

		} else if (id == R.id.submitButton) {
			if (adapter.getNumberList().size() == 0) {
				showToast(R.string.choose_person);
			} else {
				String recipient = "";
				String message;
				message = String.format(
						getString(R.string.yaoqing_chat), "null")
						+ " " + getshareUrl();
				// Numbers are joined with ';' and no trailing separator, e.g. "123;456" for two
				// selections.
				for (int i = 0; i < adapter.getNumberList().size(); i++) {
					if (i == adapter.getNumberList().size() - 1) {
						recipient += adapter.getNumberList().get(i);
					} else {
						recipient += adapter.getNumberList().get(i) + ";";
					}

				}

				// 使用系统的短信发送页面
				Uri smsUri = Uri.parse("smsto:" + recipient);
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
				intent.putExtra("sms_body", message);
				startActivity(intent);
			}
		} else if (id == R.id.contacts) {
			share.setTextColor(getResources()
					.getColor(R.color.login_header_text));
			contacts.setTextColor(getResources().getColor(R.color.white));

			share.setBackgroundResource(R.drawable.left_white_coner);
			contacts.setBackgroundResource(R.drawable.right_coner);

		}

	}

	/**
	 * Parses the leading integer of uid and returns it in hex, e.g. "255" becomes "ff"; Scanner
	 * throws if uid does not start with an integer.
	 */
	public String incodeUid(String uid) {
		return Integer.toHexString(new Scanner(uid).nextInt());
	}

	public String getshareUrl() {
        // Only "zh" gets the cn language link; every other value gets en.
        if (getAppLanguage().equals("zh")){
			return "http://invite.example/parter?n=" + " &"
					+ "lan=cn";
        }else{
			return "http://invite.example/parter?n=" + " &"
					+ "lan=en";
		}
	}

	/**
	 * 加载视图渐隐消失
	 */
	public void startLoadingViewGone() {
		hideProgressDialog();
		final View loading_alph_view = findViewById(R.id.loading_alph_view);
		// Fades the overlay over 1000 ms, then hides it after the same delay so it does not snap
		// back to full opacity when the animation ends.
		if (loading_alph_view.getVisibility() == View.VISIBLE) {

			AlphaAnimation animation = new AlphaAnimation(1, 0.1f);

			animation.setDuration(1000);
			loading_alph_view.startAnimation(animation);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loading_alph_view.setVisibility(View.GONE);
				}
			}, 1000);

		}

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 *
	 * @param filterStr 过滤关键字
	 */
	private void searchWord(final String filterStr) {
		// The filter always starts from the full list, so each keystroke narrows from all entries,
		// not from the previous result.
		if (allInViteFriendEntities == null) {
			return;
		}
		final Runnable searchRunnable = new Runnable() {

			@Override
			public void run() {
				// An empty filter restores every entry.
				if (StringHelper.isNullOrEmpty(filterStr)) {
					inViteFriendEntities.clear();
					inViteFriendEntities.addAll(allInViteFriendEntities);
					adapter.notifyDataSetChanged();
				} else {
					List<InviteFriendEntity> filterDateList = new ArrayList<InviteFriendEntity>();
					for (InviteFriendEntity contact : allInViteFriendEntities) {
						// A match on any of sort letter, nickname, nickname pinyin in upper case,
						// mobile or real name keeps the entry; getSortLetters is assumed non-null.
						if (contact.getSortLetters().equalsIgnoreCase(filterStr)
								|| (contact.getNickName() != null && contact
										.getNickName().contains(filterStr))
								|| (contact.getNickName() != null && CharacterParser
										.getInstance()
										.getSelling(contact.getNickName())
										.contains(filterStr.toUpperCase()))
								|| (contact.getMobile() != null && contact
										.getMobile().contains(filterStr))
								|| (contact.getRealName() != null && contact
										.getRealName().contains(filterStr))) {
							filterDateList.add(contact);
						}
					}
					inViteFriendEntities.clear();
					inViteFriendEntities.addAll(filterDateList);

					adapter.notifyDataSetChanged();
				}
			}
		};
		// Each call makes a new Runnable, so this removal never matches an earlier post; every
		// keystroke's search still runs in order.
		handler.removeCallbacks(searchRunnable);
		handler.post(searchRunnable);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
			// The request code is used as the row position in the visible list; the entry added
			// there is marked user type 2.
			if (requestCode < inViteFriendEntities.size()) {
				inViteFriendEntities.get(requestCode).setUserType(2);
				adapter.notifyDataSetChanged();
			}

			// Equal sizes mean no filter is active, so the full list is overwritten with the
			// visible one; otherwise the full list is marked by matching mobile.
			if (inViteFriendEntities.size() == allInViteFriendEntities.size()) {
				allInViteFriendEntities.clear();
				allInViteFriendEntities.addAll(inViteFriendEntities);
			} else {
				InviteFriendEntity currentAddUser = inViteFriendEntities.get(requestCode);
				for (InviteFriendEntity user : allInViteFriendEntities) {
					if (user.getMobile().equals(currentAddUser.getMobile())) {
						user.setUserType(2);
					}
				}
			}
		}
	}
}
