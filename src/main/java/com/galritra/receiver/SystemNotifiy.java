/*
 * Processes one incoming system notification for the messaging service: picks its handling by the
 * message's numeric type, updates the local SQLite tables for users, rooms, room members, sessions
 * and messages, sends broadcasts, and starts activities or background tasks. Most types also
 * choose the display text str inside the switch. The shared path after the switch then records the
 * sender, drops repeated friend requests, routes translator and system-room types, stores the
 * notification and posts a status-bar entry whose tap target depends on the type. The
 * isAreadyFriend field is reset at the start of each notifiy call and only read later within that
 * call.
 */
package com.galritra.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.galritra.NewFriendActivity;
import com.galritra.NotificationActivity;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.action.GetRoomProductTask;
import com.galritra.action.GetRoomlistTask;
import com.galritra.action.SendMsgHelper;
import com.galritra.activity.MatchInfoActivity;
import com.galritra.activity.WelcomeActivity;
import com.da.lon.wang.xlg.activity.acceptpayment.ReceiveSuccessActivity;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.activity.chat.redpacket.AppNotifyActivity;
import com.galritra.activity.chat.redpacket.RedPacketNotifyActivity;
import com.galritra.activity.order.OrderPaySuccessActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.db.NotifyTable;
import com.galritra.db.RoomTable;
import com.galritra.db.RoomUserTable;
import com.galritra.db.SessionTable;
import com.galritra.db.UserTable;
import com.galritra.entity.Login;
import com.galritra.entity.LoginResult;
import com.galritra.entity.NewsType;
import com.galritra.entity.NotifiyVo;
import com.galritra.entity.RoomUsrList;
import com.galritra.entity.SNSMessage;
import com.galritra.entity.Session;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.service.SnsService;
import com.galritra.util.ChatHelper;
import com.galritra.util.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 通知处理器
 * 
 */
public class SystemNotifiy extends AbstractNotifiy {
	/**
	 * The SnsService given to the constructor; every resource lookup, database open, broadcast and
	 * activity start in this class goes through it.
	 */
	private Context mContext;
	/**
	 * Broadcast action sent after a type 7 (friend added) notification reaches the posting step,
	 * so listeners can reload user data.
	 */
	public static final String TO_USER = "userInfo";
	/**
	 * Broadcast action sent by type 102 with the integer "checkstatus" extra, whether the check
	 * passed or failed.
	 */
	public static final String TO_UPDATE_LOGIN = "loginInfo";
	/**
	 * Every status-bar post uses this one id, so a new system notification replaces the one
	 * already showing instead of stacking.
	 */
	public static final int NOTION_ID = 10023;

	public SystemNotifiy(SnsService context) {
		super(context);
		mContext = context;
	}

	/**
	 * Per-call flag that is true when the sender already counts as a friend (stored groupId other
	 * than -999) or already has a pending request. It only suppresses type 2 friend requests. It
	 * lives on the instance, so overlapping calls would share it.
	 */
	private boolean isAreadyFriend = false;

