/*
 * Posts new-message notifications through a statically stored Context and a running id counter.
 * setContext must be called before showNotification or cancelAllNotifications, since both read the
 * static context. Each shown notification gets the next id, which also serves as its PendingIntent
 * request code, and tapping it opens HomeActivity.
 */
package com.lc.hx.transfer.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.lc.hx.R;
import com.lc.hx.home.HomeActivity;

/**
 * 消息通知管理器
 *
 */
public class NotificationUtils {

    /**
     * Static and shared by all callers; a null context makes both other methods throw a
     * NullPointerException.
     */
    private static Context context;

    /**
     * Starts at 0 and only grows; it goes back to 0 only when the class is loaded again in a new
     * process.
     */
    private static int notificationId = 0;

    public static void setContext(Context context) {
        NotificationUtils.context = context;
    }

    /**
     * 显示通知，返回通知id
     */
    public static int showNotification(String title, String text, boolean isSound, boolean isVibrate) {
        NotificationCompat.Builder builder
                = new NotificationCompat.Builder(context);// 实例化通知栏构造器
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_haoxin);

        builder.setLargeIcon(bitmap);// 设置图标
        builder.setSmallIcon(R.mipmap.ic_launcher_haoxin);// 设置小图标
        builder.setTicker("您有一个新消息");
        builder.setContentTitle(title);// 状态栏的抬头（标题）
        builder.setContentText(text);// 状态栏抬头下的内容（描述）
        builder.setWhen(System.currentTimeMillis());// 时间

        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        builder.setAutoCancel(true);// 点击通知栏后是否取消
        builder.setOngoing(false);// 不常驻状态栏

        // With both flags false no defaults are set, so the notification posts without default
        // sound or vibration.
        if (isSound && isVibrate) {// 设置是否振动 ， 是否有声音
            builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        } else if (isSound) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else if (isVibrate) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        /**
         * FLAG_CANCEL_CURRENT在新的Activity出现前，颠覆旧得PendingIntent
         * FLAG_NO_CREATE如果已经存在，不做任何处理
         * FLAG_ONE_SHOT 只能调用一次PendingIntent
         * FLAG_UPDATE_CURRENT 更新原来得Intent,
         */
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Intent.FLAG_ACTIVITY_CLEAR_TOP: 表示当启动(self activity)Activity,将它上面所有的Activity都结束掉
        PendingIntent pintent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The request code equals notificationId, so each notification gets its own PendingIntent;
        // FLAG_CANCEL_CURRENT replaces any earlier one with the same code.
        builder.setContentIntent(pintent);

        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Posting under an id already in use would replace that notification; the increment below
        // gives each call a new id.
        manager.notify(notificationId, notification);

        notificationId++;

        // Returns the id just used, e.g. the first call posts id 0, leaves the counter at 1 and
        // returns 0.
        return notificationId - 1;
    }

    public static void cancelAllNotifications() {
        NotificationManager manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted, not only those from showNotification.
        manager.cancelAll();
    }
}
