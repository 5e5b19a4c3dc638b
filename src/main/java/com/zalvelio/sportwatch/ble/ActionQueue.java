package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.action.BleAction;
import com.zalvelio.sportwatch.ble.command.BleCommand;
import com.zalvelio.sportwatch.ble.util.BleLog2;

/**
 * Takes the commands of the request API and hands them to the executor while a watch is connected.
 */
final class ActionQueue {
    /**
     * @return false, with nothing queued, when no watch is connected
     */
    boolean add(BleCommand command) {
        BleManager2 manager = BleManager2.getInstance();
        if (!manager.isConnected()) {
            BleLog2.warn("not connected, command dropped :" + command.getClass().getSimpleName());
            return false;
        }
        return manager.executeAction((BleAction<?>) command);
    }
}
