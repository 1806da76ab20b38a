/*
 * Lets the user pick contacts, grouped as in the contact list, and broadcasts the picked users
 * together with the room name from the launching intent. Groups are first read from the local
 * database; only when none are stored is the list fetched on a worker thread, saved, and applied
 * through mHandler. Loaded members are flattened into mUserList, users passed in the "users" extra
 * are dropped from it and marked isInGroup, and the list is rebuilt with every group expanded.
 * Each child tap or avatar tap keeps mSelectedUser, the avatar strip and the confirm button count
 * in step.
 */
package com.galritra;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.galritra.activity.SwipeBackActivity;
import com.galritra.adapter.PostsToShareListAdapter;
import com.galritra.db.DBHelper;
import com.galritra.db.GroupTable;
import com.galritra.entity.Group;
import com.galritra.entity.GroupList;
import com.galritra.entity.Login;
import com.galritra.global.FeatureFunction;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.StringHelper;
import com.galritra.widget.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 转发帖子
 *
 */
public class PostsToShare extends SwipeBackActivity implements View.OnClickListener {   
	
	private Context mContext;
	private View mBottomLayout;
	private ExpandableListView mListView;
	private Button submit_Btn;
	private HorizontalScrollView mScrollView;
	private LinearLayout mUserLayout;
	
	/**
	 * Members of every group flattened into one list. addAll copies references, so these are the
	 * same Login objects held by mGroupList, and an isShow change made through either list shows
	 * in both.
	 */
	private List<Login> mUserList = new ArrayList<Login>();
	private List<Login> mList = new ArrayList<Login>();//过滤后的数据，与分组名列表相对应
	private List<Login> mSearchList = new ArrayList<Login>();//过滤搜索后的数据
	/**
	 * Users from the "users" intent extra. They are removed from mUserList and flagged isInGroup
	 * in the groups so they cannot be picked again.
	 */
	private List<Login> mOriginalList = new ArrayList<Login>();
	private List<Group> mGroupList = new ArrayList<Group>();
	private GroupList mGroup;//顾件列表集合对象。包含了组（ArrayList<Group>）信息及其它信息
	private PostsToShareListAdapter mAdapter;
	
