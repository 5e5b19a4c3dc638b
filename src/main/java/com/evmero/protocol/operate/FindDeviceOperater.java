/*
 * Sends open, close or read commands for the phone-triggered find-watch feature. handler turns
 * each reply into a FindDeviceData whose status comes from getStatus. In a reply, byte 2 names the
 * operation and byte 1 gives the result, where 0x01 means success.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IFindDeviceDatalistener;
import com.evmero.protocol.model.datas.FindDeviceData;
import com.evmero.protocol.profile.VPProfile;

public class FindDeviceOperater extends VPOperateAbstarct {
	IFindDeviceDatalistener findDeviceDatalistener;

	@Override
	public void settingFindDevice(BluetoothClient mClient, String mac,
			BleWriteResponse bleWriteResponse, boolean isFindDevice) {
		// The flag picks the open command or the close command. Both go out through the same send
		// path.
		if (isFindDevice) {
			super.send(VPProfile.FIND_WATCH_BY_PHONE_OPEN, mClient, mac,
					bleWriteResponse);
		} else {
			super.send(VPProfile.FIND_WATCH_BY_PHONE_CLOSE, mClient, mac,
					bleWriteResponse);
		}
	}

	@Override
	public void readFindDevice(BluetoothClient mClient, String mac,
			BleWriteResponse bleWriteResponse) {
		super.send(VPProfile.FIND_WATCH_BY_PHONE_READ, mClient, mac,
				bleWriteResponse);
	}

	@Override
	public void handler(byte[] data, IListener listener) {
		findDeviceDatalistener = (IFindDeviceDatalistener) listener;
		handler(data);
	}

	@Override
	public void handler(byte[] data) {
		super.handler(data);
		FindDeviceData findData = new FindDeviceData();
		findData.setStatus(getStatus(data));
		findDeviceDatalistener.onFindDevice(findData);
	}

	public FDStatus getStatus(byte[] data) {
		// A reply under 4 bytes gives UNKONW before any index is read.
		if (data.length < 4)
			return FDStatus.UNKONW;
		byte result = data[1];
		byte type = data[2];
		if (type == 0x01) {
			if (result == 0x01)
				return FDStatus.OPEN_SUCCESS;
			else
				return FDStatus.OPEN_FAIL;
		} else if (type == 0x00) {
			if (result == 0x01)
				return FDStatus.CLOSE_SUCCESS;
			else
				return FDStatus.CLOSE_FAIL;
		} else {
			if (result == 0x01)
				return FDStatus.READ_SUCCESS;
			else
				return FDStatus.READ_FAIL;
		}
	}

	/**
	 * Reads the on/off state from byte 3, where only 0x01 means on. A reply under 4 bytes gives
	 * false.
	 */
	public boolean isOpen(byte[] data) {
		if (data.length < 4)
			return false;
		byte b = data[3];
		if (b == (byte) 0x01)
			return true;
		else
			return false;
	}

	public enum FDStatus {
		OPEN_SUCCESS, OPEN_FAIL, CLOSE_SUCCESS, CLOSE_FAIL, READ_SUCCESS, READ_FAIL, UNKONW
	}
}
