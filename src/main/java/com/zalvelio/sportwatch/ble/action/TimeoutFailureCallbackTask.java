/*
 * Posted by failAndStop; on the main handler it reports code -1 with null data to the action's
 * callback, if set.
 */
package com.zalvelio.sportwatch.ble.action;

final class TimeoutFailureCallbackTask implements Runnable {

    final BaseAction action;

    TimeoutFailureCallbackTask(BaseAction baseAction) {
        this.action = baseAction;
    }

    @Override
    public final void run() {
        if (this.action.callback != null) {
            this.action.callback.onCallback(-1, null);
        }
    }
}
