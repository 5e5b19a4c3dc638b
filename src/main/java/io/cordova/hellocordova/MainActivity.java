/*
 * A Cordova activity that hosts the web app and adds native features around it. It posts an
 * ongoing step-count notification that a pedometer listener refreshes, and it passes each count
 * into the page. It sets up the push notification style and suppresses long presses on the
 * WebView. On launch it fetches an update description on a background thread and may offer a
 * download dialog. The page is expected to define pushStepsToWeb and onWebViewClose, which the
 * activity calls through loadUrl.
 */
package io.cordova.hellocordova;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.azhon.appupdate.manager.DownloadManager;
import com.azhon.appupdate.utils.ApkUtil;
import com.digitalchina.sdk.android.pedometer.step.api.PedometerClient;
import com.digitalchina.sdk.android.pedometer.step.callback.StepCallBack;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.orhanobut.logger.Logger;

import io.cordova.hellocordova.pojo.Version;
import io.cordova.hellocordova.util.ACache;
import io.cordova.hellocordova.util.OkHttpUtil;

import java.io.IOException;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

    private long exitTime;

    /**
     * The host comes from the system property "host.app.example", falling back to the default,
     * with the update JSON path appended.
     */
    private String mCheckUrl = System.getProperty("host.app.example", "https://app.example") + "/newpages/update.json";

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;


    private ACache aCache;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id must match the channel created below. From API 26 on, a notification
        // posted to a missing channel is not shown. Both locals are final because the step
        // listener uses them.
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "nci_health_step");
        // 实例化通知栏构造器  使用构造方法 而不是已经废除的API



        notificationBuilder.setContentTitle(PedometerClient.getInstance().getCurrentStepNum()+" 步")
            .setContentText("目标步数为 10000")
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.icon_step_small).setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.mipmap.icon_step_large))
            .setAutoCancel(false)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVibrate(new long[]{0})
            .setOngoing(true);
        // 生成Notification实例

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel mChannel = null;
            // Created before the first notify call, at low importance with vibration off.
            mChannel = new NotificationChannel("nci_health_step", "StepCounter", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableVibration(false);
            mChannel.setBypassDnd(false);
            manager.createNotificationChannel(mChannel);
        }
        final Notification notification = notificationBuilder.build();


        PedometerClient.getInstance().setStepListener(new StepCallBack() {  //开启步数监听
            @Override
            public void getStepCount(int stepCount) {
                // Reuses notification id 1, so each count replaces the ongoing notification
                // instead of adding a new one, and the same count goes to the page's
                // pushStepsToWeb.
                notificationBuilder.setContentTitle(stepCount+" 步");
                manager.notify(1,notificationBuilder.build());
                loadUrl("javascript:pushStepsToWeb("+stepCount+")");
                Logger.i("onCreate -> :"+stepCount);
            }
        });
        ////开启前台通知
        manager.notify(1,notification);

        // Set by <content src="index.html" /> in config.xml
        Bundle extras = getIntent().getExtras();
        // Starting in the background still loads the launch URL below, just with the task sent to
        // the back.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }
        loadUrl(launchUrl);

        appView.getView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling never runs.
                return true;
            }
        });

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(MainActivity.this);
        builder.statusBarDrawable = R.drawable.ic_launcher;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声（ Notification.DEFAULT_SOUND）或者震动（ Notification.DEFAULT_VIBRATE）
        // Registers this style under builder id 1. Pushes that name builder id 1 auto-cancel on
        // tap and play the default sound.
        JPushInterface.setPushNotificationBuilder(1, builder);


        // The synchronous HTTP fetch runs off the main thread because Android forbids network
        // access on the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    String update = OkHttpUtil.syncGetString(mCheckUrl);
                    Log.i(TAG, "onCreate: -------> update: " + update);

                    Gson gson = new Gson();
                    final Version mVersion = gson.fromJson(update, Version.class);

                    // Gson gives null for an empty body, and that case is skipped along with any
                    // reply whose update flag is not exactly "Yes".
                    if (mVersion != null && "Yes".equals(mVersion.getUpdate())) {
                        // prepare gives this worker thread a message queue so the dialog's
                        // handlers can be created here. loop then keeps processing that queue and
                        // does not return, so the thread stays alive.
                        Looper.prepare();
                        showUpdate(mVersion);
                        Looper.loop();
                    }
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void showUpdate(final Version mVersion) {

        Log.i("DownloadManager ----->", "version code: "+ApkUtil.getVersionCode(this));
        // The dialog appears only when the server's version code is higher than the installed one.
        // Equal or lower codes are just logged.
        if (mVersion.getNew_version_code() > ApkUtil.getVersionCode(this)) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle("发现新版本")
                .setMessage(mVersion.getUpdate_log())
                .setCancelable(false).setPositiveButton("升级", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            //调用release()方法即可取消正在进行的下载
                            DownloadManager.getInstance().release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any exception from release is swallowed, so the new download starts even
                        // when none was running. The APK is saved under the external storage
                        // directory in "AppUpdate".
                        DownloadManager.getInstance(MainActivity.this)
                            .setApkName("app-update.apk")
                            .setApkVersionName(mVersion.getNew_version())
                            .setApkUrl(mVersion.getApk_file_url())
                            .setDownloadPath(Environment.getExternalStorageDirectory() + "/AppUpdate")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .download();
                    }
                });

            // Boolean.valueOf is true only for "true" in any case, so a null or other mandatory
            // value still shows the cancel button. With setCancelable(false) a mandatory update
            // leaves upgrading as the only button.
            if (!Boolean.valueOf(mVersion.getMandatory()))
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            dialog.create().show();
        } else {
            Log.e(TAG, "当前已是最新版本");
        }
    }

    @Override
    protected void createViews() {
        super.createViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.i("onStart");
    }

    @Override
    protected void onResume() {  //界面回到前台时刷新数据
        super.onResume();
        Logger.i("onResume");
        // Runs on every return to the foreground, including the first resume after onCreate, so
        // the page's onWebViewClose must cope with being called at launch.
        loadUrl("javascript:onWebViewClose()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i("onPause");
    }

}
