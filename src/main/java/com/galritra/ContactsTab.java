/*
 * Shows the signed-in user's contacts as an expandable list of groups that always stay expanded,
 * with a header row for search, new friends and chat groups and a menu for adding friends or
 * managing groups. On a user's first load the list comes from GetUserlistTask; after that it is
 * read from the local GroupTable. getUserList fetches again on a background thread, rewrites the
 * table and then posts codes to mHandler, which updates the UI on the main thread. mGroupList,
 * mUserList and mGroup are shared between these threads, the handler and the broadcast receiver.
 * Pull-to-refresh, broadcasts and the handler's message codes are what start each reload.
 */
package com.galritra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galritra.action.GetRoomlistTask;
import com.galritra.action.GetUserlistTask;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.activity.YaoqingFriendActivity;
import com.galritra.activity.cominfo.CompInfoActivity;
import com.galritra.adapter.TreeViewAdapter;
import com.galritra.db.DBHelper;
import com.galritra.db.GroupTable;
import com.galritra.entity.Group;
import com.galritra.entity.GroupList;
import com.galritra.entity.Login;
import com.galritra.global.FeatureFunction;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.widget.PullToRefreshExpandListView;
import com.galritra.widget.SearchDialog;

import java.util.ArrayList;
import java.util.List;

public class ContactsTab extends SwipeBackActivity implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshExpandListView.OnChangeStateListener {
	/**
	 * Checked in onDestroy so the receiver is only unregistered after onCreate has registered it.
	 */
	private boolean mIsRegisterReceiver = false;
	private static final int GET_ROOM_DATA = 65;
	/**
	 * Broadcast that makes the list refresh itself; it is handled as a sticky broadcast and
	 * removed once received.
	 */
	public static final String REFRESH_FRIEND_ACTION = "com.galritra.galritra_refresh_action";
	private PullToRefreshExpandListView mContainer;
	private ExpandableListView mListView;
	private TextView mRefreshViewLastUpdated;
	/**
	 * Flat list of every contact across the shown groups, used by the search dialog; it is rebuilt
	 * each time the groups are reloaded.
	 */
	private List<Login> mUserList = new ArrayList<Login>();
	private List<Group> mGroupList = new ArrayList<Group>();
	private GroupList mGroup;
	/**
	 * Set when a pull-to-refresh fetch starts and cleared by code 11118, so a second pull during a
	 * fetch does not start another one.
	 */
	private boolean mIsRefreshing = false;
    private View mAddByIdActionView, mAddByScanActionView, mGroupSettingActionView;
    private View mActionMenuBox;
    private View mActionMenuBlackMask;
    private Context mContext;
    private View mHeaderView;

	private TreeViewAdapter mAdapter;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mContext = this;
		setContentView(R.layout.contacts);
		
		setNavigationTitle(R.string.contacts_nav_title);
		setNavRightBtnImageRes(R.drawable.icon_plus3);
		setNavRightBtnVisibility(View.VISIBLE);
		
