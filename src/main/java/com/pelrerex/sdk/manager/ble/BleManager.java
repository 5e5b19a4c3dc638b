/*
 * Abstract base for a Bluetooth LE device manager that sends command packets built by subclasses
 * and, for most calls, waits for a response matched by sequence number. A request goes through
 * sendDevice to sendPacket, which registers the packet's sequence with mReceiveDataPack, queues
 * the packet, and polls every 10 ms for the response until the timeout ends. A write thread,
 * created again on each CONNECTED state change, takes packets from the queue and writes them
 * through the shared BleHelper in chunks of at most 20 bytes. Connection events and incoming data
 * reach this object through bleCallback, which is registered with the helper. start() must run
 * before sendPacket, because it creates the send queue.
 */
package com.pelrerex.sdk.manager.ble;

import android.content.Context;
import android.os.SystemClock;

import com.pelrerex.sdk.interfs.IDeviceCallback;
import com.pelrerex.sdk.interfs.IDeviceManager;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DataPackBlockingQueue;
import com.pelrerex.sdk.manager.DeviceManager;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.ble.DataPacket.BasePacket;
import com.pelrerex.sdk.manager.ble.DataPacket.BaseRspPack;
import com.pelrerex.sdk.manager.ble.DataPacket.BaseUpdateSummary;
import com.pelrerex.sdk.manager.ble.DataPacket.UpdateDetail;
import com.pelrerex.sdk.util.LogUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class BleManager extends DeviceManager implements IDeviceCallback {

	/**
	 * Obtained with BleHelper.getInstance, so one helper link can be shared by several managers;
	 * isConnected and connectDevice account for this.
	 */
	private BleHelper mBleHelper;
	private Context mContext;
	/**
	 * Holds the sequence numbers of sent packets and the responses matched to them. sendPacket
	 * looks its response up here by sequence.
	 */
	protected final DataPackBlockingQueue<DataPacket> mReceiveDataPack = new DataPackBlockingQueue<>();
	/**
	 * Holds at most 50 packets. It is replaced on every start() and cleared on disconnect.
	 */
	private BlockingQueue<DataPacket> mWaitSendQueue;
	/**
	 * Volatile, so a running write thread sees when it has been replaced or set to null and leaves
	 * its loop.
	 */
	private volatile Thread mWriteThread;
	/**
	 * Passes each helper event on to this manager. getMaster returns the outer manager so the
	 * helper can tell which one owns it.
	 */
	private final IDeviceCallback bleCallback = new IDeviceCallback() {
		@Override
		public void handleData(byte[] data) {
			BleManager.this.handleData(data);
		}

		@Override
		public void onStateChanged(IDeviceManager master, CONNECTION_STATE state) {
			BleManager.this.onStateChanged(master, state);
		}

		@Override
		public IDeviceManager getMaster() {
			return BleManager.this;
		}
	};

	protected BleManager(Context context) {
		mContext = context;
		mBleHelper = BleHelper.getInstance(context);
		// release() removes this listener again.
		mBleHelper.registListener(bleCallback);
	}

	/**
	 * A new queue and write thread are created on every call. This happens on each CONNECTED state
	 * change, and the earlier thread is interrupted here so that it ends.
	 */
	public void start() {
		Thread old = mWriteThread;
		if (old != null)
			old.interrupt();
		mWaitSendQueue = new ArrayBlockingQueue<>(50);
		mWriteThread = new Thread(mSendRunable);
		mWriteThread.start();
	}

	@Override
	public void release() {
		// The listener is removed before disconnecting, and disconnect(false) sends no state
		// callback.
		mBleHelper.unRegistListener(bleCallback);
		disconnect(false);
	}

	public boolean checkBluetoothState(short commandType) {
		return checkBluetoothState(commandType, true);
	}

	protected boolean checkBluetoothState() {
		return checkBluetoothState((short) 0, false);
	}

	/**
	 * Returns false with status 4 when Bluetooth is off, and with status 3 when there is no link.
	 * For example, checkBluetoothState((short) 5) with the adapter off reports type 5 and status 4
	 * through dataCallback. The protected no-argument form only returns the result.
	 */
	private boolean checkBluetoothState(short commandType, boolean isCallback) {
		if (!isBluetoothOpen()) {
			if (isCallback) {
				CallbackData cbd = new CallbackData<>();
				cbd.setCallbackType(commandType);
				cbd.setStatus(4);
				dataCallback(cbd);
			}
			return false;
		} else if (!isConnected()) {
			if (isCallback) {
				CallbackData cbd = new CallbackData<>();
				cbd.setCallbackType(commandType);
				cbd.setStatus(3);
				dataCallback(cbd);
			}
			return false;
		}
		return true;
	}

	@Override
	public void onStateChanged(IDeviceManager master, CONNECTION_STATE state) {
		// Listeners hear of the state first; only then is a fresh write thread started on
		// CONNECTED.
		callbackState(state);
		if (state == CONNECTION_STATE.CONNECTED) {
			start();
		}
	}

	/**
	 * requestDevice overloads use message type 2 and postDevice overloads use type 1. When
	 * omitted, the Bluetooth check defaults to true and the timeout to 3000 ms.
	 */
	public CallbackData requestDevice(byte commandType) {
		return requestDevice(commandType, 3000);
	}

	public CallbackData requestDevice(byte commandType, int timeout) {
		return requestDevice(commandType, true, timeout);
	}

	public CallbackData requestDevice(byte commandType, boolean isCheckBT) {
		return requestDevice(commandType, isCheckBT, 3000);
	}

	public CallbackData requestDevice(byte commandType, boolean isCheckBT, int timeout) {
		return requestDevice(commandType, new BasePacket(), isCheckBT, timeout);
	}

	public CallbackData requestDevice(byte commandType, BasePacket basePack) {
		return requestDevice(commandType, basePack, true);
	}

	public CallbackData requestDevice(byte commandType, BasePacket basePack, int timeout) {
		return requestDevice(commandType, basePack, true, timeout);
	}

	public CallbackData requestDevice(byte commandType, BasePacket basePack, boolean isCheckBT) {
		return requestDevice(commandType, basePack, isCheckBT, 3000);
	}

	public CallbackData requestDevice(byte commandType, BasePacket basePack, boolean isCheckBT, int timeout) {
		return sendDevice((byte) 2, commandType, basePack, isCheckBT, timeout);
	}

	public CallbackData postDevice(byte commandType) {
		return postDevice(commandType, new BasePacket());
	}

	public CallbackData postDevice(byte commandType, BasePacket basePack) {
		return postDevice(commandType, basePack, true);
	}

	public CallbackData postDevice(byte commandType, BasePacket basePack, int timeout) {
		return postDevice(commandType, basePack, true, timeout);
	}

	public CallbackData postDevice(byte commandType, BasePacket basePack, boolean isCheckBT) {
		return postDevice(commandType, basePack, isCheckBT, 3000);
	}

	public CallbackData postDevice(byte commandType, BasePacket basePack, boolean isCheckBT, int timeout) {
		return sendDevice((byte) 1, commandType, basePack, isCheckBT, timeout);
	}

	public void postAsycDevice(final byte commandType) {
		postAsycDevice(commandType, new BasePacket());
	}

	public void requestAsycDevice(final byte commandType, final boolean isCheckBT) {
		requestAsycDevice(commandType, new BasePacket(), isCheckBT);
	}

	/**
	 * Runs the blocking send on sTheadExecutor and hands the result to dataCallback rather than
	 * returning it.
	 */
	public void requestAsycDevice(final byte commandType, final BasePacket basePack, final boolean isCheckBT) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				CallbackData cbd = sendDevice((byte) 2, commandType, basePack, isCheckBT);
				dataCallback(cbd);
			}
		};
		sTheadExecutor.execute(r);
	}

	public void requestPureDevice(final byte commandType) {
		requestPureDevice(commandType, new BasePacket());
	}

	/**
	 * Fire-and-forget: no response is awaited and nothing is reported.
	 */
	public void requestPureDevice(final byte commandType, final BasePacket basePack) {
		sendPureDevice((byte) 2, commandType, basePack);
	}

	public void postAsycDevice(final byte commandType, final BasePacket basePack, final boolean isCheckBT) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				CallbackData cbd = sendDevice((byte) 1, commandType, basePack, isCheckBT);
				dataCallback(cbd);
			}
		};
		sTheadExecutor.execute(r);
	}

	public void postAsycDevice(final byte commandType, final BasePacket basePack) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				CallbackData cbd = sendDevice((byte) 1, commandType, basePack, true);
				dataCallback(cbd);
			}
		};
		sTheadExecutor.execute(r);
	}

	protected CallbackData sendDevice(byte msgType, byte commandType, BasePacket basePack, int timeout) {
		return sendDevice(msgType, commandType, basePack, true, timeout);
	}

	protected CallbackData sendDevice(byte msgType, byte commandType, BasePacket basePack, boolean isCheckBT) {
		return sendDevice(msgType, commandType, basePack, isCheckBT, 3000);
	}

	protected CallbackData sendDevice(byte msgType, byte commandType, BasePacket basePack, boolean isCheckBT,
			int timeout) {
		return sendPacket(buildDataPacket(msgType, commandType, basePack), timeout, isCheckBT);
	}

	/**
	 * Writes at once on the calling thread, bypassing the queue and the write thread. When there
	 * is no link, nothing is sent.
	 */
	protected void sendPureDevice(byte msgType, byte commandType, BasePacket basePack) {
		if (isConnected()) {
			sendPurePack(buildDataPacket(msgType, commandType, basePack));
		}
	}

	@Override
	public IDeviceManager getMaster() {
		return this;
	}

	@Override
	public boolean isConnected() {
		// The helper is shared, so it must be connected to this manager's own address. Otherwise
		// this manager's state is forced to DISCONNECT before the parent class decides.
		if (!mBleHelper.isConnected() || !mBleHelper.getBtAddress().equals(getAddress()))
			mConnectionState = CONNECTION_STATE.DISCONNECT;
		return super.isConnected();
	}

	public abstract DataPacket buildDataPacket(byte msgType, byte commandType, BasePacket basePack);

	/**
	 * Sets status 0 for rspCode 0, 1 for any other rspCode, 2 on timeout and 3 when not connected.
	 * The callback type is taken from the packet's message type. With a 3000 ms timeout it checks
	 * roughly 300 times, sleeping 10 ms between checks.
	 */
	public CallbackData sendPacket(DataPacket pack, int timeout, boolean isCheckBT) {
		CallbackData cbd = new CallbackData<>();
		cbd.setCallbackType(pack.msg.type);
		if (isConnected()) {
			// The sequence is registered before the packet is queued, so it is in place before any
			// write happens.
			mReceiveDataPack.addSendPack(pack.head.senquence);
			mWaitSendQueue.offer(pack);
			long start = System.currentTimeMillis();
			while (true) {
				DataPacket rspPack = mReceiveDataPack.peek(pack.head.senquence);
				if (rspPack != null) {
					// The response content is read as a BaseRspPack and stored as the result
					// whatever its code.
					BaseRspPack brp = (BaseRspPack) rspPack.msg.content;
					if (brp.rspCode == 0) {
						cbd.setStatus(0);
					} else {
						LogUtil.log(TAG + " sendPacket err:" + brp.rspCode);
						cbd.setStatus(1);
					}
					cbd.setResult(brp);
					break;
				}
				long spend = System.currentTimeMillis() - start;
				// Elapsed time is wall-clock milliseconds since the packet was queued.
				if (spend >= timeout) {
					cbd.setStatus(2);
					break;
				}
				SystemClock.sleep(10);
			}
		} else {
			cbd.setStatus(3);
		}
		return cbd;
	}

	// Writes the packet in chunks of at most 20 bytes
	protected void sendPurePack(DataPacket pack) {
		// The data is read from the backing array from index 0 up to limit. For a limit of 45,
		// chunks of 20, 20 and 5 bytes are sent. Because the loop runs once before its test, a
		// limit of 0 still sends one empty chunk.
		if (pack != null && pack.buffer != null) {
			byte[] data = pack.buffer.array();
			int pos = 0, remain = pack.buffer.limit();
			do {
				int sendLen = 20;
				if (remain < 20) {
					sendLen = remain;
				}
				byte[] temp = new byte[sendLen];
				System.arraycopy(data, pos, temp, 0, sendLen);
				mBleHelper.sendData(temp, this);
				pos += sendLen;
				remain -= sendLen;
			} while (remain > 0);
		}
	}

	private Runnable mSendRunable = new Runnable() {

		@Override
		public void run() {
			// Connection state is read once, before the loop. The loop ends once this thread is no
			// longer the current write thread, and poll waits up to a minute at a time.
			boolean isWork = isConnected();
			// The queue is captured once, so a later start() that replaces mWaitSendQueue leaves
			// this thread on its old queue until it exits.
			BlockingQueue<DataPacket> queue = mWaitSendQueue;
			while (isWork && Thread.currentThread() == mWriteThread) {
				try {
					// The one-minute timeout lets the loop check again whether this thread is
					// still the current writer.
					DataPacket pack = queue.poll(1, TimeUnit.MINUTES);
					if (pack != null) {
						sendPurePack(pack);
						// Waits 50 ms after each packet before taking the next.
						SystemClock.sleep(50);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public boolean isBluetoothOpen() {
		return mBleHelper.isBluetoothOpen();
	}

	public boolean isSupportBle() {
		return mBleHelper.isSupportBle();
	}

	/**
	 * If Bluetooth is off, reports DISCONNECT and changes nothing. Otherwise the address and
	 * device type are stored before isConnected, so the check compares against the new address.
	 */
	public void connectDevice(String address, DeviceType deviceType, int timeout) {
		LogUtil.log(TAG + " connectDevice connS:" + getConnectionState() + ",address:" + address);
		if (!isBluetoothOpen()) {
			callbackState(CONNECTION_STATE.DISCONNECT);
			return;
		}
		mConnectType = ConnectType.BLE;
		this.address = address;
		this.deviceType = deviceType;
		if (isConnected()) {
			// Already linked to this address, so CONNECTED is reported again without reconnecting.
			callbackState(CONNECTION_STATE.CONNECTED);
		} else {
			// Silently drops whichever manager currently holds the helper's link, and also stops
			// this manager's write thread before the new connection.
			disconnect(mBleHelper.getMaster(), false);
			boolean res = mBleHelper.connectDevice(address, timeout, this);
			LogUtil.log(TAG + " connectDevice res:" + res);
			// Only failure is reported here. A successful connection is not reported by this
			// method.
			if (!res) {
				callbackState(CONNECTION_STATE.DISCONNECT);
			}
		}
	}

	@Override
	public void disconnect() {
		// The no-argument form notifies through callbacks. release() uses disconnect(false)
		// instead.
		disconnect(true);
	}

	public void disconnect(boolean callback) {
		disconnect(this, callback);
	}

	/**
	 * The queue is cleared so that packets waiting from the old link are not written after
	 * reconnecting. The write thread is interrupted and its reference dropped here.
	 */
	public void disconnect(DeviceManager master, boolean callback) {
		// The helper link is closed first. Then this manager's writer is stopped and any unsent
		// packets are dropped.
		mBleHelper.disconnect(master, callback);
		Thread old = mWriteThread;
		if (old != null)
			old.interrupt();
		mWriteThread = null;
		if (mWaitSendQueue != null)
			mWaitSendQueue.clear();
	}

	/**
	 * 
	 * @param timeout
	 *            超时时间
	 */
	@Override
	public abstract void getDeviceVersion(int timeout);

	/**
	 * 
	 * @param timeout
	 *            超时时间
	 */
	public abstract void sendUpdateDetail(UpdateDetail data, int timeout);

	public abstract boolean sendUpdateDetailSync(UpdateDetail data, int timeout);

	public abstract void sendUpdateSummary(BaseUpdateSummary data, int timeout);

	public abstract boolean sendUpdateSummarySync(BaseUpdateSummary data, int timeout);

}
