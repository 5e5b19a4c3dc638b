/*
 * Turns wristband requests that may go unanswered into timed outcomes, and closes real-time health
 * data after a set time. onPacketSent arms a delayed message on a main-looper Handler when an
 * unbind, real-time data or G-sensor request is sent, and onPacket cancels that message and
 * reports the device's answer when the reply comes first. If the delay expires instead,
 * handleMessage reports failure or tells the manager to close the data. Pending Handler messages
 * serve as the record of which requests await a reply, and two synchronized flags record what the
 * device has turned on.
 */
package com.garmetor.wristband;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garmetor.wristband.protocol.DataPacket2;
import com.garmetor.wristband.protocol.PacketHeader;
import com.garmetor.wristband.protocol.ProtocolListener;
import com.garmetor.wristband.protocol.SettingPacket;

/**
 * 超时处理助手
 */

class TimeOutHelper implements ProtocolListener {

    /**
     * Results go to this listener, which must be set before any request is sent.
     */
    public interface TimeOutHelperListener {
        void onUserUnBind(boolean success);

        void onOpenHealthyRealTimeData(int type, boolean bReset);

        void onOpenGSensor(boolean bReset);
    }

    private static final int MSG_UNBIND_TIMEOUT = 1;
    private static final int MSG_CLOSE_HEALTHY_TYPE_0 = 2;
    private static final int MSG_CLOSE_HEALTHY_TYPE_1 = 3;
    private static final int MSG_CLOSE_HEALTHY_TYPE_2 = 4;
    private static final int MSG_CLOSE_HEALTHY_TYPE_3 = 5;
    private static final int MSG_REALTIME_TIMEOUT = 6;
    private static final int MSG_CLOSE_REALTIME_TIMEOUT = 7;
    private static final int MSG_GSENSOR_TIMEOUT = 8;

    /**
     * Two minutes (120000 ms) for data types 0 to 3 to stay open, five seconds to wait for a
     * reply, and 30 seconds of keep-alive for type 4.
     */
    private static final int LONG_TIMEOUT_MS = 2 * 60 * 1000;
    private static final int SHORT_TIMEOUT_MS = 5 * 1000;
    private static final int KEEP_ALIVE_TIMEOUT_MS = 30 * 1000;
    private static final int UNBIND_TIMEOUT_MS = 5 * 1000;
    private static final int GSENSOR_TIMEOUT_MS = 5 * 1000;

    private WristbandManager dataController;
    private TimeOutHelperListener listener;

    /**
     * Bound to the main looper, so every timeout result reaches the listener or manager on the
     * main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UNBIND_TIMEOUT:
                    listener.onUserUnBind(false);
                    break;
                case MSG_CLOSE_HEALTHY_TYPE_0:
                    dataController.closeHealthyRealTimeData(0);
                    break;
                case MSG_CLOSE_HEALTHY_TYPE_1:
                    dataController.closeHealthyRealTimeData(1);
                    break;
                case MSG_CLOSE_HEALTHY_TYPE_2:
                    dataController.closeHealthyRealTimeData(2);
                    break;
                case MSG_CLOSE_HEALTHY_TYPE_3:
                    dataController.closeHealthyRealTimeData(3);
                    break;
                // The real-time keep-alive expiry closes the stress data (type 4) that it keeps.
                case MSG_CLOSE_REALTIME_TIMEOUT:
                    dataController.closeHealthyRealTimeData(4);
                    break;
                case MSG_REALTIME_TIMEOUT:
                    listener.onOpenHealthyRealTimeData(4, false);
                    break;
                case MSG_GSENSOR_TIMEOUT:
                    listener.onOpenGSensor(false);
                    break;
            }
        }
    };

    /**
     * True while the device has confirmed type 4 data is on; read and written under this object's
     * lock from packet callbacks and cancelTimeout.
     */
    private boolean healthyRealTimeEnabled = false;

    private void setHealthyRealTimeEnabled(boolean enabled) {
        synchronized (this) {
            healthyRealTimeEnabled = enabled;
        }
    }

