package com.garmetor.wristband;

import android.os.Handler;
import android.os.Looper;

import com.garmetor.wristband.bean.EcgBean;
import com.garmetor.wristband.bean.SleepTotalData;
import com.garmetor.wristband.bean.SyncRawData;
import com.garmetor.wristband.bean.TodayTotalData;
import com.garmetor.wristband.bean.WristbandVersion;
import com.garmetor.wristband.protocol.DataPacket2;
import com.garmetor.wristband.protocol.PacketHeader;
import com.garmetor.wristband.protocol.ProtocolListener;
import com.garmetor.wristband.util.ByteUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Syncs the data the band stored. startSync sends the sync request (category 5, key 1) whose
 * payload lists the kinds of data asked for. Once the band acknowledged it, the transport passes
 * data through unframed and the band sends its data: each notification starts with the kind,
 * followed by bytes of that kind: records as SyncDataConverter reads them (1 steps, 2 heart rate,
 * 3 blood oxygen, 5 sleep, 10 blood pressure, 11 stress, 12 ECG), today's totals (0x20: steps
 * 4 bytes, calories, distance, deep and light sleep minutes 2 bytes each, big-endian) or the
 * nights (0x21: per night its date in seconds 4 bytes, deep and light sleep minutes 2 bytes
 * each). A notification holding only 0xFF ends the sync; 10 s without data fails it.
 */
class SyncDataHelper implements ProtocolListener {

    interface SyncCallback {
        void onEcgDataResult(List<EcgBean> liveData);

        void onSleepTotalDataResult(List<SleepTotalData> list);

        void onSyncDataEnd(boolean success);

        void onSyncDataResult(List<SyncRawData> list);

        void onSyncDataStart(int type);

        void onTodayTotalDataResult(TodayTotalData data);
    }

    static final int TYPE_TODAY_TOTAL = 0x20;
    static final int TYPE_SLEEP_TOTAL = 0x21;
    private static final byte END = (byte) 0xFF;
    private static final int TYPE_BLOOD_PRESSURE = 10;
    private static final byte[] TYPES = {1, 2, 3, 5, 11, 12, TYPE_TODAY_TOTAL, TYPE_SLEEP_TOTAL};
    private static final int TIMEOUT_MS = 10 * 1000;

    private final WristbandManager manager;
    private final SyncCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, List<byte[]>> received = new LinkedHashMap<>();
    private volatile boolean receiving;
    private boolean requested;
    private WristbandVersion version;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finish(false);
        }
    };

    SyncDataHelper(WristbandManager manager, SyncCallback callback) {
        this.manager = manager;
        this.callback = callback;
        manager.connector.addObserver(this);
    }

    /**
     * Blood pressure is asked for only from bands that measure it.
     */
    void applyVersion(WristbandVersion version) {
        this.version = version;
    }

    boolean startSync() {
        synchronized (this) {
            if (requested || receiving) {
                return false;
            }
            requested = true;
        }
        byte[] types = TYPES;
        if (version != null && version.isBloodPressureEnable()) {
            types = Arrays.copyOf(TYPES, TYPES.length + 1);
            types[TYPES.length] = TYPE_BLOOD_PRESSURE;
        }
        boolean sent = manager.connector.sendData(types);
        if (!sent) {
            synchronized (this) {
                requested = false;
            }
            callback.onSyncDataStart(1);
        }
        return sent;
    }

    boolean isReceiving() {
        return receiving;
    }

    void onRawPacket(byte[] packet) {
        handler.removeCallbacks(timeout);
        if (packet.length == 1 && packet[0] == END) {
            finish(true);
            return;
        }
        handler.postDelayed(timeout, TIMEOUT_MS);
        List<byte[]> list = received.get(packet[0] & 0xff);
        if (list == null) {
            list = new ArrayList<>();
            received.put(packet[0] & 0xff, list);
        }
        list.add(Arrays.copyOfRange(packet, 1, packet.length));
    }

    private void finish(boolean success) {
        synchronized (this) {
            if (!receiving) {
                return;
            }
            receiving = false;
        }
        handler.removeCallbacks(timeout);
        manager.connector.setAutoReconnect(false);
        if (success) {
            for (Map.Entry<Integer, List<byte[]>> entry : received.entrySet()) {
                deliver(entry.getKey(), entry.getValue());
            }
        }
        received.clear();
        callback.onSyncDataEnd(success);
    }

    private static byte[] join(List<byte[]> dataList) {
        int length = 0;
        for (byte[] data : dataList) {
            length += data.length;
        }
        byte[] all = new byte[length];
        int offset = 0;
        for (byte[] data : dataList) {
            System.arraycopy(data, 0, all, offset, data.length);
            offset += data.length;
        }
        return all;
    }

    private void deliver(int type, List<byte[]> dataList) {
        if (type == TYPE_TODAY_TOTAL) {
            byte[] d = join(dataList);
            if (d.length >= 12) {
                callback.onTodayTotalDataResult(new TodayTotalData(ByteUtils2.toInt(d, 0, 4, true),
                        ByteUtils2.toInt(d, 4, 2, true), ByteUtils2.toInt(d, 6, 2, true),
                        ByteUtils2.toInt(d, 8, 2, true), ByteUtils2.toInt(d, 10, 2, true)));
            }
        } else if (type == TYPE_SLEEP_TOTAL) {
            byte[] d = join(dataList);
            List<SleepTotalData> nights = new ArrayList<>();
            for (int i = 0; i + 8 <= d.length; i += 8) {
                nights.add(new SleepTotalData(ByteUtils2.toInt(d, i, 4, true),
                        ByteUtils2.toInt(d, i + 4, 2, true), ByteUtils2.toInt(d, i + 6, 2, true)));
            }
            if (!nights.isEmpty()) {
                callback.onSleepTotalDataResult(nights);
            }
        } else if (type == 12 || type == 13 || type == 15) {
            EcgBean bean = SyncDataConverter.toEcgBean(type, dataList);
            if (bean != null) {
                List<EcgBean> list = new ArrayList<>();
                list.add(bean);
                callback.onEcgDataResult(list);
            }
        } else {
            List<SyncRawData> list = SyncDataConverter.toSyncRawData(type, dataList);
            if (list != null) {
                callback.onSyncDataResult(list);
            }
        }
    }

    @Override
    public boolean onPacketSent(boolean success, PacketHeader header, DataPacket2 dataPacket) {
        if (header.getCommandId() != 5 || dataPacket.getKey() != 1) {
            return false;
        }
        synchronized (this) {
            if (!requested) {
                return false;
            }
            requested = false;
            receiving = success;
        }
        if (success) {
            received.clear();
            manager.connector.setAutoReconnect(true);
            handler.postDelayed(timeout, TIMEOUT_MS);
            callback.onSyncDataStart(0);
        } else {
            callback.onSyncDataStart(1);
            callback.onSyncDataEnd(false);
        }
        return true;
    }

    @Override
    public boolean onDisconnect(boolean calledByAuth, boolean checkData) {
        synchronized (this) {
            requested = false;
        }
        finish(false);
        return false;
    }

    @Override
    public boolean onConnected() {
        return false;
    }

    @Override
    public boolean onFailed(int errorCode) {
        return false;
    }

    @Override
    public boolean onPacket(PacketHeader header, DataPacket2 dataPacket) {
        return false;
    }
}
