/*
 * Builds command packets for the wristband, sends them over a TransportLayer and turns the
 * device's replies back into ConnectorCallback events. Every outgoing command goes through
 * sendPacket, which packs the key and payload with DataPacket2 and wraps the result with
 * PacketHeader under a category byte. Each public setter or query returns whatever the transport's
 * send returns. Incoming data and send confirmations arrive on the callback field and are parsed
 * with PacketHeader. Each key packet is offered to the registered ProtocolListener observers in
 * order before the built-in mapping to ConnectorCallback runs, and connection control calls go
 * straight to the same transport.
 */
package com.garmetor.wristband.protocol;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.lorrovel.bluetoothle.connector.TryTimeStrategy;

import com.garmetor.wristband.bean.IWristbandUser;
import com.garmetor.wristband.bean.WristbandAlarm;
import com.garmetor.wristband.bean.WristbandConfig;
import com.garmetor.wristband.bean.WristbandNotification;
import com.garmetor.wristband.bean.WristbandVersion;
import com.garmetor.wristband.bean.config.BloodPressureConfig;
import com.garmetor.wristband.bean.config.FunctionConfig;
import com.garmetor.wristband.bean.config.HealthyConfig;
import com.garmetor.wristband.bean.config.NotificationConfig;
import com.garmetor.wristband.bean.config.PageConfig;
import com.garmetor.wristband.bean.config.SedentaryConfig;
import com.garmetor.wristband.bean.config.TurnWristLightingConfig;
import com.garmetor.wristband.ecg.TransportLayer;
import com.garmetor.wristband.ecg.TransportListener;
import com.garmetor.wristband.util.IdMarker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommandSender {
    private static final String TAG = "ApplicationLayer";
    private static final boolean DEBUG = false;

    /**
     * Observers are kept in registration order; the first one whose handler returns true consumes
     * the event, so later observers and the default ConnectorCallback handling never see it.
     */
    private List<ProtocolListener> observers;
    private ConnectorCallback listener;
    private TransportLayer connector;
    private Context context;

    public CommandSender(Context context, ConnectorCallback listener) {
        this.context = context;
        this.listener = listener;
        // The callback field has an instance field initializer, which Java runs before the
        // constructor body, so it is already non-null when handed to the transport here.
        this.connector = new TransportLayer(context, callback);
        observers = new ArrayList<>();
    }

    /**
     * Framing happens in two layers: DataPacket2 prefixes the payload with the key and its length,
     * then PacketHeader adds the category; a null payload yields a key packet of length zero. The
     * boolean is the transport's send result, and every command method that calls this returns it
     * unchanged.
     */
    private boolean sendPacket(byte category, byte type, byte[] payload) {
        final byte[] keyPacketData = DataPacket2.pack(type, payload);
        return connector.send(PacketHeader.pack(category, keyPacketData));
    }

    /**
     * Used for incoming data; it stops at the first observer that claims the packet and reports
     * whether any did.
     */
    private boolean isHandledByObservers(PacketHeader packet, DataPacket2 keyPacket) {
        for (ProtocolListener observer : observers) {
            if (observer.onPacket(packet, keyPacket)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same first-claim rule as the overload above, but to confirmations of sent
     * packets, passing the isEcg flag through to each observer.
     */
    private boolean isHandledByObservers(boolean isEcg, PacketHeader packet, DataPacket2 keyPacket) {
        for (ProtocolListener observer : observers) {
            if (observer.onPacketSent(isEcg, packet, keyPacket)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Receives every transport event; data that PacketHeader.parse cannot parse (a null result) is
     * dropped without any callback.
     */
    private TransportListener callback = new TransportListener() {

        // Read responses are ignored.
        @Override
        public void onReadResponse(String result) {
        }

        @Override
        public void onPassthroughData(byte[] data) {
            listener.onRawData(data);
        }

        // Confirms sent commands: each key packet not claimed by an observer is mapped from its
        // category and key to a non-zero info type and reported through onBleState. For example, a
        // sent setNotificationConfig packet (category 2, key 48) reports 5, and a sent
        // setTurnWristLighting packet reports 14 whether it used key 53 or key 29.
        @Override
        public void onSendResult(boolean isEcg, byte[] data) {
            PacketHeader packet = PacketHeader.parse(data);
            if (packet == null) {
                return;
            }
            for (DataPacket2 keyData : packet.getKeyPackets()) {
                if (isHandledByObservers(isEcg, packet, keyData)) {
                    continue;
                }
                final byte dataType = packet.getType();
                final byte keyType = keyData.getKey();
                // information type reported for the packet's type and key, 0 for none
                int infoType = 0;

                // Category 4 reports 23 for any key, so every sendNotification confirmation is
                // reported; category 7 matches only key 17, the key setWeatherSwitch uses.
                // Category and key pairs not listed keep 0 and produce no callback.
                switch (dataType) {
                    case 1:
                        if (keyType == 1) {
                            infoType = 1;
                        }
                        break;
                    case 2:
                        switch (keyType) {
                            case 2:
                                infoType = 2;
                                break;
                            case 3:
                                infoType = 3;
                                break;
                            case 8:
                                infoType = 4;
                                break;
                            case 16:
                                infoType = 6;
                                break;
                            case 17:
                                infoType = 7;
                                break;
                            case 20:
                                infoType = 10;
                                break;
                            case 24:
                                infoType = 11;
                                break;
                            case 27:
                                infoType = 12;
                                break;
                            case 28:
                                infoType = 13;
                                break;
                            case 29:
                                infoType = 14;
                                break;
                            case 30:
                                infoType = 9;
                                break;
                            case 33:
                                infoType = 15;
                                break;
                            case 34:
                                infoType = 8;
                                break;
                            case 38:
                                infoType = 16;
                                break;
                            case 39:
                                infoType = 17;
                                break;
                            case 41:
                                infoType = 18;
                                break;
                            case 48:
                                infoType = 5;
                                break;
                            case 49:
                                infoType = 20;
                                break;
                            case 50:
                                infoType = 21;
                                break;
                            case 53:
                                infoType = 14;
                                break;
                            case 54:
                                infoType = 22;
                                break;
                        }
                        break;
                    case 4:
                        infoType = 23;
                        break;
                    case 7:
                        if (keyType == 17) {
                            infoType = 19;
                        }
                        break;
                }

                if (infoType != 0) {
                    listener.onBleState(isEcg, infoType);
                }
            }
        }

        // Handles replies from the device: each key packet that no observer claims is dispatched
        // by category and key to one ConnectorCallback method, and pairs not listed are dropped
        // silently.
        @Override
        public void onData(byte[] data) {
            PacketHeader packet = PacketHeader.parse(data);
            if (packet == null) {
                return;
            }
            for (DataPacket2 keyData : packet.getKeyPackets()) {
                if (isHandledByObservers(packet, keyData)) {
                    continue;
                }
                final byte dataType = packet.getType();
                final byte keyType = keyData.getKey();
                final byte[] payload = keyData.getPayload();

                switch (dataType) {
                    case 1:
                        if (keyType == 2) {
                            // first byte 0 means success, otherwise the second byte is the error code
                            boolean success = false;
                            byte errorCode = 0;
                            // A payload shorter than two bytes reports failure with error code 0.
                            // For example, {0, 9} reports success, and {1, 5} reports failure with
                            // code 5.
                            if (payload != null && payload.length >= 2) {
                                success = payload[0] == 0;
                                if (!success) {
                                    errorCode = payload[1];
                                }
                            }
                            listener.onBleStateChanged(success, errorCode);
                        }
                        break;
                    case 2:
                        switch (keyType) {
                            case 4:
                                // This case and the other bean cases below hand the raw payload to
                                // the decoder of the matching type; this class does not inspect
                                // it.
                                listener.onAlarmList(AlarmCodec.decode(payload));
                                break;
                            case 9:
                                listener.onNotificationConfig(new NotificationConfig(payload));
                                break;
                            case 18:
                                listener.onVersion(WristbandVersion.newInstance(payload));
                                break;
                            case 21: {
                                int first;
                                int second;
                                // Both bytes are read as unsigned values, so {0xC8, 3} reports 200
                                // and 3; a shorter or null payload reports 0 and 0.
                                if (payload != null && payload.length >= 2) {
                                    first = payload[0] & 0xff;
                                    second = payload[1] & 0xff;
                                } else {
                                    first = 0;
                                    second = 0;
                                }
                                listener.onProgress(first, second);
                                break;
                            }
                            case 31:
                                listener.onWristbandConfig(WristbandConfig.newInstance(payload));
                                break;
                        }
                        break;
                    case 4:
                        if (keyType == 32) {
                            listener.onDeviceReady();
                        }
                        break;
                    case 5:
                        if (keyType == 21) {
                            // parseSportData returns either null or exactly five values, so in
                            // practice this check only filters out payloads shorter than 11 bytes.
                            int[] sportData = SettingPacket.parseSportData(payload);
                            if (sportData != null && sportData.length == 5) {
                                listener.onHealthData(sportData[0], sportData[1], sportData[2], sportData[3], sportData[4]);
                            }
                        }
                        break;
                }
            }
        }

        // Only the observers hear about a disconnect or a failed connect; ConnectHelper hands
        // them on to the connector listener.
        @Override
        public void onDisconnected(boolean manual, boolean cacheUsed) {
            for (ProtocolListener observer : observers) {
                if (observer.onDisconnect(manual, cacheUsed)) {
                    return;
                }
            }
        }

        // Errors follow the same first-claim rule; if no observer claims the code, nothing else is
        // notified.
        @Override
        public void onError(int code) {
            for (ProtocolListener observer : observers) {
                if (observer.onFailed(code)) {
                    return;
                }
            }
        }

        // An observer returning true from onConnected takes over the reset, and the connector
        // listener's onReset is then skipped.
        @Override
        public void onReset() {
            for (ProtocolListener observer : observers) {
                if (observer.onConnected()) {
                    return;
                }
            }
            listener.onReset();
        }
    };

    public void connect(BluetoothDevice device) {
        connector.connect(device);
    }

    public void connect(String address) {
        connector.connectToAddress(address);
    }

    public void setAutoReconnect(boolean isAutoReconnect) {
        connector.setPassthrough(isAutoReconnect);
    }

    public void setTryTimeStrategy(TryTimeStrategy strategy) {
        connector.setTryTimeStrategy(strategy);
    }

    public void disconnect() {
        connector.close();
    }

    public String getDeviceAddress() {
        return connector.getConnectedAddress();
    }

    public boolean isConnected() {
        return connector.isConnected();
    }

    public boolean isConnecting() {
        return connector.requestRead();
    }

    public BluetoothDevice getDevice() {
        return connector.getConnectedDevice();
    }

    /**
     * Raw bytes bypass the category and key framing that sendPacket adds.
     */
    public boolean sendBytes(byte[] data) {
        return connector.sendPassthrough(data);
    }

    public boolean sendText(String data) {
        return connector.sendText(data);
    }

    /**
     * A listener equal to one already registered is not added again, so a repeated addObserver
     * call does not lead to double notification.
     */
    public void addObserver(ProtocolListener observer) {
        if (observers.indexOf(observer) == -1) {
            observers.add(observer);
        }
    }

    /**
     * Removes the first equal entry; removing an observer that was never added leaves the list
     * unchanged.
     */
    public void removeObserver(ProtocolListener observer) {
        observers.remove(observer);
    }

    /**
     * Queries send a null payload, which packs to a key header with length zero.
     */
    public boolean queryState17() {
        return sendPacket((byte) 2, (byte) 17, null);
    }

    // 32 bytes: the id right-aligned before three trailing marker bytes
    private byte[] encodeUserId(String id) {
        // The array starts zero-filled, so everything before the id stays 0.
        final byte[] end = new byte[32];
        end[end.length - 1] = IdMarker.thirdByte();
        end[end.length - 2] = IdMarker.secondByte();
        end[end.length - 3] = IdMarker.firstByte();
        final byte[] idBytes = id.getBytes();
        // At most 28 id bytes are accepted, which keeps byte 0 zero. The bytes come from the
        // platform default charset, and a null id fails earlier in getBytes with a
        // NullPointerException.
        if (idBytes.length > end.length - 4) {
            throw new IllegalArgumentException("wristbandUserId. When converted to bytes, the bytes length must be less than " + (end.length - 4));
        }
        // The id ends right before the markers; for example, "abc" fills indexes 26 to 28, with
        // the markers at 29 to 31.
        System.arraycopy(idBytes, 0, end, end.length - 3 - idBytes.length, idBytes.length);
        return end;
    }

    //region Set
    public boolean setUnit(byte unit) {
        // Any value outside 1 to 8 is sent as 0xFF, and only the first of the four payload bytes
        // carries it; for example, 0 and 9 both send 0xFF.
        if (unit < 1 || unit > 8) {
            unit = (byte) 0xFF;
        }
        byte[] payload = new byte[]{unit, 0, 0, 0};
        return sendPacket((byte) 2, (byte) 50, payload);
    }

    public boolean setWeatherSwitch(boolean isOpen) {
        // The encoding is inverted: open sends 0 and closed sends 1, and setSwitch below uses the
        // same convention.
        return sendPacket((byte) 7, (byte) 17,
                isOpen ? new byte[]{0} : new byte[]{1});
    }

    public boolean setDeviceName(String deviceName) {
        // The name is padded the same way as a user id, so it is limited to 28 bytes and anything
        // longer throws IllegalArgumentException.
        final byte[] payload = encodeUserId(deviceName);
        return sendPacket((byte) 3, (byte) 3, payload);
    }

    public boolean setUserProfile(final boolean isMale, final Date birthday, final int height, final int weight) {
        // Date.getYear counts years since 1900 for both dates, so the difference counts calendar
        // years only and ignores month and day. A birthday in the current or a later year gives 0
        // or less and falls back to 20.
        int age = new Date().getYear() - birthday.getYear();
        if (age <= 0) {
            age = 20;
        }
        final byte[] payload = new UserProfileEncoder(isMale, age, height, weight).encode();
        return sendPacket((byte) 2, (byte) 16, payload);
    }

    public boolean setUserInfo(IWristbandUser wristbandUser) {
        // Uses the same age rule as setUserProfile, and both send the same category 2, key 16
        // packet.
        int age = new Date().getYear() - wristbandUser.wristbandBirthday().getYear();
        if (age <= 0) {
            age = 20;
        }
        final byte[] payload = new UserProfileEncoder(wristbandUser.wristbandSex(), age, wristbandUser.wristbandHeight(), wristbandUser.wristbandWeight()).encode();
        return sendPacket((byte) 2, (byte) 16, payload);
    }

    public boolean setUserId(String userId) {
        final byte[] payload = encodeUserId(userId);
        return sendPacket((byte) 3, (byte) 1, payload);
    }

    public boolean setNotificationConfig(NotificationConfig notificationConfig) {
        return sendPacket((byte) 2, (byte) 48, notificationConfig.getBytes());
    }

    public boolean setAlarms(final List<WristbandAlarm> alarms) {
        final byte[] payload = AlarmCodec.encode(alarms);
        return sendPacket((byte) 2, (byte) 2, payload);
    }

    public boolean setSwitch(final boolean isOn) {
        final byte[] payload = isOn ? new byte[]{0} : new byte[]{1};
        return sendPacket((byte) 5, (byte) 32, payload);
    }

    public boolean sendNotification(WristbandNotification classicNotification) {
        final byte[] payload = NotificationEncoder.encode(classicNotification);
        // The notification's own type byte is used as the key, so the key varies per notification
        // within category 4.
        return sendPacket((byte) 4, classicNotification.getType(), payload);
    }

    public boolean sendReminder(final int index, final int repeat, final String text) {
        // The 35-byte layout is fixed: the index in bytes 0 to 2, repeat in byte 3, the text
        // length in byte 4 and up to 30 text bytes from byte 5, with the rest left zero. For
        // example, "hi" puts length 2 in byte 4 and the text in bytes 5 and 6.
        final byte[] payload = new byte[35];
        payload[0] = (byte) index;
        payload[1] = payload[0];
        payload[2] = payload[0];
        payload[3] = (byte) repeat;
        // Null or empty text sends length 0 and no text bytes.
        int length = TextUtils.isEmpty(text) ? 0 : text.getBytes().length;
        if (length > 30) {
            length = 30;
        }
        payload[4] = (byte) length;
        if (length > 0) {
            System.arraycopy(text.getBytes(), 0, payload, 5, length);
        }
        return sendPacket((byte) 2, (byte) 41, payload);
    }

    public boolean setLanguage() {
        // The byte -1 is 0xFF, so an unmatched language, or any exception while reading the
        // locale, ends with setUnit sending 0xFF.
        byte unit = -1;
        try {
            Locale locale;
            // From API level N the first locale of the configured list is used; earlier levels
            // read the single configuration locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
            String language;
            if (locale != null) {
                language = locale.getLanguage().toLowerCase();
                // The checks use contains on the lower-cased language code, so "zh" with a country
                // containing "CN" gives 1, and any other Chinese country gives 2.
                if (language.contains(Locale.CHINA.getLanguage().toLowerCase())) {
                    if (locale.getCountry().toUpperCase().contains("CN")) {//zh_CN
                        unit = 1;
                    } else {//other Chinese regions
                        unit = 2;
                    }
                } else if (language.contains(Locale.ENGLISH.getLanguage().toLowerCase())) {//en
                    unit = 3;
                } else if (language.contains(Locale.GERMAN.getLanguage().toLowerCase())) {//de
                    unit = 4;
                } else if (language.contains("ru")) {//ru
                    unit = 5;
                } else if (language.contains("es")) {//es
                    unit = 6;
                } else if (language.contains("pt")) {//pt
                    unit = 7;
                } else if (language.contains(Locale.FRENCH.getLanguage().toLowerCase())) {//fr
                    unit = 8;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setUnit(unit);
    }

    public boolean setTime() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; DateEncoder itself subtracts 2000 from the
        // year.
        final byte[] payload = new DateEncoder(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND)).encode();
        return sendPacket((byte) 2, (byte) 1, payload);
    }

    public boolean setSportSwitchOn() {
        // The On method passes off=false, so the flag bit is set, while the Off variant sends both
        // flag bytes as zero. All the sport, heart rate, sleep, blood oxygen and stress toggles
        // share category 5, key 6 and differ only in the flag bit.
        return sendPacket((byte) 5, (byte) 6, SettingPacket.buildFlag1Setting(false));
    }

    public boolean setSportSwitchOff() {
        return sendPacket((byte) 5, (byte) 6, SettingPacket.buildFlag1Setting(true));
    }

    public boolean setHeartRateOn() {
        return sendPacket((byte) 5, (byte) 6, SettingPacket.buildFlag2Setting(false));
    }

    public boolean setHeartRateOff() {
        return sendPacket((byte) 5, (byte) 6, SettingPacket.buildFlag2Setting(true));
    }

    public boolean setSleepSwitchOn() {
        return sendPacket((byte) 5, (byte) 6, SettingPacket.buildFlag4Setting(false));
    }

    public boolean setSleepSwitchOff() {
        return sendPacket((byte) 5, (byte) 6, SettingPacket.buildFlag4Setting(true));
    }

    public boolean setBloodOxygenOn() {
        return sendPacket((byte) 5, (byte) 6, SettingPacket.buildFlag8Setting(false));
    }

    public boolean setBloodOxygenOff() {
        return sendPacket((byte) 5, (byte) 6, SettingPacket.buildFlag8Setting(true));
    }

    public boolean setStressOn() {
        // Stress uses buildFlag32Setting, whose last two bytes differ from the other toggles.
        return sendPacket((byte) 5, (byte) 6, SettingPacket.buildFlag32Setting(false));
    }

    public boolean setStressOff() {
        return sendPacket((byte) 5, (byte) 6, SettingPacket.buildFlag32Setting(true));
    }

    public boolean setHeartRateSwitch(boolean isOpen) {
        // 1 turns the switch on and 2 turns it off; closeHeartRateSwitch sends the same 2 under
        // key 35 instead of 34.
        byte[] payload = isOpen ? new byte[]{0x01} : new byte[]{0x02};
        return sendPacket((byte) 2, (byte) 34, payload);
    }

    public boolean closeHeartRateSwitch() {
        return sendPacket((byte) 2, (byte) 35, new byte[]{0x02});
    }

    public boolean setTurnWristLighting(boolean isOn, byte[] payload) {
        byte type;
        // The key is 53 when on and 29 when off, and the payload is sent exactly as the caller
        // supplies it. Both keys are reported as info type 14 when their send is confirmed.
        if (isOn) {
            type = 53;
        } else {
            type = 29;
        }
        return sendPacket((byte) 2, type, payload);
    }

    public boolean setBloodPressureConfig(BloodPressureConfig config) {
        // Config objects serialize themselves through getBytes; this class only chooses the key.
        return sendPacket((byte) 2, (byte) 38, config.getBytes());
    }

    public boolean setPageConfig(PageConfig config) {
        return sendPacket((byte) 2, (byte) 24, config.getBytes());
    }

    public boolean setFunctionConfig(FunctionConfig config) {
        return sendPacket((byte) 2, (byte) 27, config.getBytes());
    }

    public boolean setSedentaryConfig(SedentaryConfig config) {
        return sendPacket((byte) 2, (byte) 33, config.getBytes());
    }

    public boolean setHealthyConfig(HealthyConfig config) {
        return sendPacket((byte) 2, (byte) 28, config.getBytes());
    }

    public boolean setTurnWristLightingConfig(TurnWristLightingConfig config) {
        return sendPacket((byte) 2, (byte) 54, config.getBytes());
    }

    public boolean sendData(byte[] payload) {
        // The payload is passed as is under category 5, key 1.
        return sendPacket((byte) 5, (byte) 1, payload);
    }
    //endregion Set

    //region Query
    public boolean queryUserInfo() {
        return sendPacket((byte) 2, (byte) 3, null);
    }

    public boolean queryDeviceInfo() {
        return sendPacket((byte) 2, (byte) 8, null);
    }

    public boolean queryDeviceState() {
        return sendPacket((byte) 1, (byte) 1, null);
    }

    public boolean queryState33() {
        return sendPacket((byte) 5, (byte) 33, null);
    }

    public boolean queryState35() {
        return sendPacket((byte) 5, (byte) 35, null);
    }

    public boolean queryState39() {
        return sendPacket((byte) 2, (byte) 39, null);
    }

    public boolean queryState43() {
        return sendPacket((byte) 2, (byte) 43, null);
    }

    public boolean queryFunctionConfig() {
        return sendPacket((byte) 2, (byte) 30, null);
    }

    public boolean queryHealthyConfig() {
        return sendPacket((byte) 2, (byte) 20, null);
    }

    public boolean queryState49() {
        return sendPacket((byte) 5, (byte) 49, null);
    }

    public boolean queryState49Setting() {
        return sendPacket((byte) 2, (byte) 49, null);
    }

    public boolean queryState50() {
        return sendPacket((byte) 5, (byte) 50, null);
    }

    public boolean queryState51() {
        return sendPacket((byte) 2, (byte) 51, null);
    }

    public boolean queryState3() {
        // Unlike the other queries, this one sends a one-byte zero payload, under category 3, key
        // 5.
        return sendPacket((byte) 3, (byte) 5, new byte[1]);
    }
    //endregion Query

    public static final byte SPORT_INFO = 0x15;
    /**
     * The methods above use literals, so changing a constant here does not change what is sent.
     * PAGE_CONFIG, FUNCTION_CONFIG, HEALTHY_CONFIG, SEDENTARY_CONFIG, BLOOD_PRESSURE_CONFIG,
     * REMINDER_TEXT, UNIT_SETTING and TURN_WRIST_LIGHTING_CONFIG equal the keys their matching
     * methods send. TURN_WRIST_ON and TURN_WRIST_OFF equal 53 and 29.
     */
    public static final byte PAGE_CONFIG = 0x18;
    public static final byte FUNCTION_CONFIG = 0x1B;
    public static final byte HEALTHY_CONFIG = 0x1C;
    public static final byte TURN_WRIST_OFF = 0x1D;
    public static final byte SEDENTARY_CONFIG = 0x21;
    public static final byte BLOOD_PRESSURE_CONFIG = 0x26;
    public static final byte HEART_RATE_SWITCH = 0x23;
    public static final byte QUERY_39 = 0x27;
    public static final byte REMINDER_TEXT = 0x29;
    public static final byte SYNC_DONE = 0x2a;
    public static final byte QUERY_43 = 0x2b;
    public static final byte QUERY_49 = 0x31;
    public static final byte UNIT_SETTING = 0x32;
    public static final byte QUERY_51 = 0x33;
    public static final byte FEATURE_52 = 0x34;
    public static final byte TURN_WRIST_ON = 0x35;
    public static final byte TURN_WRIST_LIGHTING_CONFIG = 0x36;

    public static final byte DEVICE_INFO = 0x01;
    public static final byte USER_INFO = 0x02;
    public static final byte TIME_SYNC = 0x03;
    public static final byte WEATHER = 0x04;
    public static final byte ALARM_SETTING = 0x05;
    public static final byte CAMERA_CONTROL = 0x08;

    public static final byte MODE_SETTING = 0x01;
    public static final byte DISPLAY_SETTING = 0x07;

    public static final byte ALARM_ONE = 0x01;
    public static final byte STATUS_2 = 0x02;
    public static final byte STATUS_3 = 0x03;
    public static final byte STATUS_4 = 0x04;
    public static final byte STATUS_5 = 0x05;
    public static final byte STATUS_6 = 0x06;
    public static final byte STATUS_7 = 0x07;
    public static final byte STATUS_8 = 0x08;
    public static final byte STATUS_9 = 0x09;
    public static final byte STATUS_10 = 0x0A;

    public static final byte QUERY_1 = 0x01;
    public static final byte QUERY_2 = 0x02;

    public static final byte SET_1 = 0x01;
    public static final byte SET_2 = 0x02;
    public static final byte SET_3 = 0x03;
    public static final byte SET_4 = 0x04;
    public static final byte SET_8 = 0x08;
    public static final byte SET_9 = 0x09;
    public static final byte SET_16 = 0x10;
    public static final byte SET_17 = 0x11;
    public static final byte SET_18 = 0x12;
    /**
     * SET_48B and SET_34B equal the keys sent by setNotificationConfig and setHeartRateSwitch.
     */
    public static final byte SET_48B = 0x30;
    public static final byte SET_34B = 0x22;
    public static final byte SET_30 = 0x1E;
    public static final byte SET_31 = 0x1F;
    public static final byte SET_20 = 0x14;

    public static final byte SETTING_48 = 0x30;//48
    public static final byte SETTING_8 = 0x08;//8
    public static final byte SETTING_32 = 0x20;//32
    public static final byte SETTING_33 = 0x21;//33
    public static final byte SETTING_34 = 0x22;//34
    public static final byte SETTING_6 = 0x06;//6
    public static final byte SETTING_21 = 0x15;//21
    public static final byte SETTING_35 = 0x23;//35
    public static final byte SETTING_36 = 0x24;//36
    public static final byte SETTING_65 = 0x41;//65
    public static final byte SETTING_49 = 0x31;//49
    public static final byte SETTING_50 = 0x32;//50
    public static final byte SETTING_51 = 0x33;//51
    public static final byte SETTING_1 = 0x01;//1
    public static final byte SETTING_17 = 0x11;//17
    public static final byte SETTING_32B = 0x20;//32
}
