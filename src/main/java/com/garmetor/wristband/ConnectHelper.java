/*
 * Runs the handshake with a wristband once its link is up and tracks whether the handshake
 * finished. When the link reports connected, a background thread sends the user id (login) or
 * device name (bind), then user info, the wear-hand setting and a function-config query. If the
 * config arrives, it also sends blood-pressure and language settings where the wristband supports
 * them, and then the time, waiting after each send for its matching callback. Those callbacks come
 * through onPacketSent and onPacket, which wake the waiting thread via notifyStep; step, success
 * and config are shared under one lock. The connectWith methods load the user and choose bind or
 * login before connecting, and the listener must be set before any callback arrives.
 */
package com.garmetor.wristband;

import android.bluetooth.BluetoothDevice;

import cn.lorrovel.bluetoothle.connector.TryTimeStrategy;

import com.garmetor.wristband.bean.IWristbandUser;
import com.garmetor.wristband.bean.WristbandConfig;
import com.garmetor.wristband.bean.config.BloodPressureConfig;
import com.garmetor.wristband.connector.ConnectorListener;
import com.garmetor.wristband.connector.IDeviceConnector;
import com.garmetor.wristband.protocol.CommandSender;
import com.garmetor.wristband.protocol.DataPacket2;
import com.garmetor.wristband.protocol.PacketHeader;
import com.garmetor.wristband.protocol.ProtocolListener;

import java.util.Date;

class ConnectHelper implements ProtocolListener, IDeviceConnector {

    private static final String TAG = "ConnectHelper";
    private static final boolean DEBUG = false;

    /**
     * Each step from one to nine names the callback that ends one wait: one is the send of command
     * 3 key 1 or 3, two is the reply with command 3 key 2 or 4, three to five are sends of command
     * 2 keys 16, 34 and 30, six is the command 2 key 31 reply, and seven to nine are sends of keys
     * 38, 50 and 1; ten marks the handshake done.
     */
    private static final int STEP_IDLE = 0;
    private static final int STEP_ONE = 1;
    private static final int STEP_TWO = 2;
    private static final int STEP_THREE = 3;
    private static final int STEP_FOUR = 4;
    private static final int STEP_FIVE = 5;
    private static final int STEP_SIX = 6;
    private static final int STEP_SEVEN = 7;
    private static final int STEP_EIGHT = 8;
    private static final int STEP_NINE = 9;
    private static final int STEP_TEN = 10;

    private CommandSender bleClient;
    /**
     * Guarded by lock; idle lets onConnected start a flow, ten stops the packet callbacks from
     * matching steps, and onDisconnect and each connect call put it back to idle.
     */
    private int step = STEP_IDLE;
    private ConnectorListener listener;
    /**
     * Result of the step being awaited, written by the flow thread and by notifyStep; it stays
     * false if the wait times out.
     */
    private boolean success = false;
    private final Object lock = new Object();
    /**
     * Chooses setDeviceName over setUserId as the first command, and failure code 4 over 5.
     */
    private boolean bindMode = false;
    private UserProfile userParams;
    /**
     * Function config from the latest command 2 key 31 reply, or null before one arrives.
     */
    private WristbandConfig config;

    public ConnectHelper(CommandSender bleClient) {
        this.bleClient = bleClient;
        this.bleClient.addObserver(this);
        userParams = new UserProfile();
    }

    /**
     * Wakes the flow thread only when the callback matches the step it is waiting on, so a late
     * result for an earlier step is dropped instead of ending the current wait.
     */
    private void notifyStep(int step, boolean success) {
        synchronized (lock) {
            if (this.step == step) {
                this.success = success;
                lock.notify();
            }
        }
    }

    private boolean isDifferentDevice(String address) {
        return !bleClient.isConnected() || !address.equals(bleClient.getDeviceAddress());
    }

