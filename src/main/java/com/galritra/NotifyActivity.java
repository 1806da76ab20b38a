/*
 * Shows the stored notifications in a list and keeps it current from three sources: the first
 * query in initComponent, the static NotifyTable observable and a system-message broadcast, each
 * of which re-queries through query() and hands the result to the adapter. Taps write a processed
 * value back through NotifyTable: 3 for viewed, 1 after a successful agree call, 2 after a
 * successful refuse call. Friend-request replies run on a worker thread and report back only
 * through messages to mHandler, which owns the progress dialog and the toasts. Opening the page
 * broadcasts a close action that finishes other instances, and onDestroy undoes both the receiver
 * registration and the observer.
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
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galritra.adapter.NotifyAdapter;
import com.galritra.db.DBHelper;
import com.galritra.db.NotifyTable;
import com.galritra.entity.NotifiyVo;
import com.galritra.entity.GalriTraState;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * List of notifications stored in NotifyTable. Tapping a row marks it processed; a type 2 row that
 * is neither agreed (1) nor refused (2) asks whether to agree or refuse a friend request.
 */
public class NotifyActivity extends OChatBaseActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = NotifyActivity.class.getName();

	/**
	 * Sent by each new instance in onCreate; any instance whose receiver is registered finishes
	 * when it arrives, so older copies of this page close.
	 */
	public static final String NOTIFY_DESTORY_ACTION = "com.galritra.com_galritra_notify_destory_action";

	/**
	 * Guards onDestroy so it only unregisters a receiver that onCreate actually registered.
	 */
	private boolean mIsRegisterReceiver = false;
	private Context mContext;
	private ListView mListView;
	private NotifyAdapter mAdapter;
	/**
	 * Backs the adapter and is indexed by list position in onItemClick and the friend-request
	 * threads; refreshes replace the whole list, and after initComponent it is never null because
	 * a null query becomes an empty list or is ignored.
	 */
	private List<NotifiyVo> mNotifyList;
	private ProgressDialog mProgressDialog;
	/**
	 * Kept so onDestroy can remove this same observer from the static NotifyTable.tableObservable;
	 * otherwise the static observable would keep referencing this activity.
	 */
	private Observer mTableObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_page);

		mContext = this;
		
		// close any other open instance of this page
		this.sendBroadcast(new Intent(NotifyActivity.NOTIFY_DESTORY_ACTION));
		
		// One receiver serves both actions: the system-message action re-queries the list and the
		// close action finishes the page.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galritra.com.galritra.sns.notify.ACTION_NOTIFY_SYSTEM_MESSAGE");
		filter.addAction(NOTIFY_DESTORY_ACTION);
		registerReceiver(mReceiver, filter);
		mIsRegisterReceiver = true;

		// 1.初始化控件
		initComponent();

		setNavigationTitle(R.string.notification_nav_title);
		
		// Registered after initComponent because the posted refresh calls mAdapter, which
		// initComponent creates.
		initNotifyTableObserver();
	}

	@Override
	protected void onNavRightBtnClick() {
		Log.i(TAG, "onNavRightBtnClick");
		// The list is empty rather than null when nothing is stored, so size() is enough here; an
		// empty list skips the database write.
		if (mNotifyList.size() > 0) {
			updateNotifyAllToViewed(mNotifyList);
		} else {
			LogHelper.i(TAG, "mNotifyList is null!");
		}
	}
	
	/** The rows this page lists: the notices other than friend requests. */
	protected List<NotifiyVo> query(NotifyTable notifyTable) {
		return notifyTable.query();
	}

	private void initNotifyTableObserver(){
		NotifyTable.tableObservable.addObserver(mTableObserver = new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				// Observers can be notified from whatever thread changed the table, so the
				// re-query and the adapter update are posted to mHandler's thread, where view
				// changes belong.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						DBHelper dbHelper = DBHelper.getInstance(mContext);
						SQLiteDatabase db = dbHelper
								.getReadableDatabase();
						NotifyTable notifyTable = new NotifyTable(db);
						List<NotifiyVo> list = query(notifyTable);
						// A null query keeps the current rows on screen instead of clearing them.
						if(list!=null){
							mNotifyList = list;
							mAdapter.setData(mNotifyList);
							mAdapter.notifyDataSetChanged();
						}
					}
					
				});
				
			}
			
		});
		
	}

	private void updateNotifyToViewed(NotifiyVo nvo) {
		// Changing the object in place also updates the row held in mNotifyList, then the same
		// object is written through NotifyTable.update.
		nvo.setProcessed(3);
		DBHelper dbHelper = DBHelper.getInstance(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		NotifyTable nt = new NotifyTable(db);
		nt.update(nvo);
	}
	
	/**
	 * Marks every listed row viewed (3) in memory, then saves them all in one updateAll call
	 * rather than one update per row.
	 */
	private void updateNotifyAllToViewed(List<NotifiyVo> notifyList){
		for(NotifiyVo vo:notifyList){
			vo.setProcessed(3);
		}
		DBHelper dbHelper = DBHelper.getInstance(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		NotifyTable nt = new NotifyTable(db);
		nt.updateAll(notifyList);
	}
	
	private void initComponent() {

		mListView = (ListView) findViewById(R.id.notify_list);
		mListView.setOnItemClickListener(this);

		// Dismisses the status-bar notifications whose ids are listed in clearNotification as the
		// page opens.
		clearNotification();

		DBHelper dbHelper = DBHelper.getInstance(mContext);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		NotifyTable notifyTable = new NotifyTable(db);
		mNotifyList = query(notifyTable);
		
		// Falls back to an empty list so the adapter and onNavRightBtnClick never see null.
		if(mNotifyList==null)mNotifyList = new ArrayList<NotifiyVo>();
		
		mAdapter = new NotifyAdapter(mContext, mNotifyList);
		mListView.setAdapter(mAdapter);
	}

	private void clearNotification() {
		NotificationManager nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			// Each cancel removes one posted notification id; cancelling an id that is not showing
			// does nothing.
			nm.cancel(10023);
			nm.cancel(1024);
			nm.cancel(1026);
			nm.cancel(1025);
			nm.cancel(1027);
		}

		LogHelper.d("ChatMainActivity", "clearNotification");
	}

	@Override
	protected void onDestroy() {
		if (mIsRegisterReceiver)
			unregisterReceiver(mReceiver);
		// After this, a table change no longer posts a re-query to this page.
		NotifyTable.tableObservable.deleteObserver(mTableObserver);
		super.onDestroy();
	}

	@Override
	protected boolean isLoginRequired() {
		return true;
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				final String action = intent.getAction();
				// Unlike the observer, this path runs straight on the main thread and turns a null
				// query into an empty list instead of keeping the old rows.
				if (action
						.equals("com.galritra.com.galritra.sns.notify.ACTION_NOTIFY_SYSTEM_MESSAGE")) {
					DBHelper dbHelper = DBHelper.getInstance(mContext);
					SQLiteDatabase db = dbHelper.getReadableDatabase();
					NotifyTable notifyTable = new NotifyTable(db);
					mNotifyList = query(notifyTable);
					if(mNotifyList==null){
						mNotifyList = new ArrayList<NotifiyVo>();
					}
					mAdapter.setData(mNotifyList);
					mAdapter.notifyDataSetChanged();
				}
				else if(action.equals(NOTIFY_DESTORY_ACTION)){
					finish();
				}
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every branch marks the row viewed (3) first. A type 2 row with processed 0 or 3 opens
		// the agree/refuse prompt, a row with non-empty content opens NotifyDetailActivity, and
		// any other row is only marked. Example: a type 2 row at 0 becomes 3 and prompts; after a
		// successful agree it holds 1, so the next tap goes to the content check.
		NotifiyVo nvo = mNotifyList.get(position);
		
		if (mNotifyList.get(position).getType() == 2
				&& (mNotifyList.get(position).getProcessed() == 0 || mNotifyList.get(position).getProcessed() == 3)) {
			updateNotifyToViewed(nvo);
			showPromptDialog(mContext, position);
		} else {
			if(mNotifyList.get(position).getContent() != null
					&& !mNotifyList.get(position).getContent().equals("")){
				updateNotifyToViewed(nvo);
				Intent intent = new Intent(mContext, NotifyDetailActivity.class);
				// NotifyDetailActivity reads this extra back with getSerializableExtra under the
				// same "notify" key.
				intent.putExtra("notify", mNotifyList.get(position));
				startActivity(intent);
			} else {
				updateNotifyToViewed(nvo);
			}
		}
	}

	private void showPromptDialog(Context mContext, int position) {
		// Final copy so both button listeners can pass the tapped position on.
		final int pos = position;
		AlertDialog hintDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(this,
						android.R.style.Theme_Holo_Light_Dialog))
				.setPositiveButton(R.string.agree,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The progress dialog is shown before the request starts; each
								// outcome the request reports (11113, 11818, 11306, 11307) hides
								// it again.
								Message msg = new Message();
								msg.obj = getString(R.string.add_more_loading);
								// show progress
								msg.what = 11112;
								mHandler.sendMessage(msg);
								agreeFriend(pos);
							}
						})
				.setNegativeButton(R.string.refuse,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Message msg = new Message();
								msg.obj = getString(R.string.add_more_loading);
								// show progress
								msg.what = 11112;
								mHandler.sendMessage(msg);
								refuseFriend(pos);
							}
						}).setMessage(R.string.agreed_add_friend).create();
		hintDialog.show();
	}

	private void agreeFriend(final int position) {
		// Without a network no thread starts, and 11306 only hides the progress and shows the
		// network-error toast.
		if (GalriTraCommon.verifyNetwork(mContext)) {
			new Thread() {
				@Override
				public void run() {
					try {
						// The server call blocks, so it runs on a new thread and every UI change
						// goes back through mHandler messages.
						GalriTraState state = GalriTraCommon
								.getGalriTraInfo()
								.agreeFriend(
										mNotifyList.get(position).getUserId());
						// Success means a non-null state with code 0: the refresh sticky broadcast
						// goes out, the row becomes agreed (1) and is saved, and 11113 redraws the
						// list.
						if (state != null && state.code == 0) {
							mContext.sendStickyBroadcast(new Intent(
									"com.galritra.galritra_refresh_action"));
							mNotifyList.get(position).setProcessed(1);
							DBHelper dbHelper = DBHelper
									.getInstance(mContext);
							SQLiteDatabase db = dbHelper
									.getWritableDatabase();
							NotifyTable nt = new NotifyTable(db);
							nt.update(mNotifyList.get(position));
							Message msg = new Message();
							msg.what = 11113;
							msg.arg1 = 1;
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 11818;
							msg.arg1 = 1;
							// A non-empty server message travels in obj and is shown as is;
							// otherwise arg1 of 1 makes the handler fall back to its
							// add_block_failed string.
							if (state != null && state.errorMsg != null
									&& !state.errorMsg.equals("")) {
								msg.obj = state.errorMsg;
							}
							mHandler.sendMessage(msg);
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
						// The message carries no obj, so the handler shows its default timeout
						// string.
						mHandler.sendEmptyMessage(11307);
					}
				}
			}.start();
		} else {
			mHandler.sendEmptyMessage(11306);
		}
	}

	private void refuseFriend(final int position) {
		if (GalriTraCommon.verifyNetwork(mContext)) {
			new Thread() {
				@Override
				public void run() {
					try {
						GalriTraState state = GalriTraCommon
								.getGalriTraInfo()
								.refuseFriend(
										mNotifyList.get(position).getUserId());
						// Same flow as agreeFriend, except the saved value is refused (2) and no
						// refresh broadcast is sent.
						if (state != null && state.code == 0) {
							mNotifyList.get(position).setProcessed(2);
							DBHelper dbHelper = DBHelper
									.getInstance(mContext);
							SQLiteDatabase db = dbHelper
									.getWritableDatabase();
							NotifyTable nt = new NotifyTable(db);
							nt.update(mNotifyList.get(position));
							Message msg = new Message();
							msg.what = 11113;
							msg.arg1 = 1;
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 11818;
							msg.arg1 = 1;
							if (state != null && state.errorMsg != null
									&& !state.errorMsg.equals("")) {
								msg.obj = state.errorMsg;
							}
							mHandler.sendMessage(msg);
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
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity; worker threads reach the dialog, toasts and adapter only through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 11112: // show progress
				String progressMessage = (String) msg.obj;
				showProgressDialog(progressMessage);
				break;
			case 11113: // hide progress and refresh list
				hideProgressDialog();
				mAdapter.notifyDataSetChanged();
				break;
			case 11818: // request failed
				hideProgressDialog();
				// arg1 chooses the fallback toast only when obj has no non-empty text; a value
				// outside 1 to 3 shows no toast at all.
				int fallbackCode = msg.arg1;
				String errorMsg = (String) msg.obj;
				if (errorMsg != null && !errorMsg.equals("")) {
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG)
							.show();
				} else if (fallbackCode == 1) {
					Toast.makeText(mContext, R.string.add_block_failed,
							Toast.LENGTH_LONG).show();
				} else if (fallbackCode == 2) {
					Toast.makeText(mContext, R.string.delete_friend_failed,
							Toast.LENGTH_LONG).show();
				} else if (fallbackCode == 3) {
					Toast.makeText(mContext, R.string.no_search_user,
							Toast.LENGTH_LONG).show();
				}
				break;
			case 11306: // no network connection
				hideProgressDialog();
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_LONG).show();
				break;
			case 11307: // timeout
				hideProgressDialog();
				String timeOutErrorMsg = (String) msg.obj;
				if (timeOutErrorMsg == null || timeOutErrorMsg.equals("")) {
					timeOutErrorMsg = getString(R.string.timeout);
				}
				Toast.makeText(mContext, timeOutErrorMsg, Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};

}
