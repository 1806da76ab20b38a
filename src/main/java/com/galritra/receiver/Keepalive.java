/*
 * Keeps the background chat service and its connection alive with a repeating alarm.
 * RegisterAlarmReceiver schedules a broadcast to this receiver every five minutes,
 * UnRegisterAlarmReceiver cancels it, and each broadcast starts SnsService if it is not running
 * and asks the app to reconnect when the connection ping fails.
 */
package com.galritra.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galritra.StringsApp;
import com.galritra.service.SnsService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Keepalive extends BroadcastReceiver{
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Shared by both static methods; non-null means an alarm was registered through this class in
     * this process.
     */
    private static AlarmManager alarmmanager = null;

    public Keepalive(){
    }

    /**
     * 每5分钟发送一次心跳,保证后台存在命令通道.
     */
    public static void RegisterAlarmReceiver(Context ctx){
        //每间隔5分钟发送一个广播,保证长链接的存在性.
        Intent alarmIntent = new Intent(ctx, Keepalive.class);
        // Request code 0 with the same explicit intent yields a matching PendingIntent in both
        // methods, which is how cancel finds the earlier alarm.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, alarmIntent, 0);
        if (alarmmanager != null) {
            alarmmanager.cancel(pi);
        }
        // Start time 0 on the elapsed-realtime clock is already past, so the first broadcast is
        // due at once, then every 300000 ms.
        alarmmanager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        //第一个参数定义这个定义这个广播的类型
        //第二个参数定义触发广播的起始时间
        //第三个参数定义了广播的间隔
        //第四个参数定义了广播的触发者
        alarmmanager.setRepeating(AlarmManager.ELAPSED_REALTIME, 0, 5 * 60 * 1000, pi);
    }

    public static void UnRegisterAlarmReceiver(Context ctx){
        Intent alarmIntent = new Intent(ctx, Keepalive.class);
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, alarmIntent, 0);
        if (alarmmanager != null) {
            alarmmanager.cancel(pi);
            alarmmanager = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent){
        Log.d("Keepalive", new Date(System.currentTimeMillis()).toString());
        // Any exception from the service check, start or reconnect is caught and dropped, leaving
        // the next alarm to try again.
        try{
            //以下需要检查service是否启动
            if (!StringsApp.isServiceExisted(context, "com.galritra.service.SnsService")){
                Log.e("","service need start");
                context.startService(new Intent(context, SnsService.class));
            }
            Log.e("","service started");
            //如果服务已经启动，确认长链接是否正常,如果异常,触发一次重连.
            if (!StringsApp.getInstance().pingXMPPService()){
                StringsApp.getInstance().ensureXMPPClient();
            }
        }catch (Exception e){}
    }
}
