/*
 * Adds a retry policy on top of SyncConnector's connection callbacks and reports outcomes to a
 * single OnConnectListener. A failed connect is retried up to maxTryConnect times before an error
 * is reported. A failed service discovery is retried up to maxTryDiscover times the same way. A
 * successful connect schedules discovery, and an unexpected disconnect schedules a reconnect.
 * While BluetoothLeApp is restarting the adapter, failures are reported as UNSTABLE_ERROR with no
 * retry.
 */
package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cn.lorrovel.bluetoothle.BluetoothLeApp;
import cn.lorrovel.bluetoothle.connector.listener.OnConnectListener;

public class DeviceConnector extends SyncConnector {

    private static final int DEFAULT_MAX_TRY_CONNECT = 3;
    private static final int DEFAULT_MAX_TRY_DISCOVER = 3;
    private OnConnectListener listener;
    private int maxTryConnect = DEFAULT_MAX_TRY_CONNECT;
    private int maxTryDiscover = DEFAULT_MAX_TRY_DISCOVER;
    private int connectRetryCount;
    private int discoverRetryCount;

    public DeviceConnector(Context context, BluetoothDevice device) {
        super(context, device);
    }

    private void notifyConnectFailed(ConnectError error) {
        // Resets the connect counter so the next connect cycle gets its full retry budget; the
        // discovery counter is left as it is.
        connectRetryCount = 0;
        if (listener != null)
            listener.onConnectFailed(error);
    }

    private void notifyConnectStateChanged(ConnectState state, boolean closedManually,
                                           boolean retryConnect) {
        if (listener != null)
            listener.onConnectStateChanged(state, closedManually, retryConnect);
    }


    @Override
    protected final void onConnectFailed() {
        super.onConnectFailed();
        ConnectError error;
        if (BluetoothLeApp.isRestarting()) {
            error = ConnectError.UNSTABLE_ERROR;
        } else {
            // With the default of 3, failures one to three each schedule a reconnect after a delay
            // of 2500 and raise the count to 3. The fourth failure finds 3 not below 3 and reports
            // CONNECT_ERROR.
            if (connectRetryCount < maxTryConnect) {
                ++connectRetryCount;
                connectDelayed(2500);
                return;
            }
            error = ConnectError.CONNECT_ERROR;
        }

        notifyConnectFailed(error);
    }

    @Override
    protected final void onConnectStateChanged(ConnectState state, boolean closedManually) {
        super.onConnectStateChanged(state, closedManually);


        boolean willConnect = false;
        if (state == ConnectState.CONNECTED) {
            connectRetryCount = 0;
            // A successful connect clears the connect retries and starts service discovery after a
            // delay of 200.
            discoverServicesDelayed(200);
        } else if (state == ConnectState.SERVICES_DISCOVERED) {
            discoverRetryCount = 0;
        } else if (state == ConnectState.DISCONNECTED) {
            // A manual close clears both counters and never reconnects.
            if (closedManually) {
                connectRetryCount = 0;
                discoverRetryCount = 0;
            } else {
                // An unexpected drop reconnects only when the adapter is on and not being
                // restarted; setting maxTryConnect to 0 turns this off too. retryConnect tells the
                // listener whether a reconnect was queued.
                if (!BluetoothLeApp.isRestarting() && BluetoothLeApp.isBluetoothOn() && maxTryConnect > 0) {
                    connectDelayed(1000);
                    willConnect = true;
                }
            }
        }

        notifyConnectStateChanged(state, closedManually, willConnect);
    }

    @Override
    protected final void onDiscoverServicesFailed() {
        ConnectError error;
        if (BluetoothLeApp.isRestarting()) {
            error = ConnectError.UNSTABLE_ERROR;
        } else {
            // Uses the same budget scheme as connect failures, with a delay of 500 between
            // discovery attempts and SERVICES_ERROR once the budget is used up.
            if (discoverRetryCount < maxTryDiscover) {
                ++discoverRetryCount;
                discoverServicesDelayed(500);
                return;
            }

            error = ConnectError.SERVICES_ERROR;
        }

        notifyConnectFailed(error);
    }

    public void setMaxTryConnect(int maxTryConnect) {
        this.maxTryConnect = maxTryConnect;
    }

    public void setMaxTryDiscover(int maxTryDiscover) {
        this.maxTryDiscover = maxTryDiscover;
    }

    public void setOnConnectListener(OnConnectListener listener) {
        this.listener = listener;
    }
}
