/*
 * Pushes the phone's clock to the bound device whenever time or zone settings change. The service
 * syncs once in onCreate, then listens for the minute tick, time changed and timezone changed
 * broadcasts. A time or zone change resyncs at once. Each minute tick compares the zone's current
 * daylight-saving status with the stored flag and resyncs only when it flips.
 */
package com.solmeza.multi.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeZoneService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // Syncing before registering makes sure a freshly started service sends the clock even if
        // no broadcast arrives.
        resetTimeZone();
        registerReceiver(mTimeZoneBroadcast, getIntentFilter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mTimeZoneBroadcast);
    }

    /**
     * 广播感知
     */
    private BroadcastReceiver mTimeZoneBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_TIMEZONE_CHANGED:
                case Intent.ACTION_TIME_CHANGED:
                    resetTimeZone();
                    break;
                case Intent.ACTION_TIME_TICK:
                    Calendar cal = Calendar.getInstance();
                    TimeZone tz = TimeZone.getDefault();
                    // The test is true only when the two flags differ. Example: the stored flag is
                    // false and the clock enters summer time, so is is true; the flag is saved as
                    // true and the clock is sent. On the next tick both are true and nothing
                    // happens.
                    boolean is = tz.inDaylightTime(cal.getTime());
                    boolean old = BleSharedPreferences.getInstance().getSummerTime();
                    if ((is && !old) || (!is && old)) {
                        BleSharedPreferences.getInstance().setSummerTime(is);
                        resetTimeZone();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置广播监听
     */
    private IntentFilter getIntentFilter() {
        IntentFilter myIntentFilter = new IntentFilter();
        // The minute tick is delivered only to receivers registered at runtime like this one, not
        // to manifest receivers.
        myIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        myIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        myIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        return myIntentFilter;
    }

    /**
     * 设置时区
     */
    private void resetTimeZone() {
        // Syncs only while a device is bound; otherwise every trigger is a no-op.
        if (BleSharedPreferences.getInstance().getIsBind()) {
            ProtocolUtils.getInstance().setClock();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
