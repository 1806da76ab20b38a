/*
 * Shows the signed-in user's conversation list, loaded from the local session table, and keeps it
 * current. Sessions are read on a worker thread, handed to the main thread through the handler,
 * and drawn by a ReflashChatTabTask whenever REFRESHCHAT is sent. Broadcasts, the static session
 * table observer, pull-to-refresh and resume-time checks all feed that same path. The header
 * title, spinner and a notice bar show network and chat-server state, which is also tracked in
 * netState. Taps open the matching chat or system screen, long presses offer deletion, and a
 * right-side menu offers scanning and friend actions.
 */
package com.galritra.fragment.osellmain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galritra.CaptureActivity;
import com.galritra.ContactsNewTab;
import com.galritra.ManageGroupActivity;
import com.galritra.NewAddPersonActivity;
import com.galritra.NewFriendActivity;
import com.galritra.NotificationActivity;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.action.GetRoomProductTask;
import com.galritra.action.GetRoomlistTask;
import com.galritra.action.GetUserlistTask;
import com.galritra.action.ReflashChatTabTask;
import com.galritra.activity.MatchInfoActivity;
import com.galritra.activity.NewSendInfoActivity;
import com.galritra.activity.GalritraMainActivity;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.activity.chat.redpacket.AppNotifyActivity;
import com.galritra.activity.chat.redpacket.RedPacketNotifyActivity;
import com.galritra.adapter.ChatNewTabAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.db.DBHelper;
import com.galritra.db.NotifyTable;
import com.galritra.db.RoomTable;
import com.galritra.db.SessionTable;
import com.galritra.db.UserTable;
import com.galritra.entity.GroupList;
import com.galritra.entity.Login;
import com.galritra.entity.LoginResult;
import com.galritra.entity.NotifiyVo;
import com.galritra.entity.Room;
import com.galritra.entity.Session;
import com.galritra.fragment.basefragment.GalritraBaseFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.BreathingViewHelper;
import com.galritra.util.ChatHelper;
import com.galritra.util.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class ChatTabFragment extends GalritraBaseFragment implements OnClickListener, OnTouchListener, OnItemClickListener, OnItemLongClickListener {
	protected TextView mNavTitleTextView;
	private View mNavRightBtn, mNavBackBtn;
	private ImageView mNavRightBtnImageView,back_btn_bg, mNavBackBtnImageView;
	private View header_progress;
	private ImageView main_header_img;
	/**
	 * Records the spinner state set by setHeaderProgressVisible so that setMessage can restore it
	 * when the header is rebuilt.
	 */
	private boolean isShowHeaderProgress;
	
	private SQLiteDatabase db;
	private RoomTable roomTable;
	private UserTable userTable;
	private SessionTable sessionTable;
	
	private ReflashChatTabTask flashTask;
	private PullToRefreshScrollView scrollView;
	private ListView mListView;
	private ChatNewTabAdapter mAdapter;
	/**
	 * Backing list for the chat rows. It is replaced only on the main thread (initSession posts
	 * the swap), and item clicks use a row position directly as an index into it.
	 */
	private List<Session> mSessionList;
	private Observer mSessionTableObserver;
	
	private Activity mContext;
	private SharedPreferences firstLoginShare;
	/**
	 * Handler message code that cancels any running refresh task and starts a new one over
	 * mSessionList.
	 */
	private final int REFRESHCHAT = 21;

	/**
	 * Handles the app's chat broadcasts registered in initFilter. Most room and membership events
	 * simply reload sessions from the database, and some also ask for the unread session count to
	 * be recomputed.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                
            	if (action.equals(CREATE_MUC_SUCCESS)) {
            		Session session = (Session) intent.getSerializableExtra("session");
            		String roomName = intent.getStringExtra("roomName");
            		// Stores the new room with its owner flag, then records the display name
            		// separately through updata_change_name.
            		roomTable.insert(session.getFromId(), session.isOwner);
            		
            		Room room = new Room();
            		room.roomName = session.getFromId();
            		room.changeName = roomName;
            		roomTable.updata_change_name(room);
            		
            		sessionTable.insert(session);
            		// A non-empty list gets the new room at index 1, leaving the current first row
            		// in place. An empty list gets it at index 0.
            		if(mSessionList.size()>0){
            		mSessionList.add(1, session);
            		}else{
            			mSessionList.add(0, session);
            		}
            		handler.sendEmptyMessage(REFRESHCHAT);
            		int num = mSessionList.size();
            		if(num>=0){
            			mListView.setSelection(0);
            		}
            		// Loads the room's product data in the background, using the application
            		// context rather than the activity.
            		new GetRoomProductTask(StringsApp.getInstance(), session.getFromId()).execute();//获取聊天室数据
            	} else if (action.equals(JOIN_MUC_SUCCESS)) {
            		String room = intent.getStringExtra("group");  //join muc成功收到的broadcast
            		Intent chatIntent = new Intent(mContext , ChatMainActivity.class);
    				chatIntent.putExtra("room", room);
    				chatIntent.putExtra("isRoom" , 1);
    				// With a negative request code no result is delivered back, so this behaves
    				// like a plain activity start.
    				mContext.startActivityForResult(chatIntent, -1);
                } else if(action.equals(CLEAR_REFRESH_ADAPTER)){
                	handler.sendEmptyMessage(REFRESHCHAT);
                } else if(action.equals(DELETE_ROOM_SUCCESS)){
                	hideProgressDialog();
                	showToast(getString(R.string.delete_chat_room_successfully));
                }else if(action.equals(DELETE_ROOM_FAILED)){	
                	hideProgressDialog();
                	showToast(getString(R.string.operate_failed));
                } else if (action.equals("com.galritra.galritra_refresh_alias_action")) {
                	initSession();
                	mContext.sendBroadcast(new Intent("com.galritra.com.galritra.intent.action.ACTION_UPDATE_SESSION_COUNT"));
                } else if (action.equals("com.galritra.galritra_be_kicked_action")) {
                	initSession();
                	mContext.sendBroadcast(new Intent("com.galritra.com.galritra.intent.action.ACTION_UPDATE_SESSION_COUNT"));
                }  else if (action.equals("com.galritra.galritra_exit_action")) {
                	initSession();
                }   else if (action.equals("com.galritra.galritra_room_be_deleted_action")) {
                	initSession();
                	mContext.sendBroadcast(new Intent("com.galritra.com.galritra.intent.action.ACTION_UPDATE_SESSION_COUNT"));
                }  else if (action.equals("com.galritra.galritra_invited_user_into_room_action")) {
                	initSession();
                } else if (action.equals("com.galritra.galritra_room_be_deleted_from_room_action")) {
                	initSession();
                } else if(action.equals("xmppp_loging_success")){
                	// A successful login hides the notice bar. A failed one shows the connecting
                	// notice, but only if the bar is currently GONE, so an existing notice text is
                	// not overwritten.
                	boolean loggedIn= intent.getBooleanExtra("xmppp_loging_success", false);
                	if(loggedIn){
                		hideNoticeView();
                	}else{
                		if(noticeView != null && noticeView.getVisibility() == View.GONE){
                    		showNoticeView();
                    	}
                	}
                	// The login state arrives as a sticky broadcast. Removing it stops the same
                	// state from being replayed the next time a receiver registers for it.
                	mContext.removeStickyBroadcast(intent);           	
                }else if(action.equals("com.galritra.com.galritra.sns.service.ACTION_CONNECT_CHANGE")){
                }
            }
        }
	};
	
	/**网络监听*/
	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				//获得网络连接服务
				ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
				if (activeNetInfo!=null&&activeNetInfo.isAvailable()) {
					if (noticeText==null) {
						noticeText =  (TextView)layoutView.findViewById(R.id.chat_tab_noitce_text);
					}
					// Only moves to the connecting state when that text is not already shown, so
					// repeated connectivity broadcasts don't reset the title and spinner again.
					if (!noticeText.getText().equals(getString(R.string.chat_tab_notice))) {
						showNoticeView(getString(R.string.chat_tab_notice));
						setNavigationTitle(R.string.chat_tab_notice_loading);
						setHeaderProgressVisible(View.VISIBLE);
					}
					String netType = activeNetInfo.getTypeName();// 获取网络类型
					if(activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI || activeNetInfo.getType() == ConnectivityManager.TYPE_ETHERNET){//判断网络类型为wifi或者以太网
						
					}else if(activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE){
						
					}else{
						
					}
				} else {
					showNoticeView(getString(R.string.chat_tab_notice_no_net));
					setNavigationTitle(R.string.no_connection);
				}
			}
		}
	};
	
	
	private boolean isUnreadFriend;
	@Override
	protected int mainLayout() {
		return R.layout.chat_tab_fragment;
	}

	@Override
	protected void initData() {
		// Runs before any view is used. It opens the shared writable database and builds the three
		// table helpers that later methods query on both the main and worker threads.
		mContext = getActivity();
		firstLoginShare = StringsApp.getInstance().getSharedPreferences(
				"fist_login_share_prefrences", Context.MODE_PRIVATE
						+ Context.MODE_MULTI_PROCESS);
		mSessionList = new ArrayList<Session>();
		db = DBHelper.getInstance(mContext).getWritableDatabase();
		
		roomTable = new RoomTable(db);
		sessionTable = new SessionTable(db);
		userTable = new UserTable(db);
	}

	@Override
	protected void initView(View view) {
		scrollView= (PullToRefreshScrollView) view.findViewById(R.id.chat_tab_scroll_view);
		mListView = (ListView) view.findViewById(R.id.chats_list);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		back_btn_bg = (ImageView) view.findViewById(R.id.back_btn_bg);
		// Sets up the header's title, buttons and icons as soon as the views exist.
		setMessage();
	}

	@Override
	protected void initVoid() {
		// Wires the adapter, touch and click targets, receivers and observer. Only after this
		// point can the receivers and observer post REFRESHCHAT.
		mAdapter = new ChatNewTabAdapter(mContext);
		mListView.setAdapter(mAdapter);
		layoutView.findViewById(R.id.chat_tab).setOnTouchListener(this);
		layoutView.findViewById(R.id.chat_tab_noitce).setOnClickListener(this);
		initRightTabs();
		initFilter();
		initSessionTableObserver();
		scrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// With no sessions there is nothing for the refresh task to redraw, so the
				// database is re-read and the pull is completed at once. Reading the database
				// happens asynchronously and refreshes the list later.
				if(mSessionList.size()==0){//没有聊天信息的下拉刷新直接去请求一次
					initSession();
					scrollView.onRefreshComplete();
				}else{
					// Cancels any task still running so that two refresh tasks never write to the
					// adapter at once.
					if (flashTask != null) {
						flashTask.cancel(true);
						flashTask = null;
					}
				// This subclass ends the pull-to-refresh animation only when the task finishes, so
				// the spinner stays up for the whole redraw.
				flashTask = new ReflashChatTabTask(mAdapter,mContext){
					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						scrollView.onRefreshComplete();
					}
				};
				flashTask.execute(mSessionList);
				}
			}
		});
		
	}
	
	 
	 
	@Override
	public void onResume() {
		super.onResume();
		if(right_root.getVisibility()==View.VISIBLE){
			right_root.setVisibility(View.GONE);
		}
		
        // If both checks fail, the second call replaces the no-network text with the connecting
        // text and sets netState to 1.
        if (!isConnect(mContext)) {
			showNoticeView(mContext.getString(R.string.chat_tab_notice_no_net));
		} 
        
        if(!StringsApp.getInstance().pingXMPPService()){
    		showNoticeView();
    	}
        
        // After five seconds, checkSingIn asks for a reconnect if the notice bar is still showing.
        handler.postDelayed(checkSingIn, 5000);
        
        // Brings the red-packet and app-notification system sessions in line with the notify table
        // each time the fragment resumes.
        CheckunReadRequest();
        CheckunAppRequest();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Set only by initFilter after both receivers are registered. One flag therefore covers both
	 * unregister calls.
	 */
	private boolean mIsRegisterReceiver = false;
	/**
	 * Request code for NotificationActivity, started from the notification system row.
	 */
	private final int REQUEST_FOR_NOTFYCATIONACTIVITY = 9527;
	/**
	 * True until lazyLoad has done its one-time session setup for this fragment instance.
	 */
	boolean isCreate = true;
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both receivers were registered together, so they are released together.
		if (mIsRegisterReceiver) {
			mContext.unregisterReceiver(mReceiver);
			mContext.unregisterReceiver(myNetReceiver);
		}
		// The observable is static. Removing the observer stops a destroyed fragment from
		// receiving table updates and posting to its handler.
		SessionTable.tableObservable.deleteObserver(mSessionTableObserver);
	}

	private void initSession() {
		initSession(true);
	}

	/**
	 * Re-reads all sessions off the main thread, then swaps them into mSessionList on the main
	 * thread through the handler. The adapter task and click handlers, which read the list on the
	 * main thread, never see it half-filled. The unread friend count is refreshed at the same
	 * time.
	 */
	private void initSession(final boolean refreshListView) {
		checkUnReadFriendCount();
		new Thread(new Runnable() {

			@Override
			public void run() {
				final List<Session> querySession = sessionTable.query();//查询会话表中的信息	
				if (querySession != null) {
					// Removes at most one system-user session, the first one found, because the
					// loop stops after the first removal.
					for (int i = 0; i < querySession.size(); i++) {
						if(GalritraCenter.getInstance().helper.isSystemUser(querySession.get(i).getFromId())) {
							querySession.remove(i);
							break;
						}
					}
				}
				handler.post(new Runnable() {
					public void run() {
						mSessionList.clear();
						if (querySession != null) {
							mSessionList.addAll(querySession);
						}
						if (refreshListView) {
							handler.sendEmptyMessage(REFRESHCHAT);
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * Table changes can be reported from any thread. Posting to the handler moves the reload and
	 * the unread-count check onto the main thread.
	 */
	private void initSessionTableObserver() {
		mSessionTableObserver = new Observer() {
			
			@Override
			public void update(Observable observable, Object data) {
				handler.post(new Runnable() {
					public void run() {
						initSession(true);
						StringsApp.getInstance().checkUnreadMessageCount();
					}
				});
			}
		};
		
		SessionTable.tableObservable.addObserver(mSessionTableObserver);
	}
	
	private void initFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ChatTabFragment.DELETE_SESSION_ACTION);
		intentFilter.addAction(ChatTabFragment.CREATE_MUC_SUCCESS);
		intentFilter.addAction(ChatTabFragment.JOIN_MUC_SUCCESS);
		intentFilter.addAction(ChatTabFragment.CLEAR_REFRESH_ADAPTER);
		intentFilter.addAction(DELETE_ROOM_SUCCESS);
		intentFilter.addAction(DELETE_ROOM_FAILED);
		intentFilter.addAction("com.galritra.galritra_refresh_alias_action");
		intentFilter.addAction("com.galritra.galritra_be_kicked_action");
		intentFilter.addAction("com.galritra.galritra_exit_action");
		intentFilter.addAction("com.galritra.galritra_room_be_deleted_action");
		intentFilter.addAction("com.galritra.galritra_invited_user_into_room_action");
		intentFilter.addAction("com.galritra.galritra_room_be_deleted_from_room_action");
		intentFilter.addAction("xmppp_loging_success");
		intentFilter.addAction("com.galritra.com.galritra.sns.service.ACTION_CONNECT_CHANGE");
		
		// The chat actions go through the project's not-exported registration helper, while the
		// system connectivity broadcast uses a plain registerReceiver.
		GalriTraCommon.registerNotExported(mContext, mReceiver, intentFilter);
		IntentFilter netIntentFilter = new IntentFilter();
		netIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(myNetReceiver, netIntentFilter);
		mIsRegisterReceiver = true;
	}
	
	/**
	 * Returns true only when there is an active network that reports itself connected and is in
	 * state CONNECTED. A missing service, a missing network or any exception gives false.
	 */
	public static boolean isConnect(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null
						&& info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Looks up the right-side menu and its five entries, then hides entries 2, 4 and 5. Every
	 * entry still gets its icon, title and click listener.
	 */
	private void initRightTabs() {
		right_root = layoutView.findViewById(R.id.chat_tab_right_root);
		right_root.setOnTouchListener(this);
		View tab_1 = layoutView.findViewById(R.id.tab_1);
		View tab_2 = layoutView.findViewById(R.id.tab_2);
		View tab_3 = layoutView.findViewById(R.id.tab_3);
		View tab_4 = layoutView.findViewById(R.id.tab_4);
		View tab_5 = layoutView.findViewById(R.id.tab_5);
		tab_2.setVisibility(View.GONE);
		tab_4.setVisibility(View.GONE);
		tab_5.setVisibility(View.GONE);
		getTabItemViews(tab_1, R.drawable.chat_tab_new_1, getString(R.string.chat_tab_right_3));
		getTabItemViews(tab_2, R.drawable.icon_public, getString(R.string.send_business_chance));
		getTabItemViews(tab_3, R.drawable.chat_tab_new_2, getString(R.string.chat_tab_right_1));
		getTabItemViews(tab_4, R.drawable.chat_tab_new_3, getString(R.string.selectcontact));
		getTabItemViews(tab_5, R.drawable.chat_tab_5, getString(R.string.chat_tab_right_5));
		
	}
	
	/**
	 * Fills one menu entry's icon and label and routes its clicks to this fragment's onClick.
	 */
	private void getTabItemViews(View root, int iconID, String title) {
		ImageView tab_icon_img = (ImageView) root.findViewById(R.id.chat_tab_right_item_img);
		TextView tab_icon_text = (TextView) root.findViewById(R.id.chat_tab_right_item_text);
		tab_icon_img.setImageResource(iconID);
		tab_icon_text.setText(title);
		root.setOnClickListener(this);
	}
	
	private View right_root;
	
	private TextView noticeText;
	private View noticeView, noticeArrowView;
	
	
	/**
	 * Removes the match system session. lazyLoad calls this once per fragment instance before
	 * loading sessions.
	 */
	public void initMatch() {
		sessionTable.delete("sesion_id_match");
	}
	
	/**
	 * Reads the stored agent record for the current user. If it is non-empty and not the literal
	 * text "null", it is parsed into a Login, and an empty one-to-one session for that user is
	 * created unless one already exists. Parse or database errors are printed and skipped.
	 */
	public void initAgent() {
		
		String resultsAgent = GalritraCenter.getInstance().sharedHelper.getMultiString("agent", GalriTraCommon.getUserId(mContext));
		
		if(!StringHelper.isNullOrEmpty(resultsAgent)&&!resultsAgent.equals("null")){
			Login agent = null;
			
			try {
				agent = new Login(new JSONObject(resultsAgent));
				
				// 判断如果存在Agent用户，则把该Agent用户作为一个新消息写入数据库
				Session session = sessionTable.query(agent.uid);
				
				if(session == null) {
					
					Session agentSession = new Session();
					
					agentSession.setFromId(agent.uid);
					
					// The send time is the current time, so the new agent row sorts as a recent
					// conversation if the adapter orders rows by time.
					agentSession.setSendTime(System.currentTimeMillis());
					
				 
					agentSession.setLoginId(GalriTraCommon.getUid(StringsApp.getInstance()));
					
					agentSession.setIsRoom(0);
					agentSession.setUnreadNum(0);
					agentSession.sessionType = 0;
					sessionTable.insert(agentSession);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	private void showNoticeView() {
		showNoticeView(mContext.getString(R.string.chat_tab_notice));
	}
	/**
	 * An empty or null notice does nothing. Otherwise the bar is shown with connecting defaults,
	 * and these are then adjusted by the exact text: the no-network text sets netState 2 and shows
	 * the arrow, the connecting text sets netState 1, and any other text keeps the defaults and
	 * leaves netState as it was.
	 */
	private void showNoticeView(String notice) {
		if (!StringHelper.isNullOrEmpty(notice)) {
			if (noticeView == null) {
				noticeView = (View) layoutView.findViewById(R.id.chat_tab_noitce);
			}
			if (noticeArrowView == null) {
				noticeArrowView = layoutView.findViewById(R.id.chat_tab_notice_arrow);
			}
			if (noticeText == null) {
				noticeText =  (TextView)layoutView.findViewById(R.id.chat_tab_noitce_text);
			}
			setNavigationTitle(R.string.chat_tab_notice_loading);
			setHeaderProgressVisible(View.VISIBLE);
			noticeArrowView.setVisibility(View.INVISIBLE);
			noticeView.setVisibility(View.VISIBLE);
			noticeText.setText(notice);
			if (noticeText.getText().equals(getString(R.string.chat_tab_notice_no_net))) {
				setNavigationTitle(R.string.no_connection);
				setHeaderProgressVisible(View.GONE);
				noticeArrowView.setVisibility(View.VISIBLE);
				netState = 2;
			}else if (noticeText.getText().equals(getString(R.string.chat_tab_notice))) {
				setNavigationTitle(R.string.chat_tab_notice_loading);
				setHeaderProgressVisible(View.VISIBLE);
				noticeArrowView.setVisibility(View.INVISIBLE);
				netState=1;
			}
		}
	}
	
	/**
	 * Puts the header back to the normal chats title with no spinner, and marks the connection as
	 * fine with netState 0.
	 */
	private void hideNoticeView() {
		if (noticeView == null) {
			noticeView = (View) layoutView.findViewById(R.id.chat_tab_noitce);
		}
		if (noticeText == null) {
			noticeText =  (TextView)layoutView.findViewById(R.id.chat_tab_noitce_text);
		}
		setNavigationTitle(R.string.chats_nav_title);
		setHeaderProgressVisible(View.GONE);
		noticeView.setVisibility(View.GONE);
		netState=0;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.chat_tab_right_root) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				right_root.setVisibility(View.GONE);
			}
		} else {
			right_root.setVisibility(View.GONE);
		}
		return false;
	}

	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tab_1) {// scan QR code
			startActivity(new Intent(mContext, CaptureActivity.class));
		} else if (id == R.id.tab_2) {
			// 发行业机会
			getsx();
		} else if (id == R.id.tab_3) {
			startActivity(new Intent(mContext, NewFriendActivity.class));
		} else if (id == R.id.tab_4) {// add person
			Intent intent = new Intent(mContext, NewAddPersonActivity.class);
			intent.putExtra("chatgroupTAG", true);
			startActivity(intent);
			
		} else if (id == R.id.tab_5) {
			startActivity(new Intent(mContext, ManageGroupActivity.class));
		}else if (id == R.id.chat_tab_noitce) {// setting
			// The notice bar only opens system settings in the no-network state, netState 2. Taps
			// in the connecting state do nothing.
			if(netState==2){
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			}
		}
		// Every click closes the right menu, including the notice bar tap.
		right_root.setVisibility(View.GONE);
	}

	
	/**
	 * Runs five seconds after onResume. A notice bar that is still visible means the connection
	 * hasn't come back, so it broadcasts a reconnect request, and then it rechecks the unread
	 * notification count.
	 */
	private Runnable checkSingIn = new Runnable() {
		@Override
		public void run() {
			if (noticeView == null) {
				noticeView = layoutView.findViewById(R.id.chat_tab_noitce);
			}
			if (noticeView.getVisibility() == View.VISIBLE) {
				mContext.sendBroadcast(new Intent("BROADCasT_To_reconnecT_OPENFIRE"));
			}
			StringsApp.getInstance().checkUnreadNotificationCount();
		}
	};

	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case  REFRESHCHAT:
				// Cancels any earlier task so the newest copy of mSessionList is the one drawn.
				if(flashTask!=null){
					flashTask.cancel(true);
					flashTask=null;
				}
				flashTask = new ReflashChatTabTask(mAdapter,mContext);
				flashTask.execute(mSessionList);
				break;
			case 2101:{
				// Starts the room list request and gives it this handler.
				new GetRoomlistTask(mContext, handler, getLoginInfo().uid).execute();
				GroupList list = (GroupList) msg.obj;
				List<Object> resultlist = new ArrayList<Object>();
				if(list.mGroupList!=null){
					for(int i=0;i<list.mGroupList.size();i++){
						if(list.mGroupList.get(i).id != -1 &&  list.mGroupList.get(i).mUserList != null){
							resultlist.addAll(list.mGroupList.get(i).mUserList);
							}
					}
				}
			}break;
				
			case 2001:{
				
				SharedPreferences pre = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences", Context.MODE_MULTI_PROCESS+Context.MODE_PRIVATE);
				Editor editor = pre.edit();
				// Stores false under the user name. lazyLoad reads this key with a default of
				// true, so later loads no longer show the notice or fetch the user list again.
				editor.putBoolean(getLoginInfo().userName, false);
				editor.commit();
				
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Creates a session for this fixed user id only if that user is already in
						// the local user table, then redraws the list.
						Login yuanXinAs = userTable.query("314152");
						if(yuanXinAs != null){
							ChatHelper.CreatSession("314152", 0);
							handler.sendEmptyMessage(REFRESHCHAT);
						}
					}
				});
				hideProgressDialog();
				hideNoticeView();
				break;
				
			}
			
			case 2002:	hideNoticeView();
			hideProgressDialog();
		
			break;
			// Sent by getsx's worker thread once sxTag has been set. A null or empty tag ends
			// handling here, before super.handleMessage.
			case PUBLIC_FINISH:
				hideProgressDialog();
				if(TextUtils.isEmpty(sxTag)){
					return ;
				}
				
				// Only the exact text "true" opens the send screen. Any other non-empty value
				// shows a one-button notice dialog.
				if(sxTag.equals("true")){
					center.helper.putOperationToSp("100101");
					startActivity(new Intent(mContext, NewSendInfoActivity.class));
				}else{
					final AlertDialog deldialog = new AlertDialog.Builder(mContext).create();
					deldialog.show();
					AlertDialogUtil.setOneButAndNotitle(deldialog, getResources().getString(R.string.sxtsdialog), new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							deldialog.dismiss();
						}
					});
				}
				
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Notice bar state: 0 hidden, 1 connecting, 2 no network. Set by showNoticeView and
	 * hideNoticeView, and read by onClick.
	 */
	private int netState = 0;
	/**
	 * Written on getsx's worker thread and read in the PUBLIC_FINISH case after the message
	 * arrives.
	 */
	private String sxTag;
	private final int PUBLIC_FINISH = 9163;

	
	@SuppressLint("NewApi") @Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int realPos, long id) {
		right_root.setVisibility(View.GONE);

		// Normal chats (type 0) are split into one-to-one and room chats. System rows (type 1) are
		// told apart by their fixed fromId.
		if(mSessionList.get(realPos).sessionType == 0) {
			if (mSessionList.get(realPos).getIsRoom() == 0) {
				
				Login login = userTable.query(mSessionList.get(realPos).getFromId());
				
				if(login != null) {
					
					// A local user with a group id of zero or more is treated as a friend before
					// being passed to the chat screen.
					if(login.groupId >= 0) {
						login.isFriend = 1;
					}
					
					// Tells listeners to clear this conversation's unread count before the chat
					// opens.
					Intent resetCountIntent = new Intent("com.galritra.galritra_action_reset_session_count");
					resetCountIntent.putExtra("fromid", login.uid);
					mContext.sendBroadcast(resetCountIntent);
					
					Intent intent = new Intent(mContext , ChatMainActivity.class);
					intent.putExtra("data", login);
					startActivity(intent);
				} else {
					// When the user isn't stored locally, it is looked up on the server in the
					// background. If the lookup fails or finds nobody, the tap does nothing.
					new AsyncTask<Object, Object, LoginResult>() {

						@Override
						protected LoginResult doInBackground(Object... params) {
							
							try {
								return GalriTraCommon.getGalriTraInfo().searchUserById(mSessionList.get(realPos).getFromId());
							} catch (GalriTraException e) {
								e.printStackTrace();
							}

							return null;
						}
						@Override
						protected void onPostExecute(LoginResult result) {
							if(result != null && result.mLogin != null) {
								
								 Login mLogin = result.mLogin;
								 
								 	Intent resetCountIntent = new Intent("com.galritra.galritra_action_reset_session_count");
									resetCountIntent.putExtra("fromid", mLogin.uid);
									mContext.sendBroadcast(resetCountIntent);
									
									Intent intent = new Intent(mContext , ChatMainActivity.class);
									intent.putExtra("data", mLogin);
									startActivity(intent);
							}
							
						}
						
					}.execute();
				}
			} else {
				Intent resetCountIntent = new Intent("com.galritra.galritra_action_reset_session_count");
				resetCountIntent.putExtra("fromid", mSessionList.get(realPos).getFromId());
				mContext.sendBroadcast(resetCountIntent);
				Intent intent = new Intent(mContext , ChatMainActivity.class);
				intent.putExtra("room", mSessionList.get(realPos).getFromId());
				intent.putExtra("isRoom" , 1);
				// Passes the owner flag kept on the session, which was set when a created room was
				// added.
				intent.putExtra("isOwner", mSessionList.get(realPos).isOwner);
				startActivity(intent);
			}
		}else  if (mSessionList.get(realPos).sessionType == 1 && mSessionList.get(realPos).getFromId().equals("sesion_id")) {
			// 通知栏
			center.helper.putOperationToSp("500101");
			Intent intent = new Intent(mContext,NotificationActivity.class);
			startActivityForResult(intent, REQUEST_FOR_NOTFYCATIONACTIVITY);
		}
		else if (mSessionList.get(realPos).sessionType == 1 && mSessionList.get(realPos).getFromId().equals("sesion_id_match")) {
			// 供求
			center.helper.putOperationToSp("200101");
			Intent intent = new Intent(mContext,MatchInfoActivity.class);
			startActivity(intent);
		}else  if (mSessionList.get(realPos).sessionType == 1 && mSessionList.get(realPos).getFromId().equals("sesion_id_friend")) {
			// 新的朋友
			Intent intent = new Intent(mContext,NewFriendActivity.class);
			startActivity(intent);
		}else  if (mSessionList.get(realPos).sessionType == 1 && mSessionList.get(realPos).getFromId().equals("system_sesion_red_packet")) {
			// 红包
			Intent intent = new Intent(mContext,RedPacketNotifyActivity.class);
			startActivity(intent);
		}else  if (mSessionList.get(realPos).sessionType == 1 && mSessionList.get(realPos).getFromId().equals("system_sesion_app")) {
			// 应用通知
			Intent intent = new Intent(mContext,AppNotifyActivity.class);
			startActivity(intent);
		}
	}
	

	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		right_root.setVisibility(View.GONE);
		final Session session = mSessionList.get(position);
		 
		 // System rows cannot be deleted, except the new-friends row. Returning true consumes the
		 // long press so no click follows.
		 if(session.sessionType == 1 && !session.getFromId().equals("sesion_id_friend"))
		 {
			// 系统消息不能进行删除操作
			 
			 return true;
		 }
		 
		 //双向代理人不能删除
		String resultsAgent = GalritraCenter.getInstance().sharedHelper.getMultiString("agent", GalriTraCommon.getUserId(mContext));
			
		// The agent's conversation is also protected from deletion. The stored agent JSON is
		// parsed and compared by uid, and parse errors fall through to the delete dialog.
		if(!StringHelper.isInteger(resultsAgent)&&!resultsAgent.equals("null")){
			Login agent = null;
		
			try {
				agent = new Login(new JSONObject(resultsAgent));
				if(session.getFromId().equals(agent.uid)) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}

		final AlertDialog delDialog = new AlertDialog.Builder(mContext).create();
		delDialog.show();

		AlertDialogUtil.setTowButAndNotitle(delDialog , getString(R.string.chatstab_delete_sesion), mContext.getString(R.string.gallery_button_text),
				mContext.getString(R.string.cancel),new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						delDialog.dismiss();
						// Deletes only the database row. The CLEAR_REFRESH_ADAPTER broadcast comes
						// back to this fragment's receiver and redraws the list, and mSessionList
						// is not edited here directly.
						sessionTable.delete(session.getFromId());
						mContext.sendBroadcast(new Intent("com.galritra.com_galritra_chat_refresh_adapter"));
						mContext.sendBroadcast(new Intent(CLEAR_REFRESH_ADAPTER));
						StringsApp.getInstance().checkUnreadMessageCount();
					}
				},new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						delDialog.dismiss();
					}
				});
		
		return true;
	}
	
	
	public static final String JOIN_MUC_SUCCESS = "com.galritra.galritra_join_muc_success";
	public static final String CREATE_MUC_SUCCESS = "com.galritra.galritra_create_muc_success_action";
	public static final String DELETE_SESSION_ACTION = "com.galritra.galritra_delete_session_action";
	public static final String CLEAR_REFRESH_ADAPTER = "com.galritra.galritra_clear_refresh_adapter";
	public static final String DELETE_ROOM_SUCCESS = "com.galritra.galritra_delete_room_success";
	public static final String DELETE_ROOM_FAILED = "com.galritra.galritra_delete_room_failed";
	/**
	 * Counts unhandled friend requests off the main thread and switches the back button between
	 * the plain and breathing icons. Requests from users who are already friends and not in state
	 * 1 or 2 are marked processed (1) and not counted. Requests whose user isn't in the local
	 * table are skipped. For example, requests from friend A in state 0, non-friend B in state 0
	 * and unknown C give a count of 1, and A is saved as processed.
	 */
	private void checkUnReadFriendCount() {
		new AsyncTask<Object, Object, Integer>(){

			@Override
			protected Integer doInBackground(Object... params) {
				SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
				NotifyTable notifyTable = new NotifyTable(db);
				UserTable userTable = new UserTable(db);
				List<NotifiyVo> list = notifyTable.queryFriendNotify();
				int notReadCount = 0;
				if(list != null && list.size() != 0){
					for(NotifiyVo vo:list){
						int state = vo.getProcessed();
						Login user = userTable.query(vo.getUserId());
						if(user!=null){
							// 已是好友的未处理申请标记为已处理
							if(user.isFriend == 1 && state != 2 && state != 1){
								vo.setProcessed(1);
								notifyTable = new NotifyTable(db);
								notifyTable.update(vo);
								continue;
			            	}
							if(state == 0)notReadCount++;
						}
					}
					return notReadCount;
				}else{
					return 0;
				}
			}
			
			protected void onPostExecute(Integer result) {
				// The icon is only updated while hosted by the main activity.
				if(mContext instanceof GalritraMainActivity){
					if(result>0){
						 isUnreadFriend(true);
					}else{
						isUnreadFriend(false);
					}
				}
			};
			
		}.execute();
		
	}
	
	
	protected void setNavBackBtnImageRes(int imageResId) {
		if (mNavBackBtnImageView == null) {
			mNavBackBtnImageView = (ImageView) layoutView
					.findViewById(R.id.back_btn);
		}
		mNavBackBtnImageView.setVisibility(View.VISIBLE);
		mNavBackBtnImageView.setImageResource(imageResId);
	}
	
	/**
	 * Keeps the result so setMessage can restore the same icon and breathing effect when the
	 * header is rebuilt.
	 */
	public void isUnreadFriend(boolean result){
		this.isUnreadFriend = result;
		if(result){
			setNavBackBtnImageRes(R.drawable.icon_chattab_right);
			BreathingViewHelper.setBreathingBackgroundColor(back_btn_bg, getResources().getColor(R.color.head_bg_color));
			 
		}else{
			setNavBackBtnImageRes(R.drawable.icon_per_list);
			BreathingViewHelper.stopBreathingBackgroundColor(back_btn_bg);	
		}
		
	}
	
	protected void setNavigationTitle(int titleId) {
		if (mNavTitleTextView == null) {
			mNavTitleTextView = (TextView) layoutView.findViewById(R.id.nav_header_title);
		}
		mNavTitleTextView.setText(titleId);
	}
	
	public void setHeaderProgressVisible(int visibility) {
		if (header_progress == null) {
			header_progress = layoutView.findViewById(R.id.header_progress);
		}
		// Remembers whether the spinner is visible for setMessage. INVISIBLE and GONE both count
		// as hidden.
		if (visibility == View.VISIBLE) {
			isShowHeaderProgress = true;
		} else {
			isShowHeaderProgress = false;
		}
		header_progress.setVisibility(visibility);
	}
	
	protected void setNavRightBtnVisibility(int visibility) {
		// GONE is turned into INVISIBLE, so the button keeps its space in the header.
		if (visibility == View.GONE) {
			visibility = View.INVISIBLE;
		}
		if (mNavRightBtn == null) {
			mNavRightBtn = layoutView.findViewById(R.id.nav_header_right_btn);
		}
		
		if (mNavRightBtn != null) {
			mNavRightBtn.setVisibility(visibility);
		}
	}
	
	protected void setNavRightBtnImageRes(int imageResId) {
		if (mNavRightBtnImageView == null) {
			mNavRightBtnImageView = (ImageView) layoutView
					.findViewById(R.id.nav_header_right_btn_image);
		}
		mNavRightBtnImageView.setVisibility(View.VISIBLE);
		mNavRightBtnImageView.setImageResource(imageResId);
	}
	
	public void onRightClick() {
		startActivity(new Intent(mContext, NewFriendActivity.class));
	}
	
	private void initNavRightBtn() {
		if (mNavRightBtn == null) {
			mNavRightBtn = layoutView.findViewById(R.id.nav_header_right_btn);
		}
		if (mNavRightBtn != null) {
			mNavRightBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightClick();
				}
			});
		}
	}
	protected void onNavBackBtnClick() {
		startActivity(new Intent(getActivity(), ContactsNewTab.class));
	}
	
	/**
	 * Builds the header: title, button listeners, the plus icon on the right, and the spinner and
	 * back icon restored from isShowHeaderProgress and isUnreadFriend.
	 */
	public void setMessage() {
		setNavigationTitle(R.string.chats_nav_title);
		initNavRightBtn();
		initNavBackBtn();
		setNavRightBtnVisibility(View.VISIBLE);
		setNavRightBtnImageRes(R.drawable.icon_cplus);
		main_header_img = (ImageView) layoutView.findViewById(R.id.main_header_img);
		main_header_img.setVisibility(View.GONE);
		if (header_progress == null) {
			header_progress = layoutView.findViewById(R.id.header_progress);
		}
		header_progress.setVisibility(isShowHeaderProgress?View.VISIBLE : View.GONE);
		if(isUnreadFriend){
			setNavBackBtnImageRes(R.drawable.icon_chattab_right);
			BreathingViewHelper.setBreathingBackgroundColor(back_btn_bg, getResources().getColor(R.color.head_bg_color));
			 
		}else{
			setNavBackBtnImageRes(R.drawable.icon_per_list);
			BreathingViewHelper.stopBreathingBackgroundColor(back_btn_bg);
		}
	}
	
	private void initNavBackBtn() {
		if (mNavBackBtn == null) {
			mNavBackBtn = layoutView.findViewById(R.id.nav_header_back_btn);
		}
		if (mNavBackBtn != null) {
			mNavBackBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onNavBackBtnClick();
				}
			});

		}
	}
	
	
	@Override
	protected void lazyLoad() {
		// The first-login flag defaults to true. Until the 2001 handler message stores false, each
		// load shows the connecting notice and requests the user list.
		if(firstLoginShare.getBoolean(getLoginInfo().userName, true)){
			showNoticeView();
			new GetUserlistTask(mContext, handler, getLoginInfo().uid).execute();
		}
		// The one-time setup runs in a fixed order: drop the match session, add the agent session
		// if missing, then load the list. The reload therefore sees both changes.
		if(isCreate){
			isCreate = false;
			initMatch();
			initAgent();
			initSession();
		}
	}
	
	
	/**
	 * Asks the server whether the user may post another opportunity, on a worker thread behind a
	 * progress dialog. PUBLIC_FINISH is sent whether or not the call throws, so the dialog is
	 * always dismissed. After an exception, sxTag keeps its previous value.
	 */
	private void getsx(){
		
		/**
		 * 调用判断发业务机会次数是否超标
		 * */
		
		
		showProgressDialog(getString(R.string.add_more_loading));

		new Thread(){
			@Override
			public void run() {
				try {
					sxTag = GalriTraCommon.getGalriTraInfo().MyOpportunityIsUpperLimit(getLoginInfo().userID);
				} catch (GalriTraException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(PUBLIC_FINISH);
			}
		}.start();
	}

	
	/**
	 * Keeps the app-notification system session in line with type 132 notifications. If there are
	 * none, nothing is done. Otherwise the session is created when missing, or updated when its
	 * unread count differs from the unprocessed count. Its text is the last notification's
	 * "content" field. The returned value is always null and nothing reads it.
	 */
	private void CheckunAppRequest() {
		new AsyncTask<Object, Object, Integer>(){
			
			@Override
			protected Integer doInBackground(Object... params) {
				SQLiteDatabase db = DBHelper.getInstance(getActivity()).getWritableDatabase();
				NotifyTable notifyTable = new NotifyTable(db);
				
				List<NotifiyVo> requests = notifyTable.query(132);
				
				if(requests != null && requests.size() != 0){
					
					int count = notifyTable.queryUnProcessedCount(132,GalriTraCommon.getUid(getActivity()));
					
					
					NotifiyVo lastNotify = notifyTable.queryLast(132);
					
					Long sendTime = 0l;
					if(lastNotify != null) {
						sendTime = lastNotify.getTime();
					}
					
					String title = "";
					
					 try {
						// A missing last notification or content that isn't JSON throws here. The
						// exception is swallowed and the title stays empty.
						JSONObject object = new JSONObject(lastNotify.getContent());
					 
						// 更新应用通知会话
						title = object.optString("content");
					 } catch (Exception e) {
					 }
					
					SQLiteDatabase db1 = DBHelper.getInstance(getActivity()).getWritableDatabase();
					
					SessionTable sessionTable1 = new SessionTable(db1);
					
					Session session = sessionTable1.query("system_sesion_app");
					
					if(session == null) {
						
						// 本地无该会话，同步到会话表
						session = new Session();
						session.setFromId("system_sesion_app");
						// The notification time is multiplied by 1000 before it is stored as the
						// session's send time. A time of 12 becomes 12000.
						session.setSendTime(1000L * sendTime);
						session.setLoginId(GalriTraCommon.getUid(StringsApp.getInstance()));
						session.setIsRoom(0);
						session.setContent(title);
						session.setUnreadNum(count);
						session.sessionType = 1;
						
						sessionTable1.insert(session);
					} else if(count != session.getUnreadNum()){
						// 本地会话未读更新
						session.setUnreadNum(count);
						session.setSendTime(1000L * sendTime);
						session.setContent(title);
						sessionTable1.update(session);
					}

					return null;
				}else{
					return null;
				}
			}
			
		}.execute();
		
	}
	
	
	/**
	 * Same sync as CheckunAppRequest, for the red-packet session and type 131 notifications. Here
	 * the displayed text comes from the last notification's "title" field instead of "content".
	 */
	private void CheckunReadRequest() {
		new AsyncTask<Object, Object, Integer>(){
			
			@Override
			protected Integer doInBackground(Object... params) {
				SQLiteDatabase db = DBHelper.getInstance(getActivity()).getWritableDatabase();
				NotifyTable notifyTable = new NotifyTable(db);
				
				List<NotifiyVo> requests = notifyTable.query(131);
				
				if(requests != null && requests.size() != 0){
					
					int count = notifyTable.queryUnProcessedCount(131,GalriTraCommon.getUid(getActivity()));
					
					
					NotifiyVo lastNotify = notifyTable.queryLast(131);
					
					Long sendTime = 0l;
					if(lastNotify != null) {
						sendTime = lastNotify.getTime();
					}
					
					String title = "";
					
					try {
						// A null lastNotify or content that isn't JSON lands in the empty catch,
						// and title stays empty.
						JSONObject object = new JSONObject(lastNotify.getContent());
					
						// 更新红包会话
						title = object.optString("title");
					} catch (Exception e) {
					}
					
					SQLiteDatabase db1 = DBHelper.getInstance(getActivity()).getWritableDatabase();
					
					SessionTable sessionTable1 = new SessionTable(db1);
					
					Session session = sessionTable1.query("system_sesion_red_packet");
					
					if(session == null) {
						
						// 本地无该会话，同步到会话表
						session = new Session();
						session.setFromId("system_sesion_red_packet");
						session.setSendTime(1000L * sendTime);
						session.setLoginId(GalriTraCommon.getUid(StringsApp.getInstance()));
						session.setIsRoom(0);
						session.setContent(title);
						session.setUnreadNum(count);
						session.sessionType = 1;
						
						sessionTable1.insert(session);
					} else if(count != session.getUnreadNum()){
						// 本地会话未读更新
						session.setUnreadNum(count);
						// The notification time is scaled by 1000 here too, as in the new-session
						// case, so both paths store times in the same unit.
						session.setSendTime(1000L * sendTime);
						session.setContent(title);
						sessionTable1.update(session);
					}

					return null;
				}else{
					return null;
				}
			}
			
		}.execute();
		
	}
	
	
}
