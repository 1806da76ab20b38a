/*
 * Shows the signed-in user's contacts, or a group's members, as a pinyin-sorted pull-to-refresh
 * list, and reacts to a row click according to the "type" extra read in onCreate: opening a
 * profile, sending a contact card, transferring group ownership or returning the picked user as
 * the activity result. The first onResume opens the database, builds the header, list, side index
 * and search dialog, and registers a receiver; later resumes only recount unread friend requests.
 * Server refreshes run as GetUserlistTask or GetRoomlistTask and report back through mHandler,
 * which in turn reloads rows from the local UserTable via updateListView. mUserList is the single
 * list used by the adapter, the search dialog and the click handlers, so it is refilled in place.
 */
package com.galritra;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.galritra.action.GetRoomlistTask;
import com.galritra.action.GetUserlistTask;
import com.galritra.action.SendMsgHelper;
import com.galritra.activity.O2OProfileActivity;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.activity.cominfo.CompInfoActivity;
import com.galritra.adapter.ContactsTabAdapter;
import com.galritra.db.DBHelper;
import com.galritra.db.NotifyTable;
import com.galritra.db.RoomTable;
import com.galritra.db.UserTable;
import com.galritra.entity.Login;
import com.galritra.entity.LoginResult;
import com.galritra.entity.NotifiyVo;
import com.galritra.entity.Room;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.StringHelper;
import com.galritra.view.sidebarbychinese.CharacterParser;
import com.galritra.view.sidebarbychinese.PinyinComparator;
import com.galritra.view.sidebarbychinese.SideBar;
import com.galritra.widget.SearchDialog;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 联系人
 */
public class ContactsNewTab extends SwipeBackActivity implements View.OnClickListener {

	/**
	 * Registered in initFilter; on receipt the list is reloaded from the local database and the
	 * sticky broadcast is removed.
	 */
	public static final String REFRESH_FRIEND_ACTION = "com.galritra.galritra_refresh_action";

	private static final String mEngineType = "cloud";

	private com.handmark.pulltorefresh.library.PullToRefreshListView mListView;

	private Context mContext;

	private ContactsTabAdapter mAdapter;

	private SideBar sideBar;
	private TextView dialog;

	private SQLiteDatabase db;

	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;

	private SpeechRecognizer mIat;
	private RecognizerDialog mIatDialog;
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	/**
	 * Set only after initFilter registers mReceiver, which happens on the first resume; onDestroy
	 * checks it because unregistering a receiver that was never registered throws.
	 */
	private boolean mIsRegisterReceiver = false;

	/**
	 * Created here, replaced only if null in initComponent, and otherwise cleared and refilled by
	 * updateListView, so row positions in the click handler index straight into it after the
	 * header offset.
	 */
	private List<Login> mUserList = new ArrayList<Login>();

	/**
	 * Set by the language-switch and refresh-and-update broadcasts so that the next 2101 message
	 * in mHandler also fetches the room list; cleared when that fetch starts.
	 */
	private boolean isNeedGetRoom = false;
	/**
	 * Zero means the activity has not resumed yet; onResume uses it to run setup only once.
	 */
	private int onResumeTimes = 0;

	private SearchDialog searchDialog;

	/**
	 * 0 联系人列表 1 选择好友发送名片 2 转让群主 3 查看群成员 4 查看群成员 5 选择好友 6 选择群成员
	 */
	private int type = 0;

	/**
	 * 聊天对象ID
	 */
	private String chatWithUid = "";

	/**
	 * 聊天对象是不是一个聊天室的
	 */
	private int isRoom = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mContext = this;

