/*
 * Lets the user pick contacts from a grouped, expandable list and then either open a one-to-one
 * chat or ask for a group to be created. Groups are read from the local database. If none are
 * stored, they are fetched over the network on background threads, saved, and passed to the main
 * thread through mHandler, which rebuilds the list. Picked users are marked by their isShow flag,
 * kept in mSelectedUser and shown as a strip of avatars. The strip's children stay in the same
 * order as that list. A receiver registered in onCreate and unregistered in onDestroy waits for
 * the group-creation result.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.galritra.action.SendMsgHelper;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.adapter.ChooseUserO2OAdapter;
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
import java.util.List;

/**
 * 选择用户界面
 */
public class ChooseUserActivity extends SwipeBackActivity implements OnClickListener {

	/**
	 * Actions of the result broadcast; on success the receiver reads the new room from the "group"
	 * extra.
	 */
	public static final String ACTION_CREATE_SUCESS = "com.galritra.galritra_action_create_success";
	public static final String ACTION_CREATE_FAIED = "com.galritra.galritra_action_create_failed";
	
	private Context mContext;
	
	
	// 过滤list
	private List<Login> mUserList = new ArrayList<Login>();

	/**
	 * Working copy of all users, rebuilt from mUserList after a network load and after a selection
	 * made while filtering.
	 */
	private List<Login> mList = new ArrayList<Login>();

	//搜索集合
	private List<Login> mSearchList = new ArrayList<Login>();

	//分组集合
	private List<Group> mGroupList = new ArrayList<Group>();

	/**
	 * updateListView replaces this adapter, so notifyChanged only reaches the instance currently
	 * set on the list.
	 */
	private ChooseUserO2OAdapter mAdapter;

	//已经选择的用户集合
	private List<Login> mSelectedUser = new ArrayList<Login>();
	
	private View mBottomLayout;

	private HorizontalScrollView mScrollView;

	private LinearLayout mUserLayout;

	private ExpandableListView mListView;
	
	//组列表数据
	private GroupList mGroup;
	
	private Button submit_Btn;
	
