/*
 * Runs a framed request/response protocol over SocketHelper. Outgoing payloads are split into
 * SocketFrame lists and queued on the helper. Incoming bytes reach handleData, which buffers them
 * up to a four-byte terminator, checks a CRC32, joins multi-frame messages and answers heartbeats.
 * It then hands the rest either to parsePost or to mReceiveQueue, keyed by serial number.
 * sendMsg2Server sends a message and then polls that queue for its serial number for up to 3
 * seconds, turning the outcome into a CallbackData status. The Aync variants run it on
 * sTheadExecutor and report through dataCallback, while helper state changes pass through
 * callbackState, which logs in on CONNECTED.
 */
package com.pelrerex.sdk.manager.socket;

import android.os.SystemClock;

import com.pelrerex.sdk.interfs.IDeviceCallback;
import com.pelrerex.sdk.interfs.IDeviceManager;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DataPackBlockingQueue;
import com.pelrerex.sdk.manager.DeviceManager;
import com.pelrerex.sdk.util.ByteUtil;
import com.pelrerex.sdk.util.LogUtil;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.zip.CRC32;

public abstract class SocketManager extends DeviceManager implements IDeviceCallback {

	/**
	 * The message currently being assembled from its frames; it is replaced whenever a frame
	 * numbered 0 arrives.
	 */
	private SocketFrame mFrame = null;
	/**
	 * Bytes received since the last accepted frame; created on demand and replaced after each
	 * frame whose CRC matches.
	 */
	private ByteBuffer receivedBytes;
	private static final byte[] mEndValues = new byte[] { 0x24, 0x5f, 0x40, 0x2d };// $_@-

	private SocketHelper mHelper;
	/**
	 * Defaults to true, so every CONNECTED report triggers login unless a subclass turns it off.
	 */
	private boolean needLogin = true;

	/**
	 * Forwards helper events to this manager; this object, not the manager itself, is what the
	 * constructor registers with the helper.
	 */
	private final IDeviceCallback socketCallback = new IDeviceCallback() {

		@Override
		public void onStateChanged(IDeviceManager master, CONNECTION_STATE state) {
			callbackState(state);
		}

		@Override
		public void handleData(byte[] data) {
			SocketManager.this.handleData(data);
		}

		@Override
		public IDeviceManager getMaster() {
			return SocketManager.this;
		}
	};

	private DataPackBlockingQueue<SocketFrame> mReceiveQueue;

	protected SocketManager() {
		mHelper = new SocketHelper();
		mHelper.registCallback(socketCallback);
		mReceiveQueue = new DataPackBlockingQueue<SocketFrame>();
	}

	protected boolean isNeedLogin() {
		return needLogin;
	}

