package com.garbebex.sharkey.ble.sharkey.state.impl;

import com.garbebex.sharkey.device.command.SpeedCmd;
import com.garbebex.sharkey.device.command.SpeedResp;
import com.garbebex.sharkey.device.command.VersionResp;
import com.garbebex.sharkey.device.command.GetVersionCmd;
import com.garbebex.sharkey.event.ble.FastModeRunningEvent;
import com.garbebex.sharkey.event.ble.StatusEvent;

import de.greenrobot.event.EventBus;

import com.garbebex.sharkey.ble2.SharkeyBleComm;
import com.garbebex.sharkey.ble.sharkey.device.SharkeyDevice;

/**
 * Paired: read the firmware version, switch to fast mode when that was asked (speed mode 1), and
 * report the band connected.
 */
public class PairedState extends TimedConnState {
    @Override
    public boolean isConnSucc() {
        return true;
    }

    @Override
    public void handle(SharkeyBleComm comm, SharkeyDevice device) {
        VersionResp versionResp = new GetVersionCmd().sendSync();
        if (versionResp != null) {
            device.setVersion(versionResp.getDevice());
        }
        device.setConnected(true);
        if (device.getSpeedMode() == 1) {
            SpeedResp speedResp = new SpeedCmd(SpeedCmd.SpeedMode.FAST_SPEED).sendSync();
            if (speedResp != null && speedResp.getDevice() == SpeedResp.SPEED_FAST) {
                device.setSpeedMode(3);
                EventBus.getDefault().post(new FastModeRunningEvent());
            }
        }
        EventBus.getDefault().post(new StatusEvent());
    }
}
