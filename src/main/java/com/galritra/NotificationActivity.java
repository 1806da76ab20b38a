/*
 * Lists locally stored notifications from the notify table, marks them as viewed, and routes each
 * tapped entry to a screen or an action chosen by its numeric type. The list is loaded in
 * initComponent and reloaded when a system-message broadcast arrives or the table's shared
 * observable reports a change. Network calls (friend agree or refuse, headline lookup, user-name
 * check) run on plain threads and report back through mHandler using message codes. mHandler then
 * hides the progress dialog, updates the adapter or starts the next activity. The notify field
 * holds the entry last tapped or set by the adapter, and several handler cases read it later, so
 * it must be set before those messages arrive.
 */
package com.galritra;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.galritra.activity.CommentsInfoActivity;
import com.galritra.activity.HeadlineActivity;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.activity.UpdateUserNameActivity;
import com.galritra.activity.cominfo.CompInfoActivity;
import com.galritra.activity.order.OrderDetailActivity;
import com.galritra.activity.silk.InviteSilkActivity;
import com.galritra.activity.silk.SilkBuyRecordsActivity;
import com.galritra.activity.silk.SilkNewsActivity;
import com.galritra.activity.silk.SilkWalletActivity;
import com.galritra.activity.silk.kyc.KYCActivity;
import com.galritra.activity.web.NewsWebActivity;
import com.galritra.activity.web.ServiceReviewActivity;
import com.galritra.activity.web.ShowByGetUrlActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.activity.web.ShowByGetUrlCommentActivity;
import com.galritra.adapter.NotificationAdapter;
import com.galritra.db.DBHelper;
import com.galritra.db.NotifyTable;
import com.galritra.db.UserTable;
import com.galritra.entity.Login;
import com.galritra.entity.NewsType;
import com.galritra.entity.NotifiyVo;
import com.galritra.entity.GalriTraState;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.ChatHelper;
import com.galritra.util.LogHelper;
import com.galritra.util.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends SwipeBackActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = NotificationActivity.class.getName();

	private Context mContext;
	private List<NotifiyVo> mNotifyList;
	private ListView mListView;
	public NotificationAdapter mAdapter;
	/**
	 * Broadcast by onCreate so that other instances of this screen close, and received by this
	 * screen's own receiver, which then finishes.
	 */
	public static final String NOTIFY_DESTORY_ACTION = "com.galritra.com_galritra_notify_destory_action";
	private ImageView rightImage;
	/**
	 * Set after registerReceiver succeeds, so onDestroy only unregisters a receiver that was
	 * actually registered.
	 */
	private boolean mIsRegisterReceiver = false;
	/**
	 * Entry last tapped in onItemClick or passed in through setNotify; the HIND_DAILOG and
	 * AGREEG_HIND_DAILOG handler cases read it after their background work finishes.
	 */
	private NotifiyVo notify;
	/**
	 * Initial selection-mode flag passed to the adapter; the long-press listener later switches
	 * the mode on through isShow.
	 */
	private boolean Show = false;
	private Button deletBtn;
	/**
	 * Written by the headline worker thread in case 71 and read by the HIND_DAILOG handler case;
	 * the thread sends that message only after it has assigned this field.
	 */
	private NewsType type = new NewsType();

	/**
	 * What codes for mHandler; the other codes (11112, 11113, 11306, 11307, 11818, 123456, 123457)
	 * are written as literals at the call sites.
	 */
	private final int HIND_DAILOG = 1;
	private final int WRONG_HEAD = 3;
	private final int AGREEG_HIND_DAILOG = 2;
	private ProgressDialog mProgressDialog;
	/**
	 * Kept in a field so onDestroy can remove this exact observer from the static table
	 * observable.
	 */
	private Observer mTableObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_notify_page);
		mContext = this;
		// Sent before this instance registers its receiver, so it targets earlier instances that
		// are still listening; each of them finishes on receipt.
		sendBroadcast(new Intent(NOTIFY_DESTORY_ACTION));
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galritra.com.galritra.sns.notify.ACTION_NOTIFY_SYSTEM_MESSAGE");
		intentFilter.addAction(NOTIFY_DESTORY_ACTION);
		registerReceiver(mReceiver, intentFilter);
		this.mIsRegisterReceiver = true;
		initComponent();
		setNavigationTitle(R.string.system_info);
		setNavRightBtnVisibility(View.GONE);
		initNotifyTableObserver();
		// mNotifyList is never null here because initComponent replaces a null query result with
		// an empty list, so the loop inside cannot fail on a missing list.
		updateNotifyAllToViewed(mNotifyList);

		Configuration config = getResources().getConfiguration();
		String Language = config.locale.getLanguage();
	}

	@Override
	protected void onNavRightBtnClick() {
		Log.i(TAG, "onNavRightBtnClick");
		if (mAdapter.getIsAllCheck()) {
			mAdapter.setAllCheck(false);
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter.setAllCheck(true);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles two actions. The destroy action closes the screen. The system-message action reloads
	 * all rows from the table and replaces a null result with an empty list, which clears the
	 * display.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String intentAction = intent.getAction();
			if (!intentAction
					.equals("com.galritra.com.galritra.sns.notify.ACTION_NOTIFY_SYSTEM_MESSAGE")) {
				if (intentAction.equals(NOTIFY_DESTORY_ACTION)) {
					finish();
				}
				return;
			}
			// Runs on the main thread, so the adapter can be updated directly without posting to
			// mHandler.
			SQLiteDatabase db = DBHelper.getInstance(mContext)
					.getReadableDatabase();
			NotifyTable notifyTable = new NotifyTable(db);
			mNotifyList = notifyTable.query();
			if (mNotifyList == null) {
				mNotifyList = new ArrayList<NotifiyVo>();
			}
			mAdapter.setData(mNotifyList);
			mAdapter.notifyDataSetChanged();

		}

	};

	private void initNotifyTableObserver() {
		// Table changes may be reported from any thread, so the reload is posted to mHandler,
		// which was created on the main thread. Unlike the broadcast path, a null query result
		// keeps the current list.
		mTableObserver = new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						SQLiteDatabase db = DBHelper.getInstance(mContext)
								.getReadableDatabase();
						NotifyTable notifyTable = new NotifyTable(db);
						List<NotifiyVo> list = notifyTable.query();
						if (list != null) {
							mNotifyList = list;
							mAdapter.setData(mNotifyList);
							mAdapter.notifyDataSetChanged();
						}
					}
				});
			}

		};
		NotifyTable.tableObservable.addObserver(mTableObserver);
	}

	/**
	 * Processed value 3 is the viewed state that updateNotifyAllToViewed also assigns; the row is
	 * written back right away.
	 */
	private void updateNotifyToViewed(NotifiyVo vo) {
		vo.setProcessed(3);
		SQLiteDatabase db = DBHelper.getInstance(this).getWritableDatabase();
		NotifyTable notifyTable = new NotifyTable(db);
		notifyTable.update(vo);
	}

	/**
	 * Types 2 and 110 keep their processed value. Type 2 entries need it to choose between the
	 * friend prompt and the profile in onItemClick, and type 110 entries are only marked when they
	 * are tapped.
	 */
	private void updateNotifyAllToViewed(List<NotifiyVo> voList) {
		SQLiteDatabase db = DBHelper.getInstance(this).getWritableDatabase();
		NotifyTable notifyTable = new NotifyTable(db);
		for (NotifiyVo vo : voList) {
			if (vo.getType() != 2
					&& vo.getType() != 110) {
				vo.setProcessed(3);
			}
			// millisecond timestamps are stored as seconds, bumped until the update succeeds
			if (vo.getTime() > 1000000000000l) {
				Long oldTime = vo.getTime();
				vo.setTime(oldTime / 1000l);
				while (!notifyTable.updateTime(vo, oldTime)) {
					vo.setTime(vo.getTime() + 1);
				}
			}
		}
		// Writes every entry's processed flag in one pass after the time fixes; entries whose time
		// was already in seconds are only touched by this call.
		notifyTable.updateAll(voList);
	}

	private void initComponent() {
		mListView = (ListView) findViewById(R.id.notify_list);
		mListView.setOnItemClickListener(this);

		// Cancels the fixed set of system-tray notification ids as soon as this list opens.
		clearNotification();

		SQLiteDatabase db = DBHelper.getInstance(mContext)
				.getReadableDatabase();
		NotifyTable notifyTable = new NotifyTable(db);
		mNotifyList = notifyTable.query();
		if (mNotifyList == null) {
			mNotifyList = new ArrayList<NotifiyVo>();
		} else {
			updateNotifyAllToViewed(mNotifyList);
		}
		// The empty-state view is chosen only once, here, from the initial load.
		if (mNotifyList.size() == 0) {
			getView(R.id.notify_no_message).setVisibility(View.VISIBLE);
		} else {
			getView(R.id.notify_no_message).setVisibility(View.GONE);
		}
		// The anonymous subclass routes the adapter's row callbacks back into this activity, so
		// agree and refuse buttons inside a row use the same network path as the prompt dialog.
		mAdapter = new NotificationAdapter(mContext, mNotifyList, Show) {

			@Override
			public void setNotify(NotifiyVo mnotify) {
				NotificationActivity.this.setNotify(mnotify);
			}

			@Override
			public void agreeFriend(int pos, Login user) {
				NotificationActivity.this.agreeFriend(pos, user);
			}

			@Override
			public void refuseFriend(int pos) {
				NotificationActivity.this.refuseFriend(pos);
			}

		};
		mListView.setAdapter(mAdapter);
		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// A long press enters selection mode and shows the delete button and the
						// select-all button. Returning false leaves the long press unconsumed.
						mAdapter.isShow(true);
						deletBtn.setVisibility(View.VISIBLE);
						setNavRightBtnVisibility(View.VISIBLE);
						setNavRightBtnText(R.string.choose_all);
						return false;
					}
				});
		// The long-press listener above uses deletBtn, which is safe only because the listener
		// cannot fire before this assignment runs at the end of setup.
		deletBtn = (Button) findViewById(R.id.delet_btn);
		deletBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves selection mode, then removes each entry the adapter collected from both
				// the in-memory list and the table before refreshing.
				mAdapter.isShow(false);
				deletBtn.setVisibility(View.GONE);
				setNavRightBtnVisibility(View.GONE);
				SQLiteDatabase db = DBHelper.getInstance(
						NotificationActivity.this).getWritableDatabase();
				NotifyTable notifyTable = new NotifyTable(db);
				for (int i = 0; i < mAdapter.getIsDelet().size(); i++) {
					mNotifyList.remove(mAdapter.getIsDelet().get(i));
					notifyTable.delete(mAdapter.getIsDelet().get(i));
				}
				mAdapter.notifyDataSetChanged();
			}
		});

	}

	private void clearNotification() {
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager
					.cancel(10023);
			notificationManager.cancel(1024);
			notificationManager.cancel(1026);
			notificationManager.cancel(1025);
			notificationManager.cancel(1027);
		}
		LogHelper.d("ChatMainActivity", "clearNotification");
	}

	@Override
	protected void onDestroy() {

		if (mIsRegisterReceiver) {
			unregisterReceiver(mReceiver);
		}
		// The observable is a static field of NotifyTable, so the observer has to be removed here;
		// otherwise the closed activity would stay referenced and keep receiving updates.
		NotifyTable.tableObservable.deleteObserver(mTableObserver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		notify = mNotifyList.get(position);
		switch (notify.getType()) {
		default:
			// Type 2 with processed 0 opens the agree/refuse prompt. After a decision (1 or 2 from
			// agreeFriend or refuseFriend) it opens the sender's profile. Any other type with
			// empty content is only marked viewed, and the rest open the detail screen.
			if (mNotifyList.get(position).getType() == 2
					&& mNotifyList.get(position).getProcessed() == 0) {
				showPromptDialog(mContext, position);
			} else if (mNotifyList.get(position).getType() == 2
					&& mNotifyList.get(position).getProcessed() != 0) {
				Intent intent = new Intent(mContext, CompInfoActivity.class);
				SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
				UserTable userTable = new UserTable(db);
				Login mFriend = userTable.query(notify.getUserId());
				intent.putExtra("userName",mFriend.userName);
				startActivity(intent);
			} else if (mNotifyList.get(position).getContent() == null
					|| mNotifyList.get(position).getContent().equals("")) {
				updateNotifyToViewed(notify);
			} else {
				updateNotifyToViewed(notify);
				Intent intent = new Intent(mContext,
						NotifyDetailActivity.class);
				intent.putExtra("notify", mNotifyList.get(position));
				startActivity(intent);
			}
			break;
		case 1:
		case 55:
		case 73:
		case 112:
			break;
		case 110:
			Intent intent = new Intent(mContext, OrderDetailActivity.class);
			// The entry is marked viewed even when the JSON has no orderID; only a parse failure
			// skips marking it.
			try {
				JSONObject json = new JSONObject(notify.getContent());
				if (!json.isNull("orderID")) {
					intent.putExtra("order_id", json.getString("orderID"));
					startActivity(intent);
				}
				updateNotifyToViewed(notify);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 7:
			SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
			UserTable userTable = new UserTable(db);
			intent = new Intent(mContext, CompInfoActivity.class);
			Login user = userTable.query(notify.getUserId());
			intent.putExtra("userName",user.userName);
			startActivity(intent);
			updateNotifyToViewed(notify);
			break;
		case 71:
			// Content that does not begin with a pipe is a raw key that has not been looked up
			// yet. It is sent to getHeadInfo on a worker thread with a progress dialog showing,
			// and mHandler receives HIND_DAILOG on success or WRONG_HEAD on a non-zero code or an
			// exception. Empty content does nothing.
			if (StringHelper.isNullOrEmpty(notify.getContent()) || !notify.getContent().startsWith("|")) {
				if (!StringHelper.isNullOrEmpty(notify.getContent())) {
					updateNotifyToViewed(notify);
					showProgressDialog(getString(R.string.footer_loading_text));
					new Thread() {
						@Override
						public void run() {
							super.run();
							try {
								type = GalriTraCommon.getGalriTraInfo().getHeadInfo(
										notify.getContent());
								if (type.code == 0) {
									mHandler.sendEmptyMessage(HIND_DAILOG);
								} else {
									mHandler.sendEmptyMessage(WRONG_HEAD);
								}

							} catch (GalriTraException e) {
								mHandler.sendEmptyMessage(WRONG_HEAD);
								e.printStackTrace();
							} catch (JSONException e) {
								mHandler.sendEmptyMessage(WRONG_HEAD);
								e.printStackTrace();
							}
						}
					}.start();
				}
				break;
			}
			// already resolved content: |original|type|content|url
			String[] headParts = notify.getContent().split("\\|");
			if (headParts.length > 2 && "2".equals(headParts[2])) {
				AlertDialog headDialog = new AlertDialog.Builder(this).create();
				headDialog.setCancelable(false);
				headDialog.show();
				AlertDialogUtil.setHeadLineAlertDialog(headDialog, getString(R.string.head_line), headParts[3]);
				updateNotifyToViewed(notify);
			} else if (headParts.length > 2 && "1".equals(headParts[2])) {
				intent = new Intent(this, NewsWebActivity.class);
				if (headParts.length > 4) {
					intent.putExtra("LinkPath", headParts[4]);
				}
				updateNotifyToViewed(notify);
				startActivity(intent);
			} else {
				intent = new Intent(this, HeadlineActivity.class);
				updateNotifyToViewed(notify);
				startActivity(intent);
			}
			break;
		case 43:
			new AlertDialog.Builder(new ContextThemeWrapper(this,
					android.R.style.Theme_Holo_Light_Dialog))
					.setPositiveButton(
							getString(R.string.NotificationActivity_tiyan_yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface confirmDialog, int which) {
									confirmDialog.dismiss();
									Intent reviewIntent = new Intent(NotificationActivity.this, ServiceReviewActivity.class);
									startActivity(reviewIntent);
								}
							})
					.setNegativeButton(
							getString(R.string.NotificationActivity_tiyan_no),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface confirmDialog, int which) {
									confirmDialog.dismiss();
								}
							})
					.setMessage(
							getString(R.string.NotificationActivity_tiyan_enter_xianchang))
					.create().show();
			// Processed is set to 1 and stored when the dialog appears, whichever button the user
			// then picks.
			mNotifyList.get(position).setProcessed(1);
			SQLiteDatabase db2 = DBHelper.getInstance(mContext).getWritableDatabase();
			NotifyTable notifyTable = new NotifyTable(db2);
			notifyTable.update(mNotifyList.get(position));

			break;
		case 41:
		case 56:
		case 76:
		case 101:
			updateNotifyToViewed(notify);
			break;

		// Reads a JSON array whose element 0 is passed as info and element 2 as id. If parsing
		// fails, the screen still opens without those extras.
		case 81:// 评论回复信息
			intent = new Intent(this, CommentsInfoActivity.class);
			try {
				JSONArray jArr = new JSONArray(notify.getContent());
				intent.putExtra("info", jArr.optString(0));
				intent.putExtra("id", jArr.optString(2));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(intent);
			updateNotifyToViewed(notify);
			break;
		case 82:// 评论信息
			intent = new Intent(this, ShowByGetUrlCommentActivity.class);
			String postCode = "";
			try {
				JSONArray jArr = new JSONArray(notify.getContent());
				// Element 2 of the JSON array is the post code. The page opens only when it is
				// non-empty, but the entry is marked viewed either way.
				postCode = jArr.optString(2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!StringHelper.isNullOrEmpty(postCode)) {
				intent.putExtra("url", "https://social-api.example/Dynamic/Detail/" + postCode + "?taget=reviews");
				startActivity(intent);
			}
			updateNotifyToViewed(notify);
			break;
		case 72:
			intent = new Intent(mContext, ShowByGetUrlActivity.class);
			JSONObject json = null;
			try {
				// Takes the LinkUrl inside the data object. This case does not mark the entry
				// viewed, and a parse failure opens nothing.
				json = new JSONObject(notify.getContent());
				JSONObject data = json.getJSONObject("data");
				intent.putExtra("url", data.getString("LinkUrl"));
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 130:// 丝绸链信息
			try {
				JSONObject json1 = new JSONObject(notify.getContent());
				// This local name hides the type field for the rest of the block. optInt returns 0
				// when the key is missing, which falls into the no-op case.
				int type = json1.optInt("type");
				switch (type) {
				case 0:
					break;
				case 1:
					intent = new Intent(mContext, InviteSilkActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(mContext, KYCActivity.class);
					startActivity(intent);
					break;
				// Types 2 and 3 both open the same verification screen.
				case 3:
					intent = new Intent(mContext, KYCActivity.class);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(mContext, SilkBuyRecordsActivity.class);
					startActivity(intent);
					break;
				case 5:// 钱包页面
					intent = new Intent(mContext, SilkWalletActivity.class);
					startActivity(intent);
					break;
				case 1001:// Silk介绍
					intent = new Intent(mContext, ShowByGetUrlAndNameActivity.class);
					String host = GalriTraCommon.getGalriTraInfo().getHost_ip();
					String lang = GalriTraCommon.getLanguage();
					// The intro page path depends on the app language: "zh" gets the Chinese page,
					// and every other language gets the default page.
					if (TextUtils.equals(lang, "zh")) {
						host = host + "about/SilkIntro_cn";
					} else {
						host = host + "About/SilkIntro";
					}
					intent.putExtra("url", host);
					startActivity(intent);
					break;
				case 1002:// Silk新闻列表
					intent = new Intent(mContext, SilkNewsActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Cases 2001 and 44 open web pages directly and do not mark the entry viewed.
		case 2001:
			intent = new Intent(this, ShowByGetUrlAndNameActivity.class);
			String url = "https://showroom-api.example/help/faq?lang=" + GalriTraCommon.getLanguage();
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		case 9999:
			// Shows the progress dialog through mHandler (code 11112) before the background check,
			// which later hides it through 123456, 123457, 11306 or 11307.
			Message hint = new Message();
			hint.obj = getString(R.string.add_more_loading);
			hint.what = 11112;
			mHandler.sendMessage(hint);
			checkUserName();
			break;
		case 44:
			intent = new Intent(this, ShowByGetUrlAndNameActivity.class);
			String SILK_COMMENT_URL = "https://showroom-api.example/showroom/expreport/";
			intent.putExtra("url", SILK_COMMENT_URL + notify.getContent());
			startActivity(intent);
			break;
		case 102:
			updateNotifyToViewed(notify);
			break;
		}
	}

	/**
	 * The dialog is shown before AddFriend fills it in, and its width is set last, because window
	 * attributes are applied to the shown window. The width is the screen width minus 50 pixels.
	 * The sender is looked up from the notify field, not from pos.
	 */
	private void showPromptDialog(Context mContext, final int pos) {
		AlertDialog promptDialog = new AlertDialog.Builder(this).create();
		promptDialog.show();
		SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
		UserTable userTable = new UserTable(db);
		final Login login = userTable.query(notify.getUserId());

		final AlertDialog dialog = promptDialog;
		AlertDialogUtil.AddFriend(promptDialog, login,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both buttons post 11112 to show the progress dialog, start the network
						// call, then dismiss the prompt; the result message hides the progress
						// dialog later.
						Message hint = new Message();
						hint.obj = getString(R.string.add_more_loading);
						hint.what = 11112;
						mHandler.sendMessage(hint);
						agreeFriend(pos, login);
						dialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Message hint = new Message();
						hint.obj = getString(R.string.add_more_loading);
						hint.what = 11112;
						mHandler.sendMessage(hint);
						refuseFriend(pos);
						dialog.dismiss();
					}
				});
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = d.getWidth() - 50;
		dialog.getWindow().setAttributes(p);
	}

	/**
	 * Adapter callback that points the notify field at a row's entry, so later handler cases use
	 * that entry.
	 */
	public void setNotify(NotifiyVo notify) {
		this.notify = notify;

	}

	/**
	 * On success, the entry's processed value becomes 1, the sender is saved as a friend in group
	 * 0, a sticky refresh broadcast is sent and AGREEG_HIND_DAILOG opens the profile. A non-zero
	 * state sends 11818 with fallback code 1 and the server message when one is present. An
	 * exception sends 11307, and no network sends 11306.
	 */
	public void agreeFriend(final int pos, final Login user) {

		if (GalriTraCommon.verifyNetwork(mContext)) {
			new Thread() {
				@Override
				public void run() {
					try {
						GalriTraState state = GalriTraCommon.getGalriTraInfo()
								.agreeFriend(
										mNotifyList.get(pos).getUserId());
						if (state != null && state.code == 0) {

							mNotifyList.get(pos).setProcessed(1);
							SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
							NotifyTable notifyTable = new NotifyTable(db);
							notifyTable.update(mNotifyList.get(pos));
							user.groupId = 0;
							user.isFriend = 1;

							UserTable userTable = new UserTable(db);
							userTable.update(user);
							mContext.sendStickyBroadcast(new Intent("com.galritra.galritra_refresh_action"));
							Message message = new Message();
							message.what = AGREEG_HIND_DAILOG;
							message.arg1 = 1;
							mHandler.sendMessage(message);

						} else {
							Message message = new Message();
							message.what = 11818;
							message.arg1 = 1;
							if (state != null) {
								if (state.errorMsg != null
										&& !state.errorMsg.equals("")) {
									message.obj = state.errorMsg;
								}
							}
							mHandler.sendMessage(message);
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(11307);
					}
				}
			}.start();
		} else {
			mHandler.sendEmptyMessage(11306);
		}
	}

	/**
	 * Follows the same flow as agreeFriend, but success stores processed 2 and sends 11113, which
	 * only refreshes the list.
	 */
	public void refuseFriend(final int pos) {
		if (GalriTraCommon.verifyNetwork(mContext)) {
			new Thread() {
				@Override
				public void run() {
					try {
						GalriTraState state = GalriTraCommon
								.getGalriTraInfo()
								.refuseFriend(mNotifyList.get(pos).getUserId());
						if (state != null && state.code == 0) {
							mNotifyList.get(pos).setProcessed(2);
							SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
							NotifyTable notifyTable = new NotifyTable(db);
							notifyTable.update(mNotifyList.get(pos));
							Message message = new Message();
							message.what = 11113;
							message.arg1 = 1;
							mHandler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = 11818;
							message.arg1 = 1;
							if (state != null) {
								if (state.errorMsg != null
										&& !state.errorMsg.equals("")) {
									message.obj = state.errorMsg;
								}
							}
							mHandler.sendMessage(message);
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(11307);
					}
				}
			}.start();
		} else {
			mHandler.sendEmptyMessage(11306);
		}
	}

	/**
	 * Created during activity construction on the main thread, so every case below runs there and
	 * can touch views and the adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIND_DAILOG:
				hideProgressDialog();
				SQLiteDatabase sql = DBHelper.getInstance(
						NotificationActivity.this).getWritableDatabase();
				NotifyTable notifyTable = new NotifyTable(sql);
				// Caches the lookup result in the content as "|raw|Type|Content|url" and stores it
				// with updatecontent, so the next tap on this entry takes the pipe branch in case
				// 71 without a network call. Types other than "1" and "2" are cached but not
				// marked viewed.
				notify.setContent("|" + notify.getContent() + "|" + type.Type
						+ "|" + type.Content + "|" + type.url);
				notifyTable.updatecontent(notify);
				if ("2".equals(type.Type)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(NotificationActivity.this);
					AlertDialog dialog = builder.create();
					dialog.setCancelable(false);
					dialog.show();
					AlertDialogUtil.setHeadLineAlertDialog(dialog, getString(R.string.head_line), type.Content);
					updateNotifyToViewed(notify);

				} else if ("1".equals(type.Type)) {
					Intent newsIntent = new Intent(NotificationActivity.this, NewsWebActivity.class);
					newsIntent.putExtra("LinkPath", type.url);
					updateNotifyToViewed(notify);
					startActivity(newsIntent);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case AGREEG_HIND_DAILOG:
				hideProgressDialog();
				mAdapter.notifyDataSetChanged();
				// Opens the profile of the user in the notify field, which must still be the
				// accepted sender when this message arrives. A chat session with that user is
				// created first.
				Intent intent = new Intent(mContext, CompInfoActivity.class);
				sql = DBHelper.getInstance(mContext).getReadableDatabase();
				UserTable userTable = new UserTable(sql);
				Login mFriend = userTable.query(notify.getUserId());
				intent.putExtra("userName",mFriend.userName);
				intent.putExtra("userid",mFriend.userID);
				intent.putExtra("Login", mFriend);
				ChatHelper.CreatSession(mFriend.uid, 0);
				startActivity(intent);
				break;
			case WRONG_HEAD:
				hideProgressDialog();
				break;
			case 11306:
				hideProgressDialog();
				showToast(R.string.network_error);
				break;
			case 11112:
				String hintMsg = (String) msg.obj;
				showProgressDialog(hintMsg);
				break;
			case 11307:
				hideProgressDialog();
				// Every sender shown here uses sendEmptyMessage, so obj is null and the generic
				// timeout text is what gets shown.
				String timeOutMsg = (String) msg.obj;
				if (timeOutMsg == null || timeOutMsg.equals("")) {
					timeOutMsg = getString(R.string.timeout);
				}
				showToast(timeOutMsg);
				break;
			case 11818:
				hideProgressDialog();
				// arg1 picks a fallback text when the server sent no message. Both senders in this
				// activity pass 1, so the add_block_failed text is shown.
				int fallbackCode = msg.arg1;
				String errorMsg = (String) msg.obj;
				if (errorMsg != null && !errorMsg.equals("")) {
					showToast(errorMsg);
				} else if (fallbackCode == 1) {
					showToast(getString(R.string.add_block_failed));
				} else if (fallbackCode == 2) {
					showToast(getString(R.string.delete_friend_failed));
				} else if (fallbackCode == 3) {
					showToast(getString(R.string.no_search_user));
				}
				break;
			case 11113:
				hideProgressDialog();
				mAdapter.notifyDataSetChanged();
				break;
			case 123456:
				hideProgressDialog();
				intent = new Intent(NotificationActivity.this, UpdateUserNameActivity.class);
				startActivity(intent);
				break;
			case 123457:
				hideProgressDialog();
				showToast(R.string.check_user_name_false);
				break;
			}
		}
	};

	/**
	 * Asks the server whether the logged-in user may rename. true opens the rename screen
	 * (123456), false shows a toast (123457), an exception reports a timeout (11307), and no
	 * network sends 11306.
	 */
	private void checkUserName() {
		if (GalriTraCommon.verifyNetwork(mContext)) {
			new Thread() {
				@Override
				public void run() {
					try {
						boolean canRename = GalriTraCommon.getGalriTraInfo().checkUserName(getLoginInfo().userID);
						if (canRename) {
							mHandler.sendEmptyMessage(123456);
						} else {
							mHandler.sendEmptyMessage(123457);
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(11307);
					}
				}
			}.start();
		} else {
			mHandler.sendEmptyMessage(11306);
		}
	}

	@Override
	protected boolean isLoginRequired() {
		return true;
	}
}
