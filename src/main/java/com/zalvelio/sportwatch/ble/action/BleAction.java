package com.zalvelio.sportwatch.ble.action;

import com.zalvelio.sportwatch.ble.ActionExecutor;
import com.zalvelio.sportwatch.ble.command.BleCommand;

/**
 * One request/response exchange with the watch, run by the ActionExecutor; run() parses the replies on a worker thread.
 */
public interface BleAction<T> extends BleCommand, Runnable {
    int getCommandType();

    void setBleDevice(ActionExecutor executor);

    void addReceivedData(byte[] value);

    byte[] buildRequest();

    void execute();

    boolean shouldLoop();

    void onSecondTimeout();

    void onProgressStart();

    void failAndStop();

    boolean isValidResponse(byte[] value);
}
