/*
 * Turns incoming calls and SMS into ENCSNotification objects, sends them back to this app as a
 * package-scoped broadcast, and on receipt stores each under a fresh uid and writes a short BLE
 * command announcing that uid. When the watch later sends an attribute request naming a uid,
 * buildAttrData looks the notification up in the shared map and answers with the uid, a total
 * length and one id/length/value entry per requested attribute. register must run before any
 * broadcast is delivered, and release unregisters the receiver and drops the singleton.
 */
package com.zalvelio.sportwatch.ble.encslib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.BleManager2;
import com.zalvelio.sportwatch.ble.util.BleLog2;
import com.zalvelio.sportwatch.ble.util.BleShorts;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;
import com.zalvelio.sportwatch.ble.encslib.helper.ContactResolver;
import com.zalvelio.sportwatch.ble.encslib.helper.EncsAppFilter;
import com.zalvelio.sportwatch.ble.encslib.entity.ENCSNotification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EncsNotificationManager {
    private boolean registered = false;
    /**
     * Keyed by the decimal string of the uid, filled by writeNotification and read by
     * buildAttrData; nothing here removes entries.
     */
    private Map<String, ENCSNotification> notifications = new HashMap<>();
    private Handler handler;

    private BroadcastReceiver receiver;
    private static EncsNotificationManager instance;

    private EncsNotificationManager() {
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized EncsNotificationManager getInstance() {
        if (instance == null)
            instance = new EncsNotificationManager();
        return instance;
    }

    private static void handleCallState(Context context, Intent intent) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only TelephonyManager.CALL_STATE_RINGING (1) produces a notification, so off-hook and
        // idle changes are ignored.
        if (telephonyManager.getCallState() != 1)
            return;

        String incoming_number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // A missing number becomes empty so the resolver and the later replace calls get a
        // non-null string.
        if (incoming_number == null)
            incoming_number = "";
        String contact = ContactResolver.getInstance().getContactName(incoming_number);
        if (TextUtils.isEmpty(contact))
            contact = "";
        // Category 1 marks a call, and the number itself goes into the phone-number attribute.
        broadcastNotification(context, contact, "来电", incoming_number,
                "com.google.android.dialer", System.currentTimeMillis(), 1);
    }

    private static void broadcastNotification(Context context, String title, String content, String phoneNumber, String packageName, long time, int type) {
        ENCSNotification notification = new ENCSNotification();
        notification.setTitle(title);
        // Plus signs and spaces are stripped, so "+1 555 0100" is stored as "15550100".
        notification.setPhoneNumber(phoneNumber.replace("+", "").replace(" ", "").trim());
        notification.setContent(content);
        // Only the low byte of type is kept as the category id.
        notification.setCategoryId((byte) (type & 0xFF));
        notification.setPackageName(packageName);
        notification.setTime(time);
        Intent broadcastIntent = new Intent("com.zalvelio.www.ezonlib.ACTION_ENCS_NOTIFY");
        broadcastIntent.putExtra("KEY_ENCS_NOTIFY_PACKAGE", notification);
        // Restricting the intent to this package means NotifyReceiver picks it up and hands it to
        // writeNotification.
        broadcastIntent.setPackage(context.getPackageName());
        context.getApplicationContext().sendBroadcast(broadcastIntent);
    }

    private void writeNotification(Intent intent) {
        BleLog2.log("ENCS writeNotification >>>>>>>>>>>");
        ENCSNotification notification = intent.getParcelableExtra("KEY_ENCS_NOTIFY_PACKAGE");
        BleLog2.log("ENCS mReceiver ENCSNotification >>>>>>>>>>>" + notification);
        // Each delivery gets a new uid, so the watch can ask for this notification's attributes by
        // that number.
        int uid = UidGenerator.getInstance().nextUid();
        notifications.put(String.valueOf(uid), notification);
        for (String key : notifications.keySet())
            BleLog2.log("key :" + key + ",noti :" + notifications.get(key));
        BleManager2 manager = BleManager2.getInstance();
        // Bytes 0 to 3 hold the fixed values 0, 2, the category and 1, and bytes 4 to 7 hold the
        // uid written by BleShorts.putInt.
        byte[] command = new byte[8];
        command[0] = 0;
        command[1] = 2;
        command[2] = notification.getCategoryId();
        command[3] = 1;
        BleShorts.putInt(command, uid, 4);
        manager.write(command);
    }

    /**
     * Unregistering only happens when register ran, and message 0 is the delayed one posted there;
     * clearing instance makes the next getInstance start with an empty map.
     */
    public static final void release() {
        EncsNotificationManager manager = instance;
        if (manager != null) {
            if (manager.registered) {
                if(manager.handler != null){
                    manager.handler.removeMessages(0);
                }
                manager.registered = false;
                BleManager2.getApplication().unregisterReceiver(manager.receiver);
            }
            EncsNotificationManager.instance = null;
        }
    }

    private static void handleSms(Context context, Intent intent) {
        BleLog2.log("writeSMSNotifcation >>>>>>>>>>>>>>");
        StringBuilder addressBuilder = new StringBuilder();
        StringBuilder bodyBuilder = new StringBuilder();
        Bundle extras = intent.getExtras();
        SmsMessage[] messages;
        if (extras != null) {
            // Each PDU is one part of a possibly multipart message; addresses and bodies of all
            // parts are concatenated in order.
            Object[] pdus = (Object[]) extras.get("pdus");
            messages = new SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }
            for (SmsMessage message : messages) {
                addressBuilder.append(message.getDisplayOriginatingAddress());
                bodyBuilder.append(message.getDisplayMessageBody());
            }
        }

        String phoneNum = addressBuilder.toString();
        BleLog2.log("Phone number is " + phoneNum);
        String contact = ContactResolver.getInstance().getContactName(phoneNum);
        if (TextUtils.isEmpty(contact))
            contact = "";
        // Category 4 marks an SMS; with no extras both address and body are empty strings.
        broadcastNotification(context, contact, bodyBuilder.toString(), phoneNum,
                "com.android.mms", System.currentTimeMillis(), 4);
    }

    /**
     * 通知的一个属性: 属性ID、请求的最大长度和内容
     */
    private final class NotifyAttr {
        byte attrId;
        /**
         * Requested byte limit for the value, taken from the watch's request.
         */
        short maxLen;
        byte[] value;
    }

    /**
     * Request layout is a 4-byte big-endian uid, a 2-byte length at offset 4, then 3-byte entries
     * of attribute id plus 2-byte max length; returns null for input under 6 bytes or an unknown
     * uid.
     */
    public final byte[] buildAttrData(byte[] data) {
        if (data == null || data.length < 6)
            return null;
        BleLog2.log("buildNotifyAttrData  data:" + ByteUtils2.toHexString(data));
        // Big-endian assembly, e.g. bytes 00 00 01 02 give uid 258.
        int uid = ((data[0] & 0xff) << 24 | (data[1] & 0xff) << 16 | (data[2] & 0xff) << 8 | (data[3] & 0xff << 0));
        BleLog2.log("uid :" + uid);
        ENCSNotification notification = notifications.get(String.valueOf(uid));
        if (notification == null)
            return null;
        // Capping at the array length keeps the entry loop from reading past the request even if
        // the declared length is larger.
        int attrLen = Math.min(BleShorts.getShort(data, 4), data.length);
        List<NotifyAttr> attrs = new ArrayList<>();
        // Each pass consumes three bytes: i sits on the id, moves to the first length byte, then
        // to the second, and the loop increment reaches the next id; with 12 bytes, entries start
        // at 6 and 9.
        for (int i = 6; i < attrLen; i++) {
            byte attr = data[i];
            i++;
            // Requires both length bytes to lie below attrLen; a trailing partial entry is
            // skipped.
            if (i < attrLen - 1) {
                short maxLen = BleShorts.getShort(data, i);
                i++;
                // An id 0 with max length 0 ends parsing early.
                if(attr == 0 && maxLen == 0) break;
                NotifyAttr notifyAttr = parseAttr(notification, attr, maxLen);
                if (notifyAttr != null)
                    attrs.add(notifyAttr);
            }
        }
        // 再拼接回流数据
        byte[] tempLenByte = new byte[4];
        byte[] tempBytes = new byte[2];
        BleShorts.putInt(tempLenByte, uid, 0);
        // 固定头 (6字节) + 对应多个属性的内容
        int len = 1 * 6 + 0;
        for (int j = 0; j < attrs.size(); j++) {
            NotifyAttr attr = attrs.get(j);
            // 属性
            len += 1;
            // 长度
            len += 2;
            // 内容字节长度
            len += attr.value.length;
        }
        // The total includes the 6-byte header and goes right after the uid.
        BleShorts.putShort(tempBytes, (short) len, 0);
        // 除去6字节头之后的长度
        int len2 = len - 6;
        byte[] bodyBytes = new byte[len2];
        int pos = 0;
        for (int k = 0; k < attrs.size(); k++) {
            NotifyAttr attr = attrs.get(k);
            int length = attr.value.length;
            bodyBytes[pos] = attr.attrId;
            pos++;
            BleShorts.putShort(bodyBytes, (short) length, pos);
            // Skips the two length bytes just written.
            pos = pos + 1 + 1;
            if (length > 0) {
                System.arraycopy(attr.value, 0, bodyBytes, pos, length);
                pos += length;
            }
        }
        // 总长度
        byte[] sendBytes = new byte[len];
        // Final layout is uid (4 bytes), total length (2 bytes), then the entries.
        System.arraycopy(tempLenByte, 0, sendBytes, 0, tempLenByte.length);
        System.arraycopy(tempBytes, 0, sendBytes, tempLenByte.length, tempBytes.length);
        System.arraycopy(bodyBytes, 0, sendBytes, tempLenByte.length + tempBytes.length, bodyBytes.length);
        return sendBytes;
    }

    /**
     * Ids 0 to 4 map to title, phone number, content, content length in characters as decimal
     * text, and the current time; any other id yields null and is dropped by the caller.
     */
    private NotifyAttr parseAttr(ENCSNotification noti, byte attr, short maxLen) {
        BleLog2.log("ENCSNotification :" + noti);
        BleLog2.log("parseAttr >>> attr :" + attr + ",maxLen :" + maxLen);
        NotifyAttr notifyAttr = new NotifyAttr();
        notifyAttr.attrId = attr;
        notifyAttr.maxLen = maxLen;
        switch (attr) {
            case 0:
                String msg = noti.getTitle();
                notifyAttr.value = msg.getBytes();
                if (notifyAttr.value.length > maxLen)
                    notifyAttr.value = msg.subSequence(0, maxLen / 3).toString().getBytes();
                break;
            case 1:
                notifyAttr.value = noti.getPhoneNumber().getBytes();
                break;
            case 2:
                String content = noti.getContent();
                notifyAttr.value = content.getBytes();
                if (notifyAttr.value.length > maxLen)
                    notifyAttr.value = content.subSequence(0, maxLen / 3).toString().getBytes();
                break;
            case 3:
                // Counts characters of the full content, not bytes and not the truncated value.
                notifyAttr.value = Integer.toString(noti.getContent().length()).getBytes();
                break;
            case 4:
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
                // Uses the time of the request, not the time stored in the notification.
                notifyAttr.value = dateFormat.format(new Date()).getBytes();
                break;
            default:
                break;
        }
        notifyAttr = notifyAttr.value != null ? notifyAttr : null;
        return notifyAttr;
    }

    public final void register() {
        // The flag makes repeated calls a no-op until release resets it.
        if (!registered) {
            registered = true;
            IntentFilter intentFilter = new IntentFilter("com.zalvelio.www.ezonlib.ACTION_ENCS_NOTIFY");
            intentFilter.addAction("android.intent.action.PHONE_STATE");
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            BleLog2.log("ENCS registerReceiver");
            receiver = new NotifyReceiver();
            // From Android 13 a receiver must say whether it is exported; the phone process sends
            // the SMS and phone-state broadcasts, so it is.
            if (Build.VERSION.SDK_INT >= 33) {
                BleManager2.getApplication().registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                BleManager2.getApplication().registerReceiver(receiver, intentFilter);
            }
            // Called only for its side effect of creating the filter instance.
            EncsAppFilter.getInstance();
            // The resolver is initialised here because the call and SMS paths look up contact
            // names through it.
            ContactResolver.getInstance().init(BleManager2.getApplication());
            handler = new TimeoutHandler(this);
            // Message 0 posted with a 2000 ms delay; release removes it if still pending.
            handler.sendEmptyMessageDelayed(0, 2000L);
        }
    }

    private final class NotifyReceiver extends BroadcastReceiver {
        NotifyReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("com.zalvelio.www.ezonlib.ACTION_ENCS_NOTIFY".equals(intent.getAction())) {
                BleLog2.log("ENCS mReceiver ACTION_ENCS_NOTIFY >>>>>>>>>>>");
                writeNotification(intent);
                return;
            }
            if ("android.intent.action.PHONE_STATE".equals(intent.getAction())) {
                handleCallState(context, intent);
                return;
            }
            if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction()))
                handleSms(context, intent);
        }
    }
}
