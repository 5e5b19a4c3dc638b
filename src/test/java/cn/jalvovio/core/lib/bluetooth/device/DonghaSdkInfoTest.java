package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;

import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtilsTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The band handler's readings. It joins the build with cn.jalvovio.core.lib.bluetooth.BleManager
 * (README, "Still out of the build").
 */
@RunWith(RobolectricTestRunner.class)
public class DonghaSdkInfoTest {
    private final List<String> readings = new ArrayList<>();

    private static void bandSendsJson(ProtocolEvt evt, String json) {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        int count = (data.length + 13) / 14;
        for (int i = 0; i < count; i++) {
            byte[] p = new byte[20];
            p[0] = (byte) 0xD0;
            p[1] = (byte) i;
            p[2] = (byte) count;
            p[3] = (byte) evt.toIndex();
            p[4] = (byte) (evt.toIndex() >> 8);
            System.arraycopy(data, i * 14, p, 6, Math.min(14, data.length - i * 14));
            Protocol.getInstance().ReceiveDatafromBle(p);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void turnsTodaysStepsRestingHeartAndSleepIntoReadings() throws Exception {
        ProtocolUtilsTest.resetSdk();
        BleManager.initDongHa = false;
        Application app = RuntimeEnvironment.getApplication();
        DonghaSdkInfo info = new DonghaSdkInfo(app);
        info.onServicesDiscovered(new IDeviceCallback() {
            public void connectStateCallback(boolean isConnected) {}
            public void deviceMsgCallBack(int type, Object objValue) {}
            public void onParseCallback(int type, String json, boolean isSuccess) { readings.add(json); }
            public void bluetoothStateCallback(boolean isOpen) {}
        });
        Calendar c = Calendar.getInstance();
        String day = "\"year\":" + c.get(Calendar.YEAR) + ",\"month\":" + (c.get(Calendar.MONTH) + 1) + ",\"day\":" + c.get(Calendar.DAY_OF_MONTH);
        bandSendsJson(ProtocolEvt.TRAN_JSON_HEALTH_SPORT, "{" + day + ",\"totalStepCount\":4321,\"totalCalory\":120,\"totalDistance\":3000}");
        bandSendsJson(ProtocolEvt.TRAN_JSON_HEALTH_HR, "{" + day + ",\"silentHeart\":62}");
        bandSendsJson(ProtocolEvt.TRAN_JSON_HEALTH_SLEEP, "{" + day + ",\"sleepEndedTimeH\":7,\"totalSleepMinutes\":420,\"deepSleepMinutes\":150,\"lightSleepMinutes\":250}");
        JSONObject steps = new JSONObject(readings.get(0));
        assertEquals(1, steps.getInt("deviceType"));
        assertEquals(4321, steps.getInt("step"));
        JSONObject heart = new JSONObject(readings.get(1));
        assertEquals(8, heart.getInt("deviceType"));
        assertEquals(62, heart.getInt("HeartRate"));
        JSONObject sleep = new JSONObject(readings.get(2));
        assertEquals(2, sleep.getInt("deviceType"));
        assertEquals(150 * 60, sleep.getInt("deepSleep"));
    }
}
