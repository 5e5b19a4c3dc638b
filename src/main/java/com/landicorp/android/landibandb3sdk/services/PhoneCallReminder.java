/*
 * Listens for call-state changes and reports them to the device service. On ringing it looks up
 * the caller's contact name and sends it. The first later offhook sends code 1; the first later
 * idle that passes a 2 s filter sends code 3. ringing ties each ring to one of those two codes,
 * and lastState plus lastEventTime drive the idle filter. Each send to the service runs on its own
 * new thread, off the listener's callback thread.
 */
package com.landicorp.android.landibandb3sdk.services;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class PhoneCallReminder extends PhoneStateListener {
    private Context context;
    private LDDeviceOperatorServices service;
    /**
     * Set on RINGING and cleared by the first OFFHOOK or accepted IDLE that follows, so each ring
     * leads to at most one of codes 1 and 3.
     */
    private boolean ringing = false;
    /**
     * Written on the callback thread during RINGING and read by the thread that speakCallerName
     * starts.
     */
    private String callerName;
    /**
     * State from the previous callback, compared with the incoming state when an IDLE arrives.
     */
    private int lastState;
    /**
     * Used together with lastState to filter IDLE events that arrive close behind an offhook
     * state.
     */
    private long lastEventTime;

    public PhoneCallReminder(LDDeviceOperatorServices service) {
        this.service = service;
        context = service.getApplicationContext();
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Wall-clock time of this event; it is compared with lastEventTime and then stored in it.
        long eventTime = System.currentTimeMillis();
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE://空闲状态
                // An IDLE that arrives within 2 s of an offhook state is ignored. If ringing is
                // still set, the next qualifying IDLE sends code 3.
                if (eventTime - lastEventTime >= 2000 || lastState == TelephonyManager.CALL_STATE_IDLE
                        || lastState == TelephonyManager.CALL_STATE_RINGING) {
                    if (ringing) {
                        ringing = false;
                        sendReminder(3);
                    }
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Offhook without a preceding ring, as when a call is placed from this phone,
                // sends nothing.
                if (ringing) {
                    ringing = false;
                    sendReminder(1);
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING://电话打入状态
                ringing = true;
                // A null number becomes "" so that the contact lookup's contains() test does not
                // throw; "" then matches no contact and is returned unchanged.
                if (incomingNumber == null) {
                    incomingNumber = "";
                }
                // The contacts query runs on the callback thread; only the send to the service is
                // moved to another thread.
                callerName = lookupContactName(context, incomingNumber);
                speakCallerName();
                break;
            default:
                break;
        }
        // Updated after every state, including unknown ones, so the next IDLE is judged against
        // this event.
        lastState = state;
        lastEventTime = eventTime;

    }

    //Check the book,Get Call Name
    private String lookupContactName(Context mContext, String incomingNumber) {
        Log.e("phoneReminder", "incomingNumber is" + incomingNumber);
        final String[] PHONES_PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        if (incomingNumber == null) {
            return "";
        }

        // From API 23 on, READ_CONTACTS can be denied at run time, so it is checked before
        // querying; without it the raw number is returned.
        if (Build.VERSION.SDK_INT >= 23) {
            final PackageManager pm = mContext.getPackageManager();
            int hasContacts = pm.checkPermission(Manifest.permission.READ_CONTACTS, mContext.getPackageName());
            if (hasContacts != PackageManager.PERMISSION_GRANTED) {
                return incomingNumber;
            }
        }

        try {
            Cursor phoneCursor = mContext.getContentResolver()
                    .query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            PHONES_PROJECTION,
                            null,
                            null,
                            null);
            if (phoneCursor != null) {
                for (int i = 0; i < phoneCursor.getCount(); i++) {
                    phoneCursor.moveToPosition(i);
                    int nameIndex = phoneCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int numberIndex = phoneCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    String displayName = phoneCursor.getString(nameIndex);
                    String number = phoneCursor.getString(numberIndex);
                    if (!TextUtils.isEmpty(number)) {
                        // Example: "(010) 5555-1234" becomes "01055551234", which matches an
                        // incoming "+861055551234" because that string contains it.
                        String digits = number.replaceAll("[^0-9]", "");
                        // The 8-digit minimum keeps short entries, such as 3-digit service
                        // numbers, from matching inside longer incoming numbers.
                        if (!TextUtils.isEmpty(digits) && digits.length() >= 8 && incomingNumber.contains(digits)) {
                            Log.e("phoneReminder", "number is" + number + " displayName is" + displayName);
                            phoneCursor.close();
                            return displayName;
                        }
                    }
                }
                phoneCursor.close();
            }
            return incomingNumber;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return incomingNumber;
    }

    /**
     * Sends the current value of callerName, read when the new thread runs, to the service.
     */
    private void speakCallerName() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                service.sendIncomingCallName(callerName);
            }
        }.start();
    }

    /**
     * Codes 0 to 3 pass through unchanged and any other value becomes 0; the result is cast to a
     * byte and sent from a new thread. This class itself passes only 1 and 3.
     */
    private void sendReminder(int callType) {//  Send the call reminder status
        int remindCode = 0;
        if (callType == 0) {
            remindCode = 0;
        } else if (callType == 1) {
            remindCode = 1;
        } else if (callType == 2) {
            remindCode = 2;
        } else if (callType == 3) {
            remindCode = 3;
        }
        final int reminder = remindCode;
        new Thread() {
            @Override
            public void run() {
                super.run();
                service.sendCallRemind((byte) reminder);
            }
        }.start();

    }
}