	/**
	 * Picked users, kept in the same order as the avatar views in mUserLayout. Both removal paths
	 * remove index i from this list and child i from the layout together, so the two must only
	 * ever change in step.
	 */
	private List<Login> mSelectedUser = new ArrayList<Login>();
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.posts_to_share_main);
        setNavigationTitle(R.string.posts_share);
        setNavRightBtnText(getString(R.string.ok_right_head));
        setNavRightBtnVisibility(View.GONE);
        initComponent();
        
        
		// The stored groups are used when present; the network is only asked when the table gives
		// an empty or null result.
		SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
		GroupTable table = new GroupTable(db);
		mGroupList = table.query();
		if(mGroupList == null){
			mGroupList = new ArrayList<Group>();
		}
		if(mGroupList.size()!=0){
			for(int i=0;i<mGroupList.size();i++){
				if(mGroupList.get(i).mUserList != null)
					mUserList.addAll(mGroupList.get(i).mUserList);
			}
			//刷新数据是过滤已经转发给的私信用户
			if(mOriginalList != null){
				// The break removes just the first matching uid for each passed-in user. If the
				// same uid sits in two groups, one copy stays in mUserList, but markMembersInGroup
				// still flags both copies.
				for(int i=0; i<mOriginalList.size(); i++){
					for(int j=0; j<mUserList.size(); j++){
						if(mOriginalList.get(i).uid.equals(mUserList.get(j).uid)){
							mUserList.remove(j);
							break;
						}
					}
				}
			}
			markMembersInGroup();
			if(mUserList!=null){
				mList.addAll(mUserList);
			}
			 updateListView();
		}else{
			// Message 11112 shows the progress dialog. Load type 501 makes getUserList send 11113
			// when done, which hides the dialog and rebuilds the list.
			Message message = new Message();
			message.obj = getString(R.string.add_more_loading);
			message.what = 11112;
			mHandler.sendMessage(message);
			getUserList(501);
		}
        // Returning true consumes the tap, so the groups that updateListView expands can never be
        // collapsed.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Login user = mGroupList.get(groupPosition).mUserList.get(childPosition);
				// Users flagged by markMembersInGroup were passed in through "users" and cannot be
				// toggled.
				if(user.isInGroup){
					return false;
				}
				// When no search results are held, a tap toggles isShow. Deselecting searches
				// mSelectedUser by uid and removes the matching avatar at the same index.
				if(mSearchList == null || mSearchList.size() == 0){
					if(user.isShow){
						user.isShow = false;
						for(int i = 0; i < mSelectedUser.size(); i ++){
							if(mSelectedUser.get(i).uid.equals(user.uid)){
								mSelectedUser.remove(i);
								mUserLayout.removeViewAt(i);
								break;
							}
						}
					}else{
						mSelectedUser.add(user);
						addView(user);
						user.isShow = true;
					}
					notifyChanged();
				}else{
					// When search results are present, the tapped user is looked up by uid in
					// mUserList and only ever selected, never deselected. The list is then rebuilt
					// and the search results cleared, so the next tap takes the toggle branch.
					Iterator<Login> list = mUserList.iterator();
					while(list.hasNext()){
						Login login = list.next();
						if(login.uid.equals(user.uid)){
							if(!login.isShow){
								mSelectedUser.add(login);
								addView(login);
								login.isShow = true;
							}
							mGroupList.get(groupPosition).mUserList.get(childPosition).isShow = true;
							mList.clear();
							mList.addAll(mUserList);
							updateListView();
							mSearchList.clear();
							break;
						}
					}
				}
				// The button label shows the count. For example, three picks give the confirm text
				// followed by "(3)", and zero picks disable the button and hide the right header
				// button.
				if(mSelectedUser.size() == 0){
					setNavRightBtnVisibility(View.INVISIBLE);
					submit_Btn.setEnabled(false);
					submit_Btn.setText(getString(R.string.chat_tab_confirm) + "(0)");
				}else{
					setNavRightBtnVisibility(View.VISIBLE);
					submit_Btn.setEnabled(true);
					submit_Btn.setText(getString(R.string.chat_tab_confirm) + "(" + mSelectedUser.size() + ")");
				}
				return false;
			}
		});
    }
    @Override
    protected void onNavRightBtnClick() {
    	onDoneBtnClick();
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    private void initComponent(){
    	//加入过滤用户列表
    	mOriginalList = (List<Login>) getIntent().getSerializableExtra("users");
    	if(mOriginalList == null){
    		mOriginalList = new ArrayList<Login>();
    	}
    	mBottomLayout = (View)findViewById(R.id.bottomlayout);
    	submit_Btn = (Button)findViewById(R.id.chat_tab_confirm_btn);
    	submit_Btn.setText(getString(R.string.chat_tab_confirm) + "(0)");
    	submit_Btn.setEnabled(false);
    	submit_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDoneBtnClick();
			}
		});
    	mScrollView = (HorizontalScrollView)findViewById(R.id.contacts_selected_scrollview);
    	mUserLayout = (LinearLayout)findViewById(R.id.userlayout);
    	mListView = (ExpandableListView) findViewById(R.id.contact_list);
        mListView.setCacheColorHint(0);
        mListView.setItemsCanFocus(true);
        mListView.setDivider(null);
        mListView.setSelector(mContext.getResources().getDrawable(R.drawable.transparent_selector));
        // The adapter starts on the list that onCreate has not filled yet. updateListView replaces
        // it with a new adapter once data is ready.
        mAdapter = new PostsToShareListAdapter(mContext,mGroupList);
        mListView.setAdapter(mAdapter);
    }
    /**
     * Appends a 40dp round avatar with a 5dp right margin for the user. Tapping it deselects that
     * user: it removes the same index from mSelectedUser and the layout, clears isShow on the
     * matching mUserList entries and refreshes the button.
     */
    private void addView(final Login user) {
    	
    	CircleImageView imgView = new CircleImageView(mContext);
    	imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for(int i=0; i<mSelectedUser.size(); i++){
					if(mSelectedUser.get(i).uid.equals(user.uid)){
						mSelectedUser.remove(i);
						mUserLayout.removeViewAt(i);
						for(int j=0; j<mUserList.size(); j++){
							if(mUserList.get(j).uid.equals(user.uid)){
								mUserList.get(j).isShow = false;
								notifyChanged();
							}
						}
						if(mSelectedUser.size() == 0){
							setNavRightBtnVisibility(View.INVISIBLE);
							submit_Btn.setEnabled(false);
							submit_Btn.setText(getString(R.string.chat_tab_confirm) + "(0)");
						}else{
							setNavRightBtnVisibility(View.VISIBLE);
							submit_Btn.setEnabled(true);
							submit_Btn.setText(getString(R.string.chat_tab_confirm) + "(" + mSelectedUser.size() + ")");
						}
						
						break;
					}
				}
			}
		});
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
        		FeatureFunction.dip2px(mContext, 40), 
        		FeatureFunction.dip2px(mContext, 40));
        imgParams.rightMargin = FeatureFunction.dip2px(mContext, 5);
        imgView.setLayoutParams(imgParams);
        imgView.setImageResource(R.drawable.avatar_default);
        LinearLayout userView = new LinearLayout(mContext);
        userView.addView(imgView);
        // The default avatar stays unless userFace is non-empty and starts with "http".
        if (!StringHelper.isNullOrEmpty(user.userFace) && user.userFace.startsWith("http"))
        {
            imgView.setRemoteImageURL(user.userFace);
        }
        mUserLayout.addView(userView);
        mUserLayout.invalidate();
        mScrollView.smoothScrollTo(mUserLayout.getMeasuredWidth(), 0);
        mScrollView.setVisibility(View.GONE);
    }
    
    /**
     * Flags every group member whose uid matches a passed-in user, in all groups and not only the
     * first match. The child click handler then ignores them.
     */
    private void markMembersInGroup(){
    	for(Login user : mOriginalList){
    		for(int i = 0; i < mGroupList.size(); i ++){
    			Group group = mGroupList.get(i);
    			if(group.mUserList == null || group.mUserList.size() <= 0){
    				continue;
    			}
    			for(int j = 0; j < group.mUserList.size(); j ++){
    				if(user.uid.equals(group.mUserList.get(j).uid)){
    					mGroupList.get(i).mUserList.get(j).isInGroup = true;
    				}
    			}
    		}
    	}
    }

    /**
     * Sets a new adapter instead of notifying the old one, then expands every group, since group
     * taps are consumed and cannot open them.
     */
    private void updateListView(){
    	mAdapter = new PostsToShareListAdapter(mContext, mGroupList);
        mListView.setAdapter(mAdapter);
        for(int i=0;i<mGroupList.size();i++){
   		 mListView.expandGroup(i);
   	}
    }
    //修改right图标
    private void notifyChanged(){
    	//这里是处理right选中的图标
    	if(mAdapter != null)
    		mAdapter.notifyDataSetChanged();
    }
    /**
     * The outer thread checks connectivity and the inner thread performs the request. The shared
     * lists are changed on the inner thread; mHandler is only told to redraw. loadType selects the
     * completion message: 501 sends 11113, 503 sends 11106 and then 11118, and 502 sends 11118.
     */
    private void getUserList(final int loadType){
		new Thread(){
			public void run() {
				boolean isNet = GalriTraCommon.verifyNetwork(mContext);
				if(isNet){
					new Thread() {
						public void run() {
							try {
								mGroup = GalriTraCommon.getGalriTraInfo().getUserList();
								if(mGroup!=null){
									if(mGroup.mState!=null && mGroup.mState.code==0){
										// Every type except 503 clears the lists first, so a
										// reload replaces the data instead of adding to it.
										if(loadType != 503){//刷新
											if(mGroupList!=null){
												mGroupList.clear();
											}
											if(mUserList!=null){
												mUserList.clear();
											}
											if(mList!=null){
												mList.clear();
											}
										}
										if(mGroup.mGroupList!=null){
											if(mGroupList!=null){
												mGroupList.addAll(mGroup.mGroupList);
											}
										// The fetched groups are stored so the next onCreate can
										// read them from the database.
										SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
										GroupTable table = new GroupTable(db);
										table.insert(mGroup.mGroupList);
											// Index i reads mGroupList, which lines up with the
											// fetched groups only because the list was cleared
											// just before. With 503 the older groups would come
											// first.
											for(int i=0;i<mGroup.mGroupList.size();i++){
												if(mGroupList.get(i).mUserList!=null){
													mUserList.addAll(mGroupList.get(i).mUserList);
												}
											}
										}
										//刷新数据是过滤已经转发给的私信用户
										for(int i=0; i<mOriginalList.size(); i++) {
											for (int j = 0; j < mUserList.size(); j++) {
												if(mOriginalList.get(i).uid.equals(mUserList.get(j).uid)) {
													mUserList.remove(j);
													break;
												}
											}
										}
										markMembersInGroup();
										if(mUserList!=null && mList != null){
											mList.addAll(mUserList);
										}
									
									}else{
										// A non-zero state code shows the server's errorMsg if it
										// is non-empty, otherwise the generic load error. A null
										// result sends 11818 with no text, which gives the generic
										// message too.
										Message message = new Message();
										message.what = 11818;
										if(mGroup.mState!=null && mGroup.mState.errorMsg!=null && !mGroup.mState.errorMsg.equals("")){
											message.obj = mGroup.mState.errorMsg;
										}else{
											message.obj = getString(R.string.load_error);
										}
										mHandler.sendMessage(message);
									}
								}else{
									mHandler.sendEmptyMessage(11818);
								}
							} catch (GalriTraException e) {
								e.printStackTrace();
								Message message = new Message();
								message.what = 11307;	
								message.obj = getString(R.string.timeout);
								mHandler.sendMessage(message);
							}
							// This runs after success, failure or exception alike. Case 503 has no
							// break, so it sends both 11106 and 11118; 11118 has no case in
							// mHandler and is ignored.
							switch (loadType) {
							case 501:
								mHandler.sendEmptyMessage(11113);	
								break;
							case 503:
								mHandler.sendEmptyMessage(11106);	
							case 502:
								mHandler.sendEmptyMessage(11118);
								break;
							default:
								break;
							}
						}
					}.start();
				}else{
					// Without a network the completion message is still sent, so type 501 hides
					// the dialog and shows an empty list before the network error toast from
					// 11306.
					switch (loadType) {
					case 501:
						mHandler.sendEmptyMessage(11113);	
						break;
					case 503:
						mHandler.sendEmptyMessage(11106);	
					case 502:
						mHandler.sendEmptyMessage(11118);
						break;
					default:
						break;
					}
					mHandler.sendEmptyMessage(11306);
				}
			}
		}.start();
	}
    
    /**
     * Created while the activity is built, so it handles messages on the main thread. The worker
     * threads use it for every UI change.
     */
    private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11106:
				if(mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 11112:
				String progressText = (String) msg.obj;
				showProgressDialog(progressText);
				break;
			case 11113:
				hideProgressDialog();
				updateListView();
				break;
			case 11306: {
				showToast(R.string.network_error);
				break;
			}
			case 11307:{
				String msgTimeout = (String) msg.obj;
				// A null or empty text falls back to the timeout string.
				if(msgTimeout==null||msgTimeout.equals("")){
					msgTimeout = getString(R.string.timeout);
				}
				showToast(msgTimeout);
				break;
			}
			case 11818:
				String msgError = (String) msg.obj;
				if(msgError!=null&&!msgError.equals("")){
					showToast(msgError);
				}else{
					showToast(R.string.load_error);
				}
				break;
			default:
				break;
			}
		}
    	
    };
    
	 @Override
	    public void onClick(View v) {
	        int id = v.getId();
	        if (id == R.id.cancelbtn) {
	            finish();
	        } else if (id == R.id.okbtn) {
	            onDoneBtnClick();
	        }
	    }
	 
   
    /**
     * Sends the picked users as a serializable list under "userlist", with the "room" extra under
     * "groupname", on the invite action, then closes. An empty selection can still be sent through
     * the header button path.
     */
    private void onDoneBtnClick() {
    	showProgressDialog(getString(R.string.add_person)+"...");
    	Intent broad = new Intent("com.galritra.invite_galritra_muc_action");
    	broad.putExtra("userlist", (Serializable)mSelectedUser);
    	broad.putExtra("groupname", getIntent().getStringExtra("room"));
    	sendBroadcast(broad);
    	finish();
    }
    
    @Override
    protected boolean isLoginRequired() {

        return true;
    }
}
