package io.cordova.hellocordova;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.digitalchina.sdk.android.pedometer.step.api.PedometerClient;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import standin.PushCloud;
import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private UpdateServer updateHost;

    @Before
    public void startUpdateHost() throws Exception {
        updateHost = new UpdateServer(0);
        System.setProperty("host.app.example", updateHost.url());
    }

    @After
    public void stopUpdateHost() {
        updateHost.stop();
        System.clearProperty("host.app.example");
    }

    @Test
    public void pageLoadsAndHearsWhenTheActivityResumes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        WebView page = controller.get().findViewById(100);
        assertEquals("file:///android_asset/www/index.html", shadowOf(page).getLastLoadedUrl());
        controller.start().resume();
        assertEquals("javascript:onWebViewClose()", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void eachStepCountUpdatesTheNotificationAndThePage() {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowSensors.addSensor(counter);
        PedometerClient.getInstance().init(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        for (float total : new float[]{4000, 4321}) {
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{total}).build());
        }

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("nci_health_step", notification.getChannelId());
        assertEquals("321 步", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("目标步数为 10000", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("javascript:pushStepsToWeb(321)", shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl());
    }

    @Test
    public void aNewerMandatoryVersionAsksToUpgradeAndDownloadsTheApk() throws Exception {
        byte[] apk = "PK-apk-bytes".getBytes(StandardCharsets.UTF_8);
        publish("/app-1.2.0.2.apk", apk);
        publish("/newpages/update.json", ("{\"update\":\"Yes\",\"new_version\":\"1.2.0.2\",\"new_version_code\":12002,"
                + "\"update_log\":\"修复问题\",\"mandatory\":\"true\",\"apk_file_url\":\"" + updateHost.url() + "/app-1.2.0.2.apk\"}")
                .getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(MainActivity.class).setup();

        AlertDialog dialog = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertNotEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File downloaded = new File(Environment.getExternalStorageDirectory(), "AppUpdate/app-update.apk");
        waitFor(() -> downloaded.length() == apk.length ? downloaded : null);
    }

    @Test
    public void theSameVersionShowsNoDialog() throws Exception {
        publish("/newpages/update.json", "{\"update\":\"Yes\",\"new_version_code\":12001}".getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(MainActivity.class).setup();

        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> "当前已是最新版本".equals(log.msg)) ? true : null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anEmptyUpdateAnswerIsNoUpdate() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            publish("/newpages/update.json", new byte[0]);
            Robolectric.buildActivity(MainActivity.class).setup();

            waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("onCreate: -------> update: ")) ? true : null);
            Thread.sleep(500);
            assertEquals(List.of(), crashes);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void pushNotificationsUseTheAppIconAndCancelOnTap() {
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals("set_custom_notify", PushCloud.lastAction);
        assertEquals(1, PushCloud.lastBundle.getInt("buidler_id"));
        // basic builder: defaults, flags, status bar icon
        assertTrue(PushCloud.lastBundle.getString("buidler_string").startsWith("basic_____"
                + Notification.DEFAULT_SOUND + "_____" + Notification.FLAG_AUTO_CANCEL + "_____" + R.drawable.ic_launcher + "_____"));
    }

    private void publish(String path, byte[] body) throws Exception {
        HttpURLConnection put = (HttpURLConnection) new URL(updateHost.url() + path).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(body);
        assertEquals(201, put.getResponseCode());
    }

    private static <T> T waitFor(Callable<T> probe) throws Exception {
        for (int i = 0; i < 200; i++) {
            T value = probe.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
