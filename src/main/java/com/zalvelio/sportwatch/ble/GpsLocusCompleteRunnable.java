package com.zalvelio.sportwatch.ble;

final class GpsLocusCompleteRunnable implements Runnable {
    final GpsLocusProcessThread thread;

    GpsLocusCompleteRunnable(GpsLocusProcessThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        if (thread.parent.listener != null) {
            thread.parent.listener.onCallback(thread.index, thread.holder);
        }
    }
}
