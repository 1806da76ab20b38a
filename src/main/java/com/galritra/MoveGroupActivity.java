/*
 * Lets the user pick a new group for one contact and saves the change on the server and in the
 * local database. The contact arrives as the "user" extra. initComponent loads the groups, marks
 * the contact's current group as checked and stores its index in mPosition. Tapping a row moves
 * the check. The done button shows progress and calls moveGroup, which runs the request on a
 * worker thread and reports through mHandler. On success the updated contact goes back to the
 * caller as the "user" extra with RESULT_OK.
 */
package com.galritra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.adapter.MoveGroupAdapter;
import com.galritra.db.DBHelper;
import com.galritra.db.GroupTable;
import com.galritra.db.UserTable;
import com.galritra.entity.Group;
import com.galritra.entity.Login;
import com.galritra.entity.GalriTraState;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;

import java.util.List;

/**
 * 移动好友分组控制类，继承于OChatBaseActivity类，实现AdapterView.OnItemClickListener接口以及定义了继承Handler的消息句柄
 * @see OChatBaseActivity
 * @see AdapterView.OnItemClickListener
 * @see Handler
 */
public class MoveGroupActivity extends OChatBaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * 当前类对象
	 */
	private Context mContext;
	/**
	 * 控制分组列表
	 */
	private ListView mListView;
	/**
	 * 当前用户信息
	 */
	private Login mUser;
	/**
	 * 分组列表数据
	 * @see Group
	 */
	private List<Group> mGroupList;
	/**
	 * 分组列表数据控制类
	 */
	private MoveGroupAdapter mAdapter;
	private int mInit = 0;
	/**
	 * 分组的索引
	 */
	private int mPosition = 0;
	
	/**
	 * 定义所需要的消息句柄
	 */
	private Handler mHandler = new Handler() {
		// Codes: 11112 shows progress with obj as its text, 11113 is success, 11306 means no
		// network, 11307 means the request threw, and 11818 is a failure with an optional text in
		// obj.
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 11112:
				String extra = (String) msg.obj;
				showProgressDialog(extra);
				break;
			case 11113:
				hideProgressDialog();
				extra = (String) msg.obj;
				if(extra!=null&&!extra.equals("")) {
					showToast(extra);
				}else {
					showToast(getString(R.string.move_group_successfully));
				}
				// mUser already holds the new groupId and groupName, set by the worker before it
				// sent 11113, so the caller receives the moved contact.
				Intent intent = new Intent();
				intent.putExtra("user", mUser);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 11306:
				hideProgressDialog();
				showToast(R.string.network_error);
				break;
			case 11307:
				hideProgressDialog();
				extra = (String) msg.obj;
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
					showToast(getString(R.string.operate_failed));
				}
				break;
			default :
				break;
			}
		};
	};
	
	/**
	 * 创建Activity时激发的方法
	 * @param savedInstanceState 保存的实例状态
	 * @see Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.move_group_layout);
		initComponent();
		setNavigationTitle(R.string.choose_group_nav_title);
		setNavRightBtnImageRes(R.drawable.done_icon);
		setNavRightBtnVisibility(View.VISIBLE);
	} 
	
	@Override
	protected void onNavRightBtnClick() {
		onDoneBtnClick();
	}
	
	/**
	 * 初始化控件
	 */
	private void initComponent() {
		mListView = (ListView) findViewById(R.id.group_list);
		mListView.setDivider(getResources().getDrawable(R.drawable.order_devider_line));
		mListView.setCacheColorHint(0);
		mListView.setOnItemClickListener(this);
		mListView.setSelector(mContext.getResources().getDrawable(R.drawable.transparent_selector));
		// The contact may be absent. In that case no row is pre-checked, and moveGroup reports a
		// failure.
		mUser = (Login) getIntent().getSerializableExtra("user");
		SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
		GroupTable groupTab = new GroupTable(db);
		mGroupList = groupTab.queryGroup(0);
		
		// Finds the row whose id equals the contact's groupId. If none matches, mPosition stays 0
		// and no row is checked.
		if(mGroupList!=null&&mUser!=null) {
			for(int i=0,len=mGroupList.size(); i<len; i++) {
				if(mUser.groupId==mGroupList.get(i).id) {
					mInit = i;
					mPosition = i;
					mGroupList.get(mPosition).isCheck = true;
					break;
				} 
			}
		}
		
		if(mGroupList!=null) {
			mAdapter = new MoveGroupAdapter(mContext, mGroupList);
			mListView.setAdapter(mAdapter);
		}
	}
	
	/**
	 * 显示移动分组确认框
	 */
	private void showPromptDialog() {
		final Dialog dlg = new Dialog(mContext, R.style.MMThem_DataSheet);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.add_block_prompt_dialog, null);
		layout.setMinimumWidth(10000);
		
		TextView prmopt = (TextView) layout.findViewById(R.id.prmopt);
		String message = getString(R.string.confirm_move_group);
		// The contact's markName is used when it is set, and userName otherwise. The text reads
		// confirm_move_group, then the name, then confirm_move_group_to, then the checked group's
		// teamName.
		if(mUser.markName!=null) {
			message+=mUser.markName;
		}else {
			message+=mUser.userName;
		}
		message+=getString(R.string.confirm_move_group_to)+mGroupList.get(mPosition).teamName;
		prmopt.setText(message);
		Button okBtn = (Button) layout.findViewById(R.id.okbtn);
		Button cancelBtn = (Button) layout.findViewById(R.id.cancelbtn);
		okBtn.setText(getString(R.string.ok));
		cancelBtn.setText(getString(R.string.cancel));
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dlg.dismiss();
				// OK runs the same path as the done button.
				onDoneBtnClick();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
		
		// Gravity BOTTOM places the dialog at the bottom edge. The attributes are applied before
		// setContentView and show.
		WindowManager.LayoutParams wl = dlg.getWindow().getAttributes();
		wl.x = 0;
		wl.y = -1000;
		wl.gravity=Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(wl); 
		dlg.setCanceledOnTouchOutside(true);
		dlg.setCancelable(true);
		dlg.setContentView(layout);
		dlg.show();
	}
	
	/**
	 * 完成按钮的点击时触发的方法
	 */
	private void onDoneBtnClick() {
		// Progress is shown before moveGroup. Every path in moveGroup ends in 11113, 11306, 11307
		// or 11818, and each of these hides it.
		Message msg = new Message();
		msg.obj = getString(R.string.add_more_loading);
		msg.what = 11112;
		mHandler.sendMessage(msg);
		moveGroup();
	}

	/**
	 * @param parent : AdapterView<?>
	 * @param view : View
	 * @param position : int
	 * @param id : long
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the row already checked does nothing. Otherwise the old row is unchecked, the
		// new one is checked, and the adapter redraws before mPosition moves.
		if(mPosition==position) {
			return;
		}
		mGroupList.get(mPosition).isCheck = false;
		mGroupList.get(position).isCheck = true;
		mAdapter.notifyDataSetChanged();
		mPosition = position;
	}
	
	private void moveGroup() {
		// With no contact there is nothing to move, so the operate_failed toast is shown and no
		// request is sent.
		if(mUser==null) {
			mHandler.sendEmptyMessage(11818);
			return;
		}
		if(GalriTraCommon.verifyNetwork(mContext)) {
			new Thread() {
				public void run() {
					try {
						// Sends the contact's uid and the checked group's id. A request is sent
						// even if the checked group is the current one.
						GalriTraState state = GalriTraCommon.getGalriTraInfo().moveGroup(mUser.uid, mGroupList.get(mPosition).id);
						if(state!=null&&state.code==0) {
							// mUser changes only after the server accepts, and is then written
							// through UserTable.update, so the local row matches the server.
							mUser.groupId = mGroupList.get(mPosition).id;
							mUser.groupName = mGroupList.get(mPosition).teamName;
							SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
							UserTable userTab = new UserTable(db);
							userTab.update(mUser);
							// The sticky refresh broadcast also reaches receivers that register
							// later.
							mContext.sendStickyBroadcast(new Intent("com.galritra.galritra_refresh_action"));
							mHandler.sendEmptyMessage(11113);
						}else {
							Message msg = new Message();
							msg.what = 11818;
							// obj is set only for a non-empty server errorMsg; otherwise the
							// handler shows operate_failed.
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
	 * 是否需要登录
	 * @return 是否需要登录
	 */
	@Override
	protected boolean isLoginRequired() {
		return true;
	}
}
