/*
 * Runs sleep monitoring as a bound foreground service. A client binds, gets the instance through
 * LocalBinder, sets a SleepResultCallBack and optionally a notification style, then calls
 * startSleep and later stopSleep. startSleep starts the presenter, posts the foreground
 * notification and, when the tool's silent option is on, loops a raw audio resource; stopSleep
 * undoes these steps. Results arrive as broadcasts with the twelve actions in makeIntentFilter,
 * and the receiver turns each one into a direct call on the callback. The callback therefore has
 * to be set before startSleep and before any of those broadcasts come in.
 */
package com.lanralix.qsleeplib.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.lanralix.qsleeplib.LanraLix;
import com.lanralix.qsleeplib.R;
import com.lanralix.qsleeplib.imp.SleepResultCallBack;
import com.lanralix.qsleeplib.presenter.SleepPresenter;

import java.io.File;
import java.io.IOException;

public class SleepService extends Service {
    /**
     * True only between a start that passed the notification check and the next stopSleep. It
     * makes stopSleep a no-op when nothing was started, which lets onDestroy call it
     * unconditionally.
     */
    private boolean isStart = false;
    private SleepResultCallBack resultCallBack;
    private SleepPresenter mPresenter;
    private IBinder mBinder;
    private BroadcastReceiver sleepReceiver;

