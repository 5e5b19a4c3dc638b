package com.gallalix.bluetooth;

/**
 * 发给集线器的命令头: 0x55 加命令码; BluetoothUtil 在其后加参数和异或校验.
 * 集线器的命令响应(消息类型 1)在第 4 字节带回同一命令码.
 */
public class BLECMD {
	public static final byte[] CMD_DEVICE_RST = { 0x55, 0x01 };
	public static final byte[] CMD_SCAN_START = { 0x55, 0x03 };
	public static final byte[] CMD_SCAN_STOP = { 0x55, 0x04 };
	public static final byte[] CMD_CONNECT = { 0x55, 0x05 };
	public static final byte[] CMD_DISCONNECT = { 0x55, 0x06 };
	public static final byte[] CMD_RSSI_ENABLE = { 0x55, 0x07 };
	public static final byte[] CMD_DISCOVER_SERVICE = { 0x55, 0x08 };
	public static final byte[] CMD_DISCOVER_CHAR = { 0x55, 0x09 };
	public static final byte[] CMD_READ_CHAR = { 0x55, 0x0A };
	public static final byte[] CMD_WRITE_CHAR = { 0x55, 0x0B };
	public static final byte[] CMD_NOTIFICATION_ENABLE = { 0x55, 0x0C };
}
