/*
 * Talks to a BLE heart and breath monitor: it rebuilds device packets from the incoming byte
 * stream, turns device-pushed packets into data callbacks, and wraps each device command in a
 * public operation. Parsing state (headQueue, headBuf, heade, bMatchFlag, msgBuffer, packet) lives
 * in fields and survives across handleData calls, so a packet split over several notifications is
 * still reassembled. Packets whose head type is 1 are turned into callbacks at once. All other
 * packets are stored in mReceiveDataPack under their head sequence number. Most asynchronous
 * operations check Bluetooth, run a request on sTheadExecutor and report through dataCallback with
 * a fixed callback type code. History download chains a summary query, a chunked detail read per
 * session and AnalysisUtil analysis.
 */
package com.pelrerex.sdk.core.heartbreath;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.medica.xiangshui.jni.AlgorithmUtils;
import com.pelrerex.sdk.core.heartbreath.domain.Analysis;
import com.pelrerex.sdk.core.heartbreath.domain.BatteryBean;
import com.pelrerex.sdk.core.heartbreath.domain.Detail;
import com.pelrerex.sdk.core.heartbreath.domain.EnvironmentData;
import com.pelrerex.sdk.core.heartbreath.domain.HistoryData;
import com.pelrerex.sdk.core.heartbreath.domain.LoginBean;
import com.pelrerex.sdk.core.heartbreath.domain.OriginalData;
import com.pelrerex.sdk.core.heartbreath.domain.RealTimeData;
import com.pelrerex.sdk.core.heartbreath.domain.Summary;
import com.pelrerex.sdk.core.heartbreath.util.AnalysisUtil;
import com.pelrerex.sdk.interfs.IMonitorManager;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.Queue;
import com.pelrerex.sdk.manager.ble.BleManager;
import com.pelrerex.sdk.manager.ble.DataPacket;
import com.pelrerex.sdk.util.LogUtil;
import com.pelrerex.sdk.util.StringUtil;
import com.pelrerex.sdk.util.TimeUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class HeartBreathDeviceManager extends BleManager implements IMonitorManager {
    /**
     * Becomes true on the first raw-data packet that carries values, so AlgorithmUtils.filterInit
     * runs once per instance before filterParse is used. A fresh instance after release starts at
     * false again.
     */
    private boolean isAlgorithmInit=false;
    /**
     * Process-wide instance built lazily by getInstance. It is cleared by release so the next
     * getInstance call builds a new manager.
     */
    private static HeartBreathDeviceManager sManager;

    /**
     * Holds one packet while it is being reassembled. It is allocated at exactly the length given
     * in the header, and the packet is complete when position reaches limit.
     */
    private ByteBuffer msgBuffer;
    /**
     * Packet being assembled. It is replaced each time a new header is matched, and the same
     * object is later passed to callbacks or to mReceiveDataPack.
     */
    private HeartBreathDevicePacket packet;

    /**
     * Receives the header bytes from the sliding window when a header matches. It is copied into
     * msgBuffer as the packet's first bytes.
     */
    private byte headBuf[] = new byte[8];
    /**
     * Sliding window over the raw stream, nine bytes deep. Header checks only happen once it is
     * full.
     */
    private Queue headQueue = new Queue(9);
    /**
     * Scratch header parsed by tryMatchHead. Only its length is used to size msgBuffer.
     */
    private HeartBreathDevicePacket.PacketHead heade = new HeartBreathDevicePacket.PacketHead();
    /**
     * False while hunting for a header, true while msgBuffer is being filled. It decides which
     * branch each incoming byte takes.
     */
    private boolean bMatchFlag = false;

    /**
     * Synchronized so that two threads cannot build two managers. The context only matters on the
     * first call; later callers get the existing instance whatever context they pass.
     */
    public static synchronized HeartBreathDeviceManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new HeartBreathDeviceManager(context);
        }
        return sManager;
    }

    private HeartBreathDeviceManager(Context context) {
        super(context);
    }

    public void setAlgorithmInit(boolean algorithmInit) {
        this.isAlgorithmInit = algorithmInit;
    }

    public boolean isAlgorithmInit() {
        return isAlgorithmInit;
    }

    @Override
    public void release() {
        // The base release runs first, and then the singleton reference is dropped so a later
        // getInstance does not return the released object.
        super.release();
        sManager = null;
    }

    // Slides over the incoming bytes until a valid packet header is found
    private boolean tryMatchHead(Queue queue, byte[] buf, byte value, HeartBreathDevicePacket.PacketHead head) {
        // Every byte enters the window. Nothing is examined until the window is full, so the first
        // eight bytes of a stream can never match on their own.
        queue.write(value);

        if (queue.full()) {
            // A cheap filter on three fixed byte positions avoids running the full header parse on
            // every window position.
            if (queue.get(0) == 18
                    && queue.get(1) == -17
                    && queue.get(4) == 0x00) {
                // Copies all but the newest window byte into buf, which must be at least size() -
                // 1 long. headBuf's eight bytes serve that purpose here.
                for (int i = 0; i < (queue.size() - 1); i++) {
                    buf[i] = queue.get(i);
                }
                // The full parse decides. On success the window is emptied, so the bytes after the
                // header are not mistaken for the start of another header.
                if (head.parse(buf)) {
                    queue.clear();
                    return true;
                }
                // Two bytes are dropped after a failed parse: position 1 holds -17, not 18, so a
                // window starting there could not pass the filter anyway.
                queue.read();
                queue.read();
            } else {
                // When the filter fails, only the oldest byte is dropped, so every start position
                // in the stream gets tested.
                queue.read();
            }
        }
        return false;
    }

    @Override
    public void handleData(byte[] buf) {
        // Bytes are handled one at a time. A single buffer may finish one packet and start the
        // next, because bMatchFlag flips back as soon as a packet completes.
        for (byte b : buf) {
            if (!bMatchFlag) {
                if (tryMatchHead(headQueue, headBuf, b, heade)) {
                    // A header whose length is below eight bytes cannot even hold itself. Such a
                    // header, for example one with length 5, is ignored, and since the window was
                    // already cleared the hunt simply resumes.
                    if (heade.length < headBuf.length) {
                        continue;
                    }
                    bMatchFlag = true;
                    packet = new HeartBreathDevicePacket();
                    // Big-endian buffer of exactly heade.length bytes. For a length of 20, the
                    // eight copied header bytes leave 12 to be filled from the following stream
                    // bytes.
                    msgBuffer = ByteBuffer.allocate(heade.length).order(ByteOrder.BIG_ENDIAN);
                    msgBuffer.limit(heade.length);
                    msgBuffer.position(0);
                    ((HeartBreathDevicePacket.PacketHead) packet.head).parse(headBuf);

                    msgBuffer.put(headBuf);
                }
            } else {
                // Guards the put so a buffer that is already full never throws
                // BufferOverflowException.
                if (msgBuffer.position() < msgBuffer.limit()) {
                    msgBuffer.put(b);
                }

                // Once full, the flag is reset first so the next byte starts a new header hunt.
                // The buffer is then rewound so check and parse read from the first byte.
                if (msgBuffer.position() == msgBuffer.limit()) {
                    bMatchFlag = false;
                    msgBuffer.position(0);
                    boolean checked = packet.check(msgBuffer);
                    boolean parsed = packet.parse(msgBuffer);

                    // A packet that fails either check or parse is dropped with no callback and no
                    // queue entry.
                    if (checked && parsed) {
                        // Head type 1 marks packets pushed by the device. Every other type is a
                        // reply, stored at the bottom of this method for request calls keyed by
                        // sequence.
                        if (packet.head.type == 1) {
                            CallbackData cd = new CallbackData();
                            cd.setStatus(0);
                            // A pushed battery packet reports only the percentage under callback
                            // 2008. electrGet reports the same type with a BatteryBean that also
                            // carries the charging state.
                            if (packet.msg.type == 28) {
                                HeartBreathDevicePacket.DevicePowerRsp devicePowerRsp = (HeartBreathDevicePacket.DevicePowerRsp) packet.msg.content;

                                cd.setCallbackType((short) 2008);
                                cd.setResult(devicePowerRsp.batteryPer);
                            } else if (packet.msg.type == 26) {
                                HeartBreathDevicePacket.CollectStatusRsp collectStatusRsp = (HeartBreathDevicePacket.CollectStatusRsp) packet.msg.content;

                                cd.setCallbackType((short) 2002);
                                // The pushed collect status is collapsed to 1 when the device
                                // sends 0x01 and to 0 for any other value. collectStatusGet
                                // instead passes the raw status byte.
                                byte result = (byte) (collectStatusRsp.status == 0x01 ? 1 : 0);
                                cd.setResult(result);
                            } else if (packet.msg.type == 7) {
                                HeartBreathDevicePacket.RealtimeDataRsp dataRsp = (HeartBreathDevicePacket.RealtimeDataRsp) packet.msg.content;
                                if (dataRsp != null) {
                                    RealTimeData realTimeData = new RealTimeData();

                                    // Only the first row of the real-time values is read. Fields
                                    // are matched to setters through the descriptor's type codes
                                    // rather than by position.
                                    int[] values = dataRsp.values[0];
                                    // Taking the minimum of the value count and descriptor count
                                    // keeps a short row or a short descriptor from indexing out of
                                    // range. Types 4 and above 6 are skipped.
                                    int fieldCount = Math.min(values.length, dataRsp.desc.descs.length);
                                    for (int i = 0; i < fieldCount; i++) {
                                        switch (dataRsp.desc.descs[i].type) {
                                            case 0:
                                                // The value is masked to 16 bits and then narrowed
                                                // to short. For example, 0x0001FFFF becomes 0xFFFF,
                                                // which is -1 as a short.
                                                realTimeData.setBreathRate((short) (values[i] & 0xFFFF));
                                                break;
                                            case 1:
                                                realTimeData.setHeartRate((short) (values[i] & 0xFFFF));
                                                break;
                                            case 2:
                                                realTimeData.setStatus((byte) (values[i] & 0xFF));
                                                break;
                                            case 3:
                                                realTimeData.setStatusValue(values[i]);
                                                break;
                                            case 5:
                                                realTimeData.setSleepFlag(values[i] & 0xFFFF);
                                                break;
                                            case 6:
                                                realTimeData.setWakeFlag(values[i] & 0xFFFF);
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    // When either flag equals 1, an extra 2001 callback goes out
                                    // before the 2007 one, and both carry the same RealTimeData
                                    // object.
                                    if (realTimeData.getWakeFlag() == 1 || realTimeData.getSleepFlag() == 1) {
                                        CallbackData cd1 = new CallbackData();
                                        cd1.setCallbackType((short) 2001);
                                        cd1.setStatus(0);
                                        cd1.setResult(realTimeData);
                                        dataCallback(cd1);
                                    }

                                    cd.setCallbackType((short) 2007);
                                    cd.setResult(realTimeData);
                                }
                            } else if (packet.msg.type == 29) {
                                HeartBreathDevicePacket.RawDataRsp rawDataRsp = (HeartBreathDevicePacket.RawDataRsp) packet.msg.content;
                                int dataCount = 0;
                                if(rawDataRsp != null && rawDataRsp.values != null) {
                                    dataCount = rawDataRsp.values.length;
                                }
                                OriginalData data = new OriginalData();
                                data.setRawData(rawDataRsp.values);
                                if (dataCount > 0) {

                                    // The native filter is initialised lazily on the first raw
                                    // packet with values and the flag is set, so later packets
                                    // skip filterInit.
                                    if(!isAlgorithmInit()) {
                                        AlgorithmUtils.filterInit();
                                        setAlgorithmInit(true);
                                    }
                                    float[] retVal = AlgorithmUtils.filterParse(rawDataRsp.values, 0);
                                    // filterParse output is read as groups of four floats, and
                                    // only the first two of each group are kept. Twelve floats
                                    // give three samples: breath from indices 0, 4 and 8, heart
                                    // from 1, 5 and 9. A null result gives empty arrays.
                                    int num = retVal == null ? 0 : (retVal.length / 4);
                                    float[] breathRateData = new float[num];
                                    float[] heartData = new float[num];
                                    for(int i=0; i<num; i++) {
                                        breathRateData[i] = retVal[i * 4];
                                        heartData[i] = retVal[i * 4 + 1];
                                    }
                                    data.setBreathRate(breathRateData);
                                    data.setHeartRate(heartData);
                                }
                                cd.setCallbackType((short) 2011);
                                cd.setResult(data);
                            } else {
                                // Any other pushed type is passed through unchanged, with the
                                // message type itself used as the callback type.
                                cd.setCallbackType(packet.msg.type);
                                cd.setResult(packet.msg.content);
                            }
                            dataCallback(cd);
                        } else {
                            // Replies are stored under the head sequence number.
                            mReceiveDataPack.offer(packet, packet.head.senquence);
                        }
                    }
                }
            }
        }
    }

    @Override
    public DataPacket buildDataPacket(byte headType, byte head0, DataPacket.BasePacket basePacket) {
        // Two counters supply the numbers: the shared head sequence from DataPacket.BasePacketHead
        // and a separate body sequence from PacketBody. Both are taken fresh for every packet
        // built.
        byte senquence = DataPacket.BasePacketHead.getSenquence();
        short bodySqu = HeartBreathDevicePacket.PacketBody.getPackSenquence();
        HeartBreathDevicePacket dataPacket = new HeartBreathDevicePacket();
        dataPacket.msg = new HeartBreathDevicePacket.PacketBody(head0, bodySqu, basePacket);
        dataPacket.fill(headType, senquence);
        return dataPacket;
    }

    @Override
    protected void callbackState(CONNECTION_STATE connectionState) {
        super.callbackState(connectionState);
    }

    @Override
    public void login(final String deviceId, final int userId) {
        // An empty device ID or a non-positive user ID fails at once with status 1 on the caller's
        // thread, before Bluetooth is checked.
        if(TextUtils.isEmpty(deviceId) || userId <= 0) {
            CallbackData cd = new CallbackData();
            cd.setCallbackType((short) 1000);
            cd.setStatus(1);
            dataCallback(cd);
            return;
        }

        if(!checkBluetoothState((short) 1000)) {
            return;
        }

        sTheadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1000);
                int timezone = TimeUtil.getTimeZoneSecond();
                // 0xFFFFFFFF is the int -1, which widens to a long with every bit set, so the mask
                // keeps the value unchanged. It is the int cast that keeps the low 32 bits of the
                // seconds count.
                int currentTime = (int) (System.currentTimeMillis() / 1000 & 0xFFFFFFFF);

                LogUtil.log(TAG + " login deviceId:" + deviceId + ",memId:" + userId + ",timezone:" + timezone + ",timestamp:" + currentTime + ",date:" + StringUtil.getDate(currentTime));

                // The login body carries a two-field descriptor with type codes 2 and 3. The loop
                // below fills values by type code, so userId and timezone follow the descriptor's
                // order.
                HeartBreathDevicePacket.StructureDesc desc = new HeartBreathDevicePacket.StructureDesc(new HeartBreathDevicePacket.StructureDesc.FieldDesc[]{new HeartBreathDevicePacket.StructureDesc.FieldDesc((byte) 2, (byte) 4), new HeartBreathDevicePacket.StructureDesc.FieldDesc((byte) 3, (byte) 4)});
                Object[] values = new Object[desc.descs.length];

                for (int i = 0; i < values.length; i++) {
                    switch (desc.descs[i].type) {
                        case 2:
                            values[i] = userId;
                            break;
                        case 3:
                            values[i] = timezone;
                            break;
                    }
                }


                // The device ID goes into a fixed 13-byte zero-padded field using the platform
                // default charset. A 16-byte ID is cut to its first 13 bytes, and a 5-byte ID
                // leaves 8 zero bytes.
                byte deviceIdByte[] = new byte[13];
                byte idBytes[] = deviceId.getBytes();
                System.arraycopy(idBytes, 0, deviceIdByte, 0, idBytes.length > deviceIdByte.length ? deviceIdByte.length : idBytes.length);

                HeartBreathDevicePacket.LoginReq loginReq = new HeartBreathDevicePacket.LoginReq(deviceIdByte, currentTime, desc, values);

                // Up to six login attempts are made, and each accepted login tries product info up
                // to six times. If all six info reads fail, login is sent again, so the worst case
                // is 6 logins and 36 info requests.
                for(int i=0; i<6; i++) {
                    CallbackData cd = requestDevice((byte) 0, loginReq, false);
                    cd.setCallbackType((short) 1000);
                    LogUtil.log(TAG + " login i:" + i + ",res:" + cd);
                    if(cd.isSuccess()) {
                        for (int j = 0; j < 6; j++) {
                            HeartBreathDevicePacket.ProductInfoRsp productInfoRsp = getProductInfo();
                            LogUtil.log(TAG + " login getProductInfo j:" + j + ",info:" + productInfoRsp);
                            if(productInfoRsp != null) {
                                LoginBean loginBean = new LoginBean();
                                loginBean.setDeviceId(productInfoRsp.deviceId);
                                StringBuilder hardwareVer = new StringBuilder();
                                // The hardware version is the main version byte as a character
                                // followed by the minor version in decimal. A main value of 65 and
                                // a minor of 3 give "A3".
                                hardwareVer.append((char)productInfoRsp.hardwareMainVer);
                                hardwareVer.append(String.valueOf(productInfoRsp.hardwareMinorVer));
                                loginBean.setHardwareVersion(hardwareVer.toString());
                                cd.setResult(loginBean);
                                dataCallback(cd);
                                return;
                            }
                        }
                    }
                }

                // Once every attempt is used up, login reports status 1 and the connection is
                // dropped, so a caller must reconnect before trying again.
                CallbackData cd = new CallbackData();
                cd.setCallbackType((short) 1000);
                cd.setStatus(1);
                dataCallback(cd);
                disconnect(false);

            }
        });
    }

    /**
     * Sends command 25 with the current time in seconds and the requested status. Callers pass 1
     * to start collecting and 0 to stop.
     */
    private CallbackData setDeviceStatus(byte status, int timeout) {
        int time = (int) (System.currentTimeMillis() / 1000 & 0xFFFFFFFF);
        HeartBreathDevicePacket.CollectStatusReq collectStatusReq = new HeartBreathDevicePacket.CollectStatusReq(time, status);
        CallbackData cd = requestDevice((byte) 25, collectStatusReq, timeout);
        return cd;
    }

    @Override
    public void collectStart(final int timeout) {
        if(!checkBluetoothState((short) 2003)) {
            return;
        }

        sTheadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CallbackData cd = setDeviceStatus((byte) 1, timeout);
                cd.setCallbackType((short) 2003);
                dataCallback(cd);
            }
        });
    }

    @Override
    public boolean collectStartSyn() {
        if(checkBluetoothState()) {
            CallbackData cd = setDeviceStatus((byte) 1, 3000);
            return cd.isSuccess();
        }
        return false;
    }

    @Override
    public void collectStop(final int timeout) {
        if(!checkBluetoothState((short) 2004)) {
            return;
        }

        sTheadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CallbackData cd = setDeviceStatus((byte) 0, timeout);
                cd.setCallbackType((short) 2004);
                dataCallback(cd);
            }
        });
    }

    @Override
    public boolean collectStopSyn() {
        if(checkBluetoothState()) {
            CallbackData cd = setDeviceStatus((byte) 0, 3000);
            return cd.isSuccess();
        }
        return false;
    }

    @Override
    public void realDataView(final int timeout) {
        if(!checkBluetoothState((short) 2005)) {
            return;
        }

        postNotify((byte) 0, (byte)0, (short) 2005, timeout);

    }

    @Override
    public boolean realDataViewSyn() {
        if(checkBluetoothState()) {
            HeartBreathDevicePacket.NoticeRsp.NoticeItem item = new HeartBreathDevicePacket.NoticeRsp.NoticeItem((byte) 0, (byte)0);
            HeartBreathDevicePacket.NoticeRsp notice = new HeartBreathDevicePacket.NoticeRsp(item);
            CallbackData cd = postDevice((byte) 6, notice);
            return cd.isSuccess();
        }
        return false;
    }

    @Override
    public void realDataStopView(final int timeout) {
        if(!checkBluetoothState((short) 2006)) {
            return;
        }

        postNotify((byte) 1, (byte)0, (short) 2006, timeout);
    }

    @Override
    public boolean realDataStopViewSyn() {
        if(checkBluetoothState()) {
            HeartBreathDevicePacket.NoticeRsp.NoticeItem item = new HeartBreathDevicePacket.NoticeRsp.NoticeItem((byte) 1, (byte)0);
            HeartBreathDevicePacket.NoticeRsp notice = new HeartBreathDevicePacket.NoticeRsp(item);
            CallbackData cd = postDevice((byte) 6, notice);
            return cd.isSuccess();
        }
        return false;
    }

    @Override
    public void startSeeRawData(int timeout) {
        if(!checkBluetoothState((short) 2009)) {
            return;
        }

        postNotify((byte) 2, (byte)0, (short) 2009, timeout);
    }

    @Override
    public void stopSeeRawData(int timeout) {
        if(!checkBluetoothState((short) 2010)) {
            return;
        }

        postNotify((byte) 3, (byte)0, (short) 2010, timeout);
    }

    /**
     * Shared path for the asynchronous notices: each is posted as command 6 on the executor. A
     * respCallbackType of 0 leaves whatever callback type postDevice set.
     */
    private void postNotify(final byte noticeType, final byte noticeStatus, final short respCallbackType, final int timeout) {
        sTheadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HeartBreathDevicePacket.NoticeRsp.NoticeItem item = new HeartBreathDevicePacket.NoticeRsp.NoticeItem(noticeType, noticeStatus);
                HeartBreathDevicePacket.NoticeRsp notice = new HeartBreathDevicePacket.NoticeRsp(item);
                CallbackData cd = postDevice((byte) 6, notice, timeout);
                if(respCallbackType != 0) {
                    cd.setCallbackType(respCallbackType);
                }
                dataCallback(cd);
            }
        });
    }

    /**
     * Sends a history query in mode 1 and returns the reported count. It returns -1 when the
     * request fails or no response object comes back.
     */
    private int queryHistoryRange(int start, int end) {
        HeartBreathDevicePacket.HistoryQuery historyQuery = new HeartBreathDevicePacket.HistoryQuery(start, end);
        HeartBreathDevicePacket.HistoryQueryReq historyQueryReq = new HeartBreathDevicePacket.HistoryQueryReq((byte) 1, historyQuery);
        CallbackData cd = requestDevice((byte) 9, historyQueryReq);
        LogUtil.log(TAG + " queryHistoryRange cd:" + cd);
        HeartBreathDevicePacket.HistoryQueryRsp historyQueryRsp = null;
        if (cd.isSuccess()) {
            historyQueryRsp = (HeartBreathDevicePacket.HistoryQueryRsp) cd.getResult();
        }
        return historyQueryRsp != null ? historyQueryRsp.count : -1;
    }

    /**
     * Returns null when Bluetooth is not usable or the final status is nonzero. A list, possibly
     * empty, means the query itself succeeded; downHistory relies on that difference.
     */
    private List<Summary> querySummarySync(int start, int end) {
        if (checkBluetoothState()) {
            HeartBreathDevicePacket.HistoryQuery historyQuery = new HeartBreathDevicePacket.HistoryQuery(start, end);
            HeartBreathDevicePacket.HistoryQueryReq historyQueryReq = new HeartBreathDevicePacket.HistoryQueryReq((byte) 0, historyQuery);
            CallbackData cd = null;
            // Up to six attempts are made with 500 ms between them, and the last reply is kept
            // when none succeeds.
            for (int i = 0; i < 6; i++) {
                cd = requestDevice((byte) 9, historyQueryReq);
                if (cd.isSuccess()) {
                    break;
                }
                SystemClock.sleep(500);
            }

            List<Summary> list = null;
            if (cd.getStatus() == 0) {
                list = new ArrayList<>();
                HeartBreathDevicePacket.HistoryQueryRsp historyQueryRsp = (HeartBreathDevicePacket.HistoryQueryRsp) cd.getResult();
                if (historyQueryRsp == null) {
                    return list;
                }

                // Each returned summary is copied into a Summary: its start time, record count and
                // stop mode. Sessions are later read by start time and record count.
                HeartBreathDevicePacket.HistorySummary[] historySummary = (HeartBreathDevicePacket.HistorySummary[]) historyQueryRsp.responseMsg;
                int len = historySummary == null ? 0 : historySummary.length;
                for (int i = 0; i < len; i++) {
                    Summary result = new Summary();
                    result.setStartTime(historySummary[i].startTime);
                    result.setRecordCount(historySummary[i].recordCount);
                    result.setStopMode(historySummary[i].stopMode);
                    list.add(result);
                }
            }
            return list;
        }
        return null;
    }

    private CallbackData getHistoryData(int time, int start, int count) {
        HeartBreathDevicePacket.StructureDesc desc = null;
        // Material 3 devices also request field types 16 and 17. queryDetailSync stores those as
        // temperature and humidity.
        if (deviceType.getMaterial() == 3) {
            desc = new HeartBreathDevicePacket.StructureDesc(new HeartBreathDevicePacket.StructureDesc.FieldDesc[]{new HeartBreathDevicePacket.StructureDesc.FieldDesc((byte) 0, (byte) 1), new HeartBreathDevicePacket.StructureDesc.FieldDesc((byte) 1, (byte) 1), new HeartBreathDevicePacket.StructureDesc.FieldDesc((byte) 2, (byte) 1), new HeartBreathDevicePacket.StructureDesc.FieldDesc((byte) 3, (byte) 1), new HeartBreathDevicePacket.StructureDesc.FieldDesc((byte) 16, (byte) 1), new HeartBreathDevicePacket.StructureDesc.FieldDesc((byte) 17, (byte) 1)});
        } else {
            desc = new HeartBreathDevicePacket.StructureDesc(new HeartBreathDevicePacket.StructureDesc.FieldDesc[]{new HeartBreathDevicePacket.StructureDesc.FieldDesc((byte) 0, (byte) 1), new HeartBreathDevicePacket.StructureDesc.FieldDesc((byte) 1, (byte) 1), new HeartBreathDevicePacket.StructureDesc.FieldDesc((byte) 2, (byte) 1), new HeartBreathDevicePacket.StructureDesc.FieldDesc((byte) 3, (byte) 1)});
        }

        // The count is truncated to 16 bits, so a request for 70000 records asks for 4464.
        HeartBreathDevicePacket.HistoryDataReq historyDataReq = new HeartBreathDevicePacket.HistoryDataReq(time, start, (short) (count & 0xFFFF), desc);

        CallbackData cd = requestDevice((byte) 11, historyDataReq);
        return cd;
    }

    private Detail queryDetailSync(int time, int start, int length) {
        if (!checkBluetoothState()) {
            return null;
        }

        // Each array holds one slot per record of the session, indexed from 0. A record at offset
        // start + i lands in slot start + i of every array.
        int[] bfreathRate = new int[length];
        int[] heartRate = new int[length];
        int[] status = new int[length];
        int[] statusValue = new int[length];
        int[] eTemp = new int[length];
        int[] eHumidity = new int[length];

        // Records are fetched in chunks until the whole session has been read
        while (true) {
            HeartBreathDevicePacket.HistoryDataRsp historyDataRsp = null;
            // Each chunk gets up to six tries 500 ms apart. If a chunk still has no response, the
            // whole session returns null rather than partial data.
            for (int i = 0; i < 6; i++) {
                CallbackData cd = getHistoryData(time, start, length);
                if (cd.isSuccess()) {
                    historyDataRsp = (HeartBreathDevicePacket.HistoryDataRsp) cd.getResult();
                    break;
                }
                SystemClock.sleep(500);
            }

            if (historyDataRsp == null) {
                return null;
            }

            // The loop uses whichever is smaller, the reported count or the rows actually present.
            // The i + start < length test keeps surplus records from writing past the arrays.
            int received = historyDataRsp.values == null ? 0 : Math.min(historyDataRsp.count, historyDataRsp.values.length);
            for (int i = 0; i < received && i + start < length; i++) {
                int[] value1 = historyDataRsp.values[i];

                int fieldCount = Math.min(value1.length, historyDataRsp.desc.descs.length);
                for (int j = 0; j < fieldCount; j++) {
                    switch (historyDataRsp.desc.descs[j].type) {
                        case 0:
                            bfreathRate[i + start] = value1[j];
                            break;
                        case 1:
                            heartRate[i + start] = value1[j];
                            break;
                        case 2:
                            status[i + start] = value1[j];
                            break;
                        case 3:
                            statusValue[i + start] = value1[j];
                            break;
                        case 16:
                            // Temperature is scaled by 100 when stored, so a raw 25 becomes 2500.
                            eTemp[i + start] = value1[j] * 100;
                            break;
                        case 17:
                            eHumidity[i + start] = value1[j];
                            break;
                        default:
                            break;
                    }
                }
            }

            // Advances by the count the device reports. A reply with count 0 ends the read, and
            // records not yet sent stay 0.
            if (historyDataRsp.count <= 0) {
                break;
            }
            // For example, with length 300 and replies of 120, 120 and 60 records, start moves to
            // 120, then 240, then 300, and the loop ends.
            start += historyDataRsp.count;
            if (start >= length) {
                break;
            }
            SystemClock.sleep(100);
        }

        Detail detail = new Detail();
        detail.setBreathRate(bfreathRate);
        detail.setHeartRate(heartRate);
        detail.setStatus(status);
        detail.setStatusValue(statusValue);
        detail.seteTemp(eTemp);
        detail.seteHumidity(eHumidity);
        return detail;
    }

    /**
     * Runs the summary query and then reads each session's detail in full from offset 0. Every
     * detail is analysed with the given sex and the device type, and the results are delivered as
     * one list under callback 2013.
     */
    public void downHistory(final int startTime, final int endTime, final int sex) {
        if(!checkBluetoothState((short) 2013)) {
            return;
        }

        sTheadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<Summary> summaryList = querySummarySync(startTime, endTime);
                int count = summaryList == null ? -1 : summaryList.size();
                LogUtil.log(TAG + " downHistory querySummarySync size:" + count + ",dType:" + getDeviceType());

                CallbackData cd = new CallbackData();
                cd.setCallbackType((short) 2013);

                // Only a failed summary query, which returns a null list, gives status 1. An empty
                // list still succeeds, with an empty result.
                if(count == -1) {
                    cd.setStatus(1);
                    dataCallback(cd);
                    return;
                }

                cd.setStatus(0);

                List<HistoryData> list = new ArrayList<>();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        Summary summary = summaryList.get(i);
                        Detail detail = queryDetailSync(summary.getStartTime(), 0, summary.getRecordCount());
                        // A session whose detail read fails is left out of the result. The
                        // callback still reports status 0, so the list can be shorter than the
                        // summary count.
                        if (detail == null) {
                            continue;
                        }

                        Analysis analysis = AnalysisUtil.analysData(summary, detail, sex, getDeviceType());
                        HistoryData historyData = new HistoryData();
                        historyData.setSummary(summary);
                        historyData.setDetail(detail);
                        historyData.setAnaly(analysis);
                        list.add(historyData);
                    }
                }
                cd.setResult(list);
                dataCallback(cd);
            }
        });
    }

    @Override
    public void sendUpdateSummary(final DataPacket.BaseUpdateSummary summary, final int timeout) {
        if(!checkBluetoothState((short) 1004)) {
            return;
        }

        sTheadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = sendUpdateSummarySync(summary, timeout);

                CallbackData cd = new CallbackData();
                cd.setCallbackType((short) 1004);
                cd.setStatus(success ? 0 : 1);
                dataCallback(cd);
            }
        });
    }

    @Override
    public boolean sendUpdateSummarySync(DataPacket.BaseUpdateSummary summary, int timeout) {
        if(checkBluetoothState()) {
            // Upgrade mode 0 sends the summary as command 21. Up to six attempts are made, 500 ms
            // apart.
            HeartBreathDevicePacket.UpgradeReq upgradeReq = new HeartBreathDevicePacket.UpgradeReq((byte) 0x00, summary);
            boolean success = false;
            int retry = 6;
            while (retry > 0) {
                --retry;
                CallbackData cd = requestDevice((byte) 21, upgradeReq, timeout);
                HeartBreathDevicePacket.UpgradeRsp upgradeRsp = (HeartBreathDevicePacket.UpgradeRsp) cd.getResult();
                // The summary counts as accepted only when the response count is exactly 1.
                // Because of the && order, upgradeRsp is read only after a successful reply.
                if (cd.isSuccess() && upgradeRsp.count == 1) {
                    success = true;
                    break;
                } else {
                    SystemClock.sleep(500);
                }
            }
            return success;
        }
        return false;
    }

    @Override
    public void sendUpdateDetail(final DataPacket.UpdateDetail detail, final int timeout) {
        if(!checkBluetoothState((short) 1005)) {
            return;
        }

        sTheadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = sendUpdateDetailSync(detail, timeout);

                CallbackData cd = new CallbackData();
                cd.setCallbackType((short) 1005);
                cd.setStatus(success ? 0 : 1);
                dataCallback(cd);
            }
        });
    }

    @Override
    public boolean sendUpdateDetailSync(DataPacket.UpdateDetail detail, int timeout) {
        if(checkBluetoothState()) {
            // Mode 1 carries the detail. Unlike the summary upload, any positive response count
            // counts as success, and each attempt is logged.
            HeartBreathDevicePacket.UpgradeReq upgradeReq = new HeartBreathDevicePacket.UpgradeReq((byte) 0x01, detail);
            boolean success = false;
            int retry = 0;
            while (retry < 6) {
                CallbackData cd = requestDevice((byte) 21, upgradeReq, timeout);
                HeartBreathDevicePacket.UpgradeRsp upgradeRsp = (HeartBreathDevicePacket.UpgradeRsp) cd.getResult();
                LogUtil.log(TAG + " sendUpdateDetail i:" + retry + ",data:" + cd);
                if (cd.isSuccess() && upgradeRsp.count > 0) {
                    success = true;
                    break;
                } else {
                    SystemClock.sleep(500);
                }
                ++retry;
            }
            return success;
        }
        return false;
    }

    /**
     * Posts notice type 16 with status 1. The reply is reported under callback 2012.
     */
    public void closeLowPowerWarnning(final int timeout) {
        if(!checkBluetoothState((short) 2012)) {
            return;
        }

        postNotify((byte) 16, (byte)1, (short) 2012, timeout);
    }

    public void setAutoStart(final boolean enable, final int hour, final int minute, final int repeat, final int timeout) {
        if(!checkBluetoothState((short) 2000)) {
            return;
        }

        sTheadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Command 30 carries the enable flag, time of day and repeat value, and the reply
                // is reported under callback 2000.
                HeartBreathDevicePacket.SleepRemindReq sleepRemindReq = new HeartBreathDevicePacket.SleepRemindReq(enable, hour, minute, repeat);
                CallbackData cd = requestDevice((byte) 30, sleepRemindReq, timeout);
                cd.setCallbackType((short) 2000);
                dataCallback(cd);
            }
        });
    }

    @Override
    public void collectStatusGet(final int timeout) {
        if(!checkBluetoothState((short) 2002)) {
            return;
        }

        sTheadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Command 26 is sent with no body. On success the response object is replaced by
                // its raw status byte, unlike the 0/1 value given for pushed status packets.
                CallbackData cd = requestDevice((byte) 26, timeout);
                if (cd.isSuccess()) {
                    HeartBreathDevicePacket.CollectStatusRsp collectStatusRsp = (HeartBreathDevicePacket.CollectStatusRsp) cd.getResult();
                    byte status = collectStatusRsp.status;
                    cd.setResult(status);
                }
                cd.setCallbackType((short) 2002);
                dataCallback(cd);
            }
        });
    }

    @Override
    public void electrGet(final int timeout) {
        if(!checkBluetoothState((short) 2008)) {
            return;
        }

        sTheadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Command 28 is sent, and on success the result becomes a BatteryBean with
                // charging state and percentage.
                CallbackData cd = requestDevice((byte) 28, timeout);
                cd.setCallbackType((short) 2008);
                if(cd.isSuccess()) {
                    HeartBreathDevicePacket.DevicePowerRsp devicePowerRsp = (HeartBreathDevicePacket.DevicePowerRsp) cd.getResult();
                    BatteryBean bean = new BatteryBean();
                    bean.setChargingState(devicePowerRsp.chargeStatus);
                    bean.setQuantity(devicePowerRsp.batteryPer);
                    cd.setResult(bean);
                }
                dataCallback(cd);
            }
        });
    }

    /**
     * Returns null when Bluetooth is not usable or checkCallbackDataStatus rejects the reply.
     * login treats null as a cue to retry.
     */
    private HeartBreathDevicePacket.ProductInfoRsp getProductInfo() {
        if(!checkBluetoothState()) {
            return null;
        }
        // Command 27 is sent with an empty ProductInfoRsp as its body and false as the third
        // argument, the same form login uses for its own request.
        CallbackData cd = requestDevice((byte) 27, new HeartBreathDevicePacket.ProductInfoRsp(), false);
        if (checkCallbackDataStatus(cd)) {
            return (HeartBreathDevicePacket.ProductInfoRsp) cd.getResult();
        }
        return null;
    }

    @Override
    public void getDeviceVersion(final int timeout) {
        if(!checkBluetoothState((short) 1001)) {
            return;
        }

        sTheadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // On success the full response is replaced by its version field before the 1001
                // callback.
                CallbackData cd = requestDevice((byte) 20, false, timeout);
                cd.setCallbackType((short) 1001);
                if(cd.isSuccess()) {
                    HeartBreathDevicePacket.DeviceVersionRsp devicePowerRsp = (HeartBreathDevicePacket.DeviceVersionRsp) cd.getResult();
                    cd.setResult(devicePowerRsp.version);
                }
                dataCallback(cd);
            }
        });
    }

    @Override
    public void getDeviceInfo(int type, IResultCallback callback) {

    }

    public void getEnvironmentData(final int timeout) {
        // Only DEVICE_TYPE_Z4 with material 3 supports this. Any other device, or none, gets
        // status 5 at once on the caller's thread. The null test comes first so getMaterial is
        // never called on null.
        if(deviceType == null || deviceType != DeviceType.DEVICE_TYPE_Z4 || deviceType.getMaterial() != 3) {
            CallbackData cd = new CallbackData();
            cd.setCallbackType((short) 2016);
            cd.setStatus(5);
            dataCallback(cd);
            return;
        }

        if(!checkBluetoothState((short) 2016)) {
            return;
        }

        sTheadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Command 34 is sent. On success the result is rebuilt as EnvironmentData from the
                // packet's temperature and humidity.
                CallbackData cd = requestDevice((byte) 34, true, timeout);
                cd.setCallbackType((short) 2016);
                if (cd.isSuccess()) {
                    DataPacket.BaseEnvironmentPacket basePacket = (DataPacket.BaseEnvironmentPacket) cd.getResult();
                    EnvironmentData result = new EnvironmentData();
                    result.setTemperature(basePacket.eTemperature);
                    result.setHumidity(basePacket.eHumidity);
                    cd.setResult(result);
                }
                dataCallback(cd);
            }
        });
    }

    @Override
    public BleManager getMaster() {
        return this;
    }
}
