/*
 * Opens a GATT connection to one BLE device, finds a fixed service with a write and a notify
 * characteristic, and runs a framed send/acknowledge protocol over them. openDevice blocks on
 * gattLock while BleGattCallback steps through connect, service discovery and enabling
 * notifications, then starts three threads. SendHandler packs outgoing frames, writes them in
 * 20-byte blocks through writeData and waits on handoutQueue for the peer's reply. RecvThread
 * rebuilds frames from the bytes that notifications put in recvQueue, acknowledges data frames and
 * passes results on, and CallbackHandler delivers every event to the user's CommunicationCallBack
 * on its own thread. exchangeState, changed under the instance monitor, decides whether a result
 * is delivered at once or held until the send is acknowledged; closeResource stops the threads in
 * order and tears down the GATT client.
 */
package com.landicorp.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.api.CalibrateParamCallback;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.link.CommPackage;
import com.landicorp.robert.comm.link.IToolPack;
import com.landicorp.robert.comm.link.IToolPackContext;
import com.landicorp.robert.comm.link.IToolUnPack;
import com.landicorp.robert.comm.link.PackageTool;
import com.landicorp.robert.comm.link.SyncQueue;
import com.landicorp.robert.comm.setting.BleCommParam;
import com.landicorp.robert.comm.setting.CommParamLoader;
import com.landicorp.robert.comm.util.StringUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * BLE communication manager. <br>
 * Connects to the device over GATT and runs the frame protocol on its write
 * and notify characteristics.
 */
public class BleCommManager extends CommunicationManagerBase {

	/**
	 * Created lazily by getInstance and never replaced, so every caller shares one connection, one
	 * set of threads and one exchange state.
	 */
	private static BleCommManager sInstance;

	// The notify characteristic
	protected static final UUID NOTIFY_CHAR_UUID = UUID
			.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
	// The write characteristic
	protected static final UUID WRITE_CHAR_UUID = UUID
			.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
	// The client configuration description
	protected static final UUID CLIENT_CONFIG_UUID = uuidFromShortString("2902");
	// The service UUID
	protected static final UUID SERVICE_UUID = UUID
			.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
	// The alternative service
	protected static final UUID ALT_SERVICE_UUID = UUID
			.fromString("444E414C-4933-4543-AE2E-F30CB91BB70D");
	// The alternative characteristic
	protected static final UUID ALT_CHAR_UUID = UUID
			.fromString("444E414C-4971-4B7B-BEC9-59537EC3FB9C");

	/**
	 * These three are static but set by each constructor run; since getInstance builds only one
	 * instance, they hold the context and adapter of the first caller.
	 */
	protected static BluetoothAdapter bluetoothAdapter = null;
	protected static BluetoothManager bluetoothManager = null;
	protected static Context appContext = null;

	/**
	 * exchangeData moves IDLE to SENDING, onSendComplete moves SENDING to RECVING, and onDataRecv,
	 * onTimeout and onError2 return to IDLE; cancelExchange sets CANCELING.
	 */
	private enum ExchangeState { // IO状态
		STATE_CLOSED, // 未初始化，或者已经关闭
		STATE_OPENING, // 正在初始化
		STATE_IDLE, // 空闲
		STATE_SENDING, // 发送中
		STATE_RECVING, // 接收中
		STATE_CANCELING, // 取消中
		STATE_CLOSING, // 关闭中.
	};

	// 句柄传递的通知
	protected class HandoutNotify {

		/**
		 * Carries one event from RecvThread, or an exit request from stopSend, to the SendHandler
		 * blocked on handoutQueue; the frame type and number let the sender match a reply to the
		 * frame it wrote.
		 */
		private int frameNumber = 0;
		private int frameType = 0;
		// 0: success, 3: exit
		private int status = 3;
		private byte[] payload = null;

		public HandoutNotify(int status, int frameType, int frameNumber,
				byte[] payload) {
			super();
			this.status = status;
			this.frameType = frameType;
			this.frameNumber = frameNumber;
			this.payload = payload;
		}

		/**
		 * SendHandler compares this with the sent frame's number plus one to recognise the
		 * matching ACK.
		 */
		public int getFrameNumber2() {
			return frameNumber;
		}

		public int getStatus() {
			return status;
		}

		public int getFrameType() {
			return frameType;
		}

	}

	/**
	 * Single consumer of recvQueue; it runs until stopRecv and, when leaving, always posts an exit
	 * notify so a sender waiting for an ACK is released.
	 */
	protected class RecvThread extends Thread {

		protected IToolUnPack unPacker;
		protected IToolPack packer;
		protected IToolPackContext unPackContext;
		protected IToolPackContext packContext;
		/**
		 * These PackageTool instances belong to this thread only, so building an ACK or NAK here
		 * never resets the pack context SendHandler is using for its own frame.
		 */
		protected PackageTool parsePackTool = new PackageTool();
		protected PackageTool packTool = new PackageTool();
		protected boolean exiting = false;
		protected boolean firstFrame = true;

		protected RecvThread() {
			unPacker = parsePackTool;
			packer = packTool;
			unPackContext = parsePackTool;
			packContext = packTool;
		}

		/**
		 * The interrupt is meant to wake the loop out of its blocking recvQueue.decrease so it can
		 * see exiting.
		 */
		public void stopRecv() {
			this.exiting = true;
			this.interrupt();
		}

		/**
		 * Used for ACK and NAK replies, which are written straight away on this thread instead of
		 * being queued to SendHandler, so they are never retried or waited on.
		 */
		protected void sendFrameWithoutAck(byte type, short num, byte[] payload) {
			Log.i("LEBluetoothManager", "RecvThread SendDataWithoutACK"
					+ " [" + type + "][" + num + "]");
			// The context is reset and given the caller's number each time, so the reply carries
			// exactly the number the peer expects, such as the received number plus one.
			packContext.ResetContext();
			packContext.SetPackSize(32767);
			packContext.SetPackNum(num);
			packer.PackData(type, payload);
			// writeData blocks this thread until every 20-byte block is confirmed; a failed reply
			// is only logged and no further frames are parsed meanwhile.
			if(0 != writeData(packer.GetPackByIndex(0).getPackData())) {
				Log.e("LEBluetoothManager", "[XXX]SendDataWithoutACK WriteData Failure.");
			}
		}

		/**
		 * A gap longer than this between two incoming chunks makes parseFrame throw away a
		 * half-built frame.
		 */
		private final int parseTimeoutMs = 2000;
		private int bufferSize = 8192;
		/**
		 * Holds one frame being rebuilt; its length caps a frame at 8192 bytes, and a longer
		 * stream triggers the overflow branch of parseFrame.
		 */
		private byte[] buffer = new byte[8192];
		private int bufferLen = 0;
		private int packSize = 0;
		private Date lastActivity = new Date();