    private boolean isHealthyRealTimeEnabled() {
        synchronized (this) {
            return healthyRealTimeEnabled;
        }
    }

    private void sendDelayedMessage(int what, int delay) {
        Message message = handler.obtainMessage(what);
        handler.sendMessageDelayed(message, delay);
    }

    private void removeMessage(int what) {
        handler.removeMessages(what);
    }

    /**
     * A pending message means a request still awaits its reply; once the Handler delivers it,
     * hasMessages is false, so a late reply cannot report a second result.
     */
    private boolean hasMessage(int what) {
        return handler.hasMessages(what);
    }

    private boolean gSensorEnabled = false;

    private void setGSensorEnabled(boolean enabled) {
        synchronized (this) {
            gSensorEnabled = enabled;
        }
    }

    private boolean isGSensorEnabled() {
        synchronized (this) {
            return gSensorEnabled;
        }
    }

    /**
     * Clears the G-sensor state and any pending reply timeout without reporting to the listener.
     */
    void resetGSensor() {
        setGSensorEnabled(false);
        removeMessage(MSG_GSENSOR_TIMEOUT);
    }

    public TimeOutHelper(WristbandManager dataController) {
        this.dataController = dataController;
        // Registers on the manager's connector so packet callbacks reach this helper.
        this.dataController.connector.addObserver(this);
    }

