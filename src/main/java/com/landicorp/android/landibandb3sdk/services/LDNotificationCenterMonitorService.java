package com.landicorp.android.landibandb3sdk.services;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.landicorp.android.landibandb3sdk.services.commands.TripleStringBean;

/**
 * Bridges status-bar notifications from selected messaging and phone packages to an in-app
 * broadcast for the device service.
 */
public final class LDNotificationCenterMonitorService extends NotificationListenerService {
    private final String tag = getClass().getSimpleName();

    @Override
    public void onCreate() {
        Log.e(tag, "onCreate");
        // The device service is started as soon as the listener is created, so forwarded
        // notifications have a receiver running.
        Intent serviceIntent = new Intent(this, LDDeviceOperatorServices.class);
        this.startService(serviceIntent);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.e(tag, "onDestroy");
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(tag, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        // The device service is started on every posted notification, not only in onCreate, so it
        // is restarted if it was stopped while this listener kept running.
        Intent serviceIntent = new Intent(this, LDDeviceOperatorServices.class);
        this.startService(serviceIntent);

        if(notification==null){
            return;
        }
        // Only notifications from this fixed list of package names are forwarded. The match
        // ignores case, and the same list is repeated in every callback here and in the
        // accessibility service, so all copies must change together.
        if (notification.getPackageName().equalsIgnoreCase("com.tencent.mobileqq")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.mm")
                ||notification.getPackageName().equalsIgnoreCase("com.sina.weibo")
                ||notification.getPackageName().equalsIgnoreCase("com.android.mms")
                ||notification.getPackageName().equalsIgnoreCase("com.android.incallui")
                ||notification.getPackageName().equalsIgnoreCase("com.android.phone")
                ||notification.getPackageName().equalsIgnoreCase("com.android.dialer")   //拨号
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.qqlite")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.mobileqqi")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.tim")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.eim")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.minihd.qq")
                ||notification.getPackageName().equalsIgnoreCase("com.sina.weibog3")
                ||notification.getPackageName().equalsIgnoreCase("com.weico.international")
                ||notification.getPackageName().equalsIgnoreCase("com.sina.weibolite")) {

            Intent intent=new Intent();
            // The same action string is used by the accessibility service, so receivers get one
            // stream from both sources.
            intent.setAction("com.landicorp.ios.LD_NOTIFICATION_BROADCAST");
            TripleStringBean sysData = new TripleStringBean();
            sysData.setFirst(notification.getPackageName());/*应用名称*/
            String title= notification.getNotification().extras.getString("android.title");
            String text= notification.getNotification().extras.getString("android.text");

            // Notifications without body text, or the system's "tap for details or stop the app"
            // notice, are dropped before anything is broadcast.
            if(text==null|| text.contains("触摸即可了解详情或停止应用")){
                return;
            }

            sysData.setThird(text);/*消息*/
            sysData.setSecond(title);/*联系人*/

            // The broadcast is limited to this app's own package, so only its receivers get the
            // notification content.
            intent.setPackage(getPackageName());
            // Receivers read the package name from first, the title from second and the body text
            // from third, under this extra key.
            intent.putExtra("LD_NOTIFICATION_BROADCAST_STATUS_BAR_NOTIFICATION", sysData);
            this.sendBroadcast(intent);//广播获取到的通知栏通知的内容
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
        if(notification==null){
            return;
        }
        // Removal callbacks match the same packages but deliberately take no action.
        if (notification.getPackageName().equalsIgnoreCase("com.tencent.mobileqq")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.mm")
                ||notification.getPackageName().equalsIgnoreCase("com.sina.weibo")
                ||notification.getPackageName().equalsIgnoreCase("com.android.mms")
                ||notification.getPackageName().equalsIgnoreCase("com.android.incallui")
                ||notification.getPackageName().equalsIgnoreCase("com.android.phone")
                ||notification.getPackageName().equalsIgnoreCase("com.android.dialer")   //拨号
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.qqlite")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.mobileqqi")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.tim")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.eim")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.minihd.qq")
                ||notification.getPackageName().equalsIgnoreCase("com.sina.weibog3")
                ||notification.getPackageName().equalsIgnoreCase("com.weico.international")
                || notification.getPackageName().equalsIgnoreCase("com.sina.weibolite")) {
            //移除的通知不做处理
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification, RankingMap rankingMap) {
        if(notification==null){
            return;
        }
        // This overload repeats the package filter and forwarding of the single-argument version,
        // adding a log of the title and text.
        if (notification.getPackageName().equalsIgnoreCase("com.tencent.mobileqq")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.mm")
                ||notification.getPackageName().equalsIgnoreCase("com.sina.weibo")
                ||notification.getPackageName().equalsIgnoreCase("com.android.mms")
                ||notification.getPackageName().equalsIgnoreCase("com.android.incallui")
                ||notification.getPackageName().equalsIgnoreCase("com.android.phone")
                ||notification.getPackageName().equalsIgnoreCase("com.android.dialer")   //拨号
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.qqlite")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.mobileqqi")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.tim")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.eim")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.minihd.qq")
                ||notification.getPackageName().equalsIgnoreCase("com.sina.weibog3")
                ||notification.getPackageName().equalsIgnoreCase("com.weico.international")
                || notification.getPackageName().equalsIgnoreCase("com.sina.weibolite")) {

            Intent intent=new Intent();
            intent.setAction("com.landicorp.ios.LD_NOTIFICATION_BROADCAST");
            TripleStringBean sysData = new TripleStringBean();
            sysData.setFirst(notification.getPackageName());/*应用名称*/
            String title= notification.getNotification().extras.getString("android.title");
            String text= notification.getNotification().extras.getString("android.text");

            // The bean is filled before the text check, but it is only broadcast once the text
            // passes that check.
            sysData.setThird(text);/*消息*/
            sysData.setSecond(title);/*联系人*/

            if(text==null|| text.contains("触摸即可了解详情或停止应用")){
                return;
            }
            Log.e("notification","title:"+title+"text:"+text);
            intent.setPackage(getPackageName());
            intent.putExtra("LD_NOTIFICATION_BROADCAST_STATUS_BAR_NOTIFICATION", sysData);
            this.sendBroadcast(intent);//广播获取到的通知栏通知的内容
        }

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification, RankingMap rankingMap) {
        if(notification==null){
            return;
        }
        // Same as the single-argument removal callback: matched packages are ignored.
        if (notification.getPackageName().equalsIgnoreCase("com.tencent.mobileqq")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.mm")
                ||notification.getPackageName().equalsIgnoreCase("com.sina.weibo")
                ||notification.getPackageName().equalsIgnoreCase("com.android.mms")
                ||notification.getPackageName().equalsIgnoreCase("com.android.incallui")
                ||notification.getPackageName().equalsIgnoreCase("com.android.phone")
                ||notification.getPackageName().equalsIgnoreCase("com.android.dialer")   //拨号
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.qqlite")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.mobileqqi")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.tim")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.eim")
                ||notification.getPackageName().equalsIgnoreCase("com.tencent.minihd.qq")
                ||notification.getPackageName().equalsIgnoreCase("com.sina.weibog3")
                ||notification.getPackageName().equalsIgnoreCase("com.weico.international")
                || notification.getPackageName().equalsIgnoreCase("com.sina.weibolite")) {
            //移除的通知不做处理
        }
    }


}
