/*
 * Serialises the action executor's work on one Looper, picking each step by the message's what
 * code. Codes 0 and 1 add one PendingAction or a list of them to the static pending queue, and
 * code 2 calls dispatchPending; each then sends code 3, which runs dispatch. Code -1 checks
 * timeouts and queues a dispatch 100 ms later.
 */
package com.zalvelio.sportwatch.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalvelio.sportwatch.ble.util.BleLog2;

import java.util.List;

final class CommandHandler extends Handler {
    final ActionExecutor executor;

    CommandHandler(ActionExecutor actionExecutor, Looper looper) {
        super(looper);
        this.executor = actionExecutor;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == -1) {
            this.executor.checkTimeout();
            sendEmptyMessageDelayed(3, 100);
        } else if (message.what == 0) {
            ActionExecutor.pendingQueue.add((ActionExecutor.PendingAction) message.obj);
            sendEmptyMessage(3);
        } else if (message.what == 1) {
            ActionExecutor.pendingQueue.addAll((List) message.obj);
            sendEmptyMessage(3);
        } else if (message.what == 2) {
            ActionExecutor.dispatchPending(this.executor);
            sendEmptyMessage(3);
        } else if (message.what == 3) {
            this.executor.dispatch();
        } else if (message.what == 4) {
            // Codes 4 and 5 read currentAction without a null check, so they must only be sent
            // while an action is current; 4 counts writes and 5 counts retries of the same data.
            ActionExecutor.sendCurrent(this.executor);
            this.executor.currentAction.writeCount++;
        } else if (message.what == 5) {
            this.executor.sendData(this.executor.currentAction.data);
            this.executor.currentAction.retryCount++;
        } else if (message.what == 6) {
            ActionExecutor.handleReceived((byte[]) message.obj);
        } else if (message.what == 7 && this.executor.currentAction != null) {
            BleLog2.debug("mCurrentWritingMsg.callbackToSecondTimeout" + this.executor.currentAction.action.getClass().getSimpleName());
            this.executor.currentAction.action.onSecondTimeout();
        }
    }
}
