/*
 * Shows the chat rooms stored in the local database as a list of sessions. The list is rebuilt on
 * create, when the handler receives REFLASH_DATALIST_FROM_SERVICE, and on any of six room
 * broadcasts. initdata reads the rooms, broadcasts a delete for each room that has no members and
 * drops it, then makeSession refills the shared sessions list and posts INIT_DATA_FINASH, so the
 * adapter is updated from the handler. Tapping a row opens the room chat, or in forward mode shows
 * the forward dialog for the carried message.
 */
package com.galritra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galritra.action.GetRoomlistTask;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.adapter.ChatGroupAdapter;
import com.galritra.db.DBHelper;
import com.galritra.db.RoomTable;
import com.galritra.db.RoomUserTable;
import com.galritra.entity.Login;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.Room;
import com.galritra.entity.Session;
import com.galritra.widget.ForWardDialog;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupsActivity extends SwipeBackActivity {
	private final static int INIT_DATA_FINASH=68;
	private static final int REFLASH_DATALIST_FROM_SERVICE = 2001;
	private static final int REFLASH_DATALIST_FROM_SERVICE_FINISH = 2002;
	private SQLiteDatabase db;
	private List<Room> rooms;
	private ChatGroupAdapter adapter;
	private List<Session> sessions;
	private PullToRefreshListView listView;
	private boolean isForwardMsg = false;
	private Context mContext;
	private GetRoomlistTask getRoomlistTask;
	private MessageInfo info;
	private ForWardDialog dialog;
	/**
	 * Handles 2001 by reloading from the database, 2002 by ending the pull spinner, and 68 by
	 * pushing the sessions to the adapter and ending any refresh in progress.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFLASH_DATALIST_FROM_SERVICE:
				initdata();
				break;
			case REFLASH_DATALIST_FROM_SERVICE_FINISH:
				listView.onRefreshComplete();
				break;
	
			case INIT_DATA_FINASH:
				adapter.reflashData(sessions);
				if(listView.isRefreshing()){
				listView.onRefreshComplete();
				}
				break;
			}
		
		super.handleMessage(msg);}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_chat_groups);
		setNavigationTitle(R.string.chat_group);
		setNavRightBtnImageRes(R.drawable.icon_msg2);
		setNavBackBtnVisibility(View.VISIBLE);
		setNavRightBtnVisibility(View.VISIBLE);
		// Forward mode comes from the "forwardMsg" extra; only in that mode is the MessageInfo
		// read.
		isForwardMsg = getIntent().getBooleanExtra("forwardMsg", false);
		if (isForwardMsg) {
			info = (MessageInfo) getIntent().getSerializableExtra(
					"MessageInfo");
		}
		dialog=new ForWardDialog(ChatGroupsActivity.this);
		 
		
		db = DBHelper.getInstance(mContext).getReadableDatabase();
		
		listView=(PullToRefreshListView) findViewById(R.id.chat_group_listview);

		// The same list instance is cleared and refilled by makeSession.
		sessions = new ArrayList<Session>();
		adapter = new ChatGroupAdapter(mContext);
		adapter.reflashData(sessions);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					if (isForwardMsg) {
						// Pull list positions are shifted by one, so position 1 maps to element 0.
						dialog.show(info, adapter.getRooms().get(position-1), adapter.getUserlists().get(position-1));
					} else{
				Intent intent = new Intent(mContext, ChatMainActivity.class);
				intent.putExtra("room", sessions.get(position-1).getFromId());
				intent.putExtra("isRoom", 1);
				intent.putExtra("isOwner",sessions.get(position-1).isOwner);
				mContext.startActivity(intent);}
			}
		});
		initdata();
		// The task gets this handler and the login uid and is executed on each pull to refresh.
		getRoomlistTask=new GetRoomlistTask(ChatGroupsActivity.this, handler, getLoginInfo().uid){
		};
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getRoomlistTask.execute();
			}
		});
		
		initReceiver();
	}

	/**
	 * 获取列表资料
	 */
	private void initdata() {
		rooms=new ArrayList<Room>();
		RoomTable roomTable=new RoomTable(db);
		RoomUserTable roomUserTable=new RoomUserTable(db);
		rooms=roomTable.query();
		if(rooms==null){
			rooms=new ArrayList<Room>();
		}
		// 没有成员的群组通知删除并从列表移除
		for (int i = rooms.size() - 1; i >= 0; i--) {
			Room room = rooms.get(i);
			if (roomUserTable.queryCount(room.roomName) < 1) {
				// Each empty room is announced for deletion with owner flag 1 and isSend false
				// before it is dropped locally.
				Intent intent = new Intent("com.galritra.delete_galritra_muc_action");
				intent.putExtra("groupname", room.roomName);
				intent.putExtra("isOwner", 1);
				intent.putExtra("isSend", false);
				sendBroadcast(intent);
				rooms.remove(room);
			}
		}
		makeSession();
	}
	
	/**
	 * 生成回话列表
	 */
	private void makeSession() {
		sessions.clear();
		for (Room room : rooms) {
			Session session = new Session();
			session.setFromId(room.roomName);
			session.setIsRoom(1);
			session.setLoginId(getLoginInfo().uid);
			// Rows start with zero unread messages and a zero send time.
			session.setUnreadNum(0);
			session.setSendTime(0);
			session.isOwner=room.isOwner;
			sessions.add(session);
		}
		
		// The adapter is refreshed through the handler rather than directly.
		handler.sendEmptyMessage(INIT_DATA_FINASH);
	}
	
	private void initReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galritra.galritra_refresh_alias_action");
		filter.addAction("com.galritra.galritra_be_kicked_action");
		filter.addAction("com.galritra.galritra_exit_action");
		filter.addAction("com.galritra.galritra_room_be_deleted_action");
		filter.addAction("com.galritra.galritra_invited_user_into_room_action");
		filter.addAction("com.galritra.galritra_room_be_deleted_from_room_action");
		registerReceiver(mReceiver, filter);
	}
	
	BroadcastReceiver mReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any of the registered actions reloads the whole list from the database.
			initdata();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initReceiver; the room list task is released as well.
		unregisterReceiver(mReceiver);
		getRoomlistTask.destory();
	}
	
	@Override
	protected boolean isLoginRequired() {
		return true;
	}
	
	@Override
	protected void onNavRightBtnClick() {
		// The right navigation button opens ChooseUserActivity.
		Intent intent =new Intent(mContext,ChooseUserActivity.class);
		startActivity(intent);
	}

}
