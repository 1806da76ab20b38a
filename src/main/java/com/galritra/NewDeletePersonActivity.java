/*
 * Shows a group's members, passed in under the "users" extra, as a pinyin-sorted list, and lets
 * the user pick members and hand the picks back to the caller. Setup runs on the first onResume
 * only: the list is either rebuilt straight from the passed users or, on a user's first load,
 * after GetUserlistTask reports to mHandler. Tapping a row toggles its isShow flag and adds it to
 * or removes it from mSelectedUser, and the navigation button appears only while something is
 * selected. The navigation button returns mSelectedUser under "userlist" with RESULT_OK. A side
 * bar jumps to the first row of a letter, and a search dialog shares mUserList with the adapter.
 */
package com.galritra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import com.galritra.entity.Login;
import com.galritra.global.FeatureFunction;
import com.galritra.util.StringHelper;
import com.galritra.view.sidebarbychinese.CharacterParser;
import com.galritra.view.sidebarbychinese.PinyinComparator;
import com.galritra.view.sidebarbychinese.SideBar;
import com.galritra.widget.CircleImageView;
import com.galritra.widget.SearchDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class NewDeletePersonActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private static final String mEngineType = "cloud";
	public static final String ACTION_CREATE_FAIED = "com.galritra.galritra_action_create_failed";
	public static final String ACTION_CREATE_SUCESS = "com.galritra.galritra_action_create_success";
	public static final String REFRESH_FRIEND_ACTION = "com.galritra.galritra_refresh_action";
	private PullToRefreshListView mListView;
	private List<Login> mUserList = new ArrayList<Login>();
	private NewAddPersonTabAdapter mAdapter;
	private PinyinComparator pinyinComparator;
	private boolean mIsRegisterReceiver = false;
	private CharacterParser characterParser;
	/**
	 * Counts resumes so that the database handle and all views are set up only on the first one.
	 */
	private int onResumeTimes = 0;
	private Context mContext;
	private boolean isNeedGetRoom = false;
	private SQLiteDatabase db;
	/**
	 * The users from the launching intent; their isShow and isInGroup flags are changed in place,
	 * and it is sorted in place by updateListView.
	 */
	private List<Login> mOriginalList = new ArrayList<Login>();
	private List<Login> mSearchList = new ArrayList<Login>();
	// 已经添加的用户
	private List<Login> mSelectedUser = new ArrayList<Login>();
	private SearchDialog searchDialog;
	private View iconSpeech;
	private SpeechRecognizer mIat;
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private RecognizerDialog mIatDialog;
	private SideBar sideBar;
	private TextView dialog;
	private View mHeaderView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.contacts_new);
		setNavigationTitle(getString(R.string.all_members));
		setNavRightBtnText(getString(R.string.delete));
		setNavRightBtnVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Later resumes, such as returning from the search dialog or a chat, keep the built list
		// and selection instead of rebuilding them.
		if (0 == onResumeTimes) {
			db = DBHelper.getInstance(mContext).getReadableDatabase();
			initComponent();
		}
		onResumeTimes++;
	}

	@Override
	protected void onDestroy() {
		// Unregisters only if the flag says the receiver was registered, since unregistering one
		// that never was throws.
		if (mIsRegisterReceiver) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	private void initComponent() {
		mOriginalList = (List<Login>) getIntent().getSerializableExtra("users");
		// Every passed user starts unselected, whatever its isShow value was when it came in.
		for (Login login : mOriginalList) {
			login.isShow = false;
		}

		mHeaderView = LayoutInflater.from(mContext).inflate(
				R.layout.contact_user_header, null);
		// 搜索框
		View searchLayout = (View) mHeaderView.findViewById(R.id.searchlayout);

		View chatGroupView = mHeaderView.findViewById(R.id.chat_group);
		chatGroupView.setVisibility(View.GONE);

		View newFriendView = mHeaderView.findViewById(R.id.new_friend);
		newFriendView.setVisibility(View.GONE);

		searchLayout.setOnClickListener(this);

		if (null == mUserList) {
			mUserList = new ArrayList<Login>();
		}
		mAdapter = new NewAddPersonTabAdapter(mContext, mUserList);
		mListView = (PullToRefreshListView) findViewById(R.id.contraact_new_listview);
		// The header sits above the contacts, so list positions are offset from mUserList indexes;
		// the item listener below subtracts 2 for this.
		mListView.getRefreshableView().addHeaderView(mHeaderView);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new GetUserlistTask(mContext, mHandler,
								getLoginInfo().uid).execute();
			}
		});

		boolean isNeedGetData = false;
		SharedPreferences preferences = StringsApp.getInstance()
				.getSharedPreferences("fist_login_share_prefrences",
						MODE_MULTI_PROCESS);
		if (preferences != null) {
			// The first-load flag is stored per user name and defaults to true, so a user never
			// seen before fetches from the server; the 2001 message case later sets it to false.
			isNeedGetData = preferences.getBoolean(
					getLoginInfo().userName, true);
		} else {
			isNeedGetData = true;
		}

		if (isNeedGetData) {
			showProgressDialog(getString(R.string.refreshloading));
			new GetUserlistTask(mContext, mHandler,
					getLoginInfo().uid).execute();
		} else {
			updateListView();
		}

		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions count the header rows, so the first contact arrives as
						// position 2 and maps to index 0.
						final Login login = mUserList.get(position - 2);
						// Rows flagged isInGroup cannot be picked; updateListView gives this flag
						// to the logged-in user, so they cannot pick themselves.
						if (!login.isInGroup) {
							// After a search, the match is looked up again by uid in mUserList and
							// added once only, and the search results are cleared so the next tap
							// uses the plain toggle.
							if (null != mSearchList && mSearchList.size() != 0) {
								for (Login l : mUserList) {
									if (l.uid.equals(login.uid)) {
										if (!l.isShow) {
											mSelectedUser.add(l);
											addView(l);
											l.isShow = true;
										}
										mUserList.get(position).isShow = true;
										updateListView();
										mSearchList.clear();
										break;
									}
								}
							} else {
								// Plain toggle: a selected row is unselected and its first uid
								// match in mSelectedUser is removed; otherwise it is selected and
								// added.
								if (login.isShow) {
									login.isShow = false;
									// 移除掉选择的联系人
									for (int i = 0; i < mSelectedUser.size(); i++) {
										if (mSelectedUser.get(i).uid
												.equals(login.uid)) {
											mSelectedUser.remove(i);
											break;
										}
									}
								} else {
									mSelectedUser.add(login);
									addView(login);
									login.isShow = true;
								}
								mAdapter.notifyDataSetChanged();
							}

							// The delete button is shown only while at least one user is selected.
							if (mSelectedUser.size() == 0) {
								setNavRightBtnVisibility(View.INVISIBLE);

							} else {
								setNavRightBtnVisibility(View.VISIBLE);
							}
						}
					}
				});

		sideBar = (SideBar) findViewById(R.id.contract_sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);

		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener2(new SideBar.OnTouchingLetterChangedListener2() {

			@Override
			public void onTouchingLetterChanged(int position, String s) {
				// 该字母首次出现的位置
				int listPosition = mAdapter.getPositionForSection(s.charAt(0));
				// getPositionForSection returns -1 when no row starts with that letter.
				if (listPosition != -1) {
					((ListView) mListView.getRefreshableView())
							.setSelection(listPosition);
				} else {
					// 向后查找第一个有数据的字母
					while (listPosition == -1 && position < SideBar.b.length) {
						listPosition = mAdapter
								.getPositionForSection(SideBar.b[position++].charAt(0));
					}
					if (listPosition != -1)
						((ListView) mListView.getRefreshableView())
								.setSelection(listPosition);
				}
			}
		});

		iconSpeech = (View) findViewById(R.id.icon_voice);
		iconSpeech.setVisibility(View.GONE);
		iconSpeech.setOnClickListener(this);
		searchDialog = new SearchDialog(mContext, mUserList);
	}

	@Override
	protected void onNavRightBtnClick() {
		onDoneBtnClick();
	}

	/**
	 * Builds a 40dp avatar for a picked user with a 5dp right margin; tapping it undoes the pick,
	 * clears isShow on every row with that uid, and updates the delete button.
	 */
	private void addView(Login login) {
		final Login l = login;
		CircleImageView image = new CircleImageView(mContext);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < mSelectedUser.size(); i++) {
					if (mSelectedUser.get(i).uid.equals(l.uid)) {
						mSelectedUser.remove(i);
						for (int j = 0; j < mUserList.size(); j++) {
							if (mUserList.get(j).uid.equals(l.uid)) {
								mUserList.get(j).isShow = false;
								mAdapter.notifyDataSetChanged();
							}
						}
						if (mSelectedUser.size() == 0) {
							setNavRightBtnVisibility(View.INVISIBLE);
						} else {
							setNavRightBtnVisibility(View.VISIBLE);
						}
						break;
					}
				}
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				FeatureFunction.dip2px(mContext, 40),
				FeatureFunction.dip2px(mContext, 40));
		params.rightMargin = FeatureFunction.dip2px(mContext, 5);
		image.setLayoutParams(params);
		image.setImageResource(R.drawable.avatar_default);

		new LinearLayout(mContext).addView(image);
		// The default avatar stays unless userFace is a non-empty value starting with "http".
		if (!StringHelper.isNullOrEmpty(login.userFace)) {
			if (login.userFace.startsWith("http")) {
				image.setRemoteImageURL(login.userFace);
			}
		}

	}

	/**
	 * Receives progress and result messages from GetUserlistTask and GetRoomlistTask, which are
	 * both given this handler, and runs on the thread that built the activity.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11112:
				String saying = (String) msg.obj;
				showProgressDialog(saying);
				break;
			// After a successful user fetch the first-load flag is set to false, so later visits
			// build the list from the passed users without fetching.
			case 2001:
				hideProgressDialog();
				SharedPreferences preferences = StringsApp.getInstance()
						.getSharedPreferences("fist_login_share_prefrences",
								MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean(getLoginInfo().userName, false);
				editor.commit();
				updateListView();
				break;

			case 2002:
				hideProgressDialog();
				mListView.onRefreshComplete();
				break;

			// Starts a room-list fetch when this is still the user's first load or isNeedGetRoom
			// is set, and resets that flag so the extra fetch happens only once.
			case 2101:
				hideProgressDialog();

				boolean isFistLoad = true;
				SharedPreferences firstLoginPreferences = StringsApp.getInstance()
						.getSharedPreferences("fist_login_share_prefrences",
								MODE_MULTI_PROCESS);
				isFistLoad = firstLoginPreferences != null ? firstLoginPreferences.getBoolean(
						getLoginInfo().userName, true) : true;

				if (isFistLoad || isNeedGetRoom) {
					isNeedGetRoom = false;
					new GetRoomlistTask(mContext, mHandler,
							getLoginInfo().uid)
							.execute();
				} else {
					updateListView();
				}

				break;

			case 11113:
				hideProgressDialog();
				updateListView();
				break;

			case 11818:
				String text = (String) msg.obj;
				hideProgressDialog();
				// Shows the message the task sent, or a generic load error when it is null or
				// empty.
				if (text != null && !text.equals("")) {
					showToast(text);
				} else {
					showToast(R.string.load_error);
				}
				break;
			}
		};
	};

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any action other than the success action is treated as a failure.
			if (intent.getAction().equals(ACTION_CREATE_SUCESS)) {
				hideProgressDialog();
				showToast(getString(R.string.create_group_success));
				String id = intent.getStringExtra("group");
				Intent in = new Intent(context, ChatMainActivity.class);
				in.putExtra("isRoom", 1);
				in.putExtra("isOwner", 1);
				in.putExtra("room", id);
				// Opens the new group's chat as its owner and closes this screen, then sends a
				// system message for the group id.
				mContext.startActivity(in);

				finish();
				new SendMsgHelper(NewDeletePersonActivity.this)
						.sendOutSystemMessage(id, 1, 6,
								null);

			} else {
				hideProgressDialog();
				String text = getString(R.string.create_group_failed);
				showToast(text);
			}
		}
	};

	private void updateListView() {
		// Marks the logged-in user as already in the group so their row cannot be picked.
		List<Login> list = mOriginalList;
		for (Login login : list) {
			if (login.uid.equals(getLoginInfo().uid)) {
				login.isInGroup = true;
			}
		}
		if (list != null && list.size() > 0) {
			initSort();
			Collections.sort(list, pinyinComparator);
			// mUserList is the same object given to the adapter and to SearchDialog, so it is
			// refilled in place rather than replaced to keep both in step.
			if (mUserList.size() != 0) {
				mUserList.clear();
			}
			mUserList.addAll(list);
			mAdapter.notifyDataSetChanged();
		}

		// The title shows the member count, e.g. "(12)" for twelve passed users.
		setNavigationTitle(getString(R.string.all_members) + "(" + list.size()
				+ ")");
		mListView.onRefreshComplete();

	}

	/**
	 * Sets up the character parser and the pinyin comparator just before the first sort.
	 */
	private void initSort() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.cancelbtn:
			Intent intent = new Intent(mContext, ManageGroupActivity.class);
			startActivity(intent);
			break;

		case R.id.searchlayout:
			// Opens the search dialog over the shared mUserList.
			if (mUserList != null) {
				searchDialog.show();
			}

			break;

		case R.id.icon_voice:

			break;

		default:
			break;
		}
	}

	private void onDoneBtnClick() {
		Intent intent = new Intent();
		// Walks backwards so that removing an entry does not shift the indexes still to be
		// checked.
		for (int i = mSearchList.size() - 1; i >= 0; i--) {
			if (mSearchList.get(i).uid.equals(getLoginInfo().uid)) {
				mSearchList.remove(i);
			}
		}
		// Hands the selection back to the caller under "userlist", cast to Serializable so it can
		// go into the intent.
		intent.putExtra("userlist", (Serializable) mSelectedUser);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected boolean isLoginRequired() {
		return true;
	}
}
