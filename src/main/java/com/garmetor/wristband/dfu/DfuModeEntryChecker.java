/*
 * Puts the last connected wristband into OTA mode and reports its cached name, address and
 * version, or an error code, at most once per prepare. prepare validates the cached version and,
 * if a device is connected, sends the enter-OTA request. The performer's answer then marks
 * otaEntered and, after one second, reports prepared and closes the connection. With no connection
 * it reports prepared at once. setListener registers the connector and performer listeners, so it
 * must precede prepare, and release unregisters them.
 */
package com.garmetor.wristband.dfu;

import android.os.Handler;
import android.text.TextUtils;

import com.garmetor.wristband.DfuUpdateChecker;
import com.garmetor.wristband.WristbandApplication;
import com.garmetor.wristband.bean.WristbandConfig;
import com.garmetor.wristband.connector.ConnectorListener;
import com.garmetor.wristband.connector.IDeviceConnector;
import com.garmetor.wristband.performer.IDevicePerformer;
import com.garmetor.wristband.performer.PerformerListener;
import com.garmetor.wristband.performer.SimplePerformerListener;

class DfuModeEntryChecker implements IDfuModeChecker {

    /**
     * These hold snapshots of the cached last-connection data, taken in prepare and handed to
     * onPrepared.
     */
    private String cacheDeviceName;
    private String cacheDeviceAddress;
    private String cacheDeviceVersion;

    private ConnectorListener connectorListener = new ConnectorListener() {
        @Override
        public void onConnect(WristbandConfig wristbandConfig) {

        }

        @Override
        public void onDisconnect(boolean success, boolean isActivityOff) {
            // A disconnect counts as error 36 only before OTA entry is confirmed, so the close
            // that follows success raises no error.
            if (!otaEntered) {
                notifyError(36);
            }
        }

        @Override
        public void onConnectFailed(int errorCode) {

        }
    };

    private PerformerListener performerListener = new SimplePerformerListener() {

        @Override
        public void onCommandSend(boolean success, int command) {
            // Failing to send command 1 reports 34, the same code used when cmd_requestEnterOTA
            // returns false.
            if (command == 1 && !success) {
                notifyError(34);
            }
        }

        @Override
        public void onResponseEnterOTA(boolean isOK, int errorCode) {
            if (isOK) {
                otaEntered = true;
                // A no-argument Handler posts to the Looper of the thread delivering this
                // response, and the report and close wait 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyPrepared();
                        deviceConnector.close();
                    }
                }, 1000);
            } else {
                // A device error code of 1 becomes 35, and any other rejection becomes 37.
                notifyError(errorCode == 1 ? 35 : 37);
            }
        }
    };

    private IDeviceConnector deviceConnector;
    private IDevicePerformer devicePerformer;

    private IDfuModeChecker.Listener listener;

    /**
     * finished makes notifyPrepared and notifyError one-shot: the first call wins until prepare
     * resets it.
     */
    private boolean finished;
    private boolean otaEntered;

    public DfuModeEntryChecker() {
        this.deviceConnector = WristbandApplication.getDeviceConnector();
        this.devicePerformer = WristbandApplication.getDevicePerformer();
    }

    private void notifyPrepared() {
        if (finished) {
            return;
        }
        finished = true;
        if (listener != null) {
            listener.onPrepared(cacheDeviceName, cacheDeviceAddress, cacheDeviceVersion);
        }
    }

    private void notifyError(int errorCode) {
        if (finished) {
            return;
        }
        finished = true;
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    @Override
    public void prepare() {
        // Both flags are reset so the same checker can be prepared again.
        finished = false;
        otaEntered = false;

        cacheDeviceName = DfuUpdateChecker.getCacheLastConnectDeviceName();
        cacheDeviceAddress = DfuUpdateChecker.getCacheLastConnectDeviceAddress();
        cacheDeviceVersion = DfuUpdateChecker.getCacheLastConnectDeviceVersion();

        // The cached version must be non-empty and exactly 64 characters, otherwise error 1 is
        // reported before any device command.
        if (TextUtils.isEmpty(cacheDeviceVersion) || cacheDeviceVersion.length() != 64) {
            notifyError(1);
            return;
        }

        if (deviceConnector.isConnect()) {
            // The OTA answer arrives later through performerListener; a false return here means
            // the request was not sent.
            if (!devicePerformer.cmd_requestEnterOTA()) {
                notifyError(34);
            }
        } else {
            // With no connection, the cached data is reported immediately and close is still
            // called.
            notifyPrepared();
            deviceConnector.close();
        }
    }

    @Override
    public void release() {
        // Setting finished here also suppresses a report still pending in the delayed runnable.
        finished = true;
        this.listener = null;
        deviceConnector.removeConnectorListener(connectorListener);
        devicePerformer.removePerformerListener(performerListener);
    }

    @Override
    public void setListener(IDfuModeChecker.Listener listener) {
        this.listener = listener;
        // The listeners are registered here rather than in the constructor, so without setListener
        // a prepare gets no device callbacks.
        deviceConnector.addConnectorListener(connectorListener);
        devicePerformer.addPerformerListener(performerListener);
    }
}
