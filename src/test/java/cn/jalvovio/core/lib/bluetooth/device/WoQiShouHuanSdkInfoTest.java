package cn.jalvovio.core.lib.bluetooth.device;

import static cn.jalvovio.core.lib.bluetooth.device.PlayedDevice.code;
import static org.junit.Assert.assertEquals;

import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;

import com.garbebex.sharkey.SharkeyBand;
import com.garbebex.sharkey.SharkeyBandTest;
import com.garbebex.sharkey.sdk.SharkeyFuncImpl;
import com.garbebex.sharkey.utils.DateUtils2;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SharkeyServer;

/**
 * The WoQi band through MiaoHealth: its steps and sleep come to the listener as beans.
 */
@RunWith(RobolectricTestRunner.class)
public class WoQiShouHuanSdkInfoTest {
    private final PlayedDevice.Heard heard = new PlayedDevice.Heard();
    private MiaoHealth health;

    @Before
    public void setUp() throws Exception {
        health = PlayedDevice.health();
    }

    @After
    public void tearDown() {
        SharkeyFuncImpl.getIns().conn().disConnect();
        SharkeyBandTest.await(() -> SharkeyFuncImpl.getIns().conn().getSharkey() == null);
    }

    private void connect() throws Exception {
        health.fetchBLEConnect(code(34), "WOQI_SPORT", SharkeyBand.MAC, PlayedDevice.user(), 1, null, null, heard);
    }

    /**
     * A band not yet connected is scanned for and hand-shaken; the SDK server stand-in refuses the
     * app's licence, and the listener hears that the connection failed.
     */
    @Test
    public void refusedHandShakeFailsTheConnection() throws Exception {
        SharkeyServer server = new SharkeyServer(0);
        System.setProperty("host.sharkey.vendor.example", server.url());
        try {
            connect();
            new SharkeyBand().advertise();
            SharkeyBandTest.await(() -> !heard.states.isEmpty());
            assertEquals(List.of(3), heard.states);
            assertEquals(0, SharkeyFuncImpl.getIns().conn().getConnStatus());
        } finally {
            server.stop();
        }
    }

    @Test
    public void connectedBandReportsStepsAndSleep() throws Exception {
        SharkeyBand band = new SharkeyBand();
        band.sleepStart = DateUtils2.toMinutes(new Date()) - 600;
        band.sleepSamples = new byte[] { 0, 3, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3, (byte) 200, (byte) 200, (byte) 200 };
        // a scan builds the handler, which starts the band SDK; the band is already connected
        health.scanBLEDevice(code(34), "", 10000, list -> { });
        health.stopScanBLEDevice();
        SharkeyBandTest.connect(SharkeyFuncImpl.getIns());
        connect();
        SharkeyBandTest.await(() -> heard.beans.size() == 2);
        assertEquals(List.of(1, 2), heard.states);

        JsonObject steps = heard.reading(DataTypeEnum.DATA_SPORT);
        assertEquals(10000, steps.get("steps").getAsInt());
        assertEquals(8.6, steps.get("distance").getAsDouble(), 0.001);
        assertEquals(400.0, steps.get("calories").getAsDouble(), 0.001);
        JsonObject sleep = heard.reading(DataTypeEnum.DATA_SLEEP);
        assertEquals(30, sleep.get("deep_time").getAsInt());
        assertEquals(30, sleep.get("light_time").getAsInt());
        assertEquals(band.sleepStart * 60000L, sleep.get("start_at").getAsLong());
        assertEquals((band.sleepStart + 60) * 60000L, sleep.get("end_at").getAsLong());
    }
}
