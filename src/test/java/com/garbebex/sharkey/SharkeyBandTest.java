package com.garbebex.sharkey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.garbebex.sharkey.ble.sharkey.state.impl.IdleState;
import com.garbebex.sharkey.ble2.SharkeyBleComm;
import com.garbebex.sharkey.net.util.HexCodec;
import com.garbebex.sharkey.sdk.ISharkeyFunc;
import com.garbebex.sharkey.sdk.Sharkey;
import com.garbebex.sharkey.sdk.SharkeyFuncImpl;
import com.garbebex.sharkey.sdk.api.SharkeyConverter;
import com.garbebex.sharkey.sdk.api.comm.ISharkeyCommApi;
import com.garbebex.sharkey.sdk.api.comm.apdu.ISharkeyApduApi;
import com.garbebex.sharkey.sdk.api.comm.apdu.SharkeyApduImpl;
import com.garbebex.sharkey.sdk.api.comm.bean.AlarmBean;
import com.garbebex.sharkey.sdk.api.comm.bean.PedoData;
import com.garbebex.sharkey.sdk.api.comm.bean.PedoRes;
import com.garbebex.sharkey.sdk.api.conn.IScanListener;
import com.garbebex.sharkey.sdk.api.conn.ISharkeyConnApi;
import com.garbebex.sharkey.sdk.api.sleep.bean.SleepDataBean;
import com.garbebex.sharkey.utils.DateUtils2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The SDK's jobs with a band: SharkeyBand plays it on Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class SharkeyBandTest {
    private SharkeyBand band;
    private ISharkeyFunc func;
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        SharkeyFuncImpl.init(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(SharkeyBand.adapter()).setEnabled(true);
        band = new SharkeyBand();
        func = SharkeyFuncImpl.getIns();
        func.conn().setConnStatusListener(statuses::add);
    }

    @After
    public void tearDown() {
        func.conn().disConnect();
        await(() -> SharkeyBleComm.getDevice() == null && SharkeyBleComm.getPairId().getErrorCode() instanceof IdleState);
    }

    public static Sharkey w1() {
        Sharkey sharkey = new Sharkey();
        sharkey.setMac(SharkeyBand.MAC);
        sharkey.setType(2);
        return sharkey;
    }

    /** a band paired before: connect needs no pairing */
    public static void connect(ISharkeyFunc func) {
        func.conn().connect(w1());
        await(() -> func.conn().getConnStatus() == ISharkeyConnApi.CONNECTED);
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void scanReportsTheBand() {
        List<Sharkey> found = new CopyOnWriteArrayList<>();
        func.scan().scan(listener(found, null));
        band.advertise();
        assertEquals(1, found.size());
        Sharkey w1 = found.get(0);
        assertEquals(SharkeyBand.MAC, w1.getMac());
        assertEquals(2, w1.getType());
        assertEquals("W1", w1.getTypeName());
        assertEquals(Sharkey.PAIR_TYPE_CLICK, w1.getPairType());
    }

    @Test
    public void scanSkipsExceptedMacs() {
        List<Sharkey> found = new CopyOnWriteArrayList<>();
        func.scan().scan(listener(found, Collections.singletonList(SharkeyBand.MAC)));
        band.advertise();
        assertTrue(found.isEmpty());
    }

    private static IScanListener listener(List<Sharkey> found, List<String> exceptMac) {
        return new IScanListener() {
            @Override
            public List<String> exceptMac() {
                return exceptMac;
            }

            @Override
            public void onScan(Sharkey device, int errCode) {
                if (device != null) {
                    found.add(device);
                }
            }
        };
    }

    /**
     * Begins behind handShake's licence check: the band is bound as handShake binds it once the
     * server accepted the app; it hand-shakes, waits for the tap, then reports connected.
     */
    @Test
    public void pairByTap() {
        SharkeyBleComm.getPairId().bindDevice(SharkeyConverter.toDevice(w1(), false));
        await(() -> statuses.contains(2));
        assertEquals(SharkeyBand.SN, func.conn().getSharkey().getSerNum());
        band.tap();
        assertEquals(0, func.conn().pair());
        await(() -> func.conn().getConnStatus() == 1);
        await(() -> statuses.contains(1));
        assertEquals(Arrays.asList(2, 1), statuses.subList(statuses.indexOf(2), statuses.size()));
        assertEquals("1.70", func.conn().getSharkey().getVersion());
    }

    @Test
    public void reconnectsAfterTheLinkDrops() {
        connect(func);
        statuses.clear();
        band.drop();
        await(() -> statuses.contains(0));
        assertEquals(0, func.conn().getConnStatus());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        await(() -> func.conn().getConnStatus() == 1);
        func.conn().disConnect();
        await(() -> func.conn().getSharkey() == null);
        assertEquals(0, func.conn().getConnStatus());
    }

    @Test
    public void readsStepsBatteryCityCodeAndSleep() {
        connect(func);
        band.sleepStart = DateUtils2.toMinutes(new java.util.Date()) - 600;
        band.sleepSamples = new byte[] { 0, 3, 0, 3, 0, 3, 0 };
        ISharkeyCommApi comm = func.comm();
        assertEquals(0, comm.setTime().getRes());
        PedoRes pedo = comm.getPedo(1);
        assertEquals(0, pedo.getRes());
        PedoData day = pedo.getPedoInfos().get(0);
        assertEquals(4000, day.getRunNumData());
        assertEquals(6000, day.getWalkNumData());
        assertEquals(85, comm.queryElecQuantity().getElecQuantity());
        assertEquals("012C", comm.getCityCode().getCityCode());
        assertEquals(0, comm.eventReminder(System.currentTimeMillis(), "meeting").getRes());
        assertEquals(0, comm.setAlarm(Collections.singletonList(new AlarmBean(1, 7, 30, (byte) 0x1F))).getRes());
        SleepDataBean sleep = comm.getSleepData();
        assertEquals(0, sleep.getRes());
        assertEquals(band.sleepStart, (int) sleep.getStartMinutes());
        assertArrayEquals(band.sleepSamples, sleep.getRawData());
        assertEquals(1, sleep.getType());
    }

    @Test
    public void commandsNeedAConnectedBandAndValidArguments() {
        ISharkeyCommApi comm = func.comm();
        assertEquals(-1004, comm.getPedo(1).getRes());
        assertEquals(-1004, comm.queryElecQuantity().getElecQuantity());
        assertEquals(-1004, comm.getSleepData().getRes());
        List<Runnable> invalid = Arrays.asList(() -> comm.getPedo(8), () -> comm.setPedoAim(100000),
                () -> comm.setAlarm(new ArrayList<>()));
        for (Runnable call : invalid) {
            try {
                call.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void apduChannel() {
        connect(func);
        ISharkeyApduApi apdu = SharkeyApduImpl.getInstance();
        assertEquals(0, apdu.openChannel().getRes());
        assertEquals(Collections.singletonList("ABCD9000"), apdu.sendAndReceiveApdu("00A40400").getApduResps());
        assertEquals(Arrays.asList("9000", "6A82"), apdu.sendAndReceiveApdu(Arrays.asList("00B0", "80CA")).getApduResps());
        assertTrue(HexCodec.toHex(band.apduLog.toByteArray())
                .contains("FFFF000200B0000280CA"));
        assertEquals(0, apdu.closeChannel().getRes());
    }

    @Test
    public void switchesToFastMode() {
        connect(func);
        assertEquals(0, SharkeyApduImpl.getInstance().toFastChannel().getRes());
        assertEquals(3, SharkeyBleComm.getDevice().getSpeedMode());
        assertEquals(1, func.conn().getConnStatus());
    }
}
