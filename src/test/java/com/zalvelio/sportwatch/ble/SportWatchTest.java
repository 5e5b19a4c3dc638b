package com.zalvelio.sportwatch.ble;

import static com.zalvelio.sportwatch.ble.FakeWatch.await;
import static com.zalvelio.sportwatch.ble.FakeWatch.frame;
import static com.zalvelio.sportwatch.ble.FakeWatch.frames;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMDataHolder;
import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.action.bpm.entity.TimeRange;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsCheckinHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsCountDataHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsLocusHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsSummaryHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepCheckinHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepCountDataHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepDataHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepSummaryHolder;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.encslib.entity.ENCSNotification;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SportWatchTest {
    private FakeWatch watch;

    /**
     * The status and data of one request callback.
     */
    static final class Result<T> implements OnBleRequestCallback<T> {
        volatile Integer status;
        volatile T data;

        @Override
        public void onCallback(int status, T data) {
            this.data = data;
            this.status = status;
        }

        T await() {
            FakeWatch.await(() -> status != null);
            assertEquals(0, (int) status);
            return data;
        }
    }

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BLEManager.initApplication(RuntimeEnvironment.getApplication());
        watch = new FakeWatch("C0:11:22:33:44:55", "G2_A1B2");
    }

    private void connect() {
        BluetoothDeviceSearchResult result = new BluetoothDeviceSearchResult();
        result.setDevice(watch.device);
        result.setName("G2_A1B2");
        AtomicReference<Integer> state = new AtomicReference<>();
        BLEManager.getInstance().registerGlobalListener((code, r) -> state.set(code));
        BLEManager.getInstance().connect(result, (code, r) -> { }, true);
        await(() -> state.get() != null);
        assertEquals(0, (int) state.get());
    }

    @After
    public void release() {
        BleManager2.getInstance().destroy();
    }

    @Test
    public void searchConnectsToABarePrefixWatchToReadItsName() {
        FakeWatch bare = new FakeWatch("C0:11:22:33:44:66", "G1_");
        bare.model = "G1_";
        bare.id = "0A12";
        List<String> found = new ArrayList<>();
        BLEManager.getInstance().startSearch((code, result) -> {
            if (code == 1) {
                found.add(result.getName());
            }
        });
        await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        watch.advertise();
        await(() -> found.contains("G2_A1B2"));
        bare.advertise();
        await(() -> found.contains("G1_0A12"));
        assertEquals("MATCHCLR", new String(bare.received.get(0), 0, 8, StandardCharsets.US_ASCII));
        assertTrue(watch.received.isEmpty());
    }

    @Test
    public void syncTimeSetsAWatchClockThatIsNotSet() {
        connect();
        AtomicReference<Boolean> synced = new AtomicReference<>();
        BluetoothLERequestExt.syncTime(true, synced::set);
        await(() -> synced.get() != null);
        assertTrue(synced.get());
        byte[] set = watch.received.get(1);
        assertEquals("TIME", new String(set, 0, 4, StandardCharsets.US_ASCII));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), ((set[4] & 0xff) << 8) | (set[5] & 0xff));
    }

    @Test
    public void stepFilesAreListedAndReadWithMissingPacketsAskedAgain() {
        connect();
        Result<List<FileStepSummaryHolder>> list = new Result<>();
        assertTrue(BluetoothLERequest.getStepSummaryList(false, list));
        assertEquals(1, list.await().size());
        FileStepSummaryHolder summary = list.data.get(0);
        assertEquals("240305", summary.getFileDate());
        assertEquals(480, summary.getTimezone());

        watch.dropOnce.add(7);
        Result<FileStepDataHolder> data = new Result<>();
        assertTrue(BluetoothLERequest.getStepData(summary, false, data, null));
        assertEquals(80, data.await().getReviceMap().size());
        assertEquals(10, (int) data.data.getReviceMap().get("27").get(0));
        assertTrue(watch.received.stream().anyMatch(f -> f[0] == 'C' && f[1] == 0x13 && f[2] == 7));
    }

    @Test
    public void stepTotalsAndCheckinsAreRead() {
        connect();
        FileStepSummaryHolder summary = new FileStepSummaryHolder();
        summary.setFileNameCode(FakeWatch.STEP_FILE);
        Result<FileStepCountDataHolder> count = new Result<>();
        assertTrue(BluetoothLERequest.getStepCountData(summary, count));
        assertEquals(1200, count.await().getDistance());
        assertEquals(95, count.data.getKcal());

        Result<Map<String, FileStepCheckinHolder>> checkins = new Result<>();
        assertTrue(BluetoothLERequest.getStepCheckinData(summary, checkins, null));
        assertEquals(2, checkins.await().size());
        assertEquals(600, checkins.data.get("0900").getSteps());
    }

    @Test
    public void bpmFilesAreListedAndReadWholeOrByTimeRange() {
        connect();
        Result<List<FileBPMNameHolder>> list = new Result<>();
        assertTrue(BluetoothLERequest.getBPMSummaryList(list));
        FileBPMNameHolder file = list.await().get(0);

        watch.dropOnce.add(0);
        Result<FileBPMDataHolder> data = new Result<>();
        assertTrue(BluetoothLERequest.getBPMFileData(file, data, null));
        assertEquals(240, data.await().getReviceMap().size());
        assertEquals(90, (int) data.data.getReviceMap().get("0").get(2));

        Result<FileBPMDataHolder> range = new Result<>();
        assertTrue(BluetoothLERequest.getBPMFileRangeData(file, new TimeRange(1, 0), new TimeRange(2, 30), range, null));
        List<Integer> values = range.await().getReviceMap().get("0");
        assertEquals(91 * 3, values.size());
        assertEquals(60 + 29, (int) values.get(90 * 3 - 3));
    }

    @Test
    public void gpsWorkoutsAreListedCountedCheckedInAndTracked() {
        connect();
        Result<List<FileGpsSummaryHolder>> list = new Result<>();
        assertTrue(BluetoothLERequest.getGpsSummaryList(list));
        FileGpsSummaryHolder workout = list.await().get(0);
        assertEquals("2403050907", workout.getFileDate());

        Result<FileGpsCountDataHolder> count = new Result<>();
        assertTrue(BluetoothLERequest.getGpsCountData(workout, count));
        assertEquals(1200, count.await().getDistance());
        assertEquals(123, count.data.getKcal());
        assertEquals(3, count.data.getDataLen());

        Result<List<FileGpsCheckinHolder>> checkins = new Result<>();
        assertTrue(BluetoothLERequest.getGpsCheckinData(workout, checkins, null));
        FileGpsCheckinHolder checkin = checkins.await().get(0);
        assertEquals("03050940", checkin.getDateTime());
        assertEquals(31 + 12.0507 / 60, checkin.getGpsEntity().getLatitude(), 1e-6);

        watch.dropOnce.add(1);
        Result<FileGpsLocusHolder> track = new Result<>();
        assertTrue(BluetoothLERequest.getGpsLocusDataFilteInvalidData(count.data, track, null));
        FileGpsLocusHolder locus = track.await();
        assertTrue(locus.getReviceMap().get("1").isNorData());
        assertEquals(121 + 28.1 / 60, locus.getReviceMap().get("1").getLongitude(), 1e-6);
        // the third point lies 50 km away: a speed jump, marked invalid
        assertFalse(locus.getReviceMap().get("2").isNorData());
    }

    @Test
    public void handshakeSettingsAreSentAndAcknowledged() {
        connect();
        Result<Boolean> alarm = new Result<>();
        assertTrue(BluetoothLERequest.sportSetHRWarning(true, 60, 180, alarm));
        assertTrue(alarm.await());
        Result<Boolean> seat = new Result<>();
        assertTrue(BluetoothLERequest.userSetLongSeatRemind(true, 9, 18, seat));
        assertTrue(seat.await());
        Result<Boolean> speed = new Result<>();
        assertTrue(BluetoothLERequest.sportSetPaceSpeed(false, 8, 12, speed));
        assertTrue(speed.await());
        Result<Boolean> target = new Result<>();
        assertTrue(BluetoothLERequest.sportSetSportRemindTime(true, "06:45", target));
        assertTrue(target.await());
        assertArrayEquals(frame("SHRALE", 60, 180), watch.received.get(0));
        assertArrayEquals(frame("SSEATE", 9, 0, 18, 0), watch.received.get(1));
        assertArrayEquals(frame("SSPEEDD", 8, 12, 'S'), watch.received.get(2));
        assertArrayEquals(frame("STIMEE", 6, 45), watch.received.get(3));
    }

    @Test
    public void aNotificationIsAnnouncedAndItsTextSentWhenTheWatchAsks() {
        connect();
        ENCSNotification notification = new ENCSNotification();
        notification.setTitle("Anna");
        notification.setContent("hello");
        notification.setCategoryId((byte) 4);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zalvelio.www.ezonlib.ACTION_ENCS_NOTIFY")
                .putExtra("KEY_ENCS_NOTIFY_PACKAGE", notification));
        await(() -> !watch.encsReceived.isEmpty());
        byte[] event = watch.encsReceived.get(0);
        assertEquals(4, event[2]);
        // the watch asks for the title (attribute 0, at most 30 bytes) of that notification
        byte[] ask = new byte[]{event[4], event[5], event[6], event[7], 0, 9, 0, 0, 30};
        watch.send(ask, true);
        await(() -> watch.encsReceived.size() > 1);
        byte[] text = watch.encsReceived.get(1);
        assertEquals("Anna", new String(text, 9, 4, StandardCharsets.UTF_8));
    }

    @Test
    public void aRingingCallWithoutItsNumberIsAnnounced() {
        connect();
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        await(() -> !watch.encsReceived.isEmpty());
        assertEquals(1, watch.encsReceived.get(0)[2]);
    }

    @Test
    public void aChatAppNotificationIsForwardedAsAMessage() {
        connect();
        android.app.Notification posted = new android.app.Notification();
        posted.tickerText = "Anna: hello";
        org.robolectric.Robolectric.buildService(com.zalvelio.sportwatch.ble.encslib.NotificationService.class).create().get()
                .onNotificationPosted(new android.service.notification.StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1,
                        null, 0, 0, posted, android.os.Process.myUserHandle(), null, 0));
        await(() -> !watch.encsReceived.isEmpty());
        assertEquals(4, watch.encsReceived.get(0)[2]);
    }

    @Test
    public void badParametersAreRefusedWithoutAskingTheWatch() {
        connect();
        Result<Boolean> alarm = new Result<>();
        assertFalse(BluetoothLERequest.sportSetHRWarning(true, 40, 180, alarm));
        Result<Boolean> clock = new Result<>();
        assertFalse(BluetoothLERequest.userSetDayClock(true, "25:00", clock));
        Result<FileBPMDataHolder> range = new Result<>();
        assertFalse(BluetoothLERequest.getBPMFileRangeData(new FileBPMNameHolder(), new TimeRange(9, 0), new TimeRange(8, 0), range, null));
        await(() -> alarm.status != null && clock.status != null && range.status != null);
        assertEquals(-1, (int) alarm.status);
        assertEquals(-1, (int) clock.status);
        assertEquals(-1, (int) range.status);
        assertTrue(watch.received.isEmpty());
    }

    @Test
    public void aSilentWatchFailsTheRequestAfterAskingAgain() {
        connect();
        watch.protocol = req -> frames();
        Result<Boolean> result = new Result<>();
        assertTrue(BluetoothLERequest.userSetHeight(170, result));
        await(() -> result.status != null);
        assertEquals(-1, (int) result.status);
        assertEquals(3, watch.received.size());
        assertArrayEquals(frame("UH", 170), watch.received.get(0));
    }

    @Test
    public void fileReadsFailWhenAMissingPacketNeverComes() {
        connect();
        java.util.function.Function<byte[], List<byte[]>> full = watch.protocol;
        watch.protocol = req -> req[1] == 0x13 || req[1] == 0x23 ? frames() : full.apply(req);
        watch.dropOnce.add(3);
        FileStepSummaryHolder summary = new FileStepSummaryHolder();
        summary.setFileNameCode(FakeWatch.STEP_FILE);
        Result<FileStepDataHolder> data = new Result<>();
        assertTrue(BluetoothLERequest.getStepData(summary, false, data, null));
        await(() -> data.status != null);
        assertEquals(-1, (int) data.status);

        watch.dropOnce.add(3);
        FileBPMNameHolder file = new FileBPMNameHolder();
        file.setFileNameCode(FakeWatch.STEP_FILE);
        Result<FileBPMDataHolder> bpm = new Result<>();
        assertTrue(BluetoothLERequest.getBPMFileData(file, bpm, null));
        await(() -> bpm.status != null);
        assertEquals(-1, (int) bpm.status);
    }

    @Test
    public void searchWithBluetoothOffAsksTheUserAndReportsARefusal() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        List<Integer> codes = new ArrayList<>();
        BLEManager.getInstance().startSearch((code, result) -> codes.add(code));
        Intent asist = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AsistActivity.class.getName(), asist.getComponent().getClassName());
        AsistActivity activity = org.robolectric.Robolectric.buildActivity(AsistActivity.class, asist).create().get();
        Intent enable = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(activity).receiveResult(enable, android.app.Activity.RESULT_CANCELED, null);
        await(() -> codes.contains(-2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAConnectionNothingIsQueued() {
        assertFalse(BluetoothLERequest.getWatchTime(new Result<>()));
    }
}
