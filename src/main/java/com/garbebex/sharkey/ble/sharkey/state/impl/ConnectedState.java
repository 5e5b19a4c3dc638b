package com.garbebex.sharkey.ble.sharkey.state.impl;

import com.garbebex.sharkey.device.command.GetSnCmd;
import com.garbebex.sharkey.device.command.HandshakeCmd;
import com.garbebex.sharkey.device.command.SnResp;
import com.garbebex.sharkey.event.ble.ConnectedEvent;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garbebex.sharkey.ble2.SharkeyBleComm;
import com.garbebex.sharkey.ble.sharkey.device.SharkeyDevice;

/**
 * The link is up: hand-shake with the band and read its SN, then wait for pairing, or go on at
 * once for a band paired before. ConnectedEvent tells that this is over.
 */
public class ConnectedState extends TimedConnState {
    private static final Logger log = LoggerFactory.getLogger(ConnectedState.class.getSimpleName());

    @Override
    public boolean isConnSucc() {
        return true;
    }

    @Override
    public void handle(SharkeyBleComm comm, SharkeyDevice device) {
        StartConnState.keepTime.stop();
        device.setLinked(true);
        try {
            if (new HandshakeCmd().sendSync() == null) {
                log.warn("handshake no resp!");
                comm.setConnState(new BtOffState());
                return;
            }
            SnResp snResp = new GetSnCmd().sendSync();
            String sn = snResp == null ? null : snResp.getDevice();
            if (StringUtils.isBlank(sn)
                    || (device.isCheckSerNum() && !StringUtils.equals(sn, device.getSerNum()))) {
                log.warn("device sn error: {}", sn);
                comm.setConnState(new BtOffState());
                return;
            }
            device.setSerNum(sn);
            device.setInited(true);
            if (device.isPaired()) {
                comm.setConnState(new PairedState());
            } else {
                comm.setConnState(new HandShakeOkState());
            }
        } finally {
            EventBus.getDefault().post(new ConnectedEvent());
        }
    }
}
