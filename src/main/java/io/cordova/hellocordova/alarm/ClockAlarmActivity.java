/*
 * Alarm screen opened by LoongggAlarmReceiver. It reads the message and a flag (0 vibrate, 1
 * sound, 2 both), starts the matching sound and vibration, and shows a dialog whose buttons stop
 * them and finish the activity. The player and vibrator are kept in fields so that both the dialog
 * listener and onDestroy can stop whichever one was started.
 */
package io.cordova.hellocordova.alarm;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

import com.orhanobut.logger.Logger;

import io.cordova.hellocordova.R;

public class ClockAlarmActivity extends Activity {

    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_alarm);


        String msg = getIntent().getStringExtra("msg");
        // The flag defaults to 0, so a missing extra means vibration only.
        int flag = getIntent().getIntExtra("flag", 0);
        showDialogInBroadcastReceiver(msg, flag);

    }


    private void showDialogInBroadcastReceiver(String msg, final int flag) {
        Logger.i("alarm flag: " + flag);
        // 播放铃声
        if (flag == 1 || flag == 2) {
            // Loops until a dialog button or onDestroy stops it.
            mediaPlayer = MediaPlayer.create(this, R.raw.in_call_alarm);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
        if (flag == 0 || flag == 2) {
            // 获取系统震动服务
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O this is a single 10-second buzz at amplitude 200 out of 255,
                // which ends on its own.
                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(10000, 200);
                vibrator.vibrate(vibrationEffect);
            } else {
                // On older devices these are off/on durations in ms, repeated from index 0 until
                // cancel is called.
                long[] pattern = {100, 10, 100, 600};
                vibrator.vibrate(pattern, 0);
            }
        }

        final SimpleDialog dialog = new SimpleDialog(this, R.style.Theme_dialog);
        dialog.show();
        dialog.setTitle("该吃药了");
        dialog.setMessage(msg);
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dialog's two buttons end the alarm; the flag decides which of the
                // player and vibrator were created and so need stopping.
                if (dialog.bt_confirm == v || dialog.bt_cancel == v) {
                    // 停止音乐
                    if (flag == 1 || flag == 2) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    // 关闭震动
                    if (flag == 0 || flag == 2) {
                        vibrator.cancel();
                    }
                    dialog.dismiss();
                    ClockAlarmActivity.this.finish();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Covers the activity going away without a button press; after a button press the player
        // is already null.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        super.onDestroy();
    }

}
