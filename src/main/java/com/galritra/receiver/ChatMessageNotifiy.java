/*
 * Turns an incoming chat message into a system notification. notifiy accepts only MessageInfo,
 * looks up the sender in the local user table and stops if the sender is unknown, then builds a
 * short preview from the message type. Direct messages open ChatMainActivity for that sender and
 * are keyed by sender id; room messages, unless sent by the current user, open the room and are
 * keyed by room id. Sound and vibration are added only when the user's settings allow them, the
 * chat tab is not in view, and more than two seconds have passed since the last ringing
 * notification, tracked in sendNotifiyTimeFlag.
 */
package com.galritra.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.db.DBHelper;
import com.galritra.db.RoomTable;
import com.galritra.db.UserTable;
import com.galritra.entity.Login;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.Room;
import com.galritra.entity.SNSMessage;
import com.galritra.global.GalriTraCommon;
import com.galritra.service.SnsService;
import com.galritra.util.LogHelper;
import com.galritra.util.StringHelper;

public class ChatMessageNotifiy extends AbstractNotifiy {

    private static final String LOGTAG = "msgNotifiy";
    /**
     * Both paths register and post on this one channel id, so on Android 8 and later every chat
     * notification shares the same channel settings.
     */
    static final String CHANNEL_ID = "1457";
    /**
     * Time in milliseconds of the last notification allowed to ring or vibrate; it starts at 0, so
     * the first notification that passes the foreground check also passes the two-second check.
     */
    private long sendNotifiyTimeFlag = 0;
    private Context mContext;
    
    public ChatMessageNotifiy(SnsService service) {
        super(service);
        mContext = service;
    }