		// One receiver handles all four actions; onReceive tells them apart by comparing the
		// action string.
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.galritra.galritra_switch_language_action");
		filter.addAction(REFRESH_FRIEND_ACTION);
		filter.addAction("com.galritra.galritra_refresh_alias_action");
		filter.addAction("ContactsTab_refresh_and_update");
		registerReceiver(mReceiver, filter);
		mIsRegisterReceiver = true;
		initComponent();
	}

	@Override
	protected void onDestroy() {
		if(mIsRegisterReceiver)
			unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	private void initComponent()
	{
		mActionMenuBox = findViewById(R.id.action_menu_box);
		mActionMenuBlackMask = findViewById(R.id.action_menu_black_mask);
		mAddByIdActionView = findViewById(R.id.add_by_id);
		mAddByScanActionView = findViewById(R.id.add_by_scan);
		mGroupSettingActionView = findViewById(R.id.group_setting);
		LayoutInflater factory = LayoutInflater.from(mContext);  
		// The header is inflated here but only attached in updateListView, the first time an
		// adapter is created.
		mHeaderView = factory.inflate(R.layout.contact_user_header, null);
		View searchlayout = mHeaderView.findViewById(R.id.searchlayout);
		View chat_group = mHeaderView.findViewById(R.id.chat_group);
		View new_friend = mHeaderView.findViewById(R.id.new_friend);
		new_friend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactsTab.this, YaoqingFriendActivity.class);
				startActivity(intent);
			}
		});
		searchlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mUserList != null){
					// The dialog gets the current mUserList reference, so it searches whatever
					// list the last reload assigned.
					SearchDialog search_dialog = new SearchDialog(mContext, mUserList);
					search_dialog.show();
				}
			}
		});
		chat_group.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intents = new Intent(ContactsTab.this, ChatGroupsActivity.class);
				startActivity(intents);
			}
		});
		mAddByIdActionView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactsTab.this, FindActivity.class);
				startActivity(intent);
			}
		});
		mAddByScanActionView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactsTab.this, CaptureActivity.class);
				startActivity(intent);
			}
		});
		mGroupSettingActionView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ManageGroupActivity.class);
				startActivity(intent);
			}
		});
		mRefreshViewLastUpdated = (TextView)findViewById(R.id.pull_to_refresh_time);
		mContainer =(PullToRefreshExpandListView)findViewById(R.id.container);
		mListView=mContainer.getList();
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		mListView.setDivider(null);
		mListView.setCacheColorHint(0);
		mListView.setOnItemClickListener(this);
	    mListView.setChildDivider(mContext.getResources().getDrawable(R.drawable.order_devider_line));
	    mListView.setGroupIndicator(null);
		// groups stay expanded: swallow group clicks
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The index checks ignore clicks on positions the current data no longer has. A
				// null user list returns true and consumes the click; every other case returns
				// false, even after opening the profile.
				if(mGroupList.size()>groupPosition)
				{
					if(mGroupList.get(groupPosition).mUserList==null)
						return true;
					Intent intent = new Intent(mContext, CompInfoActivity.class);
					if(mGroupList.get(groupPosition).mUserList.size()>childPosition)
					{
						// The profile screen gets both the numeric user id and the whole Login
						// object for the tapped contact.
						intent.putExtra("userid", mGroupList.get(groupPosition).mUserList.get(childPosition).userID);
						intent.putExtra("Login", mGroupList.get(groupPosition).mUserList.get(childPosition));
						mContext.startActivity(intent);
					}
				}
				return false;
			}
		});
		mListView.setSelector(mContext.getResources().getDrawable(R.drawable.transparent_selector));
		mContainer.setOnChangeStateListener(this);
		mActionMenuBlackMask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActionMenuBox.setVisibility(View.GONE);
			}
		});
		// The preference is keyed by user name and defaults to true, so each user's first visit
		// fetches from the server; code 2001 sets it to false.
		SharedPreferences mContactsPreferences = StringsApp.getInstance()  //获取全局application
				.getSharedPreferences("fist_login_share_prefrences", Context.MODE_MULTI_PROCESS); 
		Boolean is_load_data = mContactsPreferences.getBoolean(getLoginInfo().userName, true);

		// First load: the task gets mHandler and reports back to it. Code 2001 (success) or 2002
		// (failure) then hides the progress dialog.
		if (is_load_data) {
			showProgressDialog(getString(R.string.refreshloading));
			new GetUserlistTask(this, mHandler, getLoginInfo().uid).execute();
		} else {
			// Later loads read groups from the local table. An empty table falls back to a network
			// fetch of type 501, and a progress message is shown first through code 11112.
			SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
			GroupTable table = new GroupTable(db);
			mGroupList = table.query();
			int agent_index = 0;
			Boolean is_agent = false;
			if (mGroupList == null || mGroupList.size() == 0) {
				mGroupList = new ArrayList<Group>();
				Message msg = new Message();
				msg.obj = getString(R.string.add_more_loading);
				msg.what = 11112;
				mHandler.sendMessage(msg);
				getUserList(501);
			} else {

				// Renames the two fixed server team names to localized strings and collects every
				// group's users. Example: with groups [A, agent, B], agent_index becomes 1 and
				// that group is removed after the loop. Its users were already added to mUserList,
				// so search still finds them. If more than one group matched, only the last one is
				// removed.
				for (int i = 0; i < mGroupList.size(); i++) {
					if ("我的客服".equals(mGroupList.get(i).teamName)) {
						mGroupList.get(i).teamName = getString(R.string.contract_tab_agent);
						agent_index = i;
						is_agent = true;
					}
					if ("未分组".equals(mGroupList.get(i).teamName)) {
						mGroupList.get(i).teamName = getString(R.string.no_group);
					}
					if (mGroupList.get(i).mUserList != null)
						mUserList.addAll(mGroupList.get(i).mUserList);
				}
				if(is_agent){
					mGroupList.remove(agent_index);
				}
				updateListView();
			}
		}
		
	}
	
	@Override
	protected boolean isLoginRequired() {
		return true;
	}
	
	@Override
    protected void onNavRightBtnClick() {
		Intent intent = new Intent(mContext, NewFriendActivity.class);
		startActivity(intent);
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	/**
	 * Reuses the adapter when one exists. Otherwise it attaches the header and creates the
	 * adapter. The header goes in before setAdapter, which older ListView versions require.
	 */
	private void updateListView()
	{
		if(mAdapter!=null)
		{
			mAdapter.setData(mGroupList);
			mAdapter.notifyDataSetChanged();
			// Collapsing and then expanding each non-empty group leaves it expanded after the data
			// changes. Empty groups are skipped, so their state is left as it was.
			for(int i=0;i<mGroupList.size();i++)
			{
				if(mGroupList.get(i).mUserList==null||mGroupList.get(i).mUserList.size()==0)
					continue;
				mListView.collapseGroup(i);
				mListView.expandGroup(i);
			}
		}
		else if(mGroupList!=null)
		{
			if(mListView.getHeaderViewsCount() == 0)
				mListView.addHeaderView(mHeaderView);
			mAdapter=new TreeViewAdapter(mContext,mGroupList);
			mListView.setVisibility(View.VISIBLE);
			mListView.setAdapter(mAdapter);
			for(int i=0;i<mGroupList.size();i++)
			{
				if(mGroupList.get(i).mUserList==null||mGroupList.get(i).mUserList.size()==0)
					continue;
				mListView.collapseGroup(i);
				mListView.expandGroup(i);
			}
		}
	}

	/**
	 * All UI changes go through this handler on the main thread. Background work in getUserList,
	 * and any task given mHandler, reports back by message code. Codes 2001, 2002, 2101 and 11105
	 * are never sent by this class itself.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			// Sent by getUserList after a type-501 fetch; it chains a room list fetch that reports
			// to this same handler.
			case GET_ROOM_DATA:
				GetRoomlistTask room_list_task = new GetRoomlistTask(ContactsTab.this.mContext, ContactsTab.this.mHandler, getLoginInfo().uid); 
				room_list_task.execute();
				break;
			case 11106:
				if(mAdapter!=null)
					mAdapter.notifyDataSetChanged();
				break;
			/*
			 * 下拉刷新
			 */
			case 11117:
				// A pull that arrives while a fetch is running only closes the pull header, so at
				// most one type-502 fetch runs at a time.
				if (mIsRefreshing) {
					mContainer.onRefreshComplete();
					break;
				}
				mIsRefreshing = true;
				getUserList(502);
				break;

			// Ends a type-502 or 503 fetch: it clears the refresh flag, closes the pull header and
			// shows the lists getUserList assigned.
			case 11118:
				mIsRefreshing = false;
				mContainer.onRefreshComplete();
				updateListView();
				break;
				
			case 2101:
				new GetRoomlistTask(ContactsTab.this, ContactsTab.this.mHandler, getLoginInfo().uid).execute();
				break;
			// Marks the first load as done for this user, so later visits read from the database,
			// and then loads the table the same way as initComponent. Unlike initComponent, this
			// path keeps the renamed agent group in the list.
			case 2001:
				hideProgressDialog();
				SharedPreferences mContactsPreferences = StringsApp.getInstance()  //获取全局application
				.getSharedPreferences("fist_login_share_prefrences", Context.MODE_MULTI_PROCESS); 
				mContactsPreferences.edit().putBoolean(getLoginInfo().userName, false).commit();
				
				hideProgressDialog();
				SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
				GroupTable table = new GroupTable(db);
				mGroupList = table.query();

				if (mGroupList == null || mGroupList.size() == 0) {
					mGroupList = new ArrayList<Group>();
					Message progressMsg = new Message();
					progressMsg.obj = getString(R.string.add_more_loading);
					progressMsg.what = 11112;
					mHandler.sendMessage(progressMsg);
					getUserList(501);
				} else {
					for (int i = 0; i < mGroupList.size(); i++) {
						if ("我的客服".equals(mGroupList.get(i).teamName)) {
							mGroupList.get(i).teamName = getString(R.string.contract_tab_agent);
						}
						if ("未分组".equals(mGroupList.get(i).teamName)) {
							mGroupList.get(i).teamName = getString(R.string.no_group);
						}
						if (mGroupList.get(i).mUserList != null)
							mUserList.addAll(mGroupList.get(i).mUserList);
					}
					updateListView();
				}
				break;
			case 2002:
				hideProgressDialog();
				break;
			case 11105:
				getUserList(503);
				break;
			// msg.obj must be a String; it becomes the progress dialog text.
			case 11112:
				
				String message = (String) msg.obj;
				showProgressDialog(message);
				
			break;
			case 11113:
				hideProgressDialog();
				updateListView();
				break;
			// A null or empty text, as sent by sendEmptyMessage(11818), falls back to the generic
			// load error.
			case 11818:
				String errorText = (String) msg.obj;
				if (errorText != null && !errorText.equals(""))
					showToast(errorText);
				else
					showToast(R.string.load_error);
				break;
			// Timeout toast; a missing text falls back to the timeout string.
			case 11307:
				String timeoutText = (String) msg.obj;
				if (timeoutText == null || timeoutText.equals(""))
					timeoutText = getString(R.string.timeout);
				showToast(timeoutText);
				break;
			case 11306:
				showToast(R.string.network_error);
				break;
			}
		};

	};
	

	/**
	 * 联网获取数据
	 * 
	 * @param type
	 */

	private void getUserList(final int type) {

		// The outer thread only checks the network. On success a second thread does the fetch.
		// Either way the result is reported through mHandler, and the follow-up message depends on
		// type: 501 is a full reload, 502 is pull-to-refresh, and 503 also refreshes the adapter
		// first.
		new Thread() {
			public void run() {
				boolean isConnected =GalriTraCommon.verifyNetwork(mContext);
				if (isConnected) {
					new Thread(){
						public void run(){
							try { 
								mGroup = GalriTraCommon.getGalriTraInfo().getUserList();
								List<Login> list=new ArrayList<Login>();
								List<Group> tmp_group_list=new ArrayList<Group>();
								if (mGroup != null) {
									// A code of 0 means success. Any other code, or a missing
									// state, is reported as an error toast through 11818, using
									// the server's errorMsg when it is not empty.
									if (mGroup.mState != null && mGroup.mState.code == 0) {
										if (mGroup.mGroupList != null ) {
											///add contacts to db
											SQLiteDatabase db = DBHelper.getInstance(mContext).
													getWritableDatabase();
													GroupTable table = new GroupTable(db);
													// The table is cleared and refilled with every
													// returned group, including those with id -1, so
													// later database reads match the server exactly.
													table.deleteAll();
													table.insert(mGroup.mGroupList);
											// Groups with id -1 are kept in the database but left
											// out of the displayed list and the search list.
											for (Group group : mGroup.mGroupList) {
												if (group.id != -1)
													tmp_group_list.add(group);
											}

											for (int i = 0; i < tmp_group_list.size(); i++) {
												if (tmp_group_list.get(i).mUserList != null)
													list.addAll(tmp_group_list.get(i).mUserList);
											}
											// The fields are replaced with new lists instead of
											// being changed in place. The handler reads them when
											// the follow-up message arrives.
											mUserList = list;
											mGroupList = tmp_group_list;
										}
									} else {
										Message msg = new Message();
										msg.what = 11818;
										if (mGroup.mState != null && mGroup.mState.errorMsg != null && !mGroup.mState.errorMsg.equals(""))
											msg.obj = mGroup.mState.errorMsg;
										else
											msg.obj = getString(R.string.load_error);
										mHandler.sendMessage(msg);
									}

								} else {
									mHandler.sendEmptyMessage(11818);
								}
							} catch (GalriTraException e) {
								e.printStackTrace();
								// A GalriTraException is shown as a timeout toast; the type's
								// follow-up message below is still sent.
								Message msg = new Message();
								msg.what = 11307;
								msg.obj = getString(R.string.timeout);
								mHandler.sendMessage(msg);
							}
							// The follow-up is sent whether the fetch succeeded or not. Type 503
							// falls through, so it posts both 11106 and 11118.
							switch (type) {
							case 501:
								mHandler.sendEmptyMessage(GET_ROOM_DATA);
								break;
							case 503:
								mHandler.sendEmptyMessage(11106);
								// falls through
							case 502:
								mHandler.sendEmptyMessage(11118);
								break;
							default:
								break;
								
						}
						};
						
					}.start();
				}
				// 网络不可用
				else {
					// Without a network, type 501 posts 11113, which hides the progress dialog and
					// redraws from the lists already held. Every type then gets the network error
					// toast.
					switch (type) {
					case 501:
						mHandler.sendEmptyMessage(11113);
						break;
					case 503:
						mHandler.sendEmptyMessage(11106);
						// falls through
					case 502:
						mHandler.sendEmptyMessage(11118);
						break;
					default:
						break;
					}
					mHandler.sendEmptyMessage(11306);
				}
			};

		}.start();

	}

	
	@Override
	public void onClick(View v) {
		// Only R.id.cancelbtn is handled; clicks on any other view routed here do nothing.
		switch (v.getId()) {
		case R.id.cancelbtn:
			Intent intents = new Intent(mContext, ManageGroupActivity.class);
			startActivity(intents);
			break;
			
		}
		
	}

	/**
	 * Registered in onCreate for four actions. Each branch either starts a new fetch or reloads
	 * from the database and redraws.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A language switch fetches again with type 501, so the data is reloaded and the
				// room list fetch follows.
				if (intent.getAction().equals("com.galritra.galritra_switch_language_action")) {
					getUserList(501);
				} else if (intent.getAction().equals(REFRESH_FRIEND_ACTION)) {
					// Starts the list's refresh and removes the sticky broadcast, so it is not
					// delivered again to a receiver registered later. It also closes the add menu.
					mContainer.refresh();
					removeStickyBroadcast(intent);
					mActionMenuBox.setVisibility(View.GONE);
				} else if (intent.getAction().equals("com.galritra.galritra_refresh_alias_action")) {
					// An alias change only needs the local table: the groups and search list are
					// rebuilt from it without a network call. Team names are not localized on this
					// path, and an empty table leaves the current display as it is.
					if(mUserList.size()!=0)
						mUserList.clear();
					SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
					GroupTable table = new GroupTable(db);
					mGroupList = table.query();
					if (mGroupList != null && mGroupList.size() != 0) {
						for (int i = 0; i < mGroupList.size(); i++) {
							if (mGroupList.get(i).mUserList != null)
								mUserList.addAll(mGroupList.get(i).mUserList);
						}
						updateListView();
					}
				} else if (intent.getAction().equals("ContactsTab_refresh_and_update")) {
					// Starts a type-501 fetch and a list refresh together, then removes the sticky
					// broadcast.
					getUserList(501);
					mContainer.refresh();
					removeStickyBroadcast(intent);

				}

			}
			

		}
	};
	

	@Override
	public void onChangeState(PullToRefreshExpandListView container, int state) {
		
		// The last-updated label is refreshed on every state change of the pull header.
		mRefreshViewLastUpdated.setText(FeatureFunction.getRefreshTime());
		// State 3 is the one that starts a fetch, through code 11117, which also keeps fetches
		// from overlapping.
		if(state == 3) {
			mHandler.sendEmptyMessage(11117);
		}
	}
}
