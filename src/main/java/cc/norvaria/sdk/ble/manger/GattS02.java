/*
 * Runs one BLE GATT link to a device. Outgoing commands go through a FIFO queue, and the writeBusy
 * flag keeps only one write in flight until a matching response frees it. Incoming notifications
 * are rebuilt into full frames or body data packets, using the length that a CRC-checked header
 * announces. Responses go to the GattCallBack as direct calls or as Message objects with numeric
 * codes. A command 48 response starts the connect or bond sequence in handleCommandResponse, and
 * the command 66 response ends it with reConnectSucceed or reBondSucceed.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Message;

import cc.norvaria.sdk.ble.parse.BleCmdConfig;
import cc.norvaria.sdk.ble.parse.BodyDataParser;
import cc.norvaria.sdk.ble.parse.S02CmdConfig;
import cc.norvaria.sdk.ble.utils.BleUtils;
import cc.norvaria.sdk.ble.utils.BleWriteData;
import cc.norvaria.sdk.ble.utils.DataUtils;
import cc.norvaria.sdk.ble.utils.DeviceInfo;
import cc.norvaria.sdk.ble.utils.TLUtil;
import cc.norvaria.sdk.ble.utils.UUIDUtils;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GattS02 extends GattNorvaRia {

	BluetoothGattCharacteristic characteristicR;
	BluetoothGattCharacteristic nameWriteCharacteristic;
	BluetoothGattCharacteristic notifyCharacteristicP;

	BluetoothGattService otaService;
	BluetoothGattCharacteristic commandWriteCharacteristic;
	BluetoothGattCharacteristic notifyCharacteristicQ;

	BluetoothGattService mainService;
	BluetoothGattService secondService;
	BluetoothGattCharacteristic notifyCharacteristicW;
	BluetoothGattCharacteristic notifyCharacteristicX;
	BluetoothGattCharacteristic readCharacteristicS;
	BluetoothGattCharacteristic readCharacteristicU;

	/**
	 * frameLength counts the bytes still expected for the frame in progress, and -1 means none is
	 * open; frameOffset is where the next chunk is copied into frameBuffer.
	 */
	byte[] frameBuffer;
	int frameLength = -1;
	int frameOffset = 0;
	/**
	 * Same counting scheme as the frame fields above, used by handleBodyData.
	 */
	byte[] bodyBuffer;
	int expectedBodyLength = -1;
	int bodyOffset = 0;
	boolean ready;
	/**
	 * Flips on the first command 4 response so the time sync is sent twice before the sequence
	 * goes on.
	 */
	boolean timeSyncResent = false;

	/**
	 * Holds writes waiting for writeBusy to clear; enqueueWrite and sendNextWrite take from its
	 * head.
	 */
	Queue<BleWriteData> writeQueue = new ConcurrentLinkedQueue<BleWriteData>();
	/**
	 * Set when a write starts; cleared only by a matching ack in onWriteAck or by resetWriteState
	 * and onGattClosed.
	 */
	boolean writeBusy = false;
	/**
	 * onWriteAck compares response commands against its write_data, so it must be non-null when a
	 * response arrives.
	 */
	BleWriteData currentWriteData;

	/**
	 * Set by connect for a bond; chooses command 64 over a time sync after command 48, and is
	 * cleared after the second time sync ack of a bond.
	 */
	boolean bondMode = false;
	/**
	 * Set after the second time sync ack of a plain connect; the command 66 response then reports
	 * success and clears it.
	 */
	boolean connectPending = false;
	BleWriteData defaultWriteData = new BleWriteData();
	int pendingCount = 0;
	int writeRetries = 0;
	WriteRetryThread workerThread;
	boolean threadRunning = false;
	BluetoothGatt gatt;

	GattCallBack callback;

	/**
	 * A single thread runs GattWriteTask objects one at a time, in the order executeWrite submits
	 * them.
	 */
	private ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

    DeviceInfo deviceInfo;
    private Context mContext;
    private BluetoothDevice device;
    public GattS02(Context context, BluetoothDevice bluetoothDevice, DeviceInfo deviceInfo, GattCallBack heartbeatManger) {
        this.deviceInfo = deviceInfo;
        this.mContext = context;
        this.device = bluetoothDevice;
        this.callback = heartbeatManger;
    }

    private BluetoothGattCallback gattCallback = new GattCallback(this);

	/**
	 * Returns the announced body length for a body data header and -1 for every other frame. Time
	 * stamp and state frames are answered with an ack here.
	 */
	private int parseFrame(byte[] data) {
		if (BodyDataParser.isNonBodyDataFrameLength(data)
				|| BodyDataParser.isStateFrameFrameLength(data)) {// 非身体数据帧长度|| 核心板或拆装状态上报长度判断
			if (BodyDataParser.isBodyDataHeader(data)) {// body data
				// Little-endian int from bytes 2..5; for example 0x10, 0x02, 0x00, 0x00 gives
				// 0x0210 = 528.
				return (data[2] & 0xFF) | (data[3] & 0xFF) << 8 | (data[4] & 0xFF) << 16 | (data[5] & 0xFF) << 24;
			} else if (BodyDataParser.isTimeStamp(data)) {
				sendAckFrame((byte) -48, (byte) -17, (byte) 0x00);
                callback.reSetTimeStamp(data);

			} else if (BodyDataParser.isStateFrame(data)) {// state data
				int op = data[2];
				int state = data[3];

				// The copy reads bytes 4..18, so the frame must hold at least 19 bytes or
				// arraycopy throws.
				byte[] tmp = new byte[] { data[3] };
				byte[] result = new byte[15];
				System.arraycopy(data, 4, result, 0, 15);

				if (op == 0x01) {

                  callback.reCoreModle(tmp);

					// Each slot stays 0 when its byte matches neither choice, and slots 1..3 are
					// filled only when result[0] matches.
					byte[] clothing = new byte[4];
					if (result[0] == 0x47) {
						clothing[0] = 0x01;
						if (result[1] == 0x4D) {
							clothing[1] = 0x01;
						} else if (result[1] == 0x46) {
							clothing[1] = 0x02;
						}
						if (result[2] == 0x53) {
							clothing[2] = 0x01;
						} else if (result[2] == 0x54) {
							clothing[2] = 0x02;
						}
						if (result[3] == 0x41) {
							clothing[3] = 0x01;
						} else if (result[3] == 0x53) {
							clothing[3] = 0x02;
						}
					}
                    callback.reGarmentState(clothing);

				} else if (op == 0x04) {
					if (state != 0x00) {
						Message msg = Message.obtain(null, 115);
                        dispatchMessage(msg);
					}
				}

				// Every state frame is acked, whatever its op value.
				sendAckFrame((byte) -48, (byte) -18, (byte) 0x00);
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Writes straight to the characteristic without the queue, so acks do not wait behind pending
	 * commands. The CRC is computed while data[3] is still 0.
	 */
	private void sendAckFrame(final byte frameHeader, final byte command, final byte payloadLength) {
		byte[] data = new byte[4];
		data[0] = frameHeader;
		data[1] = command;
		data[2] = payloadLength;
		data[3] = TLUtil.calcDataCrcInBytes(data);

		if (commandWriteCharacteristic != null) {
			// 1 is the platform's no-response write type.
			commandWriteCharacteristic.setWriteType(1);
			commandWriteCharacteristic.setValue(data);
			gatt.writeCharacteristic(commandWriteCharacteristic);
		}
	}

	private void dispatchMessage(Message message) {
		callback.handleMessage(message);
	}

	// Turns on notifications locally and queues the descriptor write
	void enableNotification(boolean enable, BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
		if (bluetoothGatt != null && characteristic != null) {
			bluetoothGatt.setCharacteristicNotification(characteristic, true);
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUIDUtils.CCC);
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			BleWriteData writeData = new BleWriteData();
			writeData.write_type = 5;
			writeData.object = descriptor;
			writeQueue.add(writeData);
		}
	}

	// Collects a frame that may span several notifications
	void handleFrameData(byte[] data) {
		// A frame announced as 40 bytes that arrives as 20 and 20 leaves 20 and then 0 remaining.
		// Then the CRC is checked and code 123 is sent. A chunk longer than what remains drops the
		// whole frame.
		if (frameLength > 0) {
			int length = data.length;
			int remaining;
			try {
				if (length > frameLength) {
					frameLength = -1;
					frameOffset = 0;
					frameBuffer = null;
					return;
				}
				frameBuffer = Arrays.copyOf(frameBuffer, frameOffset + length);
				System.arraycopy(data, 0, frameBuffer, frameOffset, length);
				frameOffset += length;
				remaining = frameLength - length;
				frameLength = remaining;
			} catch (Exception e) {
				frameLength = -1;
				frameOffset = 0;
				frameBuffer = null;
				return;
			}
			if (remaining != 0) {
				if (remaining < 0) {
					frameLength = -1;
					frameOffset = 0;
					frameBuffer = null;
				}
				return;
			}
			if (TLUtil.validateCRC8(frameBuffer)) {
				Message message = Message.obtain(null, 123);
				message.obj = frameBuffer;
				dispatchMessage(message);
			}
			frameLength = -1;
			frameOffset = 0;
			frameBuffer = null;
		} else if (TLUtil.validateCRC8(data)) {
			if (frameBuffer != null) {
				frameBuffer = null;
			}
			int length = parseFrame(data);
			frameLength = length;
			if (length > 0) {
				frameBuffer = new byte[0];
				frameOffset = 0;
			}
		}
	}

	/**
	 * When idle with writes already waiting, the oldest goes out first and the new one joins the
	 * tail, which keeps the order FIFO.
	 */
	private synchronized void enqueueWrite(BleWriteData writeData) {
		if (writeBusy) {
			writeQueue.add(writeData);
			return;
		}

		if (writeQueue.isEmpty()) {
			writeBusy = true;
			executeWrite(writeData);
			return;
		}

		writeBusy = true;
		BleWriteData nextWrite = writeQueue.poll();
		executeWrite(nextWrite);
		writeQueue.add(writeData);
	}

	/**
	 * Frames built by sendCommand and sendSimpleCommand keep the command at indexes 1..2, and the
	 * second test matches them; the first test allows one byte more at the front. A response that
	 * matches neither leaves writeBusy set.
	 */
	private void onWriteAck(short command) {
		byte[] writeFrame = currentWriteData.write_data;
		byte[] cmdBytes = DataUtils.shortToByteArray(command);
		boolean isAck = false;
		if ((writeFrame[2] == cmdBytes[1] && writeFrame[3] == cmdBytes[0])
				|| (writeFrame[1] == cmdBytes[1] && writeFrame[2] == cmdBytes[0])) {
			isAck = true;
		}
		if (isAck) {
			writeBusy = false;
			writeRetries = 0;
			sendNextWrite();
		}
	}

	/**
	 * Builds a 6-byte frame: header, two command bytes, length 1, the configured byte, and a CRC
	 * over the first five.
	 */
	private void sendSimpleCommand(short command, byte ack) {
		BleWriteData writeData = new BleWriteData();
		byte[] cmdBytes = DataUtils.shortToByteArray(command);
		byte[] frame = new byte[6];
		frame[0] = -80;
		frame[1] = cmdBytes[1];
		frame[2] = cmdBytes[0];
		frame[3] = 1;
		frame[4] = ack;
		frame[5] = TLUtil.calcDataCrcInBytes(frame);
		writeData.write_type = 1;
		writeData.write_data = frame;
		enqueueWrite(writeData);
	}

	/**
	 * Frame length is payload plus 5: header, two command bytes, length, payload, CRC. The length
	 * byte keeps only the low 8 bits, so a 300-byte payload is sent with 44.
	 */
	private void sendCommand(short command, byte[] payload) {
		byte[] cmdBytes = DataUtils.shortToByteArray(command);
		BleWriteData writeData = new BleWriteData();
		byte[] frame = new byte[payload.length + 5];
		frame[0] = -96;
		frame[1] = cmdBytes[1];
		frame[2] = cmdBytes[0];
		frame[3] = (byte) payload.length;
		System.arraycopy(payload, 0, frame, 4, payload.length);
		frame[frame.length - 1] = TLUtil.calcDataCrcInBytes(frame);
		writeData.write_type = 1;
		writeData.write_data = frame;
		enqueueWrite(writeData);
	}

	void dispatchPowerLevel(byte[] data) {
		Message message = Message.obtain(null, 117);
		message.obj = data;
		dispatchMessage(message);
	}

	/**
	 * With no gatt the write is dropped, and writeBusy stays as the caller set it.
	 */
	final void executeWrite(BleWriteData writeData) {
		if (gatt != null) {
			writeExecutor.execute(new GattWriteTask(this, writeData));
		}
	}

	void handleVersionResponse(byte[] data) {
		// Frees the write slot first so queued writes go on whatever the response holds.
		resetWriteState();
		if (data.length == 2) {
			// "OK"
			if (data[0] == 79 && data[1] == 75) {
				Message message = Message.obtain(null, 118);
				message.obj = data;
				dispatchMessage(message);
				return;
			}
			Message message = Message.obtain(null, 119);
			message.obj = data;
			dispatchMessage(message);
			// For data {0x05, 0x01} this gives 0x0105, stored as "261".
			short version = (short) (data[0] | (short) (data[1] << 8));
			deviceInfo.bleVn = "" + (int) version;
			return;
		}
		if (data.length == 5 && data[2] == 46) {
			Message message = Message.obtain(null, 120);
			message.obj = data;
			dispatchMessage(message);
			// Parses the single character at index 4, so 0x33 gives "3". A non-digit throws
			// NumberFormatException.
			String version = "" + Integer.parseInt("" + (char) data[4]);
			deviceInfo.bleVn = version;
		}
	}

	/**
	 * Starts a write only when the link is idle and something is queued, so calling it extra times
	 * is harmless.
	 */
	final synchronized void sendNextWrite() {
		if (!writeQueue.isEmpty()) {
			if (!writeBusy) {
				writeBusy = true;
				executeWrite(writeQueue.poll());
			}
		}
	}

	void startWorkerThread() {
		if (workerThread == null) {
			threadRunning = true;
			workerThread = new WriteRetryThread(this);
			workerThread.start();
		}
	}

	// Collects a body data packet announced by its header frame
	void handleBodyData(byte[] data) {
		// A short non-body-length frame that arrives mid-packet drops the partial body, so such
		// frames cannot mix with body bytes.
		if (BodyDataParser.isNonBodyDataFrameLength(data) && data.length < expectedBodyLength) {
			resetBodyBuffer();
		}
		if (expectedBodyLength > 0) {
			int length = data.length;
			int remaining;
			try {
				if (length > expectedBodyLength) {
					resetBodyBuffer();
					return;
				}
				bodyBuffer = Arrays.copyOf(bodyBuffer, bodyOffset + length);
				System.arraycopy(data, 0, bodyBuffer, bodyOffset, length);
				bodyOffset += length;
				remaining = expectedBodyLength - length;
				expectedBodyLength = remaining;
			} catch (ArrayIndexOutOfBoundsException e) {
				resetBodyBuffer();
				return;
			} catch (Exception e) {
				resetBodyBuffer();
				return;
			}
			if (remaining != 0) {
				if (remaining < 0) {
					resetBodyBuffer();
				}
				return;
			}
			// A bad CRC on the finished packet, or on a lone frame outside one, sends code 122.
			if (TLUtil.validateCRC8(bodyBuffer)) {
				callback.reBodyData(bodyBuffer);
			} else {
				dispatchMessage(Message.obtain(null, 122));
			}
			resetBodyBuffer();
		} else if (TLUtil.validateCRC8(data)) {
			if (bodyBuffer != null) {
				bodyBuffer = null;
			}
			int length = parseFrame(data);
			expectedBodyLength = length;
			if (length > 0) {
				bodyBuffer = new byte[0];
				bodyOffset = 0;
				return;
			}
		} else {
			dispatchMessage(Message.obtain(null, 122));
		}
	}

	final void resetBodyBuffer() {
		expectedBodyLength = -1;
		bodyOffset = 0;
		bodyBuffer = null;
	}

	// Handles command read/write responses and drives the connect and bond sequence
	void handleCommandResponse(byte[] response) {
		// Anything that is neither a read nor a write response frees the write slot, so the queue
		// does not stall.
		if (!BleUtils.isCMDReadResponse(response)) {
			if (!BleUtils.isCMDWriteResponse(response)) {
				resetWriteState();
				return;
			}
			Message message;
			if (BleUtils.isCurrentCommandData(response, (short) 40)) {
				onWriteAck((short) 40);
				if (BleUtils.isCMDWriteError(response)) {
					return;
				}
				message = Message.obtain(null, 129);
				message.obj = response[4];
				dispatchMessage(message);
				return;
			}
			if (BleUtils.isCurrentCommandData(response, (short) 48)) {
				onWriteAck((short) 48);
				if (BleUtils.isCMDWriteError(response)) {
					return;
				}
				// After the password response, a bond reads command 64 and a plain connect sends
				// the time sync.
				boolean bond = bondMode;
				ready = true;
				if (bond) {
					sendSimpleCommand((short) 64, BleCmdConfig.getPayloadLengthByCommand((short) 64));
					return;
				}
				sendTimeSync();
				return;
			}
			if (BleUtils.isCurrentCommandData(response, (short) 12)) {
				onWriteAck((short) 12);
				if (BleUtils.isCMDWriteError(response)) {
					return;
				}
				return;
			}
			// The nested tests handle 33 and 20; any other write response frees the slot.
			if (!BleUtils.isCurrentCommandData(response, (short) 4)) {
				if (BleUtils.isCurrentCommandData(response, (short) 33)) {
					onWriteAck((short) 33);
					return;
				}
				if (!BleUtils.isCurrentCommandData(response, (short) 20)) {
					resetWriteState();
					return;
				}
				onWriteAck((short) 20);
				message = Message.obtain(null, 118);
				message.obj = response;
				dispatchMessage(message);
				return;
			}
			onWriteAck((short) 4);
			// the time sync is sent a second time before the sequence goes on
			if (!timeSyncResent) {
				timeSyncResent = true;
				sendTimeSync();
				return;
			}
			// This is the second time sync ack, so the flag is reset for the next sequence.
			timeSyncResent = false;
			if (BleUtils.isCMDWriteError(response)) {
				return;
			}
			// A bond already got reBondSucceed before its time syncs, so it stops here and clears
			// the mode.
			if (bondMode) {
				bondMode = false;
				return;
			}
			// A plain connect falls through to requestSoftwareVersion, whose response reports
			// success.
			connectPending = true;
		} else {
			if (BleUtils.isCurrentCommandData(response, (short) 40)) {
				onWriteAck((short) 40);
				return;
			}
			if (!BleUtils.isCurrentCommandData(response, (short) 64)) {
				if (BleUtils.isCurrentCommandData(response, (short) 66)) {
					onWriteAck((short) 66);
					if (BleUtils.isCMDReadError(response, BleCmdConfig.getPayloadLengthByCommand((short) 66))) {
						return;
					}
					byte payloadLength = BleCmdConfig.getPayloadLengthByCommand((short) 66);
					byte[] payload = new byte[payloadLength];
					System.arraycopy(response, 4, payload, 0, payloadLength);
					// Little-endian from payload bytes 0 and 1; for example 0x02, 0x01 gives 258.
					short version = (short) (payload[1] << 8 | payload[0] & 0xff);
					deviceInfo.swVn = "" + (int) version;
					// A plain connect reports success only if connectPending was set by the second
					// time sync ack. Otherwise the version is just stored.
					if (!bondMode) {
						if (connectPending) {
							ready = true;
							callback.reConnectSucceed(deviceInfo);
							connectPending = false;
							requestPowerLevel();
							requestCoreMode();
						}
						return;
					}
					// In a bond, the software version response ends the sequence and starts the
					// time sync pair that later clears bondMode.
					ready = true;
					callback.reBondSucceed(deviceInfo);
					sendTimeSync();
					requestPowerLevel();
					requestCoreMode();
				} else {
					if (BleUtils.isCurrentCommandData(response, (short) 57)) {
						onWriteAck((short) 57);
						if (!BleUtils.isCMDReadError(response, BleCmdConfig.getPayloadLengthByCommand((short) 57))) {
							byte payloadLength = BleCmdConfig.getPayloadLengthByCommand((short) 57);
							byte[] payload = new byte[payloadLength];
							System.arraycopy(response, 4, payload, 0, payloadLength);
							Message message = Message.obtain(null, 117);
							message.obj = payload;
							dispatchMessage(message);
						}
						return;
					}
					if (BleUtils.isCurrentCommandData(response, (short) 60)) {
						onWriteAck((short) 60);
						if (!BleUtils.isCMDReadError(response, BleCmdConfig.getPayloadLengthByCommand((short) 60))) {
							byte payloadLength = BleCmdConfig.getPayloadLengthByCommand((short) 60);
							byte[] payload = new byte[payloadLength];
							System.arraycopy(response, 4, payload, 0, payloadLength);
							callback.reCoreModle(payload);
						}
						return;
					}
					if (BleUtils.isCurrentCommandData(response, (short) 20)) {
						onWriteAck((short) 20);
						if (!BleUtils.isCMDReadError(response, S02CmdConfig.getPayloadLengthByCommand((short) 20))) {
							byte payloadLength = S02CmdConfig.getPayloadLengthByCommand((short) 20);
							byte[] payload = new byte[payloadLength];
							System.arraycopy(response, 4, payload, 0, payloadLength);
							callback.reS02Test((short) 20, payload);
						}
						return;
					}
					if (BleUtils.isCurrentCommandData(response, (short) 33)) {
						onWriteAck((short) 33);
						if (!BleUtils.isCMDReadError(response, S02CmdConfig.getPayloadLengthByCommand((short) 33))) {
							byte payloadLength = S02CmdConfig.getPayloadLengthByCommand((short) 33);
							byte[] payload = new byte[payloadLength];
							System.arraycopy(response, 4, payload, 0, payloadLength);
							callback.reS02Test((short) 33, payload);
						}
						return;
					}
					if (BleUtils.isCurrentCommandData(response, (short) 20)) {
						onWriteAck((short) 20);
						if (!BleUtils.isCMDReadError(response, S02CmdConfig.getPayloadLengthByCommand((short) 20))) {
							byte payloadLength = S02CmdConfig.getPayloadLengthByCommand((short) 20);
							byte[] payload = new byte[payloadLength];
							System.arraycopy(response, 4, payload, 0, payloadLength);
							callback.reS02Test((short) 20, payload);
						}
						return;
					}
					if (BleUtils.isCurrentCommandData(response, (short) 34)) {
						onWriteAck((short) 34);
						if (!BleUtils.isCMDReadError(response, S02CmdConfig.getPayloadLengthByCommand((short) 34))) {
							byte payloadLength = S02CmdConfig.getPayloadLengthByCommand((short) 34);
							byte[] payload = new byte[payloadLength];
							System.arraycopy(response, 4, payload, 0, payloadLength);
							callback.reS02Test((short) 34, payload);
						}
						return;
					}
					if (BleUtils.isCurrentCommandData(response, (short) 80)) {
						onWriteAck((short) 80);
						if (!BleUtils.isCMDReadError(response, S02CmdConfig.getPayloadLengthByCommand((short) 80))) {
							byte payloadLength = S02CmdConfig.getPayloadLengthByCommand((short) 80);
							byte[] payload = new byte[payloadLength];
							System.arraycopy(response, 4, payload, 0, payloadLength);
							callback.reS02Test((short) 80, payload);
						}
						return;
					}
					if (BleUtils.isCurrentCommandData(response, (short) 81)) {
						onWriteAck((short) 81);
						if (!BleUtils.isCMDReadError(response, S02CmdConfig.getPayloadLengthByCommand((short) 81))) {
							byte payloadLength = S02CmdConfig.getPayloadLengthByCommand((short) 81);
							byte[] payload = new byte[payloadLength];
							System.arraycopy(response, 4, payload, 0, payloadLength);
							callback.reS02Test((short) 81, payload);
						}
						return;
					}
					if (BleUtils.isCurrentCommandData(response, (short) 82)) {
						onWriteAck((short) 82);
						if (!BleUtils.isCMDReadError(response, S02CmdConfig.getPayloadLengthByCommand((short) 82))) {
							byte payloadLength = S02CmdConfig.getPayloadLengthByCommand((short) 82);
							byte[] payload = new byte[payloadLength];
							System.arraycopy(response, 4, payload, 0, payloadLength);
							callback.reS02Test((short) 82, payload);
						}
						return;
					}
					if (BleUtils.isCurrentCommandData(response, (short) 83)) {
						onWriteAck((short) 83);
						if (!BleUtils.isCMDReadError(response, S02CmdConfig.getPayloadLengthByCommand((short) 83))) {
							byte payloadLength = S02CmdConfig.getPayloadLengthByCommand((short) 83);
							byte[] payload = new byte[payloadLength];
							System.arraycopy(response, 4, payload, 0, payloadLength);
							callback.reS02Test((short) 83, payload);
						}
						return;
					}
					// An unknown read response frees the write slot.
					resetWriteState();
				}
				return;
			}
			// The command 64 response stores the hardware version, then falls through to
			// requestSoftwareVersion, the next step of a bond.
			onWriteAck((short) 64);
			if (BleUtils.isCMDReadError(response, BleCmdConfig.getPayloadLengthByCommand((short) 64))) {
				return;
			}
			byte payloadLength = BleCmdConfig.getPayloadLengthByCommand((short) 64);
			byte[] payload = new byte[payloadLength];
			System.arraycopy(response, 4, payload, 0, payloadLength);
			short version = (short) ((short) (payload[1] << 8) | payload[0]);
			deviceInfo.hwVn = "" + (int) version;
		}
		// Reached after the second time sync ack of a plain connect or after a hardware version
		// read; the command 66 response finishes the sequence.
		requestSoftwareVersion();
	}

	/**
	 * Frees the slot without checking a command and sends the next queued write.
	 */
	final void resetWriteState() {
		writeBusy = false;
		writeRetries = 0;
		sendNextWrite();
	}


	final void requestSoftwareVersion() {
		sendSimpleCommand((short) 66,
				BleCmdConfig.getPayloadLengthByCommand((short) 66));
	}

	final void requestPowerLevel() {
		sendSimpleCommand((short) 57,
				BleCmdConfig.getPayloadLengthByCommand((short) 57));
	}

	final void requestCoreMode() {
		sendSimpleCommand((short) 60,
				BleCmdConfig.getPayloadLengthByCommand((short) 60));
	}

	// Closes the gatt and clears the write queue and all services and characteristics
	void onGattClosed() {
		// gatt must be non-null here, because close is called before any check.
		gatt.close();
		gatt = null;
		callback.reDisconnect();
		writeQueue.clear();
		writeBusy = false;
		closeThread();
		mainService = null;
		secondService = null;
		otaService = null;
		notifyCharacteristicP = null;
		notifyCharacteristicQ = null;
		characteristicR = null;
		nameWriteCharacteristic = null;
		readCharacteristicU = null;
		readCharacteristicS = null;
		commandWriteCharacteristic = null;
		notifyCharacteristicW = null;
		notifyCharacteristicX = null;
	}

	/**
	 * The command 4 response comes back to handleCommandResponse, which sends this again once
	 * before going on.
	 */
	final void sendTimeSync() {
		sendCommand((short) 4, BleUtils.get_BleCmd_time());
	}

	void sendSnPassword() {
		byte[] snBytes = deviceInfo.sn.getBytes();
		// Serials shorter than 10 bytes send nothing, so no command 48 is written.
		if (snBytes.length >= 10) {
			sendCommand((short) 48, BleUtils.generateSNPassWord(snBytes));
		}
	}

	@Override
	public void connect(CoreConnectManger.ConnectType connectType) {
		if (connectType == CoreConnectManger.ConnectType.BOND) {
			bondMode = true;
		}
		disconnect();
		gatt = device.connectGatt(mContext, false, gattCallback);
	}

	@Override
	public void disconnect() {
		try {
			if (gatt != null) {
				gatt.disconnect();
				gatt.close();
				gatt = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void closeThread() {
		threadRunning = false;
	}

	@Override
	public void startOta() {
		if (nameWriteCharacteristic != null) {
			String deviceName = "DFU";
			byte[] nameBytes = deviceName.getBytes();
			BleWriteData writeData = new BleWriteData();
			writeData.write_type = 7;
			writeData.write_data = nameBytes;
			enqueueWrite(writeData);
		} else {
			byte[] frame = new byte[1];
			frame[0] = 1;
			sendCommand((short) 33, frame);
		}
	}

	@Override
	public void getMuscleDetails() {
	}

	@Override
	public void testReadCmd(short command) {
		sendSimpleCommand(command,
				S02CmdConfig.getPayloadLengthByCommand(command));
	}

	@Override
	public void testWriteCmd(short command, byte[] payload) {
		sendCommand(command, payload);
	}

	@Override
	public void switchMeasureChannel(boolean open) {
		byte[] frame = new byte[7];

		if (open) {
			int i = 6;
			while (i >= 0) {
				if (i > 2) {
					frame[i] = 0;
				} else if (i == 1) {
					frame[i] = 2;
				} else {
					frame[i] = 1;
				}
				i--;
			}
		} else {
			int i = 6;
			while (i >= 0) {
				frame[i] = 0;
				i--;
			}
		}
		sendCommand((short) 12, frame);
	}

	@Override
	public void switchDataChannel(boolean open) {
		byte[] frame = new byte[7];
		if (open) {
			int i = 6;
			while (i >= 0) {
				if (i > 2) {
					frame[i] = 0;
				} else {
					frame[i] = 1;
				}
				i--;
			}
		}
		sendCommand((short) 12, frame);
	}

	@Override
	public void switchEcgChannel(boolean open) {
		byte[] frame = new byte[7];
		if (open) {
			frame[0] = 1;
			frame[2] = 1;
		}
		sendCommand((short) 12, frame);
	}

	@Override
	public void fetchCoreMode() {
		requestCoreMode();
	}

	@Override
	public void fetchPowerLevel() {
		requestPowerLevel();
	}

	@Override
	public void deviceReName(String newName) {
		if (nameWriteCharacteristic != null) {
			byte[] header = "NAM".getBytes();
			byte[] nameBytes = newName.getBytes();
			byte[] frame = new byte[header.length + nameBytes.length + 1];
			System.arraycopy(header, 0, frame, 0, header.length);
			frame[header.length] = (byte) nameBytes.length;
			System.arraycopy(nameBytes, 0, frame, header.length + 1, nameBytes.length);
			BleWriteData writeData = new BleWriteData();
			writeData.write_type = 7;
			writeData.write_data = frame;
			enqueueWrite(writeData);
		} else {
			sendCommand((short) 20, newName.getBytes());
		}
	}

	@Override
	public void updateDevice(BluetoothDevice device, DeviceInfo info) {
		this.deviceInfo = info;
		this.device = device;
	}

}
