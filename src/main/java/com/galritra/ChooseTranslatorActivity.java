/*
 * Lets the user pick a translator from a grouped list and then, depending on how the screen was
 * opened, adds that translator to an existing product room, creates a new group room with the
 * translator and another user, or forwards a message to the translator. onCreate finds the views,
 * registers a receiver for the room-creation result and starts a background load of the translator
 * list. When the list arrives, updataViwes fills the header with the recommended translator, makes
 * that translator the default choice and wires the submit button. Taps on the header or on any
 * child replace the shared choosenTranslator field, which the submit listener reads at click time.
 * In the create-room path, submit only broadcasts a request, and the rest of the work runs in
 * mReceiver once success or failure comes back.
 */
package com.galritra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galritra.action.GetRoomProductTask;
import com.galritra.action.SendMsgHelper;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.entity.Login;
import com.galritra.entity.LoginResult;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.GalriTraState;
import com.galritra.entity.Translators;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.StringHelper;
import com.galritra.widget.CircleImageView;
import com.galritra.widget.MyExpanableListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *选择翻译
 */
public class ChooseTranslatorActivity extends OChatBaseActivity {
	private Context mcontext;
	PullToRefreshScrollView pullToRefreshListView;
	MyExpanableListView listView;
	private ChooseTranslatorAdatper adatper;
	private LayoutInflater mInflater;
	private View header;
	private View submitBtn;
	Translators translators;// 翻译列表
	SendMsgHelper sendMsgHelper;// 发送消息帮助类
	/**
	 * Set only when the intent has isCreatRoom and not isProductChat; mReceiver and Task
	 * dereference it, so they rely on that path.
	 */
	private Login other_user;
	/**
	 * Starts as the recommended translator once the list loads and is overwritten by every header
	 * or child tap; while it is null the submit button does nothing.
	 */
	private Login choosenTranslator;// 选择的translator
	/**
	 * Written by the submit listener just before the create broadcast and read later by mReceiver
	 * and Task, so it ties the request to its result.
	 */
	private String roomname;// 群名字
	private boolean isCreatRoom;// 是否创建群
	private MessageInfo msg;// 转发消息集
	private CheckBox checkBox_copy;// 是否复制消息
	private View copy_msg_laout;//复制消息布局
	/**
	 * Mirrors the copy checkbox; only the create-room success handler reads it, to decide whether
	 * to copy messages into the new room.
	 */
	private Boolean iscopy = false;
	private boolean isProductChat ;
	private String productRoomId; //产品对话的群id（产品对话时把翻译员拉入产品群）
	

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_translator);
		mcontext = this;
		setNavigationTitle(R.string.invite_translator);
		sendMsgHelper = new SendMsgHelper(StringsApp.getInstance());// 发送消息工具类
		// Registration happens before any submit can broadcast, so the receiver is in place for
		// the result.
		initRegister();
		// initViwes must run before initdata, which uses copy_msg_laout and checkBox_copy found
		// here; swapping them would touch null views.
		initViwes();
		initdata();

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration done in onCreate through initRegister.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Listens for the two results of the create-room broadcast sent on submit: success and
	 * failure.
	 */
	private void initRegister() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galritra.galritra_create_muc_success_action");
		intentFilter.addAction("com.galritra.galritra_action_create_failed");
		GalriTraCommon.registerNotExported(this, mReceiver, intentFilter);

	}

	private void initdata() {
		// Mode selection: isProductChat wins over isCreatRoom, and if neither is set the screen
		// acts as a forward target and reads a MessageInfo extra instead.
		isCreatRoom = getIntent().getBooleanExtra("isCreatRoom", false);
		isProductChat = getIntent().getBooleanExtra("isProductChat", false);
		if(isProductChat) {
			productRoomId = getIntent().getStringExtra("RoomId");
			//如果是产品聊天时，显示复制消息
			copy_msg_laout.setVisibility(View.VISIBLE);
			checkBox_copy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					iscopy = checkBox_copy.isChecked();
				}
			});
			// Seeds iscopy from the checkbox's current state, since the listener only fires on
			// later changes.
			iscopy = checkBox_copy.isChecked();
		}else if (isCreatRoom) {
			// 创建群聊跳转过来
			other_user = (Login) getIntent().getSerializableExtra("Login");
			copy_msg_laout.setVisibility(View.VISIBLE);
			checkBox_copy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					iscopy = checkBox_copy.isChecked();
				}
			});
			iscopy = checkBox_copy.isChecked();
		} else {
			// 从转发跳转过来
			msg = (MessageInfo) getIntent().getSerializableExtra("MessageInfo");
			// Forwarding has no message-copy step, so the option is hidden.
			copy_msg_laout.setVisibility(View.GONE);
		}

		// Fetches the translator list off the main thread; a GalriTraException is logged and
		// yields null, which leaves any earlier list in place.
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					return GalriTraCommon.getGalriTraInfo().getTranslationList();
				} catch (GalriTraException e) {
					e.printStackTrace();
				}
				return null;

			}

			@Override
			protected void onPostExecute(Object result) {
				// Set on the main thread: the list's adapter counts from it (a change off it trips ListView).
				if (result != null) translators = (Translators) result;
				// Both checks guard updataViwes, which indexes translators.map; if the load fails
				// and no earlier list exists, the screen stays as it was.
				if (translators != null && translators.map != null) {
					updataViwes();
				}

			}

		}.execute();
	}

	private void initViwes() {
		pullToRefreshListView = (PullToRefreshScrollView) findViewById(R.id.activity_choose_tranlator_pulltorefresh);
		// Pulling to refresh reruns initdata, which rereads the intent and reloads the list;
		// updataViwes ends the refresh once the new data is shown.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initdata();
				pullToRefreshListView.setRefreshing();
			}
		});
		listView = (MyExpanableListView)findViewById(R.id.activity_choose_tranlator_listView);
		// The image loader keeps loading during ordinary scrolling and pauses only during flings.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		listView.setChildDivider(getResources().getDrawable(R.drawable.alp_bg));
		listView.setGroupIndicator(null);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		header = mInflater.inflate(R.layout.activity_choose_translator_header, null);
		copy_msg_laout=header.findViewById(R.id.copy_msg_layout);
		checkBox_copy=(CheckBox)header.findViewById(R.id.copy_msg_checkbox);
		
		adatper = new ChooseTranslatorAdatper();
		// The header is added before setAdapter, the order older ListView versions require.
		if (header != null)
			listView.addHeaderView(header);
		listView.setAdapter(adatper);

	}

	private void updataViwes() {
		// The header is filled only when a recommended translator exists; otherwise it keeps its
		// layout defaults.
		if (header != null && translators.recomtran != null) {
			((CircleImageView) header.findViewById(R.id.activity_choose_tranlator_header_img))
					.setRemoteImageURL(translators.recomtran.userFace);

			TextView text_1 = (TextView) header.findViewById(R.id.activity_choose_tranlator_header_text_1);
			View view=(View)findViewById(R.id.activity_choose_tranlator_header_layout);
			
			view.setOnClickListener(new translateOnClickListener(translators.recomtran, view, true));			
			view.setFocusable(true);
	        view.setFocusableInTouchMode(true);
	        view.requestFocus();
	        view.requestFocusFromTouch();
		
			if (!StringHelper.isNullOrEmpty(translators.recomtran.userRealName))
				text_1.setText(translators.recomtran.userRealName);
		}
		// The recommended translator becomes the default choice even when null, in which case
		// submit is ignored until the user taps an entry.
		choosenTranslator = translators.recomtran;
		// 置入提交按钮事件
		submitBtn = (View) findViewById(R.id.choose_translator_submit_btn);
		// The listener reads choosenTranslator when clicked, so later taps change what gets
		// submitted.
		submitBtn.setOnClickListener(new translateOnClickListenerSubmit(choosenTranslator));
		adatper.notifyDataSetChanged();
		// Expands every group so all translators show without tapping group rows; with three
		// groups this calls expandGroup for 0, 1 and 2.
		for (int i = 0; i < adatper.getGroupCount(); i++)
			listView.expandGroup(i);
		if (pullToRefreshListView.isRefreshing())
			pullToRefreshListView.onRefreshComplete();
		
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Finds the tapped Login by position: groupPosition picks a key from groupIds, and
				// childPosition indexes that key's list in map.
				Login item = translators.map.get(translators.groupIds.get(groupPosition)).get(childPosition);
				choosenTranslator = item;
				Log.e("choosenTranslator1", item.userName);
				v.setFocusable(true);
		        v.setFocusableInTouchMode(true);
		        v.requestFocus();
		        v.requestFocusFromTouch();
			// Returning false leaves the click unconsumed, so the list's default child-click
			// handling still runs.
			return false;
			}
		});
	
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.galritra.galritra_create_muc_success_action")) {
				// 创建成功
				new Task().execute();
				if (iscopy) {// 需要复制消息
					DBHelper dbHelper = DBHelper.getInstance(StringsApp.getInstance());
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					MessageTable msgTable = new MessageTable(db);
					// Copies the stored messages keyed by the other user's uid into the new room's
					// records, then announces that with a subtype 1 system message carrying that
					// uid.
					msgTable.copyMsg(other_user.uid,roomname);
					JSONObject json = new JSONObject();
					try {
						json.put("subtype", 1);
						json.put("toid", other_user.uid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendMsgHelper.sendOutSystemMessage(json.toString(), roomname, 1);
				}
				// A subtype 2 system message tells the room, by user names, which user invited
				// which translator.
				JSONObject json = new JSONObject();
				try {
					json.put("subtype", 2);
					json.put("uname", GalriTraCommon.getLoginResult(mcontext).userName);
					json.put("tname", choosenTranslator.userName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendMsgHelper.sendOutSystemMessage(json.toString(), roomname, 1);
				// Opens the room chat as its owner and closes this screen; the Task started above
				// is not tied to the activity and keeps running after finish.
				Intent i = new Intent(ChooseTranslatorActivity.this, ChatMainActivity.class);
				i.putExtra("room", roomname);
				i.putExtra("isRoom", 1);
				i.putExtra("isOwner", 1);
				startActivity(i);
				hideProgressDialog();
				finish();
			} else if (intent.getAction().equals("com.galritra.galritra_action_create_failed")) {
				// 创建失败
				hideProgressDialog();
				showToast(getString(R.string.create_group_failed));
			}
		}
	};

	@Override
	protected boolean isLoginRequired() {

		return false;
	}

	// 选择一个翻译，确定提交按钮
	private class translateOnClickListenerSubmit implements View.OnClickListener {
		Login login=choosenTranslator;
		translateOnClickListenerSubmit(Login login){
		}
		@Override
		public void onClick(View v) {
			// With no choice made, the tap does nothing.
			if(choosenTranslator==null) {
				return;
			}
			if(isProductChat) {
				// In product mode the server call and every follow-up step run in
				// AddTranlatorToProduct.
				new AddTranlatorToProduct(choosenTranslator).execute();
			}else if (isCreatRoom) {
				// 创建一个群聊
				Intent intent = new Intent("com.galritra.create_galritra_muc_action");
				// 初始化群名字
				roomname = String.valueOf(System.currentTimeMillis());
				// The room name is the current time in milliseconds as a decimal string, kept in
				// roomname so the receiver and Task address the same room.
				intent.putExtra("groupname", roomname);
				// The invite list holds exactly two entries, the other user and the chosen
				// translator; the cast works because ArrayList is Serializable.
				List<Login> users = new ArrayList<Login>();
				users.add(other_user);
				users.add(choosenTranslator);
				// 初始化邀请列表
				intent.putExtra("userlist", (Serializable) users);
				// 发送邀请,广播创建群请求
				sendBroadcast(intent);
			} else {// 如果是转发
				// Without a message to forward, the screen still opens a one-to-one chat with the
				// translator.
				if (msg != null) {
					// Forwards the message to the translator's uid, then sends a subtype 3 system
					// message carrying the message's lan value as flan.
					sendMsgHelper.forwardMsg(msg, choosenTranslator.uid, 0);
					JSONObject json = new JSONObject();
					try {
						json.put("subtype", 3);
						json.put("flan", msg.lan);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendMsgHelper.sendOutSystemMessage(json.toString(), choosenTranslator.uid, 0);
				}
				Intent intent = new Intent(ChooseTranslatorActivity.this, ChatMainActivity.class);
				intent.putExtra("data", choosenTranslator);
				startActivity(intent);
				ChooseTranslatorActivity.this.finish();
			}
		}

	}

	// 选择翻译事件
	private class translateOnClickListener implements View.OnClickListener {
		Login login;
		View view;
		Boolean ishead;

		translateOnClickListener(Login l, View view, Boolean ishead) {
			login = l;
			this.view = view;
			this.ishead = ishead;

		}

		/**
		 * Records this listener's Login as the choice and moves focus to the given view, the same
		 * focus step updataViwes applies to the header.
		 */
		@Override
		public void onClick(View v) {
			choosenTranslator = login;
			Log.e("choosenTranslator", login.userName);
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocus();
			view.requestFocusFromTouch();

		}
	}

	/**
	 * Expandable adapter that reads straight from the translators field: group positions index
	 * groupIds, and each group's children are the Login list that map holds for that id. getGroup
	 * and getChild return null, so the view methods fetch row data by position instead.
	 */
	private class ChooseTranslatorAdatper extends BaseExpandableListAdapter {
		Map<Login, View> map = new HashMap<Login, View>();

		public ChooseTranslatorAdatper() {

			super();
		}

		@Override
		public boolean hasStableIds() {

			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

		@Override
		public int getGroupCount() {
			// Reports zero groups until the list loads, so the empty list draws safely before data
			// arrives.
			if (translators != null && translators.groupIds != null) {
				return translators.groupIds.size();
			}
			return 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A group whose id or list entry is null reports zero children instead of failing.
			if (translators != null && translators.groupIds.get(groupPosition) != null
					&& translators.map.get(translators.groupIds.get(groupPosition)) != null) {
				return translators.map.get(translators.groupIds.get(groupPosition)).size();
			}
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {

			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.activity_choose_translator_group_item, null);
			}
			// The holder is rebuilt on every call with findViewById rather than kept in the view's
			// tag.
			GroupViewholder viewholder = new GroupViewholder(view);

			// set Data
			viewholder.text_group_name.setText(translators.groupnames.get(translators.groupIds.get(groupPosition)));
			int count = translators.map.get(translators.groupIds.get(groupPosition)).size();
			// Shows the group's size on both sides of the slash; a group of 4 translators reads
			// "4/4".
			viewholder.text_num.setText(count + "/" + count);

			return view;

		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			final Login item = translators.map.get(translators.groupIds.get(groupPosition)).get(
					childPosition);
			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.activity_choose_translator_item, null);
				map.put(item, view);
			}
			ChildViewholder viewholder = new ChildViewholder(view);

			// set Data
			viewholder.img_head.setRemoteImageURL(item.userFace);
			// Falls back to userName when the real name is null or empty.
			if (StringHelper.isNullOrEmpty(item.userRealName)) {
				viewholder.text_name.setText(item.userName);
			} else {
				viewholder.text_name.setText(item.userRealName);
			}
			viewholder.text_sign.setText(item.userSign);
			// 点击事件
			// click
			view.setOnClickListener(new translateOnClickListener(item, viewholder.layout, false));
			return view;
		}
	}

	/**
	 * Holds the widgets of one translator row, looked up each time the row is bound.
	 */
	public class ChildViewholder {
		public View layout;
		public TextView text_name;
		public TextView text_sign;
		public CircleImageView img_head;

		ChildViewholder(View v) {
			text_name = (TextView) v.findViewById(R.id.activity_choose_tranlator_child_text_1);
			text_sign = (TextView) v.findViewById(R.id.activity_choose_tranlator_child_text_2);
			img_head = (CircleImageView) v.findViewById(R.id.activity_choose_tranlator_child_head);
			layout = v.findViewById(R.id.activity_choose_tranlator_child_layout);
		}
	}

	/**
	 * Holds the widgets of one group row, looked up each time the row is bound.
	 */
	public class GroupViewholder {
		public TextView text_group_name;
		public TextView text_num;
		private CheckBox checkBox;

		GroupViewholder(View v) {
			text_group_name = (TextView) v.findViewById(R.id.activity_choose_tranlator_group_name);
			text_num = (TextView) v.findViewById(R.id.activity_choose_tranlator_group_count);
			checkBox = (CheckBox) v.findViewById(R.id.checkbox_show);
		}
	}

	/**
	 * Renames a newly created room on the server behind a progress dialog; on state code 0 it
	 * starts GetRoomProductTask for the room, on any other code it shows the server's error
	 * message, and on a null result it only hides the dialog.
	 */
	class Task extends AsyncTask<Object, Object, LoginResult> {
		String roomChangName;

		/**
		 * The new name is the translation label in parentheses followed by the own user name and
		 * the other user's name, so user amy and other user bob give "(label)amy,bob".
		 */
		@Override
		protected LoginResult doInBackground(Object... params) {
			// 更改群名字
			roomChangName = "(" + mcontext.getString(R.string.translation) + ")"
					+ GalriTraCommon.getLoginResult(mcontext).userName + "," + other_user.userName;
			LoginResult result = null;
			try {
				result = GalriTraCommon.getGalriTraInfo().updateRoomInfo(roomname, roomChangName);
			} catch (GalriTraException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// The dialog appears before the background rename, and onPostExecute hides it first
			// thing in every outcome.
			showProgressDialog("...");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(LoginResult result) {
			hideProgressDialog();
			if (result == null)
				return;
			if (result.mState.code == 0) {
				GetRoomProductTask getRoomName = new GetRoomProductTask(mcontext,roomname);
				getRoomName.execute();
			} else {
				showToast(result.mState.errorMsg);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 *
	 * 添加产品对话的翻译员
	 */
	private class AddTranlatorToProduct extends AsyncTask<Object, Object, GalriTraState> {
		Login login;
		AddTranlatorToProduct(Login login){
			this.login = login;
		}
		/**
		 * Adds the chosen uid to productRoomId on the server; an exception is logged and becomes
		 * null, which onPostExecute reports as a generic failure.
		 */
		@Override
		protected GalriTraState doInBackground(Object... params) {
			GalriTraState result = null;
			try {
				result = GalriTraCommon.getGalriTraInfo().InsertRoomUserForProduct(productRoomId, login.uid, "3");
			} catch (GalriTraException e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(GalriTraState result) {
			// Three outcomes: a null result shows a generic failure toast, a nonzero code shows
			// the server's message, and zero takes the success path.
			if(result == null) {
				showToast(getString(R.string.operate_failed));
			}else if(result.code != 0){
				showToast(result.errorMsg);
			}else{
				// On success it returns the added Login to the caller with RESULT_OK, refreshes
				// the room data through GetRoomProductTask, announces the invite with a subtype 2
				// message in the product room, then finishes.
				Intent intent = new Intent();
				intent.putExtra("user", login);
				setResult(RESULT_OK,intent);
				GetRoomProductTask getRoomName = new GetRoomProductTask(ChooseTranslatorActivity.this,productRoomId);
				getRoomName.execute();
				JSONObject json = new JSONObject();
				try {
					json.put("subtype", 2);
					json.put("uname", GalriTraCommon.getLoginResult(mcontext).userName);
					json.put("tname", choosenTranslator.userName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendMsgHelper.sendOutSystemMessage(json.toString(), productRoomId, 1);
				//添加成功，退出
				finish();
			}
			super.onPostExecute(result);
		}
	}


}
