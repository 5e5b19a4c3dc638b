/*
 * Keeps one Bluetooth LE connection to a bracelet and turns app settings into device commands and
 * device notifications into listener callbacks. A connection starts in connect or BindDevice;
 * GattCallback then finds the services, turns on notifications and schedules the first settings
 * writes. Each SYS notification chunk goes through receiveChunk into rxBuffer, and each complete
 * frame goes to dispatchCommand, which checks it, parses it through CommandBuilder and passes the
 * result to the listener lists through DataDispatcher or ConnectionNotifier. The public setters
 * save values in BraceletSettings or InfoStore and then send a command through writeChunks, which
 * needs the shared gatt field to be set. PhoneReceiver forwards incoming calls to the device and
 * starts a scan-and-reconnect when Bluetooth is switched back on.
 */
package com.melrenia.zhbraceletsdk.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melrenia.zhbraceletsdk.R;
import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.BleDeviceWrapper;
import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.DrinkInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;
import com.melrenia.zhbraceletsdk.bean.MeetingInfo;
import com.melrenia.zhbraceletsdk.bean.MesureInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.PoHeartInfo;
import com.melrenia.zhbraceletsdk.bean.SitInfo;
import com.melrenia.zhbraceletsdk.bean.SleepData;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.UserCalibration;
import com.melrenia.zhbraceletsdk.bean.UserInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;
import com.melrenia.zhbraceletsdk.linstener.ConnectorListener;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BraceletService extends Service {
    /**
     * The column order matters: lookupContactName reads the name from index 0, the number from 1,
     * the photo id from 2 and the contact id from 3.
     */
    private static final String[] contactProjection = {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    };

    /**
     * The three services are assigned in onServicesDiscovered by matching UUIDs and stay null
     * until discovery succeeds.
     */
    private BluetoothGattService sysService = null;
    private BluetoothGattService ecgService = null;
    private BluetoothGattService ppgService = null;

    /**
     * Set in onServicesDiscovered; writeChunks looks the write characteristic up again from gatt
     * instead of reading this field.
     */
    private BluetoothGattCharacteristic sysWriteCharacteristic;
    private BluetoothGattCharacteristic sysNotifyCharacteristic;
    private BluetoothGattCharacteristic ecgCharacteristic;
    private BluetoothGattCharacteristic ppgCharacteristic;

    /**
     * Set by BindDevice to the device picked from a scan.
     */
    BluetoothDevice device;

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter adapter;
    /**
     * The live connection, set by connect and again when the state becomes connected. closeGatt
     * closes and clears it, and writeChunks sends nothing while it is null.
     */
    BluetoothGatt gatt;
    /**
     * Reported by getBleConnectState; true on STATE_CONNECTED, false after a disconnect or
     * closeGatt.
     */
    boolean connected = false;

    BraceletSettings settings;
    InfoStore infoStore;
    /**
     * Built in a field initializer, so it runs on the looper of the thread that creates the
     * service; every delayed connection step and command write is posted here.
     */
    private Handler mainHandler = new Handler();
    private PhoneReceiver phoneReceiver;
    private PhoneStateListener callStateListener;
    /**
     * Receives connect, disconnect and verify-failed events; addConnectorListener keeps entries
     * unique.
     */
    ArrayList<ConnectorListener> connectorListeners;
    /**
     * Receives parsed device data and device requests; addSimplePerformerListenerLis keeps entries
     * unique.
     */
    ArrayList<SimplePerformerListener> performerListeners;
    /**
     * Created in onCreate; handles message 2 (reconnect), 3 (one vibration pulse) and 4 (alert
     * sound).
     */
    private Handler commandHandler = null;
    private MediaPlayer player;
    /**
     * Rebuilt from scratch on every lookupContactName call.
     */
    private Map<String, String> contactNames;
    /**
     * Number of vibration pulses still to run; message 3 decrements it each time it is handled.
     */
    private int vibrateCount = 0;
    private final LocalBinder binder = new LocalBinder();

    /**
     * Reassembly buffer for one incoming frame. dispatchCommand reads fixed offsets from it, so it
     * must hold a whole frame before frameReady is true.
     */
    private byte[] rxBuffer = new byte[400];
    /**
     * At the start of every frame its first 100 bytes are copied over rxBuffer. The shown code
     * only ever replaces it with a new zeroed array, so the copy clears old bytes from the front
     * of rxBuffer.
     */
    private byte[] savedBuffer = new byte[400];
    /**
     * 0 waits for a chunk that starts a frame with 0xAB; 1 collects continuation chunks.
     */
    private int rxState = 0;
    /**
     * Index in rxBuffer where the next chunk is copied.
     */
    private int rxOffset = 0;
    /**
     * Bytes still expected before the current frame is complete; it can go below zero when the
     * last chunk is longer than needed.
     */
    private int rxRemaining = 0;
    /**
     * Set by receiveChunk and read right after each chunk by onCharacteristicChanged.
     */
    private boolean frameReady = false;
    /**
     * Stored into settings when a command 9 frame passes verifyChecksumAlt.
     */
    private int defaultHeartRate = 72;

    /**
     * One instance is created in onCreate and shared by connect and BindDevice, so every
     * connection reports to the same callback.
     */
    GattCallback gattCallback;

    // One CRC-8 step (shift left, polynomial 0x97).
    private byte crcStepA(byte currentByte, byte nextByte) {
        // The incoming byte is XORed in before the eight shift steps. Example: crcStepA(0x01,
        // 0x00) shifts the set bit up for seven rounds to 0x80, and the eighth round shifts it out
        // and XORs in 0x97, returning 0x97.
        currentByte ^= nextByte;
        for (int i = 0; i < 8; ++i) {
            // The top bit is saved before the shift because the shift drops it; the casts keep the
            // int promotion inside eight bits.
            byte highBit = (byte) (currentByte & 0x80);
            currentByte = (byte) (currentByte << 1);
            if (highBit != 0) {
                currentByte = (byte) (currentByte ^ 0x97);
            }
        }
        return currentByte;
    }

    /**
     * Example: major 1 and minor 23 give "1.3.3", since 23 / 10 + 1 = 3 and 23 % 10 = 3. Both
     * arguments come from signed frame bytes, so byte values above 0x7F arrive negative.
     */
    private String formatVersion(int major, int minor) {
        return major + "." + (minor / 10 + 1) + "." + (minor % 10);
    }

    /**
     * Saves the address so later reconnects target this device, then queues the first command
     * writes. The delays, not the posting order, set the sequence: settings at 2000 ms,
     * calibration at 2300, user info at 2600, language at 2900 and time sync at 3000. All of these
     * come after the 500 ms service discovery and the 700 ms SYS notification enable.
     */
    private void scheduleInitialQueries(String deviceName, String deviceAddress) {
        settings.setDeviceAddress(deviceAddress);

        // These settings are copied into int fields now, and the settings command that fires at
        // 2000 ms sends these copies. The public setters only change settings, never these fields.
        taiWan = settings.isTaiWan() ? 1 : 0;
        zhuanWan = settings.isZhuanWan() ? 1 : 0;
        poHeart = settings.isPoHeart() ? 1 : 0;
        notDisturb = settings.isNotDisturb() ? 1 : 0;
        timeFormat = settings.isTimeFormat() ? 1 : 0;
        unit = settings.isUnit() ? 1 : 0;

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                writeChunks(CommandBuilder.buildSyncTimeCommand());
            }
        }, 3000L);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                writeChunks(CommandBuilder.buildSettingsCommand(timeFormat, unit, taiWan, zhuanWan, poHeart, notDisturb));
            }
        }, 2000L);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendCalibrationCommand();
            }
        }, 2300L);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendUserInfoCommand();
            }
        }, 2600L);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendLanguageCommand();
            }
        }, 2900L);
    }

    private void setConnected(boolean connected) {
        this.connected = connected;
    }

    // One CRC-8 step (shift left, polynomial 0x98).
    private byte crcStepB(byte currentByte, byte nextByte) {
        // Same step as crcStepA but with 0x98; with it, crcStepB(0x01, 0x00) returns 0x98.
        currentByte = (byte) (currentByte ^ nextByte);
        for (int i = 0; i < 8; i++) {
            byte highBit = (byte) (currentByte & 0x80);
            currentByte = (byte) (currentByte << 1);
            if (highBit != 0) {
                currentByte = (byte) (currentByte ^ 0x98);
            }
        }
        return currentByte;
    }

    // Rejects sleep records in which a type "3" segment lasts 240 minutes or more.
    private boolean isSleepValid(SleepInfo sleepInfo) {
        // A null record, or a list that is empty or has more than 10 entries, counts as valid. The
        // loop stops one entry early because a segment's length is the gap to the next segment's
        // start. Example: a type "3" segment at "23:00" followed by one at "03:30" gives 1650 -
        // 1380 = 270 minutes, so the record is rejected.
        boolean isValid = true;
        if (sleepInfo != null) {
            List<SleepData> sleepDataList = sleepInfo.getSleepData();
            if (sleepDataList != null && sleepDataList.size() >= 1 && sleepDataList.size() <= 10) {
                for (int i = 0; i < sleepDataList.size() - 1; i++) {
                    SleepData currentSleep = sleepDataList.get(i);
                    if (currentSleep.getSleep_type().equals("3")) {
                        String sleepDuration = minutesBetween(sleepDataList.get(i).getStartTime(), sleepDataList.get(i + 1).getStartTime());
                        if (Integer.valueOf(sleepDuration) >= 240) {
                            isValid = false;
                        }
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * Notifications need two steps: the local enable, then a write of ENABLE_NOTIFICATION_VALUE to
     * the client configuration descriptor on the device. The method returns the descriptor write's
     * result, or false when gatt or the characteristic is null.
     */
    private boolean enableNotification(String tag, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        boolean success = false;
        if (gatt != null && characteristic != null) {
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor notificationDescriptor = characteristic.getDescriptor(CommandBuilder.CLIENT_CONFIG_UUID);
            notificationDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            success = gatt.writeDescriptor(notificationDescriptor);
        }
        return success;
    }

    /**
     * Reads every phone row on each call and maps number to name; when a number appears twice, the
     * later row wins. Keys then lose all spaces and every "+86", and names are trimmed with inner
     * spaces removed, so "+86 12 345" is stored as "12345". The incoming number must equal a
     * cleaned key exactly; otherwise, or when the query returns no cursor, the result is null.
     */
    private String lookupContactName(String phoneNumber) {
        ContentResolver cr = getApplicationContext().getContentResolver();
        Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contactProjection, null, null, null);
        contactNames = new HashMap<>();
        Map<String, String> resultContacts = new HashMap<>();
        if (c != null) {
            while (c.moveToNext()) {
                String number = c.getString(1);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                String name = c.getString(0);
                Long contactId = c.getLong(3);
                Long photoId = c.getLong(2);

                contactNames.put(number, name);
            }

            // The cursor is closed before the map is cleaned, and only when the query returned
            // one.
            c.close();

            for (Map.Entry<String, String> entry : contactNames.entrySet()) {
                String strNumber = entry.getKey();
                strNumber = strNumber.replace(" ", "");
                strNumber = strNumber.replace("+86", "");

                String strName = entry.getValue();
                strName = strName.trim();
                strName = strName.replace(" ", "");

                resultContacts.put(strNumber, strName);

            }
        }
        return resultContacts.get(phoneNumber);
    }

    /**
     * One receiver handles both the phone-state broadcast and Bluetooth adapter state changes, as
     * registered in registerReceivers.
     */
    private class PhoneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.PHONE_STATE")) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
                // The call-state listener is created and registered only on the first PHONE_STATE
                // broadcast; later broadcasts reuse it, and onDestroy unregisters it.
                if (callStateListener == null) {
                callStateListener = new PhoneStateListener() {
                    private int lastState = TelephonyManager.CALL_STATE_IDLE;


                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        // The contact lookup runs on every call-state change, not only on ringing.
                        String sendphone = lookupContactName(incomingNumber);
                        if (state == TelephonyManager.CALL_STATE_RINGING) {
                            // A ring within 5000 ms of the last handled ring is ignored.
                            // lastCallTime is updated even when call reminders are off, so the
                            // window applies either way.
                            if (System.currentTimeMillis() - lastCallTime > 5000) {

                                if (settings.isCallReminder()) {
                                    // The contact name is sent when one is found, otherwise the
                                    // raw number; message type 1 is used for both.
                                    if (TextUtils.isEmpty(sendphone)) {
                                        sendPacket(incomingNumber, 1);
                                    } else {
                                        sendPacket(sendphone, 1);
                                    }
                                }
                                lastCallTime = System.currentTimeMillis();
                            }

                        }

                        if (lastState == TelephonyManager.CALL_STATE_RINGING && state == TelephonyManager.CALL_STATE_IDLE) {
                            lastState = state;
                        }
                    }
                };
                tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                adapter.getState();
                // When the adapter comes back on, restartScan scans for one second and then
                // reconnects to the saved address, if there is one.
                if (adapter.getState() == BluetoothAdapter.STATE_ON) {
                    restartScan();
                }
            }
        }
    }

    /**
     * Time of the last handled ring, used only for the 5000 ms window in the call-state listener.
     */
    private long lastCallTime = 0;

    /**
     * Reads a whole reassembled frame: byte 0 must be 0xAB, byte 8 must be 0x03, and byte 10
     * chooses the command. Commands 2, 3, 5 and 13 are dropped when verifyChecksum fails, 9 uses
     * verifyChecksumAlt, and the rest are handled without a check. Unknown command ids are
     * ignored.
     */
    private void dispatchCommand(byte[] data) {
        if (data[0] != (byte) 0xAB) {
            return;
        }
        if (data[8] != 0x03) {
            return;
        }
        switch (data[10]) {

            case 2:
                if (verifyChecksum(data)) {
                    handleMotionData(data);
                }
                break;
            case 3:
                if (verifyChecksum(data)) {
                    handleSleepData(data);
                }
                break;
            case 4:
                // The device asks for a reply; listeners are told first and then the fixed reply
                // is written back.
                DataDispatcher.notifyDeviceRequest(performerListeners);
                writeChunks(CommandBuilder.buildDeviceRequestReply());
                break;

            case 5:
                if (verifyChecksum(data)) {
                    handlePoHeartData(data);
                }
                break;

            case 6:
                // A photo request only reaches listeners after setPhoto(true) has been saved.
                if (getPhoto()) {
                    DataDispatcher.notifyTakePhoto(performerListeners);
                }

                break;
            case 7:
                // A find-phone request both notifies listeners and starts the local vibration and
                // sound alert.
                DataDispatcher.notifyFindPhone(performerListeners);

                vibrateAlert();

                break;

            case 8:

                // Version data sits at offsets 13 to 15 and the feature flags at offset 16.
                byte hardwareVersion = data[13];
                byte bestPlatform = data[14];
                byte softwareVersion = data[15];

                String swVersionStr = formatVersion(bestPlatform, softwareVersion);
                DataDispatcher.dispatchDeviceInfo(performerListeners, new DeviceInfo(hardwareVersion, bestPlatform, softwareVersion, swVersionStr));

                int[] states = BraceletDataUtils.byteToIntBits(data[16]);
                // Flags states[1] and states[2] set the mode pair: 0,0 gives primary 1 and
                // secondary 0, and 0,1 gives 1 and 1. With 1,1 the stored modes are left as they
                // were.
                if (states[1] == 0 && states[2] == 0) {
                    settings.setPrimaryMode(1);
                    settings.setSecondaryMode(0);
                } else
                    if (states[1] == 0 && states[2] == 1) {
                        settings.setPrimaryMode(1);
                        settings.setSecondaryMode(1);
                    } else
                        if (states[1] == 1 && states[2] == 0) {
                            settings.setPrimaryMode(0);
                            settings.setSecondaryMode(1);
                            settings.setPrimaryMode(0);
                            settings.setSecondaryMode(0);
                        }
                // Flags states[6] and states[7] are copied unchanged into the two feature bits.
                if (states[6] == 1) {
                    settings.setFeatureBit6(1);
                } else {
                    settings.setFeatureBit6(0);
                }
                if (states[7] == 1) {
                    settings.setFeatureBit7(1);
                } else {
                    settings.setFeatureBit7(0);
                }
                break;

            case 9:
                // When the check fails, listeners get a verify-failed event and UnBindDevice
                // clears the saved address before it disconnects, so the disconnect does not start
                // a reconnect.
                if (verifyChecksumAlt(data)) {
                    settings.setDefaultHeartRate(defaultHeartRate);
                } else {
                    ConnectionNotifier.notifyVerifyFailed(connectorListeners);
                    UnBindDevice();
                }
                break;
            case 11:
                // Heart frames are parsed without a checksum and use the stored calibration
                // values.
                handleHeartData(data);
                break;

            case 12:
                ResetHelper.reset(this);
                break;

            case 13:
                if (verifyChecksum(data)) {
                    handleWoHeartData(data);
                }
                break;

        }
    }

    /**
     * The callback ignores every result; scanForDevices uses the scan only as a one-second pause
     * before it reconnects to the saved address.
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        }
    };

    /**
     * Message 3 starts a pulse loop that runs while vibrateCount is above zero; with a count of 5
     * that is five 600 ms vibrations started 400 ms apart. Message 4 plays the alert sound.
     */
    private void vibrateAlert() {
        commandHandler.sendEmptyMessage(3);
        vibrateCount = 5;
        commandHandler.sendEmptyMessage(4);
    }

    /**
     * Only a positive step count is saved, but listeners are called even when parsing returns null
     * or zero steps.
     */
    private void handleMotionData(byte[] data) {
        MotionInfo motionInfo = CommandBuilder.parseMotionInfo(data, this);
        if (motionInfo != null && motionInfo.getMotionStep() > 0) {
            settings.setMotionStep(motionInfo.getMotionStep());
        }
        DataDispatcher.dispatchMotionInfo(performerListeners, motionInfo);
    }

    /**
     * Sleep records that fail isSleepValid are dropped without any notice to listeners.
     */
    private void handleSleepData(byte[] data) {
        SleepInfo sleepInfo = CommandBuilder.parseSleepInfo(data);
        if (isSleepValid(sleepInfo)) {
            DataDispatcher.dispatchSleepInfo(performerListeners, sleepInfo);
        }
    }

    private void handlePoHeartData(byte[] data) {
        PoHeartInfo poHeartInfo = CommandBuilder.parsePoHeartInfo(data);
        DataDispatcher.dispatchPoHeartInfo(performerListeners, poHeartInfo);
    }

    private void handleWoHeartData(byte[] data) {
        WoHeartInfo woHeartInfo = CommandBuilder.parseWoHeartInfo(data);
        DataDispatcher.dispatchWoHeartInfo(performerListeners, woHeartInfo);
    }

    private void handleHeartData(byte[] data) {
        HeartInfo heartInfo = CommandBuilder.parseHeartInfo(data, settings.getCalibrationHR(), settings.getCalibrationSBP(), settings.getCalibrationDBP());
        DataDispatcher.dispatchHeartInfo(performerListeners, heartInfo);
    }

    /**
     * The expected value is in byte 4. The covered bytes start at 13, and their count is byte 3
     * minus 5, using only the low byte of the length field. Example: byte 3 = 0x0A covers bytes 13
     * to 17. If byte 3 is below 5 nothing is covered, the result stays 0, and the frame passes
     * only when byte 4 is 0.
     */
    private boolean verifyChecksum(byte[] data) {
        byte expectedChecksum = data[4];
        int length = (data[3] & 0xFF) - 5;
        byte calculatedChecksum = 0;

        for (int i = 13; i < 13 + length && i < data.length; i++) {
            // The frame byte is passed as crcStepA's first argument and the running value as its
            // second. Both are XORed first, so the order of the two does not change the result.
            calculatedChecksum = crcStepA(data[i], calculatedChecksum);
        }
        return expectedChecksum == calculatedChecksum;
    }

    /**
     * Same coverage rules as verifyChecksum, using crcStepB; only command 9 uses it.
     */
    private boolean verifyChecksumAlt(byte[] data) {
        byte expectedChecksum = data[4];
        int length = (data[3] & 0xFF) - 5;
        byte calculatedChecksum = 0;

        for (int i = 13; i < 13 + length && i < data.length; i++) {
            calculatedChecksum = crcStepB(data[i], calculatedChecksum);
        }
        return expectedChecksum == calculatedChecksum;
    }

    /**
     * Returns null when there is no connection; onServicesDiscovered loops over the result
     * directly.
     */
    private List<BluetoothGattService> getGattServices() {
        if (gatt == null) {
            return null;
        }
        return gatt.getServices();
    }

    /**
     * Each byte becomes two lowercase hex digits; {0x0A, (byte) 0xFF} gives "0aff".
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append("0").append(hex);
            } else {
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    // Reassembles notification chunks into rxBuffer; frameReady is set once a whole frame has arrived.
    private void receiveChunk(byte[] chunk) {
        // The frame length is the big-endian payload length in bytes 2 and 3, plus 8. Example: a
        // 20-byte first chunk with bytes 2-3 = 0x00 0x1E expects 30 + 8 = 38 bytes, leaves 18, and
        // switches to state 1; an 18-byte chunk then brings the count to 0 and sets frameReady.
        // The caller never passes an empty chunk, so reading chunk[0] is in range.
        switch (rxState) {
            case 0:
                if (chunk[0] != (byte) 0xAB) {
                    return;
                }
                // A chunk shorter than 4 bytes cannot hold the length field, and a longer one than
                // the buffer cannot be stored.
                if (chunk.length < 4 || chunk.length > rxBuffer.length) {
                    frameReady = false;
                    return;
                }
                rxOffset = 0;
                System.arraycopy(savedBuffer, 0, rxBuffer, 0, 100);
                System.arraycopy(chunk, 0, rxBuffer, rxOffset, chunk.length);
                rxOffset += chunk.length;
                int payloadLength = (((chunk[2] & 0xFF) << 8) | (chunk[3] & 0xFF));
                rxRemaining = payloadLength + 8;
                rxRemaining -= chunk.length;

                // A frame that fits in its first chunk is complete right away, and the reader
                // stays in state 0.
                if (rxRemaining <= 0) {
                    rxState = 0;
                    rxOffset = 0;
                    frameReady = true;
                } else {
                    rxState = 1;
                    frameReady = false;
                }
                break;
            case 1:
                frameReady = false;
                // A chunk that would run past the 400-byte buffer drops the partial frame and
                // resets the reader to wait for a new 0xAB header.
                if (rxOffset < 0 || chunk.length > rxBuffer.length - rxOffset) {
                    rxState = 0;
                    rxOffset = 0;
                    rxRemaining = 0;
                    return;
                }
                System.arraycopy(chunk, 0, rxBuffer, rxOffset, chunk.length);
                rxOffset += chunk.length;
                rxRemaining -= chunk.length;

                if (rxRemaining <= 0) {
                    // rxOffset is left as it is here; the next header chunk sets it back to 0
                    // before copying.
                    rxState = 0;
                    frameReady = true;
                    break;
                }
        }
    }


    // Hours from 20 to 24 count as the evening; earlier hours are moved to the next day.
    private int parseClockMinutes(String formattedTime) {
        // Expects "HH:MM". Example: "22:15" gives 1335, and "01:30" gives (1 + 24) * 60 + 30 =
        // 1530. A part that is not a number throws NumberFormatException.
        String[] split = formattedTime.split(":");
        int hour = Integer.valueOf(split[0]);
        if (hour >= 20 && hour <= 24) {
            return hour * 60 + Integer.valueOf(split[1]);
        } else {
            return (hour + 24) * 60 + Integer.valueOf(split[1]);
        }
    }

    /**
     * The result is a string of end minus start on the evening-based scale and is negative when
     * the end falls before the start.
     */
    private String minutesBetween(String startTime, String endTime) {
        int int1 = parseClockMinutes(startTime);
        int int2 = parseClockMinutes(endTime);
        return String.valueOf(int2 - int1);
    }

    /**
     * Returned by onBind; getService hands callers in the same process the running service itself.
     */
    public class LocalBinder extends Binder {
        public BraceletService getService() {
            return BraceletService.this;
        }
    }

    /**
     * Only changes and returns the given list; nothing is saved or sent until saveAlarmData.
     */
    public ArrayList<AlarmInfo> deleteAlarmData(ArrayList<AlarmInfo> alarmArr, int position) {
        return BraceletDataUtils.removeAlarmAt(alarmArr, position);
    }

    public void findDevice() {
        writeChunks(CommandBuilder.buildFindDeviceCommand());
    }

    /**
     * Reads the alarms last saved by saveAlarmData, not the device's current alarms.
     */
    public ArrayList<AlarmInfo> getAlarmData() {
        return BraceletDataUtils.alarmsFromJson(settings.getAlarmJson());
    }

    public boolean getBleConnectState() {
        return connected;
    }

    /**
     * Splits one byte into flags through BraceletDataUtils; getCheckInt packs flags back into a
     * byte.
     */
    public boolean[] getCheckBoolean(byte mCheckData) {
        return BraceletDataUtils.byteToBoolBits(mCheckData);
    }

    public int getCheckInt(boolean[] mCheckData) {
        return BraceletDataUtils.boolsToByte(mCheckData);
    }


    /**
     * Swaps in new receive buffers before asking; the device answers with a command 8 frame
     * handled in dispatchCommand.
     */
    public void getDeviceInfo() {
        rxBuffer = new byte[400];
        savedBuffer = new byte[400];
        writeChunks(CommandBuilder.buildDeviceInfoCommand());
    }

    /**
     * Built from the values last saved by setDrinkInfo; the device is not asked. The medical,
     * meeting and sit getters below work the same way.
     */
    public DrinkInfo getDrinkInfo() {
        return new DrinkInfo(infoStore.getDrinkStartHour(), infoStore.getDrinkStartMin(), infoStore.getDrinkEndHour(), infoStore.getDrinkEndMin(), infoStore.getDrinkPeriod(), infoStore.getDrinkEnable());
    }

    public boolean getLanguagen() {
        return settings.isLanguage();
    }

    public MedicalInfo getMedicalInfo() {
        return new MedicalInfo(infoStore.getMedicalStartHour(), infoStore.getMedicalStartMin(), infoStore.getMedicalEndHour(), infoStore.getMedicalEndMin(), infoStore.getMedicalPeriod(), infoStore.getMedicalEnable());
    }

    public MeetingInfo getMeetingInfo() {
        return new MeetingInfo(infoStore.getMeetingYear(), infoStore.getMeetingMonth(), infoStore.getMeetingDay(), infoStore.getMeetingHour(), infoStore.getMeetingMin(), infoStore.getMeetingEnable());
    }

    public boolean getNotDisturb() {
        return settings.isNotDisturb();
    }


    /**
     * Also controls whether a device photo request (command 8's neighbour, id 6) reaches
     * listeners.
     */
    public boolean getPhoto() {
        return settings.isPhoto();
    }

    public boolean getPoHeart() {
        return settings.isPoHeart();
    }

    public SitInfo getSitInfo() {
        return new SitInfo(infoStore.getSitStartHour(), infoStore.getSitStartMin(), infoStore.getSitEndHour(), infoStore.getSitEndMin(), infoStore.getSitPeriod(), infoStore.getSitEnable());
    }

    public boolean getTaiWan() {
        return settings.isTaiWan();
    }

    public boolean getTimeFormat() {
        return settings.isTimeFormat();
    }

    public boolean getUnit() {
        return settings.isUnit();
    }

    public boolean getWearType() {
        return settings.isWearType();
    }

    public boolean getWoHeart() {
        return settings.isWoHeart();
    }

    public boolean getZhuanWan() {
        return settings.isZhuanWan();
    }

    /**
     * 1/0 copies of the settings flags, filled only in scheduleInitialQueries and sent by its 2000
     * ms settings command.
     */
    int taiWan = 0;
    int zhuanWan = 0;
    int poHeart = 0;
    int notDisturb = 0;
    int timeFormat = 0;
    int unit = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The listener lists and stores are created before the receiver is registered, so later
     * callbacks and binder calls find them in place.
     */
    @Override
    public void onCreate() {
        connectorListeners = new ArrayList<>();
        performerListeners = new ArrayList<>();
        settings = new BraceletSettings(this);
        infoStore = new InfoStore(this);

        createCommandHandler();

        // Called for initBluetooth's side effect of setting adapter; without it connect returns
        // false and scanForDevices does nothing.
        refreshAdapterState();

        registerReceivers();

        gattCallback = new GattCallback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(phoneReceiver);
        if (callStateListener != null) {
            ((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }

        closeGatt();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Keeps the first BluetoothManager it gets but fetches the adapter again on every call;
     * returns false when either one is missing.
     */
    private boolean initBluetooth() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }
        }
        adapter = bluetoothManager.getAdapter();
        return adapter != null;
    }

    private void refreshAdapterState() {
        if (initBluetooth()) {
            adapter.getState();
            adapter.getState();
        }
    }

    /**
     * Sends 1 when the stored language flag is set and 0 otherwise.
     */
    private void sendLanguageCommand() {
        if (settings.isLanguage()) {
            writeChunks(CommandBuilder.buildLanguageCommand(1));
        } else {
            writeChunks(CommandBuilder.buildLanguageCommand(0));
        }
    }

    /**
     * The first argument is always 1; the stored sex value is not sent.
     */
    private void sendUserInfoCommand() {
        writeChunks(CommandBuilder.buildUserInfoCommand(1, settings.getUserAge(), settings.getUserHeight(), settings.getUserWeight()));
    }

    /**
     * Only systolic pressure and heart rate are sent; the stored diastolic value is used when
     * heart frames are parsed.
     */
    private void sendCalibrationCommand() {
        writeChunks(CommandBuilder.buildCalibrationCommand(settings.getCalibrationSBP(), settings.getCalibrationHR()));
    }

    /**
     * Registered once in onCreate and unregistered in onDestroy.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        phoneReceiver = new PhoneReceiver();
        registerReceiver(phoneReceiver, filter);
    }

    @SuppressLint("HandlerLeak")
    private void createCommandHandler() {
        // The no-argument Handler binds to the looper of the thread running onCreate.
        commandHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {

                    case 2:
                        tryConnectDevice();
                        break;

                    case 3:
                        // The post-decrement means a count of 5 gives five pulses before the check
                        // fails; each pulse posts the next one 400 ms later.
                        if (vibrateCount-- > 0) {
                            ((Vibrator) getSystemService(Service.VIBRATOR_SERVICE)).vibrate(600L);
                            commandHandler.sendEmptyMessageDelayed(3, 400);
                        }
                        break;

                    case 4:
                        // A new player is created for every alert, replacing the previous
                        // reference.
                        player = MediaPlayer.create(BraceletService.this, R.raw.fail);
                        player.start();
                        break;
                }
            }
        };
    }

    /**
     * Sends a fixed command; nothing is saved locally. closeMeasurement below works the same way.
     */
    public void openMeasurement(){
        writeChunks(CommandBuilder.buildOpenMeasurementCommand());
    }

    public void closeMeasurement(){
        writeChunks(CommandBuilder.buildCloseMeasurementCommand());
    }

    /**
     * Android delivers these callbacks on a Bluetooth binder thread, so receiveChunk and
     * dispatchCommand run there, while the delayed steps are posted to mainHandler.
     */
    class GattCallback extends BluetoothGattCallback {

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS && status == 5) {
                gatt.getDevice().getBondState();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only SYS notifications are parsed; ECG and PPG notifications reach this method but
            // are ignored.
            if (characteristic.getUuid().equals(CommandBuilder.SYS_NOTIFY_UUID)) {
                byte[] data = characteristic.getValue();
                String hexString = bytesToHex(data);
                if (data.length > 0) {
                    receiveChunk(data);
                }
                // Checked after every chunk, so a frame is handed on as soon as its last chunk
                // arrives.
                if (frameReady) {
                    dispatchCommand(rxBuffer);
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {

            // A BindDevice connection never saved its gatt, so gatt is stored here. Service
            // discovery waits 500 ms, and scheduleInitialQueries saves the address, which makes
            // later disconnects reconnect.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                setConnected(true);
                BraceletService.this.gatt = gatt;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gatt.discoverServices();
                    }
                }, 500);

                scheduleInitialQueries(gatt.getDevice().getName(), gatt.getDevice().getAddress());

                ConnectionNotifier.notifyConnected(connectorListeners);

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Both the stored gatt and the callback's gatt are closed. A reconnect scan starts
                // only while an address is saved; UnBindDevice clears it beforehand to stop that.
                BluetoothGatt g = BraceletService.this.gatt;
                if (g != null) {
                    g.close();
                }
                setConnected(false);
                ConnectionNotifier.notifyDisconnected(connectorListeners);

                String address = settings.getDeviceAddress();
                if (address == null || address.equals("")) {
                    gatt.close();
                    closeGatt();
                } else {
                    gatt.close();
                    closeGatt();
                    restartScan();
                }

            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Status 0 is GATT_SUCCESS; any other status leaves the services and characteristics
            // unset.
            if (status == 0) {
                boolean hasEcg = false;
                boolean hasSys = false;
                boolean hasPpg = false;
                for (BluetoothGattService service : getGattServices()) {
                    if (service.getUuid().equals(CommandBuilder.ECG_SERVICE_UUID)) {
                        ecgService = service;
                        hasEcg = true;
                    } else {
                        if (service.getUuid().equals(CommandBuilder.SYS_SERVICE_UUID)) {
                            sysService = service;
                            hasSys = true;
                        } else {
                            if (service.getUuid().equals(CommandBuilder.PPG_SERVICE_UUID)) {
                                ppgService = service;
                                hasPpg = true;
                            }
                        }
                    }
                }

                // ECG notifications are enabled at once, SYS after 700 ms and PPG after 1200 ms.
                // Android's GATT client handles one operation at a time, so the delays keep the
                // descriptor writes apart.
                if (hasEcg) {
                    ecgCharacteristic = ecgService.getCharacteristic(CommandBuilder.ECG_CHARACTERISTIC_UUID);
                    enableNotification("ECG", gatt, ecgCharacteristic);
                }

                if (hasSys) {
                    sysWriteCharacteristic = sysService.getCharacteristic(CommandBuilder.SYS_WRITE_UUID);
                    sysNotifyCharacteristic = sysService.getCharacteristic(CommandBuilder.SYS_NOTIFY_UUID);

                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the service's current gatt field rather than the callback
                            // argument, so the write goes to whatever connection is live when the
                            // delay ends.
                            enableNotification("SYS", BraceletService.this.gatt, sysNotifyCharacteristic);
                        }
                    }, 700);

                }
                if (hasPpg) {
                    ppgCharacteristic = ppgService.getCharacteristic(CommandBuilder.PPG_CHARACTERISTIC_UUID);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enableNotification("PPG", BraceletService.this.gatt, ppgCharacteristic);
                        }
                    }, 1200);
                }
            }
        }
    }


    /**
     * PacketBuilder encodes the text with a message type; if the encoding fails the error is
     * printed and nothing is sent.
     */
    void sendPacket(String text, int messageType) {
        try {
            byte[] packet = PacketBuilder.buildPacket(text, BraceletService.this, messageType);
            writeChunks(packet);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the connected flag even when there is no connection; once gatt is null it does
     * nothing more.
     */
    private void closeGatt() {
        setConnected(false);
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Any existing connection is closed first. Returns false without an adapter or address;
     * otherwise it starts connectGatt without auto-connect and returns true right away, and the
     * result arrives in onConnectionStateChange. The platform's getRemoteDevice throws
     * IllegalArgumentException for a malformed address.
     */
    boolean connect(String deviceAddress) {
        if (gatt != null) {
            gatt.close();
            closeGatt();
        }
        if (adapter == null || deviceAddress == null) {
            return false;
        }

        if (gatt != null) {
            return gatt.connect();
        }

        BluetoothDevice device = adapter.getRemoteDevice(deviceAddress);
        if (device == null) {
            return false;
        }

        gatt = device.connectGatt(this, false, gattCallback);

        return true;
    }

    /**
     * Does not keep the returned gatt or save the address; both happen when the connected callback
     * arrives.
     */
    public void BindDevice(BleDeviceWrapper wrapper) {
        device = wrapper.getDevice();
        device.connectGatt(this, false, gattCallback);
    }

    /**
     * The address is cleared before disconnecting, so the disconnect callback sees an empty
     * address and does not scan or reconnect.
     */
    public void UnBindDevice() {
        settings.setDeviceAddress("");
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * Scans for one second, stops, and then reconnects to the saved address; without an adapter
     * nothing happens.
     */
    void scanForDevices() {
        if (adapter != null) {
            adapter.startLeScan(scanCallback);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.stopLeScan(scanCallback);
                    reconnectLastDevice();
                }
            }, 1000);
        }
    }

    /**
     * Does nothing when no address is saved.
     */
    void reconnectLastDevice() {
        String selectedBluetoothDeviceAddress = settings.getDeviceAddress();
        if (selectedBluetoothDeviceAddress != null && !selectedBluetoothDeviceAddress.equals("")) {
            connect(selectedBluetoothDeviceAddress);
        }
    }

    void restartScan() {
        scanForDevices();
    }

    /**
     * Only changes and returns the list; saveAlarmData stores it and sends it.
     */
    public ArrayList<AlarmInfo> addAlarmData(ArrayList<AlarmInfo> alarmArr, AlarmInfo alarmItem) {
        return BraceletDataUtils.addAlarm(alarmArr, alarmItem);
    }

    /**
     * Duplicate registrations are ignored, so each listener is called once per event.
     */
    public void addConnectorListener(ConnectorListener connectorListener) {
        if (!this.connectorListeners.contains(connectorListener))
            connectorListeners.add(connectorListener);
    }

    public ArrayList<AlarmInfo> updateAlarmData(ArrayList<AlarmInfo> alarmArr, AlarmInfo alarmItem, int position) {
        return BraceletDataUtils.replaceAlarm(alarmArr, alarmItem, position);
    }

    public void addSimplePerformerListenerLis(SimplePerformerListener simplePerformerListener) {
        if (!this.performerListeners.contains(simplePerformerListener))
            performerListeners.add(simplePerformerListener);
    }

    // Writes the command in 20-byte chunks with an 80 ms pause after each write.
    boolean writeChunks(byte[] command) {
        // Returns false without writing when there is no connection, no SYS service or no write
        // characteristic. An empty command writes nothing and returns false.
        BluetoothGatt g = BraceletService.this.gatt;
        if (g == null) {
            return false;
        }

        BluetoothGattService service = g.getService(CommandBuilder.SYS_SERVICE_UUID);

        if (service == null) {
            return false;
        }

        BluetoothGattCharacteristic chr = service.getCharacteristic(CommandBuilder.SYS_WRITE_UUID);

        if (chr == null) {
            return false;
        }

        // Example: a 45-byte command goes out as 20, 20 and 5 bytes, and the caller is blocked for
        // about 240 ms. After the short last chunk the counter goes below zero and the loop ends.
        int transLengthLeft = command.length;
        int chunkStartIndex = 0;
        boolean status = false;

        while (transLengthLeft > 0) {
            byte[] tramsmitting;
            if (transLengthLeft < 20) {
                tramsmitting = new byte[transLengthLeft];
                for (int index = 0; index < transLengthLeft; index++) {
                    tramsmitting[index] = command[index + chunkStartIndex];
                }
                chr.setValue(tramsmitting);
            } else {
                tramsmitting = new byte[20];
                for (int index = 0; index < 20; index++) {
                    tramsmitting[index] = command[index + chunkStartIndex];
                }
                chr.setValue(tramsmitting);
            }

            // Each write's result replaces the previous one, so only the result of the last chunk
            // is returned.
            status = this.gatt.writeCharacteristic(chr);
            chunkStartIndex += 20;
            transLengthLeft -= 20;

            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return status;

    }

    public void removeConnectorListener(ConnectorListener connectorListener) {
        if (connectorListeners.contains(connectorListener))
            connectorListeners.remove(connectorListener);
    }

    public void removeSimplePerformerListenerLis(SimplePerformerListener simplePerformerListener) {
        if (performerListeners.contains(simplePerformerListener))
            performerListeners.remove(simplePerformerListener);
    }



    /**
     * Sends a fixed command; no local settings are cleared here.
     */
    public void restore_factory() {
        writeChunks(CommandBuilder.buildRestoreFactoryCommand());
    }

    public void saveAlarmData(ArrayList<AlarmInfo> data) {
        // The alarms are saved before the write, so getAlarmData returns them even when no device
        // is connected.
        settings.setAlarmJson(BraceletDataUtils.alarmsToJson(data));
        writeChunks(CommandBuilder.buildAlarmCommand(data));
    }

    public void setDrinkInfo(DrinkInfo drinkInfo) {
        // The values are saved to InfoStore first, and the command is built from what is read
        // back. The medical, meeting and sit setters follow the same pattern.
        infoStore.setDrinkStartHour(drinkInfo.getDrinkStartHour());
        infoStore.setDrinkStartMin(drinkInfo.getDrinkStartMin());
        infoStore.setDrinkEndHour(drinkInfo.getDrinkEndHour());
        infoStore.setDrinkEndMin(drinkInfo.getDrinkEndMin());
        infoStore.setDrinkPeriod(drinkInfo.getDrinkPeriod());
        infoStore.setDrinkEnable(drinkInfo.getDrinkEnable());
        writeChunks(CommandBuilder.buildDrinkCommand(infoStore.getDrinkStartHour(), infoStore.getDrinkStartMin(), infoStore.getDrinkEndHour(),
                infoStore.getDrinkEndMin(), infoStore.getDrinkPeriod(), infoStore.getDrinkEnable()));
    }

    public void setLanguagen(boolean language) {
        // Saved first so sendLanguageCommand repeats the choice on the next connection.
        settings.setLanguage(language);
        if (language) {
            writeChunks(CommandBuilder.buildLanguageCommand(1));
        } else {
            writeChunks(CommandBuilder.buildLanguageCommand(0));
        }
    }

    public void setMeasureInfo(MesureInfo mesureInfo) {

        // Sent as given and not saved.
        writeChunks(CommandBuilder.buildMeasureInfoCommand(mesureInfo.getMesureInfoHR(), mesureInfo.getMesureInfoSBP(), mesureInfo.getMesureInfoDBP()));
    }

    public void setMedicalInfo(MedicalInfo medicalInfo) {
        infoStore.setMedicalStartHour(medicalInfo.getMedicalStartHour());
        infoStore.setMedicalStartMin(medicalInfo.getMedicalStartMin());
        infoStore.setMedicalEndHour(medicalInfo.getMedicalEndHour());
        infoStore.setMedicalEndMin(medicalInfo.getMedicalEndMin());
        infoStore.setMedicalPeriod(medicalInfo.getMedicalPeriod());
        infoStore.setMedicalEnable(medicalInfo.getMedicalEnable());
        writeChunks(CommandBuilder.buildMedicalCommand(infoStore.getMedicalStartHour(), infoStore.getMedicalStartMin(), infoStore.getMedicalEndHour(),
                infoStore.getMedicalEndMin(), infoStore.getMedicalPeriod(), infoStore.getMedicalEnable()));
    }

    public void setMeetingInfo(MeetingInfo meetingInfo) {
        infoStore.setMeetingYear(meetingInfo.getMeetingYear());
        infoStore.setMeetingMonth(meetingInfo.getMeetingMonth());
        infoStore.setMeetingDay(meetingInfo.getMeetingDay());
        infoStore.setMeetingHour(meetingInfo.getMeetingHour());
        infoStore.setMeetingMin(meetingInfo.getMeetingMin());
        infoStore.setMeetingEnable(meetingInfo.getMeetingEnable());
        writeChunks(CommandBuilder.buildMeetingCommand(infoStore.getMeetingYear(), infoStore.getMeetingMonth(), infoStore.getMeetingDay(),
                infoStore.getMeetingHour(), infoStore.getMeetingMin(), infoStore.getMeetingEnable()));
    }

    public void setNotDisturb(boolean notDisturb) {
        // The toggles below all save the flag and then send 1 for true and 0 for false.
        settings.setNotDisturb(notDisturb);
        if (notDisturb) {
            writeChunks(CommandBuilder.buildNotDisturbCommand(1));
        } else {
            writeChunks(CommandBuilder.buildNotDisturbCommand(0));
        }
    }


    public void setPhoto(boolean photo) {
        // Saved only; it controls whether device photo requests reach listeners.
        settings.setPhoto(photo);
    }

    public void setPoHeart(boolean poHeart) {
        settings.setPoHeart(poHeart);
        if (poHeart) {
            writeChunks(CommandBuilder.buildPoHeartCommand(1));
        } else {
            writeChunks(CommandBuilder.buildPoHeartCommand(0));
        }
    }

    public void setSitInfo(SitInfo sitInfo) {
        infoStore.setSitStartHour(sitInfo.getSitStartHour());
        infoStore.setSitStartMin(sitInfo.getSitStartMin());
        infoStore.setSitEndHour(sitInfo.getSitEndHour());
        infoStore.setSitEndMin(sitInfo.getSitEndMin());
        infoStore.setSitPeriod(sitInfo.getSitPeriod());
        infoStore.setSitEnable(sitInfo.getSitEnable());
        writeChunks(CommandBuilder.buildSitCommand(infoStore.getSitStartHour(), infoStore.getSitStartMin(), infoStore.getSitEndHour(),
                infoStore.getSitEndMin(), infoStore.getSitPeriod(), infoStore.getSitEnable()));
    }

    public void setTaiWan(boolean taiwan) {
        settings.setTaiWan(taiwan);
        if (taiwan) {
            writeChunks(CommandBuilder.buildTaiWanCommand(1));
        } else {
            writeChunks(CommandBuilder.buildTaiWanCommand(0));
        }
    }

    public void setTimeFormat(boolean timeFormat) {

        settings.setTimeFormat(timeFormat);
        if (timeFormat) {
            writeChunks(CommandBuilder.buildTimeFormatCommand(1));
        } else {
            writeChunks(CommandBuilder.buildTimeFormatCommand(0));
        }
    }

    public void setUnit(boolean unit) {
        settings.setUnit(unit);
        if (unit) {
            writeChunks(CommandBuilder.buildUnitCommand(1));
        } else {
            writeChunks(CommandBuilder.buildUnitCommand(0));
        }
    }

    public void setUserCalibration(UserCalibration userCalibration) {

        // All three values are saved, but the command carries only systolic pressure and heart
        // rate; diastolic pressure is used when heart frames are parsed.
        settings.setCalibrationHR(userCalibration.getUserCalibrationHR());
        settings.setCalibrationSBP(userCalibration.getUserCalibrationSBP());
        settings.setCalibrationDBP(userCalibration.getUserCalibrationDBP());
        writeChunks(CommandBuilder.buildCalibrationCommand(settings.getCalibrationSBP(), settings.getCalibrationHR()));
    }

    public void setUserInfo(UserInfo userinfo) {
        // Sex is saved but is not part of the command; the first argument is always 1.
        settings.setUserHeight(userinfo.getUserHeight());
        settings.setUserWeight(userinfo.getUserWeight());
        settings.setUserAge(userinfo.getAge());
        settings.setUserSex(userinfo.getSex());
        writeChunks(CommandBuilder.buildUserInfoCommand(1, settings.getUserAge(), settings.getUserHeight(), settings.getUserWeight()));
    }

    public void setWearType(Boolean isLeftHand) {

        // Saved only; no command is sent to the device.
        settings.setWearType(isLeftHand);
    }

    public void setWoHeart(boolean woHeart) {
        settings.setWoHeart(woHeart);
        if (woHeart) {
            writeChunks(CommandBuilder.buildWoHeartCommand(1));
        } else {
            writeChunks(CommandBuilder.buildWoHeartCommand(0));
        }
    }

    public void setZhuanWan(boolean zhuanWan) {
        settings.setZhuanWan(zhuanWan);
        if (zhuanWan) {
            writeChunks(CommandBuilder.buildZhuanWanCommand(1));
        } else {
            writeChunks(CommandBuilder.buildZhuanWanCommand(0));
        }
    }

    public void syncTime() {
        // Swaps in new receive buffers, then sends the same time-sync command that
        // scheduleInitialQueries sends after connecting.
        rxBuffer = new byte[400];
        savedBuffer = new byte[400];
        writeChunks(CommandBuilder.buildSyncTimeCommand());
    }

    /**
     * Same as reconnectLastDevice; message 2 of commandHandler calls it.
     */
    public void tryConnectDevice() {

        String address = settings.getDeviceAddress();
        if (address != null && !address.equals("")) {
            connect(address);
        }
    }

    private int reserved = 0;

}
