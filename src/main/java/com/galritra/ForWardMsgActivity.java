/*
 * Lets the user pick one or more contacts to forward a message to. The MessageInfo to forward
 * comes from the launching intent. On the first onResume the contact list is built: it is fetched
 * from the server on this account's first login, or otherwise read from the local user table. The
 * list is sorted by pinyin and shown in a pull-to-refresh view with a letter side bar. Tapping a
 * contact toggles its isShow flag and its entry in mSelectedUser, and the right navigation button
 * shows only while something is selected. Pressing that button hands the message and the selection
 * to ForWardDialog, while background tasks report back through mHandler.
 */
package com.galritra;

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
import com.galritra.activity.SwipeBackActivity;
import com.galritra.adapter.NewAddPersonTabAdapter;
import com.galritra.db.DBHelper;
import com.galritra.db.UserTable;
import com.galritra.entity.Login;
import com.galritra.entity.MessageInfo;
import com.galritra.global.FeatureFunction;
import com.galritra.util.StringHelper;
import com.galritra.view.sidebarbychinese.CharacterParser;
import com.galritra.view.sidebarbychinese.PinyinComparator;
import com.galritra.view.sidebarbychinese.SideBar;
import com.galritra.widget.CircleImageView;
import com.galritra.widget.ForWardDialog;
import com.galritra.widget.SearchDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ForWardMsgActivity extends SwipeBackActivity implements View.OnClickListener{
	public static final String REFRESH_FRIEND_ACTION = "com.galritra.galritra_refresh_action";
	private Context mContext;
	/**
	 * Backing list for the adapter and the search dialog. It is changed in place with clear and
	 * addAll rather than reassigned, so the object passed to their constructors stays the one
	 * being updated.
	 */
	private List<Login> mUserList = new ArrayList<Login>();          //存放用户的列表
	private NewAddPersonTabAdapter mAdapter;
	private View mHeaderView;
	private TextView dialog;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    private View iconSpeech;
	private SQLiteDatabase db;
	private boolean isNeedGetRoom = false;
	/**
	 * Counts resumes so that the database handle and initComponent are set up only on the first
	 * one; later resumes leave the list, its listeners and the selection as they are.
	 */
	private int onResumeTimes = 0;

	/**
	 * Set to false in onCreate, which hides the group row in the header and keeps position 1 from
	 * opening the group screen.
	 */
	private boolean ChatGroupTAG;                                   //群组side tag显示与否
	private SearchDialog searchDialog;  //搜索dialog
	private List<Login> mSearchList = new ArrayList<>();                     //搜索需要的Login Enty的List
	private PullToRefreshListView mListView;
	/**
	 * Contacts chosen for forwarding, kept in step with the isShow flag of each chosen Login.
	 */
	private List<Login> mSelectedUser = new ArrayList<>();                       //选择转发消息的用户

	private MessageInfo info;                                       //所要转发的消息的对象
	private ForWardDialog forWardDialog;               //转发信息提示框，确认框
	private HashMap<String, String> mIatResults = new LinkedHashMap<>();

	@Override
	protected boolean isLoginRequired() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.contacts_new);
		setNavigationTitle(R.string.chat_tab_right_2);
		setNavRightBtnText(getString(R.string.ok_right_head));
		// The confirm button starts hidden; the selection handlers later switch it between VISIBLE
		// and INVISIBLE.
		setNavRightBtnVisibility(View.GONE);
		ChatGroupTAG = false;
		info = (MessageInfo) getIntent().getSerializableExtra("MessageInfo");   //获取所要转发的信息对象
		forWardDialog = new ForWardDialog(this);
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
		super.onDestroy();
	}

	private void initComponent() {
		mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.contact_user_header, null);
		View searchLayout = mHeaderView.findViewById(R.id.searchlayout);
		View searchGroup = mHeaderView.findViewById(R.id.chat_group); // 群组
		View addnewfriend = mHeaderView.findViewById(R.id.new_friend);// 添加新朋友
		if (ChatGroupTAG) {
			searchGroup.setVisibility(View.VISIBLE);
		} else {
			searchGroup.setVisibility(View.GONE);
		}
		addnewfriend.setVisibility(View.GONE);  //新增个人不显示添加朋友

		searchLayout.setOnClickListener(this);

		if (mUserList == null) {
			mUserList = new ArrayList<Login>();
		}
		mAdapter = new NewAddPersonTabAdapter(mContext, mUserList);
		mListView = (PullToRefreshListView)findViewById(R.id.contraact_new_listview);
		// The header view is added before the adapter is set, which older ListView versions
		// require.
		mListView.getRefreshableView().addHeaderView(mHeaderView);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				// A pull-down reloads the friend list from the server; the task reports back
				// through mHandler.
				new GetUserlistTask(mContext, mHandler, getLoginInfo().uid).execute();
			}
		});

		// The first-login flag is stored per userName and defaults to true when absent. So a new
		// account fetches from the server behind a progress dialog, while a known account reads
		// the local table straight away.
		SharedPreferences sp = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences", Context.MODE_MULTI_PROCESS);
		boolean isFirst = true;
		if(sp!=null){
			isFirst = sp.getBoolean(getLoginInfo().userName, true);
		}
		if(isFirst){
			showProgressDialog(getString(R.string.refreshloading));
			new GetUserlistTask(mContext, mHandler, getLoginInfo().uid).execute();
		}else{
			updateListView();
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ChatGroupTAG && position == 1) {
					//群组
					Intent intent = new Intent(mContext, ChatGroupsActivity.class);
					intent.putExtra("forwardMsg", true);
					intent.putExtra("MessageInfo", info);
					startActivity(intent);
				} else {
					// List positions include two rows ahead of the contacts, so position 2 maps to
					// mUserList index 0. Contacts whose isInGroup is true ignore taps.
					Login user = mUserList.get(position - 2);
					if (user.isInGroup == false) {

						// While a search result list is non-empty, a tap can only add. The
						// matching contact is selected if it was not already, the list is reloaded
						// from the database, and mSearchList is cleared so the next tap toggles
						// normally.
						if(mSearchList != null && mSearchList.size()!= 0 ){     //如果是搜索出来的列表
							for(Login login : mUserList){
								if(login.uid.equals(user.uid)){
									if(login.isShow != true){
										mSelectedUser.add(login);
										addView(login);
										login.isShow = true;
									}
									user.isShow = true;
									updateListView();
									mSearchList.clear();         //让所搜列表回到初始状态
									break;
								}
							}
						}else{

							// Outside search mode a tap toggles. A selected contact is unflagged
							// and the first entry with its uid is removed from mSelectedUser; an
							// unselected one is added and flagged.
							if (user.isShow) {
								user.isShow = false;
								for (int i = 0; i < mSelectedUser.size(); i++) {
									if (mSelectedUser.get(i).uid.equals(user.uid)) {
										mSelectedUser.remove(i);
										break;
									}
								}
							} else {
								mSelectedUser.add(user);
								addView(user);
								user.isShow = true;
							}
							mAdapter.notifyDataSetChanged();
						}
					// The confirm button hides when the selection becomes empty and shows again
					// once anyone is chosen.
					if(mSelectedUser.size() == 0 ){
						setNavRightBtnVisibility(View.INVISIBLE);
					}else{
						setNavRightBtnVisibility(View.VISIBLE);
					}
					}
				}
			}
		});
		sideBar = (SideBar) findViewById(R.id.contract_sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener2(new SideBar.OnTouchingLetterChangedListener2() {

			@Override
			public void onTouchingLetterChanged(int s, String letter) {
				// 该字母首次出现的位置
				int position = mAdapter.getPositionForSection(letter.charAt(0));
				// getPositionForSection gives -1 when no contact starts with the touched letter,
				// and the loop then tries SideBar.b from index s onward. For example, touching
				// index 3 with no entries checks b[3], b[4] and so on, and scrolls to the first
				// letter that has contacts, or does not scroll if none does.
				if (position != -1) {
					((ListView) mListView.getRefreshableView()).setSelection(position);

				} else {
					// 向后查找第一个有数据的字母
					while (position == -1 && s < SideBar.b.length) {
						position = mAdapter.getPositionForSection(SideBar.b[s++].charAt(0));
					}
					if (position != -1) {
						((ListView) mListView.getRefreshableView()).setSelection(position);

					}

				}

			}
		});

		iconSpeech = (View) findViewById(R.id.icon_voice);
		iconSpeech.setVisibility(View.GONE);
		iconSpeech.setOnClickListener(this);

		//search dialog
		searchDialog = new SearchDialog(mContext, mUserList);
	}

	@Override
	protected void onNavRightBtnClick() {
		onDoneBtnClick();
	}

	//设置头像View，方便回复删除
	private void addView(final Login login)
	{
		// Builds a 40 by 40 dp avatar with a 5 dp right margin, using dip2px to convert to pixels.
		// It shows the default image, replaced by a remote one only when userFace starts with
		// http.
		CircleImageView imageView = new CircleImageView(mContext);
		//单击监听器，去除头像，找到用户的点击监听器，根据监听器的UID相同，去除监听器的isShow
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//mSelectedUser删除中移除
				//selectedUser集合中删除，从adpater中移除
				for(int i = 0; i< mSelectedUser.size(); i++){
					// Tapping the avatar removes the first selection with that uid, clears isShow
					// on every list entry with the same uid, and updates the confirm button's
					// visibility.
					if(mSelectedUser.get(i).uid.equals(login.uid)){
						mSelectedUser.remove(i);
						for(int j = 0; j< mUserList.size(); j++){
							if(mUserList.get(j).uid.equals(login.uid)){
								mUserList.get(j).isShow = false;
								mAdapter.notifyDataSetChanged();
							}
						}
						if(mSelectedUser.size() == 0 ){
							setNavRightBtnVisibility(View.INVISIBLE);
						}else{
							setNavRightBtnVisibility(View.VISIBLE);
						}
						break;
					}
				}
			}
		});
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(FeatureFunction.dip2px(mContext,40), FeatureFunction.dip2px(mContext, 40));
		linearParams.rightMargin = FeatureFunction.dip2px(mContext, 5);
		imageView.setLayoutParams(linearParams);
		imageView.setImageResource(R.drawable.avatar_default);
		LinearLayout layout = new LinearLayout(mContext);
		layout.addView(imageView);
		//设置远程头像
		if(!StringHelper.isNullOrEmpty(login.userFace)){
			if(login.userFace.startsWith("http")){
				imageView.setRemoteImageURL(login.userFace);
			}
		}
	}
	private void updateListView(){
		UserTable table = new UserTable(db);
		// A null or empty query result leaves the current list untouched. Otherwise the rows are
		// sorted with PinyinComparator and replace the list contents. The refresh indicator is
		// stopped in both cases, which also ends a pending pull-to-refresh.
		List<Login> users = table.queryListAllFriend();

		if (users != null && users.size() > 0) {
			//实例化汉字转拼音类
			initSort();
			Collections.sort(users, pinyinComparator);
			if(mUserList.size() !=0 ){
				mUserList.clear();
			}
			mUserList.addAll(users);
			mAdapter.notifyDataSetChanged();
		}
		mListView.onRefreshComplete();
	}

	private void initSort() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}

	private static final String mEngineType = "cloud";
	private SpeechRecognizer mIat;// 语音配置对象
	private RecognizerDialog mIatDialog;// 语音听写UI
	/**
	 * Handles codes posted by the tasks that were given this handler. 11113 and 2001 reload the
	 * list from the local table.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 11112:
					String pleaseWaitStr = (String)msg.obj;
					showProgressDialog(pleaseWaitStr);
					break;
				case 11113:
					hideProgressDialog();
					updateListView();
					break;
				case 2001:
					hideProgressDialog();
					//设置第一次登陆的sharePreferences false;
					SharedPreferences sp_first = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences", Context.MODE_MULTI_PROCESS);
					// Storing false under the user's name means later visits skip the server fetch
					// and read the local table instead.
					SharedPreferences.Editor editor = sp_first.edit();
					editor.putBoolean(getLoginInfo().userName, false);
					editor.commit();
					updateListView();
					break;
				case 2002:
					hideProgressDialog();
					// Code 2002 only stops the spinners and leaves the current list in place.
					mListView.onRefreshComplete();
					break;
				case 2101:
					hideProgressDialog();
					SharedPreferences sp_f = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences", Context.MODE_MULTI_PROCESS);
					// While the first-login flag is still set, the room list is fetched next;
					// otherwise the list is simply reloaded.
					boolean isFirst = sp_f.getBoolean(getLoginInfo().userName, true);
					if(isFirst || isNeedGetRoom){
						isNeedGetRoom = false;
						new GetRoomlistTask(mContext, mHandler, getLoginInfo().uid).execute();
					}else{
						updateListView();
					}

					break;
				case 11818:
					String errorStr = (String)msg.obj;
					hideProgressDialog();
					if(errorStr != null && !errorStr.equals("")){
						showToast(errorStr);
					}else{
						showToast(R.string.load_error);
					}
					break;
				default:
					break;
			}
		};
	};
	@Override
	public void onClick(View v){

		switch (v.getId()) {

			case R.id.chat_group:
				break;
			case R.id.cancelbtn:
				Intent intentCancel = new Intent(mContext, ManageGroupActivity.class);
				startActivity(intentCancel);
				break;
			case R.id.searchlayout:
				// 新的搜索好友
				if(mUserList != null){
					searchDialog.show();
				}
				break;
			case R.id.icon_voice:
				break;


		}
	}

	private void onDoneBtnClick(){
		if(mSelectedUser != null ){
			// Passes the MessageInfo received at launch and the current selection to the confirm
			// dialog.
			forWardDialog.show(info, mSelectedUser);
		}
	}
}
