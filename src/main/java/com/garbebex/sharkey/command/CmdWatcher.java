/*
 * Polls the transceiver's queues every five seconds and fails commands that are stuck too long.
 * The in-flight command at the head of the wait queue fails, along with that whole queue, once
 * more than (retryCount + 2) × timeout ms have passed since it started sending. The head of the
 * send queue fails, along with the rest of that queue, after waiting more than 300000 ms.
 * Exceptions and interrupts are logged and the loop continues.
 */
package com.garbebex.sharkey.command;

import android.os.SystemClock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmdWatcher implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(CmdWatcher.class.getSimpleName());

    private SharkeyCmd<?> sendingCmd;

    private SharkeyCmd<?> waitingCmd;

    private CmdTransceiver transceiver;

    CmdWatcher(CmdTransceiver transceiver) {
        this.transceiver = transceiver;
    }

    @Override
    public void run() {
        while (true) {
            LOG.trace("CmdWatcher is running...");
            try {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                checkCmds();
            } catch (Exception e) {
                LOG.warn("CmdWatcher exp", e);
            }
        }
    }

    private void checkCmds() {
        long now = SystemClock.elapsedRealtime();
        sendingCmd = CmdTransceiver.getWaitQueue().peek();
        // sendStartTime stays negative until startSending runs, so parked but unsent commands are
        // skipped. retryCount is read at its current value, which the resend timer lowers. With
        // the defaults of 2 and 5000, a command that has not been resent gets 20000 ms.
        if (sendingCmd != null && sendingCmd.getSendStartTime() >= 0) {
            if ((sendingCmd.getRetryCount() + 2) * sendingCmd.getTimeout()
                    < now - sendingCmd.getSendStartTime()) {
                LOG.warn("CmdWatcher cancelSending");
                transceiver.cancelSentCmds();
                // After the in-flight check fails commands, the queued check waits for the next
                // poll.
                return;
            }
        }
        waitingCmd = CmdTransceiver.getSendQueue().peek();
        if (waitingCmd != null) {
            // waitStartTime is stamped only after offerCmd succeeds, so a negative value means the
            // command is still being added.
            if (waitingCmd.getWaitStartTime() >= 0) {
                if (300000L < now - waitingCmd.getWaitStartTime()) {
                    LOG.warn("CmdWatcher cancelWaiting");
                    transceiver.cancelQueuedCmds();
                }
            } else {
                LOG.info("CmdWatcher cancelWaiting for adding... skip!");
            }
        }

        sendingCmd = null;
        waitingCmd = null;
    }
}