		/**
		 * Measures the time since the previous call, not since the frame began, and restarts that
		 * clock on every call; for example chunks at 0 ms, 1500 ms and 3000 ms never time out,
		 * while a single 2500 ms gap does.
		 */
		protected boolean isParseTimeout() {
			Date currentDate = new Date();
			long diff = currentDate.getTime() - lastActivity.getTime();
			lastActivity = new Date();
			if (diff > parseTimeoutMs) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Only the counters are cleared; old bytes stay in buffer and are overwritten by the next
		 * frame.
		 */
		protected void resetParser() {
			packSize = 0;
			bufferLen = 0;
		}

		/**
		 * Rebuilds one frame from notification chunks: it skips bytes until a head byte of 2,
		 * reads a big-endian body length from bytes 4 and 5, and ends when length plus 8 bytes are
		 * in. It returns the frame only when the last byte is 3, and null while a frame is
		 * incomplete, for null or empty input, or when the end byte is wrong.
		 */
		protected byte[] parseFrame(byte[] frame) {
			byte[] fr = null;
			// Runs before the null check so even an empty chunk refreshes the activity time.
			if (isParseTimeout()) {
				Log.d("LEBluetoothManager", "parseDataTimeout...");
				resetParser();
			}

			if (frame == null) {
				return fr;
			}
			if (frame.length == 0) {
				return fr;
			}
			// State lives in the fields, so a frame may span any number of calls; for example a
			// 25-byte frame can arrive as chunks of 20 and 5 bytes.
			for (byte data : frame) {
				if (bufferLen == 0) {// 缓冲区空，等待包头（跳过非包头的数据）
					if (2 == data) {
						Log.d("LEBluetoothManager", "Parse pack begin...");
						buffer[bufferLen++] = data;
					}
				}
				// 防止包异常，导致缓冲超出
				else if (bufferLen < buffer.length) {
					// When bufferLen reaches 6 the length is taken from bytes 4 and 5; for example
					// bytes 0x00 and 0x0C give packSize 12, so the frame is complete after 20
					// bytes.
					buffer[bufferLen++] = data;
					
					// 解析包长，包总长度为消息长度+8
					if(bufferLen == 6) {
						// 消息体长度（2字节，大端模式）
						packSize = (0xFFFF & (buffer[4] << 8)) | (0xFF & buffer[5]);
						Log.d("LEBluetoothManager", "Pack size:" + packSize);
					}
					                    	
					// 判断包长
					if (packSize + 8 == bufferLen) {
						// 判断包尾是否正确
						if (3 == buffer[bufferLen - 1]) {
							// A frame whose final byte is not 3 is dropped silently, and the
							// parser still resets so the next head byte starts afresh.
							fr = new byte[bufferLen];
							System.arraycopy(buffer, 0, fr, 0, bufferLen);
							Log.d("LEBluetoothManager", "Parse pack end...");
						}

						// 接收完成（无论完整包是否接收成功），等待下一包
						resetParser();
						// Leaving the loop here drops any bytes after the completed frame in the
						// same chunk, because at most one frame is returned per call.
						break;
					}
				} else {
					// Reached only when 8192 bytes are buffered without finding the end; the data
					// is discarded and the current byte is tested as a new head.
					Log.e("LEBluetoothManager", "data parse error??? data is too long.");
					resetParser();
					// The current byte is examined again as a possible pack head
					if (2 == data) {
						Log.d("LEBluetoothManager", "Parse pack begin...");
						buffer[bufferLen++] = data;
					}
				}
			}
			return fr;
		}

		/**
		 * For each rebuilt frame it feeds the unpacker and acts on the result: accepted ACK, NAK
		 * and cancel frames go to handoutQueue for the sender, data frames are acknowledged and
		 * delivered, and bad data frames are answered with a NAK.
		 */
		@Override
		public void run() {
			super.run();
			int lastFrameNo = 0;
			byte PackType = 0;
			short frameNum = 0;
			byte[] frameData = null;
			int ret = 0;
			HandoutNotify hrd = null;

			do {
				
				Log.d("LEBluetoothManager", "begin decrease");
				// Blocks until the GATT callback queues a notification value; the local buffer
				// here is separate from the parser's buffer field.
				byte[] buffer = recvQueue.decrease();
				// Most chunks end mid-frame and give null, which simply loops back to wait for
				// more bytes.
				buffer = parseFrame(buffer);
				if (buffer == null) {
					continue;
				}

				CommPackage recvPack = new CommPackage(buffer);

				Log.d("LEBluetoothManager", "SetPackNum");
				if (firstFrame) {
					// Until a frame is accepted, the unpacker is told to expect the number before
					// the last one seen, with lastFrameNo starting at 0, so the first numbering
					// the peer uses is accepted instead of being compared with an earlier count.
					unPackContext.SetPackNum((short) (lastFrameNo - 1));
				}

				Log.d("LEBluetoothManager", "Begin Add Pack");
				// 0 means a whole message was taken, -10 and -11 are logged as not finished or
				// repeated, and any other value is a failure.
				ret = unPacker.AddPack(recvPack);
				PackType = recvPack.getFrameType();
				frameNum = recvPack.getFrameNumber();
				recvPack.getFrameData();
				recvPack.getFrameLength();
				Log.d("LEBluetoothManager", "Add Pack result:" + ret);

				if (0 == ret) {
					firstFrame = false; // have recv first frame

					frameData = unPacker.UnPackData(); // 解包

					Log.i("LEBluetoothManager", "RecvThread - " + "FRAME_SUCCESS"
							+ " - " + PackType);
					// ACK, NAK and cancel replies are the events SendHandler waits for, so they
					// are handed over with status 0 whatever their number; the sender decides if
					// they match.
					if (PackType == 65
							|| PackType == 78
							|| PackType == 67) {
						// Notify send queue that a frame accepted
						hrd = new HandoutNotify(0,
								PackType, frameNum, frameData);
						handoutQueue.increase(hrd);
					}

					// Type 77 frames carry progress data and are not acknowledged.
					if (PackType == 77) {
						onPacketRecv(frameData);
					} else if (PackType == 68) {
						// The ACK uses the received number plus one and is written before the data
						// is delivered, so the peer is released even if delivery is slow.
						sendFrameWithoutAck((byte) 65,
								(short) (frameNum + 1), null);
						onDataRecv(frameData);
					} else {
						Log.i("LEBluetoothManager",
								"RecvThread - " + "FRAME_SUCCESS" + " - ??? "
										+ PackType);
					}
				} else if (-10 == ret
						|| -11 == ret) {
					Log.i("LEBluetoothManager", "RecvThread - "
							+ "FRAME_NOT_OVER or REPEAT" + " " + ret);
					// A repeated or partial data frame is still acknowledged, so a peer that
					// missed the earlier ACK can stop sending again.
					if (recvPack.getFrameType() == 68) {
						sendFrameWithoutAck((byte) 65,
								(short) (frameNum + 1), null);
					}
				} else {
					Log.i("LEBluetoothManager", "RecvThread - " + "FRAME_FAIL"
							+ " " + ret + " and SEND NAK " + (frameNum + 1));
					// Only data frames get a NAK; failed frames of other types are dropped after
					// logging.
					if (recvPack.getFrameType() == 68) {
						sendFrameWithoutAck((byte) 78,
								(short) (frameNum + 1), null);
					}
				}

				// Saved for every parsed frame, accepted or not, so the first-frame setup uses the
				// latest number seen.
				lastFrameNo = recvPack.getFrameNumber();
			} while (!exiting);

			// On exit, release the send handler waiting for a notification.
			handoutQueue.increase(new HandoutNotify(3, -1,
					-1, null));
		}
	}

	/**
	 * Runs on sendThread, so frames go out one at a time in message order; while handleMessage
	 * waits up to three times 3 seconds for an ACK, later commands stay queued.
	 */
	protected class SendHandler extends Handler {

		protected IToolPack packer;

		protected IToolPackContext packContext;

		protected boolean exiting = false;
		/**
		 * With a constant seed, the first frame number is the same on every run.
		 */
		protected Random random = new Random(32767);
		/**
		 * The remainder keeps the start between -32766 and 32766, a range that fits in a short.
		 */
		protected short frameSeq = (short) (random.nextInt() % 32767);
		protected PackageTool packTool = new PackageTool();

		public SendHandler(Looper looper) {
			super(looper);
			packer = packTool;
			packContext = packTool;
		}

		/**
		 * Sets exiting before posting the exit notify, so a handleMessage woken by it, or by its
		 * own timeout, sees exiting and returns without reporting an error.
		 */
		public void stopSend() {
			this.exiting = true;
			this.getLooper().getThread().interrupt();
			HandoutNotify notify = new HandoutNotify(3,
					-1, -1, null);
			handoutQueue.increase(notify);
			Log.i("LEBluetoothManager", "curThreadID = "
					+ this.getLooper().getThread().getId() + " name:"
					+ this.getLooper().getThread().getName());
		}

		/**
		 * Handles only data (68) and cancel (67) commands: it packs the payload into one frame and
		 * writes it, then waits for a matching reply, trying at most three times before reporting
		 * error 9.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// After stopSend every remaining queued command is dropped without a callback.
			if (exiting) {
				Log.i("LEBluetoothManager",
						"SendHandler - mExit is true,return and loss all msgs");
				return;
			}

			int i = 0;
			byte[] senddata = null;
			int ret = 0;
			HandoutNotify hrd = null;
			senddata = (byte[]) msg.obj;

			switch (msg.what) {
			case 68: // data
			case 67: { // cancel
				// The message code is the frame type itself, as queueCommand posts it.
				byte typedata = (byte) msg.what;
				packContext.ResetContext();
				packContext.SetPackSize(32767);
				packContext.SetPackNum(frameSeq);
				packer.PackData(typedata, senddata);
				// The next frame number is 8 past the one just used, so a stale ACK for an older
				// frame cannot match a newer one.
				frameSeq = (short) (packContext.GetPackNum() + 8);

				for (i = 0; i < 3; i++)// timeout 3 times -> dead
				{
					// clear pending frame in handlemsg queue
					handoutQueue.clear();

					Log.i("LEBluetoothManager", "SendHandler - "
							+ "send frame data :"
							+ StringUtil.byte2HexStr(packer.GetPackByIndex(0)
									.getPackData(), true));
					// We only allow one data in list
					ret = writeData(packer.GetPackByIndex(0).getPackData());
					// Each writeData failure code becomes error 9 with its own message.
					if (0 != ret) {
						if (-1 == ret) {
							Log.e("LEBluetoothManager",
									"WriteData to Characteristics failure. Param error!");
							onError2(9,
									"Write Data error. Param error!");
						} else if (-2 == ret) {
							Log.e("LEBluetoothManager",
									"WriteData to Characteristics failure. BluetoothGattWriteCharacteristic error!");
							onError2(9,
									"Write Data error. BluetoothGattWriteCharacteristic error!");
						} else if (-3 == ret) {
							Log.e("LEBluetoothManager",
									"WriteData to Characteristics failure. WriteCharacteristic method error!");
							onError2(9,
									"Write Data error. WriteCharacteristic method error!");
						} else if (-4 == ret) {
							Log.e("LEBluetoothManager",
									"WriteData to Characteristics failure. WriteCharacteristic exception!");
							onError2(9,
									"Write Data error. WriteCharacteristic exception!");
						} else if (-5 == ret) {
							Log.e("LEBluetoothManager",
									"WriteData to Characteristics failure.");
							onError2(9,
									"Write Data error.");
						}
						else if (-6 == ret) {
							Log.e("LEBluetoothManager",
									"WriteData to Characteristics failure. BeginReliableWrite error!");
							onError2(9,
									"Write Data error. BeginReliableWrite error!");
						} else if (-7 == ret) {
							Log.e("LEBluetoothManager",
									"WriteData to Characteristics failure. ExecuteReliableWrite error!");
							onError2(9,
									"Write Data error. ExecuteReliableWrite error!");
						} else if (-8 == ret) {
							Log.e("LEBluetoothManager",
									"WriteData to Characteristics failure. Creadit zero timeout!");
							onError2(9,
									"Write Data error. Creadit zero timeout!");
						}
						return;
					}

					else {
						Log.e("LEBluetoothManager", "SendHandler - "
								+ "packtype: " + typedata);

						Log.e("LEBluetoothManager", "SendHandler - "
								+ "data frame.");

						// Waits up to 3 seconds; a null result is treated as no reply and counts
						// as one of the three attempts.
						hrd = handoutQueue
								.decrease(3000L);

						if (exiting) {
							Log.w("LEBluetoothManager",
									"SendHandler - mExit is true,return");
							return;
						}

						if (hrd != null) {
							Log.w("LEBluetoothManager",
									"SendHandler - hrd is not null");
						} else {
							Log.w("LEBluetoothManager",
									"SendHandler - hrd is null! No:"
											+ packer.GetPackByIndex(0)
													.getFrameNumber());
							{
								if (exiting) {
									Log.i("LEBluetoothManager",
											"SendHandler - mHandoutNotifyQueue.decrease null but mExit = true");
									return;
								} else {
									Log.i("LEBluetoothManager",
											"SendHandler - mHandoutNotifyQueue.decrease null but mExit = false");
								}
							}
						}

						// Goes round again, which clears handoutQueue and writes the same packed
						// frame again.
						if (hrd == null) {
							continue;
						}

						// Status 3 comes from stopSend or from RecvThread leaving; the handler
						// returns without reporting anything.
						if (hrd.getStatus() == 3) {
							Log.w("LEBluetoothManager",
									"SendHandler - HanoutNotify.REQ_EXIT");
							return;
						} else if (hrd.getStatus() == 0) {
							Log.w("LEBluetoothManager",
									"SendHandler - HanoutNotify.REQ_SUCC");
							// The reply must be type 65 and carry the sent number plus one as a
							// short; for example frame 100 expects 101, and frame 32767 expects
							// -32768 because the cast wraps.
							if ((typedata == 68)
									&& (hrd.getFrameType() == 65)
									&& (hrd.getFrameNumber2() == (short) (packer
											.GetPackByIndex(0).getFrameNumber() + 1))) {
								Log.i("LEBluetoothManager",
										"SendHandler - HanoutNotify.REQ_SUCC recv ACK");
								onSendComplete();// notify send OK when receive
													// ack
								return;
							} else if ((typedata == 67)
									&& (typedata == hrd.getFrameType())) {
								// A cancel frame answered by a cancel frame counts as success,
								// reported through the error callback with code 12.
								Log.i("LEBluetoothManager",
										"SendHandler - HanoutNotify.REQ_SUCC recv "
												+ typedata);
								onError2(12,
										"cancel successs.");
								return;
							} else {
								// A NAK or a reply with another number lands here and uses up an
								// attempt, so the frame is written again.
								Log.i("LEBluetoothManager",
										"SendHandler - HanoutNotify error ");
							}
						} else// HandoutNotify.REQ_FAIL
						{
							Log.e("LEBluetoothManager",
									"SendHandler - HanoutNotify.FAIL");
						}
					}
				}
				// Reached after three attempts without a matching reply.
				Log.e("LEBluetoothManager", "[XXX]write data failure...");
				onError2(9,"Write Data error. No ack returns.");
			}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Loaded once from the bundled XML when no parameter is passed; a CommParameter passed to
	 * openDevice replaces it.
	 */
	protected BleCommParam bleParam = null;