		setContentView(R.layout.contacts_new);
		setNavigationTitle(R.string.contacts_nav_title);
		setNavRightBtnImageRes(R.drawable.icon_plus3);
		Intent intent = getIntent();
		// Defaults to 0, the plain contact list, when the extra is absent; the value later selects
		// header rows, the data source in updateListView and the click action.
		type = intent.getIntExtra("type", 0);
		switch (type) {
		case 0:
			setNavRightBtnVisibility(View.VISIBLE);
			break;
		case 1:
			setNavRightBtnVisibility(View.GONE);
			// Card sending needs the chat target and whether it is a room, both passed on to
			// SendMsgHelper.sendCard.
			chatWithUid = getIntent().getStringExtra("chatWithUid");
			isRoom = getIntent().getIntExtra("isRoom", 0);
			break;
		case 2:
			chatWithUid = getIntent().getStringExtra("chatWithUid");
			break;
		case 3:
			chatWithUid = getIntent().getStringExtra("chatWithUid");
			setNavRightBtnText(getString(R.string.add));
			setNavigationTitle(getString(R.string.all_members));
			setNavRightBtnVisibility(View.GONE);
			break;
		case 4:
			chatWithUid = getIntent().getStringExtra("chatWithUid");
			break;
		case 5:
			setNavRightBtnVisibility(View.GONE);
			setNavigationTitle(R.string.intergral_friend_choose_notice);
			break;
		case 6:
			setNavRightBtnVisibility(View.GONE);
			chatWithUid = getIntent().getStringExtra("chatWithUid");
			isRoom = getIntent().getIntExtra("isRoom", 0);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 首次进入时初始化，之后只刷新未读数
		if (onResumeTimes == 0) {
			// Opened on the first resume only, before initComponent, which otherwise falls back to
			// a writable database when db is null.
			db = DBHelper.getInstance(StringsApp.getInstance()).getReadableDatabase();
			initComponent();
			initFilter();
		} else {
			// Later resumes skip setup and only refresh the new-friend badge, since other changes
			// arrive through mReceiver.
			checkUnReadFriendCount();
		}
		onResumeTimes++;
	}

