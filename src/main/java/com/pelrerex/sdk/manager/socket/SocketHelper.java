/*
 * Keeps one TCP connection to a server and moves bytes across it on two background threads.
 * connect opens the socket with a bounded number of attempts, then starts a writer that drains
 * mSendMsgQueue and a reader that passes each chunk it reads to the registered callbacks. State
 * changes reach the same callbacks through onStateChange. disConnect stops both threads by
 * clearing their flags, interrupting them and closing the socket. Each thread loop also checks
 * that it is still the current mReadThread or mWriteThread, so threads left from an earlier
 * connection exit once a newer connect replaces them.
 */
package com.pelrerex.sdk.manager.socket;

import com.pelrerex.sdk.interfs.IDeviceCallback;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.DeviceManager;
import com.pelrerex.sdk.util.LogUtil;
import com.pelrerex.sdk.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class SocketHelper {
	private static final String TAG = SocketHelper.class.getSimpleName();

	/**
	 * 20000 ms still fits in a short, whose maximum is 32767; the writer waits this long on an
	 * empty queue before it checks how long the link has been idle.
	 */
	public static final short HEARTBEAT_WAIT_TIME = 20 * 1000;

	/**
	 * With 6 attempts of up to 6000 ms each, a connect call can block for about 36 s before giving
	 * up.
	 */
	private static final byte CONNECT_RETRY_COUNT = 6;
	private static final short CONN_TIMEOUT = 6 * 1000;

	/**
	 * These flags are read by the thread loops without locking; clearing them is how connect and
	 * disConnect tell old loops to stop.
	 */
	private boolean isReading;
	private boolean isWriting;

	private Thread mReadThread;
	private Thread mWriteThread;
	private InputStream mInputStream;
	private OutputStream mOutputStream;
	private Socket mSocket;

	private CONNECTION_STATE mConnectionState;
	private List<IDeviceCallback> mListeners;

	private String serverIP;
	private int serverPort;

	/**
	 * Both queues hold at most 20 buffers.
	 */
	private BlockingQueue<ByteBuffer> mSendMsgQueue;
	private BlockingQueue<ByteBuffer> mRecivedMsgQueue;

	private DeviceManager master;

	public void setMaster(DeviceManager master) {
		this.master = master;
	}

	public DeviceManager getMaster() {
		return master;
	}

	public String getServerIP() {
		return serverIP;
	}

	public int getServerPort() {
		return serverPort;
	}

	public SocketHelper() {
		mListeners = new ArrayList<IDeviceCallback>();
		mSendMsgQueue = new ArrayBlockingQueue<ByteBuffer>(20);
		mRecivedMsgQueue = new ArrayBlockingQueue<ByteBuffer>(20);
	}

	/**
	 * Rejects null and duplicates, and returns true only when the callback was actually added.
	 */
	public boolean registCallback(IDeviceCallback callback) {
		if (callback != null && !mListeners.contains(callback)) {
			return mListeners.add(callback);
		}
		return false;
	}

	public boolean unregistCallback(IDeviceCallback callback) {
		return mListeners.remove(callback);
	}

	public void sendByteBuffer2Server(ByteBuffer buffer) {
		// offer does not block, so a buffer offered while 20 are already waiting is dropped.
		mSendMsgQueue.offer(buffer);
	}

	/**
	 * Reconnects to the last stored address, and does nothing when the stored serverIP fails
	 * checkIP.
	 */
	public void connect(DeviceManager master) {
		if (StringUtil.checkIP(serverIP)) {
			connect(master, serverIP, serverPort, true);
		}
	}

	public void connect(DeviceManager master, String serverIP, int serverPort) {
		connect(master, serverIP, serverPort, true);
	}

	public void connect(final DeviceManager master, String serverIP, int serverPort, boolean callbackState) {
		connect(master, serverIP, serverPort, callbackState, CONN_TIMEOUT);
	}

	/**
	 * Synchronized together with disConnect, so a connect attempt and a disconnect never
	 * interleave on the socket fields.
	 */
	public synchronized void connect(DeviceManager master, String serverIP, int serverPort, boolean callbackState, int timeout) {
		try {
			if (!StringUtil.checkIP(serverIP)) {
				disConnect(callbackState);
				return;
			}
			// If the same host and port are already connected, CONNECTED is reported again,
			// whatever callbackState is, and no new socket is opened.
			if (mSocket != null && mSocket.isConnected() && serverIP.equals(mSocket.getInetAddress().getHostAddress()) && serverPort == mSocket.getPort()) {
				onStateChange(CONNECTION_STATE.CONNECTED);
				return;
			}
			this.setMaster(master);
			this.serverIP = serverIP;
			this.serverPort = serverPort;
			// Clearing the flags first makes the old loops stop; interrupting the writer wakes it
			// from its timed poll.
			isReading = false;
			isWriting = false;
			if (mWriteThread != null) {
				mWriteThread.interrupt();
			}
			int count = 0;
			InetSocketAddress socketAddr;
			LogUtil.log(TAG + " start connect ip:" + serverIP + ",port:" + serverPort + ",connS:" + mConnectionState);
			// Each attempt closes the previous socket and uses a fresh Socket. A failed attempt's
			// exception is only printed, so the loop ends on the first success or after the sixth
			// try.
			while (count < CONNECT_RETRY_COUNT) {
				try {
					count++;
					if (mSocket != null) {
						mSocket.close();
					}
					mSocket = new Socket();
					socketAddr = new InetSocketAddress(serverIP, serverPort);
					mSocket.connect(socketAddr, timeout);

					if (mSocket.isConnected()) {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// mSocket is not null here because the loop body ran at least once.
			if (mSocket.isConnected()) {
				mInputStream = mSocket.getInputStream();
				mOutputStream = mSocket.getOutputStream();
				isReading = true;
				isWriting = true;
				mWriteThread = new Thread(mWriteRunnable);
				mWriteThread.start();
				mReadThread = new Thread(mReadRunnable);
				mReadThread.start();
				// Resetting the idle clock here makes the writer's 60-second check count from the
				// new connection.
				lastHeartJumpTime = System.currentTimeMillis();
				// CONNECTED is reported only after both threads are running, because a listener
				// may send a request during this callback and wait for the reader to deliver its
				// reply.
				if (callbackState) {
					onStateChange(CONNECTION_STATE.CONNECTED);
				}
			} else {
				disConnect(callbackState);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log(TAG + " connect fail err:" + e.getMessage());
			if (callbackState) {
				disConnect(callbackState);
			}
		}
	}

	public boolean isSocketConnected() {
		return mSocket != null ? mSocket.isConnected() : false;
	}

	public CONNECTION_STATE getConnectState() {
		return mConnectionState;
	}

	/**
	 * Listeners run on the caller's thread, which is inside the synchronized connect or disConnect
	 * when called from there.
	 */
	private void onStateChange(CONNECTION_STATE state_) {
		mConnectionState = state_;
		for (IDeviceCallback listener : mListeners) {
			listener.onStateChanged(getMaster(), state_);
		}
	}

	public void disConnect() {
		disConnect(true);
	}

	/**
	 * Pending outgoing buffers are discarded, so nothing queued before a disconnect is sent on a
	 * later connection.
	 */
	public synchronized void disConnect(boolean callbackState) {
		isReading = false;
		isWriting = false;
		mRecivedMsgQueue.clear();
		mSendMsgQueue.clear();
		if (mReadThread != null && mReadThread.isAlive()) {
			mReadThread.interrupt();
		}
		if (mWriteThread != null && mWriteThread.isAlive()) {
			mWriteThread.interrupt();
		}
		try {
			if (mSocket != null && mSocket.isConnected()) {
				mSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// With mSocket null, isSocketConnected returns false, which also ends the writer loop.
		mSocket = null;
		LogUtil.log(TAG + " disConnect needCallback:" + callbackState);
		if (callbackState) {
			onStateChange(CONNECTION_STATE.DISCONNECT);
		}
	}

	private void handleData(byte[] data) {
		for (IDeviceCallback aListener : mListeners) {
			aListener.handleData(data);
		}
	}

	public void writeBytes(byte[] values) throws IOException {
		if (mOutputStream != null) {
			mOutputStream.write(values);
		} else {
			LogUtil.log(TAG + " writeBytes mOutputStream null-------");
			disConnect();
		}
	}

	private long lastHeartJumpTime;
	/**
	 * Example: poll waits up to 20 s. If it times out and the last read was 61 s ago, the
	 * connection is dropped; otherwise the writer sleeps 1 s and polls again. An exception in one
	 * pass is printed and the loop keeps going until its condition fails.
	 */
	private Runnable mWriteRunnable = new Runnable() {

		@Override
		public void run() {
			while (isWriting && isSocketConnected() && Thread.currentThread() == mWriteThread) {
				try {
					ByteBuffer orderBuffer = mSendMsgQueue.poll(HEARTBEAT_WAIT_TIME, TimeUnit.MILLISECONDS);
					if (orderBuffer != null) {
						// Copies bytes 0 to limit of the backing array, so a buffer must be
						// array-backed and start its data at index 0, as ByteBuffer.wrap produces.
						byte[] data = new byte[orderBuffer.limit()];
						System.arraycopy(orderBuffer.array(), 0, data, 0, orderBuffer.limit());
						writeBytes(data);
					} else if (isSocketConnected()) {
						// nothing received for too long: drop the connection
						if (System.currentTimeMillis() - lastHeartJumpTime > 60 * 1000) {
							disConnect(true);
						}
						Thread.sleep(1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private Runnable mReadRunnable = new Runnable() {
		private byte[] inBytes;

		@Override
		public void run() {
			// A single read may return part of a frame or several frames, so receivers must
			// reassemble by content, not by read boundaries.
			inBytes = new byte[1024];
			while (isReading && Thread.currentThread() == mReadThread) {
				if (mInputStream != null) {
					try {
						int length = mInputStream.read(inBytes);
						// -1 means the server closed the stream.
						if (length == -1) {
							disConnect();
							break;
						}
						byte[] result = new byte[length];
						System.arraycopy(inBytes, 0, result, 0, length);
						// Every successful read refreshes the idle clock that the writer checks.
						lastHeartJumpTime = System.currentTimeMillis();
						handleData(result);
					} catch (IOException e) {
						e.printStackTrace();
						LogUtil.log(TAG + " mReadRunnable err:" + e.getMessage());
						// A read error ends the loop; the connection is dropped unless a newer one
						// has replaced it.
						if (isReading && Thread.currentThread() == mReadThread) {
							disConnect();
						}
						break;
					}
				} else {
					LogUtil.log(TAG + " mReadRunnable inputStream null");
					disConnect();
					break;
				}
			}
		}
	};

	public byte getConnectRetryCount() {
		return CONNECT_RETRY_COUNT;
	}

}
