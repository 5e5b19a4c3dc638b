/*
 * Posted by notifySuccess; on the main handler it hands code 0 and the result to the action's
 * callback, if set.
 */
package com.zalvelio.sportwatch.ble.action;

final class SuccessCallbackTask implements Runnable {

    final BaseAction action;
    final Object data;

    SuccessCallbackTask(BaseAction baseAction, Object obj) {
        this.action = baseAction;
        this.data = obj;
    }

    @Override
    public final void run() {
        if (this.action.callback != null) {
            this.action.callback.onCallback(0, this.data);
        }
    }
}
