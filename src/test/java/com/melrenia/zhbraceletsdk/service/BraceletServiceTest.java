package com.melrenia.zhbraceletsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.BleDeviceWrapper;
import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.DrinkInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.UserCalibration;
import com.melrenia.zhbraceletsdk.bean.UserInfo;
import com.melrenia.zhbraceletsdk.linstener.ConnectorListener;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The bracelet service through its binder, with the bracelet played over Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletServiceTest {
    static final String MAC = "AA:BB:CC:DD:EE:01";

    Application app = RuntimeEnvironment.getApplication();
    BluetoothAdapter adapter;
    BluetoothDevice device;
    BluetoothGatt gatt;
    BraceletService service;
    /** every chunk the phone wrote, in order */
    final ByteArrayOutputStream written = new ByteArrayOutputStream();
    final List<String> events = new ArrayList<>();
    final List<Object> reports = new ArrayList<>();

    @Before
    public void setUp() {
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(MAC);
        BraceletService created = Robolectric.buildService(BraceletService.class).create().get();
        service = ((BraceletService.LocalBinder) created.onBind(new Intent(app, BraceletService.class))).getService();
        service.addConnectorListener(new ConnectorListener() {
            @Override
            public void onConnect() {
                events.add("connect");
            }

            @Override
            public void onDisconnect() {
                events.add("disconnect");
            }

            @Override
            public void onConnectFailed() {
                events.add("verify failed");
            }
        });
        service.addSimplePerformerListenerLis(new SimplePerformerListener() {
            @Override
            public void onResponseDeviceInfo(DeviceInfo deviceInfo) {
                reports.add(deviceInfo.getSoftwareVersionStr());
            }

            @Override
            public void onResponseMotionInfo(MotionInfo motionInfo) {
                reports.add(motionInfo.getMotionDate() + " " + motionInfo.getMotionStep());
            }

            @Override
            public void onResponseSleepInfo(SleepInfo sleepInfo) {
                reports.add(sleepInfo.getSleepData().size() + " sleep segments");
            }

            @Override
            public void onResponseHeartInfo(HeartInfo heartInfo) {
                reports.add(heartInfo.getHeartRate() + " " + heartInfo.getSbp() + "/" + heartInfo.getDbp());
            }

            @Override
            public void onResponseFindPhone() {
                reports.add("find phone");
            }

            @Override
            public void onResponseTakePhoto() {
                reports.add("take photo");
            }
        });
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The bracelet accepts the connection and shows its system service; the phone's writes are recorded. */
    void acceptConnection() {
        gatt = shadowOf(device).getBluetoothGatts().get(shadowOf(device).getBluetoothGatts().size() - 1);
        BluetoothGattService sys = new BluetoothGattService(CommandBuilder.SYS_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(CommandBuilder.SYS_WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(CommandBuilder.SYS_NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CommandBuilder.CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        sys.addCharacteristic(write);
        sys.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(sys);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                written.write(c.getValue(), 0, c.getValue().length);
                app.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                app.onCharacteristicChanged(g, c);
            }
        });
        shadowOf(gatt).notifyConnection(MAC);
        idle(3100);
    }

    void connect() {
        service.BindDevice(new BleDeviceWrapper(device));
        acceptConnection();
    }

    /** The bracelet reports command cmd with value; its CRC-8 (polynomial 0x97, or 0x98 for verify) is at index 4. */
    void report(int cmd, int... value) {
        byte[] frame = new byte[13 + value.length];
        frame[0] = (byte) 0xAB;
        frame[3] = (byte) (value.length + 5);
        frame[8] = 3;
        frame[10] = (byte) cmd;
        frame[12] = (byte) value.length;
        byte crc = 0;
        for (int i = 0; i < value.length; i++) {
            frame[13 + i] = (byte) value[i];
            crc ^= (byte) value[i];
            for (int k = 0; k < 8; k++) {
                crc = (byte) ((crc & 0x80) != 0 ? (crc << 1) ^ (cmd == 9 ? 0x98 : 0x97) : crc << 1);
            }
        }
        frame[4] = crc;
        BluetoothGattCharacteristic notify = gatt.getService(CommandBuilder.SYS_SERVICE_UUID).getCharacteristic(CommandBuilder.SYS_NOTIFY_UUID);
        for (int at = 0; at < frame.length; at += 20) {
            byte[] chunk = new byte[Math.min(20, frame.length - at)];
            System.arraycopy(frame, at, chunk, 0, chunk.length);
            notify.setValue(chunk);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        }
        idle(0);
    }

    /** The frames the phone wrote since the last call, as "command:value" in hex. */
    List<String> commands() {
        byte[] all = written.toByteArray();
        written.reset();
        List<String> commands = new ArrayList<>();
        for (int at = 0; at + 13 <= all.length; ) {
            int length = ((all[at + 2] & 0xFF) << 8 | (all[at + 3] & 0xFF)) + 8;
            StringBuilder sb = new StringBuilder(Integer.toHexString(all[at + 10] & 0xFF)).append(':');
            for (int i = at + 13; i < at + length; i++) {
                sb.append(String.format("%02x", all[i] & 0xFF));
            }
            commands.add(sb.toString());
            at += length;
        }
        return commands;
    }

    @Test
    public void connectSendsSettingsAndRemembersTheBracelet() {
        connect();
        assertEquals(List.of("connect"), events);
        assertEquals(MAC, service.settings.getDeviceAddress());
        List<String> sent = commands();
        assertEquals(5, sent.size()); // settings, calibration, user info, language, time
        assertEquals("21:000000000000", sent.get(0));
        assertTrue(sent.get(4), sent.get(4).startsWith("20:"));
        assertTrue(service.getBleConnectState());
    }

    @Test
    public void verifyFailureUnbinds() {
        connect();
        report(9, 1, 2, 3);
        assertEquals(MAC, service.settings.getDeviceAddress());
        byte[] frame = {(byte) 0xAB, 0, 0, 8, 0x55, 0, 0, 0, 3, 0, 9, 0, 3, 1, 2, 3};
        BluetoothGattCharacteristic notify = gatt.getService(CommandBuilder.SYS_SERVICE_UUID).getCharacteristic(CommandBuilder.SYS_NOTIFY_UUID);
        notify.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        idle(0);
        idle(1500);
        assertEquals(List.of("connect", "verify failed", "disconnect"), events);
        assertEquals("", service.settings.getDeviceAddress());
        assertEquals(1, shadowOf(device).getBluetoothGatts().size()); // no reconnect
    }

    @Test
    public void reportsMotionSleepHeartAndDeviceInfo() {
        connect();
        // date 2026-03-04 packed in two bytes, then 8765 steps
        report(2, 26 << 1, (3 << 5) | 4, 0, 0, 0x22, 0x3d);
        assertEquals(8765, service.settings.getMotionStep());
        report(3, 26 << 1, (3 << 5) | 4, 2, 1, 23, 0, 2, 1, 30);
        report(3, 26 << 1, (3 << 5) | 4, 2, 3, 22, 0, 2, 2, 0); // a type 3 segment of four hours is dropped
        service.setUserCalibration(new UserCalibration(70, 120, 80));
        report(11, 72, 130, 85);
        report(8, 1, 1, 23, 0);
        assertEquals(List.of("2026-03-04 8765", "2 sleep segments", "72 130/90", "1.3.3"), reports);
    }

    @Test
    public void findPhoneVibratesAndTakePhotoNeedsItsSetting() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the alert sound plays
        connect();
        report(6);
        service.setPhoto(true);
        report(6);
        report(7);
        idle(3000);
        assertEquals(List.of("take photo", "find phone"), reports);
        assertEquals(600, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void settingsAndRemindersReachTheBracelet() {
        connect();
        commands();
        ArrayList<AlarmInfo> alarms = service.addAlarmData(new ArrayList<>(), new AlarmInfo(0, 7, 30, 0x1f));
        service.saveAlarmData(alarms);
        service.setDrinkInfo(new DrinkInfo(9, 0, 18, 0, 60, 1));
        service.setUserInfo(new UserInfo(175, 70, 40, 1));
        service.setLanguagen(true);
        service.setUnit(true);
        service.setTimeFormat(true);
        assertEquals(List.of("25:0101071e1f", "26:090012003c01", "23:0128af46", "24:01", "30:01", "2f:01"), commands());
        assertEquals(30, service.getAlarmData().get(0).getAlarmtMin());
        assertEquals(60, service.getDrinkInfo().getDrinkPeriod());
        assertTrue(service.getUnit());
    }

    @Test
    public void incomingCallIsPushedWithTheNumber() {
        connect();
        commands();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle(0);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        idle(0);
        byte[] number = "13800138000".getBytes(StandardCharsets.US_ASCII);
        StringBuilder value = new StringBuilder("1:0b");
        for (byte b : number) {
            value.append(String.format("%02x", b));
        }
        assertEquals(List.of(value.toString()), commands());
    }

    @Test
    public void reconnectsToTheSavedBraceletAfterALoss() {
        connect();
        shadowOf(gatt).notifyDisconnection(MAC);
        idle(1500);
        assertEquals(List.of("connect", "disconnect"), events);
        assertEquals(2, shadowOf(device).getBluetoothGatts().size());
        acceptConnection();
        assertEquals(List.of("connect", "disconnect", "connect"), events);
    }

    @Test
    public void resetByTheBraceletRestoresDefaults() {
        connect();
        service.setUnit(true);
        report(12);
        assertEquals(false, service.getUnit());
        assertEquals(MAC, service.settings.getDeviceAddress());
    }
}
