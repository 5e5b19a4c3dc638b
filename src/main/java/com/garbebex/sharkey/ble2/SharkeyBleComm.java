/*
 * Runs the single BLE link to one bound device on top of a BleComm transport and a state machine
 * of BleConnState objects. The first getPairId call registers it with EventBus and starts
 * ReConnWatcher every 5 seconds. bindDevice copies the device's UUIDs and MAC into the transport
 * and asks for StartConnState. setConnState checks each requested state in transitionTo, stores it
 * through applyState and runs its handle on a cached thread pool. Outgoing commands are optionally
 * encrypted and written in 20-byte packets. Incoming notifications are joined into one frame using
 * the length in its header, optionally decrypted, and passed to the response listener. Transport
 * callbacks and EventBus events then move the state and post status events.
 */
package com.garbebex.sharkey.ble2;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;

import com.garbebex.sharkey.connection.api.BleConnListener;
import com.garbebex.sharkey.connection.api.BleRespListener;
import com.garbebex.sharkey.ble.BleComm;
import com.garbebex.sharkey.command.BleDataListener;
import com.garbebex.sharkey.command.CmdSender;
import com.garbebex.sharkey.command.SharkeyCmd;
import com.garbebex.sharkey.ble.sharkey.command.codec.CmdEncoder;
import com.garbebex.sharkey.ble.sharkey.command.codec.CmdKeyProvider;
import com.garbebex.sharkey.ble.sharkey.command.codec.SafeDecoder;
import com.garbebex.sharkey.device.command.SpeedResp;
import com.garbebex.sharkey.ble.sharkey.device.DeviceConfig;
import com.garbebex.sharkey.ble.sharkey.device.SharkeyDevice;
import com.garbebex.sharkey.ble.sharkey.state.BleConnState;
import com.garbebex.sharkey.ble.sharkey.state.impl.BtOffState;
import com.garbebex.sharkey.ble.sharkey.state.impl.BtOnState;
import com.garbebex.sharkey.ble.sharkey.state.impl.ConnectedState;
import com.garbebex.sharkey.ble.sharkey.state.impl.DisconnState;
import com.garbebex.sharkey.ble.sharkey.state.impl.IdleState;
import com.garbebex.sharkey.ble.sharkey.state.impl.StartConnState;
import com.garbebex.sharkey.ble.sharkey.state.impl.TimedConnState;
import com.garbebex.sharkey.event.ble.ActiveResultEvent;
import com.garbebex.sharkey.event.ble.BleEvent;
import com.garbebex.sharkey.event.ble.ConnStatusEvent;
import com.garbebex.sharkey.event.ble.FastModeDisconnEvent;
import com.garbebex.sharkey.event.ble.LinkEvent;
import com.garbebex.sharkey.event.ble.StatusEvent;
import com.garbebex.sharkey.util.BluetoothUtil2;
import com.garbebex.sharkey.utils.ByteUtils2;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharkeyBleComm implements CmdSender {
    private static final Logger log = LoggerFactory.getLogger(SharkeyBleComm.class.getSimpleName());
    /**
     * Created on the first getPairId call and returned by every later one.
     */
    private static SharkeyBleComm instance = null;
    private BleComm transport;
    /**
     * Static so ReConnWatcher can read it through getDevice. null means no device is bound, and
     * bind, clear and getDevice take deviceLock.
     */
    private static SharkeyDevice device;
    private static final Object deviceLock = new Object();
    /**
     * Last connection status handled by updateConnStatus, used to skip repeated statuses.
     */
    private static int connStatus = 0;
    private static final Object eventLock = new Object();
    private final Object stateLock = new Object();
    private final Object connStateLock = new Object();
    /**
     * Begins as IdleState. Later states are stored only by applyState under connStateLock, after
     * fillStateInfo has filled them.
     */
    private BleConnState connState = new IdleState();
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private CmdEncoder encoder;
    private SafeDecoder decoder;
    private static byte[] cmdKey;
    private BleDataListener respListener;
    /**
     * A partly received response frame and the total byte count it must reach, including its
     * header.
     */
    private byte[] recvBuffer;
    private int expectedLen = 0;
    private ScheduledExecutorService scheduler;
    private ExecutorService executor;
    /**
     * Outgoing data is cut into writes of at most this many bytes.
     */
    private static final int PACKET_SIZE=20;

    private SharkeyBleComm() {
        connStatus = 0;
        // Registering lets the two onEventAsync methods receive events, which EventBus delivers on
        // a background thread.
        EventBus.getDefault().register(this);
        // 生成密钥并赋值
        parse(CmdKeyProvider.getKey());

        transport = new BleComm(new BleConnCallback());
        transport.setDataListener(new BleResponseCallback());

        /** 创建线程组 */
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // Starts with no delay and repeats every 5 seconds. A single thread means two watcher runs
        // never overlap.
        scheduler.scheduleAtFixedRate(new ReConnWatcher(this), 0, 5, TimeUnit.SECONDS);
        executor = Executors.newCachedThreadPool();
    }

    /**
     * The device and transport settings are stored under deviceLock. A connection is then
     * requested only if the state is idle, and otherwise IllegalStateException is thrown.
     */
    public void bindDevice(SharkeyDevice dev) {
        synchronized (deviceLock) {
            device = dev;
            DeviceConfig config = dev.getConfig();
            transport.setServiceUuid(config.getServiceUuid());
            transport.setDescriptorUuid(config.getDescriptorUuid());
            transport.setCharacteristicUuid(config.getCharacteristicUuid());
            transport.setNotifyUuids(config.getNotifyUuids());
            transport.setMacAddress(device.getMacAddress());
        }
        if (!(connState instanceof IdleState)) {
            log.error("SharkeyBLEComm state is not IdleState!");
            throw new IllegalStateException("SharkeyBLEComm state is not IdleState!");
        } else {
            this.setConnState(new StartConnState());
        }
    }

    /**
     * Creates the instance without locking when none exists yet.
     */
    public static SharkeyBleComm getPairId() {
        if (instance == null) {
            instance = new SharkeyBleComm();
        }
        return instance;
    }

    public void getCmdType() {
        // Connects using the MAC address and UUIDs that bindDevice gave the transport.
        transport.connect();
    }

    /**
     * After disconnecting and closing the transport, notifyConnState picks the next state from the
     * current state and Bluetooth power.
     */
    public void getSubType() {
        transport.disconnect();
        transport.close();
        notifyConnState();
    }



    /**
     * The submitted task reads the connState field when it runs, not the argument. If another
     * transition lands first, the newer state is handled with the device bound at that moment.
     */
    public void setConnState(BleConnState bleConnState) {
        if (!transitionTo(bleConnState)) {
            log.debug("setConnState bleConnState({}) failed!", bleConnState.getClass().getSimpleName());
        } else {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        log.debug("handle bleConnState({}) start...", connState.getClass().getSimpleName());
                        connState.handle(SharkeyBleComm.this, device);
                        log.debug("handle bleConnState({}) over...", connState.getClass().getSimpleName());
                    } catch (Exception e) {
                        log.warn("handle bleConnState exp!", e);
                    }

                }
            });
        }
    }

    /**
     * Rules in order: StartConnState is refused while StartConnState.keepTime is keeping. With no
     * device the link resets to idle and returns false. An unlinked device with Bluetooth off gets
     * BtOffState whatever was asked, and returns true. From IdleState only StartConnState is
     * accepted. Any other state is applied. Example: asking for ConnectedState while idle unbinds
     * the device and returns false.
     */
    private boolean transitionTo(BleConnState bleConnState) {
        synchronized (stateLock) {
            try {
                if ((!(bleConnState instanceof StartConnState) || !StartConnState.keepTime.isKeeping())) {
                    log.debug("set blecomm state to {}", bleConnState.getClass().getSimpleName());
                    if (device == null) {
                        log.debug("device null state no use!");
                        resetToIdle();
                        return false;
                    } else if (!device.isLinked() && !this.getDefaultPairId()) {
                        this.applyState(new BtOffState());
                        return true;
                    } else if (connState instanceof IdleState) {
                        if (bleConnState instanceof StartConnState) {
                            log.debug("IdleState to startState!");
                            applyState(bleConnState);
                            return true;
                        } else {
                            log.debug("clear IdleState!");
                            resetToIdle();
                            return false;
                        }
                    } else {
                        applyState(bleConnState);
                        return true;
                    }
                } else {
                    log.warn("StartConnKeepTime so throw StartConnectState, not IdleState!");
                    return false;
                }
            } catch (Exception e) {
                log.warn("set bleConnState exp!", e);
                return false;
            }
        }
    }

    /**
     * True when BluetoothUtil2 reports the default adapter as open.
     */
    public boolean getDefaultPairId() {
        return BluetoothUtil2.isBluetoothOpen(this.bluetoothAdapter);
    }

    /**
     * The start time stamped here is what ReConnWatcher measures its timeouts from. The device
     * fills its own fields first, then linked and ready are copied over.
     */
    private void fillStateInfo(TimedConnState bleConnState) {
        bleConnState.setStartTime(SystemClock.elapsedRealtime());
        if (device != null) {
            device.initState(bleConnState);
            bleConnState.setLinked(device.isLinked());
            bleConnState.setReady(device.isReady());
        }

        if (this.getDefaultPairId()) {
            bleConnState.setBluetoothOn(true);
        } else {
            bleConnState.setBluetoothOn(false);
        }

    }

    public BleConnState getErrorCode() {
        synchronized (connStateLock) {
            return connState;
        }
    }

    /**
     * Every stored state, IdleState from resetToIdle included, goes through the TimedConnState
     * cast, and its start time is reset here.
     */
    private void applyState(BleConnState currConnState) {
        synchronized (connStateLock) {
            fillStateInfo((TimedConnState) currConnState);
            connState = currConnState;
            log.debug("curr blecomm state is {}", currConnState.getClass().getSimpleName());
        }
    }

    /**
     * Any partial response is dropped first, because a new command expects a new reply. Example:
     * 45 bytes go out as [0,20), [20,40) and [40,45), since ArrayUtils.subarray cuts the end to
     * the array length. The first failed write returns false and skips the rest. Empty data still
     * makes one empty write.
     */
    public boolean setData(byte[] data) {
        log.debug("send cmd to ble dev:{}", ByteUtils2.bytesToHex(data));
        if (encoder != null) {//加密
            data = encoder.rawToSafe(data);
            log.debug("send safe cmd to ble dev:{}", ByteUtils2.bytesToHex(data));
        }
        resetRecvBuffer();
        int from = 0;
        int to = PACKET_SIZE;
        while (true) {
            byte[] bytes = ArrayUtils.subarray(data, from, to);
            boolean bRet = transport.sendCmd(bytes);
            if (!bRet) {
                return bRet;
            }
            if (to >= data.length) {
                break;
            }
            from = from + PACKET_SIZE;
            to = to + PACKET_SIZE;
        }
        return true;
    }


    /**
     * Idle only posts a StatusEvent. With Bluetooth on, BtOnState follows. With Bluetooth off,
     * DisconnState follows unless it is already current, so repeat disconnect callbacks do not run
     * it again.
     */
    private void notifyConnState() {
        if (connState instanceof IdleState) {
            EventBus.getDefault().post(new StatusEvent());
        } else if (this.getDefaultPairId()) {
            this.setConnState(new BtOnState());
        } else {
            if (connState instanceof DisconnState) {
                return;
            }
            this.setConnState(new DisconnState());
        }

    }

    /**
     * Posts a StatusEvent and then checks the speed mode. Mode 1 posts FastModeDisconnEvent, and
     * any other mode is set to 0.
     */
    public void encode() {
        EventBus.getDefault().post(new StatusEvent());
        if (device != null) {
            if (device.getSpeedMode() == 1) {
                EventBus.getDefault().post(new FastModeDisconnEvent());
            } else {
                device.setSpeedMode(0);
            }
        }
    }

    private void resetRecvBuffer() {
        recvBuffer = null;
        expectedLen = 0;
    }

    /**
     * Unbinds the device and clears every transport address setting in one locked step, so
     * getDevice never sees a device next to stale settings from this method.
     */
    public void getNext() {
        synchronized (deviceLock) {
            device = null;
            transport.setServiceUuid(null);
            transport.setDescriptorUuid(null);
            transport.setNotifyUuids((HashSet) null);
            transport.setCharacteristicUuid((UUID) null);
            transport.setMacAddress((String) null);
        }
    }

    /**
     * Errors are only logged, so callers such as ReConnWatcher and transitionTo carry on even if
     * the reset fails part way.
     */
    public void resetToIdle() {
        try {
            getNext();
            applyState(new IdleState());
        } catch (Exception e) {
            log.warn("resetToIdle exp!", e);
        }

    }

    @Override
    public boolean sendCmd(SharkeyCmd<?> cmd) {
        long start = SystemClock.elapsedRealtime();
        boolean isSucc = false;

        try {
            isSucc = setData(cmd.encode());
            if (isSucc) {
                log.debug("send BaseSharkeyCmd succ!");
                log.trace("sharkeyCmd({},{}) send cost time: {}", cmd.getCmdType(), cmd.getSeqId(), SystemClock.elapsedRealtime() - start);
            } else {
                log.warn("send BaseSharkeyCmd fail!");
            }
        } catch (Exception e) {
            log.warn("send BaseSharkeyCmd exp!", e);
        }

        return isSucc;
    }

    @Override
    public int getExtData() {
        // Returns 0 only when the transport reports connection state 3, and 1 for any other value.
        return 3 == transport.getConnectionState() ? 0 : 1;
    }

    @Override
    public void setRespListener(BleDataListener respListener) {
        this.respListener = respListener;
    }

    /**
     * eventLock makes events go through one at a time. A LinkEvent seen while disconnected starts
     * a new connection on the executor. A ConnStatusEvent is considered only when the device's
     * status differs from the last one handled.
     */
    public void onEventAsync(BleEvent event) {
        synchronized (eventLock) {
            log.debug("SharkeyBLEComm GET BleEvnent: {}", event.getClass().getSimpleName());
            if (event instanceof LinkEvent && connState != null && connState instanceof DisconnState) {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        setConnState(new StartConnState());
                    }
                });
            }

            int currConnStatus = this.getDeviceConnStatus();
            if (connStatus == currConnStatus) {
                log.info("same ConnStatus...");
                return;
            }

            updateConnStatus(currConnStatus);
        }
    }

    /**
     * The new status is recorded before filtering, so a suppressed status is still not reported
     * again later. Nothing is posted for status 1 with any non-zero speed mode, or for status 0
     * with speed mode 2. With no device every change is posted.
     */
    private void updateConnStatus(int currConnStatus) {
        connStatus = currConnStatus;
        ConnStatusEvent statusEvent = new ConnStatusEvent();
        statusEvent.setStatus(connStatus);
        if (device != null) {
            if (connStatus == 1 && device.getSpeedMode() == 3) {
                return;
            }
            if (connStatus == 0 && device.getSpeedMode() == 2 && device.getSpeedMode() == 2) {
                return;
            }
            if (connStatus == 1 && device.getSpeedMode() != 0) {
                return;
            }
        }
        EventBus.getDefault().post(statusEvent);
    }

    private int getDeviceConnStatus() {
        // With no device bound the status is taken as 0.
        return device == null ? 0 : device.getConnStatus();
    }

    public static SharkeyDevice getDevice() {
        synchronized (deviceLock) {
            return device;
        }
    }

    @Override
    public boolean isReady() {
        // Needs a bound device, since device is dereferenced directly.
        return device.isReady();
    }

    public CmdEncoder getEncoder() {
        return encoder;
    }

    public void setEncoder(CmdEncoder encoder) {
        this.encoder = encoder;
    }

    public SafeDecoder getDecoder() {
        return decoder;
    }

    public void setDecoder(SafeDecoder decoder) {
        this.decoder = decoder;
    }

    /**
     * The key is taken again from CmdKeyProvider whenever the stored one is null or empty.
     */
    public static byte[] getCmdKey() {
        if (ArrayUtils.isEmpty(cmdKey)) {
            // 生成密钥并赋值
            parse(CmdKeyProvider.getKey());
        }
        return cmdKey;
    }

    private static void parse(byte[] cmdKeyHex) {
        // Stores the provider's array as given, with no conversion.
        cmdKey = cmdKeyHex;
    }

    class BleConnCallback implements BleConnListener {
        BleConnCallback() {
        }

        @Override
        public void onConnected() {
            // Drops any frame left from an earlier connection so the next notification is read as
            // a new header.
            SharkeyBleComm.this.resetRecvBuffer();
            SharkeyBleComm.log.info("BLE CONNECT OK!");
        }

        @Override
        public void onDisconnected() {
            SharkeyBleComm.this.resetRecvBuffer();
            SharkeyBleComm.this.notifyConnState();
        }

        @Override
        public void onServicesReady() {
            (new Timer()).schedule(new TimerTask() {
                @Override
                public void run() {
                    SharkeyBleComm.this.setConnState(new ConnectedState());
                }
            }, 500L);
        }
    }

    class BleResponseCallback implements BleRespListener {
        BleResponseCallback() {
        }

        /**
         * A first fragment needs at least 5 bytes. Byte 4 gives the body length plus a 5-byte
         * header. If byte 4 is 0xFF, bytes 5 and 6 hold a little-endian 16-bit length plus a
         * 7-byte header. A byte 3 other than 1 is logged, but the fragment is still kept as the
         * start of a frame.
         */
        @Override
        public void onDataReceived(byte[] resHex) {
            log.debug("receive ble response:{}", ByteUtils2.bytesToHex(resHex));
            if (ArrayUtils.isEmpty(recvBuffer)) {
                if (resHex == null || resHex.length < 5) {
                    log.error("resHex for ble too short!!!");
                    return;
                }
                if (resHex[3] != 1) {
                    resetRecvBuffer();
                    log.error("Resp for dev data dir error!");
                }
                // 长度字节为0xFF时，后两个字节为长度
                if (resHex[4] == -1) {
                    if (resHex.length < 7) {
                        log.error("resHex for ble too short!!!");
                        return;
                    }
                    // Example: bytes 5 and 6 of 0x2C and 0x01 give 300 + 7 = 307, which is fifteen
                    // full 20-byte packets and then 7 bytes.
                    expectedLen = (resHex[5]&0xff) | (resHex[6]&0xff) << 8;
                    expectedLen += 7;
                } else {
                    expectedLen = resHex[4]&0xff;
                    expectedLen += 5;
                }

                recvBuffer = resHex;
            } else {
                recvBuffer = ArrayUtils.addAll(recvBuffer, resHex);
            }

            // A frame is finished only when the joined length exactly matches. Example: a byte 4
            // of 0x0C expects 17 bytes, so one 20-byte fragment goes past it and the buffer is
            // dropped.
            if (recvBuffer.length == expectedLen) {
                byte[] finalResp = Arrays.copyOf(recvBuffer, expectedLen);
                log.debug("final resp from ble:{}", ByteUtils2.bytesToHex(finalResp));
                resetRecvBuffer();
                if (decoder != null) {//解密
                    finalResp = decoder.safeToRaw(finalResp);
                    log.debug("final safeToRaw resp from ble:{}", ByteUtils2.bytesToHex(finalResp));
                }
                if (respListener != null) {
                    respListener.onBleData(finalResp);
                }
            } else if (recvBuffer.length > expectedLen) {
                resetRecvBuffer();
                log.error("Resp for dev data more than len!");
            }
        }
    }

    /**
     * Only SpeedResp is acted on. A value of 1 puts a bound device back to speed mode 0, a value
     * of 0 is only logged, and any other value is logged as a warning.
     */
    public void onEventAsync(ActiveResultEvent event) {
        log.debug("ActiveSharkeyResp got!");
        if (event.getResp() == null) {
            return;
        }
        if (event.getResp() instanceof SpeedResp) {
            SpeedResp changeBtSpeedCmdResp = (SpeedResp) event.getResp();
            log.info("Active ChangeBtSpeedCmdResp got!");

            if (changeBtSpeedCmdResp.getDevice() == 1) {
                log.info("Active ChangeBtSpeedCmdResp : slow mode!");
                if (device != null) {
                    device.setSpeedMode(0);
                }
            } else if (changeBtSpeedCmdResp.getDevice() == 0) {
                log.info("Active ChangeBtSpeedCmdResp : Fast mode!");
            } else {
                log.warn("Active ChangeBtSpeedCmdResp : {} mode!", changeBtSpeedCmdResp.getDevice());
            }
        }
    }
}