	@Override
	public void notifiy(SNSMessage msg) {
		Log.e("通知消息___ :", "  " + msg.toString());
		// Must be cleared here, or a value left over from the previous message could wrongly
		// suppress this friend request.
		isAreadyFriend = false;
		// Messages that are not NotifiyVo skip every step below, so nothing is stored and nothing
		// is shown.
		if (msg instanceof NotifiyVo) {
			NotifiyVo notification = (NotifiyVo) msg;

			// All table helpers wrap the same writable database handle, so the deletes in one case
			// apply to a single database.
			SQLiteDatabase db = DBHelper.getInstance(mContext)
					.getWritableDatabase();
			NotifyTable table = new NotifyTable(db);
			UserTable userTable = new UserTable(db);
			RoomTable roomTable = new RoomTable(db);
			RoomUserTable roomUserTable = new RoomUserTable(db);
			SessionTable sessionTable = new SessionTable(db);
			MessageTable msgtable = new MessageTable(db);
			// An empty str means no notify-table row and no status-bar post, because both later
			// steps require non-empty text.
			String str = "";
			// Cases that return do all their work here. Cases that break go on to the shared
			// storing and posting steps below.
			switch (notification.getType()) {
			case 1:
				str = mContext.getString(R.string.system_info);
				break;
			case 51:
				str = mContext.getString(R.string.banben_update);
				break;
			case 3:
				str = mContext.getString(R.string.view_user_info);
				break;
			// Type 4 leaves str empty. Sender bookkeeping still runs, but nothing is stored or
			// posted.
			case 4:
				break;
			case 5:
				str = mContext.getString(R.string.apply_view_user_info);
				break;
			case 2:
				str = mContext.getString(R.string.apply_friend);
				break;
			case 8:
				str = mContext.getString(R.string.refused_friend_success);
				break;
			case 7:
				// Friend request accepted: the sender is marked as a friend in group 0 and a
				// one-to-one chat session is created, so the contact shows up at once.
				Login loginTem = notification.getUser();

				loginTem.isFriend = 1;
				loginTem.groupId = 0;
				Log.e("notitySystemMessage", "ADDFRIENDED ____1");
				userTable.update(loginTem);
				ChatHelper.CreatSession(loginTem.uid, 0);
				Intent intentrefresh = new Intent("com.galritra.galritra_refresh_action");
				// Sticky, so a receiver registered after this call still gets the refresh.
				mContext.sendStickyBroadcast(intentrefresh);
				str = mContext.getString(R.string.add_friend_success);
				break;
			// Removed by a friend: groupId -999 is the same marker used below for users who are
			// not friends. The notification is stored, but posting skips type 6.
			case 6:
				Login login = notification.getUser();
				login.isFriend = 0;
				login.groupId = -999;
				userTable.update(login);
				mContext.sendStickyBroadcast(new Intent(
						"com.galritra.galritra_refresh_action"));
				str = mContext.getString(R.string.deleted_by_friend);
				break;
			// A member left a room. Local data changes only when a session for that room exists,
			// and the call returns without storing anything.
			case 23:
				if (sessionTable.query(notification.roomID) != null) {
					roomUserTable.delete(notification.roomID,
							notification.getUser().uid);
					Intent intent = new Intent("com.galritra.galritra_exit_action");
					mContext.sendBroadcast(intent);
				}
				return;
			// The query result is discarded. Members are downloaded on a worker thread while
			// GetRoomProductTask runs separately, so neither waits for the other.
			case 22:
				// 你被邀请加入群聊
				sessionTable.query(notification.roomID);
				downRoomUser(notification.roomID);
				new GetRoomProductTask(StringsApp.getInstance(),
						notification.roomID).execute();
				return;
			case 25:
				new GetRoomProductTask(StringsApp.getInstance(),
						notification.roomID).execute();
				return;
			// Local rows for the room are removed only if its session exists. The "removed from
			// room" text is set either way, so the notification is still stored and shown.
			case 24:
				if (sessionTable.query(notification.roomID) != null) {
					roomUserTable.delete(notification.roomID);
					roomTable.delete(notification.roomID);
					msgtable.delete(notification.roomID, 1);
					sessionTable.delete(notification.roomID);
					Intent intent = new Intent(
							"com.galritra.galritra_room_be_deleted_from_room_action");
					intent.putExtra("roomID", notification.roomID);
					mContext.sendBroadcast(intent);
				}

				str = mContext.getString(R.string.delete_from_room);
				break;
			// If the uid in the notification is the current user, the whole room is wiped locally;
			// otherwise only that member's row is deleted. The room list is reloaded in both
			// cases, even when no session exists.
			case 20:
				if (sessionTable.query(notification.roomID) != null) {
					if (notification.getUser().uid.equals(GalriTraCommon
							.getUid(mContext))) {
						roomUserTable.delete(notification.roomID);
						roomTable.delete(notification.roomID);
						msgtable.delete(notification.roomID, 1);
						sessionTable.delete(notification.roomID);
						Intent intent = new Intent(
								"com.galritra.galritra_room_be_deleted_action");
						intent.putExtra("roomID", notification.roomID);
						mContext.sendBroadcast(intent);
					} else {
						roomUserTable.delete(notification.roomID,
								notification.getUser().uid);
						mContext.sendBroadcast(new Intent(
								"com.galritra.galritra_be_kicked_action"));
					}
				}
				new GetRoomlistTask(StringsApp.getInstance(), null,
						GalriTraCommon.getUid(StringsApp.getInstance())).execute();

				return;

			// Unlike case 20, this compares getUserId() with the current uid, and only to choose
			// which broadcast to send. The local room data is deleted either way.
			case 21:
				if (sessionTable.query(notification.roomID) != null) {
					roomUserTable.delete(notification.roomID);
					roomTable.delete(notification.roomID);
					msgtable.delete(notification.roomID, 1);
					sessionTable.delete(notification.roomID);
					Log.e("notifyMessage",
							notification.getUserId() + "   ,  "
									+ GalriTraCommon.getUid(mContext));
					if (notification.getUserId().equals(
							GalriTraCommon.getUid(mContext))) {
						Intent intent = new Intent(
								"com.galritra.galritra_room_be_deleted_action");
						intent.putExtra("roomID", notification.roomID);
						mContext.sendBroadcast(intent);
					} else {
						Intent intent = new Intent(
								"com.galritra.galritra_room_be_deleted_from_room_action");
						intent.putExtra("roomID", notification.roomID);
						mContext.sendBroadcast(intent);
					}
				}
				new GetRoomlistTask(StringsApp.getInstance(), null,
						GalriTraCommon.getUid(StringsApp.getInstance())).execute();
				return;

			case 43:
				str = mContext.getString(R.string.SystemNotifiy_tiyan_finish);
				break;
			case 53:
				// Creates the chat session and saves an empty text message from the sender to the
				// current user. Type 53 is excluded from the notify-table insert below.
				ChatHelper.CreatSession(notification.getUser().uid, 0);
				new SendMsgHelper(StringsApp.getInstance()).saveTextMsg("",
						notification.getUser().uid,
						GalriTraCommon.getUid(StringsApp.getInstance()), 0);
				break;
			case 55:
				// Content holds two comma-separated names. With "A,B", a "zh" language formats
				// with A and any other language with B. With fewer than two parts, str stays empty
				// and nothing is shown.
				String[] parts = notification.getContent().split(",");
				if (parts.length > 1) {
					if (GalriTraCommon.getLanguage().equals("zh")) {
						str = String.format(mContext.getString(R.string.faild_shangquan), parts[0]);
					} else {
						str = String.format(mContext.getString(R.string.faild_shangquan), parts[1]);
					}
				}
				break;
			case 56:
				// Logs in again in the background with the saved user name and password, then
				// saves the refreshed login, its category list, uid and userID. Failures are only
				// printed. str is set right away, without waiting for the result.
				new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						try {
							Login loginResult = GalriTraCommon
									.getLoginResult(StringsApp.getInstance());
							LoginResult result = GalriTraCommon.getGalriTraInfo()
									.getLogin(loginResult.userName,
											loginResult.password);
							if (result != null && result.mState != null) {
								if (result.mState.code == 0
										&& result.mLogin != null) {
									result.mLogin.CategoryList = GalriTraCommon
											.getGalriTraInfo().getMysCat(
													result.mLogin.userID);
									result.mLogin.password = loginResult.password;
									GalriTraCommon.saveLoginResult(mContext,
											result.mLogin);
									GalriTraCommon.setUid(result.mLogin.uid);
									GalriTraCommon
											.setUserId(result.mLogin.userID);
								}
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
						return null;
					}
				}.execute();
				str = notification.getContent();
				break;
			case 44:
				str = mContext.getString(R.string.new_finish_tiyan_see);
				break;
			case 71:
				str = mContext.getString(R.string.head_line);
				break;
			case 72:
				str = mContext.getString(R.string.dynamic);
				break;
			case 73:
				// Content "0" means success. Anything else, including null, gives the failure
				// text.
				if ("0".equals(notification.getContent())) {
					str = mContext.getString(R.string.dynamic_suss);
					break;
				}
				str = mContext.getString(R.string.dynamic_faild);
				break;
			case 76:
				str = notification.getContent();
				break;
			case 81:
				// productInfo is read by position: index 0 becomes the title when posting, index 1
				// the text for type 81, and index 2 the product id in the tap link.
				if (notification.productInfo.get(0) != null) {
					str = notification.productInfo.get(1);
				}
				break;
			case 82:
				if (notification.productInfo.get(0) != null) {
					str = notification.productInfo.get(0);
				}
				break;
			case 101:
				try {
					// Status 1 and 2 map to texts. Any other status, or a JSON error, leaves str
					// empty, so nothing is stored or shown.
					int status = new JSONObject(notification.getContent()).getInt("status");
					if (status == 1) {
						str = mContext.getString(R.string.advie_doing);
					} else if (status == 2) {
						str = mContext.getString(R.string.adviec_done);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 102:
				try {
					// checkstatus 1 marks the saved login as approved (approvestatus 2) and
					// refreshes the settings tab. The broadcast goes out for every parsed status,
					// but status 1 then returns, so only a failed check is stored and posted.
					int checkStatus = new JSONObject(notification.getContent()).getInt("checkstatus");
					if (checkStatus == 1) {
						str = mContext.getString(R.string.renzheng_su_short);
						Login loginResult = GalriTraCommon.getLoginResult(mContext);
						loginResult.approvestatus = 2;
						GalriTraCommon.saveLoginResult(mContext, loginResult);
						StringsApp.getInstance().updateSettingTab();
					} else if (checkStatus == 2) {
						str = mContext.getString(R.string.renzheng_faild_short);
					}
					Intent loginIntent = new Intent(TO_UPDATE_LOGIN);
					loginIntent.putExtra("checkstatus", checkStatus);
					mContext.sendBroadcast(loginIntent);
					if (checkStatus == 1) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 103:
				// Types 103 and 104 only pass the count text from content to listeners and return,
				// so nothing is stored or posted.
				Intent trendsIntent = new Intent("traNEW_TRENDS_safdsacxfvxAGE");
				trendsIntent.putExtra("count", notification.getContent());
				mContext.sendBroadcast(trendsIntent);
				return;
			case 104:
				Intent newTrendsIntent = new Intent("traNEW_TRdsfNEW_MEdf_TRdsffENDSxAGE");
				newTrendsIntent.putExtra("count", notification.getContent());
				mContext.sendBroadcast(newTrendsIntent);
				return;
			case 112:
				str = mContext.getString(R.string.notify_mathc);
				break;
			case 113:
				str = mContext.getString(R.string.new_match);
				// Stores a true flag under the current userID plus the content value, then asks
				// listeners to refresh. Type 113 is kept out of the notify table below.
				GalritraCenter.getInstance().sharedHelper.putMultiBoolean(
						GalriTraCommon.getLoginResult(mContext).userID,
						notification.getContent(), true);
				Intent intentAlias = new Intent();
				intentAlias.setAction("com.galritra.galritra_refresh_alias_action");
				mContext.sendBroadcast(intentAlias);
				break;
			case 106:
				// NEW_TASK is required because the activity is started from a service context
				// rather than from an activity.
				mContext.startActivity(new Intent(mContext,
						ReceiveSuccessActivity.class).putExtra("data",
						notification.getContent())
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return;
			// A result of -1 adds the extra type=1 before opening the order screen. Parse errors
			// are ignored silently, and with no break control continues into the 131/132 title
			// parsing.
			case 107: // 订单支付成功
				try {
					JSONObject json = new JSONObject(notification.getContent());
					int result = json.optInt("result");
					String orderId = json.optString("orderID");
					if(result==-1) {
                        mContext.startActivity(new Intent(mContext, OrderPaySuccessActivity.class)
                                .putExtra("type", 1)
                                .putExtra("orderId", orderId)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }else{
                        mContext.startActivity(new Intent(mContext, OrderPaySuccessActivity.class)
                                .putExtra("orderId", orderId)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
				} catch (Exception ex) {

				}
				// 之后与 131、132 一样解析 title
			case 131:
			case 132:
				// The title becomes the notification text. If the content is not valid JSON the
				// method returns here, so nothing is stored or posted.
				try {
					JSONObject json = new JSONObject(notification.getContent());
					str = json.optString("title");
					String imageUrl = json.optString("image_url");
					String url = json.optString("content");
					
				} catch (Exception e) {
					str = mContext.getString(R.string.get_new_message);
					e.printStackTrace();
					return;
				}
				break;
			case 121:
				// Only notifies listeners. str stays empty, so nothing is stored or shown.
				mContext.sendBroadcast(new Intent(
						"transrefresh_forbidcxzcONxzcANGUAGE"));
				break;
			case 110:
				try {
					// Content is a JSON map of texts by language. "zh" reads key "cn"; another
					// language reads its own lowercased key when present; otherwise "en" is used.
					// For example, language "ru" with keys cn, en and ru yields the ru text.
					JSONObject json = new JSONObject(notification.getContent());
					if ("zh".equals(GalriTraCommon.getLanguage())) {
						str = json.getString("cn");
					} else if (GalriTraCommon.getLanguage() != null
							&& !json.isNull(GalriTraCommon.getLanguage())) {
						str = json.getString(GalriTraCommon.getLanguage()
								.toLowerCase());
					} else {
						str = json.getString("en");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 130:
				try {
					// Uses the JSON "content" field as text. If the JSON is invalid the method
					// returns without storing or posting.
					str = new JSONObject(notification.getContent()).optString("content");
				} catch (Exception e) {
					str = mContext.getString(R.string.get_new_message);
					e.printStackTrace();
					return;
				}
				break;
			default:
				str = "";
				break;
			}
			// Any notification with a sender gets that sender into the user table, as a non-friend
			// (-999) if unknown. An existing row with any other groupId marks the sender as
			// already a friend.
			if (!notification.getUserId().equals("")) {
				Login tempLogin = userTable.query(notification
						.getUser().uid);
				if (tempLogin == null) {
					userTable.insert(notification.getUser(), -999);// 将消息插入消息列表的同时插入到用户表。
				} else {
					if (tempLogin.groupId != -999) {
						isAreadyFriend = true;
					}
				}
				// Runs before the new notification is inserted further below, and only for
				// requests from non-friends.
				if (notification.getType() == 2
						&& !isAreadyFriend) {
					table.deleteSame(notification);// 删除重复的好友申请
				}
			}

			// Translator request types hand the whole notification to listeners as an extra and
			// return before storing. Only 91 and 93 are sticky.
			if (notification.getType() == 91
					|| notification.getType() == 93) {
				Intent mIntent = new Intent("translator_receve_quest");
				mIntent.putExtra("translator_receve_quest", notification);
				mContext.sendStickyBroadcast(mIntent);
				return;
			} else if (notification.getType() == 92) {
				Intent mIntent = new Intent("translator_accept_quest");
				mIntent.putExtra("translator_accept_quest", notification);
				mContext.sendBroadcast(mIntent);
				return;
			} else if (notification.getType() == 94) {
				Intent mIntent = new Intent("translator_reject_quest");
				mIntent.putExtra("translator_reject_quest", notification);
				mContext.sendBroadcast(mIntent);
				return;
			} else if (notification.getType() == 95) {// 系统聊天室
				// Makes sure a session row exists for the room id in content before the chat
				// screen is opened on it.
				initSession(notification.getContent());
				Intent intent = new Intent(StringsApp.getInstance(),
						ChatMainActivity.class);
				intent.putExtra("room", notification.getContent());
				intent.putExtra("isRoom", 1);
				intent.putExtra("isOwner", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				StringsApp.getInstance().startActivity(intent);
				return;
			} else if (notification.getType() == 96) {// 系统聊天室
				// Like 95, but it loads the room's products with the extra true flag instead of
				// opening the chat.
				initSession(notification.getContent());
				new GetRoomProductTask(StringsApp.getInstance(),
						notification.getContent(), GalriTraCommon
								.getUid(StringsApp.getInstance()), true)
						.execute();
				return;
			}
			// This check runs after the translator and room types, so it affects only the storing
			// and posting below.
			if (notification.getType() == 71
					&& !notification.getLan().equals(GalriTraCommon.getLanguage())) {// 头条语言与当前语言不一致时不处理
				return;
			}
			Log.e("isAreadyFriend1", " " + isAreadyFriend);
			try {
				// A friend request counts as a duplicate when any stored friend notification from
				// the same user has processed state 0 or 4. Errors while scanning are printed, and
				// the request goes on as new.
				if (notification.getType() == 2) {
					List<NotifiyVo> notifyList = table.queryFriendNotify();
					for (NotifiyVo notifiyVo : notifyList) {
						if (notifiyVo.getUserId().equals(
								notification.getUserId())) {
							switch (notifiyVo.getProcessed()) {
							case 0:
							case 4:
								isAreadyFriend = true;
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("isAreadyFriend", " " + isAreadyFriend);
			// Duplicate requests return here, so they are neither stored nor posted again.
			if (isAreadyFriend
					&& notification.getType() == 2) {
				return;
			}
			// Stores the notification and tells list screens to reload only when text exists and
			// the type is not excluded. Types 71 and 72 are stored later on worker threads, after
			// their content has been fetched.
			if (notification.getType() != 51
					&& notification.getType() != 71
					&& notification.getType() != 53
					&& notification.getType() != 94
					&& !StringHelper.isNullOrEmpty(str)
					&& notification.getType() != 72
					&& notification.getType() != 113
					&& notification.getType() != 112) {

				table.insert(notification);
				Intent intent = new Intent("com.galritra.com.galritra.sns.notify.ACTION_NOTIFY_SYSTEM_MESSAGE");
				mContext.sendBroadcast(intent);
			}
			// 判断当前activity资源
			try {
				// Looks at the top activity of the most recent task. If it is the app's
				// NotifyActivity the user is already looking at notifications, so no status-bar
				// entry is posted. Any lookup error is printed and posting goes on.
				ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
				List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
				RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
				ComponentName cn = runningTaskInfo.topActivity;
				if (cn.getClassName().equals(cn.getPackageName()+".NotifyActivity")) {
					return ;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Chooses the activity opened by tapping the notification. Types not listed open
			// NotificationActivity.
			Intent i = new Intent();
			if ("com.galritra.o2o".equals("com.galritra")
					&& notification.getType() != 41
					&& notification.getType() != 51
					&& notification.getType() != 81
					&& notification.getType() != 82
					&& notification.getType() != 53
					&& notification.getType() != 44
					&& notification.getType() != 110
					&& notification.getType() != 113
					&& notification.getType() != 112
					&& notification.getType() != 2
					&& notification.getType() != 131
					&& notification.getType() != 132) {
				i = new Intent(mContext, NotificationActivity.class);
				i.putExtra("newsid", notification.getContent());
			} else if (notification.getType() == 112 ||
                    notification.getType() == 113) {
                i = new Intent(mContext, MatchInfoActivity.class);
            } else if (notification.getType() == 110) {
                try {
                    // The order detail link is built from the JSON "orderno" field. If that parse
                    // fails, the tap falls back to NotificationActivity.
                    i = new Intent(mContext, ShowByGetUrlAndNameActivity.class);
                    JSONObject jsonObject = new JSONObject(notification.getContent());
                    i.putExtra("url", "https://api-1000.tradehub.example/order/detail/" + jsonObject.getString("orderno"));
                } catch (Exception e) {
                    i = new Intent(mContext, NotificationActivity.class);
                    e.printStackTrace();
                }
            } else if (notification.getType() == 51) {
                i = new Intent(mContext, WelcomeActivity.class);
            } else if (notification.getType() == 81) {
                i = new Intent(mContext, ShowByGetUrlAndNameActivity.class);
                // The product page link uses productInfo index 2 and jumps to the reviews section.
                i.putExtra(
                        "product_id_url_key",
                        "https://api.tradehub-mall.example/Product/ProductJump/"
                                + notification.productInfo.get(2)
                                + "?taget=reviews");
            } else if (notification.getType() == 82) {
                // Type 82 has already been stored above but is never posted to the status bar.
                return;
            } else if (notification.getType() == 53) {
                i = new Intent(mContext, ChatMainActivity.class);
                i.putExtra("data", notification.getUser());
            } else if (notification.getType() == 44) {
                i = new Intent(mContext, ShowByGetUrlAndNameActivity.class);
                i.putExtra("url", "https://api-1000.tradehub.example/showroom/expreport/" + notification.getContent());
            } else if (notification.getType() == 2) {
                i = new Intent(mContext, NewFriendActivity.class);
            } else if (notification.getType() == 131) { // 红包提醒
                i = new Intent(mContext, RedPacketNotifyActivity.class);
            } else if (notification.getType() == 132) { // 应用红包
                i = new Intent(mContext, AppNotifyActivity.class);
            } else {
                i = new Intent(mContext, NotificationActivity.class);
            }

			// The current time cut down to an int gives almost every PendingIntent its own request
			// code, so earlier notifications keep their own extras; FLAG_UPDATE_CURRENT covers the
			// case where a code repeats.
			int requestCode = (int) System.currentTimeMillis();
			PendingIntent pending = PendingIntent.getActivity(getService(),
                    requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
			try {
				// The installed version comes from the "appversion" meta-data. For type 51 the
				// content is parsed as the offered version and posted only if it is newer:
				// installed 20 with content "21" posts, "20" does not. Other types skip this
				// comparison.
				int version = mContext
						.getPackageManager()
						.getApplicationInfo(mContext.getPackageName(),
								PackageManager.GET_META_DATA).metaData
						.getInt("appversion");
				int nVersion = 0;
				if (notification.getType() == 51) {
					nVersion = Integer.parseInt(notification.getContent());
				}
				if (nVersion > version
						|| notification.getType() != 51) {
					if (!StringHelper.isNullOrEmpty(str)) {
						NotificationManager nm = (NotificationManager) mContext
								.getSystemService(Context.NOTIFICATION_SERVICE);
						// Channels exist only from Android O. Creating a channel again with the
						// same id is allowed, so doing it on every post is harmless.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							NotificationChannel channel = new NotificationChannel(
									ChatMessageNotifiy.CHANNEL_ID,
									mContext.getString(R.string.ochat_app_name),
									NotificationManager.IMPORTANCE_DEFAULT);

							channel.enableLights(true);
							channel.setLightColor(Color.RED);
							channel.setShowBadge(true);
							nm.createNotificationChannel(channel);
						}
						NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, ChatMessageNotifiy.CHANNEL_ID);
						builder.setContentIntent(pending)
								.setSmallIcon(R.mipmap.logo)
								.setLargeIcon(
										BitmapFactory.decodeResource(
                                                mContext.getResources(),
                                                R.mipmap.logo))
								.setWhen(System.currentTimeMillis())
								.setAutoCancel(true);
						// Type 81 uses productInfo index 0 as the title, type 44 has its own
						// title, and all others use the generic title.
						if (notification.getType() == 81) {
							builder.setContentTitle(notification.productInfo
									.get(0)).setContentText(str);
						} else if (notification.getType() == 44) {
							builder.setContentTitle(
									mContext.getString(R.string.new_finish_tiyan_title))
									.setContentText(str);
						} else {
							builder.setContentTitle(
									mContext.getString(R.string.notifiy_title))
									.setContentText(str);
						}
						Notification notif = builder.build();

						// Sound and vibration are added only when the user's settings, at indexes
						// 0 and 1, enable them.
						if (GalritraCenter.getInstance().sharedHelper
								.getSoundSetting(mContext, 0)) {
							notif.defaults |= Notification.DEFAULT_SOUND;
						}
						if (GalritraCenter.getInstance().sharedHelper
								.getSoundSetting(mContext, 1)) {
							notif.defaults |= Notification.DEFAULT_VIBRATE;
						}
						notif.flags |= Notification.FLAG_AUTO_CANCEL;
						notif.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
						notif.when = System.currentTimeMillis();
						// Nothing is posted unless the notification's language matches the current
						// app language. The TO_USER broadcast below still fires for type 7 either
						// way.
						if (GalriTraCommon.getLanguage().equals(
								notification.getLan())) {
							if (notification.getType() == 71) {
								// Headline content is fetched on a worker thread and rewritten as
								// "|id|Type|Content|url|image" before it is stored and posted. For
								// example, id 5 becomes "|5|" followed by the four fields. If the
								// fetch fails, nothing is stored or posted.
								new Thread() {
									public void run() {
										super.run();
										try {
											NewsType headInfo = GalriTraCommon.getGalriTraInfo().getHeadInfo(notification.getContent());
											String content = "|" + notification.getContent() + "|" + headInfo.Type + "|" + headInfo.Content
															+ "|" + headInfo.url + "|" + headInfo.image;
											notification.setContent(content);
											table.insert(notification);
											Intent intent = new Intent("com.galritra.com.galritra.sns.notify.ACTION_NOTIFY_SYSTEM_MESSAGE");
											mContext.sendBroadcast(intent);
											nm.notify(NOTION_ID, notif);
										} catch (Exception e) {

											e.printStackTrace();
										}

									};

								}.start();
								return;
							} else if (notification.getType() == 72) {
								// The fetched content is always stored, but it is posted only when
								// data.ID is non-zero and the title for the current language (zh,
								// en or ru) is non-empty. Other languages are stored but never
								// posted.
								new Thread() {
									@Override
									public void run() {
										super.run();
										try {
											String content = GalriTraCommon.getGalriTraInfo()
													.getDynamic(notification.getContent());
											notification.setContent(content);
											table.insert(notification);
											if (!TextUtils.isEmpty(content)) {
												JSONObject object = new JSONObject(content);
												JSONObject dataObj = object.getJSONObject("data");
												if (dataObj.getInt("ID") == 0) {
													return;
												}
												if ("zh".equals(GalriTraCommon.getLanguage())) {
													if (!dataObj.isNull("CNTitle") && !TextUtils.isEmpty(dataObj.getString("CNTitle"))) {
														Intent intent = new Intent("com.galritra.com.galritra.sns.notify.ACTION_NOTIFY_SYSTEM_MESSAGE");
														mContext.sendBroadcast(intent);
														nm.notify(NOTION_ID, notif);
													}
												} else if ("en".equals(GalriTraCommon.getLanguage())) {
													if (!dataObj.isNull("ENTitle") && !TextUtils.isEmpty(dataObj.getString("ENTitle"))) {
														Intent intent = new Intent("com.galritra.com.galritra.sns.notify.ACTION_NOTIFY_SYSTEM_MESSAGE");
														mContext.sendBroadcast(intent);
														nm.notify(NOTION_ID, notif);
													}
												} else if ("ru".equals(GalriTraCommon.getLanguage())) {
													if (!dataObj.isNull("RUTitle") && !TextUtils.isEmpty(dataObj.getString("RUTitle"))) {
														Intent intent = new Intent("com.galritra.com.galritra.sns.notify.ACTION_NOTIFY_SYSTEM_MESSAGE");
														mContext.sendBroadcast(intent);
														nm.notify(NOTION_ID, notif);
													}
												}
											}
										} catch (Exception e) {

											e.printStackTrace();
										}

									}

									;

								}.start();
								return;

							} else {
								// A friend deletion (type 6) is stored but never posted to the
								// status bar.
								if (notification.getType() != 6) {
									nm.notify(NOTION_ID, notif);
								}
							}
						}
						if (notification.getType() == 7) {
							mContext.sendBroadcast(new Intent(TO_USER));
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the member list of a room on its own thread, and only when the network is available.
	 * Each member is inserted into the room-user table, and unknown users are added as non-friends
	 * (-999). Listeners are notified only after a successful response; errors are printed.
	 */
	private void downRoomUser(final String roomName) {
		new Thread() {
			public void run() {
				if (GalriTraCommon.verifyNetwork(mContext)) {
					try {
						RoomUsrList result = GalriTraCommon.getGalriTraInfo()
								.getRoomUserList(roomName);
						if (result != null && result.mState != null
								&& result.mState.code == 0
								&& result.mUserList != null) {
							SQLiteDatabase db = DBHelper.getInstance(mContext)
									.getWritableDatabase();
							RoomUserTable table = new RoomUserTable(db);

							UserTable userTable = new UserTable(db);
							for (int i = 0; i < result.mUserList.size(); i++) {
								table.insert(roomName,
										result.mUserList.get(i).uid,
										result.mUserList.get(i).roomMarkName);
								Login userLogin = userTable
										.query(result.mUserList.get(i).uid);
								if (userLogin == null) {
									userTable.insert(result.mUserList.get(i),
											-999);// 将消息插入消息列表的同时插入到用户表。
								}
							}
							mContext.sendBroadcast(new Intent(
									"com.galritra.galritra_invited_user_into_room_action"));
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Ensures a local session exists for the room id. A new one is created as a room with
	 * translation off and the send time from SendMsgHelper; an existing one just has translation
	 * switched off.
	 */
	private void initSession(String roomId) {
		SQLiteDatabase db = DBHelper.getInstance(StringsApp.getInstance())
				.getWritableDatabase();
		SessionTable sessionTable = new SessionTable(db);
		Session session = sessionTable.queryRoom(roomId);
		if (session == null) {
			Session newSession = new Session();
			newSession.setFromId(roomId);
			newSession.setSendTime(new SendMsgHelper(mContext).getSendtime());
			newSession.setLoginId(GalriTraCommon.getUid(StringsApp.getInstance()));
			newSession.setIsRoom(1);
			newSession.setIstranslation(0);
			sessionTable.insert(newSession);
		} else {
			session.setIstranslation(0);
			sessionTable.update_istranslation(session);
		}
	}

	/**
	 * Keeps one shared session under the fixed id "sesion_id_friend": it is created with one
	 * unread and sessionType 1, or else its unread count goes up by one.
	 */
	private void initFriendSession() {
		SQLiteDatabase db = DBHelper.getInstance(StringsApp.getInstance())
				.getWritableDatabase();
		SessionTable sessionTable = new SessionTable(db);
		Session session = sessionTable.query("sesion_id_friend");
		if (session == null) {
			Session newSession = new Session();
			newSession.setFromId("sesion_id_friend");
			newSession.setSendTime(System.currentTimeMillis());
			newSession.setLoginId(GalriTraCommon.getUid(StringsApp.getInstance()));
			newSession.setIsRoom(1);
			newSession.setIstranslation(0);
			newSession.setUnreadNum(1);
			newSession.sessionType = 1;
			sessionTable.insert(newSession);
		} else {
			session.setUnreadNum(session.getUnreadNum() + 1);
			sessionTable.update(session);
		}
	}

}
