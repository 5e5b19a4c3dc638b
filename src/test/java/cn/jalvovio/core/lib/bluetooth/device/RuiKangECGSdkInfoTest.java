package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cynenix.micms.PlayedRecorder;
import com.cynenix.micms.connection.filters.UuidAndBroadcastFilter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

@RunWith(RobolectricTestRunner.class)
public class RuiKangECGSdkInfoTest {

    @Test
    public void drawsTheLiveWaveAndReportsTheReadingWithItsImage() throws Exception {
        PlayedRecorder recorder = new PlayedRecorder();
        final RuiKangECGSdkInfo info = new RuiKangECGSdkInfo(RuntimeEnvironment.getApplication(), PlayedDevice.bluetooth());
        final PlayedDevice app = new PlayedDevice(info, "Rhythm", PlayedRecorder.MAC);
        info.personBean.setBirthday("1990-01-01");
        info.setTime(3);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurfaceView view = new SurfaceView(activity);
        view.layout(0, 0, 720, 360);
        info.initRuikangDevice(activity, view);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        info.setDeviceMac(PlayedRecorder.MAC);
        info.connectDevice(new MMBleGattCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                app.connectStates.add(true);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                info.onServicesDiscovered(app);
            }

            @Override
            public void onConnectFailure(BleException exception) {
                app.connectStates.add(false);
            }
        }, null, activity, view);
        recorder.accept();
        // the SDK asks the state; the recorder is not transmitting yet, so the SDK switches transmission on
        assertEquals(0x43, recorder.lastCommand()[1]);
        recorder.reply(0x00, 0, 0, 0, 0);
        assertEquals(0x42, recorder.lastCommand()[1]);
        recorder.reply(0x01);
        assertEquals("[true]", app.connectStates.toString());

        recorder.ecg(5, 102); // 75 bpm
        for (int i = 0; i < 50 && app.readings.isEmpty(); i++) {
            Thread.sleep(100);
            PlayedDevice.idle(0);
        }
        JSONObject reading = new JSONObject(app.readings.get(0));
        assertEquals(13, reading.getInt("deviceType"));
        assertTrue(reading.toString(), Math.abs(reading.getInt("avg_hr") - 75) <= 2);
        assertTrue(new File(reading.getString("ecg_img")).length() > 0);
        assertEquals(3000, reading.getLong("end_time") - reading.getLong("begin_time"));
    }
}
