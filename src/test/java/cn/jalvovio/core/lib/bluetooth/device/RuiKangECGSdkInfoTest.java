package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.model.DataBean;
import cn.jalvovio.lib.model.ECGBean;

import com.cynenix.micms.PlayedRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * The Ruikang ECG recorder through the SDK's manager, as the app reaches it: initRuiKangEcgDevice gives the
 * handler the caller's view for the live wave, fetchBLEConnect connects and hands on the ECG reading.
 */
@RunWith(RobolectricTestRunner.class)
public class RuiKangECGSdkInfoTest {

    @Test
    public void drawsTheLiveWaveAndReportsTheReadingWithItsImage() throws Exception {
        PlayedRecorder recorder = new PlayedRecorder();
        // a phone with Bluetooth LE
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurfaceView view = new SurfaceView(activity);
        view.layout(0, 0, 720, 360);
        StringBuilder code = new StringBuilder();
        for (byte b : "MiaoHealth_113".getBytes(StandardCharsets.UTF_8)) {
            code.append(String.format("%02x", b));
        }
        MiaoHealth health = MiaoApplication.getMiaoHealthManager();
        health.initRuiKangEcgDevice(code.toString(), activity, view);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        List<String> states = new ArrayList<>();
        CompletableFuture<ECGBean> reading = new CompletableFuture<>();
        HashMap<String, Object> user = new HashMap<>();
        user.put("birthday", "1990-01-01");
        health.fetchBLEConnect(code.toString(), "RUIKANG_ECG", PlayedRecorder.MAC, user, 3, activity, view, new MiaoConnectBleListener() {
            @Override
            public void onBleStatusChange(int status, String errMsg) {
                states.add(status + "");
            }

            @Override
            public void onBleDeviceMsg(int type, Object device) {
            }

            @Override
            public <T extends DataBean> void onBleDataResponse(DataTypeEnum dataType, T data) {
                reading.complete((ECGBean) data);
            }

            @Override
            public void onBleDataErr() {
                reading.completeExceptionally(new AssertionError("data error"));
            }
        });
        recorder.accept();
        // the SDK asks the state; the recorder is not transmitting yet, so the SDK switches transmission on
        assertEquals(0x43, recorder.lastCommand()[1]);
        recorder.reply(0x00, 0, 0, 0, 0);
        assertEquals(0x42, recorder.lastCommand()[1]);
        recorder.reply(0x01);

        recorder.ecg(5, 102); // 75 bpm
        for (int i = 0; i < 50 && !reading.isDone(); i++) {
            Thread.sleep(100);
            PlayedDevice.idle(0);
        }
        ECGBean ecg = reading.get();
        assertTrue(states.toString(), states.contains("1"));
        assertTrue(ecg.toString(), Math.abs(ecg.getAvg_hr() - 75) <= 2);
        assertTrue(new File(ecg.getEcg_img_url()).length() > 0);
        assertEquals(3000, ecg.getEnd_time() - ecg.getBegin_time());
    }
}
