package com.gallalix.intf;

/**
 * 读特征值的回调
 */
public interface ReadCharCallBack {
	void getRsp(byte[] rsp);
	void getByteRuselt(byte[] value);
}
