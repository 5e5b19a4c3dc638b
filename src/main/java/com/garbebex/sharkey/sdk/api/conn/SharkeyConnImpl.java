/*
 * Runs a single Bluetooth session with one Sharkey device through the SharkeyBleComm state
 * machine. connect validates and binds a device; handShake first authenticates the host app, then
 * binds the device and blocks until a ConnectedEvent arrives from EventBus or 30 s pass. pair
 * follows a handshake: click pairing finishes on its own, while code pairing stores a code that
 * pairConfirm must then match. A successful pair moves the state machine to PairedState, but only
 * from HandShakeOkState. Most failure paths call disConnect, which sets BtOffState.
 */
package com.garbebex.sharkey.sdk.api.conn;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.garbebex.sharkey.ble2.SharkeyBleComm;
import com.garbebex.sharkey.command.CmdTransceiver;
import com.garbebex.sharkey.device.command.ConnectModeCmd;
import com.garbebex.sharkey.device.command.DeviceNameResp;
import com.garbebex.sharkey.device.command.GetDeviceNameCmd;
import com.garbebex.sharkey.ble.conn.device.DeviceInfo;
import com.garbebex.sharkey.ble.sharkey.device.SharkeyDevice;
import com.garbebex.sharkey.ble.sharkey.state.BleConnState;
import com.garbebex.sharkey.ble.sharkey.state.impl.BtOffState;
import com.garbebex.sharkey.ble.sharkey.state.impl.HandShakeOkState;
import com.garbebex.sharkey.ble.sharkey.state.impl.PairedState;
import com.garbebex.sharkey.config.DefaultDeviceTypeFilter;
import com.garbebex.sharkey.config.DefaultSerNumChecker;
import com.garbebex.sharkey.config.DeviceTypeFilter;
import com.garbebex.sharkey.config.SerNumChecker;
import com.garbebex.sharkey.event.ble.ConnStatusEvent;
import com.garbebex.sharkey.event.ble.ConnectedEvent;
import com.garbebex.sharkey.sdk.Sharkey;
import com.garbebex.sharkey.sdk.SharkeyFuncImpl;
import com.garbebex.sharkey.sdk.api.SharkeyConverter;
import com.garbebex.sharkey.sdk.util.SignUtils;
import com.garbebex.sharkey.sdk.SdkAuthRequest;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 远程主机的动作，包括连接.
 */
public class SharkeyConnImpl implements ISharkeyConnApi {

    private final static Logger logger = LoggerFactory.getLogger(SharkeyConnImpl.class.getSimpleName());
    private static final Object lock = new Object();// 同步锁，用于控制单例
    private static ISharkeyConnApi instance;// 唯一实例

    /**
     * handShake waits on this lock and condition, and onEventAsync(ConnectedEvent) signals them.
     */
    private final Lock connLock = new ReentrantLock();// 控制连接的锁
    private final Condition connCondition = connLock.newCondition();
    /**
     * Written on the EventBus thread and read by handShake after its wait ends; it is reset to
     * false before each connection attempt.
     */
    private boolean connectResult = false; // 是否连接成功，只在异步回调里使用
    /**
     * Only while this is true does a ConnectedEvent count, so events outside a handshake do not
     * set connectResult.
     */
    private boolean handShaking = false; // 是否正在握手

    private Thread connThread; // commtransceiver 的句柄
    private Runnable connRunnable; // commtransceiver 的runnable
    /**
     * The value "xxxx" marks that no pairing code is pending; pairConfirm rejects it and resets to
     * it.
     */
    private String pairCode = "xxxx"; // 配对密码
    private DeviceTypeFilter deviceTypes = new DefaultDeviceTypeFilter();// 设备过滤
    private SerNumChecker serNumChecker = new DefaultSerNumChecker();// SN校验
    private DeviceInfo deviceInfo = new DeviceInfo();// 设备信息
    private SharkeyBleComm stateManager = SharkeyBleComm.getPairId(); // 状态机
    private ISharkeyConnListener connStatusListener; // 连接状态回调