	/**
	 * The protect lock used to exchange between asynchronous and synchronous.
	 */
	protected final Object stateLock = new Object();
	/**
	 * The protect lock used to exchange between Gatt callback and connect.
	 */
	protected final Object gattLock = new Object();
	/**
	 * The protect lock used to exchange between write callback and SendHandler.
	 */
	protected final Object writeLock = new Object();
	/**
	 * The write success flag.
	 */
	protected boolean writeAcked = false;
	/**
	 * The connect success flag.
	 */
	protected boolean connectFlag = false;
	/**
	 * The reconnect flag, open device need reconnect.
	 */
	protected boolean reconnectPending = false;
	/**
	 * The gatt connect success flag.
	 */
	protected boolean gattConnected = false;
	/**
	 * The connect param should be used only once flag.
	 */
	protected boolean useConnectParamsOnce = false;
	/**
	 * The reconnect number, default 5.
	 */
	protected int reconnectNum = 5;
	/**
	 * The connect time out time in seconds, default 6.
	 */
	protected int connectTimeout = 6;

	/**
	 * The searching flag.
	 */
	protected volatile boolean scanning = false;
	/**
	 * searchTimeoutTask runs on the main looper; searchDevices removes it before starting a new
	 * scan so an old timeout cannot end the new one.
	 */
	protected Handler searchHandler = null;
	protected Runnable searchTimeoutTask = null;

	/**
	 * DUPLEX makes onSendComplete, onDataRecv, onPacketRecv and onError2 deliver events in any
	 * open state, while MASTERSLAVE keeps the strict one-exchange order and enables the exchange
	 * timeouts.
	 */
	protected CommunicationMode communicationMode = CommunicationMode.MODE_DUPLEX;
	/**
	 * Weak, so the manager does not keep the caller's callback alive; once it is collected,
	 * callbacks are passed as null and CallbackHandler drops them.
	 */
	protected volatile WeakReference<CommunicationCallBack> callbackRef = new WeakReference<CommunicationCallBack>(
			null);
	protected volatile boolean opened = false;

	// Gatt client
	protected volatile BluetoothGatt gatt = null;
	// The device
	protected volatile BluetoothDevice device = null;
	// The data service
	protected volatile BluetoothGattService service = null;
	// Alt service
	protected volatile BluetoothGattService altService = null;

	// The write characteristic
	protected volatile BluetoothGattCharacteristic writeChar = null;
	// The notify characteristic
	protected volatile BluetoothGattCharacteristic notifyChar = null;
	// Alt notify characteristic
	protected volatile BluetoothGattCharacteristic altChar = null;
	// The client characteristic configuration for configuration
	protected volatile BluetoothGattDescriptor clientConfigDesc = null;
	// Alt notify descriptor
	protected volatile BluetoothGattDescriptor altDesc = null;

	// Devices found during a search, keyed by address, so each one is reported once
	protected Map<String, String> discoveredDevices = new HashMap<String, String>();

	/**
	 * Created by openDevice only after a successful connect and released by closeResource.
	 */
	protected HandlerThread callbackThread = null;
	protected HandlerThread sendThread = null;
	protected RecvThread recvThread = null;
	protected CallbackHandler callbackHandler = null;
	protected SendHandler sendHandler = null;

	/**
	 * RecvThread posts ACK, NAK and cancel replies here and SendHandler takes them; recvQueue
	 * carries raw notification values from the GATT callback to RecvThread.
	 */
	protected SyncQueue<HandoutNotify> handoutQueue = new SyncQueue<HandoutNotify>();
	protected SyncQueue<byte[]> recvQueue = new SyncQueue<byte[]>();
	protected SyncQueue<byte[]> pendingQueue = new SyncQueue<byte[]>();

	private volatile ExchangeState exchangeState = ExchangeState.STATE_CLOSED;
	/**
	 * Holds progress packets that arrive while a send is still waiting for its ACK; onSendComplete
	 * delivers them in order.
	 */
	protected List<byte[]> sentMessages = new ArrayList<byte[]>();
	/**
	 * Keeps only the latest data frame that arrived before the ACK, so onSendComplete can end the
	 * exchange with it.
	 */
	protected List<byte[]> receivedFrames = new ArrayList<byte[]>();

	/**
	 * At most one exchange timer is active; scheduleExchangeTimeout and cancelExchangeTimer
	 * replace or cancel it.
	 */
	protected Timer exchangeTimer = null;
	/**
	 * The block currently being written; onCharacteristicWrite compares the written value with it.
	 */
	protected byte writeBuffer[] = new byte[0];
	/**
	 * Set by the connection callback when a disconnect is seen; the close paths check it to learn
	 * whether their disconnect request was confirmed.
	 */
	protected boolean disconnectedByRemote = false;

	protected WeakReference<DeviceSearchListener> searchListenerRef = new WeakReference<DeviceSearchListener>(
			null);

	/**
	 * getSystemService must return a BluetoothManager here, since its adapter is taken with no
	 * null check.
	 */
	protected BleCommManager(Context c) {
		bluetoothManager = (BluetoothManager) c
				.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		appContext = c;
	}

	// Return a UUID from the short string
	public static UUID uuidFromShortString(String uuid) {
		// Only exactly four characters are accepted, and anything else gives null; for example
		// "2902" becomes 00002902-0000-1000-8000-00805f9b34fb.
		if (!uuid.matches(".{4}"))
			return null;
		return UUID
				.fromString("0000" + uuid + "-0000-1000-8000-00805f9b34fb");
	}

	/**
	 * Calls BluetoothGatt.refresh by reflection, since it is not public API, to clear cached
	 * services before the next connect; it gives false when there is no client or the call fails.
	 */
	private boolean refreshGatt() {

		BluetoothGatt gattSnapshot = gatt;
		if (gattSnapshot != null)
			try {
				BluetoothGatt targetGatt = gatt;
				Method refreshMethod = targetGatt.getClass().getMethod(
						"refresh", new Class[0]);
				if (refreshMethod != null) {
					boolean refreshed = ((Boolean) refreshMethod
							.invoke(targetGatt, new Object[0]))
							.booleanValue();
					return refreshed;
				}
			} catch (Exception e) {
				Log.i("LEBluetoothManager", "An exception occured while refreshing device");
			}
		return false;
	}

	/**
	 * Sets the timeout in seconds and the attempt count for this one open only;
	 * useConnectParamsOnce stops the main openDevice from replacing them with defaults or XML
	 * values, and every exit there clears it.
	 */
	@Override
	public synchronized int openDevice(String identifier,
			CommunicationCallBack cb, CommunicationMode mode,
			int connectOutTime, int connectNum) {
		Log.i("LEBluetoothManager", "openDevice " + "--- timeOut:" + connectOutTime
				+ ", reConnectNum:" + connectNum);
		// Bad values are only logged and still used; for example a count of 0 makes the connect
		// loop run zero times, so the open fails with -1.
		if (connectOutTime < 1) {
			Log.e("LEBluetoothManager", "openDevice " + "--- the timeout param is invalid");
		}
		if (connectNum < 1) {
			Log.e("LEBluetoothManager", "openDevice " + "--- the connectNum param is invalid");
		}

		this.connectTimeout = connectOutTime;
		this.reconnectNum = connectNum;
		this.useConnectParamsOnce = true;
		return this.openDevice(identifier, null, cb, mode);
	}

	@Override
	public synchronized int openDevice(String identifier) {
		return this.openDevice(identifier, null, null,
				CommunicationMode.MODE_DUPLEX);
	}

	@Override
	public synchronized int openDevice(String strIdentifier,
			CommParameter param) {
		return this.openDevice(strIdentifier, param, null,
				CommunicationMode.MODE_DUPLEX);
	}