	/**
	 * Lets onDestroy call unregisterReceiver only after the registration in onCreate has run.
	 */
	private boolean mIsRegisterReceiver = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.contacts_tab);

		setNavigationTitle(R.string.chat_tab_right_2);
		setNavRightBtnText(getString(R.string.gallery_button_text));
		setNavBackBtnText(getString(R.string.cancel));
		// The right button stays hidden until the first selection makes it visible.
		setNavRightBtnVisibility(View.GONE);
		
		//初始化控件
		initComponent();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CREATE_SUCESS);
		filter.addAction(ACTION_CREATE_FAIED);
		// Registered before any group creation can start, so results arrive while the activity
		// lives.
		registerReceiver(mReceiver, filter);
		mIsRegisterReceiver = true;
		
		// 获取群列表
		SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
		// The cached groups are read synchronously on the main thread.
		mGroupList = new GroupTable(db).query();
		
		if ((mGroupList == null) || (mGroupList.size() == 0)) { // 如果数据库没有用户列表数据就调用接口获取，否则就调用数据库的数据
			// An empty list replaces null so the background load can add into it.
			mGroupList = new ArrayList<Group>();
			Message msg = new Message();
			msg.obj = getString(R.string.add_more_loading);
			msg.what = 11112;
			// Sent through the handler so the loading dialog with this text is shown on the main
			// thread.
			mHandler.sendMessage(msg);
			// With 501 the load always ends with 11113, which hides the dialog and rebuilds the
			// list.
			getUserList(501);
		} else {
			// Flattens every group's users into both mUserList and mList; groups with a null user
			// list are skipped.
			for (int i=0; i<mGroupList.size(); i++) {
				if (mGroupList.get(i).mUserList != null) {
					mUserList.addAll(mGroupList.get(i).mUserList);
					mList.addAll(mGroupList.get(i).mUserList);
				}
			}
			// Needed because the adapter made in initComponent still holds the empty list that
			// mGroupList pointed to before the query.
			updateListView();
		}
		
		// A child click toggles the clicked user's isShow flag; mSelectedUser and the avatar strip
		// are changed to match it.
		mListView.setOnChildClickListener(new OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                
                // 获取当前操作的用户对象，用来判断是否选择
                Login user = mGroupList.get(groupPosition).mUserList.get(childPosition);
                
                // 如果集合有数据就是过滤状态
                if((mSearchList != null) && (mSearchList.size() != 0)){
                    // While filtering, the user is found by uid in mUserList, so the flagged
                    // object can differ from the clicked row; both get flagged.
                    for (Login login : mUserList) {
                        if (login.uid.equals(user.uid)) {
                            
                            // 把被选择的对象添加到中间已选择的用户集合中
                            if (login.isShow == false) {
                                // Adds only when not yet flagged, so clicking a selected user
                                // while filtering neither deselects nor duplicates it.
                                mSelectedUser.add(login);
                                addView(login);
                                login.isShow = true;
                            }
                            
                            //把分组中用户处于被选择状态打上标记
                            mGroupList.get(groupPosition).mUserList.get(childPosition).isShow = true;
                            
                            // 清除集合数据刷新一下已选择用户集合显示界面
                            mList.clear();
                            mList.addAll(mUserList);
                            // Rebuilds the whole adapter instead of notifying, then drops the
                            // filter results.
                            updateListView();
                            
                            //由于更新完毕重置过滤集合
                            mSearchList.clear();
                            break;
                        }
                    }
                } else {
                    // 正常状态
                    if (user.isShow) {
                        user.isShow = false;

                        // Avatars are appended in mSelectedUser order, so index i is also the
                        // child index in mUserLayout; removing both at i keeps them parallel.
                        for (int i = 0; i < mSelectedUser.size(); i++) {
                            if (mSelectedUser.get(i).uid.equals(user.uid)) {
                                mSelectedUser.remove(i);
                                mUserLayout.removeViewAt(i);
                                break;
                            }
                        }
                    } else {
                        mSelectedUser.add(user);
                        addView(user);
                        user.isShow = true;
                    }
                    // 改变控件状态
                    notifyChanged();
                }
                
                // 如果已选择用户集合没有数据就不能点击确定按钮
                if (mSelectedUser.size() == 0) {
                    // Example: deselecting the only user hides the nav button, disables confirm
                    // and shows "(0)"; picking a third user shows "(3)".
                    setNavRightBtnVisibility(View.INVISIBLE);
                    submit_Btn.setEnabled(false);
                    submit_Btn.setText(getString(R.string.chat_tab_confirm)+"(0)");
                } else {
                    setNavRightBtnVisibility(View.VISIBLE);
                    submit_Btn.setEnabled(true);
                    submit_Btn.setText(getString(R.string.chat_tab_confirm)+"("+mSelectedUser.size()+")");
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
	}
	
	@Override
	protected void onNavRightBtnClick() {
		// The nav button and the bottom confirm button both lead to onDoneBtnClick.
		onDoneBtnClick();
	}
	
	@Override
	protected void onDestroy() {
		if (mIsRegisterReceiver) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
	
	/** 初始化控件 **/
	private void initComponent() {
	    mBottomLayout = findViewById(R.id.bottomlayout);
	    mBottomLayout.setVisibility(View.GONE);
	    
	    submit_Btn = (Button) findViewById(R.id.chat_tab_confirm_btn); 
	    submit_Btn.setText(getString(R.string.chat_tab_confirm) + "(0)");
	    // Confirm starts disabled with a count of 0 until the first selection.
	    submit_Btn.setEnabled(false);
	    submit_Btn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //确认按钮
                onDoneBtnClick();
            }
        });

		mScrollView = (HorizontalScrollView) findViewById(R.id.contacts_selected_scrollview);
		mUserLayout = (LinearLayout) findViewById(R.id.userlayout);
		mListView = (ExpandableListView) findViewById(R.id.contact_list);
		mListView.setCacheColorHint(0);
		mListView.setItemsCanFocus(true);
		mListView.setDivider(null);
		mListView.setSelector(mContext.getResources().getDrawable(R.drawable.transparent_selector));

		// Built on the initial empty mGroupList; onCreate assigns a new list to that field
		// afterwards.
		mAdapter = new ChooseUserO2OAdapter(mContext, mGroupList);
		mListView.setAdapter(mAdapter);
	}

	
	/**
	 * 动态添加用户头像视图
	 */
	private void addView(final Login login) {
		// Clicking an avatar removes that user from the selection by uid.
		CircleImageView img = new CircleImageView(mContext);
		//删除选择的用户
		img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same index for the list and the strip, relying on their parallel order.
                for (int i = 0; i < mSelectedUser.size(); i++) {
                    if (mSelectedUser.get(i).uid.equals(login.uid)) {
                        mSelectedUser.remove(i);
                        mUserLayout.removeViewAt(i);
                        
                        // Clears the flag on every mUserList entry with this uid, notifying once
                        // per match, so duplicates across groups are all unflagged.
                        for (int j = 0; j < mUserList.size(); j++) {
                            
                            //打上标记
                            if (mUserList.get(j).uid.equals(login.uid)) {
                                mUserList.get(j).isShow = false;
                                notifyChanged();
                            }
                        }

                        if (mSelectedUser.size() == 0) {
                            setNavRightBtnVisibility(View.INVISIBLE);
                            submit_Btn.setEnabled(false);
                            submit_Btn.setText(getString(R.string.chat_tab_confirm)+"(0)");
                        } else {
                            setNavRightBtnVisibility(View.VISIBLE);
                            submit_Btn.setEnabled(true);
                            submit_Btn.setText(getString(R.string.chat_tab_confirm)+"("+mSelectedUser.size()+")");
                        }
                        break;
                    }
                }
            }
        });
		
		// A 40dp square with a 5dp gap on the right, converted to pixels by dip2px.
		LayoutParams layout = new LayoutParams(FeatureFunction.dip2px(mContext, 40), FeatureFunction.dip2px(mContext, 40));
		layout.rightMargin = FeatureFunction.dip2px(mContext, 5);
		img.setLayoutParams(layout);
		img.setImageResource(R.drawable.avatar_default);
		// Each avatar sits in its own wrapper, so mUserLayout has one child per selected user.
		LinearLayout avatarLayout = new LinearLayout(mContext);
		avatarLayout.addView(img);

		// A remote image is loaded only for a non-empty value starting with "http"; otherwise the
		// default avatar stays.
		if (!StringHelper.isNullOrEmpty(login.userFace)
				&& login.userFace.startsWith("http")) {
			img.setRemoteImageURL(login.userFace);
		}
		// 将视图添加到已选择的用户集合
		mUserLayout.addView(avatarLayout);
		mUserLayout.invalidate();
		// Scrolls to the measured width to bring the newest avatar into view; that width comes
		// from the last layout pass.
		mScrollView.smoothScrollTo(mUserLayout.getMeasuredWidth(), 0);
	}
	
	/**更新适配器*/
	private void updateListView() {
	    // Makes a new adapter, then expands every group so all users show without tapping the
	    // headers.
	    mAdapter = new ChooseUserO2OAdapter(mContext, mGroupList);
        mListView.setAdapter(mAdapter);
        
        //分组展开
        for (int i = 0; i < mGroupList.size(); i++) {
            mListView.expandGroup(i);
        }
	}
	
	private void notifyChanged(){
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取用户数据
	 * @param loadType
	 * 用于加载类型的标识
	 */
	private void getUserList(final int loadType) {
		// The outer runnable checks the network on its own thread, then starts a second thread for
		// the request; all UI work goes through mHandler.
		Runnable getMoreRunnable = new Runnable() {
			@Override
			public void run() {
				if (GalriTraCommon.verifyNetwork(mContext)) {
					new Thread() {
						public void run() {
							try {
								// A blocking call whose result is kept in the mGroup field.
								mGroup = GalriTraCommon.getGalriTraInfo().getUserList();
								if (mGroup != null) {
									if((mGroup.mState != null) && (mGroup.mState.code == 0)){
										// Except for 503, the old lists are cleared so the fetched
										// data replaces them; with 503 the fetched groups are
										// appended.
										if (loadType != 503) {
											if (mGroupList != null)
												mGroupList.clear();
											if (mUserList != null)
												mUserList.clear();
											if (mList != null)
												mList.clear();
										}
										
										if (mGroup.mGroupList != null) {

                                            mGroupList.addAll(mGroup.mGroupList);

                                            // 保存群列表到数据库
                                            SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
                                            // Saving the groups lets the next opening read them
                                            // from the database and skip the network.
                                            new GroupTable(db).insert(mGroup.mGroupList);
                                            // Indexes mGroupList with a bound from
                                            // mGroup.mGroupList; after the clear above, both hold
                                            // the same groups in the same order.
                                            for (int i = 0; i < mGroup.mGroupList.size(); i++) {
                                                if (mGroupList.get(i).mUserList != null) {
                                                    mUserList.addAll(mGroupList.get(i).mUserList);
                                                }
                                            }
										}
										
										if (mUserList != null) {
	                                        mList.addAll(mUserList);
	                                    }
									} else {
										// A null state or a non-zero code sends 11818 with the
										// server's error text if it is non-empty, otherwise
										// load_error.
										Message msg = new Message();
										msg.what = 11818;
										
										if ((mGroup.mState != null)
                                                && (mGroup.mState.errorMsg != null)
                                                && !mGroup.mState.errorMsg.equals("")) {
                                            msg.obj = mGroup.mState.errorMsg;
                                        } else {
                                            msg.obj = getString(R.string.load_error);
                                        }
										mHandler.sendMessage(msg);
									}
								} else {
									// A null result sends 11818 without text, so the handler falls
									// back to load_error.
									mHandler.sendEmptyMessage(11818);
								}
							} catch (GalriTraException ex) {
								// GalriTraException becomes a timeout toast through 11307.
								ex.printStackTrace();
								Message msg = new Message();
								msg.what = 11307;
								msg.obj = getString(R.string.timeout);
								mHandler.sendMessage(msg);
							}
							
		                    // Runs after success and after failure, so for 501 the dialog is
		                    // always hidden and the list rebuilt. Case 503 has no break, so it
		                    // sends 11106 and then 11118.
		                    switch (loadType) {
                                case 501:
                                    mHandler.sendEmptyMessage(11113);
                                    break;
                                case 503:
                                    mHandler.sendEmptyMessage(11106);
                                case 502:
                                    mHandler.sendEmptyMessage(11118);
                                    break;
                            }
						}
					}.start();
				} else {
				    // Without a network, the same completion messages are sent, followed by the
				    // network error toast.
				    switch (loadType) {
                        case 501:
                            mHandler.sendEmptyMessage(11113);
                            break;
                        case 503:
                            mHandler.sendEmptyMessage(11106);
                        case 502:
                            mHandler.sendEmptyMessage(11118);
                            break;
                    }
					mHandler.sendEmptyMessage(11306);
				}
			}
		};
		new Thread(getMoreRunnable).start();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.okbtn) {
		    onDoneBtnClick();
		}
	}

	/** 点击了确认按钮，创建群组 **/
	private void onDoneBtnClick() {
		// Exactly one user opens a one-to-one chat with that Login as "data" and closes this
		// screen; any other count starts group creation.
		if (mSelectedUser != null) {
			if (mSelectedUser.size() == 1) {
				Intent intent = new Intent(mContext, ChatMainActivity.class);
				intent.putExtra("data",mSelectedUser.get(0));
				startActivity(intent);
				finish();
			} else {
				showProgressDialog(getString(R.string.creating_group));

				Intent intent = new Intent("com.galritra.create_galritra_muc_action");
				// The group name is the current time in milliseconds as a decimal string.
				intent.putExtra("groupname", String.valueOf(System.currentTimeMillis()));
				// mSelectedUser is an ArrayList, which implements Serializable.
				intent.putExtra("userlist", (Serializable) mSelectedUser);
				
				// The progress dialog stays up until the receiver gets one of the two result
				// actions.
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * ACTION_CREATE_SUCESS and ACTION_CREATE_FAIED are in the registered filter; the else branch
	 * handles the failure action.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any action other than success, which with this filter means failure, only hides the
			// dialog and shows a toast.
			if (intent.getAction().equals(ACTION_CREATE_SUCESS)) {
				hideProgressDialog();
				showToast(getString(R.string.create_group_success));

				String group = intent.getStringExtra("group");
				// Opens the new room as its owner, using the room id from the "group" extra.
				Intent chatIntent = new Intent(context, ChatMainActivity.class);
				chatIntent.putExtra("isRoom", 1);
				chatIntent.putExtra("isOwner", 1);
				chatIntent.putExtra("room", group);

				mContext.startActivity(chatIntent);

				finish();

				// Sent after finish, with this activity as the helper's context.
				SendMsgHelper helper = new SendMsgHelper(ChooseUserActivity.this);
				helper.sendOutSystemMessage(group, 1, 6, null);

			} else {
				hideProgressDialog();
				showToast(getString(R.string.create_group_failed));
			}
		}
	};
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Receives the messages posted by the loading threads and handles them on the thread
			// that created the handler.
			switch (msg.what) {
			case 11307:
				String timeoutText = (String) msg.obj;
				// A missing or empty text falls back to the timeout string.
				if (timeoutText == null || timeoutText.equals("")) {
					timeoutText = getString(R.string.timeout);
				}
				showToast(timeoutText);
				break;
			case 11818:
				String errorText = (String) msg.obj;
				if (errorText != null && !errorText.equals("")) {
					showToast(errorText);
				} else {
					showToast(R.string.load_error);
				}
				break;
			case 11306:
				showToast(R.string.network_error);
				break;
			case 11106:
				notifyChanged();
				break;
			case 11113:
                // Ends the initial load by closing the dialog and rebuilding the list from the
                // freshly filled mGroupList.
                hideProgressDialog();
                updateListView();
                break;
			case 11112:
				String message = (String) msg.obj;
				showProgressDialog(message);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected boolean isLoginRequired() {
		// Returning true marks this screen as needing a logged-in user.
		return true;
	}
}
