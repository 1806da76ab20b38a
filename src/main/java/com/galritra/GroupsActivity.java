/*
 * Shows two expandable groups: recommended rooms fetched page by page from the server, and the
 * user's local chat rooms read from SQLite together with their members. Local rooms are loaded by
 * getDataRunnable on the main-thread handler into allRooms, then filtered into rooms by
 * search_str. Recommendations are fetched in an AsyncTask and appended on the main thread, which
 * also advances the page counter. Pull-down, the search key and the clear icon all reset pages to
 * 1 and reload with isclean set. The adapter holds these same list and map instances, so they are
 * changed in place and then notifyDataSetChanged is called.
 */
package com.galritra;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.activity.web.GroupDetailActivity;
import com.galritra.adapter.GroupsAdapter;
import com.galritra.db.DBHelper;
import com.galritra.db.RoomTable;
import com.galritra.db.UserTable;
import com.galritra.entity.Login;
import com.galritra.entity.RecommendRoom;
import com.galritra.entity.Room;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupsActivity extends SwipeBackActivity {

	private Context mContext;
	private PullToRefreshExpandableListView pulllistView;
	private ExpandableListView listView;
	private List<RecommendRoom> recommendRooms;
	private List<Room> rooms;
	/**
	 * Unfiltered local rooms. rooms is the filtered subset the adapter shows, rebuilt from this
	 * list by initSearchData.
	 */
	private List<Room> allRooms;
	private Map<Room,List<Login>> roomUserList;
	private GroupsAdapter adapter;
	/**
	 * Next server page to request. It starts at 1 and is incremented only after a non-null page
	 * has been appended.
	 */
	private int pages;
	/**
	 * Filter text for both groups. Null or empty means no filter.
	 */
	private String search_str;
	private SQLiteDatabase db;

	private View no_search;
	private View have_search;
	private EditText search_editText;
	private View clean_icn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.activity_groups);
		setNavigationTitle(R.string.buinisss_groups);
		setNavRightBtnImageRes(R.drawable.title_group);
		setNavBackBtnVisibility(View.VISIBLE);
		setNavRightBtnVisibility(View.GONE);
		
		// The one database handle that getDataRunnable passes to both RoomTable and UserTable.
		db = DBHelper.getInstance(mContext).getReadableDatabase();

		pulllistView = (PullToRefreshExpandableListView) findViewById(R.id.activity_group_listview);
		pulllistView.setMode(Mode.PULL_FROM_START);
		pulllistView.setOnRefreshListener(new OnRefreshListener2<ExpandableListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				pages = 1;
				// Re-reads the search box so the refresh keeps the current filter. The true
				// argument replaces the recommendations instead of appending to them.
				handler.post(new Runnable() {

					@Override
					public void run() {
						search_str = search_editText.getText().toString();
						initRecomendData(true);
						initdata();//初始化本地聊天群
					}
				});
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

			}

		});
		listView = pulllistView.getRefreshableView();
		
		//数据源 
		rooms = new ArrayList<Room>();
		allRooms = new ArrayList<Room>();
		recommendRooms = new ArrayList<RecommendRoom>();
		roomUserList = new HashMap<Room,List<Login>>();

		search_str = null;
		pages = 1;
		
		// Must run before any refresh, because it assigns search_editText, which the refresh and
		// search handlers read.
		initsearch();
		// 适配器
		adapter = new GroupsAdapter(mContext, rooms, recommendRooms,roomUserList);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		listView.setChildDivider(null);
		// Group 0 is recommended rooms and group 1 is the user's rooms, matching the branches of
		// the click handler.
		listView.expandGroup(0);
		listView.expandGroup(1);

		listView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// In group 0 the child at index recommendRooms.size() is the extra "see more" row
				// after the last recommendation. Clicking it loads the next page and appends it
				// (isclean false).
				if(groupPosition == 0 && childPosition == recommendRooms.size() ){//查看更多按钮
					initRecomendData();
				}else if(groupPosition == 0){
					//推荐群
					RecommendRoom businessRoom = recommendRooms.get(childPosition);
					final Intent intent = new Intent(GroupsActivity.this, GroupDetailActivity.class);
					intent.putExtra("roomId", businessRoom.roomcode);
					startActivity(intent);

				}else if(groupPosition == 1){
					//我的群
					final Room tempRoom = rooms.get(childPosition);
					final Intent intent = new Intent(mContext,ChatMainActivity.class);
					intent.putExtra("room", tempRoom.roomName);
					intent.putExtra("isRoom", 1);
					intent.putExtra("isOwner", tempRoom.isOwner);
					mContext.startActivity(intent);
				}
				// Returns true in every branch, so the click is always reported as handled.
				return true;
			}

		});

		
		initdata();//初始化本地聊天群
		initRecomendData();//初始化推荐群
	}

	/**本地聊天群*/
	private void initdata() {
		handler.post(getDataRunnable);
	}

	/**
	 * Rebuilds rooms from allRooms with a case-sensitive substring match on showName. While a
	 * filter is set, rooms with a null or empty showName are dropped. Example: filter "ab" keeps
	 * "xabc" but not "AB". It does not notify the adapter; callers do that.
	 */
	private void initSearchData() {
		List<Room> matches = new ArrayList<Room>();
		if(StringHelper.isNullOrEmpty(search_str)){
			rooms.clear();
			rooms.addAll(allRooms);
			return;
		}
		for(int i=0;i<allRooms.size();i++){
			Room room = allRooms.get(i);
			if(!StringHelper.isNullOrEmpty(room.showName) && room.showName.contains(search_str)){	
				matches.add(room);
			}
		}
			rooms.clear();
			rooms.addAll(matches);
	}


	private void initRecomendData() {
		initRecomendData(false);
	}

	/**推荐群*/
	private void initRecomendData(final boolean isclean) {

		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				try {
					// Network call on the background thread. A null result leaves pages and the
					// list unchanged; a GalriTraException is only printed.
					final List<RecommendRoom> tempRRs = GalriTraCommon.getGalriTraInfo().GetBusinessRoomList(pages,search_str);
					if (tempRRs != null) {
						// The list change and pages++ are posted to the handler, so they happen on
						// the main thread together with the adapter update.
						handler.post(new Runnable() {
							@Override
							public void run() {
								pages++;
								if (isclean) {
									recommendRooms.clear();
								}
								recommendRooms.addAll(tempRRs);

								// The first item's pagecount decides whether the "see more" row is
								// shown. Example: after page 1 loads, pages becomes 2; with
								// pagecount 2 the row stays, and with pagecount 1 it hides.
								if (recommendRooms.size() > 0
										&& recommendRooms.get(0).pagecount >= pages) {
									adapter.setShowMore(true);

								} else {
									adapter.setShowMore(false);
								}
								adapter.notifyDataSetChanged();

							}
						});
					}
				} catch (GalriTraException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				if (pulllistView.isRefreshing()) {
					pulllistView.onRefreshComplete();
				}
			}

		};

		task.execute();
	}

	/**搜索栏*/
	private void initsearch()
	{
		no_search = findViewById(R.id.group_no_search);
		have_search = findViewById(R.id.group_have_search);
		search_editText = (EditText) findViewById(R.id.group_search_edit);
		clean_icn = findViewById(R.id.group_clean_icon);

		// 搜索栏
		no_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				no_search.setVisibility(View.GONE);
				have_search.setVisibility(View.VISIBLE);
				search_editText.setFocusable(true);
				search_editText.setFocusableInTouchMode(true);
				search_editText.findFocus();
				search_editText.requestFocus();
				showSoftInput();
			}
		});

		search_editText
		.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					// Paging restarts at 1, the local rooms are filtered at once, and the
					// recommendations are replaced using the new search text.
					pages = 1;
					search_str = GroupsActivity.this.search_editText.getText().toString();

					initSearchData();
					adapter.notifyDataSetChanged();
					initRecomendData(true);

					hideSoftInput();
				}
				// Returns false, so the editor action is not consumed even for search.
				return false;
			}
		});

		// 清空搜索
		clean_icn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With the box emptied, search_str becomes "", which initSearchData treats as no
				// filter, so all local rooms come back.
				search_editText.setText("");

				pages = 1;
				search_str = GroupsActivity.this.search_editText.getText().toString();

				initSearchData();
				adapter.notifyDataSetChanged();

				initRecomendData(true);

				hideSoftInput();
			}

		});
	}


	/**
	 * 聊天群，本地
	 * */
	Runnable getDataRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs on the main thread through handler, so these database queries run there too.
			RoomTable roomTable = new RoomTable(db);
			UserTable userTable = new UserTable(db);
			List<Room> listRoom = roomTable.query();
			Map<Room,List<Login>> tempMap = new HashMap<Room, List<Login>>();
			
			if (listRoom==null) {
				listRoom = new ArrayList<Room>();
			}
			// Drops rooms whose changeName marks them as translation rooms before any members are
			// looked up.
			listRoom = removeTrans(listRoom);
			//获取房间用户信息
			for (Room room : listRoom) {
				List<Login> list = userTable.queryList(room.roomName);
				// A room whose member list is null stays in the list but gets no map entry and no
				// showName, so any non-empty filter hides it.
				if (list != null) {
					tempMap.put(room, list);
					room.showName = getRoomShowName(room,list);
				}
			}
			
			// Both lists are refilled first, and then initSearchData reapplies the current filter
			// to the new data.
			rooms.clear();
			rooms.addAll(listRoom);
			allRooms.clear();
			allRooms.addAll(rooms);
			roomUserList.clear();
			roomUserList.putAll(tempMap);
			
			initSearchData();
			
			adapter.notifyDataSetChanged();
		}

	};

	Handler handler = new Handler();

	@Override
	protected void onNavRightBtnClick() {
		startActivity(new Intent(mContext, ChatGroupsActivity.class));
	}
	/**
	 * Changes the given list in place and returns it. Rooms with a null changeName are kept, and a
	 * null list yields a new empty list.
	 */
	private List<Room> removeTrans(List<Room> list)
	{
		List<Room> remove = new ArrayList<Room>();
		if (list == null) {
			return remove;
		}
		for (Room room : list) 
		{
			String changeName =room.changeName;
			
			if (changeName == null) {
				continue;
			}

			if(changeName.startsWith("(翻译)") ||
				changeName.startsWith("(Перевести)") ||
				changeName.startsWith("(Translation)") ||
				changeName.startsWith("翻译(") ||
				changeName.startsWith("Перевести(") ||
				changeName.startsWith("Translation("))
			{
				remove.add(room);
			}
		}
         list.removeAll(remove);
         return list;
	}
	/**
	 * Returns changeName if it is non-empty. Otherwise it joins up to the first four members with
	 * commas, using markName, else "first last" when both are non-null, else userName. Example:
	 * three members with only userNames u1, u2, u3 give "u1,u2,u3". It returns null when users is
	 * null or empty, even if changeName is set.
	 */
	private String getRoomShowName(Room mData,List<Login> users)
	{
		String roomName = "";
		if (mData != null) {
			if (!StringHelper.isNullOrEmpty(mData.changeName)) {
				roomName = mData.changeName;
			}
		}

		if (users != null && !users.isEmpty()) {
			int len = 4;
				if (users.size() < len) {
				len = users.size();
			}

			String result = "";
			if (!StringHelper.isNullOrEmpty(roomName)) {
				result = roomName;
			} else {
				for (int i = 0; i < len; i++) {
					String fullName = users.get(i).userName;
					if(!TextUtils.isEmpty(users.get(i).markName)){
						fullName = users.get(i).markName;
						} else if(users.get(i).firstName != null && users.get(i).lastName != null && !TextUtils.isEmpty(users.get(i).firstName+users.get(i).lastName)){
							fullName = users.get(i).firstName+" "+users.get(i).lastName;
							}

					if (i == len - 1) {
						result +=  fullName;
					} else {
						result +=  fullName + ",";
					}
				}
			}
			return result;
		}
		return null;
	}

	@Override
	protected boolean isLoginRequired() {
		return true;
	}
}
