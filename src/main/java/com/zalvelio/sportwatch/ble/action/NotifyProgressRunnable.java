package com.zalvelio.sportwatch.ble.action;

final class NotifyProgressRunnable implements Runnable {
    final BaseAction action;
    final int progress;

    NotifyProgressRunnable(BaseAction baseAction, int progress) {
        this.action = baseAction;
        this.progress = progress;
    }

    @Override
    public final void run() {
        if (this.action.progressListener != null) {
            this.action.progressListener.onProgress(this.progress);
        }
    }
}