    @Override
    public void notifiy(SNSMessage message) {
        LogHelper.d(LOGTAG, "notify()...");
        // Other SNSMessage types are ignored and produce no notification.
        if (message instanceof MessageInfo) {
            MessageInfo info = (MessageInfo) message;
            LogHelper.d(LOGTAG, "notify()...  1");
            getService().getUserInfoVo();
            String fromId = info.getFromId();
            // The sender must exist in the local user table: its userName becomes the title or the
            // text prefix, and the whole Login object is passed to the chat screen.
            SQLiteDatabase db = DBHelper.getInstance(StringsApp.getInstance())
                    .getReadableDatabase();
            Login fromUser = new UserTable(db).query(fromId);
            if(fromUser==null) {
                return;
            }
            String body = null;
            // Maps the message type to the preview text: type 3 uses the message content itself,
            // the listed media and card types show a bracketed localized label such as "  < label
            // > ", and any other type leaves body null.
            switch (info.type) {
            case 1:
                body ="  < "+ mContext.getString(R.string.get_picture) + " > ";
                break;
            case 2:
                body = "  < "+ mContext.getString(R.string.get_voice) + " > ";
                break;
            case 3:
                body = info.getContent();
                // A content of "System_massages_change_room_name" followed by "Team A" is shown as
                // the change_room_name_to string followed by "Team A".
                if(body.startsWith("System_massages_change_room_name")){// 修改房间名
               	 body = mContext.getString(R.string.change_room_name_to)+body.replace("System_massages_change_room_name", "");
                }
                break;
            case 4:
                body = "  < "+ mContext.getString(R.string.get_location) + " > ";
                break;
            case 5:
                body = "  < "+ mContext.getString(R.string.product )+ " > ";
                break;
            case 6:
                body = "  < "+ mContext.getString(R.string.file) + " > ";
                break;
            case 8:
                body = "  < "+ mContext.getString(R.string.system_msg) + " > ";
                break;
                case 9:
                	body = "  < "+ mContext.getString(R.string.product) + " > ";
                	break;
                case 10:
                	body = "  < "+ mContext.getString(R.string.order) + " > ";
                	break;
            case 12:
                body = "  < "+ mContext.getString(R.string.card) + " > ";
                break;
            case 14:
                body = "  < "+ mContext.getString(R.string.textimg) + " > ";
                break;
            case 16:
                body = "  < "+ mContext.getString(R.string.red_packet) + " > ";
                break;
            case 201:{
            	body = "  < "+ mContext.getString(R.string.time_zome_notice_1) + " > ";
            	break;
            }
            default:
                break;
            }
            // isRoom 0 means a direct message from fromUser; any other value is handled as a room
            // message whose room id is in toId.
            if(info.isRoom==0) {
                Log.e(LOGTAG, "NotifyStart");
                Intent intent = new Intent(mContext,
                        ChatMainActivity.class);
                intent.putExtra(ChatMainActivity.INTENT_EXTRA_FRPM_NOTIFICATION, true);
                intent.putExtra("data", fromUser);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The current time, truncated to int, serves as request code so each PendingIntent
                // gets a distinct key and a new notification does not reuse an older one's extras.
                int requestCode = (int)System.currentTimeMillis();
                // FLAG_ONE_SHOT lets this intent be sent only once, so the notification opens the
                // chat a single time.
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
                
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel is created on every call on Android 8 and later; creating an
                // existing channel id again does not reset the user's changes to it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, mContext.getString(R.string.ochat_app_name), NotificationManager.IMPORTANCE_DEFAULT);
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.RED);
                    mChannel.setShowBadge(true);
                    notificationManager.createNotificationChannel(mChannel);
				}
                NotificationCompat.Builder mBuilder = new NotificationCompat .Builder(mContext, CHANNEL_ID);
                mBuilder.setContentIntent(pendingIntent).setSmallIcon(R.mipmap.logo).setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.logo)).setWhen(System.currentTimeMillis()).setAutoCancel(true);
                mBuilder.setContentTitle(fromUser.userName).setContentText(body);
                
                final Notification notification = mBuilder.build();
                // These flags are OR-ed into the built object, adding to what the builder produced
                // rather than replacing it.
                notification.defaults |= Notification.DEFAULT_LIGHTS;//使用默认闪光提示
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS; //开启闪关模式
                notification.when = System.currentTimeMillis();
                
                // Sound stays off when the screen is on, ChatsTab is the current activity and the
                // app is in the foreground; if any one of these is false, sound is allowed.
                Boolean isPlayVoice = true; 
                String cxtName = StringsApp.getInstance().getCurrentActivityName();
	            Log.e("isPlayVoice1", "   cxtName "+cxtName);
            	if(GalritraCenter.getInstance().helper.isScreenOn() && cxtName.equals("com.galritra.ChatsTab") && StringsApp.getInstance().isRunningForeground()) {//屏幕开启  && chatTab在顶端  && app在前台
            		isPlayVoice = false;
            	}
            	Log.e("isPlayVoice 2", "   StringsApp.getInstance().isRunningForeground() "+StringsApp.getInstance().isRunningForeground());
				Log.e("isPlayVoice 3", "   isScreenOn "+GalritraCenter.getInstance().helper.isScreenOn());
				  
                // Throttles ringing: with the last ring at 10000 ms, a message at 11500 ms is
                // posted silently and the timestamp stays 10000, while one at 12100 ms may ring
                // and moves it to 12100. The timestamp moves even when both settings are off.
                if(System.currentTimeMillis() - sendNotifiyTimeFlag > 2000  && isPlayVoice) { //通知栏铃声间隔大于2秒
                	
                	if(GalritraCenter.getInstance().sharedHelper.getSoundSetting(mContext, 0)) { // 开启声音
                		notification.defaults |= Notification.DEFAULT_SOUND;
                	}
                	
                	if(GalritraCenter.getInstance().sharedHelper.getSoundSetting(mContext, 1)) { //开启震动
                		notification.defaults |= Notification.DEFAULT_VIBRATE; //使用默认震动提示
                	}
                	
                    sendNotifiyTimeFlag = System.currentTimeMillis();
                }
                
                // Keyed by the hash of the sender id, so a newer message from the same sender
                // replaces that sender's earlier notification instead of adding another.
                notificationManager.notify(info.getFromId().hashCode(), notification);
                Log.e(LOGTAG, "NotifyEnd");
            } else {
                //如果是自己的发言，则不应该有通知
                if(fromUser.uid.equals(GalriTraCommon.getUid(mContext))) {
                    return;
                }
                // In the room path toId is the room id; it goes to the chat screen as the "room"
                // extra together with isRoom 1.
                String roomId = info.getToId();
                Intent intent = new Intent(mContext,
                        ChatMainActivity.class);
                String groupName = mContext.getString(R.string.chat_group);
                // The title stays the chat_group string whether or not the room row is found; the
                // row only supplies isOwner, which stays 0 when the room is not in the local
                // table.
                Room room = new RoomTable(db).query(roomId);
                if(room!=null&&StringHelper.isNullOrEmpty(room.changeName)) {
                	groupName =mContext.getString(R.string.chat_group);
                }
                int isOwner = 0;
                if(room!=null) {
                    isOwner = room.isOwner;
                }
                intent.putExtra("room", roomId);
                intent.putExtra("isOwner", isOwner);
                intent.putExtra("isRoom", 1);
                int requestCode = (int)System.currentTimeMillis();
                // Unlike the direct path, FLAG_UPDATE_CURRENT lets this intent be sent more than
                // once and refreshes the extras of a matching intent.
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, mContext.getString(R.string.ochat_app_name), NotificationManager.IMPORTANCE_DEFAULT);
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.RED);
                    mChannel.setShowBadge(true);
                    notificationManager.createNotificationChannel(mChannel);
				}
                NotificationCompat.Builder mBuilder = new NotificationCompat .Builder(mContext, CHANNEL_ID);
                mBuilder.setContentIntent(pendingIntent).setSmallIcon(R.mipmap.logo).setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.logo)).setWhen(System.currentTimeMillis()).setAutoCancel(true);
                // Room notifications put the sender name before the preview, in the form "sender :
                // body", under the group title.
                mBuilder.setContentTitle(groupName).setContentText(fromUser.userName+" : "+body);
                final Notification notification = mBuilder.build();
                notification.defaults |= Notification.DEFAULT_LIGHTS;//使用默认闪光提示
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS; //开启闪关模式
                notification.when = System.currentTimeMillis();
                
                Boolean isPlayVoice = true; 
                String cxtName = StringsApp.getInstance().getCurrentActivityName();
	            Log.e("isPlayVoice1", "   cxtName "+cxtName);
            	if(GalritraCenter.getInstance().helper.isScreenOn() && cxtName.equals("com.galritra.ChatsTab") && StringsApp.getInstance().isRunningForeground()) {//屏幕开启  && chatTab在顶端  && app在前台
            		isPlayVoice = false;
            	}
            	Log.e("isPlayVoice 2", "   StringsApp.getInstance().isRunningForeground() "+StringsApp.getInstance().isRunningForeground());
				Log.e("isPlayVoice 3", "   isScreenOn "+GalritraCenter.getInstance().helper.isScreenOn());
				  
                if(System.currentTimeMillis() - sendNotifiyTimeFlag > 2000  && isPlayVoice) { //通知栏铃声间隔大于2秒
                	
                	if(GalritraCenter.getInstance().sharedHelper.getSoundSetting(mContext, 0)) { // 开启声音
                		notification.defaults |= Notification.DEFAULT_SOUND;
                	}
                	
                	if(GalritraCenter.getInstance().sharedHelper.getSoundSetting(mContext, 1)) { //开启震动
                		notification.defaults |= Notification.DEFAULT_VIBRATE; //使用默认震动提示
                	}
                	
                    sendNotifiyTimeFlag = System.currentTimeMillis();
                }
                
                // Keyed by the room id hash, so all messages from one room collapse into one
                // notification.
                notificationManager.notify(info.getToId().hashCode(), notification);
            }
        }
    }
}
