package com.gallalix.intf;

/**
 * 连接集线器的回调
 */
public interface BlueConverConnectedCB {
	void connResult(boolean connected);
	void connecting();
	void connLost();
}