    /**
     * 获得唯一实例
     */
    public static ISharkeyConnApi getInstance() {
        // Double-checked creation under the static lock ensures that the constructor, and
        // therefore the transceiver thread, runs once.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    return instance = new SharkeyConnImpl();

                }
            }
        }

        return instance;
    }

    private SharkeyConnImpl() {
        logger.info("sharkeyBLE init()");
        connRunnable = CmdTransceiver.getInstance();
        // Starts the CmdTransceiver runnable on its own thread, presumably the one that carries
        // the sendSync commands used for pairing.
        connThread = new Thread(connRunnable);
        connThread.start();
        // 使用EventBus, 监听连接通道消息
        EventBus.getDefault().register(this);
    }

    /**
     * 功能：与设备进行蓝牙连接
     *
     * @param dvc 连接信息 <br>
     * 返回：是否发起了连接
     */
    private boolean connectDevice(SharkeyDevice dvc) {
        // Binds only when nothing is connected, so a second device cannot replace an active one;
        // returns whether the bind was started.
        boolean isConnected = false;
        if (getConnStatus() == DIS_CONNECT) { // 未连接，则进行连接
            stateManager.bindDevice(dvc);
            isConnected = true;
        } else {
            logger.error("connected one device, cannot connect another!");
        }

        return isConnected;
    }

    private String readPackageName(Context mContext) {
        return mContext.getPackageName();
    }

    /**
     * Returns the first signing certificate encoded by SignUtils, or null if any step throws, for
     * example on an empty signature array.
     */
    private String readAppSign(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        String tag = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signArr = packageInfo.signatures;

            tag = SignUtils.encodeSignature(signArr[0].toByteArray());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }

    @Override
    public int handShake(Sharkey sparkey) {
        // Clears any code from an earlier session so that it cannot be confirmed after a new
        // handshake.
        pairCode = "xxxx";
        handShaking = true;
        try {
            try {
                Context context = SharkeyFuncImpl.AppContextHolder.getInstance().getContext();
                String appname = readPackageName(context);
                String appsign = readAppSign(context);
                logger.debug("app pn:{}; sign:{}", appname, appsign);
                // The auth call must return "0000" to continue. Any other reply gives -3, and a
                // thrown error gives -2, both before any device is bound.
                if ("0000".equals(SdkAuthRequest.sdkAuth(appname, appsign, ""))) {
                    logger.info("app skd auth success!");// 鉴权成功则开始连接设备
                } else {
                    logger.info("app skd auth fail!");
                    return -3;
                }
            } catch (Throwable e) {
                logger.error("app skd auth error!", e);
                return -2;
            }

            // Cleared before binding, so a true value left from an earlier handshake cannot be
            // mistaken for this connection.
            connectResult = false;
            SharkeyDevice dvc = SharkeyConverter.toDevice(sparkey, false);
            // Returns -1 without waiting if another device is already connecting or connected.
            if (!connectDevice(dvc)) {
                return -1;
            }
            // Returns on signal, on the 30000 ms timeout or on interrupt. In the last two cases
            // connectResult is still false and the method disconnects and returns -1.
            awaitLock(connLock, connCondition, 30000L);
            if (connectResult) {
                dvc = SharkeyBleComm.getDevice();
                if (dvc == null) {
                    disConnect();
                    return -1;
                }
                // The serial number read during connection is copied into the caller's Sharkey
                // before the check, so the caller sees it even when it is blank and -1 follows.
                sparkey.setSerNum(dvc.getSerNum());

                if (StringUtils.isBlank(dvc.getSerNum())) {
                    disConnect();
                    return -1;
                }

                return 0;
            }

            disConnect();
            return -1;
        } finally {
            // Clears the flag on every return path, including the early -2 and -3, so late
            // ConnectedEvents are ignored.
            handShaking = false;
        }
    }

    @Override
    public int pair() {
        // Pairing needs a bound device; without one the method disconnects and returns -1.
        Sharkey sharkey = getSharkey();
        if (sharkey == null) {
            logger.warn("pair fail for conn error!");
            disConnect();
            return -1;
        }

        // For code pairing, 0 only means a code was stored, and pairConfirm must follow. Click
        // pairing completes here. Any other type disconnects and throws.
        if (Sharkey.PAIR_TYPE_NUMCODE == sharkey.getPairType()) {
            if (StringUtils.isBlank(requestPairCode())) {
                return -1;
            }
            return 0;
        } else if (Sharkey.PAIR_TYPE_CLICK == sharkey.getPairType()) {
            return clickPair();
        } else {
            disConnect();
            throw new UnsupportedOperationException("device no support PairType!");
        }
    }

    private String requestPairCode() {
        // 每次执行配对均需重置密码状态
        pairCode = "xxxx";
        // 执行配对
        GetDeviceNameCmd cmd = new GetDeviceNameCmd();
        // The code is taken from the command before sending, and is kept in pairCode only if the
        // device answers.
        String code = cmd.getName2();
        DeviceNameResp r = (DeviceNameResp) cmd.sendSync();
        // A null response means no reply; the session is dropped and pairCode stays "xxxx".
        if (r == null) {
            logger.warn("codePair resp error!");
            disConnect();
            return null;
        }

        pairCode = code; // 配对密码
        return code;
    }

    private int clickPair() {
        ConnectModeCmd cmd = new ConnectModeCmd();
        DeviceNameResp r = cmd.sendSync();
        // A null response is treated as a timeout; a response that is not successful means the
        // device was not confirmed, and both disconnect.
        if (r == null) {
            logger.info("clickPair timeout!");
            disConnect();
            return -1;
        }
        if (r.isSuccess()) {
            logger.info("clickPair succ");
            return onPairSucceeded();
        }
        logger.info("clickPair user not click!");
        disConnect();
        return -1;
    }

    @Override
    public int pairConfirm(String codeValue) {

        // The finally block resets pairCode on every path, so each code can be checked once. A
        // mismatch returns -2 without disconnecting, but pair must run again before another
        // attempt.
        try {
            Sharkey sparkey = getSharkey();
            if (sparkey == null) {
                logger.warn("codeConfirm fail for conn error!");
                disConnect();
                return -1;
            }
            if (Sharkey.PAIR_TYPE_NUMCODE == sparkey.getPairType()) {
                // "xxxx" here means pair was not called or its request failed.
                if (StringUtils.equals(pairCode, "xxxx")) {
                    logger.info("codeConfirm fail for not init");
                    disConnect();
                    return -1;
                }

                // 跟设备码与用户输入码进行比较
                if (StringUtils.equals(pairCode, codeValue)) {
                    logger.info("codeConfirm Succ");
                    return onPairSucceeded();
                } else {
                    logger.info("codeConfirm fail");
                }
            } else {
                // Non-code pairing types throw, and the finally block still clears pairCode.
                throw new UnsupportedOperationException("device no support pairConfirm!");
            }
        } finally {
            pairCode = "xxxx";
        }

        return -2;
    }

    /**
     * 如果配对成功，则更新状态机
     */
    private int onPairSucceeded() {
        BleConnState status = currentState();
        // Pairing counts only when the handshake state is current; from any other state, including
        // null, the session is dropped and -1 is returned.
        if (status != null && (status instanceof HandShakeOkState)) {
            SharkeyDevice dvc = SharkeyBleComm.getDevice();
            if (dvc == null) {
                logger.warn("codeConfirmSucc fail! device is empty!");
                disConnect();
                return -1;
            }
            // 标记为已配对
            dvc.setPaired(true);
            // 切换到配对完成状态
            stateManager.setConnState(new PairedState());

            return 0;
        }

        logger.warn("codeConfirmSucc fail! curr state is not HandShakeOkState!");
        disConnect();
        return -1;
    }

    @Override
    public void connect(Sharkey spark) {
        // Validates in order: type must be non-negative, MAC non-blank, serial number non-blank
        // only when SN checking is on, and type in the supported list.
        if (spark.getType() < 0) {
            throw new IllegalArgumentException("Sharkey must setType first!");
        }

        if (StringUtils.isBlank(spark.getMac())) {
            throw new IllegalArgumentException("Sharkey Mac is blank!");
        }

        // 如果开启SN 校验
        if (StringUtils.isBlank(spark.getSerNum()) && serNumChecker.isCheckEnabled()) {
            throw new IllegalArgumentException("sn is blank!");
        }

        if (!deviceTypes.getSupportTypes().contains(spark.getType())) {
            throw new UnsupportedOperationException("device type:" + spark.getType() + " no support!");
        }

        SharkeyDevice dvc = SharkeyConverter.toDevice(spark, true);
        dvc.setCheckSerNum(serNumChecker.isCheckEnabled());
        // The bind result is ignored, so calling connect while a device is connected only logs an
        // error.
        connectDevice(dvc);
    }

    @Override
    public void disConnect() {
        // Disconnecting is a state change to BtOffState on the state machine; when nothing is
        // connected it only logs.
        if (getConnStatus() != DIS_CONNECT) {
            stateManager.setConnState(new BtOffState());
        } else {
            logger.warn("No device connect, no need to disconnect!");
        }
    }

    @Override
    public Sharkey getSharkey() {
        SharkeyDevice dvc = SharkeyBleComm.getDevice();
        if (dvc == null) {
            return null;
        }
        Sharkey sparkey = SharkeyConverter.toSharkey(dvc);
        return sparkey;
    }

    @Override
    public int getConnStatus() {
        // With no bound device the status is DIS_CONNECT; otherwise it is the device's own status
        // value.
        SharkeyDevice dvc = SharkeyBleComm.getDevice();
        if (dvc == null) {
            return DIS_CONNECT;
        }
        return dvc.getConnStatus();
    }

    @Override
    public void setConnStatusListener(ISharkeyConnListener iconlistener) {
        // Keeps one listener; a later call replaces it, and null stops notifications.
        connStatusListener = iconlistener;
    }

    /**
     * 加锁等待结果
     *
     * @param lock
     * @param condition
     * @param time      毫秒
     */
    private void awaitLock(Lock lock, Condition condition, long time) {
        lock.lock();
        try {
            // Interruption is logged and not rethrown, so handShake continues and reads
            // connectResult as usual.
            condition.await(time, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            logger.error("lockIt InterruptedException", e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 释放加锁通知
     *
     * @param lock
     * @param condition
     */
    private void signalLock(Lock lock, Condition condition) {
        lock.lock();
        try {
            // signalAll must run while holding the lock that the condition belongs to, and wakes
            // the waiting handShake.
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @SuppressWarnings("unused")
    public void onEventAsync(ConnectedEvent evt) {
        if (handShaking) {
            connectResult = true;
            signalLock(connLock, connCondition);// 如果是正常状态
        }
    }

    @SuppressWarnings("unused")
    public void onEventAsync(ConnStatusEvent evt) {
        notifyConnStatus(evt.getStatus());
    }

    private void notifyConnStatus(int status) {
        // Reads the field once, so a concurrent setConnStatusListener(null) between the check and
        // the call cannot cause a NullPointerException.
        ISharkeyConnListener listener = connStatusListener;
        if (listener != null) {
            listener.connStatus(status);
        }
    }

    /*
    * 获取状态机当前状态
    * */
    private BleConnState currentState() {
        // Fetches the state machine again if the field is null, then returns its current
        // BleConnState through getErrorCode.
        if (stateManager == null) {
            stateManager = SharkeyBleComm.getPairId();
        }

        return stateManager.getErrorCode();
    }
}
