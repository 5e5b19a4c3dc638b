package com.garmetor.wristband.connector;

import com.garmetor.wristband.bean.WristbandConfig;

/**
 * Connection events of the band, on the main thread.
 */
public interface ConnectorListener {
    /**
     * Bind or login finished; the band's configuration.
     */
    void onConnect(WristbandConfig wristbandConfig);

    /**
     * 0-2 the link (ConnectError), 3 the band's service is missing, 4 bind refused, 5 login
     * refused, 6 no configuration from the band.
     */
    void onConnectFailed(int errorCode);

    void onDisconnect(boolean isActive, boolean normal);
}
