/*
 * Retries device binding on a background timer until binding succeeds, is refused, the link drops,
 * or a fixed number of attempts is used up. Each tick checks these stop conditions in order before
 * sending another bind request through the protocol singleton, and after the last failed attempt
 * it reports a connection timeout to the BLE manager.
 */
package com.solmeza.multi.nativeprotocol;

import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.entity.DeviceBind;
import com.solmeza.multi.share.BleSharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

public class RetryBindTimer {
    private static final int RETRY_MAX_COUNT = 3;// 尝试绑定的最大次数
    private static final long delay = 0, period = 5 * 1000;// 每隔5s尝试绑定;

    /**
     * Each call creates its own Timer and task, so each gets a fresh attempt counter; the first
     * tick runs at once, then one every 5 s.
     */
    public static void startBind() {
        Timer timer = new Timer();
        timer.schedule(new BindTimerTask(timer), delay, period);
    }

    private static class BindTimerTask extends TimerTask {


        private Timer timer;

        public BindTimerTask(Timer timer) {
            this.timer = timer;
        }

        private int tryCount = 0;

        @Override
        public void run() {

            // If Bluetooth is off or the device is disconnected, retrying is pointless, so the
            // timer stops without reporting a timeout.
            if (ProtocolUtils.getInstance().isAvailable() != ProtocolUtils.SUCCESS) {
                timer.cancel();
                return;
            }

            if (BleSharedPreferences.getInstance().getBindCmdRequestResult()) {
                timer.cancel();
                return;
            }

            if (ProtocolUtils.getInstance().isRefused) {
                timer.cancel();
                return;
            }

            // With a limit of 3, attempts go out at 0 s, 5 s and 10 s; the tick at 15 s finds
            // tryCount at 3, cancels, and raises the timeout.
            if (tryCount >= RETRY_MAX_COUNT) {
                timer.cancel();
                BleManager.getInstance().callOnBleConnectOutTime();
                return;
            }

            tryCount++;
            tryBind();
        }

        private void tryBind() {
            DeviceBind bind = new DeviceBind();

            // The same fixed bind parameters are sent on every attempt.
            bind.os_type = 1;
            bind.os_version = 2;
            bind.is_clean_data = 1;
            bind.bind_version = 1;

            ProtocolUtils.getInstance().setBind(bind);
        }
    }
}
