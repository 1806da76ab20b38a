/*
 * Runs the chat-list tab: it loads conversation rows from the local session table, shows them in a
 * list under a header row, and opens the matching chat, room, notification or match screen when a
 * row is tapped. Loading runs on background threads that fill mSessionList; they then send
 * REFRESHCHAT to the main-thread handler, which hands the list to a single ReflashChatTabTask that
 * feeds the adapter. Broadcasts, session-table observer callbacks and pull-to-refresh all re-enter
 * through initSession or REFRESHCHAT. A notice banner tracks connection state in netState, and a
 * 5-second ping timer keeps the banner shown while the messaging service does not answer.
 */
package com.galritra;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galritra.action.GetRoomProductTask;
import com.galritra.action.GetRoomlistTask;
import com.galritra.action.GetUserlistTask;
import com.galritra.action.ReflashChatTabTask;
import com.galritra.activity.MatchInfoActivity;
import com.galritra.activity.YaoqingFriendActivity;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.adapter.ChatNewTabAdapter;
import com.galritra.adapter.RecommendAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.db.DBHelper;
import com.galritra.db.GroupTable;
import com.galritra.db.MessageTable;
import com.galritra.db.NotifyTable;
import com.galritra.db.RoomTable;
import com.galritra.db.SessionTable;
import com.galritra.db.UserTable;
import com.galritra.entity.Group;
import com.galritra.entity.GroupList;
import com.galritra.entity.Login;
import com.galritra.entity.LoginResult;
import com.galritra.entity.NotifiyVo;
import com.galritra.entity.Room;
import com.galritra.entity.Session;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.ChatHelper;
import com.galritra.util.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 会话消息Tab页
 * 
 */
public class ChatsTab extends OChatBaseActivity implements OnItemClickListener,OnClickListener ,OnTouchListener{
	/**
	 * Action names handled by mReceiver; onCreate registers them with the string actions below
	 * through registerNotExported.
	 */
	public static final String CREATE_MUC_SUCCESS = "com.galritra.galritra_create_muc_success_action";
	public static final String JOIN_MUC_SUCCESS = "com.galritra.galritra_join_muc_success";
	public static final String CLEAR_REFRESH_ADAPTER = "com.galritra.galritra_clear_refresh_adapter";
	public final static String DELETE_SESSION_ACTION = "com.galritra.galritra_delete_session_action";
	public final static String DELETE_ROOM_SUCCESS = "com.galritra.galritra_delete_room_success";
	public final static String DELETE_ROOM_FAILED = "com.galritra.galritra_delete_room_failed";
	public static final int SHOW_PROGRESSDIALOG = 11101;
	public static final int HIDE_PROGRESSDIALOG = 11102;
	public static final int SHOW_REFRESHING_INDECATOR = 11103;
	public static final int HIDE_REFRESHING_INDECATOR = 11104;
	public static final int SHOW_LOADINGMORE_INDECATOR = 11105;
	public static final int HIDE_LOADINGMORE_INDECATOR = 11106;
	public static final int NETWORK_ERROR = 11107;
	public static final int SHOW_MSG_NOTIFY = 11108;
	public static final int SHOW_SCROLLREFRESH = 11117;
	public static final int HIDE_SCROLLREFRESH = 11118;
	/**
	 * Private message codes for the recommend panel, handled by the handler below.
	 */
	private static final int SHOW_RECOMMEND_VIEW = 7526;
	private static final int HIDE_RECOMMEND_VIEW=7566;
	
	private LayoutInflater mLayoutInflater;
	/**
	 * Replaced wholesale by initSession on a worker thread; list row N maps to mSessionList index
	 * N-1 because the ListView has one header row.
	 */
	private List<Session> mSessionList;
	private ChatNewTabAdapter mAdapter;
	private Button mEditBtn;
	private RelativeLayout mNewChatBtn;
	private View mContactsRow;
	private View mNewChatRow;
	private TextView mTitleTextView= null;
	private ListView mListView;
	private View noticeView;
	private View noticeArrowView;
	private TextView noticeText;
	
	private View header_pregress;
	private PullToRefreshScrollView scrollView;
	/**
	 * Never read or written by the methods of this class.
	 */
	private boolean mIsEditMode;
	private Context mContext;

	private boolean mIsRegisterReceiver = false;

	/**
	 * Message code that starts a new ReflashChatTabTask over mSessionList, cancelling any earlier
	 * one.
	 */
	private final int REFRESHCHAT = 21;
	
	/**
	 * Request code for the notification screen; its result recounts unread values and reloads
	 * sessions.
	 */
	private final int REQUEST_FOR_NOTFYCATIONACTIVITY = 9527;
 
	/**
	 * Index of the room session whose deletion was requested; DELETE_ROOM_SUCCESS later deletes
	 * this same index, so it must stay valid until that broadcast arrives.
	 */
	private int mDeletePos = -1;

	private ProgressDialog mProgressDialog;
	
	private Observer mSessionTableObserver;
	/**
	 * Set at the end of onCreate and cleared by the first onResume, so initMatch and initSession
	 * run once per creation rather than on every resume.
	 */
	private boolean isCreate = false;
	private final int CHATMAIN_RESOULT = 3004;
 
