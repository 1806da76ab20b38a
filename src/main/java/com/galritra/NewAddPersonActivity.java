/*
 * Shows the signed-in user's friends sorted by pinyin and lets the user tap several of them to
 * pick them. Without the "chatgroupTAG" extra, friends whose uid is in the "users" extra are
 * marked isInGroup and cannot be picked, and the Done button returns the picked ones as the
 * "userlist" result. With the flag, picking one user opens a chat with that user; picking more
 * sends a group-creation broadcast, and mReceiver handles the reply. GetUserlistTask and
 * GetRoomlistTask post message codes to mHandler, which calls updateListView to reload friends
 * from UserTable into mUserList. mUserList is the same list object held by the adapter and the
 * SearchDialog. onCreate only builds the handler and receiver; the views are built on the first
 * onResume.
 */
package com.galritra;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.galritra.action.GetRoomlistTask;
import com.galritra.action.GetUserlistTask;
import com.galritra.action.SendMsgHelper;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.adapter.NewAddPersonTabAdapter;
import com.galritra.db.DBHelper;
import com.galritra.db.UserTable;
import com.galritra.entity.Login;
import com.galritra.global.FeatureFunction;
import com.galritra.util.StringHelper;
import com.galritra.view.sidebarbychinese.CharacterParser;
import com.galritra.view.sidebarbychinese.PinyinComparator;
import com.galritra.view.sidebarbychinese.SideBar;
import com.galritra.view.sidebarbychinese.SideBar.OnTouchingLetterChangedListener2;
import com.galritra.widget.CircleImageView;
import com.galritra.widget.SearchDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import com.galritra.global.GalriTraCommon;

