package com.pelrerex.sdk.reston;

import static com.pelrerex.sdk.PlayedPelrerex.await;
import static com.pelrerex.sdk.PlayedPelrerex.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrerex.sdk.PlayedPelrerex;
import com.pelrerex.sdk.core.heartbreath.domain.Analysis;
import com.pelrerex.sdk.core.heartbreath.domain.EnvironmentData;
import com.pelrerex.sdk.core.heartbreath.domain.HistoryData;
import com.pelrerex.sdk.core.heartbreath.domain.LoginBean;
import com.pelrerex.sdk.core.heartbreath.domain.OriginalData;
import com.pelrerex.sdk.core.heartbreath.domain.RealTimeData;
import com.pelrerex.sdk.manager.CallbackData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

/**
 * The RestOn monitor through RestOnHelper (HeartBreathDeviceHelper): login, collection, history
 * with heart, breath and apnea, real-time and raw data, version, environment and firmware upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class RestOnHelperTest {
    private static final String MAC = "C0:22:33:44:55:66";
    public static final String DEVICE_ID = "Z2ABCDEFGHIJK";
    private PlayedPelrerex reston;
    private RestOnHelper helper;
    private final AtomicReference<CallbackData> result = new AtomicReference<>();
    private final List<CallbackData> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        reston = new PlayedPelrerex("Z2", MAC, true, 9);
        helper = RestOnHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The monitor's answers to login and product info. */
    public static void playLogin(PlayedPelrerex reston) {
        reston.reply(0, bytes(0, 0, 0, 0, 1));
        ByteBuffer info = ByteBuffer.allocate(22);
        info.put(bytes(0, 'A', 2, 1, 5)).putInt(0).put(DEVICE_ID.getBytes());
        reston.reply(0x1B, info.array());
    }

    /**
     * One stored night of 60 minutes: out of bed 2 minutes, then in bed with heart 130 for 8
     * minutes and 60 after, a 15 s breath pause at minute 20 and a body movement at minute 40;
     * the monitor answers 40 records at most.
     */
    public static void playNight(PlayedPelrerex reston, final int start) {
        ByteBuffer summary = ByteBuffer.allocate(15);
        summary.put(bytes(0, 0, 0, 1)).putInt(start).putShort((short) 60).putInt(60).put((byte) 0);
        reston.reply(9, summary.array());
        reston.replies.put(0x0B, request -> {
            request.getInt();
            int from = request.getInt();
            int count = Math.min(40, 60 - from);
            ByteBuffer b = ByteBuffer.allocate(20 + count * 4);
            b.put((byte) 0).putInt(start).putInt(from).putShort((short) count);
            b.put(bytes(4, 0, 1, 1, 1, 2, 1, 3, 1));
            for (int m = from; m < from + count; m++) {
                int status = m < 2 ? 3 : m == 20 ? 1 : m == 40 ? 2 : 0;
                b.put((byte) (m < 2 ? 0 : 16)).put((byte) (m < 2 ? 0 : m < 10 ? 130 : 60))
                        .put((byte) status).put((byte) (m == 20 ? 15 : 0));
            }
            return b.array();
        });
    }

    private CallbackData login(String deviceType) throws Exception {
        playLogin(reston);
        final AtomicReference<CallbackData> login = new AtomicReference<>();
        helper.login(DEVICE_ID, MAC, deviceType, 100, 10000, login::set);
        reston.accept();
        await(() -> login.get() != null);
        return login.get();
    }

    @Test
    public void loginSendsDeviceIdMemberAndTimezone() throws Exception {
        CallbackData<LoginBean> login = login("9-0");
        assertTrue(login.isSuccess());
        assertEquals("A2", login.getResult().getHardwareVersion());
        assertEquals(DEVICE_ID, login.getResult().getDeviceId());
        ByteBuffer req = reston.requests(0).get(0);
        byte[] id = new byte[13];
        req.get(id);
        assertEquals(DEVICE_ID, new String(id));
        req.getInt();
        byte[] desc = new byte[5];
        req.get(desc);
        assertArrayEquals(bytes(2, 2, 4, 3, 4), desc);
        assertEquals(100, req.getInt());
        assertEquals(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000, req.getInt());
    }

    @Test
    public void refusedLoginIsTriedSixTimesThenDropsTheLink() throws Exception {
        reston.reply(0, bytes(5));
        helper.login(DEVICE_ID, MAC, "9-0", 100, 10000, result::set);
        reston.accept();
        await(() -> result.get() != null);
        assertEquals(1, result.get().getStatus());
        assertEquals(6, reston.requests(0).size());
        assertTrue(!helper.isConnected());
    }

    @Test
    public void collectionIsScheduledStartedAndStopped() throws Exception {
        login("9-0");
        reston.reply(0x1E, bytes(0));
        reston.reply(0x19, bytes(0));
        helper.setAutoCollection(true, 22, 0, 540, 1000, result::set);
        await(() -> result.get() != null);
        assertTrue(result.get().isSuccess());
        ByteBuffer remind = reston.requests(0x1E).get(0);
        assertEquals(1, remind.get());
        assertEquals(22, remind.get());
        assertEquals(0, remind.get());
        assertEquals(540, remind.getShort());

        helper.startCollection(1000, results::add);
        await(() -> results.size() == 1);
        helper.stopCollection(1000, results::add);
        await(() -> results.size() == 2);
        assertTrue(results.get(0).isSuccess() && results.get(1).isSuccess());
        assertEquals(1, reston.requests(0x19).get(0).get(4));
        assertEquals(0, reston.requests(0x19).get(1).get(4));
    }

    @Test
    public void historyBringsHeartBreathAndApneaInChunks() throws Exception {
        login("9-0");
        final int start = (int) (System.currentTimeMillis() / 1000) - 86400;
        playNight(reston, start);
        helper.historyDownload(start - 3600, start + 7200, 1, result::set);
        await(() -> result.get() != null);
        List<HistoryData> nights = (List<HistoryData>) result.get().getResult();
        assertEquals(1, nights.size());
        assertEquals(2, reston.requests(0x0B).size());
        assertEquals(130, nights.get(0).getDetail().getHeartRate()[5]);
        Analysis analysis = nights.get(0).getAnaly();
        assertEquals(start + 120, analysis.getFallsleepTimeStamp());
        assertEquals(start + 3600, analysis.getWakeupTimeStamp());
        assertEquals(70, analysis.getAverageHeartBeatRate());
        assertEquals(16, analysis.getAverageBreathRate());
        assertEquals(1, analysis.getBreathPauseTimes());
        assertEquals(15, analysis.getBreathPauseAllTime());
        assertEquals(1, analysis.getBodyMovementTimes());
        assertEquals(1, analysis.getWakeAllTime());
        assertEquals(20, analysis.getInSleepAllTime());
        assertEquals(29, analysis.getLightSleepAllTime());
        assertEquals(8, analysis.getDeepSleepAllTime());
    }

    @Test
    public void historyEndsWhenTheMonitorSendsNoMoreRecords() throws Exception {
        login("9-0");
        final int start = (int) (System.currentTimeMillis() / 1000) - 86400;
        playNight(reston, start);
        // after the first 40 records the monitor answers with none
        Function<ByteBuffer, byte[]> night = reston.replies.get(0x0B);
        reston.replies.put(0x0B, request -> request.getInt(4) < 40 ? night.apply(request) : ByteBuffer.allocate(20)
                .put((byte) 0).putInt(start).putInt(40).putShort((short) 0).put(bytes(4, 0, 1, 1, 1, 2, 1, 3, 1)).array());
        helper.historyDownload(start - 3600, start + 7200, 1, result::set);
        await(() -> result.get() != null);
        assertEquals(1, ((List<HistoryData>) result.get().getResult()).size());
        assertEquals(2, reston.requests(0x0B).size());
    }

    @Test
    public void realTimeDataFlowsUntilStopped() throws Exception {
        login("9-0");
        helper.startRealTimeData(1000, results::add);
        await(() -> results.size() == 1);
        assertTrue(results.get(0).isSuccess());
        ByteBuffer push = ByteBuffer.allocate(22);
        push.putInt(0).putShort((short) 0).putShort((short) 1).put(bytes(4, 0, 1, 1, 1, 2, 1, 3, 2));
        push.put(bytes(15, 150, 1, 0, 40));
        reston.push(7, Arrays.copyOf(push.array(), push.position()));
        await(() -> results.size() == 2);
        RealTimeData data = (RealTimeData) results.get(1).getResult();
        assertEquals(150, data.getHeartRate());
        assertEquals(15, data.getBreathRate());
        assertEquals(40, data.getStatusValue());

        helper.stopRealTimeData(1000, result::set);
        await(() -> result.get() != null);
        assertTrue(result.get().isSuccess());
        ByteBuffer stop = reston.requests(6).get(1);
        assertEquals(1, stop.get());
        assertEquals(1, stop.get());
    }

    @Test
    public void rawDataIsFilteredIntoBreathAndHeartWaves() throws Exception {
        login("9-0");
        helper.startOriginalData(1000, results::add);
        await(() -> results.size() == 1);
        ByteBuffer push = ByteBuffer.allocate(14);
        push.putInt(0).putShort((short) 0).putShort((short) 3).putShort((short) 1000).putShort((short) 1100).putShort((short) 1000);
        reston.push(0x1D, push.array());
        await(() -> results.size() == 2);
        OriginalData data = (OriginalData) results.get(1).getResult();
        assertArrayEquals(new int[]{1000, 1100, 1000}, data.getRawData());
        assertEquals(9, data.getBreathRate()[1], 0.001);
        assertEquals(90, data.getHeartRate()[1], 0.001);
    }

    @Test
    public void versionAndEnvironmentOfAZ4() throws Exception {
        login("9-3");
        reston.reply(0x14, bytes(0, 1, 0, 1, 5));
        helper.getDeviceVersion(1000, result::set);
        await(() -> result.get() != null);
        assertEquals("1.05", result.get().getResult());

        reston.reply(0x22, bytes(0, 0x09, 0x2E, 0, 45));
        result.set(null);
        helper.getEnvironmentalData(1000, result::set);
        await(() -> result.get() != null);
        EnvironmentData environment = (EnvironmentData) result.get().getResult();
        assertEquals(2350, environment.getTemperature());
        assertEquals(45, environment.getHumidity());
    }

    @Test
    public void environmentIsRefusedOnAZ2() throws Exception {
        login("9-0");
        helper.getEnvironmentalData(1000, result::set);
        assertEquals(5, result.get().getStatus());
    }

    @Test
    public void firmwareGoesOutInChunksWithProgress() throws Exception {
        login("9-0");
        reston.reply(0x15, bytes(0, 0, 1));
        byte[] image = new byte[1300];
        image[1299] = 7;
        helper.upgradeDevice(1, 2, new ByteArrayInputStream(image), results::add);
        await(() -> results.size() == 3);
        assertEquals(Arrays.asList(39, 78, 100), Arrays.asList(results.get(0).getResult(), results.get(1).getResult(), results.get(2).getResult()));
        ByteBuffer summary = reston.requests(0x15).get(0);
        assertEquals(0, summary.get());
        assertEquals('Z', summary.get());
        assertEquals('2', summary.get());
        summary.getShort();
        assertEquals(1300, summary.getInt());
        ByteBuffer last = reston.requests(0x15).get(3);
        assertEquals(1, last.get());
        assertEquals(1024, last.getInt());
        assertEquals(276, last.getShort());
        assertEquals(7, last.get(7 + 275));
    }

    @Test
    public void firmwareReadInPiecesGoesOutWhole() throws Exception {
        login("9-0");
        reston.reply(0x15, bytes(0, 0, 1));
        byte[] image = new byte[600];
        image[599] = 7;
        // a stream that gives at most 100 bytes a read, as network streams do
        helper.upgradeDevice(1, 2, new FilterInputStream(new ByteArrayInputStream(image)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 100));
            }
        }, results::add);
        await(() -> results.size() == 2);
        assertEquals(7, reston.requests(0x15).get(2).get(7 + 87));
    }
}
