package com.gallalix.intf;

/**
 * 集线器连接物理设备的回调
 */
public interface BLEDevConnectedResultCB {
	void getRsp(byte[] rsp);
	void connResult(boolean connected);
	void getByteRuselt(byte[] result);
}