	/**
	 * Subscribes mReceiver to the language, friend refresh, alias, contacts refresh, system
	 * message and invite-success actions handled in its onReceive.
	 */
	protected void initFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galritra.galritra_switch_language_action");
		filter.addAction(REFRESH_FRIEND_ACTION);
		filter.addAction("com.galritra.galritra_refresh_alias_action");
		filter.addAction("ContactsTab_refresh_and_update");
		filter.addAction("com.galritra.com.galritra.sns.notify.ACTION_NOTIFY_SYSTEM_MESSAGE");
		filter.addAction("com.galritra.com_galritra_invited_success_action");
		registerReceiver(mReceiver, filter);
		mIsRegisterReceiver = true;
	}

	@Override
	protected void onDestroy() {
		if (mIsRegisterReceiver)
			unregisterReceiver(this.mReceiver);
		super.onDestroy();
	}

	private View mHeaderView;

	/**
	 * Builds the header, list, side bar and search dialog and picks the first data load; it runs
	 * once, from the first onResume, and needs db to be set first.
	 */
	private void initComponent() {

		mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.contact_user_header, null);
		
		View searchLayout = mHeaderView.findViewById(R.id.searchlayout);
		View chatGroup = mHeaderView.findViewById(R.id.chat_group);
		View newFriend = mHeaderView.findViewById(R.id.new_friend);
		View checkPersonOnly = mHeaderView.findViewById(R.id.checkperson_only_one);
		unReadFriendView = mHeaderView.findViewById(R.id.unread_msg_count_badge);
		unReadTextView = (TextView) mHeaderView.findViewById(R.id.message_count);
		
		// Called only after mHeaderView is inflated, because the badge update in onPostExecute
		// looks its views up there.
		checkUnReadFriendCount();

		newFriend.setOnClickListener(this);
		chatGroup.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		if (mUserList == null) {
			mUserList = new ArrayList<Login>();
		}
		mAdapter = new ContactsTabAdapter(mContext, mUserList);

		if (db == null) {
			db = DBHelper.getInstance(mContext).getWritableDatabase();
		}
		// The group entry in the header is shown only when the local room table has at least one
		// row; the type switch below may still hide it.
		RoomTable mRoomTable = new RoomTable(db);
		List<Room> mRoomList = mRoomTable.query();
		if (mRoomList != null && mRoomList.size() > 0) {
			chatGroup.setVisibility(View.VISIBLE);
		} else {
			chatGroup.setVisibility(View.GONE);
		}
		mListView = (PullToRefreshListView) findViewById(R.id.contraact_new_listview);
		// The header is added before setAdapter, the order a plain ListView requires on older
		// Android releases.
		mListView.getRefreshableView().addHeaderView(mHeaderView);
		switch (type) {
		case 0:
			checkPersonOnly.setVisibility(View.GONE);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 6:
			chatGroup.setVisibility(View.GONE);
			newFriend.setVisibility(View.GONE);
			checkPersonOnly.setVisibility(View.GONE);
			break;
		case 5:
			chatGroup.setVisibility(View.GONE);
			newFriend.setVisibility(View.GONE);
			checkPersonOnly.setVisibility(View.VISIBLE);
			break;
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-to-refresh asks the server for the user list; the outcome returns as a
				// message to mHandler, which ends the refresh state.
				new GetUserlistTask(ContactsNewTab.this, mHandler, getLoginInfo().uid).execute();
			}
		});

		// 第一次登陆刷新好友
		SharedPreferences shardata = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences",
				android.content.Context.MODE_MULTI_PROCESS | android.content.Context.MODE_PRIVATE);
		boolean isFirst = true;
		if (shardata != null) {
			// The first-login flag is stored per user name and defaults to true, so a user never
			// seen on this device gets a server fetch with a progress dialog, while later visits
			// read the local table directly.
			isFirst = shardata.getBoolean(getLoginInfo().userName, true);
		}
		if (isFirst) {
			showProgressDialog(getString(R.string.refreshloading));
			new GetUserlistTask(ContactsNewTab.this, mHandler, getLoginInfo().uid).execute();
		} else {
			updateListView();
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include two rows before the first contact, one of them
				// mHeaderView, so position 2 maps to mUserList index 0 and clicks on those leading
				// rows are ignored.
				position = position - 2;
				if (position < 0) {
					return;
				}
				switch (type) {
				case 0:
					// Only entries with a non-empty userID open the company info screen, with the
					// whole Login passed along.
					if (mUserList.get(position) != null && !StringHelper.isNullOrEmpty(mUserList.get(position).userID)) {
						Intent intent = new Intent(mContext, CompInfoActivity.class);
						intent.putExtra("userid", mUserList.get(position).userID);
						intent.putExtra("Login", (Serializable) mUserList.get(position));
						mContext.startActivity(intent);
					}
					break;
				case 1:
					if (mUserList.get(position) != null && !StringHelper.isNullOrEmpty(mUserList.get(position).userName)) {
						final String userName = mUserList.get(position).userName;
						// Looks the user up by name on a background thread, then sends the
						// returned profile as a card to chatWithUid, tells the chat screen to
						// refresh and closes; a failed or empty lookup leaves the screen open
						// without any message.
						new AsyncTask<Object, Object, LoginResult>() {
							@Override
							protected LoginResult doInBackground(Object... params) {
								try {
									return GalriTraCommon.getGalriTraInfo().searchName(userName);
								} catch (GalriTraException e) {
									e.printStackTrace();
								}
								return null;
							}

							protected void onPostExecute(LoginResult result) {
								if (result != null && result.mLogin != null) {
									new SendMsgHelper(mContext).sendCard(chatWithUid, isRoom, result.mLogin);
									sendBroadcast(new Intent("com.galritra.com_galritra_chat_refresh_adapter"));
									finish();
								}
							};
						}.execute();
					}
					break;
				case 2:
					if (mUserList.get(position) != null) {
						// Copied into a final local so the confirm listener can read it after the
						// click handler returns.
						final int selected = position;
						final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
						alertDialog.show();
						AlertDialogUtil.setTowButAndNotitle(alertDialog, String.format(
								ContactsNewTab.this.getResources().getString(R.string.give_admin_submit),
								mUserList.get(position).getShowName()), getString(R.string.confirm_exit),
								getString(R.string.login_out_cancel), new View.OnClickListener() {
									public void onClick(View v) {
										alertDialog.dismiss();
										// 转让
										new giveAdminTask()
												.execute(new String[] { mUserList.get(selected).uid });
									}
								}, new View.OnClickListener() {
									public void onClick(View v) {
										alertDialog.dismiss();
									}
								});
					}
					break;
				case 3:
					// Tapping one's own entry in the member list opens the own profile screen; any
					// other member opens the company info screen by userID.
					if (GalriTraCommon.getUserId(mContext) != null
							&& GalriTraCommon.getUserId(mContext).equals(String.valueOf(mUserList.get(position).userID))) {
						Intent intent = new Intent(mContext, O2OProfileActivity.class);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, CompInfoActivity.class);
						intent.putExtra("userid", String.valueOf(mUserList.get(position).userID));
						mContext.startActivity(intent);
					}
					break;
				// Types 5 and 6 return the tapped Login to the caller under "user" with RESULT_OK
				// and close; type 4 has no case, so its rows do nothing on click.
				case 5:
					// 选择好友后返回
					Intent resultIntent = new Intent();
					resultIntent.putExtra("user", (Serializable) mUserList.get(position));
					setResult(RESULT_OK, resultIntent);
					finish();
					break;
				case 6:
					// 选择群成员后返回
					Intent friendChooseResultIntent = new Intent();
					friendChooseResultIntent.putExtra("user", (Serializable) mUserList
							.get(position));
					setResult(RESULT_OK, friendChooseResultIntent);
					finish();
					break;

				}

			}
		});

		sideBar = (SideBar) findViewById(R.id.contract_sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener2(new SideBar.OnTouchingLetterChangedListener2() {
			@Override
			public void onTouchingLetterChanged(int s, String letter) {
				// 该字母首次出现的位置
				int position = mAdapter.getPositionForSection(letter.charAt(0));
				if (position != -1) {
					((ListView) mListView.getRefreshableView()).setSelection(position);
				} else {
					// 向后查找第一个有数据的字母
					while (position == -1 && s < SideBar.b.length) {
						// Walks forward through SideBar.b from index s until some letter has rows;
						// for example, if b[s] and b[s+1] have none but b[s+2] does, the list
						// jumps to the first row of b[s+2], and if none is found the selection
						// stays put.
						position = mAdapter.getPositionForSection(SideBar.b[s].charAt(0));
						s = s + 1;
					}
					if (position != -1) {
						((ListView) mListView.getRefreshableView()).setSelection(position);
					}
				}

			}
		});
		iconSpeech = findViewById(R.id.icon_voice);
		iconSpeech.setVisibility(View.GONE);
		iconSpeech.setOnClickListener(this);
		// The dialog receives the same mUserList object that updateListView later refills.
		searchDialog = new SearchDialog(mContext, mUserList);
	}

	@Override
	protected void onNavRightBtnClick() {
		// Type 3 uses the right button to add group members, sending the current members to the
		// picker and expecting the choice back under request code 5123; every other type opens the
		// new-friend screen.
		if (type != 3) {
			startActivity(new Intent(mContext, NewFriendActivity.class));
		} else {
			Intent intent = new Intent(mContext, NewAddPersonActivity.class);
			intent.putExtra("chatgroupTAG", false);
			intent.putExtra("users", (Serializable) mUserList);
			startActivityForResult(intent, 5123);
		}
	}

	// 更新本地联系人
	private void updateListView() {
		// Reads rows for the current type from UserTable into a fresh list, sorts it, and only
		// then copies it into mUserList.
		UserTable userTable = new UserTable(db);
		List<Login> list = new ArrayList<Login>();
		List<Login> loginUserList = null;
		switch (type) {
		case 0:
			loginUserList = userTable.queryListAllFriend();
			if (loginUserList != null && !loginUserList.isEmpty()) {
				list.addAll(loginUserList);
			}
			break;
		case 5:
			loginUserList = userTable.queryListAllFriend();
			if (loginUserList != null && !loginUserList.isEmpty()) {
				list.addAll(loginUserList);
			}
			break;
		case 1:
			loginUserList = userTable.queryListAllFriend();
			if (loginUserList != null && !loginUserList.isEmpty()) {
				list.addAll(loginUserList);
			}
			// When sending a card, the signed-in user is appended so their own card can be picked
			// too.
			Login loginResult = GalriTraCommon.getLoginResult(mContext);
			list.add(loginResult);
			break;
		case 2:
			loginUserList = userTable.queryList(chatWithUid);
			if (loginUserList != null && !loginUserList.isEmpty()) {
				list.addAll(loginUserList);
			}
			Login tempLogin = null;
			// The signed-in user is dropped from the candidates for group ownership; the loop
			// keeps the last matching entry, and only that one is removed.
			for (Login login : list) {
				if (login.uid.equals(getLoginInfo().uid)) {
					tempLogin = login;
				}
			}
			if (tempLogin != null) {
				list.remove(tempLogin);
			}

			break;
		case 3:
		case 4:
		case 6:
			loginUserList = userTable.queryList(chatWithUid);
			if (loginUserList != null && !loginUserList.isEmpty()) {
				list.addAll(loginUserList);
			}
			// 是否包含自己，如果不包含自己，NavTitle群成员（参与人数）。
			Login currentUser = null;
			for (Login login : list) {
				if (login.uid.equals(getLoginInfo().uid)) {
					currentUser = login;
				}
			}
			// If the local member table for the group lacks the signed-in user, they are added and
			// counted in the title; for example, 4 stored members without the user give the title
			// suffix (5).
			if (currentUser == null) {
				// 当前用户为聊天组外成员,自己加入到userList
				list.add(getLoginInfo());
			}
			setNavigationTitle(getString(R.string.members) + "(" + list.size() + ")");
			break;

		}
		// An empty result leaves the previous rows in mUserList untouched, but the refresh state
		// is still ended below.
		if (list.size() > 0) {
			// The comparator is created before sorting because initSort is the only place that
			// assigns pinyinComparator.
			initSort();
			// 根据a-z进行排序源数据
			Collections.sort(list, pinyinComparator);
			// Cleared and refilled in place, keeping the object that was handed to the adapter and
			// SearchDialog, then the adapter is told to redraw.
			if (this.mUserList.size() != 0) {
				this.mUserList.clear();
			}
			this.mUserList.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
		mListView.onRefreshComplete();

	}

	private void initSort() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cancelbtn) {
			startActivity(new Intent(mContext, ManageGroupActivity.class));
		} else if (id == R.id.new_friend) {
			startActivity(new Intent(mContext, NewFriendActivity.class));
		} else if (id == R.id.searchlayout) {
			if (mUserList != null) {
				searchDialog.show();
			} else {
				startActivity(new Intent(this, ChatGroupsActivity.class));
			}
		} else if (id == R.id.chat_group) {
			startActivity(new Intent(this, ChatGroupsActivity.class));
		}
	}

	private View iconSpeech;

	/**
	 * Sends the ownership transfer of group chatWithUid from the signed-in user to the uid passed
	 * as the first parameter.
	 */
	private class giveAdminTask extends AsyncTask<String, String, String> {

		private boolean failed = false;

		@Override
		protected String doInBackground(String... params) {
			String userId = params[0];
			try {
				return GalriTraCommon.getGalriTraInfo().ChangeGroupHolder(GalriTraCommon.getUid(mContext), userId, chatWithUid);
			} catch (GalriTraException e) {
				e.printStackTrace();
				// failed is written on the worker thread and read in onPostExecute, which
				// AsyncTask runs after doInBackground finishes.
				failed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Success is decided only by the failed flag; the returned string is not inspected,
			// and on success the caller gets RESULT_OK.
			if (failed) {
				showToast(R.string.load_error);
				return;
			}
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected boolean isLoginRequired() {
		return true;
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals("com.galritra.galritra_switch_language_action")) {// 中英文切换refresh聊天室名称
					// A language change needs fresh names, so the user list is refetched and
					// isNeedGetRoom makes the follow-up also reload rooms.
					isNeedGetRoom = true;
					new GetUserlistTask(ContactsNewTab.this, mHandler, getLoginInfo().uid).execute();
				} else if (intent.getAction().equals(REFRESH_FRIEND_ACTION)) {// 刷新好友列表
					updateListView();
					// Removing the sticky broadcast stops it from being delivered again to the
					// next receiver registration.
					removeStickyBroadcast(intent);
				} else if (intent.getAction().equals("com.galritra.galritra_refresh_alias_action")) {// 修改备注名后通知
					updateListView();
				} else if (intent.getAction().equals("ContactsTab_refresh_and_update")) {// 刷新联系人
					isNeedGetRoom = true;
					new GetUserlistTask(ContactsNewTab.this, mHandler, getLoginInfo().uid).execute();
					// Shows the pull-to-refresh indicator while the fetch runs, unless it is
					// already showing.
					if (!mListView.isRefreshing()) {
						mListView.setRefreshing();
					}
					removeStickyBroadcast(intent);
				} else if (intent.getAction().equals("com.galritra.com.galritra.sns.notify.ACTION_NOTIFY_SYSTEM_MESSAGE")) {// 系统消息后刷新未读数
					checkUnReadFriendCount();
				} else if (intent.getAction().equals("com.galritra.com_galritra_invited_success_action")) {// 邀请好友成功
					// Reloads from the local table and closes any progress dialog left open by the
					// invite flow.
					updateListView();
					hideProgressDialog();
				}
			}

		}
	};

	/**
	 * Receives results from the background tasks started here; each code shows or hides the
	 * progress dialog, and several end in updateListView.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String msgInfo;
			switch (msg.what) {
			case 2001:
				hideProgressDialog();
				// Clears the first-login flag for this user name so later visits load from the
				// local table instead of the server, then reloads the list.
				SharedPreferences shardata = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences",
						android.content.Context.MODE_MULTI_PROCESS | android.content.Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = shardata.edit();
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
				SharedPreferences firstLoginPreferences = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences",
						android.content.Context.MODE_MULTI_PROCESS | android.content.Context.MODE_PRIVATE);
				// While the first-login flag is still true or isNeedGetRoom is set, a 2101 message
				// chains a room-list fetch instead of loading the list; otherwise the local rows
				// are shown.
				boolean isFirst = firstLoginPreferences.getBoolean(getLoginInfo().userName, true);
				if (isFirst || isNeedGetRoom) {// 首次进入或需要刷新群组时才去请求
					isNeedGetRoom = false;
					new GetRoomlistTask(ContactsNewTab.this, mHandler, getLoginInfo().uid).execute();
				} else {
					updateListView();
				}
				break;
			case 11112:
				msgInfo = (String) msg.obj;
				showProgressDialog(msgInfo);
				break;
			case 11113:
				hideProgressDialog();
				updateListView();
				break;
			case 11818:
				msgInfo = (String) msg.obj;
				hideProgressDialog();
				// Falls back to the generic load-error text when the message carries no text.
				if (msgInfo == null || msgInfo.equals("")) {
					showToast(R.string.load_error);
				} else {
					showToast(msgInfo);
				}
			}
		}
	};

	private View unReadFriendView;

	private TextView unReadTextView;

	/**
	 * Counts friend requests still marked 0 on a background thread and shows the count on the
	 * header badge, hiding the badge at zero.
	 */
	private void checkUnReadFriendCount() {
		new com.galritra.global.AsyncTask<Object, Object, Integer>() {
			@Override
			protected Integer doInBackground(Object... params) throws UnsupportedEncodingException {
				SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
				NotifyTable notifyTable = new NotifyTable(db);
				UserTable userTable = new UserTable(db);
				List<NotifiyVo> list = notifyTable.queryFriendNotify();
				if (list == null || list.size() == 0) {
					return 0;
				}

				int unReadCount = 0;
				int processed = 0;
				Login user = null;
				// Requests from a user who is already a friend and not yet marked 1 or 2 are
				// marked 1 and saved, so they drop out of the count; for example, with one pending
				// request from a friend, one pending from a stranger and one marked 2, the badge
				// shows 1.
				for (NotifiyVo notifiyVo : list) {
					processed = notifiyVo.getProcessed();
					user = userTable.query(notifiyVo.getUserId());
					// 已是好友的请求标记为已处理，其余统计未读数
					if (user != null && user.isFriend == 1 && processed != 2 && processed != 1) {
						notifiyVo.setProcessed(1);
						NotifyTable table = new NotifyTable(db);
						table.update(notifiyVo);
					} else {
						if (processed == 0) {
							unReadCount++;
						}
					}
				}
				return unReadCount;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Looks the badge views up again from mHeaderView if they were not yet bound.
				if (unReadFriendView == null || unReadTextView == null) {
					unReadFriendView = mHeaderView.findViewById(R.id.unread_msg_count_badge);
					unReadTextView = (TextView) mHeaderView.findViewById(R.id.message_count);
				}
				if (result == 0) {
					unReadFriendView.setVisibility(View.GONE);
				} else {
					unReadFriendView.setVisibility(View.VISIBLE);
					unReadTextView.setText(String.valueOf(result));
				}
			};
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the members picked in NewAddPersonActivity as an invite broadcast for group
		// chatWithUid; nothing is added to the list here directly.
		if (requestCode == 5123 && resultCode == RESULT_OK) {
			List<Login> userList = (List<Login>) data.getSerializableExtra("userlist");

			Intent intent = new Intent("com.galritra.invite_galritra_muc_action");
			intent.putExtra("userlist", (Serializable) userList);
			intent.putExtra("groupname", chatWithUid);
			sendBroadcast(intent);
		}
	};

}
