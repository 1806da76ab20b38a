/*
 * Runs in the background to hold the user's XMPP chat and push connection. onCreate registers a
 * receiver for kill, language-change and reconnect broadcasts, builds the binder interface and
 * records the "xsstart" state. If a stored login with a uid exists, it also builds an XmppManager
 * and queues start() on a single-thread executor through TaskSubmitter. start() connects, then
 * registers the notification and connectivity listeners; onDestroy calls stop() to remove them,
 * disconnect and shut the executor down. The start and stop states are both broadcast and
 * persisted through saveXmppType, and a partial wake lock is held from creation until destruction.
 */
package com.galritra.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.galritra.StringsApp;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;
import com.galritra.receiver.ConnectivityReceiver;
import com.galritra.receiver.NotificationReceiver;
import com.galritra.receiver.PhoneStateChangeListener;
import com.galritra.service.type.XmppTypeManager;
import com.galritra.util.LogHelper;
import com.xmpp.push.sns.packet.DeliveryReceipt;
import com.xmpp.push.sns.packet.Message;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 
 * @Description  聊天及推送
 */
public class SnsService extends Service {
	public static final  String TAG = "SnsService";
	private static final String LOGTAG = "SnsService";
	public static final int EXTRA_DES3 = 11;
	public static final int EXTRA_SHARED = 12;
	// SnsService状态
	public static final int EXTRA_CONNECT_STATE = 13;
	/**
	 * Each ACTION_ string pairs with the EXTRAS_ key below it; of these, this class itself sends
	 * only ACTION_SERVICE_STOP (with no extra) and ACTION_CONNECT_CHANGE carrying EXTRAS_CHANGE.
	 */
	public static final String ACTION_REQUEST = "com.galritra.com.galritra.sns.service.ACTION_REQUEST";
	public static final String EXTRAS_REQUEST = "com.galritra.EXTRAS_REQUEST";
	public static final String ACTION_SERVICE_STOP = "com.galritra.com.galritra.sns.service.ACTION_SERVICE_STOP";
	public static final String EXTRAS_SERVICE_STOP = "com.galritra.EXTRAS_SERVICE_STOP";
	public static final String ACTION_RESULT = "com.galritra.com.galritra.sns.service.ACTION_RESULT";
	public static final String EXTRAS_RESULT = "com.galritra.EXTRAS_RESULT";
	// 网络变化
	public static final int EXTRA_SUBMIT_CONNECT_STATE = 14;
	public static final String ACTION_CONNECT_CHANGE = "com.galritra.com.galritra.sns.service.ACTION_CONNECT_CHANGE";
    public static final String EXTRAS_CHANGE = "com.galritra.extra_change";

    /**
     * Read from stored login data in onCreate; start() replaces it with a Login whose uid and
     * password are empty strings once connect has been issued.
     */
    private Login userInfoVo;
    /**是否正在登录 */
    public boolean isStartLogin = false;
	/**
	 * Handles the actions added in registerMyReceiver; the video-request action is in that filter
	 * but has no branch here, so it is ignored.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("StringApp_kill_snsservices")) {
            	// The process ends right after this, so onDestroy and stop() do not run on this
            	// path; the stop state is saved first for that reason.
            	saveXmppType("xsstop");
				System.gc();
				System.exit(0);
			} else if (action
					.equals("LANGUAGEACTIVITY_CHANG_LANGUAGE_FORSERVICES")) {
				Resources resources = getResources();
				Configuration config = resources.getConfiguration();
				DisplayMetrics dm = resources.getDisplayMetrics();
				
				// A missing extra defaults to 0, giving simplified Chinese; for example 2 maps to
				// "ru". A value outside 0 to 8 leaves the locale unchanged but is still saved
				// below.
				int position = intent.getIntExtra("Language", 0);
				if (position == 0) {
					config.locale = Locale.SIMPLIFIED_CHINESE; // 简体中文
				} else if (position == 1) {
					config.locale = Locale.ENGLISH; // 英语
				} else if (position == 2) {
					config.locale = new Locale("ru"); // 俄语
				} else if (position == 3) {
					config.locale = new Locale("ar"); // 阿拉伯语
				} else if (position == 4) {
					config.locale = new Locale("vi"); // 越南
				} else if (position == 5) {
					config.locale = new Locale("de"); // 德语
				}else if (position == 6) {
					config.locale = new Locale("pl"); // 波兰
				}else if (position == 7) {
					config.locale = new Locale("pt"); // 葡萄牙语
				}else if (position == 8) {
					config.locale = new Locale("fa"); // 波斯语
				}
				resources.updateConfiguration(config, dm);
				Log.d("senservices changlangue", "position " + position);
				GalritraCenter.getInstance().sharedHelper.saveLanguageToPreferences(position);
			} else if (action.equals("BROADCasT_To_reconnecT_OPENFIRE")) {
				try {
					// If no login was found in onCreate, xmppManager is null; that exception is
					// caught and printed here like any other failure.
					xmppManager.startReconnectionThread();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * True from onCreate until onDestroy begins; exposed through isServiceRunState.
	 */
	private boolean serviceRunState = false;