	protected void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}

	@Override
	public void release() {
		// ChannelID is static, so this reset affects every instance; the helper disconnects
		// without a state callback before the callback is removed.
		SocketFrame.ChannelID = 0;
		mHelper.disConnect(false);
		mHelper.unregistCallback(socketCallback);
		mReceiveQueue = null;
	}

	@Override
	public void disconnect() {
		SocketFrame.ChannelID = 0;
		mHelper.disConnect();
	}

	public void connectDevice(final String ip, final int port) {
		LogUtil.log(TAG + " connectDevice----------ip:" + ip + ",port:" + port + ",connS:" + mConnectionState);
		// Only a DISCONNECT state starts a new connection; any other state is reported again and
		// the call returns.
		if (mConnectionState != CONNECTION_STATE.DISCONNECT) {
			callbackState(mConnectionState);
			return;
		}
		mConnectType = ConnectType.TCP;
		// CONNECTING is reported at once. The blocking connect, which can take about 36 s with
		// retries, runs on sTheadExecutor.
		callbackState(CONNECTION_STATE.CONNECTING);
		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				mHelper.connect(SocketManager.this, ip, port);
			}
		});
	}

	@Override
	protected void callbackState(CONNECTION_STATE state) {
		// login waits up to 3 s for a reply, and a failed login is reported as DISCONNECT instead
		// of CONNECTED.
		if (state == CONNECTION_STATE.CONNECTED && isNeedLogin()) {
			if (login()) {
				state = CONNECTION_STATE.CONNECTED;
			} else {
				state = CONNECTION_STATE.DISCONNECT;
			}
		}
		super.callbackState(state);
	}

	/**
	 * Sends a 1-byte version followed by the bytes of an empty string, and returns true only when
	 * the reply's leading short is 0. The address fields after it are read past but not kept.
	 */
	public boolean getSocketAddress() {
		ByteBuffer bb = ByteBuffer.allocate(1024);
		byte version = 1;
		bb.put(version);

		byte[] macBytes = "".getBytes();
		bb.put(macBytes);

		CallbackData cd = requestServer(toArray(bb), (short) 1028);
		// The result is the reply content, whose first short is the same status sendMsg2Server
		// already checked.
		if (cd.isSuccess()) {
			bb = ByteBuffer.wrap((byte[]) cd.getResult());
			short errCode = bb.getShort();
			if (errCode == 0) {
				// ip
				bb.get();
				bb.get();
				bb.get();
				bb.get();
				// port
				bb.getShort();
				return true;
			}
		}
		return false;
	}

	public boolean loginByUser() {
		try {
			// The 2-second pause comes before the request is built, so every call takes at least
			// that long.
			Thread.sleep(2 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// login by user
		byte[] userNameBytes = "".getBytes();

		// With an empty name the payload is 5 bytes: 1 login-type byte and the 4-byte int 100.
		ByteBuffer bb = ByteBuffer.allocate(1024);
		byte loginType = 0;
		bb.put(loginType);
		bb.putInt(100);// phone type

		bb.put(userNameBytes);

		CallbackData cd = requestServer(toArray(bb), (short) 512);

		return cd.isSuccess();
	}

	public boolean login() {
		byte loginType = 0;
		byte[] sidBytes = "".getBytes();

		ByteBuffer bb = ByteBuffer.allocate(1024);
		bb.put(loginType);
		bb.put(sidBytes);

		CallbackData cd = requestServer(toArray(bb), (short) 517);
		LogUtil.log(TAG + " login by sid cd:" + cd);
		return cd.isSuccess();
	}

	/**
	 * Copies from index 0 up to the current position, and sets bb's limit as a side effect. For
	 * example, after put(byte) and putInt, position is 5 and a 5-byte array is returned.
	 */
	byte[] toArray(ByteBuffer bb) {
		bb.limit(bb.position());
		byte[] loginValues = new byte[bb.limit()];
		System.arraycopy(bb.array(), 0, loginValues, 0, bb.limit());
		return loginValues;
	}

	@Override
	public CONNECTION_STATE getConnectionState() {
		boolean connected = mHelper.isSocketConnected();
		if (!connected) {
			mConnectionState = CONNECTION_STATE.DISCONNECT;
		} else {
			mConnectionState = CONNECTION_STATE.CONNECTED;
		}
		return mConnectionState;
	}

	/**
	 * Each frame is queued as its own buffer.
	 */
	protected void sendFrameList(List<SocketFrame> frames) {
		for (SocketFrame bodyFrame : frames) {
			mHelper.sendByteBuffer2Server(ByteBuffer.wrap(SocketFrame.frame2Byte(bodyFrame)));
		}
	}

	public void requestServerAync(final byte[] value, final short msgType) {
		requestServerAync(value, msgType, (short) 0);
	}

	public void requestServerAync(final short msgType) {
		requestServerAync(new byte[] {}, msgType, (short) 0);
	}

	/**
	 * Requests are sent with update type 2 and notice type 0; posts use update type 1 with message
	 * type 256 and carry their notice type instead.
	 */
	public void requestServerAync(final byte[] value, final short msgType, final short devceType) {
		sendMsg2ServerSync(value, (byte) 2, msgType, (short) 0, devceType);
	}

	public CallbackData requestServer(final byte[] value, final short msgType) {
		return requestServer(value, msgType, (short) 0);
	}

	public CallbackData requestServer(final short msgType) {
		return requestServer(new byte[] {}, msgType, (short) 0);
	}

	public CallbackData requestServer(final short msgType, final short devceType) {
		return requestServer(new byte[] {}, msgType, devceType);
	}

	public CallbackData requestServer(final byte[] value, final short msgType, final short devceType) {
		return sendMsg2Server(value, (byte) 2, msgType, (short) 0, devceType);
	}

	public void postServerAync(final byte[] value, final short noticeType) {
		postServerAync(value, noticeType, (short) 0);
	}

	public void postServerAync(final byte[] value, final short noticeType, final short devceType) {
		sendMsg2ServerSync(value, (byte) 1, (short) 256, noticeType, devceType);
	}

	public CallbackData postServer(final byte[] value, final short noticeType) {
		return postServer(value, noticeType, (short) 0);
	}

	public CallbackData postServer(final byte[] value, final short noticeType, final short devceType) {
		return sendMsg2Server(value, (byte) 1, (short) 256, noticeType, devceType);
	}

	/**
	 * Runs sendMsg2Server on sTheadExecutor and passes whatever CallbackData it returns to
	 * dataCallback, including failures.
	 */
	public void sendMsg2ServerSync(final byte[] value, final byte updType, final short msgType, final short noticeType, final short devceType) {
		sTheadExecutor.execute(new Runnable() {

			@Override
			public void run() {
				CallbackData temp = sendMsg2Server(value, updType, msgType, noticeType, devceType);
				dataCallback(temp);
			}
		});
	}

	@Override
	public boolean isConnected() {
		return mHelper.isSocketConnected();
	}

	/**
	 * 向服务器发送消息
	 */
	public CallbackData sendMsg2Server(final byte[] value, final byte updType, final short msgType, final short noticeType, final short devceType) {
		// Statuses set here are 3 when not connected, 2 when no reply arrives within 3 s, 0 on
		// success, and otherwise the status short from the reply.
		CallbackData temp = new CallbackData();
		temp.setCallbackType(msgType);
		try {
			if (!isConnected()) {
				temp.setStatus(3);
				return temp;
			}
			// serialNo is 0 when sendData could not connect or built no frames.
			int serialNo = sendData(value, updType, msgType, noticeType, devceType);
			SocketFrame respFrame = null;
			long sendTime = System.currentTimeMillis();
			boolean recvSuccessed = false;
			// Polls every 10 ms. A reply arriving after 250 ms is picked up after about 25 polls,
			// and with no reply the loop stops once 3000 ms have passed.
			do {
				respFrame = mReceiveQueue.peek(serialNo);
				if (respFrame != null) {
					// The first two bytes of every reply content are its status.
					short state = ByteUtil.byte2short(respFrame.getMsgContent(), 0);
					if (state == 0) {
						temp.setStatus(0);
						temp.setResult(respFrame.getMsgContent());
						switch (respFrame.getType()) {
						case 0:// ack
							parseAck(temp, respFrame);
							break;
						case 3:// response
							parseRespone(temp, respFrame);
							break;
						default:
							break;
						}
					} else {
						temp.setStatus(state);
					}
					recvSuccessed = true;
					break;
				}
				if (System.currentTimeMillis() - sendTime >= 3 * 1000) {
					break;
				}
				SystemClock.sleep(10);
			} while (true);
			if (!recvSuccessed) {
				// timeout
				temp.setStatus(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	protected void parseAck(CallbackData data, SocketFrame frame) {

	}

	protected void parseRespone(CallbackData data, SocketFrame frame) {

	}

	protected void parsePost(SocketFrame frame) {

	}

	public void attendDeviceNetWork(String mac, short deviceType) {
		// When disconnected, dataCallback receives status 3 for message type 256 and notice 66,
		// and nothing is sent.
		if (!checkSocketConnectState((short) 256, (short) 66)) {
			return;
		}
		// Layout: 2-byte notice type, the mac bytes, then a 2-byte device type; a 14-byte mac
		// fills all 18 bytes, and a longer one makes the array longer.
		byte[] values = new byte[Math.max(18, 4 + mac.getBytes().length)];
		byte[] temp = mac.getBytes();
		System.arraycopy(ByteUtil.short2byte((short) 66), 0, values, 0, 2);
		System.arraycopy(temp, 0, values, 2, temp.length);
		int pos = 2 + temp.length;
		System.arraycopy(ByteUtil.short2byte(deviceType), 0, values, pos, 2);
		postServerAync(values, (short) 66);
	}

	public void updateFireware(String fileName, short deviceType, short pathLen, int posSize) {
		// When disconnected, dataCallback receives status 3 for message type 256 and notice 32.
		if (!checkSocketConnectState((short) 256, (short) 32)) {
			return;
		}
		// Layout: 2-byte notice type, file name, 2-byte pathLen, 1 byte posSize, 2-byte device
		// type; a 14-byte name fills all 21 bytes, and a longer one makes the array longer.
		byte[] data = fileName.getBytes();
		// Example: a 10-byte name needs 17 bytes, so the array is 21 long with four trailing zero
		// bytes. posSize keeps only its low byte.
		byte[] values = new byte[Math.max(21, 7 + data.length)];
		System.arraycopy(ByteUtil.short2byte((short) 32), 0, values, 0, 2);
		System.arraycopy(data, 0, values, 2, data.length);
		int pos = 2 + data.length;
		System.arraycopy(ByteUtil.short2byte(pathLen), 0, values, pos, 2);
		pos += 2;
		values[pos] = (byte) posSize;
		pos += 1;
		System.arraycopy(ByteUtil.short2byte(deviceType), 0, values, pos, 2);
		postServerAync(values, (short) 32);
	}

	@Override
	public void handleData(byte[] data) {
		int len = data != null ? data.length : 0;
		if (receivedBytes == null) {
			receivedBytes = ByteBuffer.allocate(1024);
		}
		for (int i = 0; i < len; i++) {
			// When more than 1024 bytes arrive without a terminator, the partial data is
			// discarded.
			if (!receivedBytes.hasRemaining()) {
				// frame exceeds the receive buffer: discard it and start over
				receivedBytes.clear();
			}
			receivedBytes.put(data[i]);
			// The full terminator check runs only when the byte equals the terminator's last byte.
			if (data[i] == mEndValues[mEndValues.length - 1]) {
				boolean isEnd = false;
				// The terminator is matched against the receive buffer, so one split across two
				// reads is still seen as an end.
				if (receivedBytes.position() >= mEndValues.length) {
					isEnd = true;
					for (int j = 1; j < mEndValues.length; j++) {
						// Compares the three bytes before the last one with the rest of
						// mEndValues.
						if (receivedBytes.get(receivedBytes.position() - 1 - j) != mEndValues[mEndValues.length - 1 - j]) {
							isEnd = false;
							break;
						}
					}
				}

				if (isEnd) {
					int length = receivedBytes.position();
					byte[] values = new byte[length];
					System.arraycopy(receivedBytes.array(), 0, values, 0, length);
					CRC32 crc32 = new CRC32();
					// The last 8 bytes are the 4-byte CRC followed by the terminator. For example,
					// in a 40-byte frame the CRC covers bytes 0 to 31 and is stored in bytes 32 to
					// 35.
					if (length > 8) {
						crc32.update(values, 0, (length - 8));
						if (crc32.getValue() == (ByteUtil.byte2Int(values, values.length - 8) & 0xFFFFFFFFL)) {
							receivedBytes = ByteBuffer.allocate(1024);
							SocketFrame mFrame = SocketFrame.byte2Frame(values);
							// A frame numbered 0, or any frame when nothing is pending, starts a
							// new message. A later frame is appended while the pending one is
							// unfinished, and otherwise replaces it.
							if (SocketManager.this.mFrame == null || mFrame.getFrameNum() == 0) {
								SocketManager.this.mFrame = mFrame;
							} else if (SocketManager.this.mFrame != null && SocketManager.this.mFrame.getFrameNum() < SocketManager.this.mFrame.getFrameCount() - 1) {
								byte[] temp = new byte[SocketManager.this.mFrame.getMsgContent().length + mFrame.getMsgContent().length];
								System.arraycopy(SocketManager.this.mFrame.getMsgContent(), 0, temp, 0, SocketManager.this.mFrame.getMsgContent().length);
								System.arraycopy(mFrame.getMsgContent(), 0, temp, SocketManager.this.mFrame.getMsgContent().length, mFrame.getMsgContent().length);
								SocketManager.this.mFrame.setFrameNum(mFrame.getFrameNum());
								SocketManager.this.mFrame.setMsgContent(temp);
							} else {// 收到最后一帧
								SocketManager.this.mFrame = mFrame;
							}
							// A message is complete when frameNum + 1 equals frameCount; with a
							// count of 3, the contents of frames 0, 1 and 2 are joined first.
							if (SocketManager.this.mFrame.getFrameNum() + 1 == SocketManager.this.mFrame.getFrameCount()) {
								// Type 1 frames are server-initiated. Message type 0 is answered
								// with heartbeat reply frames that reuse its serial number, and
								// every other type goes to parsePost. All other frame types wait
								// in mReceiveQueue for sendMsg2Server.
								if (SocketManager.this.mFrame.getType() == 1) {
									if (SocketManager.this.mFrame.getMsgType() == 0x0000) {// heartbeat
										List<SocketFrame> frames = SocketFrame.getResponeHeartFrames(SocketManager.this.mFrame.getSerailNo());
										sendFrameList(frames);
									} else {
										parsePost(SocketManager.this.mFrame);
									}
								} else {
									mReceiveQueue.offer(SocketManager.this.mFrame, SocketManager.this.mFrame.getSerailNo());
								}
							}
						}
					} else {
						// A terminator at 8 bytes or fewer drops the buffer and ignores the rest
						// of this chunk.
						receivedBytes = null;
						return;
					}
				}
			}
		}
	}

	public boolean checkSocketConnectState(short msgType) {
		return checkSocketConnectState(msgType, (short) 0);
	}

	public boolean checkSocketConnectState(short msgType, short noticeType) {
		return checkSocketConnectState(msgType, noticeType, null);
	}

	/**
	 * When disconnected, dataCallback receives status 3 with the given types and obj, and the
	 * method returns false.
	 */
	public boolean checkSocketConnectState(short msgType, short noticeType, Object obj) {
		boolean isConnected = mHelper.isSocketConnected();
		if (!isConnected) {
			CallbackData cd = new CallbackData();
			cd.setCallbackType(msgType);
			cd.setNotifyType(noticeType);
			cd.setResult(obj);
			cd.setStatus(3);
			dataCallback(cd);
			return false;
		}
		return true;
	}

	private int sendData(byte[] data, byte updType, short msgType, short noticeType, short devceType) {
		// For TCP this reconnects synchronously through the helper, which can block for about 36
		// s.
		if (!isConnected() && mConnectType == ConnectType.TCP) {
			mHelper.connect(SocketManager.this);
		}
		short serialNo = 0;
		try {
			if (isConnected()) {
				SocketFrame.needDeviceIdCode(msgType, noticeType);
				List<SocketFrame> bodyFrames = SocketFrame.createFrames(data, updType, msgType, devceType, (short) 0, "");
				if (bodyFrames.size() > 0) {
					serialNo = bodyFrames.get(0).getSerailNo();
					// The serial number is registered before the frames are queued, so a fast
					// reply can still be matched.
					mReceiveQueue.addSendPack(serialNo);
				}
				sendFrameList(bodyFrames);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serialNo;
	}

	private boolean isLoginCmd(short cmd) {
		// True for the three message types used by getSocketAddress, loginByUser and login, plus
		// 928.
		return cmd == 1028 || cmd == 512 || cmd == 517 || cmd == 928;
	}

	@Override
	public IDeviceManager getMaster() {
		return this;
	}

	@Override
	public void onStateChanged(IDeviceManager master,CONNECTION_STATE state) {
	}

}