    /**
     * Caller must hold lock: wait releases it so notifyStep can run, and if 2500 ms pass with no
     * matching callback the step counts as failed because success was cleared first.
     */
    private void waitForStep(int step) {
        this.step = step;
        success = false;
        try {
            lock.wait(2500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void runConnectFlow() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lock is held from each send until wait, so a callback on another thread
                // cannot reach notifyStep before step names the step it belongs to.
                synchronized (lock) {
                    if (bindMode) {
                        success = bleClient.setDeviceName(userParams.wristbandUserId());
                    } else {
                        success = bleClient.setUserId(userParams.wristbandUserId());
                    }
                    if (success) {
                        waitForStep(STEP_ONE);
                    }
                    // Step two sends nothing; it waits for the device's reply to the same id or
                    // name command.
                    if (success) {
                        waitForStep(STEP_TWO);
                    }

                    if (success) {
                        success = bleClient.setUserInfo(userParams);
                        if (success) {
                            waitForStep(STEP_THREE);
                        }

                        // Reassigning success here means a failed user-info step does not stop the
                        // flow; the same holds for each later step except the config query.
                        success = bleClient.setHeartRateSwitch(userParams.wristbandWearLeft());
                        if (success) {
                            waitForStep(STEP_FOUR);
                        }

                        // Cleared so that only a config from this query's reply can pass the check
                        // below.
                        config = null;
                        success = bleClient.queryFunctionConfig();
                        if (success) {
                            waitForStep(STEP_FIVE);
                            if (success) {
                                waitForStep(STEP_SIX);
                            }
                        }

                        // Only the config query and its reply decide between onConnect and failure
                        // code 6; the results of the blood-pressure, language and time steps do
                        // not.
                        if (success && config != null) {
                            if (config.getWristbandVersion().isBloodPressureEnable()) {
                                BloodPressureConfig bloodPressureConfig = new BloodPressureConfig();
                                bloodPressureConfig.setDiastolicPressure(userParams.wristbandDiastolicPressure());
                                bloodPressureConfig.setSystolicPressure(userParams.wristbandSystolicPressure());
                                success = bleClient.setBloodPressureConfig(bloodPressureConfig);
                                if (success) {
                                    waitForStep(STEP_SEVEN);
                                }
                            }

                            if (config.getWristbandVersion().isLanguageSettingEnable()) {
                                success = bleClient.setLanguage();
                                if (success) {
                                    waitForStep(STEP_EIGHT);
                                }
                            }

                            success = bleClient.setTime();
                            if (success) {
                                waitForStep(STEP_NINE);
                            }

                            // Setting step ten before onConnect makes isStepsComplete true, so
                            // later packets no longer match handshake steps.
                            step = STEP_TEN;
                            listener.onConnect(WristbandConfig.newInstance(config.getBytes()));
                        } else {
                            // A config failure reports code 6 and drops the link; step is not
                            // reset here and keeps its last value.
                            listener.onConnectFailed(6);
                            close();
                        }
                    } else {
                        // Failure of the first exchange reports 4 in bind mode and 5 in login
                        // mode.
                        listener.onConnectFailed(bindMode ? 4 : 5);
                        close();
                    }
                }
            }
        }).start();
    }

    /**
     * Copies every field from user into the profile the next handshake sends; a null user throws
     * NullPointerException.
     */
    public void applyUser(IWristbandUser user) {
        if (user == null) {
            throw new NullPointerException("IWristbandUser is null");
        }
        userParams.userId = user.wristbandUserId();
        userParams.height = user.wristbandHeight();
        userParams.weight = user.wristbandWeight();
        userParams.birthday = user.wristbandBirthday();
        userParams.sex = user.wristbandSex();
        userParams.wearLeft = user.wristbandWearLeft();
        userParams.diastolicPressure = user.wristbandDiastolicPressure();
        userParams.systolicPressure = user.wristbandSystolicPressure();
    }

    /**
     * Changes made here and in the setters below reach the wristband only when a later handshake
     * runs.
     */
    public void setBloodPressure(BloodPressureConfig config) {
        userParams.diastolicPressure = config.getDiastolicPressure();
        userParams.systolicPressure = config.getSystolicPressure();
    }

    public void setListener(ConnectorListener listener) {
        this.listener = listener;
    }

    public void setWearLeft(boolean leftHand) {
        userParams.wearLeft = leftHand;
    }

    public void setProfile(boolean male, Date birthday, int height, int weight) {
        userParams.sex = male;
        userParams.birthday = birthday;
        userParams.height = height;
        userParams.weight = weight;
    }

    boolean isStepsComplete() {
        synchronized (lock) {
            return step >= STEP_TEN;
        }
    }

    @Override
    public boolean onConnected() {
        synchronized (lock) {
            // A non-idle step means a flow is already running or ended without a disconnect, so no
            // second flow starts.
            if (step != STEP_IDLE) {
                return false;
            }
        }
        runConnectFlow();
        return false;
    }

    @Override
    public boolean onDisconnect(boolean calledByAuth, boolean checkData) {
        synchronized (lock) {
            // Resets to idle so the next onConnected begins a fresh handshake.
            step = STEP_IDLE;
        }
        listener.onDisconnect(calledByAuth, checkData);
        return false;
    }

    @Override
    public boolean onFailed(int errorCode) {
        listener.onConnectFailed(errorCode);
        return false;
    }

    @Override
    public boolean onPacket(PacketHeader header, DataPacket2 dataPacket) {
        // Once the handshake is complete, packets are ignored and false is returned; during the
        // handshake every packet returns true.
        if (isStepsComplete()) {
            return false;
        }
        byte command = header.getCommandId();
        byte key = dataPacket.getKey();
        byte[] payload = dataPacket.getPayload();
        switch (command) {
            case 3:
                switch (key) {
                    // A first payload byte of 0 means success, so {0} gives true while {1}, an
                    // empty array or null give false.
                    case 2:
                        notifyStep(STEP_TWO, payload != null && (payload.length >= 1 && payload[0] == 0));
                        break;

                    case 4:
                        notifyStep(STEP_TWO, payload != null && (payload.length >= 1 && payload[0] == 0));
                        break;
                }
                break;

            case 2:
                switch (key) {
                    case 31: {
                        // Stored under lock so the flow thread sees it; if newInstance returns
                        // null, step six fails.
                        WristbandConfig config = WristbandConfig.newInstance(payload);
                        boolean success;
                        synchronized (lock) {
                            this.config = config;
                            success = this.config != null;
                        }
                        notifyStep(STEP_SIX, success);
                    }
                    break;
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onPacketSent(boolean success, PacketHeader header, DataPacket2 dataPacket) {
        if (isStepsComplete()) {
            return false;
        }
        byte command = header.getCommandId();
        byte key = dataPacket.getKey();
        switch (command) {
            case 3:
                switch (key) {
                    case 1:
                    case 3: {
                        notifyStep(STEP_ONE, success);
                    }
                    break;
                }
                break;

            case 2:
                switch (key) {
                    case 16:
                        notifyStep(STEP_THREE, success);
                        break;

                    case 34:
                        notifyStep(STEP_FOUR, success);
                        break;

                    case 30:
                        notifyStep(STEP_FIVE, success);
                        break;

                    case 38:
                        notifyStep(STEP_SEVEN, success);
                        break;

                    case 50:
                        notifyStep(STEP_EIGHT, success);
                        break;

                    case 1:
                        notifyStep(STEP_NINE, success);
                        break;
                }
                break;
        }
        return true;
    }

    /**
     * May return null before the first config reply arrives.
     */
    WristbandConfig getConfig() {
        synchronized (lock) {
            return this.config;
        }
    }

    /**
     * Returns the same profile object the handshake reads, so a caller's changes affect the next
     * handshake.
     */
    UserProfile getUserParams() {
        return this.userParams;
    }

    @Override
    public void close() {
        // Disconnects the client; it does not change step itself.
        bleClient.disconnect();
    }

    /**
     * Has no effect; the one listener is set with setListener.
     */
    @Override
    public void addConnectorListener(ConnectorListener listener) {

    }

    @Override
    public void connectWithBind(BluetoothDevice device, IWristbandUser user) {
        applyUser(user);
        bindMode = true;
        // If this device is already connected nothing is sent, so the new user and mode take
        // effect only at the next handshake.
        if (isDifferentDevice(device.getAddress())) {
            bleClient.connect(device);
            // Step is reset after connect so that onConnected, when it fires, starts a flow.
            synchronized (lock) {
                step = STEP_IDLE;
            }
        }
    }

    @Override
    public void connectWithBind(String address, IWristbandUser user) {
        applyUser(user);
        bindMode = true;
        if (isDifferentDevice(address)) {
            bleClient.connect(address);
            synchronized (lock) {
                step = STEP_IDLE;
            }
        }
    }

    @Override
    public void connectWithLogin(BluetoothDevice device, IWristbandUser user) {
        applyUser(user);
        bindMode = false;
        if (isDifferentDevice(device.getAddress())) {
            bleClient.connect(device);
            synchronized (lock) {
                step = STEP_IDLE;
            }
        }
    }

    @Override
    public void connectWithLogin(String address, IWristbandUser user) {
        applyUser(user);
        bindMode = false;
        if (isDifferentDevice(address)) {
            bleClient.connect(address);
            synchronized (lock) {
                step = STEP_IDLE;
            }
        }
    }

    @Override
    public boolean isConnect() {
        // Connected means both a live link and a handshake that reached step ten.
        return bleClient.isConnected() && isStepsComplete();
    }

    @Override
    public void removeConnectorListener(ConnectorListener listener) {

    }

    @Override
    public void setTryTimeStrategy(TryTimeStrategy strategy) {

    }
}
