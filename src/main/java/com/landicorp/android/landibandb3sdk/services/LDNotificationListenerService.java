package com.landicorp.android.landibandb3sdk.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import com.landicorp.android.landibandb3sdk.services.commands.TripleStringBean;

public class LDNotificationListenerService extends AccessibilityService {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("LDNotificationervice", "CREATE");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("LDNotificationervice", "START");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onServiceConnected() {

        AccessibilityServiceInfo config = getServiceInfo();
        // All event types are requested, but only notification-state changes are acted on below.
        config.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
        config.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
        config.notificationTimeout = 100;
        setServiceInfo(config);

        // This second pass limits events to these packages. Phone and SMS packages are absent here
        // even though the event check below still lists them.
        config.packageNames= new String[]{"com.tencent.mobileqq","com.tencent.mm",
                "com.sina.weibo","com.tencent.minihd.qq","com.tencent.mobileqqi",
                "com.tencent.eim","com.tencent.tim","com.sina.weibog3",
                "com.weico.international","com.sina.weibolite"};

        setServiceInfo(config);
        super.onServiceConnected();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        if(event==null){
            return;
        }
        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {


            // An event may carry several text parts. Each non-empty part in the allowed list is
            // broadcast separately, and returning on a filtered part skips the parts after it.
            for (CharSequence txt : event.getText()) {
                String text = txt.toString();

                if (!TextUtils.isEmpty(text)) {

                    if (event.getPackageName().toString().equalsIgnoreCase("com.tencent.mobileqq")
                            || event.getPackageName().toString().equalsIgnoreCase("com.tencent.mm")
                            || event.getPackageName().toString().equalsIgnoreCase("com.sina.weibo")
                            || event.getPackageName().toString().equalsIgnoreCase("com.android.mms")
                            || event.getPackageName().toString().equalsIgnoreCase("com.android.incallui")
                            || event.getPackageName().toString().equalsIgnoreCase("com.android.phone")
                            || event.getPackageName().toString().equalsIgnoreCase("com.android.dialer")   //拨号
                            || event.getPackageName().toString().equalsIgnoreCase("com.tencent.qqlite")
                            || event.getPackageName().toString().equalsIgnoreCase("com.tencent.mobileqqi")
                            || event.getPackageName().toString().equalsIgnoreCase("com.tencent.tim")
                            || event.getPackageName().toString().equalsIgnoreCase("com.tencent.eim")
                            || event.getPackageName().toString().equalsIgnoreCase("com.tencent.minihd.qq")
                            || event.getPackageName().toString().equalsIgnoreCase("com.sina.weibog3")
                            || event.getPackageName().toString().equalsIgnoreCase("com.weico.international")
                            || event.getPackageName().toString().equalsIgnoreCase("com.sina.weibolite"))
                    {
                        Log.e("LDNotificationervice", text);
                        // Skip this package's "loading" placeholder text so it is not forwarded.
                        if (text.equals("加载中....")&&event.getPackageName().toString().equals("com.sina.weibo")) {
                            return;
                        }
                        if (text.contains("触摸即可了解详情或停止应用")) {
                            return;
                        }

                        Intent intent=new Intent();
                        intent.setAction("com.landicorp.ios.LD_NOTIFICATION_BROADCAST");
                        TripleStringBean sysData = new TripleStringBean();
                        // Concatenating with an empty string turns the CharSequence package name
                        // into a String.
                        sysData.setFirst("" + event.getPackageName());/*应用名称*/
                        sysData.setThird(text);/*消息*/
                        // Accessibility events carry no separate title, so the same text fills
                        // both the contact and message fields.
                        sysData.setSecond(text);/*联系人*/

                        intent.setPackage(getPackageName());
                        intent.putExtra("LD_NOTIFICATION_BROADCAST_STATUS_BAR_NOTIFICATION", sysData);
                        this.sendBroadcast(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
        // Tells the user that notification forwarding has stopped when the system interrupts this
        // service.
        Toast.makeText(this, "消息提醒功能已关闭", Toast.LENGTH_SHORT).show();
    }
}
