/*
 * Posts a system notification that opens the run list screen when tapped and disappears after the
 * tap.
 */
package com.example.hongqingting.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.example.hongqingting.Pedometer;
import com.example.hongqingting.R;
import com.example.hongqingting.RunListActivity;

public class ShowNotifictionIcon {
    /**
     * Read once, when the class is first initialised, so the notification is tied to whatever
     * Pedometer.instance held at that moment.
     */
    static Context context=Pedometer.instance;
    /**
     * id is both the notification id and the PendingIntent request code, so calling again with the
     * same id replaces the earlier notification and its tap target.
     */
    public  static void showNotifictionIcon(String title, String info, int id){
        //先new一个builder，利用设计模式builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // FLAG_CANCEL_CURRENT below cancels any pending intent already registered under this id
        // before creating the new one.
        Intent intent = new Intent(context, RunListActivity.class);
        //此flag可使通知被用户触摸后，将会在通知栏自动消失
        builder.setAutoCancel(true);
        //设置在通知栏上显示的小图标
        builder.setSmallIcon(R.drawable.ic_launcher);
        //设置通知默认效果，呼吸灯，默认震动，默认声音
        builder.setDefaults(Notification.DEFAULT_ALL);
        //参数为自定义提示语居左字的类似广播形式显示，即一出现就消失
        builder.setTicker("您有一条新通知,请注意查收");
        //设置通知大标题，即小图标后第一排文字
        builder.setContentTitle(title);
        //设置通知内容文字
        builder.setContentText(info);
        //使builder得到意图，使通知被触摸能跳转
        builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        //得到和启动系统通知相关的服务
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        //将builder处理成一个正式notification
        manager.notify(id, builder.build());
    }
}
