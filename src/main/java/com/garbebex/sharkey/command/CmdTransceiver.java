/*
 * Moves commands from callers to the BLE sender one at a time and pairs incoming frames with the
 * command in flight. Commands offered by SharkeyCmd go into a bounded send queue; run takes each
 * one, parks it in a one-slot wait queue and sends it. The next command cannot be parked until
 * dispatchResp or a failure path removes the current one. Incoming bytes arrive through onBleData,
 * are decoded by CmdParser and matched against the head of the wait queue; unmatched frames are
 * posted on EventBus as ActiveResultEvent. Any non-connected status reading from the sender fails
 * all queued and in-flight commands.
 */
package com.garbebex.sharkey.command;

import com.garbebex.sharkey.event.ble.ActiveResultEvent;
import com.garbebex.sharkey.event.ble.BleEvent;
import com.garbebex.sharkey.device.command.ErrorResp;
import com.garbebex.sharkey.device.command.RawDataResp;
import com.garbebex.sharkey.utils.ByteUtils2;
import com.garbebex.sharkey.ble2.SharkeyBleComm;

import de.greenrobot.event.EventBus;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmdTransceiver implements BleDataListener, Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(CmdTransceiver.class.getSimpleName());

    /**
     * Set in getInstance, after the constructor has already started the watcher thread.
     */
    private static CmdSender sender;

    private static CmdTransceiver instance;

    public static final int STATUS_CONNECTED = 0;

    public static final int STATUS_DISCONNECTED = 1;

    public static final int STATUS_UNKNOWN = -1;

    private static int queueSize = 1;

    private static BlockingQueue<SharkeyCmd<?>> sendQueue = new LinkedBlockingQueue<SharkeyCmd<?>>(
            50);

    /**
     * A capacity of 1 is what serializes commands: put in run blocks while a command is still
     * waiting for its reply.
     */
    private static BlockingQueue<SharkeyCmd<?>> waitQueue = new LinkedBlockingQueue<SharkeyCmd<?>>(
            queueSize);

    /**
     * Written by setStatus from caller, sending and event threads, hence volatile.
     */
    private volatile int connStatus = STATUS_DISCONNECTED;

    private RespParser parser = new CmdParser();

    /**
     * Raised while queues are being failed, so offerCmd rejects new commands and run skips
     * sending. Every method that sets it resets it in finally.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    private Thread worker;

    /**
     * The thread started here runs CmdWatcher, the timeout checker, with this instance.
     */
    private CmdTransceiver() {
        worker = new Thread(new CmdWatcher(this));
        worker.start();

    }

    /**
     * Lazily creates the singleton on first call; SharkeyCmd calls this from a field initializer.
     * It subscribes the instance to EventBus so onEventAsync receives events, and registers it as
     * the sender's response listener so onBleData is called.
     */
    public static CmdTransceiver getInstance() {
        if (instance == null) {
            instance = new CmdTransceiver();
            EventBus.getDefault().register(instance);
            sender = SharkeyBleComm.getPairId();
            sender.setRespListener(instance);
        }
        return instance;
    }

    static BlockingQueue<SharkeyCmd<?>> getSendQueue() {
        return sendQueue;
    }

    static BlockingQueue<SharkeyCmd<?>> getWaitQueue() {
        return waitQueue;
    }

    /**
     * Pairs a decoded response with the command at the head of the wait queue. A response matches
     * when its pair id equals the command type (or is the 0x88 error id) and its second frame
     * byte, stored as cmdType, equals the command's seq id. Example: a command of type 0x20 with
     * seq 0x05 accepts [0x20, 0x05, ...] or [0x88, 0x05, ...], but [0x20, 0x06, ...] is posted as
     * unpaired.
     */
    void dispatchResp(SharkeyResp response) {
        // peek, not take, so the command stays in the slot until the finally block removes it.
        SharkeyCmd<?> cmd = waitQueue.peek();
        if (cmd == null) {
            LOG.error("Resp cannot pair any req, no sharkeyCmd sended!");
            ActiveResultEvent event = new ActiveResultEvent(response);
            EventBus.getDefault().post(event);
            return;
        }
        if (cmd.getCmdType() != response.getPairId()) {
            if (response.getPairId() != CmdCodes.CMD_CODE_NEG120) {
                LOG.warn("not 88 error, get active resp!");
                notifyUnpaired(response);
                return;
            } else {
                LOG.debug("88 error get!");
            }
        }
        // A seq mismatch is tolerated in two cases, and both adopt the command's seq: a
        // RawDataResp, such as the one SharkeyCmd.send creates for async commands, and a response
        // with seq 0 and pair id 8. Anything else is treated as unsolicited.
        if (cmd.getSeqId() != response.getCmdType()) {
            if (!(response instanceof RawDataResp)) {
                if (response.getCmdType() == 0x00) {
                    if (response.getPairId() == 8) {
                        LOG.debug("cmd need to pair id!");
                        response.setCmdType(cmd.getSeqId());
                    } else {
                        LOG.warn("id is 0, but cmd not need to pair id!");
                        notifyUnpaired(response);
                        return;
                    }
                } else {
                    notifyUnpaired(response);
                    return;
                }
            } else {
                response.setCmdType(cmd.getSeqId());
            }
        }

        RespCallback callback;
        try {

            // The resend timer is stopped before the result and callback are handled, so no resend
            // or timeout fires for a command already answered.
            cmd.cancelTimer();
            if (response instanceof ErrorResp) {
                String error = ((ErrorResp) response).getDevice();
                LOG.error("From sharkey: CMD {} error! error code is {}!",
                        ByteUtils2.byteToHexString(cmd.getCmdType()), error);
                cmd.setResult(SharkeyCmd.ERR_RESP_ERROR);
                cmd.setErrorCode(error);
                // On a device error the callback receives null; the result and error code carry
                // the failure.
                response = null;
            } else {
                cmd.setResult(SharkeyCmd.RESULT_OK);
                cmd.handleResponse(response);
            }
            callback = cmd.getRespCallback();

            if (callback != null) {
                callback.onResponse(response);
            }
        } finally {
            // Removing the command frees the wait slot so run can park the next one, even if the
            // callback throws.
            removeSend(cmd);
        }

    }

    private void notifyUnpaired(SharkeyResp response) {
        LOG.warn("Resp cannot pair any req!");
        ActiveResultEvent event = new ActiveResultEvent(response);
        EventBus.getDefault().post(event);
    }

    /**
     * Returns 0 when the command is queued and 1 when the send queue (capacity 50) is full.
     * Returns -1 while cancelling, when not connected, or when a non-OTA command is offered while
     * sender.isReady() is true. SharkeyCmd treats any non-zero value as failure.
     */
    int offerCmd(SharkeyCmd<?> cmd) {
        if (cancelled.get()) {
            LOG.warn("cancel cmd cannot send!");
            return -1;
        }
        int status = refreshStatus();
        if (status == STATUS_CONNECTED) {
            if (sender.isReady()) {
                if (cmd.isOtaCmd()) {
                    if (!sendQueue.offer(cmd)) {
                        LOG.warn("SendQu full cannot send!");
                        cmd.setResult(SharkeyCmd.ERR_QUEUE_FULL);
                        return 1;
                    }
                    return 0;
                } else {
                    LOG.warn("OTA MODE only accept ota related Cmd!");
                    return -1;
                }
            }
            if (!sendQueue.offer(cmd)) {
                LOG.warn("SendQu full cannot send!");
                cmd.setResult(SharkeyCmd.ERR_QUEUE_FULL);
                return 1;
            }
            return 0;
        } else {
            LOG.warn("connect not ok, cannot send!");
            cmd.setResult(SharkeyCmd.ERR_CONNECT_NOT_OK);
            return -1;
        }
    }

    @Override
    public void run() {
        LOG.info("CmdTransceiver running...");
        SharkeyCmd<?> cmd;
        while (true) {
            try {
                if (cancelled.get()) {
                    LOG.warn("run... cancel cmd cannot sending!");
                    continue;
                }
                int status;
                cmd = sendQueue.take();
                waitQueue.put(cmd);
                status = refreshStatus();
                if (status != STATUS_CONNECTED) {
                    LOG.warn("CmdTransceiver STATUS CONNECTED NOT OK..., cancel send!");
                    abortAll();
                    continue;
                }
                cmd.setSender(sender);
                cmd.startSending();
                cmd.send();
            } catch (Exception e) {
                cancelAndFailAll();
                LOG.error("CmdTransceiver run Exception!", e);
            }
        }

    }

    public int getQueueSize() {
        return queueSize;
    }

    @Override
    public void onBleData(byte[] data) {
        LOG.debug("get cmd from ble");
        SharkeyResp r = parser.parse(data);

        if (r == null) {
            LOG.error("cannot convert to any SharkeyCmdResp!!!");
            return;
        }
        dispatchResp(r);
    }

    /**
     * Fails queued and in-flight commands with ERR_DISCONNECTED. It holds cancelled meanwhile, so
     * nothing new is accepted.
     */
    public void cancelAndFailAll() {
        cancelled.set(true);

        try {
            failQueued();
            failSent();
        } finally {
            cancelled.set(false);

        }
    }

    /**
     * Same as cancelAndFailAll but with ERR_CONNECT_NOT_OK; called whenever a status reading is
     * not connected.
     */
    private void abortAll() {
        cancelled.set(true);

        try {
            abortQueued();
            abortSent();
        } finally {
            cancelled.set(false);
        }
    }

    private void abortSent() {
        if (waitQueue.isEmpty()) {
            return;
        }

        // Each failure path removes the command from waitQueue while this loop iterates over it.
        // LinkedBlockingQueue iterators are weakly consistent, so this does not throw, and clear
        // removes anything left.
        for (SharkeyCmd<?> cmd : waitQueue) {
            cmd.failConnectNotOk();
        }
        waitQueue.clear();
    }

    private void abortQueued() {
        if (sendQueue.isEmpty()) {
            return;
        }

        // failConnectNotOk only removes commands from the wait queue, so the clear below is what
        // empties this queue.
        for (SharkeyCmd<?> cmd : sendQueue) {
            cmd.failConnectNotOk();
        }
        sendQueue.clear();
    }

    void cancelSentCmds() {
        cancelled.set(true);

        try {
            failSent();
        } finally {
            cancelled.set(false);
        }
    }

    private void failSent() {
        if (waitQueue.isEmpty()) {
            return;
        }

        for (SharkeyCmd<?> cmd : waitQueue) {
            cmd.failDisconnected();
        }
        waitQueue.clear();
    }

    void cancelQueuedCmds() {
        cancelled.set(true);

        try {
            failQueued();
        } finally {
            cancelled.set(false);
        }

    }

    private void failQueued() {
        if (sendQueue.isEmpty()) {
            return;
        }

        for (SharkeyCmd<?> cmd : sendQueue) {
            cmd.failDisconnected();
        }
        sendQueue.clear();
    }

    /**
     * The sender's getExtData value serves as the connection status. Any value other than
     * STATUS_CONNECTED aborts all commands as a side effect.
     */
    private int refreshStatus() {

        int status = sender.getExtData();
        setStatus(status);
        return connStatus;

    }

    private void setStatus(int status) {
        connStatus = status;
        if (status != STATUS_CONNECTED) {
            abortAll();
        }
    }

    /**
     * EventBus calls this on a background thread for each posted BleEvent. It only re-reads the
     * status, aborting commands when the link is not connected.
     */
    public void onEventAsync(BleEvent event) {
        LOG.debug("GET BleEvnent: {}", event.getClass().getSimpleName());
        refreshStatus();
    }

    /**
     * Errors are swallowed so that the finally blocks calling this never throw.
     */
    void removeSend(SharkeyCmd<?> cmd) {
        try {
            waitQueue.remove(cmd);
        } catch (Exception e) {
            LOG.error("CmdTransceiver removeSend Exception!", e);
        }

    }

}