    public void setListener(TimeOutHelperListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onConnected() {
        // Connection events need no timing here; every callback in this class returns false.
        return false;
    }

    @Override
    public boolean onDisconnect(boolean calledByAuth, boolean checkData) {
        return false;
    }

    @Override
    public boolean onFailed(int errorCode) {
        return false;
    }

    @Override
    public boolean onPacket(PacketHeader header, DataPacket2 dataPacket) {
        byte command = header.getCommandId();
        byte key = dataPacket.getKey();
        byte[] payload = dataPacket.getPayload();
        switch (command) {
            case 3:
                switch (key) {
                    case 8:
                        // Only a reply within the five-second window is reported; once the timeout
                        // has reported false, a late reply is ignored.
                        if (hasMessage(MSG_UNBIND_TIMEOUT)) {
                            removeMessage(MSG_UNBIND_TIMEOUT);
                            // A first payload byte of 0 counts as a successful unbind.
                            listener.onUserUnBind(payload != null && payload.length >= 1 && payload[0] == 0);
                        }
                        break;
                }
                break;

            case 5:
                switch (key) {
                    case 65: {
                        // The reply must carry at least one byte; a value of 1 means the data is
                        // on.
                        boolean enable = payload[0] == 0x01;
                        // While a request is pending, the reply is the answer: report it, stop the
                        // five-second timer, and on success start the 30-second keep-alive that
                        // later closes type 4.
                        if (hasMessage(MSG_REALTIME_TIMEOUT)) {
                            listener.onOpenHealthyRealTimeData(4, enable);
                            removeMessage(MSG_REALTIME_TIMEOUT);
                            if (enable) {
                                setHealthyRealTimeEnabled(true);
                                sendDelayedMessage(MSG_CLOSE_REALTIME_TIMEOUT, KEEP_ALIVE_TIMEOUT_MS);
                            }
                        } else if (enable || isHealthyRealTimeEnabled()) {
                            // With no request pending, data the device reports on, or data this
                            // helper thinks is on, is closed: an unsolicited enable, for example,
                            // triggers closeHealthyRealTimeData(4).
                            setHealthyRealTimeEnabled(false);
                            dataController.closeHealthyRealTimeData(4);
                        }
                    }
                    break;

                    case 51: {
                        boolean enable = payload[0] == 0x01;
                        // Same pattern as type 4 but with no keep-alive, so a confirmed G-sensor
                        // stays on until closed or reset.
                        if (hasMessage(MSG_GSENSOR_TIMEOUT)) {
                            listener.onOpenGSensor(enable);
                            removeMessage(MSG_GSENSOR_TIMEOUT);
                            if (enable) {
                                setGSensorEnabled(true);
                            }
                        } else if (enable || isGSensorEnabled()) {
                            setGSensorEnabled(false);
                            dataController.closeGSensor();
                        }
                    }
                    break;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onPacketSent(boolean success, PacketHeader header, DataPacket2 dataPacket) {
        byte command = header.getCommandId();
        byte key = dataPacket.getKey();
        switch (command) {
            case 3:
                switch (key) {
                    case 5:
                        if (success) {
                            // The unbind result comes by reply, so a successful send only starts
                            // the five-second wait; a failed send reports false at once.
                            sendDelayedMessage(MSG_UNBIND_TIMEOUT, UNBIND_TIMEOUT_MS);
                        } else {
                            listener.onUserUnBind(false);
                        }
                        break;
                }
                break;

            case 5:
                switch (key) {
                    case 6:
                        // Flags are tested in the order 1, 2, 4, 8, 32 and only the first match
                        // acts, so a payload with flags 1 and 2 arms only the type 0 timer.
                        if (SettingPacket.hasFlag1(dataPacket.getPayload())) {
                            if (success) {
                                // Types 0 to 3 are reported on the send itself and, once sent,
                                // closed automatically after two minutes unless cancelTimeout
                                // removes the timer.
                                sendDelayedMessage(MSG_CLOSE_HEALTHY_TYPE_0, LONG_TIMEOUT_MS);
                            }
                            listener.onOpenHealthyRealTimeData(0, success);
                        } else if (SettingPacket.hasFlag2(dataPacket.getPayload())) {
                            if (success) {
                                sendDelayedMessage(MSG_CLOSE_HEALTHY_TYPE_1, LONG_TIMEOUT_MS);
                            }
                            listener.onOpenHealthyRealTimeData(1, success);
                        } else if (SettingPacket.hasFlag4(dataPacket.getPayload())) {
                            if (success) {
                                sendDelayedMessage(MSG_CLOSE_HEALTHY_TYPE_2, LONG_TIMEOUT_MS);
                            }
                            listener.onOpenHealthyRealTimeData(2, success);
                        } else if (SettingPacket.hasFlag8(dataPacket.getPayload())) {
                            if (success) {
                                sendDelayedMessage(MSG_CLOSE_HEALTHY_TYPE_3, LONG_TIMEOUT_MS);
                            }
                            listener.onOpenHealthyRealTimeData(3, success);
                        } else if (SettingPacket.hasFlag32(dataPacket.getPayload())) {
                            // Type 4 waits for the command 5 key 65 reply instead, so only a
                            // failed send reports now.
                            if (success) {
                                sendDelayedMessage(MSG_REALTIME_TIMEOUT, SHORT_TIMEOUT_MS);
                            } else {
                                listener.onOpenHealthyRealTimeData(4, false);
                            }
                        }
                        break;

                    case 49:
                        if (success) {
                            // The G-sensor answer arrives as command 5 key 51; a successful send
                            // starts the five-second wait for it.
                            sendDelayedMessage(MSG_GSENSOR_TIMEOUT, SHORT_TIMEOUT_MS);
                        } else {
                            listener.onOpenGSensor(false);
                        }
                        break;
                }
                break;
        }
        return false;
    }

    /**
     * Flags 0 to 3 cancel that type's two-minute close; flag 4 clears the enabled flag and both
     * type 4 timers; other values do nothing.
     */
    void cancelTimeout(int flag) {
        switch (flag) {
            case 0:
                removeMessage(MSG_CLOSE_HEALTHY_TYPE_0);
                break;
            case 1:
                removeMessage(MSG_CLOSE_HEALTHY_TYPE_1);
                break;
            case 2:
                removeMessage(MSG_CLOSE_HEALTHY_TYPE_2);
                break;
            case 3:
                removeMessage(MSG_CLOSE_HEALTHY_TYPE_3);
                break;
            case 4:
                setHealthyRealTimeEnabled(false);
                removeMessage(MSG_REALTIME_TIMEOUT);
                removeMessage(MSG_CLOSE_REALTIME_TIMEOUT);
                break;
        }
    }
}
