package cn.jalvovio.core.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import cn.brisavan.stepcounter.lib.TodayStepService;
import cn.jalvovio.core.lib.net.SdkCloud;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectPortListener;
import cn.jalvovio.lib.listeners.MiaoLocalDataListener;
import cn.jalvovio.lib.listeners.MiaoQueryApiDataListener;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;
import cn.jalvovio.lib.model.DataBean;
import cn.jalvovio.lib.model.SleepProBean;
import cn.jalvovio.lib.model.SportBean;

import com.lanralix.qsleeplib.service.SleepService;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The SDK's jobs on the phone itself, from MiaoApplication after the Application started: today's
 * steps from the step service and the phone's sleep monitor, each also uploaded to the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MiaoHealthPhoneTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MiaoHealth health = MiaoApplication.getMiaoHealthManager();

    @Before
    public void register() throws Exception {
        SdkCloud.server.url();
        CompletableFuture<String> registered = new CompletableFuture<>();
        health.registerUserIdentity("phone-user", new MiaoRegisterListener() {
            @Override
            public void onSuccess() {
                registered.complete("ok");
            }

            @Override
            public void onError(int code, String msg) {
                registered.complete(code + " " + msg);
            }
        });
        assertEquals("ok", registered.get(20, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <T extends DataBean> List<T> history(String sn, String no, DataTypeEnum type) throws Exception {
        CompletableFuture<List<T>> rows = new CompletableFuture<>();
        long now = System.currentTimeMillis();
        health.fetchApiDeviceData(sn, no, now - 86400000L, now + 60000L, type, new MiaoQueryApiDataListener() {
            @Override
            @SuppressWarnings("unchecked")
            public <D extends DataBean> void onApiDataResponse(DataTypeEnum dataType, ArrayList<D> dataList) {
                rows.complete((List<T>) dataList);
            }

            @Override
            public void onError(int code, String msg) {
                rows.completeExceptionally(new AssertionError(code + " " + msg));
            }
        });
        return rows.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void todaysStepsAreReportedAndUploaded() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);
        TodayStepService service = Robolectric.setupService(TodayStepService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class), service.onBind(new Intent()));
        health.initStepManager(app);
        idle(0);
        for (float total : new float[]{1000, 1120}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{total}).build());
        }
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("mipmap/ic_notification_default", app.getResources().getResourceName(shown.getSmallIcon().getResId()).split(":")[1]);

        CompletableFuture<Object> today = new CompletableFuture<>();
        health.getCurrentSteps(new MiaoLocalDataListener() {
            @Override
            public void onLocalDataResponse(SportBean sportBean) {
                today.complete(sportBean);
            }

            @Override
            public void onError(int code, String msg) {
                today.complete(code + " " + msg);
            }
        });
        assertEquals(120, ((SportBean) today.get(1, TimeUnit.SECONDS)).getSteps());
        idle(500);
        List<SportBean> uploaded = new ArrayList<>();
        for (int i = 0; i < 50 && uploaded.isEmpty(); i++) {
            Thread.sleep(100);
            uploaded = history("-1", "-1", DataTypeEnum.DATA_SPORT);
        }
        assertEquals(120, uploaded.get(0).getSteps());
    }

    @Test
    public void thePhonesSleepMonitorReportsTheNightAndUploadsIt() throws Exception {
        // a steady low hum on the microphone: no sound event, so the night is light, then deep sleep
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) (i % 2 == 0 ? 300 : -300);
                }
                reads.incrementAndGet();
                return sizeInShorts;
            }
        });
        SleepService service = Robolectric.setupService(SleepService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SleepService.class), service.onBind(null));
        CompletableFuture<SleepProBean> night = new CompletableFuture<>();
        StringBuilder code = new StringBuilder();
        for (byte b : "MiaoHealth_90".getBytes(StandardCharsets.UTF_8)) {
            code.append(String.format("%02x", b));
        }
        health.startPortMeasure(app, code.toString(), "QX_SLEEP", "phone-1", new HashMap(), new MiaoConnectPortListener() {
            @Override
            public <T extends DataBean> void onPortDataResponse(DataTypeEnum dataType, T data) {
                night.complete((SleepProBean) data);
            }
        });
        idle(5000);
        // 9 windows of the sound judgement make the first stage, each 5 more one more
        for (int i = 0; i < 19; i++) {
            int before = reads.get();
            for (int j = 0; j < 200 && reads.get() < before + 2; j++) {
                Thread.sleep(10);
            }
            idle(10000);
        }
        health.stopPortMeasure();
        idle(0);

        SleepProBean sleep = night.get(1, TimeUnit.SECONDS);
        // wake 90 s, deep 2 x 50 s and light 50 s on a 30 s base: the parts make the duration
        assertEquals(240, sleep.getDuration());
        assertEquals(150, sleep.getEffect_duration());
        assertEquals(67, sleep.getDeep_percent());
        assertEquals(38, sleep.getAwake_percent());
        List<SleepProBean> uploaded = new ArrayList<>();
        for (int i = 0; i < 50 && uploaded.isEmpty(); i++) {
            Thread.sleep(100);
            uploaded = history("QX_SLEEP", "phone-1", DataTypeEnum.DATA_SLEEP_PRO);
        }
        assertEquals(240, uploaded.get(0).getDuration());
    }
}