	private XmppManager xmppManager;
	private PowerManager.WakeLock wakeLock;
	private BroadcastReceiver notificationReceiver = new NotificationReceiver();
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(
			this);
	private PhoneStateListener phoneStateListener = new PhoneStateChangeListener(
			this);
	/**
	 * A single thread runs tasks one at a time in submission order, so start() finishes before any
	 * later connect() task runs.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	private TaskSubmitter taskSubmitter = new TaskSubmitter(this);
	private TaskTracker taskTracker = new TaskTracker(this);
	private TelephonyManager telephonyManager;
	public class TaskSubmitter {

		final SnsService service;

		public TaskSubmitter(SnsService service) {
			this.service = service;
		}

		/**
		 * Returns null instead of a Future when the task is null or the executor has been shut
		 * down, so callers must allow for null.
		 */
		public Future<?> submit(Runnable task) {
			Future<?> result = null;
			if (!this.service.getExecutorService().isTerminated()
					&& !this.service.getExecutorService().isShutdown()
					&& task != null) {
				result = this.service.getExecutorService().submit(task);
			}
			return result;
		}
	}

	/**
	 * Counts tasks under a lock on the tracker returned by getTaskTracker; with no setter for that
	 * field it is this same instance, and the count has no lower bound.
	 */
	public class TaskTracker {

		final SnsService service;
		public int count;

		public TaskTracker(SnsService service) {
			this.service = service;
			this.count = 0;
		}

		public void increase() {
			synchronized (service.getTaskTracker()) {
				service.getTaskTracker().count++;
				LogHelper.d(LOGTAG, "Incremented task count to " + count);
			}
		}

		public void decrease() {
			synchronized (service.getTaskTracker()) {
				service.getTaskTracker().count--;
				LogHelper.d(LOGTAG, "Decremented task count to " + count);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogHelper.d(LOGTAG, "onBind()...");
		// mServiceInterface is built in onCreate, which runs before any client can bind.
		return mServiceInterface;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
	    Log.i(LOGTAG, "onUnbind, all client unbind, stop self");
	    // Returning false means onRebind will not be called for later clients.
	    stopSelf();
	    return false;
	}
		     
	@Override
	public void onCreate() {
		LogHelper.e(LOGTAG, "onCreate()...");
		super.onCreate();
		// The receiver and binder stub are set up before the login check, so they exist even when
		// no login is stored.
		registerMyReceiver();
		createServiceInterface();
		serviceRunState = true;

		// Must be assigned before saveXmppType, which writes through this manager.
		xmppTypeManager = new XmppTypeManager(getBaseContext());
		saveXmppType("xsstart");
		
		// 取得正确的登。
		userInfoVo = GalriTraCommon.getLoginResult(StringsApp.getInstance());
		// 如果null，不启动。
		if (null != userInfoVo && userInfoVo.uid != null) {
			 try {
					xmppManager = new XmppManager(this,String.valueOf(userInfoVo.uid),"123456");
				} catch (Exception e) {
				    Log.e(LOGTAG, "应用出现错误!", e);
					stopService(new Intent(getBaseContext(), SnsService.class));
				}
			 // Needed by registerConnectivityReceiver and unregisterConnectivityReceiver.
			 telephonyManager =(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
			// The connection is opened on the executor thread rather than the main thread.
			taskSubmitter.submit(new Runnable() {
				public void run() {
					SnsService.this.start();
				}
			});
		}
		initWakeLock();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		// START_STICKY asks the system to recreate the service after it is killed; the start
		// intent itself is not read.
		return START_STICKY;
	}
	
	private void initWakeLock() {
		 
		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the screen is off; it is released only
		// in onDestroy.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Galritra");
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	@Override
	public void onDestroy() {
		LogHelper.d(LOGTAG, "onDestroy()...");
		serviceRunState = false;

		// broadcast intent
		Intent broadcastIntent = new Intent(
		// 发送服务停止通知
				SnsService.ACTION_SERVICE_STOP);
		// Sent before teardown so listeners learn of the stop even if stop() fails.
		sendBroadcast(broadcastIntent);

		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		try {
			// Exceptions from stop(), such as unregistering a receiver that was never registered,
			// are logged here, and the remaining steps of stop() are skipped.
			stop();
		} catch (Exception e) {
			Log.e(TAG, "onDestroy, stop xmpp client exception: "
					+ e.getMessage(), e);
		}

		super.onDestroy();
	
		// Broadcast and persisted last, just before the process exits.
		saveXmppType("xsstop");

		System.gc();
		System.exit(0);
	}

	public TaskTracker getTaskTracker() {
		return taskTracker;
	}

	public XmppManager getXmppManager() {
		return xmppManager;
	}

	/** 获取线程池 */
	public ExecutorService getExecutorService() {
		return executorService;
	}

	public void setTaskSubmitter(TaskSubmitter taskSubmitter) {
		this.taskSubmitter = taskSubmitter;
	}

	public TaskSubmitter getTaskSubmitter() {
		return taskSubmitter;
	}

	private void start() {
		 LogHelper.d(LOGTAG, "start()...");
		 // Repeats the login check from onCreate, then clears the held credentials after connect
		 // has been called.
		 if (null != userInfoVo && userInfoVo.uid != null) {
				isStartLogin = true;
				xmppManager.connect();
				userInfoVo = new Login();
				userInfoVo.uid = "";
				userInfoVo.password = "";
			}
		// Listeners are registered only after connect returns, on the executor thread.
		registerNotificationReceiver();
		registerConnectivityReceiver();

	}

	private void stop() {
		LogHelper.d(LOGTAG, "stop()...");
		// Only the notification receiver's unregister swallows IllegalArgumentException; failures
		// in the steps after it propagate to onDestroy.
		unregisterNotificationReceiver();
		unregisterConnectivityReceiver();
		unregisterReceiver(mReceiver);
		xmppManager.disconnect();
		xmppManager.setUsername("");
		xmppManager.setPassword("");
		xmppManager.setConnection(null);
		// After shutdown, TaskSubmitter.submit returns null, so later connect() calls queue
		// nothing.
		executorService.shutdown();
	}

	/**
	 * Queues a connect on the executor; it is a no-op once stop() has shut the executor down.
	 */
	public void connect() {
		LogHelper.d(LOGTAG, "connect()...");
		taskSubmitter.submit(new Runnable() {
			public void run() {
				SnsService.this.getXmppManager().connect();
			}
		});
	}

	private void registerNotificationReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galritra.SHOW_NOTIFICATION");
		filter.addAction("com.galritra.NOTIFICATION_CLICKED");
		filter.addAction("com.galritra.NOTIFICATION_CLEARED");
		GalriTraCommon.registerNotExported(this, notificationReceiver, filter);
	}


	private void unregisterNotificationReceiver() {
		try {
			unregisterReceiver(notificationReceiver);
		} catch (IllegalArgumentException e) {
		}
	}

	private void registerConnectivityReceiver() {
		LogHelper.d(LOGTAG, "registerConnectivityReceiver()...");	
		// Data-connection state changes from telephony are watched alongside the connectivity
		// broadcast below.
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		
		IntentFilter filter = new IntentFilter();
		 filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		 registerReceiver(connectivityReceiver, filter);
	}

	private void unregisterConnectivityReceiver() {
		LogHelper.d(LOGTAG, "unregisterConnectivityReceiver()...");
		 // LISTEN_NONE removes every event registration for this listener.
		 telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		 unregisterReceiver(connectivityReceiver);
	}

	/**
	 * Each state is broadcast first on ACTION_CONNECT_CHANGE, then saved through xmppTypeManager,
	 * which must already be set.
	 */
	public void saveXmppType(String type) {
		// 广播连接
		Intent intent = new Intent(SnsService.ACTION_CONNECT_CHANGE);
		intent.putExtra(EXTRAS_CHANGE, type);
		sendBroadcast(intent);
		xmppTypeManager.saveXmppType(type);
	}

	public boolean isServiceRunState() {
		return serviceRunState;
	}

	private XmppTypeManager xmppTypeManager;

	public XmppTypeManager getXmppTypeManager() {
		return xmppTypeManager;
	}

	private void createServiceInterface() {
		// Bound clients call these methods across the binder; pingService always returns true and
		// serves only to show that the service is reachable.
		mServiceInterface = new ISnsService.Stub() {
			public void sendReceipt(String packetID, String from, String to)
					throws RemoteException {
				sendChatReceipt(packetID, from, to);
			}
			
			public void setCurrentChatWithJIDNode(String nodeName)
					throws RemoteException {
				LogHelper.d(TAG, "setCurrentChatWithJIDNode, " + nodeName);
				// Throws if no XmppManager was built because no login was stored.
				xmppManager.setCurrentChatWithJIDNode(nodeName);
			}

			public boolean pingService() throws RemoteException {
				return true;
			}
		};
	}

	private ISnsService.Stub mServiceInterface;

	/**
	 * Wraps a DeliveryReceipt with the same packet id in a Message from "from" to "to". It is sent
	 * only while the connection reports connected, though the "sent" line is logged either way.
	 * Any exception, including one from the debug log reading a null connection, is caught and
	 * logged.
	 */
	public void sendChatReceipt(String packetID, String from, String to) {
		DeliveryReceipt dr = new DeliveryReceipt(packetID);
		Message msg = new Message();
		msg.setPacketID(packetID);
		msg.addExtension(dr);
		msg.setTo(to);
		msg.setFrom(from);
		try {
			LogHelper.d(TAG, " isConnected ==="
					+ getXmppManager().getConnection().isConnected()
					+ ",ConnectedID=="
					+ getXmppManager().getConnection().getConnectionID());
			if (getXmppManager().getConnection().isConnected())
				getXmppManager().getConnection().sendPacket(msg);
			LogHelper.d(TAG, "sendChatReceipt, sent, packetId = " + packetID);
		} catch (Exception e) {
			Log.e(TAG, "sendChatReceipt, failed, packetId = " + packetID + ", "
					+ e.getMessage(), e);
		}
	}
	// 获取登录信息
	public Login getUserInfoVo() {
		// Reads the stored login afresh on each call rather than returning the field, which
		// start() blanks.
		return GalriTraCommon.getLoginResult(StringsApp.getInstance());
	}
	/**
	 * 注册广播接收者
	 */
	private void registerMyReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("StringApp_kill_snsservices");
        filter.addAction("com.galritra.com.galritra.sns.notify.ACTION_NOTIFY_VIDEO_REQUEST_MESSAGE");
		filter.addAction("LANGUAGEACTIVITY_CHANG_LANGUAGE_FORSERVICES");
		filter.addAction("BROADCasT_To_reconnecT_OPENFIRE");
		// Registered in onCreate and removed in stop().
		GalriTraCommon.registerNotExported(this, mReceiver, filter);
	}

}