public class NewAddPersonActivity extends SwipeBackActivity implements OnClickListener{
	private Context mContext;
	public static final String REFRESH_FRIEND_ACTION = "com.galritra.galritra_refresh_action";
	private TextView dialog;
	private SideBar sideBar;
	private NewAddPersonTabAdapter mAdapter;
	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	private PullToRefreshListView mListView;
	/**
	 * The adapter and the SearchDialog hold this same list object, so updateListView refills it in
	 * place rather than assigning a new list.
	 */
	private List<Login> mUserList = new ArrayList<Login>();    //用户列表
	private View mHeaderView;
	private View iconSpeech;
	private Handler mHandler;
	private boolean mIsRegisterReceiver = false;
	private boolean ChatGroupTAG;
	private boolean isNeedGetRoom = false;
	/**
	 * Only the first resume opens the database and builds the views, so the header view and
	 * listeners are not added a second time.
	 */
	private int onResumeTimes = 0;
	private SQLiteDatabase db;
	private List<Login> mOriginalList = new ArrayList<Login>();
	private List<Login> mSearchList = new ArrayList<Login>();
	/**
	 * Users are stored in the order they were picked; the list is sent as the result or as the
	 * member list of a new group.
	 */
	private List<Login> mSelectedUser = new ArrayList<Login>();
	private SearchDialog searchDialog;
	public static final String ACTION_CREATE_SUCESS = "com.galritra.galritra_action_create_success";
	public static final String ACTION_CREATE_FAIED  = "com.galritra.galritra_action_create_failed";
	private boolean ChatGroupDeleteTAG;
	private static final String mEngineType = "cloud";
	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog mIatDialog;
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.contacts_new);
		setNavigationTitle(R.string.chat_tab_right_2);
		setNavRightBtnText(getString(R.string.ok_right_head));
		setNavRightBtnVisibility(View.GONE);
	
		//判断是否从聊天群来
		ChatGroupTAG = getIntent().getBooleanExtra("chatgroupTAG", false);
		//判断是否从聊天群来
		if(ChatGroupTAG ){
			IntentFilter myFilter = new IntentFilter();
			myFilter.addAction(ACTION_CREATE_SUCESS);
			myFilter.addAction(ACTION_CREATE_FAIED);
			// Both the success and failure actions are in the filter, so onReceive handles either
			// outcome of group creation.
			GalriTraCommon.registerNotExported(mContext, mReceiver, myFilter);
			mIsRegisterReceiver = true;
		}
		// Codes 2001 and 11113 reload the list, 2002 only stops the refresh animation, 2101 may
		// fetch rooms first, 11112 shows progress text, and 11818 shows an error toast.
		mHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 2001:
					hideProgressDialog();
					//第一次登陆标志位设置为false
					SharedPreferences sf = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences", Context.MODE_MULTI_PROCESS);
					Editor editor = sf.edit();
					editor.putBoolean(getLoginInfo().userName, false);
					editor.commit();
					updateListView();
					break;
				case 2002:
					hideProgressDialog();
					mListView.onRefreshComplete();
					break;
				case 2101:
					hideProgressDialog();
					SharedPreferences sp = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences", Context.MODE_MULTI_PROCESS);
					boolean tag = sp.getBoolean(getLoginInfo().userName, true); 
					// The room list is fetched while the first-login flag is still true (it
					// defaults to true when nothing is stored); otherwise the list is reloaded
					// straight from the database.
					if(tag || isNeedGetRoom){
						isNeedGetRoom = false;
						new GetRoomlistTask(mContext, mHandler, getLoginInfo().uid).execute();
					}else{
						updateListView();
					}
					break;
				case 11112:
					String progressText = (String) msg.obj;
					showProgressDialog(progressText);
					break;
				case 11818:
					String errorText = (String) msg.obj;
					hideProgressDialog();
					// A null or empty error text falls back to the generic load_error message.
					if(errorText!=null&&!errorText.equals("")){
						showToast(errorText);
					}else{
						showToast(R.string.load_error);
					}
					break;
				case 11113:
					hideProgressDialog();
					updateListView();
					break;
				default:
					break;
				}
			} 
		};
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		if(onResumeTimes == 0){
			db = DBHelper.getInstance(mContext).getReadableDatabase();
			initComponent();
		}
		onResumeTimes++;
	}
	
	@Override
	protected void onDestroy() {
		// The receiver is registered only in group mode, and Android throws
		// IllegalArgumentException when unregistering a receiver that was never registered, so
		// this flag guards the call.
		if(mIsRegisterReceiver){
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
	
	
	private void initComponent(){
		//接收上个页面传过来的数据
		if(!ChatGroupTAG){
			mOriginalList = (List<Login>) getIntent().getSerializableExtra("users");
		}
		mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.contact_user_header, null);
		View searchLayout = mHeaderView.findViewById(R.id.searchlayout);
		View chatgroup = mHeaderView.findViewById(R.id.chat_group);
		View newFriend =  mHeaderView.findViewById(R.id.new_friend);
		if(ChatGroupTAG ){
			chatgroup.setVisibility(View.VISIBLE);
		}else{
			chatgroup.setVisibility(View.GONE);
		}
		newFriend.setVisibility(View.GONE);
		searchLayout.setOnClickListener(this);
		
		if(mUserList==null){
			mUserList = new ArrayList<Login>();
		}
		mAdapter = new NewAddPersonTabAdapter(mContext,mUserList);
		mListView = ((PullToRefreshListView)findViewById(R.id.contraact_new_listview));
		// PullToRefreshListView puts its own header at row 0, so this header is row 1 and friends
		// start at row 2; the click handler relies on this offset.
		mListView.getRefreshableView().addHeaderView(mHeaderView);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetUserlistTask(mContext, mHandler, getLoginInfo().uid).execute();
			}
		});
		//判断是否第一次登陆
		SharedPreferences sp = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences", Context.MODE_MULTI_PROCESS);
		// With no stored value, the default of true treats this as the user's first visit, which
		// shows a progress dialog and fetches the list from the network.
		boolean tagFirstEnter = true;
		if(sp != null){
			tagFirstEnter = sp.getBoolean(getLoginInfo().userName, true);
		}
		if(tagFirstEnter){
			showProgressDialog(getString(R.string.refreshloading));
			new GetUserlistTask(mContext, mHandler, getLoginInfo().uid).execute();
		}else{
			updateListView();
		}
		
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//ChatGroupTAG 判断是否是从群聊点击过来的
				if(ChatGroupTAG && position == 1){
					startActivity(new Intent(mContext, ChatGroupsActivity.class));
				}else{
					Login mUser = mUserList.get(position-2);
					// Users already in the group ignore taps.
					if(mUser.isInGroup != true){
						// With no search results pending, a tap toggles the user: isShow marks the
						// user as selected, and deselecting removes the matching uid from
						// mSelectedUser.
						if (mSearchList==null||mSearchList.size()==0) {
							if(mUser.isShow){
								mUser.isShow=false;
								for (int i = 0; i < mSelectedUser.size(); i++) {
									if(mSelectedUser.get(i).uid.equals(mUser.uid)){
										mSelectedUser.remove(i);
										break;
									}
								}
							}else{
								mSelectedUser.add(mUser);
								addView(mUser);
								mUser.isShow=true;
							}
							mAdapter.notifyDataSetChanged();
						}else{
							// After a search, the tapped user is found in mUserList by uid and
							// selected if not already. The list is then reloaded and the search
							// list cleared, so the next tap takes the toggle path.
							for (Login login : mUserList) {
								if(login.uid.equals(mUser.uid)){
									if(!login.isShow){
										mSelectedUser.add(login);
										addView(login);
										login.isShow=true;
									}
									mUser.isShow=true;
									updateListView();
									mSearchList.clear();
									break;
								}
							}
						}
						// The Done button is visible only while at least one user is selected.
						if(mSelectedUser.size() == 0){
							setNavRightBtnVisibility(View.INVISIBLE);
						}else{
							setNavRightBtnVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		// 获取字母列表对应字母首次出现的position
		sideBar = (SideBar) findViewById(R.id.contract_sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener2(new OnTouchingLetterChangedListener2() {
			
			@Override
			public void onTouchingLetterChanged(int s, String LetterStr) {
				// If no row starts with the touched letter, the loop walks forward through
				// SideBar.b from index s until it finds a letter that has rows. For example,
				// touching a letter with no friends jumps to the next letter that has some; if
				// none is found, the selection stays as it is.
				char LetterChar = LetterStr.charAt(0);
				int position = mAdapter.getPositionForSection(LetterChar);
				if(position != -1){
					((ListView)mListView.getRefreshableView()).setSelection(position);
				}else{
					while(true){
						if(position == -1 && s < SideBar.b.length){
							position = mAdapter.getPositionForSection(SideBar.b[s].charAt(0));
							s++;
						}else{
							break;
						}
					}
					if(position != -1){
						((ListView)mListView.getRefreshableView()).setSelection(position);
					}
				}
			}
		});
		iconSpeech = (View)findViewById(R.id.icon_voice);
		iconSpeech.setVisibility(View.GONE);
		iconSpeech.setOnClickListener(this);
		// The dialog gets the live mUserList, so it searches the same entries the list shows.
		searchDialog = new SearchDialog(mContext,mUserList);
	}
	
	
	@Override
	protected void onNavRightBtnClick() {
		onDoneBtnClick();
	}
	/**
	 * Builds a 40dp avatar with a 5dp right margin for a picked user; clicking it removes the user
	 * by uid from mSelectedUser, clears isShow on the matching row and updates the Done button.
	 */
	private void addView(final Login u) {
		CircleImageView c = new CircleImageView(mContext);
		c.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (int i = 0; i < mSelectedUser.size(); i++) {
					if(mSelectedUser.get(i).uid.equals(u.uid)){
						mSelectedUser.remove(i);
						for (int j = 0; j < mUserList.size(); j++) {
							if(mUserList.get(j).uid.equals(u.uid)){
								mUserList.get(j).isShow=false;
								mAdapter.notifyDataSetChanged();
							}
						}
						if(mSelectedUser.size() == 0){
							setNavRightBtnVisibility(View.INVISIBLE);
						}else{
							setNavRightBtnVisibility(View.VISIBLE);
						}
						break;
					}
				}
			}
		});
		LayoutParams params = new LayoutParams(FeatureFunction.dip2px(
				mContext, 40), FeatureFunction.dip2px(mContext, 40));
		params.rightMargin = FeatureFunction.dip2px(mContext, 5);
		c.setLayoutParams(params);
		c.setImageResource(R.drawable.avatar_default);
		LinearLayout linearlayout = new LinearLayout(mContext);
		linearlayout.addView(c);
		// A remote image is loaded only when userFace starts with "http"; otherwise the default
		// avatar stays.
		if(!StringHelper.isNullOrEmpty(u.userFace) && u.userFace.startsWith("http")){
			c.setRemoteImageURL(u.userFace);
		}
		
	}
	
	
	/**
	 * Reads every friend from UserTable, sorts them with pinyinComparator and replaces the
	 * contents of mUserList. A null or empty query result leaves the current list unchanged.
	 */
	private void updateListView() {

		List<Login> userFriendsList = new ArrayList<Login>();
		UserTable mUserTable = new UserTable(db);
		//好友列表
		userFriendsList = mUserTable.queryListAllFriend();
		if (userFriendsList != null && userFriendsList.size()>0) {
	        // initSort must run first because it creates pinyinComparator, which the next line
	        // uses.
	        initSort();//排序
	        Collections.sort(userFriendsList, pinyinComparator);
	        if (mUserList.size() != 0) {
	        	mUserList.clear();
	        }
	        mUserList.addAll(userFriendsList);
	        
	        if(!ChatGroupTAG){
	        	// Each original member's uid is checked against every friend, and matches are
	        	// flagged isInGroup so taps on them are ignored.
	        	for (Login login : mOriginalList) {
		        	if(mUserList != null && mUserList.size() > 0){
		        		for (int i = 0; i < mUserList.size(); i++) {
		        			if(login.uid.equals(mUserList.get(i).uid)){
		        				mUserList.get(i).isInGroup = true;
		        			}
		        		}
		        	}
				}
	        }
			mAdapter.notifyDataSetChanged();
		}
		// This runs even when nothing was loaded, so the pull-to-refresh spinner always stops.
		mListView.onRefreshComplete();
	}
	//排序
	private void initSort() {
		characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		 if(i == R.id.cancelbtn){
			startActivity(new Intent(mContext, ManageGroupActivity.class));
		}else if(i == R.id.searchlayout){
			// The search dialog opens only when the shared user list exists.
			if(mUserList != null){
				searchDialog.show();
			}
		}
	}
	/**
	 * Without the group flag, the selection is returned as the "userlist" result and the activity
	 * closes. In group mode, exactly one pick opens a chat with that user passed as "data"; any
	 * other count broadcasts a group-creation request and keeps the activity open behind a
	 * progress dialog until mReceiver gets the outcome.
	 */
	private void onDoneBtnClick() {
		if(!ChatGroupTAG ){
			Intent intentadd = new Intent();
			intentadd.putExtra("userlist", (Serializable) mSelectedUser);
			setResult(Activity.RESULT_OK, intentadd);
			finish();
		}else{
			if(mSelectedUser != null ){
				if(mSelectedUser.size() == 1){
					Intent intent = new Intent(mContext, ChatMainActivity.class);
					intent.putExtra("data", mSelectedUser.get(0));
					startActivity(intent);
					finish();
				}else{
					showProgressDialog(getString(R.string.creating_group));
					Intent intent = new Intent("com.galritra.create_galritra_muc_action");
					// The group name is the current time in milliseconds, turned into a string.
					intent.putExtra("groupname", String.valueOf(System.currentTimeMillis()));
					intent.putExtra("userlist", (Serializable)mSelectedUser);
					sendBroadcast(intent);
				}
			}
		}
	}

	@Override
	protected boolean isLoginRequired() {
		return true;
	}
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// On success, this opens ChatMainActivity as owner of the room named in the "group"
			// extra, finishes, and sends a system message to that group. Since the filter holds
			// only two actions, the else branch handles the failure action.
			if (intent.getAction().equals(ACTION_CREATE_SUCESS)) {
				hideProgressDialog();
				showToast(getString(R.string.create_group_success));
				
				String groupName = intent.getStringExtra("group");
				Intent roomInfoIntent = new Intent(context, ChatMainActivity.class);
				roomInfoIntent.putExtra("isRoom", 1);
				roomInfoIntent.putExtra("isOwner", 1);
				roomInfoIntent.putExtra("room", groupName);
				mContext.startActivity(roomInfoIntent);
				finish();
				SendMsgHelper sendMsgHelper = new SendMsgHelper(NewAddPersonActivity.this);
				sendMsgHelper.sendOutSystemMessage(groupName, 1, 6, null);
			} else {
				hideProgressDialog();
				showToast(getString(R.string.create_group_failed));
			}
		}
	};
}