	private View wholeView;
	private List<Room> rooms;
	private ListView recommend_listView;
	private View recommend_root;
	private RecommendAdapter recommendAdapter;
	private int recommendPage = 1;
	private boolean isLoginSuccessFirst;
	private ProgressBar recommend_pro;
	private GalritraCenter center = GalritraCenter.getInstance();

	private boolean firstShow;
	/**
	 * Banner state: 0 hidden, 1 showing the connecting notice, 2 showing the no-network notice;
	 * only state 2 makes a banner tap open system settings.
	 */
	private int netState = 0;
 
	/**
	 * Holds the most recent refresh task so a new refresh can cancel the one still running.
	 */
	private ReflashChatTabTask flashTask;
	
	/**
	 * Static, so it is shared by every instance; set from the data URI of an ACTION_VIEW launch,
	 * otherwise reset to the empty string.
	 */
	public static String FilePath="";
	private View loading_view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// The views must be found before onResume, which reads right_root and recommend_root
		// without null checks.
		mContext = this;
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.chat_tab);
		
		wholeView = (View) findViewById(R.id.chat_tab);
		wholeView.setOnTouchListener(this);
		isChatsTab = true;
		isExit = true;
		firstShow = true;
		isLoginSuccessFirst = false;
		setNavigationTitle(R.string.chats_nav_title);
		setNavRightBtnImageRes(R.drawable.icon_cplus);
		setNavBackBtnImageRes(R.drawable.icon_per_list);
		setNavRightBtnVisibility(View.VISIBLE);
		setNavBackBtnVisibility(View.VISIBLE);
		
		Intent intent = this.getIntent();
		String action = intent.getAction();
		// Must run before any onResume, which reads right_root's visibility.
		initRightTabs();
		
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			FilePath = uri.getPath();
		}else {
			FilePath = "";
		}
		//所在是否首次登录
		boolean fist_login = false;
		// The first-login flag is stored per user name and defaults to true, so a user never seen
		// here counts as first login.
		SharedPreferences shared_firstLogin = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences", MODE_MULTI_PROCESS);
		try {
			fist_login = shared_firstLogin.getBoolean(getLoginInfo().userName, true);
		} catch (Exception e) {
			e.printStackTrace();
			// If reading the flag fails, for example because getLoginInfo() returns null, the code
			// falls back to treating it as a first login.
			fist_login = true;
		}		
		
		recommend_root = (View) findViewById(R.id.recommend_root_chat_tab);
        recommend_listView =(ListView) findViewById(R.id.recommend_listview_chat_tab);
        
        // Starts the 5-second pingSnS loop; onDestroy removes it.
        initTimer();

		// On first login the banner is shown and the user list is fetched; the task reports back
		// through the handler, where 2001 records that login has happened.
		if (fist_login) {
			// Runs before initComponent; showNoticeView finds the banner views itself when the
			// fields are still null.
			showNoticeView();
			if (getLoginInfo()!= null) {
				new GetUserlistTask(ChatsTab.this, handler, getLoginInfo().uid).execute();
			}
		}
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DELETE_SESSION_ACTION);
		intentFilter.addAction(CREATE_MUC_SUCCESS);
		intentFilter.addAction(JOIN_MUC_SUCCESS);
		intentFilter.addAction(CLEAR_REFRESH_ADAPTER); 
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

		// Registered before initComponent, so a broadcast that arrives early can reach handlers
		// whose fields are not set yet; mIsRegisterReceiver guards unregistering in onDestroy.
		GalriTraCommon.registerNotExported(this, mReceiver, intentFilter);
		mIsRegisterReceiver = true;

		IntentFilter myNetFilter = new IntentFilter();
		myNetFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Connectivity changes drive the banner text through myNetReceiver.
		this.registerReceiver(myNetReceiver, myNetFilter);
		 
		initComponent();
		initSessionTableObserver();
		isCreate = true;
	}
 
	
	@Override
	protected void onResume() {
		super.onResume(); 
		
		//初始化会话，通过isCreate限定初始化，不让每次onResume都去初始化
		if (isCreate) {
			isCreate = false;
			initMatch();
			initSession();
		}
		// Closes the right-hand popup menu if it was left open when the screen was last hidden.
		if (right_root.getVisibility() == View.VISIBLE) {
			right_root.setVisibility(View.GONE);
		}
		
		if (recommend_root.getVisibility() == View.VISIBLE) {
			if (!noFriend()) {
				handler.sendEmptyMessage(HIDE_RECOMMEND_VIEW);
			}
		}
		
		// With no connection the no-network banner is shown; a failed service ping then replaces
		// its text with the connecting notice.
		if (!isConnect(mContext)) {
			showNoticeView(getString(R.string.chat_tab_notice_no_net));
		}
		if (!StringsApp.getInstance().pingXMPPService()) {
			showNoticeView();
		}
		
		
		// Scheduled on every resume; checkSingIn runs once, 5 seconds later.
		handler.postDelayed(checkSingIn, 5000);
	}

	@Override
	protected boolean isLoginRequired() {
		return true;
	}

	private void initSessionTableObserver() {
		// Each change to the session table reloads the list; the work is posted to the handler so
		// it runs on the main thread even when the table notifies from a worker thread.
		mSessionTableObserver = new Observer() { 
			@Override
			public void update(Observable observable, Object data) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						initSession(true);
						StringsApp.getInstance().checkUnreadMessageCount();// 更新phone消息数量
					}
				});
			}
		};
		SessionTable.tableObservable.addObserver(mSessionTableObserver); 
	}
	
	/* A Broadcast Receiver to Receive any change about the session */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();

				Log.i("devlog", action);
				if (action.equals("com.galritra.galritra_switch_language_action")) {
					initSession();
				} else if (action.equals(DELETE_SESSION_ACTION)) {
					mDeletePos = intent.getIntExtra("pos", -1);

					// A room session needs a round trip: its leave request is broadcast, and the
					// row is only removed when DELETE_ROOM_SUCCESS arrives, using the stored
					// mDeletePos.
					if (mSessionList.get(mDeletePos).getIsRoom() == 1) {
						showProgressDialog(getString(R.string.delete_friend) + "...");
						Intent groupIntent = new Intent(
								"com.galritra.delete_galritra_muc_action");
						groupIntent.putExtra("groupname", mSessionList
								.get(mDeletePos).getFromId());
						groupIntent.putExtra("isOwner",
								mSessionList.get(mDeletePos).isOwner);
						sendBroadcast(groupIntent);
					} else {
						delete(mDeletePos);
					}
				} else if (action.equals(CREATE_MUC_SUCCESS)) {
					Session session = (Session) intent
							.getSerializableExtra("session");
					
					// The new room is written to the room table and the session table before being
					// added to the in-memory list, so a later reload finds the same row.
					SQLiteDatabase db =  DBHelper.getInstance(mContext).getWritableDatabase();
					
					RoomTable roomTable = new RoomTable(db);
					roomTable.insert(session.getFromId(), session.isOwner);
					
					SessionTable sessionTable = new SessionTable(db);
					sessionTable.insert(session);
					// A non-empty list takes the new session at index 1, behind the first row; an
					// empty list takes it at index 0.
					if (mSessionList.size()>0) {
						mSessionList.add(1, session);
					}else {
						mSessionList.add(0, session);
					}
			 
					// The handler belongs to the main thread, so this message is still handled
					// there even though a new thread sends it.
					new Thread(new Runnable() {
						@Override
						public void run() { 
							Log.i("devlog", "CREATE_MUC_SUCCESS");
							handler.sendEmptyMessage(REFRESHCHAT);
						}
					}).start();
					toggleEditBtnVisibility();
					if (mSessionList.size() >= 0) {
						mListView.setSelection(0);
					}					
					//更新room的group信息
					(new GetRoomProductTask(StringsApp.getInstance(), session.getFromId())).execute();
				} else if (action.equals(JOIN_MUC_SUCCESS)) {
					String group = intent.getStringExtra("group");

					Intent chatIntent = new Intent(mContext, ChatMainActivity.class);
					chatIntent.putExtra("room", group);
					chatIntent.putExtra("isRoom", 1);

					// A negative request code makes Android start the activity without waiting for
					// a result.
					startActivityForResult(chatIntent, -1);
				} else if (action.equals(CLEAR_REFRESH_ADAPTER)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
						  	Log.i("devlog", "CLEAR_REFRESH_ADAPTER");
							handler.sendEmptyMessage(REFRESHCHAT);
						}
					}).start();
					toggleEditBtnVisibility();
				} else if (action.equals(DELETE_ROOM_SUCCESS)) {

					// Uses the index stored when DELETE_SESSION_ACTION was handled for this room.
					delete(mDeletePos);
					hideProgressDialog();
					showToast(getString(R.string.delete_chat_room_successfully));
				} else if (action.equals(DELETE_ROOM_FAILED)) {
					hideProgressDialog();
					showToast(getString(R.string.operate_failed));
				} else if (action.equals("com.galritra.galritra_refresh_alias_action")) {
					initSession();
					sendBroadcast(new Intent("com.galritra.com.galritra.intent.action.ACTION_UPDATE_SESSION_COUNT"));
				} else if (action.equals("com.galritra.galritra_be_kicked_action")) {
					initSession();
					sendBroadcast(new Intent("com.galritra.com.galritra.intent.action.ACTION_UPDATE_SESSION_COUNT"));
				} else if (action.equals("com.galritra.galritra_exit_action")) {
					initSession();
				} else if (action.equals("com.galritra.galritra_room_be_deleted_action")) {
					initSession();
					sendBroadcast(new Intent("com.galritra.com.galritra.intent.action.ACTION_UPDATE_SESSION_COUNT"));
				} else if (action.equals("com.galritra.galritra_invited_user_into_room_action")) {
					initSession();
				} else if (action.equals("com.galritra.galritra_room_be_deleted_from_room_action")) {
					initSession();
				}else if (action.equals("xmppp_loging_success")) {

					// The extra tells whether the messaging login came online; true hides the
					// banner, false shows it again only if it is currently hidden.
					boolean isOnLine = intent.getBooleanExtra("xmppp_loging_success",false);

					if (isOnLine) {
						hideNoticeView();
					}else {
						if (noticeView != null && noticeView.getVisibility()==View.GONE) {
							showNoticeView();
						}
				 
					}

					// The broadcast is sticky, so it is removed once handled to keep it from being
					// redelivered the next time a receiver registers for it.
					removeStickyBroadcast(intent);
				}else if (action.equals("com.galritra.com.galritra.sns.service.ACTION_CONNECT_CHANGE")) {
					
				}
			}
		}
	};

	/**
	 * Handler
	 */
	private Handler handler = new Handler() {
		// Created as a field initializer of the activity, so it is bound to the main thread's
		// looper and all cases touch views safely.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHCHAT:
				// Only one refresh task runs at a time: the previous one is cancelled before a new
				// one starts on the current mSessionList.
				if (flashTask!= null) {
					flashTask.cancel(true);
					flashTask = null;
				} 
				flashTask = new ReflashChatTabTask(mAdapter, mContext);
				flashTask.execute(mSessionList);
				break;

			case SHOW_RECOMMEND_VIEW:
				// Shows the recommend rows by redrawing the adapter; mNewChatRow is only non-null
				// after initComponent has built the header.
				if (mNewChatRow != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case HIDE_RECOMMEND_VIEW:
				// The panel is kept visible when the user still has no real friend; the adapter is
				// redrawn in both cases.
				if (!noFriend()) {
					recommend_root.setVisibility(View.GONE);
				}
				
				mAdapter.notifyDataSetChanged();
				break;
			case 2001:
				//保存为已经登陆过
				SharedPreferences my_settings = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences", MODE_MULTI_PROCESS);
				SharedPreferences.Editor edit = my_settings.edit();
				edit.putBoolean(getLoginInfo().userName, false);
				edit.commit();
				
				// If the given user row exists locally, a session is created for it and the list
				// refreshed; posting makes this run after the current message finishes.
				ChatsTab.this.handler.post(new Runnable() {
					@Override
					public void run() {
						
						SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
						UserTable us = new UserTable(db);
						Login ro = us.query("314152");
						if (ro != null) {
							ChatHelper.CreatSession("314152", 0);
							ChatsTab.this.handler.sendEmptyMessage(REFRESHCHAT);
						}
					}
				});
				
				hideProgressDialog();
				hideNoticeView();
				
				break;
			case 2002:
				hideNoticeView();
				hideProgressDialog();
				break;
			// msg.obj must be a GroupList; the room list is requested first, then friends are
			// counted.
			case 2101: 
				new GetRoomlistTask(ChatsTab.this, handler, getLoginInfo().uid).execute();
				//判断群组列表里真实好友数量
				GroupList groupList = (GroupList) msg.obj;
				List<Login> userList = new ArrayList<Login>(); 
				if (groupList.mGroupList != null) {
					// Users are gathered only from groups whose id is not -1; for example groups
					// with ids 3 and -1 holding two and five users give a count of 2, which hides
					// the recommend panel.
					for (int i = 0; i < groupList.mGroupList.size(); i++) {
						if (groupList.mGroupList.get(i).id != -1 && groupList.mGroupList.get(i).mUserList != null)
						userList.addAll(groupList.mGroupList.get(i).mUserList);
					} 
				}
				if (userList.size()>1) {
					handler.sendEmptyMessage(HIDE_RECOMMEND_VIEW);
				} 
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
 
	/**
	 * Runs 5 seconds after each resume; if the banner is still visible, it broadcasts a reconnect
	 * request.
	 */
	private Runnable checkSingIn = new Runnable()
	{
		public void run() {
	        if(noticeView == null){
	          noticeView = findViewById(R.id.chat_tab_noitce);
	        }
	        if (noticeView.getVisibility()==View.VISIBLE) {
	        	sendBroadcast(new Intent("BROADCasT_To_reconnecT_OPENFIRE"));
			} 
		} 
   };
	
	
	/**
	 * 删除联系人 _id
	 */
	private void delete(int pos) {
		// Deletes the session's messages and its session row, then drops it from the list; pos
		// must be a valid index into mSessionList.
		SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
		MessageTable messageTable = new MessageTable(db);
		messageTable.delete(mSessionList.get(pos).getFromId(), mSessionList.get(pos).getIsRoom());

		SessionTable sessionTable = new SessionTable(db);
		sessionTable.delete(mSessionList.get(pos).getFromId());

		mSessionList.remove(pos);
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(REFRESHCHAT);
			}
		}).start();

		toggleEditBtnVisibility();
	}

 

	protected void onDestroy() {
		// Both receivers are registered together in onCreate, so one flag covers both.
		if (mIsRegisterReceiver) {
			unregisterReceiver(mReceiver);
			unregisterReceiver(myNetReceiver);
		}

		SessionTable.tableObservable.deleteObserver(mSessionTableObserver); 
		// Stops the repeating ping loop so it does not touch views after the activity is gone.
		handler.removeCallbacks(pingSnS);
		super.onDestroy();
	}

	/**
	 * 得到控件
	 */
	private void initComponent() {
		scrollView = (PullToRefreshScrollView) findViewById(R.id.chat_tab_scroll_view);
		noticeView = findViewById(R.id.chat_tab_noitce);
		noticeArrowView = findViewById(R.id.chat_tab_notice_arrow);
		noticeView.setOnClickListener(this);
		noticeText = (TextView) findViewById(R.id.chat_tab_noitce_text);

		mTitleTextView= (TextView)this.findViewById(R.id.title);
		mListView = (ListView) findViewById(R.id.chats_list);
		// A cache colour hint of 0 makes the list draw its background transparently while
		// scrolling.
		mListView.setCacheColorHint(0);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				
				//隐藏右边框
				right_root.setVisibility(View.GONE);
	
				// The header row takes position 0, so the session index is position-1.
				final Session session = mSessionList.get(position-1); 
				// Sessions of type 1, the match and notification rows, cannot be deleted here.
				if (session.sessionType != 1) {
					 
					final AlertDialog deldialog = new AlertDialog.Builder(mContext).create();
					deldialog.show();
					AlertDialogUtil.setTowButAndNotitle(deldialog, getString(R.string.chatstab_delete_sesion), mContext.getString(R.string.gallery_button_text), mContext.getString(R.string.cancel), new OnClickListener() {
						@Override
						public void onClick(View v) {
							deldialog.dismiss();
							 
							// Only the session row is removed; the broadcasts below ask the
							// adapters to refresh, and the unread count is then recomputed.
							SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase(); 
							SessionTable sessionTable = new SessionTable(db);
							sessionTable.delete(session.getFromId());
							
							sendBroadcast(new Intent("com.galritra.com_galritra_chat_refresh_adapter"));
							sendBroadcast(new Intent(ChatsTab.CLEAR_REFRESH_ADAPTER));
							//更新未读消息数值
							StringsApp.getInstance().checkUnreadMessageCount();
							
							}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							deldialog.dismiss();
							}
					});  
				}
		 
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
	
		});

		View header = (View) mLayoutInflater.inflate(R.layout.chats_list_header_new_friend, null);

		mNewChatRow = (View) header.findViewById(R.id.new_chat_row);
		mNewChatRow.setVisibility(View.GONE);
		mNewChatRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChatsTab.this,YaoqingFriendActivity.class));//邀请自己的好友
			}
		});
		// Added as a non-selectable header, which is what shifts every session position by one.
		mListView.addHeaderView(header, null, false);

		mAdapter = new ChatNewTabAdapter(mContext);
		mListView.setAdapter(mAdapter);
		scrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> xListView) { 

				if (flashTask != null) {
					flashTask.cancel(true);
					flashTask = null;
				}

				// The subclass ends the pull-to-refresh gesture once the refresh task finishes;
				// without it the indicator would keep spinning.
				flashTask = new ReflashChatTabTask(mAdapter, mContext){
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						scrollView.onRefreshComplete();
					};
				};
				flashTask.execute(mSessionList);
			} 
		});
	}

	/**
	 * Reloads sessions and then refreshes the list.
	 */
	private void initSession() {
		initSession(true);
	}

	private void initSession(final boolean refreshListView) {
		// Updates the back-button icon from unread friend notifications, in parallel with the
		// session load.
		checkUnReadFriendCount();
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {

				SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
				SessionTable sessionTable = new SessionTable(db);
				// Replaces the list reference from a worker thread; an empty result becomes an
				// empty list rather than null.
				mSessionList = sessionTable.query();

				if (mSessionList == null) {
					mSessionList = new ArrayList<Session>();
				}
				toggleEditBtnVisibility();
				//判断是否第一次登录
				SharedPreferences share = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences", MODE_MULTI_PROCESS);
				// Same per-user flag as in onCreate, defaulting to true.
				boolean isFirstLogin = share.getBoolean(getLoginInfo().userName, true);
				
				// The recommend panel is hidden only when the user has a real friend and is past
				// first login; otherwise it is shown unless it is already visible.
				if (!noFriend() && !isFirstLogin) {
					handler.sendEmptyMessage(HIDE_RECOMMEND_VIEW);
				} else {
					if (recommend_root.getVisibility() != View.VISIBLE) {
						handler.sendEmptyMessage(SHOW_RECOMMEND_VIEW); 
					}
				} 
				
				// For each room session, the owner flag is copied from the room table when that
				// room has a row.
				for (int i = 0; i < mSessionList.size(); i++) {
					if (mSessionList.get(i).getIsRoom() == 1) {
						RoomTable roomTable = new RoomTable(db);
						Room room = roomTable.query(mSessionList.get(i).getFromId());
						if (room != null) {
							mSessionList.get(i).isOwner = room.isOwner;
						}
					}
				}
				if (refreshListView) {
					handler.sendEmptyMessage(REFRESHCHAT);
				}
			}
		}).start();
	}

	/**
	 * Toggles the popup menu opened from the right navigation button.
	 */
	protected void onNavRightBtnClick() {
		if (right_root.getVisibility() == View.VISIBLE) {
			right_root.setVisibility(View.GONE);
		} else {
			right_root.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onNavBackBtnClick() {
		Intent intent = new Intent(mContext,ContactsNewTab.class);  
		startActivity(intent);
	}

	private void toggleEditBtnVisibility() {

	}

	/**
	 * ListView 点击事件
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id) {
		
		right_root.setVisibility(View.GONE);
		
		// position-1 undoes the header offset; sessionType 0 is a person or room chat, and 1 is a
		// fixed system row.
		if (mSessionList.get(position-1).sessionType == 0) {
			if (mSessionList.get(position-1).getIsRoom() == 0) {
				SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
				UserTable user = new UserTable(db);
				// A locally known user opens the chat at once; groupId of 0 or above marks it as a
				// friend before the chat starts.
				if (user.query(mSessionList.get(position-1).getFromId()) != null) { 
					Login login = user.query(mSessionList.get(position-1).getFromId());
					if (login.groupId >= 0) {
						login.isFriend = 1;
					}
					{
						// Resets the unread counter for this sender before the chat opens.
						Intent countIntent = new Intent("com.galritra.galritra_action_reset_session_count");
						countIntent.putExtra("fromid", login.uid);
						sendBroadcast(countIntent);
					}
					Intent chatIntent = new Intent(mContext, ChatMainActivity.class);
					chatIntent.putExtra("data", login);
					startActivityForResult(chatIntent, CHATMAIN_RESOULT);

				} else {
					// An unknown user is looked up on the server in the background; if the lookup
					// fails or returns no login, no chat opens.
					new AsyncTask<Object, Object, LoginResult>() {
						@Override
						protected LoginResult doInBackground(Object... params) {
							try {
								return GalriTraCommon.getGalriTraInfo().searchUserById(mSessionList.get(position-1).getFromId());
							} catch (GalriTraException e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(LoginResult result) {
							if(result!=null && result.mLogin!=null){
								Login login = result.mLogin;
								{
									Intent countIntent = new Intent("com.galritra.galritra_action_reset_session_count");
									countIntent.putExtra("fromid", login.uid);
									sendBroadcast(countIntent);
								}
								Intent chatIntent = new Intent(mContext, ChatMainActivity.class);
								chatIntent.putExtra("data", login);
								startActivityForResult(chatIntent, CHATMAIN_RESOULT);
							}
						}
					}.execute();

				}
			} else {
				SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
				RoomTable roomTable = new RoomTable(db);
				roomTable.query(mSessionList.get(position-1).getFromId());

				{
					Intent countIntent = new Intent("com.galritra.galritra_action_reset_session_count");
					countIntent.putExtra("fromid", mSessionList.get(position-1).getFromId());
					sendBroadcast(countIntent);
				}
				
				// Room chats pass the room id, the room marker and the owner flag from the
				// session.
				Intent chatIntent = new Intent(mContext, ChatMainActivity.class);
				chatIntent.putExtra("room", mSessionList.get(position-1).getFromId());
				chatIntent.putExtra("isRoom", 1);
				chatIntent.putExtra("isOwner", mSessionList.get(position - 1).isOwner);
				startActivityForResult(chatIntent, CHATMAIN_RESOULT);
			}
		}else if (mSessionList.get(position-1).sessionType == 1) {
			// The notification row records an operation code and opens the notification screen for
			// a result, so its return reloads counts and sessions.
			if (mSessionList.get(position-1).getFromId().equals("sesion_id")) {
				//系统通知 
				center.helper.putOperationToSp("500101");
				startActivityForResult(new Intent(mContext,NotificationActivity.class), REQUEST_FOR_NOTFYCATIONACTIVITY);
			}else if (mSessionList.get(position-1).getFromId().equals("sesion_id_match")) {
				// The match row records its own operation code and opens the match screen.
				center.helper.putOperationToSp("200101");
				startActivity(new Intent(ChatsTab.this,MatchInfoActivity.class));
			}
			
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		if(requestCode == -1){
			if (resultCode == RESULT_OK) {
				showProgressDialog(getString(R.string.remove_contact_prompt));
			}
		}else if (requestCode == REQUEST_FOR_NOTFYCATIONACTIVITY) {
			// On return from notifications, unread counts are recomputed and the list reloaded.
			StringsApp.getInstance().checkUnreadNotificationCount();//刷新通知未读数量
			StringsApp.getInstance().checkUnreadMessageCount();//更新 会话未读数量
			//redresh the list
			initSession(true);//更新session列表
		}
		
	}
 
	/**
	 * Shows the banner with the default connecting text.
	 */
	private void showNoticeView(){
		showNoticeView(getString(R.string.chat_tab_notice));
	}
	
	private void showNoticeView(String noticeStr){
		// An empty or null text leaves the banner unchanged.
		if (StringHelper.isNullOrEmpty(noticeStr)) {
			return;
		}
		if (noticeView == null) {
			noticeView = findViewById(R.id.chat_tab_noitce);
		}
		if (noticeArrowView == null) {
			noticeArrowView = findViewById(R.id.chat_tab_notice_arrow);
		}
		if (noticeText == null) {
			noticeText = (TextView)findViewById(R.id.chat_tab_noitce_text);
		}
		if (header_pregress == null) {
			header_pregress = findViewById(R.id.header_progress);
		}
		// Defaults to the loading layout; the two checks below then switch on the text that was
		// set.
		setNavigationTitle(getString(R.string.chat_tab_notice_loading));
		header_pregress.setVisibility(View.VISIBLE);
		noticeArrowView.setVisibility(View.INVISIBLE);
		noticeView.setVisibility(View.VISIBLE);
		noticeText.setText(noticeStr);
		
		
		// The no-network text shows the arrow and sets netState to 2; the connecting text sets 1;
		// any other text keeps the loading layout and leaves netState as it was.
		if (noticeText.getText().equals(getString(R.string.chat_tab_notice_no_net))) {
			//网络断开后，显示网络错误。
			setNavigationTitle(getString(R.string.no_connection));
			header_pregress.setVisibility(View.GONE);
			noticeArrowView.setVisibility(View.VISIBLE);
			netState = 2;
		}else if(noticeText.getText().equals(getString(R.string.chat_tab_notice))) { 
			setNavigationTitle(getString(R.string.chat_tab_notice_loading));
			header_pregress.setVisibility(View.VISIBLE);
			noticeArrowView.setVisibility(View.INVISIBLE);
			netState = 1;
		} 
	}
	/**
	 * Restores the normal title, hides the banner and its spinner, and sets netState back to 0.
	 */
	private void hideNoticeView(){
		if (noticeView == null) {
			noticeView = findViewById(R.id.chat_tab_noitce);
		}
		if (noticeText == null) {
			noticeText = (TextView)findViewById(R.id.chat_tab_noitce_text);
		}
		if (header_pregress == null) {
			header_pregress = findViewById(R.id.header_progress);
		}
		setNavigationTitle(R.string.chats_nav_title);
		header_pregress.setVisibility(View.GONE);
		noticeView.setVisibility(View.GONE); 
		netState = 0;
	}

	/**
	 * Returns true only when an active network exists, reports connected, and is in the CONNECTED
	 * state; any exception yields false.
	 */
	public static boolean isConnect(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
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
	 * When a network is available the banner switches to the connecting notice unless it already
	 * shows it; with none available it shows the no-network notice.
	 */
	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
				if (activeNetInfo != null && activeNetInfo.isAvailable()) {
					if (noticeText == null) {
						noticeText = (TextView)findViewById(R.id.chat_tab_noitce_text);
					}
					
					// header_pregress is set by showNoticeView, so it is non-null when used below.
					if (!noticeText.getText().equals(getString(R.string.chat_tab_notice))) {
						showNoticeView(getString(R.string.chat_tab_notice));
						setNavigationTitle(getString(R.string.chat_tab_notice_loading));
						header_pregress.setVisibility(View.VISIBLE);
					}
					firstShow = false;
					activeNetInfo.getTypeName();
					if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI ||  activeNetInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
					} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					}
				} else {
					showNoticeView(getString(R.string.chat_tab_notice_no_net));
					setNavigationTitle(getString(R.string.no_connection));
				}
			}
		}
	};

	
	@Override
	public void onClick(View v) {
		// Handles the popup menu items and the banner; tab_4 does nothing, and the popup is closed
		// after every click.
		switch (v.getId()) {
		case R.id.tab_1:
			startActivity(new Intent(mContext, CaptureActivity.class));
			break;

		case R.id.tab_2:
			startActivity(new Intent(mContext, NewFriendActivity.class));
			break;
		case R.id.tab_3:
			Intent it = new Intent(mContext, NewAddPersonActivity.class);
			it.putExtra("chatgroupTAG", true);
			startActivity(it);
			break;
		case R.id.tab_4:
			break;
		case R.id.tab_5:
			startActivity(new Intent(mContext,ManageGroupActivity.class));
			break;
	 
		case R.id.chat_tab_noitce:
			// Only the no-network banner leads to system settings; the connecting banner ignores
			// taps.
			if (netState==2) {
				startActivity(new Intent(Settings.ACTION_SETTINGS));//setting界面
			}
			break;
		}
		right_root.setVisibility(View.GONE);
	}
	
	private View right_root;
	private View tab_1;
	private View tab_2;
	private View tab_3;
	private View tab_4;
	private View tab_5;
	/**
	 * 右上+展开项List项
	 */
	private void initRightTabs(){
		// Any touch-down on the popup's backdrop closes it; returning false lets the touch reach
		// the views underneath.
		right_root = (View)findViewById(R.id.chat_tab_right_root);
		right_root.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					right_root.setVisibility(View.GONE);
				}
				return false;
			}
		});
		tab_1 = findViewById(R.id.tab_1);
		tab_2 = findViewById(R.id.tab_2);
		tab_3 = findViewById(R.id.tab_3);
		tab_4 = findViewById(R.id.tab_4);
		// tab_4 and tab_5 start hidden; tab_4 is not passed to getTabItemViews, so it gets no
		// image, label or click listener.
		tab_4.setVisibility(View.GONE);
		tab_5 = findViewById(R.id.tab_5);
		tab_5.setVisibility(View.GONE);
		getTabItemViews(tab_1, R.drawable.chat_tab_new_1, getString(R.string.chat_tab_right_3));
		getTabItemViews(tab_2, R.drawable.chat_tab_new_2, getString(R.string.chat_tab_right_1));
		getTabItemViews(tab_3, R.drawable.chat_tab_new_3, getString(R.string.selectcontact));
		getTabItemViews(tab_5, R.drawable.chat_tab_5, getString(R.string.chat_tab_right_5));
	}
	
	/**
	 * Fills one popup item's icon and label and routes its clicks to onClick.
	 */
	private void  getTabItemViews(View root,int imgId,String name){
		 ImageView img = (ImageView)root.findViewById(R.id.chat_tab_right_item_img);
		 TextView text = (TextView)root.findViewById(R.id.chat_tab_right_item_text);
		 img.setImageResource(imgId);
		 text.setText(name);
		 root.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the whole screen closes the popup; returning false does not consume the
		// touch.
		right_root.setVisibility(View.GONE);
		return false;
	}
	
	/**
	 * Returns true when there are no groups or no users, or when the only user is a system user;
	 * for example one group with a single system user gives true, and two users of any kind give
	 * false.
	 */
	private boolean noFriend(){
		SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
		GroupTable group = new GroupTable(db);
		List<Group> mGroupLst = group.query(); 
		List<Login> userList = new ArrayList<Login>(); 
		
		if (mGroupLst == null || mGroupLst.size()==0) {
			return true;
		}	
		for (int i = 0; i < mGroupLst.size(); i++) {
			if (mGroupLst.get(i).mUserList != null){
				userList.addAll(mGroupLst.get(i).mUserList);
			}
		}
		if (userList.size()==0) {
			return true;//+没有添加到过好友
		}else if(userList.size()==1){
			if (GalritraCenter.getInstance().helper.isSystemUser(userList.get(0).userID)) {//+系统用户也没有
				return true;
			}
		} 
		return false;
	}
	
	 
	/**
	 * Schedules one ping 5 seconds from now.
	 */
	private void initTimer() {
		handler.postDelayed(pingSnS, 5000);
	}
	private Runnable pingSnS = new Runnable()
    {
      public void run()
      {
        try
        {
          // While the ping fails or throws, the banner is shown and the ping scheduled again, so
          // the loop stops only once the ping succeeds.
          if (!StringsApp.getInstance().pingXMPPService()) { 
        	  showNoticeView();
        	  initTimer();
          }  
        }
        catch (Exception e)
        {
          e.printStackTrace(); 
          initTimer();
        } 
      }
    };
 
    /**
     * Ensures the fixed match row exists: when the table has no row with that id, one is inserted
     * as type 1 with zero unread and the current time.
     */
    public void initMatch (){
		//比値会话
		SessionTable sessionTable = new SessionTable(DBHelper.getInstance(getApplicationContext()).getWritableDatabase());
		Session session = sessionTable.query("sesion_id_match");
		if (session == null) {
			Session mSession = new Session();
			mSession.setFromId("sesion_id_match");
			mSession.setSendTime(System.currentTimeMillis());
			mSession.setLoginId(GalriTraCommon.getUid(StringsApp.getInstance()));
			mSession.setIsRoom(0);
			mSession.setUnreadNum(0); 
			mSession.sessionType = 1; 
			sessionTable.insert(mSession); 
		}
    }
	
	
	/**
	 * Counts unanswered friend notifications in the background and picks the back-button icon from
	 * the result.
	 */
	private void checkUnReadFriendCount(){
		new AsyncTask<Object, Object, Integer>(){
			@Override
			protected Integer doInBackground(Object... params) {
				SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
				NotifyTable notifyTable = new NotifyTable(db);
				UserTable users = new UserTable(db);
				List<NotifiyVo> friendList = notifyTable.queryFriendNotify();
				int unReadCount = 0 ; 
				if (friendList == null || friendList.size() == 0) {
				}else {
					for (NotifiyVo notifiyVo : friendList) {
						int state = notifiyVo.getProcessed();
						Login friend = users.query(notifiyVo.getUserId());
						if (friend != null) {
							// Notifications from users already marked as friends, with a state
							// other than 1 or 2, are saved as state 1 and not counted; for example
							// states 0, 0 and 2 with only the first sender a friend give a count
							// of 1.
							if (friend.isFriend == 1 && (state != 2 && state != 1)) { // 数据库中已经是好友，就不能显示未读图标了
								notifiyVo.setProcessed(1);
								NotifyTable notify = new NotifyTable(db);
								notify.update(notifiyVo);
								continue;
							}
							// Only state 0 counts as unread, and only when the sender has a local
							// user row.
							if (state == 0) {
								unReadCount ++;
							} 
						} 
					}
				} 
				return unReadCount;
			}
			
			protected void onPostExecute(Integer result) {
				// Any count above zero switches the back button to the alert icon; zero restores
				// the plain list icon.
				if (result>0) {
					setNavBackBtnImageRes(R.drawable.icon_chattab_right);
				}else {
					setNavBackBtnImageRes(R.drawable.icon_per_list);
				}
				
			}
		}.execute();
	}
	
}
