package com.zalvelio.sportwatch.ble.action;

final class NotifyStartRunnable implements Runnable {
    final BaseAction action;

    NotifyStartRunnable(BaseAction baseAction) {
        this.action = baseAction;
    }

    @Override
    public final void run() {
        if (this.action.progressListener != null) {
            this.action.progressListener.onStart();
        }
    }
}
