package com.torvolio.ecgcard.connector;

import android.content.Context;

import com.ixlevia.ble.BleOperatorManager;
import com.ixlevia.ble.callback.OnConnectListener;
import com.ixlevia.ble.callback.OnScanListener;
import com.ixlevia.ble.callback.OnSubscribeListener;
import com.torvolio.ecgcard.algorithm.bean.RealECGData;
import com.torvolio.ecgcard.connector.callback.DataListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One manager per ECG card MAC, on the BLE operator of com.ixlevia.ble. The card serves
 * SERVICE_UUID; once its notifications are on, the START command on WRITE_UUID makes it stream
 * frames on NOTIFY_UUID, each a kind byte and its data: FRAME_ECG samples (int16 little-endian,
 * microvolts), FRAME_HEART_RATE (1 byte, bpm), FRAME_BATTERY (1 byte, %), FRAME_TOUCH (1 byte,
 * touch mode), FRAME_SIGNAL (1 byte, signed dBm), FRAME_SERIAL and FRAME_VERSION (ASCII).
 */
public class EcgCardManager {

    public static final String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String NOTIFY_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";

    static final byte FRAME_ECG = 0x01;
    static final byte FRAME_HEART_RATE = 0x02;
    static final byte FRAME_BATTERY = 0x03;
    static final byte FRAME_TOUCH = 0x04;
    static final byte FRAME_SIGNAL = 0x05;
    static final byte FRAME_SERIAL = 0x06;
    static final byte FRAME_VERSION = 0x07;
    static final byte[] START = {0x01};

    private static final int SCAN_DURATION = 10000;

    /** Samples the baseline follows: it is their running mean, removed from each sample. */
    private static final float BASELINE_SAMPLES = 250f;

    private static final Map<String, EcgCardManager> managers = new HashMap<>();

    private final String mac;

    private DataListener dataListener;

    private int touchMode;

    private float baseline = Float.NaN;

    public static void init(Context context) {
        BleOperatorManager.init(context);
    }

    public static void scanDevice(OnScanListener listener) {
        BleOperatorManager.getInstance().scanDevice(listener, SCAN_DURATION, SERVICE_UUID);
    }

    public static void stopScan() {
        BleOperatorManager.getInstance().stopScan();
    }

    public static synchronized EcgCardManager getInstance(String mac) {
        EcgCardManager manager = managers.get(mac);
        if (manager == null) {
            manager = new EcgCardManager(mac);
            managers.put(mac, manager);
        }
        return manager;
    }

    private EcgCardManager(String mac) {
        this.mac = mac;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void connectEcgCard(final OnConnectListener listener) {
        baseline = Float.NaN;
        final BleOperatorManager ble = BleOperatorManager.getInstance();
        ble.setConnectListener(new OnConnectListener() {
            @Override
            public void onConnectSuccess() {
                ble.subscribeNotification(mac, SERVICE_UUID, NOTIFY_UUID, new OnSubscribeListener() {
                    @Override
                    public void onSubscribeSuccess() {
                        ble.write(mac, WRITE_UUID, SERVICE_UUID, START, null);
                    }

                    @Override
                    public void onSubscribeFailure() {
                        ble.disConnect(mac);
                    }

                    @Override
                    public void onReceiveData(byte[] data) {
                        receiveFrame(data);
                    }
                });
                listener.onConnectSuccess();
            }

            @Override
            public void onConnectFaild() {
                listener.onConnectFaild();
            }

            @Override
            public void onDisconnect() {
                listener.onDisconnect();
            }
        });
        ble.connect(mac);
    }

    void receiveFrame(byte[] frame) {
        if (frame == null || frame.length < 2 || dataListener == null) {
            return;
        }
        switch (frame[0]) {
            case FRAME_ECG:
                List<Float> source = new ArrayList<>();
                List<Float> filtered = new ArrayList<>();
                for (int i = 1; i + 1 < frame.length; i += 2) {
                    float mv = (short) ((frame[i] & 0xff) | (frame[i + 1] << 8)) / 1000f;
                    source.add(mv);
                    baseline = Float.isNaN(baseline) ? mv : baseline + (mv - baseline) / BASELINE_SAMPLES;
                    filtered.add(mv - baseline);
                }
                dataListener.receiveEcgSourceData(source);
                dataListener.receiveEcgFilterData(new RealECGData(filtered, 0), touchMode);
                break;
            case FRAME_HEART_RATE:
                dataListener.receiverHeartRate(frame[1] & 0xff);
                break;
            case FRAME_BATTERY:
                dataListener.receiveBattery(frame[1] & 0xff);
                break;
            case FRAME_TOUCH:
                touchMode = frame[1] & 0xff;
                dataListener.receiveTouchMode(touchMode);
                break;
            case FRAME_SIGNAL:
                dataListener.signalInterference(frame[1]);
                break;
            case FRAME_SERIAL:
                dataListener.receiveSerial(new String(frame, 1, frame.length - 1, StandardCharsets.US_ASCII));
                break;
            case FRAME_VERSION:
                dataListener.receiveHardVersion(new String(frame, 1, frame.length - 1, StandardCharsets.US_ASCII));
                break;
            default:
        }
    }

    public void disConnect(String mac) {
        BleOperatorManager.getInstance().disConnect(mac);
    }
}
