/*
 * Lists the user's groups from the local database and lets the user delete a group or add people
 * to one, with server calls on worker threads that report back through mHandler. onResume reloads
 * the groups and builds a DeleteGroupAdapter that is handed mHandler, so row actions can arrive as
 * Handler messages with the row position in arg1. A delete goes through a confirm dialog and then
 * deleteGroup. An add opens AddPersonActivity with request code 1003 and continues in
 * onActivityResult and addGroupPerpon. Worker threads only post message codes; the handler on the
 * main thread shows or hides progress, shows toasts and closes the screen.
 */
package com.galritra;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.galritra.activity.SwipeBackActivity;
import com.galritra.adapter.DeleteGroupAdapter;
import com.galritra.db.DBHelper;
import com.galritra.db.GroupTable;
import com.galritra.db.UserTable;
import com.galritra.entity.Group;
import com.galritra.entity.Login;
import com.galritra.entity.GalriTraState;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.AlertDialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分组管理界面
 *
 */
public class ManageGroupActivity extends SwipeBackActivity{
	private Context mContext;
	private ListView mListView;
	private List<Group> mGroupList;
	private DeleteGroupAdapter mAdapter;
	/**
	 * Id of the group picked for adding people, set when message 1001 arrives; addGroupPerpon will
	 * not send a request while it is still 0.
	 */
	private int mAddPersonGroupId = 0;
	/**
	 * Message code asking for the delete prompt for the row at position arg1.
	 */
	public static final int DELETE = 12354;
	Boolean isO2O;
	private ProgressDialog mProgressDialog;
	/**
	 * 消息句柄
	 */
	private Handler mHandler = new Handler() {
		// Codes: 11112 shows progress with msg.obj as its text, 11113 reports a finished delete,
		// 11306 means no network, 11307 means the request threw, 11818 is a server-side failure
		// with an optional text in obj, and 1004 is a finished add.
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 11112:
				String extra = (String) msg.obj;
				showProgressDialog(extra);
				break;
			case 11113:
				hideProgressDialog();
				extra = (String) msg.obj;
				// An empty or missing text falls back to the default success string, so workers
				// may send 11113 without obj.
				if(extra!=null&&!extra.equals("")) {
					showToast(extra);
				}else {
					showToast(getString(R.string.delete_friend_success));
				}
				// The screen closes instead of reloading; the list is rebuilt from the database
				// the next time it is resumed.
				finish();
				break;
			case 11306:
				hideProgressDialog();
				showToast(R.string.network_error);
				break;
			case 11307:
				hideProgressDialog();
				extra = (String) msg.obj;
				// The catch blocks send 11307 with no obj, so the timeout string is what the user
				// normally sees.
				if(extra==null||extra.equals("")) {
					extra = getString(R.string.timeout);
				}
				showToast(extra);
				break;
			case 11818:
				hideProgressDialog();
				extra = (String) msg.obj;
				if(extra!=null&&!extra.equals("")) {
					showToast(extra);
				}else {
					showToast(getString(R.string.delete_friend_failed));
				}
				break;
			case ManageGroupActivity.DELETE:
				int position = msg.arg1;
				showPromptDialog(position);
				break;
			// Takes the group at arg1 and builds the candidate list: that group's current members
			// first, then the users queryList returns for -1. The picked users come back through
			// onActivityResult with request code 1003.
			case 1001:
				position = msg.arg1;
				Group group = mGroupList.get(position);
				mAddPersonGroupId = group.id;
				SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
				UserTable userTab = new UserTable(db);
				List<Login> friendlist = userTab.queryList(mAddPersonGroupId, null);
				// queryList may return null; an empty list gives addAll below a target.
				if(friendlist==null) {
					friendlist = new ArrayList<Login>();
				}
				List<Login> groupList = userTab.queryList(-1, null);
				if(groupList!=null) {
					friendlist.addAll(groupList);
				}
				
				Intent intent = new Intent(mContext, AddPersonActivity.class);
				intent.putExtra("users", (Serializable)friendlist);
				startActivityForResult(intent, 1003);
				break;
			// A finished add hides progress and closes with no toast.
			case 1004:
				hideProgressDialog();
				finish();
				break;
			default :
				break;
			}
		};
	};
	
	@Override protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.move_group_layout);
		setNavigationTitle(R.string.groups_nav_title);
		//判断是否是o2o
		isO2O = "com.galritra".equals("com.galritra.o2o");
		if(isO2O) {
			setNavRightBtnImageRes(R.drawable.icon_plus3);
		}else {
			setNavRightBtnImageRes(R.drawable.group_add_icon);
		}
	} 
	
	@Override protected void onResume() {
		super.onResume();
		// Running initComponent here means returning from AddGroupActivity or AddPersonActivity
		// reloads the groups and sets a fresh adapter.
		initComponent();
	}
	
	@Override
	protected void onNavRightBtnClick() {
		Intent intent = new Intent(ManageGroupActivity.this,AddGroupActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 初始化控件
	 */
	private void initComponent() {
		mListView = (ListView) findViewById(R.id.group_list);
		loadGroupList();
		// If queryGroup returns null, no adapter is set and the list keeps its previous contents.
		if(mGroupList!=null) {
			mAdapter = new DeleteGroupAdapter(mContext, mGroupList, mHandler);
			mListView.setAdapter(mAdapter);
		}
	}
	
	/**
	 * 加载分组列表
	 */
	private void loadGroupList() {
		SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
		GroupTable groupTab = new GroupTable(db);
		// mGroupList is replaced on every load; the adapter, the prompt dialog and the worker
		// threads all index it by position.
		mGroupList = groupTab.queryGroup(0);
	}
	
	/**
	 * 显示删除分组确认框
	 */
	private void showPromptDialog(final int position) {
		
		final AlertDialog deldialog = new AlertDialog.Builder(ManageGroupActivity.this).create();
		deldialog.show();
		
		// The prompt names the group at position. OK shows progress through 11112 before starting
		// the delete, so the dialog is up while the request runs.
		AlertDialogUtil.setTowButAndNotitle(deldialog, getResources().getString(R.string.delete_group_confirm, mGroupList.get(position).teamName), getString(R.string.ok), getString(R.string.cancel), new View.OnClickListener() {
			public void onClick(View v) {
				deldialog.dismiss();
				Message msg = new Message();
				msg.obj = getString(R.string.add_more_loading);
				msg.what = 11112;
				mHandler.sendMessage(msg);
				deleteGroup(position);
			}
		}, new View.OnClickListener() {
			public void onClick(View v) {
				deldialog.dismiss();
			}
		});
	}
	
	private void deleteGroup(final int position) {
		// Without network, 11306 is sent at once and no thread starts.
		if(GalriTraCommon.verifyNetwork(mContext)) {
			new Thread() {
				public void run() {
					try {
						GalriTraState state = GalriTraCommon.getGalriTraInfo().deleteGroup(mGroupList.get(position).id);
						// Only code 0 counts as success; a null state or any other code falls
						// through to 11818.
						if(state!=null&&state.code==0) {
							SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
							UserTable userTab = new UserTable(db);
							// Local cleanup runs only after the server accepts: UserTable.update
							// with the group id first, then the group row is removed from
							// GroupTable, both on the same writable database.
							userTab.update(mGroupList.get(position).id);
							GroupTable groupTab = new GroupTable(db);
							groupTab.delete(mGroupList.get(position).id);
							// A sticky broadcast stays available, so receivers that register later
							// still get the refresh.
							mContext.sendStickyBroadcast(new Intent("com.galritra.galritra_refresh_action"));
							Message msg = new Message();
							msg.what = 11113;
							msg.arg1 = position;
							mHandler.sendMessage(msg);
						}else {
							Message msg = new Message();
							msg.what = 11818;
							// obj is set only for a non-empty server errorMsg; otherwise the
							// handler shows delete_friend_failed.
							if(state!=null&&state.errorMsg!=null&&!state.errorMsg.equals("")) {
								msg.obj = state.errorMsg;
							}
							mHandler.sendMessage(msg);
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
						// A GalriTraException becomes 11307 with no text, shown as the timeout
						// toast.
						mHandler.sendEmptyMessage(11307);
					}
				};
			}.start();
			
		}else {
			mHandler.sendEmptyMessage(11306);
		}
	}
	
	/**
	 * 处理系统活动返回结果
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 返回的数据
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1003 with RESULT_OK is handled. An empty selection starts nothing and shows
		// no progress.
		if(requestCode==1003&&resultCode==RESULT_OK) {
			@SuppressWarnings("unchecked")
			List<Login> userids = (List<Login>) data.getSerializableExtra("userlist");
			if(userids.size()>0) {
				Message msg = new Message();
				msg.obj = getString(R.string.add_more_loading);
				msg.what = 11112;
				mHandler.sendMessage(msg);
				addGroupPerpon(userids);
			}
		}
	}
	
	private void addGroupPerpon(final List<Login> userids) {
		// Needs both network and a group id above 0. If either is missing, 11306 is sent, so a
		// missing group id also shows the network error toast.
		if(GalriTraCommon.verifyNetwork(mContext)&&mAddPersonGroupId>0) {
			new Thread() {
				public void run() {
					try {
						String peronids ="";
						// Joins uids with commas. For uids 5, 7 and 9 the loop builds ",5,7,9",
						// and the strip below turns it into "5,7,9".
						for(int i=0,len=userids.size(); i<len; i++) {
							peronids = peronids+","+userids.get(i).uid;
						} 
						if(peronids.startsWith(",")) {
							peronids = peronids.substring(1);
						}
						GalriTraState state = GalriTraCommon.getGalriTraInfo().addMulPerponToGroup(mAddPersonGroupId, peronids);
						if(state!=null&&state.code==0) {
							// Success sends the refresh broadcast and then 1004, which hides
							// progress and closes the screen.
							mContext.sendStickyBroadcast(new Intent("com.galritra.galritra_refresh_action"));
							Message msg = new Message();
							msg.what = 1004;
							mHandler.sendMessage(msg);
						}else {
							Message msg = new Message();
							msg.what = 11818;
							// Same rule as in deleteGroup: obj is set only for a non-empty server
							// errorMsg.
							if(state!=null&&state.errorMsg!=null&&!state.errorMsg.equals("")) {
								msg.obj = state.errorMsg;
							}
							mHandler.sendMessage(msg);
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(11307);
					}
				};
			}.start();
			
		}else {
			mHandler.sendEmptyMessage(11306);
		}
	}
	
	@Override
	protected boolean isLoginRequired() {
		return true;
	}
}
