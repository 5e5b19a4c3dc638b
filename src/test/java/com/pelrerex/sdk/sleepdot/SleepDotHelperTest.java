package com.pelrerex.sdk.sleepdot;

import static com.pelrerex.sdk.PlayedPelrerex.await;
import static com.pelrerex.sdk.PlayedPelrerex.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pelrerex.sdk.PlayedPelrerex;
import com.pelrerex.sdk.core.sleepdot.domain.Analysis;
import com.pelrerex.sdk.core.sleepdot.domain.HistoryData;
import com.pelrerex.sdk.core.sleepdot.domain.LoginBean;
import com.pelrerex.sdk.manager.CallbackData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The sleep dot through SleepDotHelper: login (bind, time sync, device info), the nightly
 * collection window, history download with its analysis, and battery.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepDotHelperTest {
    private static final String MAC = "C0:11:22:33:44:55";
    private PlayedPelrerex dot;
    private SleepDotHelper helper;
    private final AtomicReference<CallbackData> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        dot = new PlayedPelrerex("B5", MAC, false, 10);
        helper = SleepDotHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Device info reply: name and id (14 bytes each), model, version code, factory fields. */
    static byte[] deviceInfo(String id, int verCode) {
        ByteBuffer b = ByteBuffer.allocate(43);
        b.put((byte) 0).put("B5".getBytes()).position(15);
        b.put(id.getBytes()).position(29);
        b.putShort((short) 10).putShort((short) verCode);
        return b.array();
    }

    /** The sleep dot's answers to bind, time sync and device info. */
    public static void playLogin(PlayedPelrerex dot) {
        dot.reply(0x20, bytes(0, 1));
        dot.reply(0x10, bytes(0));
        dot.reply(0x11, deviceInfo("SD1234567890", 102));
    }

    /**
     * Two stored nights, one 400 days old; the recent one has 150 minutes: awake 10, falling
     * asleep 20, light 60, deep 50, awake 10, and the posture angle turns at minutes 50 and 100.
     */
    public static void playNight(PlayedPelrerex dot, final int start) {
        ByteBuffer summary = ByteBuffer.allocate(18);
        summary.put(bytes(0, 2));
        summary.putInt(start).put((byte) 60).putShort((short) 150).put((byte) 0);
        summary.putInt(start - 400 * 86400).put((byte) 60).putShort((short) 90).put((byte) 0);
        dot.reply(0x50, summary.array());
        dot.replies.put(0x51, request -> {
            assertEquals(start, request.getInt());
            int offset = request.getShort();
            int count = request.get();
            ByteBuffer b = ByteBuffer.allocate(2 + count * 5);
            b.put((byte) 0).put((byte) count);
            for (int m = offset; m < offset + count; m++) {
                int flag = m < 10 || m >= 140 ? 0 : m < 30 ? 1 : m < 90 ? 2 : 3;
                b.putChar((char) (m >= 50 && m < 100 ? 20 : 0)).putChar((char) 5).put((byte) flag);
            }
            return b.array();
        });
    }

    private CallbackData login() throws Exception {
        playLogin(dot);
        final AtomicReference<CallbackData> login = new AtomicReference<>();
        helper.login("SD1234567890", MAC, "10-0", 100, 10000, login::set);
        dot.accept();
        await(() -> login.get() != null);
        return login.get();
    }

    @Test
    public void loginBindsTheUserSyncsTimeAndReadsTheDevice() throws Exception {
        CallbackData<LoginBean> login = login();
        assertTrue(login.isSuccess());
        assertEquals("SD1234567890", login.getResult().getDeviceId());
        assertEquals("102", login.getResult().getHardwareVersion());
        ByteBuffer bind = dot.requests(0x20).get(0);
        assertEquals(1, bind.get());
        assertEquals(100, bind.getInt());
        int now = (int) (System.currentTimeMillis() / 1000);
        assertTrue(Math.abs(dot.requests(0x10).get(0).getInt() - now) < 60);
    }

    @Test
    public void unknownProductModelFailsWithoutConnecting() {
        helper.login("SD1", MAC, "7-7", 100, 10000, result::set);
        assertEquals(5, result.get().getStatus());
        assertTrue(shadowOf(dot.device).getBluetoothGatts().isEmpty());
    }

    @Test
    public void loginWithBluetoothOffFailsAsDisconnected() {
        shadowOf(dot.adapter).setEnabled(false);
        helper.login("SD1", MAC, "10-0", 100, 10000, result::set);
        PlayedPelrerex.idle(0);
        assertEquals(3, result.get().getStatus());
    }

    @Test
    public void collectionWindowStartsNinetyMinutesEarlyAndRunsNinetyLonger() throws Exception {
        login();
        dot.reply(0x21, bytes(0, 1));
        helper.setAutoCollection(22, 0, 540, 1000, result::set);
        await(() -> result.get() != null);
        assertTrue(result.get().isSuccess());
        ByteBuffer cfg = dot.requests(0x21).get(0);
        assertEquals(1, cfg.get());
        assertEquals(20, cfg.get());
        assertEquals(30, cfg.get());
        assertEquals(630, cfg.getShort());
        assertEquals(0x7F, cfg.get());
    }

    @Test
    public void historyDownloadReadsRecentNightsInBlocksAndAnalysesThem() throws Exception {
        login();
        final int start = (int) (System.currentTimeMillis() / 1000) - 2 * 86400;
        playNight(dot, start);
        helper.historyDownload(start - 86400, start + 86400, result::set);
        await(() -> result.get() != null);
        List<HistoryData> nights = (List<HistoryData>) result.get().getResult();
        assertEquals(1, nights.size());
        assertEquals(2, dot.requests(0x51).size());
        assertEquals(100, dot.requests(0x51).get(1).getShort(4));
        assertEquals(3, nights.get(0).getDetail().getStatusFlag()[120]);
        Analysis analysis = nights.get(0).getAnaly();
        assertEquals(start + 600, analysis.getFallsleepTimeStamp());
        assertEquals(start + 140 * 60, analysis.getWakeupTimeStamp());
        assertEquals(20, analysis.getInSleepAllTime());
        assertEquals(60, analysis.getLightSleepAllTime());
        assertEquals(50, analysis.getDeepSleepAllTime());
        assertEquals(0, analysis.getWakeAllTime());
        assertEquals(2, analysis.getMd_body_move_decrease_scale());
    }

    @Test
    public void batteryIsReadAndASilentDeviceTimesOut() throws Exception {
        login();
        dot.reply(0x40, bytes(0, 80));
        helper.getBattery(1000, result::set);
        await(() -> result.get() != null);
        assertEquals((byte) 80, result.get().getResult());

        dot.replies.remove(0x40);
        result.set(null);
        helper.getBattery(1000, result::set);
        await(() -> result.get() != null);
        assertEquals(2, result.get().getStatus());
        assertNull(result.get().getResult());
    }
}
