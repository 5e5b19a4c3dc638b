package cc.norvaria.sdk.ble.manger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;

import cc.norvaria.sdk.ble.ota.OTAService;
import cc.norvaria.sdk.ble.utils.DeviceInfo;
import cc.norvaria.sdk.ble.utils.MyBleDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The garment SDK through BleConnectionManger, the garment played over GATT. */
@RunWith(RobolectricTestRunner.class)
public class GarmentSdkTest {
    private static final String MAC = "00:11:22:33:44:71";
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<MyBleDevice> found = new ArrayList<>();
    private PlayedGarment garment;
    private BleConnectionManger manger;

    private final BleConnectionInterface listener = new BleConnectionInterface() {
        public void bleDispatchMessage(Message message) {
            if (message.what == BleService.RE_SCAN_DEVICE && message.arg1 == 0) {
                found.addAll((List<MyBleDevice>) message.obj);
            }
            events.add("message " + message.what);
        }

        public void bleDataCallBack(int requestCode, int resultCode) {
            events.add("data " + requestCode + " " + resultCode);
        }

        public void bleHeartDataError() {
        }

        public void blePowerLevel(byte level) {
            events.add("power " + level);
        }

        public void bleReConnectDevice(DeviceInfo deviceInfo) {
            events.add("reconnected " + deviceInfo.sn + " " + deviceInfo.swVn);
        }

        public void bleDeviceDisconnect() {
            events.add("disconnected");
        }

        public void bleCoreModule(byte isMove) {
            events.add("core " + isMove);
        }
    };

    @Before
    public void setUp() {
        garment = new PlayedGarment(MAC);
        manger = BleConnectionManger.getInstance();
        manger.serviceMessenger = null;
        manger.init(RuntimeEnvironment.getApplication());
        manger.addConnectionListener(listener, true);
        garment.awaitRegistered();
    }

    @After
    public void tearDown() {
        // the service lets the garment go and ends its reconnect scans
        manger.removeConnectionListener(listener);
        manger.disconnect();
        garment.awaitLetGo();
    }

    @Test
    public void searchFindsTheGarmentBondsItAndReportsHeartAndBreath() {
        manger.searchDevice();
        garment.advertise(garment.device);
        PlayedGarment.await(() -> !found.isEmpty());
        assertEquals(PlayedGarment.SN, found.get(0).getDeviceSn());

        manger.connectDevice(found.get(0));
        garment.accept(1);
        // SN password (the SN's last 6 bytes), hardware and software version: bonded
        garment.answerUntil(() -> events.contains("message " + BleService.RE_BOND_DEVICE));
        assertTrue(garment.received("A0 30 00 06 33 34 35 36 37 38"));
        manger.switchEcgChannel(true);
        garment.answerUntil(() -> garment.received("A0 0C 00 07 01 00 01 00 00 00 00") && events.contains("core 1"));
        assertTrue(events.contains("power 100"));

        garment.sendBody(72, 16);
        PlayedGarment.await(() -> events.contains("data 4 16"));
        assertTrue(events.contains("data 3 72"));

        // a service that is destroyed lets the bonded garment go
        garment.service.onDestroy();
        garment.awaitLetGo();
    }

    @Test
    public void reconnectsBySnAfterTheLinkIsLost() {
        manger.autoConnectBle(PlayedGarment.SN);
        garment.advertise(garment.device);
        garment.accept(1);
        // SN password, time sync twice, software version: connected
        garment.answerUntil(() -> events.contains("reconnected " + PlayedGarment.SN + " 261"));
        assertTrue(garment.received("A0 04 00 04"));

        garment.dropLink();
        PlayedGarment.await(() -> events.contains("disconnected"));
        events.clear();
        garment.advertise(garment.device);
        garment.accept(2);
        garment.answerUntil(() -> events.contains("reconnected " + PlayedGarment.SN + " 261"));
    }

    @Test
    public void otaPutsTheGarmentInUpdateModeAndUpdatesItsBootloader() throws Exception {
        manger.connectDevice(new MyBleDevice("BodyP" + PlayedGarment.SN, MAC, PlayedGarment.SN));
        garment.accept(1);
        garment.answerUntil(() -> events.contains("message " + BleService.RE_BOND_DEVICE));
        manger.sendUpdateBleStart();
        garment.answerUntil(() -> garment.received("A0 21 00 01 01"));

        File dir = Files.createTempDirectory("fw").toFile();
        Files.write(new File(dir, "s02.zip").toPath(), new byte[]{'P', 'K'});
        assertEquals(-1, manger.startDfu(RuntimeEnvironment.getApplication(), dir.getPath(), "none.zip", null));
        assertEquals(0, manger.startDfu(RuntimeEnvironment.getApplication(), dir.getPath(), "s02.zip", null));
        android.bluetooth.BluetoothDevice bootloader = garment.adapter.getRemoteDevice("00:11:22:33:44:72");
        shadowOf(bootloader).setName("BodyDfu2");
        garment.advertise(bootloader);
        final Intent[] started = {null};
        PlayedGarment.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null && OTAService.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        assertEquals("00:11:22:33:44:72", started[0].getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS"));
    }
}