    /**
     * Created lazily by playSilent; stopSilent releases it and sets it back to null, so the next
     * playSilent builds a new player.
     */
    private MediaPlayer mMediaPlayer = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new LocalBinder();
        mPresenter = new SleepPresenter(this);
        // The receiver lives as long as the service: it is registered here and unregistered in
        // onDestroy, so results are delivered even outside a started session.
        sleepReceiver = new SleepBroadcastReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(sleepReceiver, makeIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below Android 13 a receiver can't be registered as not exported, so it takes a
            // permission that only this app holds (declared in the manifest).
            registerReceiver(sleepReceiver, makeIntentFilter(),
                    getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setResultCallBack(SleepResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);

    }

    public class LocalBinder extends Binder {
        public SleepService getService() {
            // 返回当前对象SleepService,这样我们就可在客户端调用Service的公共方法了
            return SleepService.this;
        }
    }

    @Override
    public void onDestroy() {
        // Stopping first tears down the presenter, the notification and the player while the
        // service is still fully alive; it does nothing if no session is running.
        stopSleep();
        super.onDestroy();
        unregisterReceiver(sleepReceiver);
    }

    private void playSilent() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        if (mMediaPlayer != null) {
            // Reset returns a reused player to its idle state, the only state in which
            // setDataSource is allowed; a new player is already idle.
            mMediaPlayer.reset();
        }
        AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(R.raw.t00);
        try {
            // The raw resource lies inside the package file, so only the slice given by its start
            // offset and length is played.
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Looping keeps the sound going with no end until stopSilent stops and releases the
        // player.
        mMediaPlayer.setLooping(true);
        mMediaPlayer.start();
    }

    private void stopSilent() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * cls is the activity class opened when the notification is tapped, and it may be null. When
     * the tool's notification check is on and the presenter reports notifications disabled,
     * nothing is started and only noNoticeWarn is called. Otherwise both branches run the same
     * sequence: the presenter first, then the foreground notification, then the flag and the
     * optional silent loop.
     */
    public void startSleep(Class<?> cls) {
        if (LanraLix.SleepTool().getCheckNotificManager()) {
            if (mPresenter.isNotificationEnabled()) {
                mPresenter.startSleep();
                startForegrround(cls);
                isStart = true;
                if (LanraLix.SleepTool().getOpenSilent()) {
                    playSilent();
                }
            } else {
                resultCallBack.noNoticeWarn();
                isStart = false;
            }
        } else {
            mPresenter.startSleep();
            startForegrround(cls);
            isStart = true;
            if (LanraLix.SleepTool().getOpenSilent()) {
                playSilent();
            }
        }
    }

    public void stopSleep() {
        // Runs once per started session: the presenter is stopped before the notification is
        // removed and the player is released.
        if (isStart) {
            mPresenter.stopSleep();
            stopForegrround();
            isStart = false;
            stopSilent();
        }
    }

    private int icon;
    private String title;
    private String content;

    /**
     * An empty title or content leaves that notification field unset in startForegrround, and an
     * icon of 0 shows the app's icon.
     */
    public void setNotifyStyle(int icon, String title, String content) {
        // These fields are read only when startForegrround builds the notification, so a style set
        // after startSleep shows only at the next start.
        this.icon = icon;
        this.title = title;
        this.content = content;
    }

    private void startForegrround(Class<?> cls) {
        // A fixed id means each start replaces the same notification instead of adding another
        // one.
        int notificationId = 2;
        // Android 8 and later show a notification only in a channel.
        String channelId = "qsleep";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Low importance shows the notification without a sound.
            manager.createNotificationChannel(new NotificationChannel(channelId, "Sleep monitoring",
                    NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(SleepService.this, channelId);
        // a foreground notification needs a small icon: the app's own unless one was set
        builder.setSmallIcon(icon != 0 ? icon : getApplicationInfo().icon);
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setContentText(content);
        }
        if (cls != null) {
            // FLAG_CANCEL_CURRENT cancels any earlier intent with the same request code 0 before
            // making this one, so only the newest tap target stays valid; the target is a page.
            PendingIntent pendingIntent = PendingIntent.getActivity(SleepService.this, 0,
                    new Intent(SleepService.this, cls),
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
        }

        startForeground(notificationId, builder.build());
    }

    private void stopForegrround() {
        // Passing true also removes the notification posted by startForegrround.
        stopForeground(true);
    }

    private IntentFilter makeIntentFilter() {
        // Each action added here matches exactly one branch in SleepBroadcastReceiver.onReceive,
        // so a new result type needs both an action here and a branch there.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanralix.action.startSleepTime");
        filter.addAction("com.lanralix.action.sleepTimeWarn");
        filter.addAction("com.lanralix.action.sleepDuration");
        filter.addAction("com.lanralix.action.stopSleepTime");
        filter.addAction("com.lanralix.action.wakeDream");
        filter.addAction("com.lanralix.action.deepSleep");
        filter.addAction("com.lanralix.action.lightSleep");
        filter.addAction("com.lanralix.action.startSleepDuration");
        filter.addAction("com.lanralix.action.bodyMovement");
        filter.addAction("com.lanralix.action.sleepGrade");
        filter.addAction("com.lanralix.action.recordSound");
        filter.addAction("com.lanralix.action.complete");
        return filter;
    }

    class SleepBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch reads the extras named after its action and calls the matching callback
            // method. A missing numeric extra arrives as -1 (scales as 0) and a missing decide
            // flag arrives as false, so -1 reaching the callback means no value was sent.
            if (intent.getAction().equals("com.lanralix.action.startSleepTime")) {
                resultCallBack.startSleepTime(intent.getLongExtra("startSleepTime", -1),
                        intent.getBooleanExtra("startSleepTime_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.sleepTimeWarn")) {
                resultCallBack.sleepTimeWarn();
            } else if (intent.getAction().equals("com.lanralix.action.sleepDuration")) {
                resultCallBack.sleepDuration(intent.getIntExtra("sleepDuration", -1),
                        intent.getBooleanExtra("sleepDuration_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.stopSleepTime")) {
                resultCallBack.stopSleepTime(intent.getLongExtra("stopSleepTime", -1));
            } else if (intent.getAction().equals("com.lanralix.action.wakeDream")) {
                resultCallBack.wakeDream(intent.getIntExtra("wakeDream", -1),
                        intent.getIntExtra("wakeScale", 0),
                        intent.getBooleanExtra("wakeDream_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.deepSleep")) {
                resultCallBack.deepSleep(intent.getIntExtra("deepSleep", -1),
                        intent.getIntExtra("deepScale", 0),
                        intent.getBooleanExtra("deepSleep_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.lightSleep")) {
                resultCallBack.lightSleep(intent.getIntExtra("lightSleep", -1),
                        intent.getIntExtra("lightScale", 0),
                        intent.getBooleanExtra("lightSleep_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.startSleepDuration")) {
                resultCallBack.startSleepDuration(intent.getIntExtra("startSleepDuration", -1),
                        intent.getBooleanExtra("startSleepDuration_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.bodyMovement")) {
                resultCallBack.bodyMovement(intent.getIntExtra("bodyMovement", -1),
                        intent.getBooleanExtra("bodyMovement_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.sleepGrade")) {
                resultCallBack.sleepGrade(intent.getIntExtra("sleepGrade", -1));
            } else if (intent.getAction().equals("com.lanralix.action.recordSound")) {
                // Both extras are paths, and they are wrapped as File objects without checking
                // that the files exist.
                resultCallBack.recordSound(new File(intent.getStringExtra("recordPcm")),
                        new File(intent.getStringExtra("recordWav")));
            } else if (intent.getAction().equals("com.lanralix.action.complete")) {
                resultCallBack.onComplete();
            }
        }
    }
}