	// Only one exchange is allowed.
	@Override
	public synchronized int exchangeData(List<Byte> srcData, long timeout,
			CommunicationCallBack callback) {
		// Starts one data exchange: -2 when not open, -1 when busy in a mode other than DUPLEX,
		// else 0 after the frame is queued; the result comes later through the callback.
		if (!this.opened) {
			return -2; // NOT in opened status
		}

		// Both conditions must hold to refuse, so in DUPLEX mode a new exchange is accepted even
		// while another is running.
		if ((ExchangeState.STATE_IDLE != this.exchangeState)
				&& (CommunicationMode.MODE_DUPLEX != communicationMode)) {
			return -1;
		}

		// The callback given here replaces the stored one for all later events, including those of
		// an earlier exchange.
		this.callbackRef = new WeakReference<CommunicationCallBack>(callback);

		cancelExchangeTimer();

		// Leftovers from the previous exchange are cleared before the state becomes SENDING, so
		// onPacketRecv and onDataRecv collect only for this send.
		this.receivedFrames.clear();
		this.sentMessages.clear();
		this.exchangeState = ExchangeState.STATE_SENDING;

		byte[] dataToWrite = StringUtil.ByteList2byteArray(srcData);
		// sendCommand first removes queued commands not yet handled, so a new exchange replaces,
		// rather than follows, a pending one.
		this.sendCommand((byte) 68, dataToWrite);

		// A timeout of 0 or less schedules nothing; the task acts only in MASTERSLAVE mode and
		// while still sending or receiving, then removes queued commands and reports the timeout.
		scheduleExchangeTimeout(new TimerTask() {
			@Override
			public void run() {
				synchronized (BleCommManager.this) {
					if (((ExchangeState.STATE_RECVING == BleCommManager.this.exchangeState) || (ExchangeState.STATE_SENDING == BleCommManager.this.exchangeState))
							&& (CommunicationMode.MODE_MASTERSLAVE == BleCommManager.this.communicationMode)) {
						BleCommManager.this.removeQueuedCommands();
						Log.e("LEBluetoothManager", "[XXX] onTimeout...");
						BleCommManager.this.onTimeout();
					}
				}

			}
		}, timeout);
		return 0;
	}

	@Override
	public synchronized int openDevice(String address,
			CommunicationCallBack callback) {
		return this.openDevice(address, null, callback,
				CommunicationMode.MODE_DUPLEX);
	}

	@Override
	public synchronized int openDevice(String address,
			CommunicationCallBack callback, CommunicationMode mode) {
		return this.openDevice(address, null, callback, mode);
	}

	@Override
	public synchronized int exchangeData(List<Byte> srcData, long timeout) {
		// Reuses the last stored callback, which may already have been collected and so be null.
		return this.exchangeData(srcData, timeout, this.callbackRef.get());
	}

	// cancel previous exchange
	@Override
	public synchronized int cancelExchange() {
		// Sends a cancel frame and returns 0, or -2 when not open and -3 when a cancel is already
		// pending in a mode other than DUPLEX.
		if (!opened) {
			return -2;
		}

		if ((CommunicationMode.MODE_DUPLEX != communicationMode)
				&& (ExchangeState.STATE_CANCELING == exchangeState)) {
			return -3;
		}

		cancelExchangeTimer();

		this.exchangeState = ExchangeState.STATE_CANCELING;
		this.sendCommand((byte) 67, (byte[]) null);
		// If no cancel reply ends the state within 6 seconds, error 13 is reported, but only
		// outside DUPLEX mode and while still CANCELING.
		scheduleExchangeTimeout(new TimerTask() {

			@Override
			public void run() {
				synchronized (BleCommManager.this) {
					if ((CommunicationMode.MODE_DUPLEX != communicationMode)
							&& (ExchangeState.STATE_CANCELING == exchangeState)) {
						// Notify the queue to be empty
						BleCommManager.this.removeQueuedCommands();
						if (BleCommManager.this.callbackHandler != null) {
							// "cancel failure"
							BleCommManager.this.onError2(
									13,
									"cancel failure.");
						}
					}
				}

			}
		}, 6000);
		return 0;
	}

	// Close device
	@Override
	public synchronized void closeDevice() {
		// Same as closeResource; both hold the instance monitor, so a close waits for any running
		// open, exchange or event method.
		this.closeResource();
	}

