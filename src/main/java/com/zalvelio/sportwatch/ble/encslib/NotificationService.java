/*
 * Listens to posted status-bar notifications and forwards those from packages that EncsAppFilter
 * enables to the app's own notify broadcast, which EncsNotificationManager turns into a watch
 * alert. Only the ticker text is used: it is split into title and text at a colon, and the
 * category comes from the filter for the package.
 */
package com.zalvelio.sportwatch.ble.encslib;

import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.util.BleLogHelper;
import com.zalvelio.sportwatch.ble.encslib.helper.EncsAppFilter;
import com.zalvelio.sportwatch.ble.encslib.entity.ENCSNotification;

public class NotificationService extends NotificationListenerService {
    @Override
    public void onCreate() {
        super.onCreate();
        EncsAppFilter.getInstance();
        BleLogHelper.log("NotificationService Created...");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BleLogHelper.log("NotificationService Destroy...");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        if (statusBarNotification == null)
            return;

        CharSequence tickerText = statusBarNotification.getNotification().tickerText;
        // Notifications without ticker text are dropped, so nothing is forwarded for them.
        if (TextUtils.isEmpty(tickerText))
            return;
        String ticker = tickerText.toString();
        BleLogHelper.log("pkg :" + statusBarNotification.getPackageName() + " , tricker  :" + ticker);
        if (EncsAppFilter.getInstance().isEnabled(statusBarNotification.getPackageName())) {
            // With no colon of either kind, the whole ticker becomes the content under a fixed
            // title.
            if (!ticker.contains(":") && !ticker.contains("：")) {
                forwardNotification("QQ", ticker, statusBarNotification.getPackageName(), System.currentTimeMillis());
            } else {
                // title and text are separated by an ASCII or a full-width colon
                String separator = ticker.contains("：") ? "：" : ":";
                // Cuts at the first separator, and the full-width one wins when both kinds appear.
                // "News: Update" gives title "News" and text " Update", with the leading space
                // kept.
                String title = ticker.substring(0, ticker.indexOf(separator));
                String text = ticker.substring(ticker.indexOf(separator) + 1);
                BleLogHelper.log("title :>>" + title + "<<");
                BleLogHelper.log("text :>>" + text + "<<");
                BleLogHelper.log("pkg :" + statusBarNotification.getPackageName() + ", have :" +
                        EncsAppFilter.getInstance().isEnabled(statusBarNotification.getPackageName()));
                forwardNotification(title, text, statusBarNotification.getPackageName(), System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // 1 is Service.START_STICKY, so the system restarts the service after killing it.
        return 1;
    }

    private void forwardNotification(String title, String content, String pkg, long time) {
        ENCSNotification notification = new ENCSNotification();
        notification.setTitle(title);
        notification.setContent(content);
        // The category is looked up per package and kept to its low byte; no phone number is set
        // for these notifications.
        notification.setCategoryId((byte) (EncsAppFilter.getInstance().getCategoryId(pkg) & 0xFF));
        notification.setPackageName(pkg);
        notification.setTime(time);
        Intent intent = new Intent("com.zalvelio.www.ezonlib.ACTION_ENCS_NOTIFY");
        // Restricting the intent to this package means only this app's receivers get it.
        intent.setPackage(getPackageName());
        intent.putExtra("KEY_ENCS_NOTIFY_PACKAGE", notification);
        sendBroadcast(intent);
        BleLogHelper.log("ENCS NotificationService writeToDevice >>>>>>>>>>>");
    }

    @Override
    public IBinder onBind(Intent intent) {
        BleLogHelper.log("onBind");
        return super.onBind(intent);
    }
}
