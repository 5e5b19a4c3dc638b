package com.zalvelio.sportwatch.ble;

import android.os.HandlerThread;
import android.os.SystemClock;

import com.zalvelio.sportwatch.ble.action.BleAction;
import com.zalvelio.sportwatch.ble.util.BleLog2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs the queued actions one at a time on its own looper (CommandHandler): sends the current action's request,
 * hands it the frames it accepts, sends the request again while the watch stays silent (then fails the action), and
 * tells a looping action each time the frames pause (second timeout) so that it can ask for missing packets or finish.
 */
public final class ActionExecutor {
    static final List<PendingAction> pendingQueue = Collections.synchronizedList(new ArrayList<PendingAction>());
    private static final long CHECK_PERIOD = 200;
    private static final long RESPONSE_TIMEOUT = 3000;
    private static final long SECOND_TIMEOUT = 1000;
    private static ActionExecutor active;
    private final HandlerThread thread = new HandlerThread("ActionExecutor");
    private final CommandHandler handler;
    volatile CurrentAction currentAction;
    private BluetoothOptions options = new BluetoothOptions();

    ActionExecutor() {
        thread.start();
        handler = new CommandHandler(this, thread.getLooper());
        active = this;
    }

    /**
     * An action waiting in the queue.
     */
    static final class PendingAction {
        final BleAction<?> action;

        PendingAction(BleAction<?> action) {
            this.action = action;
        }
    }

    /**
     * The action on the link, its request and its counters.
     */
    static final class CurrentAction {
        final BleAction<?> action;
        final byte[] data;
        int writeCount;
        int retryCount;
        volatile boolean answered;
        volatile long lastActivity = SystemClock.uptimeMillis();

        CurrentAction(BleAction<?> action, byte[] data) {
            this.action = action;
            this.data = data;
        }
    }

    final boolean execute(BleAction<?> action) {
        handler.obtainMessage(0, new PendingAction(action)).sendToTarget();
        return true;
    }

    /**
     * Starts the next queued action when none is running; without a connection every queued action fails.
     */
    final void dispatch() {
        if (currentAction != null || pendingQueue.isEmpty()) {
            return;
        }
        if (!BleManager2.getInstance().isConnected()) {
            while (!pendingQueue.isEmpty()) {
                pendingQueue.remove(0).action.failAndStop();
            }
            return;
        }
        BleAction<?> action = pendingQueue.remove(0).action;
        BleLog2.debug("dispatch :" + action.getClass().getSimpleName());
        action.setBleDevice(this);
        action.onProgressStart();
        currentAction = new CurrentAction(action, action.buildRequest());
        action.execute();
        handler.sendEmptyMessage(4);
        handler.removeMessages(-1);
        handler.sendEmptyMessageDelayed(-1, CHECK_PERIOD);
    }

    /**
     * Message 2: the current action has finished, so the link is free for the next.
     */
    static void dispatchPending(ActionExecutor executor) {
        executor.currentAction = null;
    }

    static void sendCurrent(ActionExecutor executor) {
        executor.sendData(executor.currentAction.data);
    }

    /**
     * Message 6: a frame from the watch, for the current action if it accepts it.
     */
    static void handleReceived(byte[] data) {
        CurrentAction current = active.currentAction;
        if (current == null || !current.action.isValidResponse(data)) {
            BleLog2.debug("frame ignored");
            return;
        }
        current.answered = true;
        current.lastActivity = SystemClock.uptimeMillis();
        current.action.addReceivedData(data);
    }

    final void checkTimeout() {
        CurrentAction current = currentAction;
        if (current == null) {
            return;
        }
        long idle = SystemClock.uptimeMillis() - current.lastActivity;
        if (!current.answered && idle >= RESPONSE_TIMEOUT) {
            if (current.retryCount < options.getRetryCount()) {
                current.lastActivity = SystemClock.uptimeMillis();
                handler.sendEmptyMessage(5);
            } else {
                BleLog2.warn("no answer :" + current.action.getClass().getSimpleName());
                current.action.failAndStop();
                finishAction();
                return;
            }
        } else if (current.answered && idle >= SECOND_TIMEOUT) {
            current.lastActivity = SystemClock.uptimeMillis();
            handler.sendEmptyMessage(7);
        }
        handler.sendEmptyMessageDelayed(-1, CHECK_PERIOD);
    }

    /**
     * A frame the current action sends by itself (for instance a request for missing packets).
     */
    public final void write(byte[] value) {
        CurrentAction current = currentAction;
        if (current != null) {
            current.lastActivity = SystemClock.uptimeMillis();
        }
        sendData(value);
    }

    final void sendData(byte[] data) {
        BleConnection connection = BleManager2.getInstance().connectionManager;
        if (connection != null) {
            connection.send(data, BleConnection.TYPE_DATA);
        }
    }

    public final void finishAction() {
        handler.sendEmptyMessage(2);
    }

    final void handleData(byte[] data) {
        handler.obtainMessage(6, data).sendToTarget();
    }

    final void setOptions(BluetoothOptions options) {
        this.options = options;
    }

    final void release() {
        pendingQueue.clear();
        currentAction = null;
        thread.quitSafely();
    }
}
