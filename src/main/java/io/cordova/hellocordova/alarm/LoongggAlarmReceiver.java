/*
 * Handles each alarm broadcast: re-arms a repeating alarm one interval from now through
 * AlarmManagerUtil.setAlarmTime, then opens ClockAlarmActivity with the message and the
 * sound/vibration mode.
 */
package io.cordova.hellocordova.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;

public class LoongggAlarmReceiver extends BroadcastReceiver {

    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("msg");
        long intervalMillis = intent.getLongExtra("intervalMillis", 0);
        // 说明这个 广播是循环的
        if (intervalMillis != 0) {
            // Passing the received intent on keeps its id and extras, so the next firing
            // reschedules itself in the same way.
            AlarmManagerUtil.setAlarmTime(context, System.currentTimeMillis() + intervalMillis, intent);
        }
        int soundOrVibrator = intent.getIntExtra("soundOrVibrator", 0);
        Intent intent2 = new Intent(context, ClockAlarmActivity.class);
        intent2.putExtra("msg", msg);
        intent2.putExtra("flag", soundOrVibrator);

        // Needed to start an activity from a receiver's non-activity context.
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent2);

    }


}
