package com.gallalix.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 与集线器的串口(RFCOMM)连接. 状态和收到的帧通过 Handler 发给 BluetoothUtil:
 * what 1 状态变化(arg1: 2 连接中, 3 已连接, 4 连接失败, 5 连接断开), what 2 收到一帧("byteResult"),
 * what 3 已发送的数据, what 4 设备名("device_name"), what 5 提示("toast").
 * 集线器的帧: 0x55, 长度 N, N 个字节(消息类型, 状态, 数据), 异或校验.
 */
public class BluetoothThread {

	private static final String TAG = "BluetoothThread";
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	public static final int STATE_FAILED = 4;
	public static final int STATE_LOST = 5;

	private final Handler mHandler;
	private volatile int mState = STATE_NONE;
	private BluetoothSocket mSocket;
	private OutputStream mOut;

	public BluetoothThread(Handler handler) {
		mHandler = handler;
	}

	public int getState() {
		return mState;
	}

	private void setState(int state) {
		mState = state;
		mHandler.obtainMessage(1, state, -1).sendToTarget();
	}

	public synchronized void connect(final BluetoothDevice device) {
		disconnectSocket();
		setState(STATE_CONNECTING);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					socket.connect();
					synchronized (BluetoothThread.this) {
						mSocket = socket;
						mOut = socket.getOutputStream();
					}
					Message msg = mHandler.obtainMessage(4);
					Bundle bundle = new Bundle();
					bundle.putString("device_name", device.getName());
					msg.setData(bundle);
					mHandler.sendMessage(msg);
					setState(STATE_CONNECTED);
					read(socket.getInputStream());
				} catch (IOException e) {
					Log.e(TAG, "connect failed", e);
					toast("无法连接设备");
					setState(STATE_FAILED);
				}
			}
		}, TAG).start();
	}

	/** Reads frames until the link drops; each whole frame goes to the handler. */
	private void read(InputStream in) {
		try {
			while (true) {
				int head = in.read();
				if (head < 0) {
					break;
				}
				if (head != 0x55) {
					continue;
				}
				int len = in.read();
				if (len < 0) {
					break;
				}
				byte[] frame = new byte[len + 3];
				frame[0] = 0x55;
				frame[1] = (byte) len;
				for (int i = 2; i < frame.length; i++) {
					int b = in.read();
					if (b < 0) {
						throw new IOException("frame cut short");
					}
					frame[i] = (byte) b;
				}
				int check = 0;
				for (int i = 1; i < frame.length - 1; i++) {
					check ^= frame[i];
				}
				if ((byte) check != frame[frame.length - 1]) {
					Log.e(TAG, "checksum error: " + HexUtils.bytesToHexString(frame));
					continue;
				}
				Message msg = mHandler.obtainMessage(2);
				Bundle bundle = new Bundle();
				bundle.putByteArray("byteResult", frame);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		} catch (IOException e) {
			Log.e(TAG, "read failed", e);
		}
		if (mState == STATE_CONNECTED) {
			toast("设备连接断开");
			setState(STATE_LOST);
		}
	}

	public void write(byte[] buffer) {
		try {
			OutputStream out;
			synchronized (this) {
				out = mOut;
			}
			if (out != null) {
				out.write(buffer);
				out.flush();
				mHandler.obtainMessage(3, -1, -1, buffer).sendToTarget();
			}
		} catch (IOException e) {
			Log.e(TAG, "write failed", e);
		}
	}

	/** Closes the link to the hub. */
	public synchronized void disconnectSocket() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
			mSocket = null;
			mOut = null;
		}
	}

	public void stop() {
		int state = mState;
		mState = STATE_NONE;
		disconnectSocket();
		if (state != STATE_NONE) {
			mHandler.obtainMessage(1, STATE_NONE, -1).sendToTarget();
		}
	}

	private void toast(String text) {
		Message msg = mHandler.obtainMessage(5);
		Bundle bundle = new Bundle();
		bundle.putString("toast", text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
}
