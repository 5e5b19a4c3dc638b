package com.zalvelio.sportwatch.ble.action;

final class NotifyResultRunnable implements Runnable {
    final BaseAction action;
    final boolean success;

    NotifyResultRunnable(BaseAction baseAction, boolean success) {
        this.action = baseAction;
        this.success = success;
    }

    @Override
    public final void run() {
        if (this.action.progressListener != null) {
            this.action.progressListener.onEnd(this.success);
        }
    }
}
