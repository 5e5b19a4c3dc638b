package com.cynenix.micms.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cynenix.micms.PlayedRecorder;
import com.cynenix.micms.R;
import com.cynenix.micms.bean.SuccessResult;
import com.cynenix.micms.connection.filters.UuidAndBroadcastFilter;
import com.cynenix.micms.draw.EcgWaveView;
import com.cynenix.micms.greendao.AbNormalECGPiece;
import com.cynenix.micms.greendao.DBManager;
import com.cynenix.micms.interfaces.ConnectCallBack;
import com.cynenix.micms.interfaces.IBLEConnection;
import com.cynenix.micms.utils.MathUtil;
import com.cynenix.mirhythm.algthm.SArrhymiaResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BLEConnectionTest {
    private final List<SuccessResult> results = new ArrayList<>();
    private final List<Integer> diagnoses = new ArrayList<>();
    private PlayedRecorder recorder;
    private IBLEConnection ble;
    private Activity activity;

    @Before
    public void connect() throws Exception {
        recorder = new PlayedRecorder();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ble = BLEConnection.getInstance().init(activity, new ConnectCallBack() {
            @Override
            public void connectResult(String json) {
                results.add(JSON.parseObject(json).getObject("successResult", SuccessResult.class));
            }

            @Override
            public void diagnoseResult(SArrhymiaResult result) {
                diagnoses.add(result.geteArrhymiaCode());
            }

            @Override
            public void recordTime(long time) {
            }
        });
    }

    private SuccessResult last() {
        return results.get(results.size() - 1);
    }

    @Test
    public void recordingStartsWithTheRecordersClockAndStops() {
        ble.connect(PlayedRecorder.MAC);
        recorder.accept();
        recorder.reply(0x02, 0, 0, 0, 0); // transmitting, not recording
        ble.startSampling();
        assertEquals(0x40, recorder.lastCommand()[1]); // user sign first
        recorder.reply(0x01);
        byte[] on = recorder.lastCommand();
        assertEquals(0x41, on[1]);
        int time = MathUtil.bytes2Int(Arrays.copyOfRange(on, 6, 10));
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR) - 2000, time >>> 26);
        assertEquals(now.get(Calendar.HOUR_OF_DAY), (time >> 12) & 0x1f);
        recorder.reply(0x01);
        assertTrue(last().isSampling());
        ble.stopSampling();
        recorder.reply(0x01);
        assertEquals(false, last().isSampling());
    }

    @Test
    public void reportsStateRssiBatteryDeviceInfoAndSteps() {
        ble.connect(PlayedRecorder.MAC);
        recorder.accept();
        recorder.reply(0x07, 0x00, 0x05, 0, 0); // recording 1280 samples, transmitting, a record kept
        assertTrue(last().isConnected() && last().isSampling() && last().isReceivingData() && last().isExistRecord());
        ble.readBattery();
        recorder.read(UuidAndBroadcastFilter.UUID_CHARACTERISTIC_PRESENTATION, new byte[]{85});
        assertEquals(85, last().getBatteryLevel());
        ble.readRSSI();
        shadowOf(recorder.gatt).getGattCallback().onReadRemoteRssi(recorder.gatt, -58, 0);
        PlayedRecorder.idle(0);
        assertEquals(-58, last().getRssi());
        ble.readDeviceInfo();
        recorder.read(UuidAndBroadcastFilter.UUID_CHARACTERISTIC_MANUFACTURER_NAME, "Maker".getBytes());
        recorder.read(UuidAndBroadcastFilter.UUID_CHARACTERISTIC_SERIAL_NUMBER, "SN01".getBytes());
        recorder.read(UuidAndBroadcastFilter.UUID_CHARACTERISTIC_HARDWARE_VERSION, "H2".getBytes());
        recorder.read(UuidAndBroadcastFilter.UUID_CHARACTERISTIC_FIRMWARE_VERSION, "F3".getBytes());
        assertEquals("Maker SN01 H2 F3", last().getManuaFacturerName() + " " + last().getSerialNum() + " "
                + last().getHardwareVersion() + " " + last().getFirmwareVersion());
        recorder.notify(UuidAndBroadcastFilter.UUID_CHARACTERISTIC_STEP_DATA, MathUtil.int2bytes(1234));
        assertEquals(1234, ble.readStepCount());
    }

    @Test
    public void disconnectingTwiceIsHarmless() {
        ble.connect(PlayedRecorder.MAC);
        recorder.accept();
        recorder.reply(0x00, 0, 0, 0, 0); // neither transmitting nor recording
        ble.disConnect();
        ble.disConnect();
        assertEquals(false, last().isConnected());
    }

    /** Streams 8 s at 154 bpm with abnormal pieces enabled for user1, until the SDK has saved a piece. */
    private List<AbNormalECGPiece> recordTachycardia() throws Exception {
        SurfaceView view = new SurfaceView(activity);
        view.layout(0, 0, 720, 360);
        ble.addWatcher((ecg, temperature, leadOff, heartRate) -> { }).setSurfaceView(view);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        ble.connect(PlayedRecorder.MAC);
        recorder.accept();
        recorder.reply(0x03, 0, 0, 0, 0); // recording and transmitting
        ble.enableAbnormalShow("user1");
        recorder.ecg(8, 50);
        List<AbNormalECGPiece> pieces = new ArrayList<>();
        for (int i = 0; i < 100 && pieces.isEmpty(); i++) {
            Thread.sleep(100);
            PlayedRecorder.idle(0);
            pieces = DBManager.getInstance(activity).loadAllPieces("user1", PlayedRecorder.MAC);
        }
        return pieces;
    }

    @Test
    public void arrhythmiaIsReportedAndItsPieceSaved() throws Exception {
        List<AbNormalECGPiece> pieces = recordTachycardia();
        assertEquals(1, (int) diagnoses.get(0)); // tachycardia
        assertEquals(1, pieces.get(0).getMAbNormalCode());
        assertEquals(512, pieces.get(0).getMDataSrc().split(",").length); // 4 s
        ble.clearAbNormalEcg("user1", PlayedRecorder.MAC);
        assertTrue(DBManager.getInstance(activity).loadAllPieces("user1", PlayedRecorder.MAC).isEmpty());
    }

    @Test
    public void savedPiecesAreListedAndShown() throws Exception {
        recordTachycardia();
        ble.showAbNormalEcg();
        PlayedRecorder.idle(0);
        View list = activity.getFragmentManager().findFragmentByTag("warn_list_fragment").getView();
        TextView count = list.findViewById(R.id.warn_list_count);
        RecyclerView rows = list.findViewById(R.id.warn_list_recyclerview);
        for (int i = 0; i < 100 && count.getText().length() == 0; i++) {
            Thread.sleep(100);
            PlayedRecorder.idle(20);
        }
        assertTrue(count.getText().toString().contains("1"));
        rows.getChildAt(0).performClick();
        PopupWindow pop = null;
        for (int i = 0; i < 100 && pop == null; i++) {
            Thread.sleep(100);
            PlayedRecorder.idle(0);
            pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        }
        assertTrue(pop.isShowing());
        assertEquals(512, ((EcgWaveView) pop.getContentView().findViewById(R.id.piece_ecg_wave)).getmWaveLen());
    }
}