	// Close device
	@Override
	public synchronized void closeResource() {
		// Does nothing unless open; it can block for many seconds while threads are joined and the
		// disconnect is confirmed.
		Log.d("LEBluetoothManager", "begin close");
		if (!this.opened)
			return;

		// opened is cleared first so callbacks and event methods that run during teardown return
		// early.
		this.cancelExchangeTimer();
		this.opened = false;
		this.connectFlag = false;

		if (this.sendThread != null) {
			Log.i("LEBluetoothManager", "ready release sendThread");
			// Quitting the looper drops queued commands; stopSend then releases a handleMessage
			// blocked on handoutQueue.
			sendHandler.getLooper().quit();
			sendHandler.stopSend();

			// Wakes a writeData blocked in its 6-second wait; with writeAcked false it gives up
			// with -5.
			this.notifyWriteDone();
			try {
				// Each join waits at most 8 seconds, so a stuck thread does not stop the close; it
				// is then forgotten.
				sendThread.join(8000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			sendHandler = null;
			sendThread = null;
		}

		if (recvThread != null) {
			Log.i("LEBluetoothManager", "ready release recvThread");
			// RecvThread leaves its loop only after its blocking decrease returns, then posts an
			// exit notify of its own.
			recvThread.stopRecv();

			try {
				recvThread.join(8000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			recvThread = null;
		}

		if (callbackThread != null) {
			Log.i("LEBluetoothManager", "ready release callBackThread");
			callbackThread.quit();
			// closeResource can run on the callback thread when a user callback calls it, and a
			// thread cannot wait for itself to end.
			if (callbackThread.getId() != Thread.currentThread().getId()) {
				try {
					callbackThread.join(8000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			callbackThread = null;
			callbackHandler = null;
		}

		// Takes gattLock after the instance monitor, the same order openDevice uses, and waits up
		// to 10 seconds for the disconnect callback unless the remote end already dropped.
		synchronized (this.gattLock) {
			if (this.gatt != null) {
				this.gatt.disconnect();
				if (!disconnectedByRemote) {
					try {
						this.gattLock.wait(10000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!disconnectedByRemote) {
					Log.d("LEBluetoothManager", "close error");
				} else {
					Log.d("LEBluetoothManager", "close success");
				}
				this.gatt.close();
				this.gatt = null;
				try {
					// The 3-second pause after close, as in openDevice, gives the stack time
					// before any new connection.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Every GATT handle is cleared so a later open starts from discovery.
		this.device = null;
		this.service = null;
		this.altService = null;

		this.writeChar = null;
		this.notifyChar = null;
		this.altChar = null;
		this.clientConfigDesc = null;
		this.altDesc = null;
		Log.d("LEBluetoothManager", "closeDevice End!");
		return;
	}

	@Override
	public synchronized boolean isConnected() {
		if (!this.opened)
			return false;

		try {
			// Asks BluetoothManager for the GATT profile state of the stored device rather than
			// using the internal flags, so a link dropped without a callback shows as not
			// connected.
			if ((bluetoothManager != null) && (this.device != null)) {
				// Bluetooth profile connected event
				int state = bluetoothManager.getConnectionState(this.device,
						BluetoothProfile.GATT);
				if (BluetoothProfile.STATE_CONNECTED == state) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("LEBluetoothManager", "unSupport Gatt!");
		}
		return false;
	}

	@Override
	public synchronized int openDevice(String strIdentifier,
			CommParameter param, CommunicationCallBack cb,
			CommunicationMode mode) {

		// Connects to the given address and gets the link ready: it checks input and adapter, then
		// tries up to reconnectNum times, each time waiting connectTimeout seconds for
		// BleGattCallback to finish. It returns 0 when ready or already open on that address, -4
		// without BLE support, -5 for a bad address or a failed connect call, -6 when the adapter
		// is off, -1 when no attempt worked and -2 when the write characteristic is missing.
		Log.i("LEBluetoothManager", "phone model=" + android.os.Build.MODEL + ", manufacturer="
				+ android.os.Build.MANUFACTURER);

		// Defaults are 5 attempts of 6 seconds, and values from bleParam replace them below unless
		// the timed overload set them.
		if (!useConnectParamsOnce) {
			this.reconnectNum = 5;
			this.connectTimeout = 6;
		}

		Log.i("LEBluetoothManager", "openDevice " + "--- mac:" + strIdentifier + ", callback:"
				+ cb + ", mode:" + mode + ", mReconnectNum:" + reconnectNum
				+ ", mConnectOuttime:" + connectTimeout);
		if (!appContext.getPackageManager().hasSystemFeature(
				"android.hardware.bluetooth_le")) {
			Log.e("LEBluetoothManager", "openDevice " + "is not support BLE.");
			useConnectParamsOnce = false;
			return -4;
		}

		if (null == strIdentifier
				|| false == BluetoothAdapter
						.checkBluetoothAddress(strIdentifier)) {
			Log.e("LEBluetoothManager", "openDevice " + "mac address invalid." + strIdentifier);
			useConnectParamsOnce = false;
			return -5;
		}

		// A null callback or mode keeps the one stored earlier.
		if (null != cb) {
			this.callbackRef = new WeakReference<CommunicationCallBack>(cb);

		}

		if (null != mode) {
			this.communicationMode = mode;
		}
		if (null != param) {
			this.bleParam = param.getBleCommParam();
		} else {
			if (bleParam == null) {
				this.bleParam = (BleCommParam) new CommParamLoader<BleCommParam>("ble")
						.LoadFromResource("com/landicorp/robert/comm/setting/BleCommParams.xml");
			}
		}

		if (!useConnectParamsOnce && null != bleParam) {
			this.reconnectNum = this.bleParam.XCP_getConnectNum();
			this.connectTimeout = this.bleParam.XCP_getConnectOutTime();
		}

		// Opening the same address again is a no-op that keeps the stored callback and mode
		// updated above; a different address closes the current link first.
		if (opened) {
			Log.d("LEBluetoothManager",
					"Address:" + this.device.getAddress() + ", identifier:"
							+ strIdentifier);
			if (device.getAddress().equals(strIdentifier)) {
				Log.d("LEBluetoothManager", "has opened, no open!");
				useConnectParamsOnce = false;
				return 0;
			} else {
				Log.d("LEBluetoothManager", "same identifier, close!");
				closeResource();
			}
		} else {
			Log.d("LEBluetoothManager", "not open, open it!");
		}

		if (bluetoothAdapter != null) {
			if (!bluetoothAdapter.isEnabled()) {
				useConnectParamsOnce = false;
				return -6;
			}
			// A running LE scan is stopped because scanning and connecting at the same time are
			// avoided here.
			bluetoothAdapter.stopLeScan(this.leScanCallback);
		}

		// reconnectPending starts true and only onDescriptorWrite success clears it, which is what
		// ends the loop below.
		this.scanning = false;
		this.cancelExchangeTimer();
		this.gattConnected = false;
		this.opened = false;
		this.connectFlag = false;
		this.reconnectPending = true;
		this.disconnectedByRemote = false;

		Log.i("LEBluetoothManager", "mReconnectNum:" + reconnectNum + ", mConnectOuttime:"
				+ connectTimeout);

		synchronized (this.gattLock) {
			int reconnectCount = 0;
			// With the defaults this is at most 5 attempts, each waiting 6 seconds plus a 3-second
			// pause after a failure, before the disconnect waits.
			while (this.reconnectPending && reconnectCount < reconnectNum) {
				// Connect to the remote BLE device

				if (false == this.connectGatt2(strIdentifier)) {
					Log.e("LEBluetoothManager",
							"[XXX]" + "ConnectToRemoteDevice failure.");
					useConnectParamsOnce = false;
					return -5;
				}
				try {
					// wait releases gattLock so BleGattCallback, which locks it, can run; any
					// notify, success or failure, or the time limit ends the wait.
					this.gattLock.wait(this.connectTimeout * 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Still pending means the attempt failed or timed out; the client is disconnected
				// if needed, closed, its cache refreshed and dropped, so the next attempt starts
				// fresh.
				if (this.reconnectPending) {
					Log.d("LEBluetoothManager", "reconnect go...");
					if (null != this.gatt) {
						Log.d("LEBluetoothManager", "reconnect begin...");
						if (gattConnected) {
							Log.d("LEBluetoothManager", "disconnect...");
							this.gatt.disconnect();

							try {
								this.gattLock.wait(10000);
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (!disconnectedByRemote) {
								Log.d("LEBluetoothManager", "openDevice close error--0");
							} else {
								Log.d("LEBluetoothManager", "openDevice close success--0");
							}
						}
						gatt.close();

						// Refreshing after close clears cached services, so a device whose
						// services changed is discovered again on the next try.
						refreshGatt();

						this.gatt = null;
						gattConnected = false;
						// wait 3 seconds before connecting again
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					++reconnectCount;
				}
			}

			// Both the success flag and the found service are needed; the loop may end by count
			// with either missing.
			if (!this.connectFlag || (null == this.service)) {
				Log.e("LEBluetoothManager",
						"openDevice failure." + " mConnectFlag="
								+ this.connectFlag + ",mBluetoothGattService="
								+ this.service + ",mBluetoothGatt=" + this.gatt);
				if (null != this.gatt) {
					if (gattConnected) {
						this.gatt.disconnect();
						try {
							this.gattLock.wait(10000);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (!disconnectedByRemote) {
							Log.d("LEBluetoothManager", "openDevice close error--1");
						} else {
							Log.d("LEBluetoothManager", "openDevice close success--1");
						}
					}
					this.gatt.close();

					refreshGatt();

					this.gatt = null;
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				useConnectParamsOnce = false;
				return -1;
			} else {
				// Get the write characteristic
				this.writeChar = this.service.getCharacteristic(WRITE_CHAR_UUID);
				// The write characteristic is looked up only now, after discovery and
				// notifications succeeded.
				if (null == this.writeChar) {
					Log.e("LEBluetoothManager", "mBluetoothGattWriteCharacteristic is null");
					if (null != this.gatt) {
						if (gattConnected) {
							this.gatt.disconnect();
							try {
								this.gattLock.wait(10000);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (!disconnectedByRemote) {
								Log.d("LEBluetoothManager", "openDevice close error--2");
							} else {
								Log.d("LEBluetoothManager", "openDevice close success--2");
							}
						}
						this.gatt.close();
						this.gatt = null;
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					Log.e("LEBluetoothManager",
							"[XXX] no write UUID." + WRITE_CHAR_UUID);
					useConnectParamsOnce = false;
					return -2;
				}
				
				// Default write type means each write is confirmed, which writeData relies on in
				// onCharacteristicWrite.
				this.writeChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				// The threads start before opened is set, so nothing is sent until they exist;
				// queueCommand drops commands while not open.
				this.startSendThread();
				this.startRecvThread();
				this.startCallbackThread();
				this.exchangeState = ExchangeState.STATE_IDLE;
				this.opened = true;
				useConnectParamsOnce = false;
				return 0;
			}
		}
	}

	@Override
	public ArrayList<DeviceInfo> getBondedDevices() {
		return null;
	}

	@Override
	public boolean calibrateCommParameter(String commChannelID,
			CalibrateParamCallback callback) {
		return false;
	}

	@Override
	public void stopCalibrate() {

	}

	@Override
	public void downLoad(String filePath, DownloadCallback callback) {

	}

	@Override
	public void downLoad(String filePath, DownloadCallback callback, String calPsw) {

	}

	@Override
	public void newDownload(String filePath, DownloadCallback callback) {

	}

	@Override
	public void cancelDownload() {

	}

	@Override
	public int getCommunicationMode() {
		return 0;
	}

	@Override
	public void breakOpenProcess() {

	}

	@Override
	public int openDeviceWithSetpin(String arg0, String arg1,
			CommunicationCallBack arg2) {
		return -1;
	}

	@Override
	public int openDeviceWithSetpin(String arg0, String arg1,
			CommunicationCallBack arg2, CommunicationMode arg3) {
		return -1;
	}

	@Override
	public DeviceCommunicationChannel getDeviceCommunicationChannel() {
		// Returns the plain BLE channel, while scan results are tagged as the vendor raw channel.
		return DeviceCommunicationChannel.BLUETOOTH_LOW_ENERGY;
	}

	// sync -get instance
	public static synchronized BleCommManager getInstance(Context c) {
		// Returns the single instance, creating it with the first non-null context; with no
		// instance yet and a null context it returns null.
		Log.i("LEBluetoothManager", "landi android SDK version=1.1.11.0713");

		if (null != sInstance) {
			return sInstance;
		} else {
			if (null != c) {
				sInstance = new BleCommManager(c);
				return sInstance;
			} else {
				return null;
			}
		}
	}

	/**
	 * Like getInstance but never creates one.
	 */
	public static synchronized BleCommManager peekInstance() {
		Log.i("LEBluetoothManager", "landi android SDK version=1.1.11.0713");

		if (null != sInstance) {
			return sInstance;
		} else {
			return null;
		}
	}

	// search devices, always notifies completion
	public synchronized int searchDevices(DeviceSearchListener dsl,
			long timeout, Context ctx) {
		// Always reports discoverComplete when the scan times out.
		return this.searchDevices(dsl, timeout, ctx, true);
	}

	public synchronized int searchDevices(final DeviceSearchListener dsl,
			long timeout, Context ctx, final boolean needCompleteNotify) {
		Log.d("LEBluetoothManager", "BLE searchDevices timeout:" + timeout
				+ ", needCompleteNotify:" + needCompleteNotify);
		// Returns -5 for missing input, -4 without BLE, -2 when the adapter cannot be turned on,
		// -3 when the scan does not start, else 0; devices come through the listener.
		if ((ctx == null) || (dsl == null)) {
			Log.e("LEBluetoothManager", "searchDevices--" + "ctx==null||dsl==null");
			return -5;
		}

		if (!ctx.getPackageManager().hasSystemFeature(
				"android.hardware.bluetooth_le")) {
			Log.e("LEBluetoothManager", "searchDevices--" + "BTLE not support.");
			return -4;
		}

		// Any scan already running is stopped so only one LE scan is active.
		if ((bluetoothAdapter != null) && (bluetoothAdapter.isEnabled())) {
			bluetoothAdapter.stopLeScan(this.leScanCallback);
		}

		// The old timeout is removed without calling discoverComplete for the scan it belonged to.
		if (this.searchHandler != null) {
			this.searchHandler.removeCallbacks(this.searchTimeoutTask);
			this.searchHandler = null;
			this.searchTimeoutTask = null;
		}

		this.searchListenerRef = new WeakReference<DeviceSearchListener>(dsl);

		// If the adapter is off, it is turned on here and this call blocks up to 12 seconds
		// waiting for stateReceiver.
		if ((bluetoothAdapter == null) || (!bluetoothAdapter.isEnabled())) {
			synchronized (this.stateLock) {
				Log.e("LEBluetoothManager", "searchDevices--"
						+ "BluetoothAdapter is Unabled. Set enable!");

				// The receiver runs on its own thread, so the broadcast is handled even when the
				// calling thread, perhaps the main thread, is blocked in stateLock.wait.
				HandlerThread receiverThread = new HandlerThread("searchDevicesHandleThread");
				receiverThread.start();
				Handler mHandler = new Handler(receiverThread.getLooper());

				IntentFilter filter = new IntentFilter(
						BluetoothAdapter.ACTION_STATE_CHANGED);
				ctx.registerReceiver(this.stateReceiver, filter, null, mHandler);

				// If enable is refused at once, the receiver and thread are released before
				// returning -2.
				if (!bluetoothAdapter.enable()) {
					Log.e("LEBluetoothManager",
							"[XXX]searchDevices" + " BluetoothAdapter enable failure.");
					ctx.unregisterReceiver(this.stateReceiver);
					receiverThread.quit();
					return -2;
				}
				try {
					// Woken by stateReceiver on ON, OFF or an unknown state, or by the 12-second
					// limit; isEnabled is checked again below in every case.
					this.stateLock.wait(12000);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				ctx.unregisterReceiver(this.stateReceiver);
				receiverThread.quit();
			}
			if (!bluetoothAdapter.isEnabled()) {
				Log.e("LEBluetoothManager", "searchDevices--"
						+ "BluetoothAdapter is Unabled.");
				return -2;
			}
		}

		// Clearing the seen addresses lets devices found in an earlier search be reported again.
		if (this.discoveredDevices != null) {
			this.discoveredDevices.clear();
		}

		if (!bluetoothAdapter.startLeScan(this.leScanCallback)) {
			Log.e("LEBluetoothManager", "[XXX]startLeScan failure.");
			return -3;
		}

		// scanning is volatile because the timeout runnable reads it on the main thread.
		this.scanning = true;
		if (this.searchHandler == null) {
			this.searchHandler = new Handler(Looper.getMainLooper());
			this.searchTimeoutTask = new Runnable() {

				@Override
				public void run() {
					// If stopSearch already ended the scan, the timeout does nothing, so
					// discoverComplete is not reported twice.
					if (scanning) {
						if (bluetoothAdapter != null) {
							bluetoothAdapter.stopLeScan(leScanCallback);
						}
						scanning = false;
						if (needCompleteNotify) {
							DeviceSearchListener bldsl = searchListenerRef
									.get();
							if (null != bldsl) {
								Log.d("LEBluetoothManager", "discoverComplete callback");
								bldsl.discoverComplete();
							}
						}
					}
				}
			};
			this.searchHandler.postDelayed(this.searchTimeoutTask, timeout);
		}
		return 0;
	}

	// cancel search devices
	public synchronized void stopSearch() {
		// Unlike the timeout, stopSearch reports discoverComplete whatever needCompleteNotify was.
		if (scanning) {
			if (bluetoothAdapter != null) {
				bluetoothAdapter.stopLeScan(leScanCallback);
			}
			this.scanning = false;
			DeviceSearchListener bldsl = this.searchListenerRef.get();
			if (null != bldsl) {
				Log.d("LEBluetoothManager", "stopSearch discoverComplete callback");
				bldsl.discoverComplete();
			}
		}
	}

	// Private method-------------------------------------------------------------

	protected boolean connectGatt2(String identifier) {
		// autoConnect is false, so a direct connection is tried once; results arrive in
		// gattCallback, and false is returned only when the call throws.
		try {
			Log.i("LEBluetoothManager", "connectGatt()" + " --- mac:" + identifier);
			this.device = bluetoothAdapter.getRemoteDevice(identifier);
			this.gatt = device.connectGatt(appContext, false, this.gattCallback);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * The callback thread is a daemon, so it does not keep the process alive.
	 */
	protected void startCallbackThread() {
		this.callbackThread = new HandlerThread("Robert.BTLE.CallBackThread");
		this.callbackThread.setDaemon(true);
		this.callbackThread.start();
		this.callbackHandler = new CallbackHandler(
				this.callbackThread.getLooper());
	}

	protected void startRecvThread() {
		this.recvThread = new RecvThread();
		this.recvThread.setDaemon(true);
		this.recvThread.setName("Robert.BTLE.RecvThread");
		this.recvThread.start();
	}

	protected void startSendThread() {
		this.sendThread = new HandlerThread("Robert.BTLE.SendThread");
		this.sendThread.setDaemon(true);
		this.sendThread.start();
		this.sendHandler = new SendHandler(this.sendThread.getLooper());
	}

	/**
	 * Replaces rather than queues: commands not yet handled are removed first, while a frame being
	 * handled keeps going.
	 */
	public synchronized void sendCommand(byte cmd, byte[] params) {
		this.removeQueuedCommands();
		this.queueCommand(cmd, params);
	}

	// Enqueue data send/cancel command except that for ack/nack
	public synchronized void queueCommand(byte cmd, byte[] params) {
		// Commands are dropped silently while not open; only types in CommPackage.COMMPACKTYPE
		// other than 65 and 78 reach SendHandler, since ACK and NAK are written by RecvThread.
		if (!this.opened) {
			return;
		}
		boolean flagsent = false;
		for (byte tmpCmd : CommPackage.COMMPACKTYPE) {
			if (tmpCmd == cmd) {
				if (cmd == 65
						|| cmd == 78)
					break;
				flagsent = true;
				break;
			}
		}
		if (flagsent) {
			// send msg to send thread
			byte[] param = params != null ? params.clone() : null;
			// The payload is cloned so the caller can reuse its array while the frame waits in the
			// queue.
			this.sendHandler.obtainMessage(cmd, param).sendToTarget();
		}
	}

	/**
	 * Skips 65 and 78 to match queueCommand, which never posts them.
	 */
	protected void removeQueuedCommands() {
		if (!this.opened) {
			return;
		}
		for (byte b : CommPackage.COMMPACKTYPE) {
			if ((b != 65)
					&& (b != 78) && this.sendHandler != null) {
				this.sendHandler.removeMessages(b);
			}
		}
	}

	protected synchronized void scheduleExchangeTimeout(TimerTask task,
			long timeout) {
		// A null task or a non-positive timeout schedules nothing and keeps any current timer.
		if ((null == task) || (0 >= timeout)) {
			return;
		}

		if (null != this.exchangeTimer) {
			this.exchangeTimer.cancel();
			this.exchangeTimer = null;
		}

		// A new daemon Timer is made each time because a cancelled Timer cannot schedule again.
		this.exchangeTimer = new Timer("Robert.BTLE.Exchange.Timer", true);
		this.exchangeTimer.schedule(task, timeout);
	}

	// Cancel scheduled exchange timeout task
	protected synchronized void cancelExchangeTimer() {
		if (null != this.exchangeTimer) {
			this.exchangeTimer.cancel();
			this.exchangeTimer = null;
		}
	}

	/*
	 * Event response
	 */
	protected synchronized void onTimeout() {
		// Acts only in MASTERSLAVE mode while an exchange is running, then returns to IDLE and
		// reports the timeout.
		if (!this.opened) {
			return;
		}
		if (((ExchangeState.STATE_RECVING == this.exchangeState)
				|| (ExchangeState.STATE_SENDING == this.exchangeState) || (ExchangeState.STATE_CANCELING == this.exchangeState))
				&& (CommunicationMode.MODE_MASTERSLAVE == this.communicationMode)) {
			this.cancelExchangeTimer();
			this.exchangeState = ExchangeState.STATE_IDLE;
			Log.w("LEBluetoothManager", "onTimeout");
			if (null != this.callbackHandler) {
				this.callbackHandler.notifyTimeout(this.callbackRef.get());
			}
		}
	}

	protected synchronized void onError2(int errorCode, String errorMessage) {
		// Ends the exchange and reports the error when one is active, when a cancel is pending in
		// MASTERSLAVE mode, or in DUPLEX mode whenever the state is not closed; otherwise the
		// error is dropped.
		if (!this.opened) {
			return;
		}
		if ((ExchangeState.STATE_RECVING == this.exchangeState)
				|| (ExchangeState.STATE_SENDING == this.exchangeState)
				|| ((ExchangeState.STATE_CANCELING == this.exchangeState) && (CommunicationMode.MODE_MASTERSLAVE == this.communicationMode))
				|| ((CommunicationMode.MODE_DUPLEX == this.communicationMode) && (ExchangeState.STATE_CLOSING != this.exchangeState) && (ExchangeState.STATE_CLOSED != this.exchangeState))) {
			this.cancelExchangeTimer();
			this.exchangeState = ExchangeState.STATE_IDLE;
			Log.w("LEBluetoothManager", "onError : onError [" + errorCode + "] " + errorMessage);

			if (null != this.callbackHandler) {
				this.callbackHandler.notifyError(errorCode, errorMessage,
						this.callbackRef.get());
			}
		}
	}

	protected synchronized void onPacketRecv(byte[] packet) {
		// A progress packet is delivered at once while receiving or in DUPLEX mode; while a send
		// still waits for its ACK it is held and replayed in onSendComplete.
		if (!this.opened)
			return;

		if ((ExchangeState.STATE_RECVING == this.exchangeState)
				|| ((CommunicationMode.MODE_DUPLEX == this.communicationMode)
						&& (ExchangeState.STATE_CLOSING != this.exchangeState) && (ExchangeState.STATE_CLOSED != this.exchangeState))) {
			if (null != this.callbackHandler)
				this.callbackHandler.notifyProgress(packet,
						this.callbackRef.get());
		} else if (ExchangeState.STATE_SENDING == this.exchangeState) {
			this.sentMessages.add(packet);
			Log.i("LEBluetoothManager", "onData : sending but recv message,"
					+ "then add to messageList = " + this.sentMessages.size());
		}
	}

	protected synchronized void onSendComplete() {
		// Runs when SendHandler sees the matching ACK: the state becomes RECVING, send OK is
		// reported, held progress packets go out in order, and a held data frame ends the
		// exchange.
		if (!this.opened) {
			return;
		}

		if ((ExchangeState.STATE_SENDING == this.exchangeState) || ((CommunicationMode.MODE_DUPLEX == this.communicationMode) && (ExchangeState.STATE_CLOSING != this.exchangeState) && (ExchangeState.STATE_CLOSED != this.exchangeState))) {
			this.exchangeState = ExchangeState.STATE_RECVING;
			// Notify send ok
			Log.i("LEBluetoothManager", "onSend : onSendOK");
			if (null != this.callbackHandler)
				this.callbackHandler.notifySendOK(this.callbackRef.get());

			// Notify progress if exists
			if (this.sentMessages.size() > 0) {
				Log.i("LEBluetoothManager", "onSend : onProgress = " + this.sentMessages.size());
				if (null != this.callbackHandler) {
					for (int i = 0; i < this.sentMessages.size(); i++) {
						this.callbackHandler.notifyProgress(
								this.sentMessages.get(i), this.callbackRef.get());
					}
				}
				this.sentMessages.clear();
			}

			// Data that came before the ACK completes the exchange here, since onDataRecv could
			// not do it while SENDING.
			if (this.receivedFrames.size() > 0) {
				this.cancelExchangeTimer();
				this.exchangeState = ExchangeState.STATE_IDLE;
				Log.i("LEBluetoothManager", "onSend : onReceive = " + this.receivedFrames.size());
				if (null != this.callbackHandler) {
					this.callbackHandler.notifyReceive(
							this.receivedFrames.get(this.receivedFrames.size() - 1),
							this.callbackRef.get());
				}
				this.receivedFrames.clear();
			}
		}
	}

	protected synchronized void onDataRecv(byte[] data) {
		// Data ends the exchange at once while receiving or in DUPLEX mode; while a send is still
		// unacknowledged only the latest data is kept for onSendComplete.
		if (!this.opened)
			return;

		if ((ExchangeState.STATE_RECVING == this.exchangeState)
				|| ((CommunicationMode.MODE_DUPLEX == this.communicationMode)
						&& (ExchangeState.STATE_CLOSING != this.exchangeState) && (ExchangeState.STATE_CLOSED != this.exchangeState))) {
			this.cancelExchangeTimer();
			this.exchangeState = ExchangeState.STATE_IDLE;

			Log.i("LEBluetoothManager", "onData : onReceive = " + data.length);
			if (null != this.callbackHandler)
				this.callbackHandler.notifyReceive(data, this.callbackRef.get());
			else
				Log.i("LEBluetoothManager", "mCallBackHandler is null");
		} else if (ExchangeState.STATE_SENDING == this.exchangeState) {
			this.receivedFrames.clear();
			this.receivedFrames.add(data);
			Log.i("LEBluetoothManager", "onData : sending but recv data,"
					+ "then add to dataList");
		}
	}

	protected void notifyWriteDone() {
		// Used by closeResource to wake writeData; leaving writeAcked false makes the waiting
		// write count as failed.
		synchronized (this.writeLock) {
			this.writeAcked = false;
			this.writeLock.notify();
		}
		return;
	}

	/**
	 * Splits data into 20-byte blocks and writes each only after the previous one is confirmed. It
	 * returns 0 on success, -1 for null data, -2 when there is no client or characteristic, -3
	 * when a write cannot start, -4 when the wait is interrupted and -5 when no confirmation comes
	 * within 6 seconds.
	 */
	protected int writeData(byte[] data) {
		int ret = 0;
		BluetoothGatt l_gatt = null;
		BluetoothGattCharacteristic l_char = null;
		if (null == data) {
			return -1; // input parameter error.
		}

		// send data in blocks of 20 bytes
		int packLen = 20;

		// Number of blocks rounded up; for example 45 bytes give 3 blocks of 20, 20 and 5 bytes.
		int sendTimes = (packLen - 1 + data.length) / packLen;

		// Local copies keep the same client and characteristic for the whole message even if close
		// clears the fields meanwhile.
		l_gatt = this.gatt;
		l_char = this.writeChar;
		if ((null == l_gatt) || (null == l_char)) {
			Log.e("LEBluetoothManager", "[XXX]Write Data BluetoothGatt & BluetoothGattCharacteristic == null.");
			return -2;
		}

		// Holding writeLock for the whole message keeps RecvThread replies and SendHandler frames
		// from mixing their blocks; wait releases it so onCharacteristicWrite can signal.
		synchronized (this.writeLock) {
			for (int i = 0, blockOffset = 0; blockOffset < data.length; i++) {
				int subLen = 20;
				if (i + 1 == sendTimes)
					subLen = data.length - blockOffset;
				this.writeBuffer = new byte[subLen];

				System.arraycopy(data, blockOffset, this.writeBuffer, 0,
						this.writeBuffer.length);

				l_char.setValue(this.writeBuffer);

				Log.i("LEBluetoothManager", "Ready to writeCharacteristic...");
				// Cleared before each block so a confirmation for an earlier block cannot count
				// for this one.
				this.writeAcked = false;
				if (!l_gatt.writeCharacteristic(l_char)) {
					Log.e("LEBluetoothManager", "[XXX]WriteData" + " writeCharacteristic failure.");
					ret = -3;// write BLE data error
					break;
				}
				try {
					// block delay 6s
					this.writeLock.wait(6000);
				} catch (Exception e) {
					Log.e("LEBluetoothManager", "mBTWriteLock wait interrupt : " + e.toString());
					e.printStackTrace();
					ret = -4;
					break;
				}
				// A timeout, a failed status or the close wake-up all leave writeAcked false and
				// end the message.
				if (!this.writeAcked) {
					Log.e("LEBluetoothManager", "mBTWriteLock wait failure : ");
					ret = -5;
					break;
				}
				blockOffset += 20;
			}
		}
		return ret;
	}

	/**
	 * Reports each address once per search, tagging it as the vendor raw channel with its RSSI and
	 * scan record.
	 */
	protected BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {

			// The address is recorded even when no listener is set, so a listener set later does
			// not get it.
			if ((discoveredDevices == null)
					|| (discoveredDevices.containsKey(device.getAddress()))) {
				return;
			}
			BleCommManager.this.discoveredDevices.put(device.getAddress(),
					device.getName());

			DeviceInfo info = new DeviceInfo();
			info.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH_LOW_ENERGY_VENDOR_RAW);
			info.setName(device.getName());
			info.setIdentifier(device.getAddress());
			info.setRSSI(rssi);
			info.setScanRecord(scanRecord);

			DeviceSearchListener mBLESerachDeviceDSL = searchListenerRef.get();
			if (null != mBLESerachDeviceDSL) {
				Log.i("LEBluetoothManager", "Name = " + device.getName() + " address = " + device.getAddress() + " rssi = " + rssi + " scanRecord = "
						+ StringUtil.byte2HexStr(scanRecord));
				mBLESerachDeviceDSL.discoverOneDevice(info);
			}
		}
	};

	/**
	 * Handles classic discovery broadcasts, passing on only devices whose type is LE and that are
	 * not already listed.
	 */
	private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			DeviceSearchListener bldsl = BleCommManager.this.searchListenerRef
					.get();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = (BluetoothDevice) intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.w("LEBluetoothManager", "find Device:" + device.getName() + ",address:"
						+ device.getAddress());

				// BluetoothDevice.getType needs API level 18, so older systems report nothing from
				// this receiver.
				if (android.os.Build.VERSION.SDK_INT >= 18) { // jelly bean mr2
					Log.w("LEBluetoothManager", " api level>=18," + "level=:" + android.os.Build.VERSION.SDK_INT);
					int devtype = device.getType();
					Log.w("LEBluetoothManager", " device type:" + devtype);
					if ((devtype == BluetoothDevice.DEVICE_TYPE_LE)
							&& (!BleCommManager.this.discoveredDevices.containsKey(device.getAddress()))
							&& (bldsl != null)) {
						DeviceInfo info = new DeviceInfo();
						info.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH_LOW_ENERGY_VENDOR_RAW);
						info.setName(device.getName());
						info.setIdentifier(device.getAddress());
						bldsl.discoverOneDevice(info);
						BleCommManager.this.discoveredDevices.put(device.getAddress(), device.getName());
					}

				}
			}
			else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				Log.w("LEBluetoothManager", "start search!");

			}
			// Discovering finished
			else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				Log.w("LEBluetoothManager", "BluetoothAdapter.ACTION_DISCOVERY_FINISHED!");

				if (bldsl != null) {
					Log.w("LEBluetoothManager", "complete search!");
					bldsl.discoverComplete();

				}

			}

		}

	};

	/*
	 * Delivers the CommunicationCallBack events on the callback thread.
	 */
	protected class CallbackHandler extends Handler {

		/**
		 * Bundles the callback with the data or error for one event, so the target is fixed when
		 * the event is posted.
		 */
		public class CallbackMessage {

			public CommunicationCallBack cb = null;
			public byte[] data = null;
			public int errorCode = 0;
			public String errorMessage = null;

			public CallbackMessage(CommunicationCallBack callback) {
				this.cb = callback;
			}
		}

		public CallbackHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i("LEBluetoothManager", "handleMessage:" + msg.what);
			// Each message code, 1 send OK, 2 progress, 3 receive, 4 timeout, 5 error and 6 health
			// data, calls the matching CommunicationCallBack method in posting order.
			CallbackMessage callbackMessage = (CallbackMessage) msg.obj;
			if (callbackMessage == null)
				return;

			CommunicationCallBack callback = callbackMessage.cb;
			// A callback that was already collected gives null here, and the event is dropped.
			if (null == callback) {
				return;
			}

			switch (msg.what) {
			case 4: // timeout
				callback.onTimeout();
				break;
			case 1: // send ok
				callback.onSendOK();
				break;
			case 2: // progress
				callback.onProgress(callbackMessage.data);
				break;
			case 3: // receive
				callback.onReceive(callbackMessage.data);
				break;
			case 6: // health data change
				callback.onHealthDataChange(callbackMessage.data);
				break;

			case 5: // error
				callback.onError(callbackMessage.errorCode,
						callbackMessage.errorMessage);
				break;
			default:
				break;
			}// end switch(msg.what)
		}// end handleMessage

		/**
		 * The notify methods only post a message, so the caller returns at once and the user code
		 * runs on the callback thread.
		 */
		public void notifySendOK(CommunicationCallBack callback) {
			CallbackMessage msg = new CallbackMessage(callback);
			obtainMessage(1, msg)
					.sendToTarget();
		}

		public void notifyHealthData(byte[] data,
				CommunicationCallBack callback) {
			CallbackMessage msg = new CallbackMessage(callback);
			msg.data = data;
			obtainMessage(6, msg)
					.sendToTarget();
		}

		public void notifyProgress(byte[] data, CommunicationCallBack callback) {
			CallbackMessage msg = new CallbackMessage(callback);
			msg.data = data;
			obtainMessage(2, msg)
					.sendToTarget();
		}

		public void notifyReceive(byte[] data, CommunicationCallBack callback) {
			CallbackMessage msg = new CallbackMessage(callback);
			msg.data = data;
			obtainMessage(3, msg)
					.sendToTarget();
		}

		public void notifyError(int errorcode, String errorMsg,
				CommunicationCallBack callback) {
			CallbackMessage msg = new CallbackMessage(callback);
			msg.errorCode = errorcode;
			msg.errorMessage = errorMsg;
			obtainMessage(5, msg)
					.sendToTarget();
		}

		public void notifyTimeout(CommunicationCallBack callback) {
			CallbackMessage msg = new CallbackMessage(callback);
			obtainMessage(4, msg)
					.sendToTarget();
		}
	}

	/*
	 * Wakes up searchDevices while it waits for the adapter to be enabled.
	 */
	protected final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Wakes the searchDevices call waiting on stateLock once the adapter reaches ON or
			// OFF; the turning states are ignored.
			String action = intent.getAction();

			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// A missing extra reads as 0x80000000, Integer.MIN_VALUE, which falls to the
				// default branch and still wakes the waiter.
				int state = intent.getIntExtra(
						BluetoothAdapter.EXTRA_STATE,
						0x80000000);
				synchronized (BleCommManager.this.stateLock) {
					switch (state) {
					case BluetoothAdapter.STATE_OFF:
						Log.i("LEBluetoothManager", "BT STATE_OFF");
						BleCommManager.this.stateLock.notify();
						break;

					case BluetoothAdapter.STATE_TURNING_OFF:
						break;

					case BluetoothAdapter.STATE_ON:
						Log.i("LEBluetoothManager", "BT STATE_ON");
						BleCommManager.this.stateLock.notify();
						break;

					case BluetoothAdapter.STATE_TURNING_ON:
						break;

					default:
						Log.e("LEBluetoothManager", "[XXX]"
								+ "mBluetoothStatusReceiver: default error :" + state);
						BleCommManager.this.stateLock.notify();
						break;
					}
				}

			}
		}

	};

	/*
	 * ------------------------ Gatt Callback ------------------------
	 */
	protected final BluetoothGattCallback gattCallback = new BleGattCallback();

	/**
	 * Runs on the Bluetooth stack's callback thread; connection steps change the flags under
	 * gattLock and notify openDevice, and writes and notifications feed writeData and RecvThread.
	 */
	protected class BleGattCallback extends BluetoothGattCallback {
		public BleGattCallback() {
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// Only the notify characteristic is passed on; each value is one chunk for
			// RecvThread.parseFrame.
			if (characteristic.getUuid().equals(NOTIFY_CHAR_UUID)) {
				Log.i("LEBluetoothManager",
						"onCharacteristicChanged len:" + characteristic.getValue().length);
				BleCommManager.this.recvQueue.increase(characteristic.getValue());
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			Log.i("LEBluetoothManager", "onCharacteristicWrite...");
			// Locks writeLock, which writeData releases only while waiting, so the signal reaches
			// the write waiting for this block.
			synchronized (BleCommManager.this.writeLock) {
				if (characteristic.getUuid().equals(WRITE_CHAR_UUID)) {
					Log.i("LEBluetoothManager", "onCharacteristicWrite..."
							+ "write operator...");

					if ((status == BluetoothGatt.GATT_SUCCESS)
							&& (characteristic.getValue()
									.equals(writeBuffer))) {
						Log.i("LEBluetoothManager", "onCharacteristicWrite success... 1");
						writeAcked = true;
					} else {
						Log.e("LEBluetoothManager",
								"onCharacteristicWrite failure... 1");
						writeAcked = false;
					}
					// 不管写入成功失败都通知，否则等待写入的线程会一直阻塞
					writeLock.notify();

				} else {
					Log.w("LEBluetoothManager", "onCharacteristicWrite..."
							+ characteristic.getUuid() + ",status="
							+ status);

					if (status == 0)// GATT_SUCCESS
						Log.i("LEBluetoothManager",
								"onCharacteristicWrite success... 2");
					else
						Log.e("LEBluetoothManager",
								"onCharacteristicWrite failure... 2");
				}

				return;
			}
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			// Set inside the lock and acted on after it, so closeResource, which takes the
			// instance monitor and then gattLock, is never called while holding gattLock.
			boolean lossClose = false;
			synchronized (BleCommManager.this.gattLock) {
				Log.i("LEBluetoothManager", "onConnectionStateChange" + " newState=" + newState
						+ ", status=" + status + ", gatt=" + gatt);
				// connection loss while the device is open
				if (opened && (newState == BluetoothProfile.STATE_DISCONNECTED)) {
					// A drop while open is reported as error 20 and leads to a full close, but
					// gattLock is not notified, since no open is waiting then.
					gattConnected = false;
					disconnectedByRemote = true;
					Log.i("LEBluetoothManager", "connection loss...");
					// connect loss, initiative call close once the gatt lock is released
					lossClose = true;

					// Error 20 goes straight to the user callback on a new thread instead of
					// through callbackHandler, which closeResource below shuts down.
					new Thread() {
						@Override
						public void run() {
							if ((callbackRef != null) && (callbackRef.get() != null)) {
								callbackRef.get().onError(
										20,
										"Remote device connection loss.");
							}
						};
					}.start();
				} else if (status == BluetoothGatt.GATT_SUCCESS) {
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						// A repeated connected event is ignored so discovery is not started twice.
						if (gattConnected) {
							return;
						}
						if (gatt == null) {
							Log.e("LEBluetoothManager", "gatt is null!");
							return;
						}
						Log.i("LEBluetoothManager", "onConnectionState connected...");

						gattConnected = true;
						// On success the chain goes on in onServicesDiscovered; only an immediate
						// refusal wakes openDevice to retry.
						if (!gatt.discoverServices()) {
							Log.e("LEBluetoothManager",
									"[XXX]discoverServices failure.");
							connectFlag = false;
							reconnectPending = true;
							gattLock.notify();
						}
						Log.i("LEBluetoothManager", "discoverServices...");

					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						// A disconnect during open marks the attempt failed and wakes openDevice.
						Log.i("LEBluetoothManager",
								"onConnectionState disconnected...");
						// Disconnected from the remote device
						gattConnected = false;
						disconnectedByRemote = true;
						opened = false;
						connectFlag = false;
						reconnectPending = true;
						gattLock.notify();
					}
				} else {
					// A non-success status always marks the attempt failed; gattConnected still
					// follows the new state so openDevice knows whether to disconnect.
					Log.d("LEBluetoothManager", "Reconnect...");
					reconnectPending = true;
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						gattConnected = true;
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						gattConnected = false;
					}
					gattLock.notify();
				}
			}// end synchronized
			// A drop while open closes everything here, after the lock is released.
			if (lossClose) {
				closeResource();
			}
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			Log.d("LEBluetoothManager", "onDescriptorWrite status:" + status);
			// Final step of the connect chain: success sets connectFlag and clears
			// reconnectPending, the only place that lets openDevice finish.
			synchronized (BleCommManager.this.gattLock) {
				if (status == BluetoothGatt.GATT_SUCCESS) {
					Log.i("LEBluetoothManager",
							"onDescriptorWrite success.");
					connectFlag = true;
					reconnectPending = false;
				} else {
					Log.e("LEBluetoothManager",
							"[XXX]onDescriptorWrite failure.");
					connectFlag = false;
					reconnectPending = true;
				}
				gattLock.notify();
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			Log.i("LEBluetoothManager", "onReliableWriteCompleted...");
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Checks the fixed service, the notify characteristic and its client configuration
			// descriptor in turn; any failure marks the attempt failed and wakes openDevice.
			synchronized (BleCommManager.this.gattLock) {
				Log.i("LEBluetoothManager", "onServicesDiscovered.");
				if (status == BluetoothGatt.GATT_SUCCESS) {
					// Get spp service
					service = gatt.getService(SERVICE_UUID);
					// The alternative service and characteristic are not looked up here; only
					// SERVICE_UUID is accepted.
					if (service == null) {
						Log.e("LEBluetoothManager", "[XXX] no this server UUID." + SERVICE_UUID);

						connectFlag = false;
						reconnectPending = true;
						gattLock.notify();
					} else {
						Log.i("LEBluetoothManager", "getService success.");

						// Get the notify characteristic
						notifyChar = service
								.getCharacteristic(NOTIFY_CHAR_UUID);
						if (null == notifyChar) {
							Log.e("LEBluetoothManager",
									"[XXX] no this characteristic UUID:" + NOTIFY_CHAR_UUID);
							connectFlag = false;
							reconnectPending = true;
							gattLock.notify();
						} else {
							// Get the client configuration descriptor
							clientConfigDesc = notifyChar.getDescriptor(CLIENT_CONFIG_UUID);
							if (null == clientConfigDesc) {
								Log.e("LEBluetoothManager",
										"[XXX] no this descriptor:" + CLIENT_CONFIG_UUID);
								connectFlag = false;
								reconnectPending = true;
								gattLock.notify();
							} else {
								// Notifications are enabled locally and then written to the
								// descriptor; only onDescriptorWrite reports the result, so on
								// success openDevice is not woken here.
								Log.i("LEBluetoothManager", "getCharacteristic success.");

								// Enable the descriptor
								if ((gatt.setCharacteristicNotification(notifyChar, true))
										&& clientConfigDesc
												.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
										&& gatt.writeDescriptor(clientConfigDesc)) {
									Log.i("LEBluetoothManager", "setCharacteristicNotification success.");
								} else {
									Log.e("LEBluetoothManager", "[XXX] read characteristic enable failure." + NOTIFY_CHAR_UUID);
									connectFlag = false;
									reconnectPending = true;
									gattLock.notify();
								}
							}
						}
					}
				}

				else {
					Log.e("LEBluetoothManager", "onServicesDiscovered failure.");

					connectFlag = false;
					reconnectPending = true;
					gattLock.notify();
				}
			}
		}// end:onServicesDiscovered
	}
}
