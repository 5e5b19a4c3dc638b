/*
 * Drives reconnection for an AutoDeviceConnector on this handler's looper thread, reading and
 * rewriting the owner's target, connector and scanner fields. MSG_CONNECT makes one attempt. When
 * a device is known it connects through a DeviceConnector; otherwise it starts a scan for the
 * target address. MSG_CHECK_STATE restarts the whole cycle unless the connector is already
 * connected. tryCount counts attempts since the last reset and feeds the owner's TryTimeStrategy
 * for retry delays.
 */
package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.lorrovel.bluetoothle.BluetoothLeApp;

class AutoConnectHandler extends Handler {

    private static final int MSG_CONNECT = 1;
    private static final int MSG_CHECK_STATE = 2;

    final AutoDeviceConnector owner;
    /**
     * Read by the owner's isTrying. It is true from an attempt's start until a retry is scheduled,
     * the state is reset, or no address is left to scan for.
     */
    boolean trying = false;
    int tryCount;

    AutoConnectHandler(AutoDeviceConnector owner) {
        this.owner = owner;
    }

    public void start() {
        reset();
        // reset clears pending messages and counters first, so a fresh target never inherits an
        // old retry count.
        sendEmptyMessage(MSG_CONNECT);
    }

    public void startDelayed(long delay) {
        sendEmptyMessageDelayed(MSG_CHECK_STATE, delay);
    }

    public void scheduleRetry() {
        trying = false;
        removeCallbacksAndMessages(null);
        // Any pending connect or state check is dropped, so only this single retry stays queued;
        // its delay comes from the strategy for the current tryCount.
        sendEmptyMessageDelayed(MSG_CONNECT, owner.tryTimeStrategy.nextTryTimes(tryCount));
    }

    public void reset() {
        removeCallbacksAndMessages(null);
        tryCount = 0;
        trying = false;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_CONNECT) {
            removeMessages(MSG_CHECK_STATE);

            // With Bluetooth off the attempt is skipped without being counted, and trying keeps
            // its value.
            if (!BluetoothLeApp.isBluetoothOn())
                return;

            ++tryCount;
            trying = true;

            //降级尝试
            if (owner.targetDevice != null && tryCount > 3) {
                owner.targetAddress = owner.targetDevice.getAddress();
                owner.targetDevice = null;
            }

            //try connect by device
            if (owner.targetDevice != null) {
                boolean needCreate = true;
                // An existing connector for the same address is reused: it is only closed and
                // reconnected, so its listeners and callback flags stay as they were.
                if (owner.connector != null) {
                    BluetoothDevice connectDevice = owner.connector.getBluetoothDevice();
                    if (connectDevice != null && connectDevice.getAddress().equals(owner.targetDevice.getAddress())) {
                        needCreate = false;
                    }
                }
                DeviceConnector connector = owner.connector;
                if (needCreate) {
                    if (connector != null) {
                        // Listeners are detached before closing so the replaced connector cannot
                        // report to the owner.
                        owner.connector.setOnOperationListener(null);
                        owner.connector.setOnConnectListener(null);
                        owner.connector.close();
                    }

                    owner.connector = DeviceConnectorFactory.create(owner.context,
                            owner.targetDevice);

                    // Copies the owner's six per-type callback flags by index onto the new
                    // connector.
                    for (int i = 0; i < owner.needCallbacks.length; i++) {
                        owner.connector.needCallback(i, owner.needCallbacks[i]);
                    }

                    owner.connector.setOnConnectListener(owner.forwardingConnectListener);
                    owner.connector.setOnOperationListener(owner.operationListener);
                } else {
                    connector.close();
                }

                owner.connector.connectDelayed(500);
                return;
            }

            //扫描目标设备
            if (TextUtils.isEmpty(owner.targetAddress)) {
                trying = false;
                return;
            }

            // A scan starts only if a scanner exists and none is running. Otherwise a state check
            // 15000 ms later restarts the cycle, which also covers a null scanner.
            boolean result = (owner.scanner != null && !owner.scanner.isScanning() && owner.scanner.start());
            if (!result) {
                if (BluetoothLeApp.isDebugEnable()) {
                    Log.e("AutoDeviceConnector", "Start scan failed,delayStart(15s)");
                }
                startDelayed(15000);
            }
        } else if (msg.what == MSG_CHECK_STATE) {
            removeMessages(MSG_CHECK_STATE);
            if (owner.connector != null) {
                ConnectState connectState = owner.connector.getConnectState();
                // When already connected, the check ends without restarting. Any other state, or
                // no connector, calls start, which resets tryCount to 0.
                if (connectState == ConnectState.CONNECTED ||
                        connectState == ConnectState.SERVICES_DISCOVERED) {
                    return;
                }
            }
            start();
        }
    }
}
