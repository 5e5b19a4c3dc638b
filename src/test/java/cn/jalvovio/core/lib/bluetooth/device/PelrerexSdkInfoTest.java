package cn.jalvovio.core.lib.bluetooth.device;

import static com.pelrerex.sdk.PlayedPelrerex.await;
import static com.pelrerex.sdk.PlayedPelrerex.bytes;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

import com.pelrerex.sdk.PlayedPelrerex;
import com.pelrerex.sdk.reston.RestOnHelperTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * The RestOn (Z2) handler: it finds its device by MAC, logs in with the advertised id, sets the
 * nightly collection, reads the nights of the last ten days and reports the newest as the app's
 * detailed-sleep JSON (the sleep dot's goes through the SDK in MiaoHealthBleTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PelrerexSdkInfoTest {
    private static final String MAC = "C0:33:44:55:66:77";

    /** Scans, finds the device advertising scanRecord, lets it accept, and waits for the JSON. */
    private JSONObject download(PlayedPelrerex played, final DeviceInfo info, byte[] scanRecord) throws Exception {
        final PlayedDevice app = new PlayedDevice(info, "B5", MAC);
        info.setDevice(played.device.getName(), MAC);
        info.connectDevice(new MMBleGattCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                info.onServicesDiscovered(app);
            }

            @Override
            public void onConnectFailure(BleException exception) {
                app.failures++;
            }
        }, null, null, null);
        shadowOf(played.adapter).getSingleLeScanCallback().onLeScan(played.device, -60, scanRecord);
        played.accept();
        await(() -> !app.readings.isEmpty());
        assertEquals(0, app.failures);
        return new JSONObject(app.readings.get(0));
    }

    private static int tenDaysBackAt20() {
        return (int) LocalDate.now().minusDays(10).atTime(20, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    @Test
    public void restOnNightBecomesDetailedSleepWithHeartBreathAndApnea() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PlayedPelrerex reston = new PlayedPelrerex("Z2", MAC, true, 9);
        RestOnHelperTest.playLogin(reston);
        reston.reply(0x1E, bytes(0));
        reston.reply(0x19, bytes(0));
        int start = (int) (System.currentTimeMillis() / 1000) - 86400;
        RestOnHelperTest.playNight(reston, start);
        ByteBuffer advert = ByteBuffer.allocate(15);
        advert.put(bytes(14, 0xFF)).put(RestOnHelperTest.DEVICE_ID.getBytes());
        JSONObject sleep = download(reston, new PelrerexRestOnSdkInfo(context, PlayedDevice.bluetooth()), advert.array());

        ByteBuffer query = reston.requests(9).get(0);
        assertEquals(0, query.get());
        assertEquals(tenDaysBackAt20(), query.getInt());
        assertEquals(11, sleep.getInt("deviceType"));
        assertEquals(480, sleep.getInt("deepSleep"));
        assertEquals(1740, sleep.getInt("lightSleep"));
        assertEquals(3420, sleep.getInt("effectDuration"));
        assertEquals(3480, sleep.getInt("duration"));
        assertEquals(14, sleep.getInt("deep_percent"));
        assertEquals(1, sleep.getInt("awake_percent"));
        assertEquals((start + 120) * 1000L, sleep.getLong("start_at"));
        assertEquals(70, sleep.getInt("avg_heart_rate"));
        assertEquals(16, sleep.getInt("avg_breath"));
        assertEquals(1, sleep.getInt("apnea_times"));
        assertEquals(15, sleep.getInt("apnea_duration"));
        assertEquals(1, sleep.getInt("movement_times"));
    }
}
