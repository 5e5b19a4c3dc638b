/*
 * Base for every request: builds the request frame, moves the command through CmdTransceiver and
 * records how it ended. sendSync or sendAsync offers the command, and the transceiver later calls
 * startSending and send. Then dispatchResp delivers a reply through handleResponse and the
 * response callback, or the fixed-rate timer resends and finally times out, or a connection
 * failure ends it with an error code. The reply, timeout and connection failure paths each cancel
 * the timer, set result and remove the command from the wait queue.
 */
package com.garbebex.sharkey.command;

import android.os.SystemClock;

import com.garbebex.sharkey.device.command.RawDataResp;
import com.garbebex.sharkey.utils.ByteUtils2;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SharkeyCmd<T extends SharkeyResp>
{
    /**
     * Codes kept in result: ERR_NOT_SET until the command ends, RESULT_OK on a paired reply,
     * otherwise the code of the path that ended it.
     */
    public static final int ERR_DISCONNECTED = -2000;

    public static final int RESULT_OK = 0;

    public static final int ERR_NOT_SET = -1000;

    public static final int ERR_RESP_ERROR = -1001;

    public static final int ERR_QUEUE_FULL = -1002;

    public static final int ERR_TIMEOUT = -1003;

    public static final int ERR_CONNECT_NOT_OK = -1004;

    public static final int ERR_EXCEPTION = -1005;

    protected static final byte DEFAULT_FLAG = 0x00;

    private static final int DEFAULT_STATE = 1;

    private static final Logger LOG = LoggerFactory.getLogger(SharkeyCmd.class.getSimpleName());

    /**
     * Guards the condition sendSync waits on; signalWaiters wakes it when sending starts and when
     * the sync reply callback fires.
     */
    private final Lock lock = new ReentrantLock();

    private final Condition condition = lock.newCondition();

    /**
     * When true, a successful write counts as completion, and sendSync does not wait.
     */
    protected boolean isAsync;
    protected byte subType;
    protected byte[] data;
    private RespCallback respCallback;
    private String errorCode;
    private Timer timer;

    private CmdSender sender;

    private T response;

    private ExtCallback extCallback;

    private int result = ERR_NOT_SET;

    /**
     * Resends left. The timer decrements it, and sendSync and CmdWatcher compute their limits from
     * its current value.
     */
    protected int retryCount = 2;

    /**
     * Resend period in ms; startSending throws unless it is over 3000.
     */
    protected int timeout = 5000;

    protected int totalTimeout = 60000;

    /**
     * Set on the sending thread and read by the thread blocked in sendSync.
     */
    private volatile boolean sent = false;

    /**
     * The negative ERR_NOT_SET value means sending has not started; CmdWatcher only checks
     * non-negative times.
     */
    private long sendStartTime = ERR_NOT_SET;

    private long waitStartTime = ERR_NOT_SET;

    private boolean replied = false;

    protected byte flag = DEFAULT_FLAG;

    /**
     * Field initializers run before the constructor body and before any subclass fields are set.
     * So getCmdType below is called while subclass state is still default and must return a
     * constant. Creating any command also creates the transceiver singleton.
     */
    private CmdTransceiver transceiver = CmdTransceiver.getInstance();

    /**
     * Each instance draws a new sequence byte, and each resend draws another.
     */
    protected byte seqId = nextSeqId();

    protected byte cmdType = getCmdType();

    protected SharkeyCmd()
    {
        flag = getDefaultFlag();
        extCallback = createExtCallback();
        // A subclass that implements ExtCallback and returns null from createExtCallback receives
        // its own extended data.
        if (extCallback == null && this instanceof ExtCallback)
        {
            extCallback = (ExtCallback) this;
        }

    }

    private byte nextSeqId()
    {
        return SeqGenerator.nextSeq();
    }

    public byte getSeqId()
    {
        return seqId;
    }

    public void setSeqId(byte seqId)
    {
        this.seqId = seqId;
    }

    public byte getSubType()
    {
        return subType;
    }

    public void setSubType(byte subType)
    {
        this.subType = subType;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    public void setRetryCount(int retryCount)
    {
        this.retryCount = retryCount;
    }

    public int getTimeout()
    {
        return timeout;
    }

    public void setTimeout(int timeout)
    {
        this.validateTimeout();
        this.timeout = timeout;
    }

    public abstract byte getCmdType();

    public T getResponse()
    {
        return response;
    }

    void setSender(CmdSender sender)
    {
        this.sender = sender;
    }

    /**
     * checkRespClass turns a response of any other class into null, which leaves response null and
     * skips the ext callback.
     */
    void handleResponse(SharkeyResp response)
    {
        T r = checkRespClass(response);
        this.response = r;
        if (extCallback != null && r != null)
        {
            extCallback.onExtData(r.getData());
        }
    }

    /**
     * Called by the transceiver just before the first send. It wakes a sendSync caller waiting for
     * the command to leave the queue, then starts the retry timer, whose first tick comes one
     * timeout later. With retryCount 2 and timeout 5000, resends happen at 5 s and 10 s and the
     * timeout at 15 s.
     */
    void startSending()
    {
        validateTimeout();

        sent = true;
        sendStartTime = SystemClock.elapsedRealtime();

        signalWaiters();

        // The null check keeps a repeated call from starting a second timer.
        if (timer == null)
        {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask()
            {

                @Override
                public void run()
                {
                    if (retryCount > 0)
                    {
                        try
                        {
                            retryCount--;
                            LOG.info("Resend: {}", SharkeyCmd.this.self().getClass()
                                    .getSimpleName());
                            // A resend uses a fresh seq id, so dispatchResp only pairs replies
                            // that echo the latest one.
                            seqId = nextSeqId();
                            send();
                        }
                        catch (Exception e)
                        {
                            LOG.error("startToSend timer exp!", e);
                        }

                    }
                    else
                    {
                        try
                        {
                            LOG.info("Time out: {}", SharkeyCmd.this.self().getClass()
                                    .getSimpleName());
                            setResult(ERR_TIMEOUT);
                            finishCmd();
                            cancelTimer();
                        }
                        finally
                        {
                            // In finally so the wait slot is freed even if finishCmd or a callback
                            // throws.
                            SharkeyCmd.this.removeFromTransceiver(SharkeyCmd.this.self());
                        }

                    }
                }
            }, timeout, timeout);
        }

    }

    private void validateTimeout()
    {
        if (this.timeout <= 3000)
        {
            throw new IllegalArgumentException("timeout must more than 3000ms!");
        }

    }

    /**
     * Status is checked again here because resends come from the timer thread, long after run's
     * check.
     */
    void send()
    {
        if (sender.getExtData() != CmdTransceiver.STATUS_CONNECTED)
        {
            failDisconnected();
            return;
        }

        if (isAsync)
        {
            // For async commands a successful write is the reply: a RawDataResp goes to
            // dispatchResp, which gives it this command's seq id when the two differ.
            if (sender.sendCmd(this))
            {
                result = RESULT_OK;

                SharkeyResp r = new RawDataResp();
                transceiver.dispatchResp(r);
            }
        }
        else
        {
            // The write result is ignored; a sync command ends through a device reply, the timer
            // or a failure path.
            sender.sendCmd(this);
        }

    }

    void cancelTimer()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    void failDisconnected()
    {
        finishWithError(ERR_DISCONNECTED);
    }

    void failConnectNotOk()
    {
        finishWithError(ERR_CONNECT_NOT_OK);
    }

    /**
     * finishCmd calls the response callback with a null response. Removal is in finally, so the
     * wait slot is freed in any case.
     */
    private void finishWithError(int error)
    {
        try
        {
            cancelTimer();

            setResult(error);
            finishCmd();
        }
        finally
        {
            removeFromTransceiver(this);
        }
    }

    public byte getDefaultFlag()
    {
        return 0;
    }

    public byte getDefaultSubType()
    {
        return 0;
    }

    public int getTotalTimeout()
    {
        return totalTimeout;
    }

    public void setTotalTimeout(int totalTimeout)
    {
        this.totalTimeout = totalTimeout;
    }

    /**
     * Frame layout: type, seq id, flag, a zero byte, then the length and the payload. Example: a
     * 3-byte payload gives [type, seq, flag, 0, 3, d0, d1, d2]; an empty or null payload gives
     * five bytes ending in length 0. The fourth byte is 0 here, while SharkeyResp.parse requires
     * 0x01 in that position of device frames.
     */
    public byte[] encode()
    {
        this.data = getRequestData();
        // This local array shadows the int field result, which encode leaves untouched.
        byte[] result = ArrayUtils.addAll(new byte[] { cmdType }, seqId, flag, (byte) 0);
        if (data == null)
        {
            data = new byte[0];
        }
        if (data.length == 0)
        {
            result = ArrayUtils.add(result, (byte) data.length);

        }
        else if (data.length < CmdCodes.MAX_SHORT_DATA_LEN)
        {
            result = ArrayUtils.add(result, (byte) data.length);
            result = ArrayUtils.addAll(result, data);
        }
        else if (data.length <= CmdCodes.MAX_LONG_DATA_LEN)
        {
            // For payloads of 249 to 268 bytes, the 0xff marker replaces the length byte and is
            // followed by the output of ByteUtils2.intToBytes in reverse order.
            result = ArrayUtils.add(result, CmdCodes.CMD_CODE_NEG1);
            byte[] len = ByteUtils2.intToBytes(data.length);

            ArrayUtils.reverse(len);

            result = ArrayUtils.addAll(result, len);

            result = ArrayUtils.addAll(result, data);
        }
        else
        {
            throw new IllegalArgumentException("data length must less than 268!");
        }
        return result;
    }

    /**
     * Blocks until the command is answered, fails or times out, and returns the typed response,
     * which is null on any failure. With the defaults, the first wait lasts up to 60000 + 3 × 5000
     * = 75000 ms but ends as soon as sending starts. The second wait lasts up to 5000 ×
     * (retryCount + 2) ms, using retryCount as lowered by resends. Async commands return right
     * after queuing without waiting.
     */
    public T sendSync()
    {
        int addResult;
        try
        {
            if (!isAsync)
            {
                // 阻塞发送时，需要设置respCallback并与respCallback同步
                respCallback = new RespCallback()
                {

                    @Override
                    public void onResponse(SharkeyResp resp)
                    {
                        replied = true;

                        signalWaiters();
                    }
                };
            }

            addResult = addToSendQueue();
            if (isAsync)
            {
                if (addResult != 0)
                {
                    LOG.error("sendSync add to send queue fail, res:{}", addResult);
                    abortSend();
                }

                return response;
            }

            if (addResult == 0)
            {
                awaitResponse((long) (totalTimeout + (retryCount + 1) * timeout), true);
                if (replied)
                {
                    return response;
                }

                // If the command is still unsent after the full first wait, it is ended here with
                // ERR_QUEUE_FULL.
                if (!sent)
                {
                    LOG.warn("sendSync not send to dev!");
                    failQueueFull();
                    return response;
                }
                awaitResponse((long) (timeout * (retryCount + 2)));

            }
            else
            {
                LOG.error("sendSync add to send queue fail, res:{}", addResult);
                abortSend();
            }
        }
        catch (Exception e)
        {
            LOG.error("sendSync cmd error!", e);
            setResult(ERR_EXCEPTION);
            return null;
        }

        return response;
    }

    /**
     * Requires the exact class from getRespClass, so a subclass instance is rejected too.
     */
    private T checkRespClass(SharkeyResp r)
    {
        if (r == null)
        {
            return null;
        }
        Class<T> expCls = getRespClass();
        if (r.getClass() != expCls)
        {
            LOG.error("Resp class[{}] no expect[{}]!", r.getClass().getName(), expCls.getName());
            return null;
        }
        return (T) r;
    }

    private void awaitResponse(long milliseconds)
    {
        awaitResponse(milliseconds, false);
    }

    /**
     * Loops because awaitNanos can wake early, carrying the remaining nanos over. With untilSent
     * the wait also ends once sent is true. An interrupt is logged and ends the wait.
     */
    private void awaitResponse(long milliseconds, boolean untilSent)
    {
        lock.lock();
        try
        {
            long nanos = TimeUnit.MILLISECONDS.toNanos(milliseconds);
            while (!replied && !(untilSent && sent) && nanos > 0)
            {
                nanos = condition.awaitNanos(nanos);
            }
        }
        catch (InterruptedException e)
        {
            LOG.error("sendSync InterruptedException", e);
        }
        finally
        {
            lock.unlock();
        }
    }

    abstract protected Class<T> getRespClass();

    private void signalWaiters()
    {
        lock.lock();
        try
        {
            condition.signalAll();
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * addResult stays -1 if offerCmd throws. waitStartTime is stamped only on success, which
     * CmdWatcher's queue check relies on.
     */
    private int addToSendQueue()
    {
        int addResult = -1;
        try
        {
            addResult = transceiver.offerCmd(this);
            if (addResult == RESULT_OK)
            {
                setWaitStartTime(SystemClock.elapsedRealtime());
            }
        }
        catch (Exception e)
        {
            LOG.warn("cmd add to send queue exp!", e);
        }
        return addResult;
    }

    private void failQueueFull()
    {
        setResult(ERR_QUEUE_FULL);
        finishCmd();
    }

    /**
     * handleResponse(null) clears response, so getResponse returns null after a failure. The
     * callback runs once and is then dropped, so a later end path does not call it again.
     */
    private void finishCmd()
    {
        handleResponse(null);
        if (respCallback != null)
        {
            respCallback.onResponse(response);
            respCallback = null;
        }
    }

    private void abortSend()
    {
        finishCmd();
    }

    /**
     * The callback is stored before queuing so a reply that arrives quickly finds it. If queuing
     * is rejected, the callback is called at once with a null response.
     */
    public void sendAsync(RespCallback callback)
    {
        this.respCallback = callback;

        int addResult = addToSendQueue();
        if (addResult == RESULT_OK)
        {
            LOG.debug("sendAnsync ADD COMMAND SUCC!");
        }
        else
        {
            LOG.warn("sendAnsync ADD COMMAND fail! code:{}", addResult);
            abortSend();
        }
    }

    public RespCallback getRespCallback()
    {
        return respCallback;
    }

    /**
     * setTransceiver can replace the instance, hence the null check.
     */
    private void removeFromTransceiver(SharkeyCmd<?> cmd)
    {
        if (transceiver == null)
        {
            return;
        }

        transceiver.removeSend(cmd);
    }

    public int getResult()
    {
        return result;
    }

    public void setResult(int result)
    {
        this.result = result;
    }

    public int getFlags()
    {
        return 0;
    }

    void setTransceiver(CmdTransceiver transceiver)
    {
        this.transceiver = transceiver;
    }

    long getSendStartTime()
    {
        return sendStartTime;
    }

    void setSendStartTime(long sendStartTime)
    {
        this.sendStartTime = sendStartTime;
    }

    long getWaitStartTime()
    {
        return waitStartTime;
    }

    void setWaitStartTime(long waitStartTime)
    {
        this.waitStartTime = waitStartTime;
    }

    public String getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    public abstract byte[] getRequestData();

    /**
     * Bit 0 of getFlags marks OTA commands; offerCmd accepts only these while sender.isReady() is
     * true. The base getFlags returns 0.
     */
    public boolean isOtaCmd()
    {
        return (getFlags() & 1) != 0;
    }

    public ExtCallback getExtCallback()
    {
        return extCallback;
    }

    private SharkeyCmd<T> self()
    {
        return this;
    }

    protected ExtCallback createExtCallback()
    {
        return null;
    }
}
