/*
 * Sends command type 22 with the single body byte 0x02, timeout 40000 and retry count 0.
 * GetDeviceNameCmd shares this type and reply class but sends 0x00 followed by a name.
 */
package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyCmd;

public class ConnectModeCmd extends SharkeyCmd<DeviceNameResp> {
	public ConnectModeCmd(){
		this.timeout=40000;
		this.retryCount=0;
	}
    @Override
    protected Class<DeviceNameResp> getRespClass() {
        return DeviceNameResp.class;
    }

    @Override
    public byte getCmdType() {
        return 22;
    }

    @Override
    public byte[] getRequestData() {
        byte[] forceStatus = new byte[] {(byte) 0x02};
        return forceStatus;
    }

    @Override
    public int getFlags() {
        return 1;
    }
}
