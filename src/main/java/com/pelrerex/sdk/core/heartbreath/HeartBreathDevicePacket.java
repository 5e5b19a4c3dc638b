/*
 * Builds and reads framed, big-endian messages for a heart and breath monitoring device. Each
 * frame is an 8-byte head (two fixed lead bytes, a 16-bit total length, version, head type, a
 * sequence byte and a CRC8), then a body, then a 4-byte CRC32 of every byte before it. The body is
 * a type byte and a 16-bit sequence, except when the head type is 0, followed by content. On
 * decode, parseBuffer reads the head and PacketBody picks a content class from the body type and
 * head type. On encode, fill writes the frame once, patches the head with the real length and
 * appends the CRC32, so msg must be set before fill is called.
 */
package com.pelrerex.sdk.core.heartbreath;

import com.pelrerex.sdk.manager.CRC;
import com.pelrerex.sdk.manager.ble.DataPacket;
import com.pelrerex.sdk.util.LogUtil;
import com.pelrerex.sdk.util.StringUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.zip.CRC32;

public class HeartBreathDevicePacket extends DataPacket {

	public HeartBreathDevicePacket() {
		super();
		// All multi-byte fields go out big-endian, and with this constructor a whole frame, head
		// and CRC included, must fit in 2048 bytes.
		buffer = ByteBuffer.allocate(2048);
		buffer.order(ByteOrder.BIG_ENDIAN);
		head = new PacketHead();
	}
	
	public HeartBreathDevicePacket(int capacity) {
		super();
		// Same as the default constructor but with a caller-chosen capacity; fill writes the total
		// length into a 16-bit short, so only frames up to 32767 bytes keep a positive length.
		buffer = ByteBuffer.allocate(capacity);
		buffer.order(ByteOrder.BIG_ENDIAN);
		head = new PacketHead();
	}

	
	@Override
	public boolean check(ByteBuffer buffer) {
		boolean flag=false;
		if (buffer!=null) {
			CRC32 crc32=new CRC32();
			// Covers bytes 0 up to limit-4 of the backing array, so the frame must start at array
			// index 0 and the limit must mark its end.
			crc32.update(buffer.array(), 0, buffer.limit()-4);
			// The int literal widens to a long with all 64 bits set, so the mask leaves the value
			// unchanged; the int cast below keeps the low 32 bits, which can then be compared with
			// the signed int stored in the frame.
			long crcvalue=crc32.getValue() & 0xFFFFFFFF;
			// An absolute read at limit-4, so the buffer's position is not moved and a later parse
			// can still start at the head.
			int checkcode=buffer.getInt(buffer.limit()-4);	
			if ((int)crcvalue==checkcode) {
				flag=true;
			}
		}
		return flag;
	}

	@Override
	public boolean parse(ByteBuffer buffer) {
		boolean flag=false;
		if (buffer!=null) {
			// This returns false when the body type or the head/body pairing is rejected. The
			// head's crc8 is never checked here.
			flag = parseBuffer(buffer) != null;
		}
		return flag;
	}

	@Override
	public ByteBuffer parseBuffer(ByteBuffer buffer) {
		// Fresh head and body objects on every parse, so no field from an earlier packet survives
		// into a frame that is shorter or of another type.
		head = new PacketHead();
		msg = new PacketBody();

		// Reads the 8 head bytes from the buffer's current position; the body then continues from
		// where the head stopped.
		head.parseBuffer(buffer);

		if (msg.parseBuffer(head, buffer) == null) {
			return null;
		}

		// An absolute read of the trailing CRC32 into the field; nothing here compares it with the
		// data, which is what check does.
		crc32 = buffer.getInt(buffer.limit() - 4);
		return buffer;
	}

	@Override
	public boolean fill(byte msgType, byte senquence) {
		PacketHead tempHead = null;
		// The first fill creates the head; later fills reuse it. Either way it starts with length
		// 0 because the real length is only known after the body has been written.
		if (head == null) {
			tempHead = new PacketHead(0, msgType, senquence);
			head = tempHead;
		} else {
			tempHead = (PacketHead) head;
			tempHead.set(0, msgType, senquence);
		}
		
		// First pass: writes the provisional head, the body and a 4-byte CRC placeholder, which
		// leaves the position at the total frame length.
		ByteBuffer byteBuffer = fillBuffer(buffer);

		// Total length is taken from that position. For example, a LogoutReq body gives 8 head
		// bytes + 1 type + 2 sequence + 4 timestamp + 4 CRC = 19. set also recomputes crc8 for the
		// new length.
		tempHead.set(byteBuffer.position(), msgType, senquence);
		// Limit and position are set so the rewritten head lands at index 0 and the frame ends
		// exactly at the CRC.
		buffer.limit(tempHead.length);
		buffer.position(0);

		// Second pass over the head only; PacketHead.fillBuffer always writes from position 0, so
		// it overwrites the provisional head without moving the body.
		tempHead.fillBuffer(buffer);

		CRC32 crc32 = new CRC32();
		// The CRC32 has to come after the head rewrite, because the head bytes, including length
		// and crc8, are part of what it covers.
		crc32.update(buffer.array(), 0, tempHead.length - 4);
		this.crc32 = (int) (crc32.getValue() & 0xFFFFFFFF);
		// An absolute put at the last 4 bytes replaces the placeholder written in the first pass.
		buffer.putInt(tempHead.length - 4, this.crc32);

		return true;
	}

	@Override
	public ByteBuffer fillBuffer(ByteBuffer buffer) {
		// Frames always start at index 0 of the buffer, which is what check and fill's CRC step
		// rely on.
		buffer.position(0);

		head.fillBuffer(buffer);
		msg.fillBuffer(head, buffer);
		// Writes whatever crc32 currently holds; fill then overwrites these 4 bytes with the value
		// computed for this frame.
		buffer.putInt(crc32);

		return buffer;
	}

	@Override
	public String toString() {
		return "RestonPacket [TAG=" + TAG + ", head=" + head + ", msg=" + msg + ", crc32=" + crc32 + ", buffer="
				+ buffer + "]";
	}

	public static class PacketHead extends DataPacket.BasePacketHead {
		/**
		 * Head layout: 2 lead bytes + 2 length + version + type + sequence + crc8 = 8 bytes.
		 */
		public final static int SIZE = 8;
		public final static byte PRECODE_0 = 0x12;
		public final static byte PRECODE_1 = (byte) 0xEF;

		public byte[] preCode = new byte[2];
		public short length;
		public byte crc8;
		/**
		 * Scratch buffer of exactly head size, used to lay out the head bytes for the CRC8 and by
		 * parse(byte[]).
		 */
		private ByteBuffer packetBuffer = ByteBuffer.allocate(SIZE).order(ByteOrder.BIG_ENDIAN);

		public PacketHead() {
			clear();
		}

		public PacketHead(int length, byte type, byte senquence) {
			set((short) (length & 0xFFFF), type, senquence);
		}

		public PacketHead(short length, byte type, byte senquence) {
			set(length, type, senquence);
		}

		@Override
		public String toString() {
			return "len:" + length + ",ver:" + version + ",type:" + type + ",senquence:" + senquence;
		}

		/**
		 * Lays the current fields out in the scratch buffer and computes the CRC8 over the first 7
		 * bytes; the stale crc8 in byte 8 is written but not included.
		 */
		private byte crc() {
			fillBuffer(packetBuffer);
			// CRC8 over the first 7 head bytes (everything but the crc byte)
			byte crc = CRC.CRC8((byte) 0x00, packetBuffer.array(), 7);
			return crc;
		}

		public void set(int length, byte type, byte senquence) {
			set((short) (length & 0xFFFF), type, senquence);
		}

		/**
		 * Every set restores the lead bytes, forces version to 0 and recomputes crc8, so a head
		 * built this way always passes check().
		 */
		public void set(short length, byte type, byte senquence) {
			preCode[0] = PRECODE_0;
			preCode[1] = PRECODE_1;
			this.length = length;
			version = 0;
			this.type = type;
			this.senquence = senquence;

			crc8 = crc();
		}

		/**
		 * Zeroes the fields without computing a CRC8, so check() on a cleared head passes only if
		 * the CRC8 of those zeroed bytes happens to be 0.
		 */
		public void clear() {
			preCode[0] = PRECODE_0;
			preCode[1] = PRECODE_1;
			length = 0;
			version = 0;
			type = 0;
			senquence = 0;
			crc8 = 0;
		}

		public boolean check() {
			return (crc8 == crc());
		}

		/**
		 * Accepts only an array of exactly 8 bytes. The fields are filled from it, then the stored
		 * crc8 is compared with a CRC8 computed over the raw bytes rather than over the re-encoded
		 * fields.
		 */
		public boolean parse(byte[] head) {
			boolean flag = false;
			if (head != null && head.length == SIZE) {
				packetBuffer.clear();
				packetBuffer.put(head);
				parseBuffer(packetBuffer);
				byte crc = CRC.CRC8((byte) 0x00, head, 7);

				if (crc8 == crc) {
					flag = true;
				}
			}
			return flag;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			// Resets the scratch buffer, not the source. This is what lets parse(byte[]) read back
			// the 8 bytes it just put, since that put leaves the scratch position at 8.
			packetBuffer.position(0);

			preCode[0] = buffer.get();
			preCode[1] = buffer.get();
			length = buffer.getShort();
			version = buffer.get();
			type = buffer.get();
			senquence = buffer.get();
			crc8 = buffer.get();

			return buffer;

		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			// Always writes from index 0 of whatever buffer it is given, so the head is placed at
			// the start of the frame.
			buffer.position(0);

			buffer.put(preCode);
			buffer.putShort(length);
			buffer.put(version);
			buffer.put(type);
			buffer.put(senquence);
			buffer.put(crc8);

			return buffer;
		}

	}

	public static class PacketBody extends DataPacket.BasePacketBody {
		/**
		 * Shared counter for body sequence numbers, guarded by the class lock in the getter.
		 */
		private static byte mPackSenquence;

		public static synchronized short getPackSenquence() {
			// The stored value is a byte, so after 127 the counter wraps to -128; the returned
			// short is that signed byte, widened.
			return mPackSenquence++;
		}

		/**
		 * The body sequence is 16 bits on the wire, while the head carries only one byte of
		 * sequence.
		 */
		public short senquence;

		@Override
		public String toString() {
			return "type:" + type + ",senquence:" + senquence;
		}

		public PacketBody() {
			super();
		}

		public PacketBody(byte type, short senquence, BasePacket content) {
			super(type, content);
			this.senquence = senquence;
		}

		@Override
		public ByteBuffer parseBuffer(DataPacket.BasePacketHead head, ByteBuffer buffer) {
			// Head type 0 frames carry no body type or sequence bytes; the content is read
			// straight after the head as a BaseRspPack.
			if(head.type==0){
				content=new BaseRspPack();
			}else{
				type = buffer.get();
				senquence = buffer.getShort();
	
				// Picks the content class from the body type, and for most types also from the
				// head type. Only head types 1, 2 and 3 appear in the pairs. A pairing that is not
				// listed returns null, which makes the outer parse fail.
				switch (type) {
				case PacketMsgType.MSG_LOGIN:
					if (head.type == 2) {
						content = new LoginReq();
					} else if (head.type == 3) {
						content = new LoginRsp();
					} else {
						return null;
					}
					break;	
	
				case PacketMsgType.MSG_LOGOUT:
					if (head.type == 2) {
						content = new LogoutReq();
					} else if (head.type == 3) {
						// A logout with head type 3 is read with the login response class, which
						// reads a response code and, when that code is OK, a 4-byte timestamp.
						content = new LoginRsp();
					} else {
						return null;
					}
					break;
	
				case PacketMsgType.MSG_DEVICE_STATUS:
					// Status, notice, raw-data and realtime-data bodies are accepted only with
					// head type 1.
					if (head.type == 1) {
						content = new DeviceStatusRsp();
					} else {
						return null;
					}
					break;
					
				case PacketMsgType.MSG_DEVICE_CONFIG_UP:
					if (head.type == 2) {
						content = new DeviceStatusReq();
					} else if (head.type == 3) {
						content = new BaseRspPack();
					} else {
						return null;
					}
					break;
	
				case PacketMsgType.MSG_DEVICE_GET_POWER_STATUS:
					if (head.type == 2) {
						content = new BasePacket();
					} else if (head.type == 3) {
						content = new DevicePowerRsp();
					} else {
						return null;
					}
					break;
	
				case PacketMsgType.MSG_HISTORY_DATA_DOWN:
					if (head.type == 2) {
						content = new HistoryDataReq();
					} else if (head.type == 3) {
						content = new HistoryDataRsp();
					} else {
						return null;
					}
					break;
				
				case PacketMsgType.MSG_NOTICE:
					if (head.type == 1) {
						content = new NoticeRsp();
					} else {
						return null;
					}
					break;
	
				case PacketMsgType.MSG_GET_ENVIRONMENT_DATA:
					// The only body type accepted with any head type.
					content = new BaseEnvironmentPacket();
					break;

				case PacketMsgType.MSG_RAWDATA_POST:
					if (head.type == 1) {
						content = new RawDataRsp();
					} else {
						return null;
					}
					break;
				
				case PacketMsgType.MSG_HISTORY_DATA_QUERY:
					if (head.type == 2) {
						content = new HistoryQueryReq();
					} else if (head.type == 3) {
						content = new HistoryQueryRsp();
					} else {
						return null;
					}
					break;
					
				case PacketMsgType.MSG_SET_ALARMTIME:	// 0x20	
					if (head.type == 2) {
						content = new SetAlarmReq();
					} else if (head.type == 3) {
						content = new BaseRspPack();
					} else {
						return null;
					}
					break;
	
				case PacketMsgType.MSG_REALTIME_DATA_UP:
					if (head.type == 1) {
						content = new RealtimeDataRsp();
					} else {
						return null;
					}
					break;
	
				case PacketMsgType.MSG_DEVICE_VERSION:
					if (head.type == 2) {
						content = new BasePacket();
					} else if (head.type == 3) {
						content = new DeviceVersionRsp();
					} else {
						return null;
					}
					break;
					
				case PacketMsgType.MSG_UPDATE_UP: // 上传软硬件版本获取是否可以升级
					if (head.type == 2) {
						content = new BasePacket();
					} else if (head.type == 3) {
						content = new UpgradeRsp();
					} else {
						return null;
					}
					break;

				case PacketMsgType.MSG_SET_SLEEP_REMIND:      // 0x1E
					if (head.type == 2) {
						content = new SleepRemindReq();
					} else if (head.type == 3) {
						content = new BaseRspPack();
					} else {
						return null;
					}
					break;
					
				case PacketMsgType.MSG_DEVICE_CONFIG_DOWN: // 获取阀值配置
					if (head.type == 2) {
						content = new DeviceConfigReq();
					} else if (head.type == 3) {
						content = new DeviceConfigRsp();
					} else {
						return null;
					}
					break;
	
				case PacketMsgType.MSG_DEVICE_SET_SAMPLING: // 设置是否启动心跳呼吸采集
					if (head.type == 2) {
						content = new CollectStatusReq();
					} else if (head.type == 3) {
						content = new BaseRspPack();
					} else {
						return null;
					}
					break;
	
				case PacketMsgType.MSG_DEVICE_GET_SAMPLING: // 获取当前是否启动心跳呼吸采集
					if (head.type == 2) {
						content = new BasePacket();
					} else if (head.type == 3) {
						content = new CollectStatusRsp();
					} else {
						return null;
					}
					break;
	
				case PacketMsgType.MSG_DEVICE_GET_PRODUCT_INFO: // 获取产品信息（产品id号）
					if (head.type == 2) {
						// Both head types 2 and 3 read the same product-info layout.
						content = new ProductInfoRsp();
					} else if (head.type == 3) {
						content = new ProductInfoRsp();
					} else {
						return null;
					}
					break;

				default:
					// Body types without a case, such as time sync or heartbeat, are rejected
					// here.
					return null;
				}
			}
			
			// The content's own result becomes the body's result, so content that returns null for
			// an unknown sub-type also fails the whole parse.
			return content.parseBuffer(buffer);
		}

		@Override
		public ByteBuffer fillBuffer(DataPacket.BasePacketHead head, ByteBuffer buffer) {
			// Mirrors parseBuffer: head type 0 writes no body type or sequence. A null head is
			// treated like any other head type and gets both fields.
			if (head != null && head.type == 0) {

			} else {
				buffer.put(type);
				buffer.putShort(senquence);
			}

			return content.fillBuffer(buffer);
		}

	}

	public static class LoginReq extends DataPacket.BasePacket {
		/**
		 * Always 13 bytes on the wire: parse fills this array in place, and fill writes the whole
		 * array as given.
		 */
		public byte[] deviceId = new byte[13];
		public int timestamp;
		public StructureDesc desc;
		public Object[] values;

		public LoginReq() {
		}

		public LoginReq(byte[] deviceId, int timestamp, StructureDesc desc, Object[] values) {
			super();
			this.deviceId = deviceId;
			this.timestamp = timestamp;
			this.desc = desc;
			this.values = values;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			if (desc == null) {
				desc = new StructureDesc();
			}
			buffer.get(deviceId);
			timestamp = buffer.getInt();
			desc.parseBuffer(buffer);

			// Each value's width comes from its descriptor's type. Member id and time zone are
			// fixed 4-byte ints whatever len says, password and email take len bytes, and unknown
			// types read nothing and stay null.
			if (desc.count > 0) {
				values = new Object[desc.count];

				for (int i = 0; i < values.length; i++) {
					switch (desc.descs[i].type) {
					case LoginType.LOGIN_MEMBER_ID:
						values[i] = buffer.getInt();
						break;

					case LoginType.LOGIN_PASSWORD:
					case LoginType.LOGIN_EMAIL:
						values[i] = new byte[desc.descs[i].len];
						buffer.get((byte[]) values[i]);
						break;

					case LoginType.LOGIN_TIMEZONE:
						values[i] = buffer.getInt();
						break;

					default:
						break;
					}
				}

			} else {
				values = null;
			}

			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			// desc must be set, and values must not have more entries than desc.descs, because
			// each index is used in both. Int entries must be Integer objects, since they are
			// unboxed by the cast.
			buffer.put(deviceId);
			buffer.putInt(timestamp);

			desc.fillBuffer(buffer);

			if (desc.count > 0) {
				for (int i = 0; i < values.length; i++) {
					switch (desc.descs[i].type) {
					case LoginType.LOGIN_MEMBER_ID:
						buffer.putInt((Integer) values[i]);
						break;

					case LoginType.LOGIN_PASSWORD:
					case LoginType.LOGIN_EMAIL:
						buffer.put((byte[]) values[i]);
						break;

					case LoginType.LOGIN_TIMEZONE:
						buffer.putInt((Integer) values[i]);
						break;

					default:
						break;
					}
				}
			}
			return buffer;
		}
	}

	public static class LoginRsp extends DataPacket.BaseRspPack {
		/**
		 * A response code byte plus a 4-byte timestamp.
		 */
		public final static int SIZE = 5;

		public int timestamp;

		@Override
		public String toString() {
			return "[rspCode:" + rspCode + ",timestamp:" + timestamp + "]";
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			// The timestamp is present only on success; for any other code it keeps its previous
			// value (0 on a new object).
			if (rspCode == ErrType.MSG_ERROR_OK) {
				timestamp = buffer.getInt();
			}

			return buffer;
		}
	}

	public static class LoginType {
		public final static byte LOGIN_PASSWORD = 0;
		public final static byte LOGIN_EMAIL = 1;
		public final static byte LOGIN_MEMBER_ID = 2;
		public final static byte LOGIN_TIMEZONE = 3;
	}

	public static class LogoutReq extends DataPacket.BasePacket {
		public int timestamp;

		public LogoutReq() {
		}

		public LogoutReq(int timestamp) {
			super();
			this.timestamp = timestamp;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			timestamp = buffer.getInt();

			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.putInt(timestamp);

			return buffer;
		}
	}

	public static class SetAlarmReq extends DataPacket.BasePacket {
		public byte autoGet;
		public byte timeRange;
		public byte hourOfDay;
		public byte minute;
		public byte week;

		public SetAlarmReq() {
			// -1 marks the request as having no settings, so fillBuffer writes an empty content
			// part.
			this.autoGet = -1;
		}

		public SetAlarmReq(byte autoGet, byte timeRange, byte hourOfDay, byte minute, byte week) {
			super();
			this.autoGet = autoGet;
			this.timeRange = timeRange;
			this.hourOfDay = hourOfDay;
			this.minute = minute;
			this.week = week;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			// Only a non-negative autoGet writes the five setting bytes; otherwise the body holds
			// just its type and sequence.
			if (autoGet >= 0) {
				buffer.put(autoGet);
				buffer.put(timeRange);
				buffer.put(hourOfDay);
				buffer.put(minute);
				buffer.put(week);
			}

			return buffer;
		}
	}

	public static class SleepRemindReq extends DataPacket.BasePacket {
		public byte enable;
		public byte hour;
		public byte minute;
		public short repeat;

		public SleepRemindReq() {
		}

		/**
		 * Hour and minute are cast straight to byte, so values above 255 wrap. repeat is the
		 * collection length in minutes (540 from 22:00 to 07:00) and goes out as a short.
		 */
		public SleepRemindReq(boolean enable, int hour, int minute, int repeat) {
			this.enable = (byte)(enable ? 1 : 0);
			this.hour = (byte) hour;
			this.minute = (byte) minute;
			this.repeat = (short) repeat;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {	
			// Five bytes: enable, hour, minute, then repeat as a big-endian short, e.g. 540 goes
			// out as 0x02 0x1C.
			buffer.put(enable);
			buffer.put(hour);
			buffer.put(minute);
			buffer.putShort(repeat);

			return buffer;
		}
	}

	public static class RawDataRsp extends DataPacket.BasePacket {
		public int index;
		public short offset; // 数据偏移
		public short count;
		public int[] values;

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			// Layout: 4-byte index, 2-byte offset, 2-byte sample count, then count unsigned 16-bit
			// samples, so a count of 3 consumes 6 more bytes.
			index = buffer.getInt();
			offset = buffer.getShort();
			count = buffer.getShort();

			// When count is 0 or less, values is left unchanged, which is null on a new object.
			if (count > 0) {
				values = new int[count & 0xFFFF];

				for (int i = 0; i < values.length; i++) {
					values[i] = buffer.getShort() & 0xFFFF;
				}
			}

			return buffer;
		}
		
		public ByteBuffer parseBufferNox1(ByteBuffer buffer){
			// Jumps to absolute offset 16 whatever the current position is, so this reads from the
			// start of a whole received buffer rather than continuing a body parse.
			buffer.position(16);
			
			index = buffer.getInt();
			offset = buffer.getShort();
			count = buffer.getShort();

			if (count > 0) {
				values = new int[count & 0xFFFF];
				
				for (int i = 0; i < values.length; i++) {
					values[i] = buffer.getShort() & 0xFFFF;
				}
			}

			return buffer;
		}
	}

	public static class UpdateMsgType {
		public final static byte U_UP_SUMMARY = 0;
		public final static byte U_UP_DETAIL = 1;

	}

	public static class NoticeType {
		public final static byte NOTICE_GEBIN_REAL = 0;
		public final static byte NOTICE_END_REAL = 1;
		public final static byte NOTICE_GEBIN_REAL_RAW = 2;
		public final static byte NOTICE_END_REAL_RAW = 3;
		public final static byte NOTICE_CLEAR_STATUS = 0x10;

	}

	public static class ACKType {
		public final static byte PACKAGE_ACK_OK = 0;
		public final static byte PACKAGE_ACK_UNKOWN = -1;
		public final static byte PACKAGE_ACK_INVALID_TYPE = 1;
		public final static byte PACKAGE_ACK_INVALID_LENGTH = 2;
		public final static byte PACKAGE_ACK_INVALID_CHECK_SUM = 3;
	}

	public static class MonitorType {
		public final static byte MONITOR_DESC_BR = 0;
		public final static byte MONITOR_DESC_HR = 1;
		public final static byte MONITOR_DESC_BR_HR_STATUS = 2;
		public final static byte MONITOR_DESC_STATUS_VALUE = 3; // 监测状态值
		public final static byte MONITOR_DESC_QUALITY = 4; // 质量值
		public final static byte MONITOR_DESC_SLEEP = 5;
		public final static byte MONITOR_DESC_WAKE = 6;

		public final static byte MONITOR_DESC_PAD_TEMPERATURE = 32;
		public final static byte MONITOR_DESC_PAD_HUMIDITY = 33;

		public final static byte MONITOR_DESC_ENV_TEMPERATURE = 16;
		public final static byte MONITOR_DESC_ENV_HUMIDITY = 17;
		public final static byte MONITOR_DESC_ENV_CO2 = 19;
		public final static byte MONITOR_DESC_ENV_LIGHT = 18;

		public final static byte MONITOR_DESC_RAW = 48;
		public final static byte MONITOR_DESC_BREATH_RAW = 49;
		public final static byte MONITOR_DESC_HEART_RAW = 50;
	}

	public static class ErrType {
		public final static byte MSG_ERROR_OK = 0;
		public final static byte MSG_ERROR_UNKOWN = -1;
		public final static byte MSG_ERROR_INVALID_TYPE = 1;
		public final static byte MSG_ERROR_PARAMETER = 2;
		public final static byte MSG_ERROR_DATABASE = 3;
		public final static byte MSG_ERROR_USERNAME = 4;
		public final static byte MSG_ERROR_PASSWORD = 5;
		public final static byte MSG_ERROR_PRIVILEGE = 6;
		public final static byte MSG_ERROR_INACTIVE = 7;
		public final static byte MSG_ERROR_DEVICEID = 8;
		public final static byte MSG_ERROR_UNBOUND = 9;
		public final static byte MSG_ERROR_NOT_LOGIN = 10;
		public final static byte MSG_ERROR_INVALID_DATA = 11;
		public final static byte MSG_ERROR_UPDATE_HW_VER = 12;
		public final static byte MSG_ERROR_UPDATE_CHECK = 13;
		public final static byte MSG_ERROR_INVALID_SUMMARY = 14;
		public final static byte MSG_ERROR_INVALID_PRODUCT_INFO = 15;
	}

	public static class PacketMsgType {
		public final static byte MSG_LOGIN = 0;
		public final static byte MSG_LOGOUT = 1;
		public final static byte MSG_TIME_SYNC = 2;
		public final static byte MSG_SERVER_VERSION = 3;
		public final static byte MSG_DEVICE_HEATBEAT = 4;
		public final static byte MSG_DEVICE_STATUS = 5;
		public final static byte MSG_NOTICE = 6;
		public final static byte MSG_REALTIME_DATA_UP = 7;
		public final static byte MSG_REALTIME_DATA_DOWN = 8;
		public final static byte MSG_HISTORY_DATA_QUERY = 9;
		public final static byte MSG_HISTORY_DATA_DOWN = 0xB;
		public final static byte MSG_HISTORY_DATA_UP = 0xA;
		public final static byte MSG_STATISTICS_DATA_UP = 0xC;
		public final static byte MSG_STATISTICS_DATA_DOWN = 0xD;
		public final static byte MSG_USER_CONFIG_UP = 0xE;
		public final static byte MSG_USER_CONFIG_DOWN = 0xF;
		public final static byte MSG_DEVICE_CONFIG_UP = 0x10;
		public final static byte MSG_DEVICE_CONFIG_DOWN = 0x11;
		public final static byte MSG_DEVICE_LOG_UP = 0x12;
		public final static byte MSG_DEVICE_LOG_DOWN = 0x13;
		public final static byte MSG_DEVICE_VERSION = 0x14;
		public final static byte MSG_UPDATE_UP = 0x15;
		public final static byte MSG_UPDATE_DOWN = 0x16;
		public final static byte MSG_ADVICE_UP = 0x17;
		public final static byte MSG_ADVICE_DOWN = 0x18;

		public final static byte MSG_DEVICE_SET_SAMPLING = 0x19;
		public final static byte MSG_DEVICE_GET_SAMPLING = 0x1A;
		public final static byte MSG_DEVICE_GET_PRODUCT_INFO = 0x1B;
		public final static byte MSG_DEVICE_GET_POWER_STATUS = 0x1C;

		public final static byte MSG_RAWDATA_POST = 0x1D;

		public final static byte MSG_GET_SLEEP_REMIND = 0x1F;
		public final static byte MSG_SET_SLEEP_REMIND = 0x1E;
		
		public final static byte MSG_SET_ALARMTIME = 0x20; // 设置自动测量闹钟
		public final static byte MSG_GET_ENVIRONMENT_DATA = 0x22;
	}

	public static class DeviceStatus extends DataPacket.BasePacket {
		public byte count;
		public DeviceStatusItem[] items;

		public DeviceStatus() {
		}

		public DeviceStatus(DeviceStatusItem[] items) {
			if (items != null && items.length > 0) {
				// A null or empty array leaves count 0 and items null; the mask keeps the low 8
				// bits of the length.
				this.count = (byte) (items.length & 0xFF);
				this.items = items;
			}
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			count = buffer.get();
			// The count byte is read unsigned, so up to 255 two-byte items.
			items = new DeviceStatusItem[count & 0xFF];

			for (int i = 0; i < items.length; i++) {
				items[i] = new DeviceStatusItem(buffer.get(), buffer.get());
			}

			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			// Without items nothing is written, not even a zero count byte. DeviceStatusReq,
			// NoticeRsp and DeviceConfigReq follow the same rule.
			if (items != null && items.length > 0) {
				buffer.put(count);

				for (DeviceStatusItem item : items) {
					buffer.put(item.type);
					buffer.put(item.value);
				}
			}

			return buffer;
		}

		public static class DeviceStatusItem {
			public static final int SIZE = 2;
			public byte type;
			public byte value;

			public DeviceStatusItem() {
			}

			public DeviceStatusItem(byte type, byte value) {
				super();
				this.type = type;
				this.value = value;
			}
		}
	}

	public static class DeviceStatusType {
		public static final byte DEV_NORMAL = 0;
		public static final byte DEV_LOW_POWER = 1;
	}

	public static class DeviceStatusReq extends DataPacket.BasePacket {
		public byte count;
		public DeviceConfigItem[] items;

		public DeviceStatusReq() {
		}

		public DeviceStatusReq(DeviceConfigItem[] items) {
			if (items != null && items.length > 0) {
				this.count = (byte) (items.length & 0xFF);
				this.items = items;
			}
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			if (items != null && items.length > 0) {
				buffer.put(count);

				// Each config item takes 5 bytes: a type byte and a big-endian int value.
				for (DeviceConfigItem item : items) {
					buffer.put(item.type);
					buffer.putInt(item.value);
				}
			}

			return buffer;
		}

	}

	public static class DeviceStatusRsp extends DataPacket.BasePacket {
		public DeviceStatus status;

		public DeviceStatusRsp() {

		}

		public DeviceStatusRsp(DeviceStatus status) {
			super();
			this.status = status;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			// Reuses an existing status object, so parsing into a prepared response overwrites its
			// count and items.
			if (status == null) {
				status = new DeviceStatus();
			}
			status.parseBuffer(buffer);

			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			status.fillBuffer(buffer);

			return buffer;
		}
	}

	public static class DeviceConfigType {
		public static final byte DEVICE_CONFIG_INVALID = -1;
		public static final byte DEVICE_CONFIG_THRESHOLD_GAIN = 0;
		public static final byte DEVICE_CONFIG_THRESHOLD_BODYMOVE_T = 1;
		public static final byte DEVICE_CONFIG_THRESHOLD_TURNOVER_T = 2;

		public static final byte DEVICE_CONFIG_REAL_TIME = -16;// 0xF0
	}

	public static class DeviceConfigItem {
		public static final int SIZE = 5;
		public byte type;
		public int value;

		public DeviceConfigItem() {
		}

		public DeviceConfigItem(byte type, int value) {
			super();
			this.type = type;
			this.value = value;
		}

	}

	public static class DeviceConfigReq extends DataPacket.BasePacket {
		public byte count;
		public byte[] typeList;

		public DeviceConfigReq() {
		}

		public DeviceConfigReq(byte[] typeList) {
			if (typeList != null && typeList.length > 0) {
				this.count = (byte) (typeList.length & 0xFF);
				this.typeList = typeList;
			}
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			if (typeList != null && typeList.length > 0) {
				buffer.put(count);

				for (byte type : typeList) {
					buffer.put(type);
				}
			}

			return buffer;
		}

	}

	public static class DeviceConfigRsp extends DataPacket.BaseRspPack {
		public byte count;
		public DeviceConfigItem[] items;

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			if (rspCode == ErrType.MSG_ERROR_OK) {
				count = buffer.get();
				// Items are read only on success: an unsigned count, then 5 bytes per item (type
				// byte and int value).
				items = new DeviceConfigItem[count & 0xFF];

				for (int i = 0; i < items.length; i++) {
					items[i] = new DeviceConfigItem(buffer.get(), buffer.getInt());
				}
			}

			return buffer;
		}
	}

	public static class DeviceVersionRsp extends DataPacket.BaseRspPack {
		public Version HWVersion;
		public Version SWVersion;
		public String version;

		@Override
		public String toString() {
			return "rspCode:" + rspCode + ",hwv:" + HWVersion + ",swv:" + SWVersion;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			if (rspCode == ErrType.MSG_ERROR_OK) {
				if (HWVersion == null) {
					HWVersion = new Version();
				}
				if (SWVersion == null) {
					SWVersion = new Version();
				}

				HWVersion.parseBuffer(buffer);
				SWVersion.parseBuffer(buffer);
				
				// Masked to unsigned so that bytes above 127 print as positive numbers.
				int major = SWVersion.major&0xFF;
				int minor = SWVersion.minor&0xFF;
				// Only the software version feeds the string, with the minor part padded to two
				// digits, e.g. major 1 and minor 5 give "1.05".
				version = major + "." + String.format("%02d", minor);
			}

			return buffer;
		}
	}

	public static class NoticeRsp extends DataPacket.BasePacket {
		public byte count;
		public NoticeItem[] items;

		public NoticeRsp() {
		}

		public NoticeRsp(NoticeItem[] items) {
			if (items != null && items.length > 0) {
				this.count = (byte) (items.length & 0xFF);
				this.items = items;
			}
		}

		public NoticeRsp(NoticeItem item) {
			// The single-item form always sends a count of 1.
			this.count = 1;
			items = new NoticeItem[] { item };
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			count = buffer.get();
			// The count byte is read unsigned; each notice item is a type byte and a value byte.
			items = new NoticeItem[count & 0xFF];

			for (int i = 0; i < items.length; i++) {
				items[i] = new NoticeItem(buffer.get(), buffer.get());
			}

			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			if (items != null && items.length > 0) {
				buffer.put(count);

				for (NoticeItem item : items) {
					buffer.put(item.type);
					buffer.put(item.value);
				}
			}

			return buffer;
		}

		public static class NoticeItem {
			public static final int SIZE = 2;
			public byte type;
			public byte value;

			public NoticeItem(byte type) {
				this.type = type;
				this.value = 0;
			}

			public NoticeItem(byte type, byte value) {
				super();
				this.type = type;
				this.value = value;
			}
		}
	}

	public static class HistoryQuery extends DataPacket.BasePacket {
		/**
		 * Two 4-byte times.
		 */
		public static final int SIZE = 8;

		public int startTime;
		public int endTime;

		public HistoryQuery() {
		}

		public HistoryQuery(int startTime, int endTime) {
			this.startTime = startTime;
			this.endTime = endTime;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			startTime = buffer.getInt();
			endTime = buffer.getInt();

			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.putInt(startTime);
			buffer.putInt(endTime);

			return buffer;
		}
	}

	public static class HistoryQueryReq extends DataPacket.BasePacket {
		public byte type;
		public DataPacket.BasePacket queryMsg;

		public HistoryQueryReq() {
		}

		public HistoryQueryReq(byte type, DataPacket.BasePacket queryMsg) {
			super();
			this.type = type;
			this.queryMsg = queryMsg;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			type = buffer.get();

			// Summary and range queries share the same two-int layout. A preset queryMsg is used
			// without looking at the type byte.
			if (queryMsg == null) {
				switch (type) {
				case HistoryQueryType.H_QUERY_SUMMARY:
					queryMsg = new HistoryQuery();
					break;

				case HistoryQueryType.H_QUERY_RANGE:
					queryMsg = new HistoryQuery();
					break;

				default:
					// An unknown query type returns null, which PacketBody passes up so the whole
					// frame parse fails.
					return null;
				}
			}

			queryMsg.parseBuffer(buffer);

			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			// With no query message nothing is written, not even the type byte.
			if (queryMsg != null) {
				buffer.put(type);

				queryMsg.fillBuffer(buffer);
			}

			return buffer;
		}

	}

	public static class HistoryQueryRsp extends DataPacket.BaseRspPack {
		public byte type;
		public int count;
		public DataPacket.BasePacket[] responseMsg;

		@Override
		public String toString() {
			return "[rspCode:" + rspCode + ",type:" + type + ",count:" + count + "]";
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			if (rspCode == ErrType.MSG_ERROR_OK) {
				type = buffer.get();

				switch (type) {
				case HistoryQueryType.H_QUERY_SUMMARY:
					// Summary count is a 16-bit value read unsigned, followed by that many 11-byte
					// HistorySummary records.
					count = buffer.getShort();
					responseMsg = new HistorySummary[count & 0xFFFF];

					for (int i = 0; i < responseMsg.length; i++) {
						responseMsg[i] = new HistorySummary();
						responseMsg[i].parseBuffer(buffer);
					}

					break;

				case HistoryQueryType.H_QUERY_RANGE:
					// Range responses carry a 2-byte code, a 4-byte record count and two 4-byte
					// times. Only count is stored, responseMsg stays as it was, and the rest is
					// only logged.
					short rangeCode = buffer.getShort();
					this.count = buffer.getInt();
					int startTime = buffer.getInt();
					int endTime = buffer.getInt();
					LogUtil.log("query range rc:" + rangeCode + ",dc:" + this.count + ",stime:" + startTime + ",sdate:"
							+ StringUtil.DATE_FORMAT.format(new Date(startTime * 1000l)) + ",etime:" + endTime
							+ ",edate:" + StringUtil.DATE_FORMAT.format(new Date(endTime * 1000l)));
					break;

				default:
					// An unknown response type fails the parse; a non-OK response code simply
					// leaves every field after it unread.
					return null;
				}

			}

			return buffer;
		}
	}

	public static class HistoryQueryType {
		public final static byte H_QUERY_SUMMARY = 0;
		public final static byte H_QUERY_RANGE = 1;
	}

	public static class HistorySummary extends DataPacket.BasePacket {
		public int startTime;
		public short timeStep;
		public int recordCount;
		public byte stopMode;

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			// Record layout: 4-byte start time, 2-byte step, 4-byte record count, 1-byte stop
			// mode, 11 bytes in all.
			startTime = buffer.getInt();
			timeStep = buffer.getShort();
			recordCount = buffer.getInt();
			stopMode = buffer.get();

			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.putInt(startTime);
			buffer.putShort(timeStep);
			buffer.putInt(recordCount);
			buffer.put(stopMode);

			return buffer;
		}
	}

	public static class HistoryRange extends DataPacket.BasePacket {
		/**
		 * Three 4-byte ints.
		 */
		public final static int SIZE = 12;

		public int count;// 数据量
		public int firstTime;
		public int lastTime;

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			count = buffer.getInt();
			firstTime = buffer.getInt();
			lastTime = buffer.getInt();

			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.putInt(count);
			buffer.putInt(firstTime);
			buffer.putInt(lastTime);
			return buffer;
		}

	}

	public static class HistoryDataReq extends DataPacket.BasePacket {
		public int startTime;
		public int startIndex;
		public short count;
		public StructureDesc desc;

		public HistoryDataReq() {
		}

		public HistoryDataReq(int startTime, int startIndex, short count, StructureDesc desc) {
			super();
			this.startTime = startTime;
			this.startIndex = startIndex;
			this.count = count;
			this.desc = desc;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			if (desc == null) {
				desc = new StructureDesc();
			}

			startTime = buffer.getInt();
			startIndex = buffer.getInt();
			count = buffer.getShort();
			desc.parseBuffer(buffer);

			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			// Writes only when a descriptor with a positive count is set. Otherwise it writes
			// nothing and returns null, which HeartBreathDevicePacket.fillBuffer does not check,
			// so the frame is still built with an empty content part.
			if (desc != null && desc.count > 0) {
				buffer.putInt(startTime);
				buffer.putInt(startIndex);
				buffer.putShort(count);
				desc.fillBuffer(buffer);
			} else {
				return null;
			}

			return buffer;
		}
	}

	public static class HistoryDataRsp extends DataPacket.BaseRspPack {
		public int startTime;
		public int startIndex;
		public short count;
		public StructureDesc desc;
		public int[][] values;

		@Override
		public String toString() {
			return "[rspCode:" + rspCode + ",startTime:" + startTime + ",startIndex:" + startIndex + ",count:" + count
					+ "]";
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			// The descriptor object is reused across parses; the response code is read after it is
			// made ready.
			if (desc == null) {
				desc = new StructureDesc();
			}

			rspCode = buffer.get();
			if (rspCode == ErrType.MSG_ERROR_OK) {
				startTime = buffer.getInt();
				startIndex = buffer.getInt();
				count = buffer.getShort();

				desc.parseBuffer(buffer);
				// The count is signed, so only 1 to 32767 rows are read; zero or less clears
				// values.
				if (count > 0) {
					values = new int[count & 0xFFFF][desc.count];

					for (int i = 0; i < values.length; i++) {
						for (int j = 0; j < values[0].length; j++) {
							// Each row holds one value per descriptor entry, sized by its len. For
							// example, entries of len 2 and 1 with count 3 consume 9 bytes. Any
							// other len reads nothing and leaves 0.
							switch (desc.descs[j].len) {
							case 4:
								values[i][j] = buffer.getInt();
								break;

							case 2:
								// 16-bit and 8-bit values are unsigned, as in RealtimeDataRsp.
								values[i][j] = buffer.getShort() & 0xFFFF;
								break;

							case 1:
								values[i][j] = buffer.get() & 0xFF;
								break;

							}
						}

					}
				} else {
					values = null;
				}

			}

			return buffer;
		}
	}

	public static class StructureDesc extends DataPacket.BasePacket {
		public byte count;
		public FieldDesc[] descs;

		public StructureDesc() {
		}

		public StructureDesc(FieldDesc[] descs) {
			// A null array leaves descs null, and fillBuffer then writes nothing; an empty array
			// writes a single zero count byte.
			if (descs != null) {
				this.count = (byte) (descs.length & 0xFF);
				this.descs = descs;
			}
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			count = buffer.get();
			// Count is read unsigned, then one (type, len) byte pair per entry.
			descs = new FieldDesc[count & 0xFF];

			for (int i = 0; i < descs.length; i++) {
				descs[i] = new FieldDesc(buffer.get(), buffer.get());
			}

			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			if (descs != null) {
				buffer.put(count);

				for (FieldDesc desc : descs) {
					buffer.put(desc.type);
					buffer.put(desc.len);
				}
			}

			return buffer;
		}

		public static class FieldDesc {
			public static final int SIZE = 2;
			public byte type;
			public byte len;

			public FieldDesc(byte type, byte len) {
				super();
				this.type = type;
				this.len = len;
			}
		}
	}

	public static class DevicePowerRsp extends DataPacket.BaseRspPack {
		public byte chargeStatus; // 充电状态
		public byte batteryPer; // 电量百分比

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			if (rspCode == ErrType.MSG_ERROR_OK) {
				chargeStatus = buffer.get();
				batteryPer = buffer.get();
			}

			return buffer;
		}
	}

	public static class UpdateSummary extends DataPacket.BaseUpdateSummary {
		public Version HWVersion;
		public Version SWVersion;

		public UpdateSummary() {
		}

		public UpdateSummary(Version HWVersion, Version SWVersion, int length, int desCrc32, int binCrc32) {
			super(length, desCrc32, binCrc32);
			this.HWVersion = HWVersion;
			this.SWVersion = SWVersion;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			// Always returns null; this summary is only ever written.
			return null;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			// Both versions must be set; then 2 + 2 version bytes and three 4-byte ints give 16
			// bytes. Otherwise nothing is written.
			if (SWVersion != null && HWVersion != null) {
				HWVersion.fillBuffer(buffer);
				SWVersion.fillBuffer(buffer);
				buffer.putInt(length);
				buffer.putInt(desCrc32);
				buffer.putInt(binCrc32);
			}

			return buffer;
		}

	}

	public static class UpgradeReq extends DataPacket.BasePacket {
		public byte type;
		public DataPacket.BasePacket content;

		public UpgradeReq() {
		}

		public UpgradeReq(byte type, BasePacket content) {
			super();
			this.type = type;
			this.content = content;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			// With no content nothing is written, not even the type byte.
			if (content != null) {
				buffer.put(type);
				content.fillBuffer(buffer);
			}

			return buffer;
		}

	}

	public static class UpgradeRsp extends DataPacket.BaseRspPack {
		public short count;

		@Override
		public String toString() {
			return "rspCode:" + rspCode + ",count:" + count;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			if (rspCode == ErrType.MSG_ERROR_OK) {
				// The 16-bit count follows only a successful response code.
				count = buffer.getShort();
			}

			return buffer;
		}
	}

	public static class RealtimeDataRsp extends DataPacket.BasePacket {
		public int time;
		public short offset;
		public short count;
		public StructureDesc desc;
		public int[][] values;

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			if (desc == null) {
				desc = new StructureDesc();
			}

			time = buffer.getInt();
			offset = buffer.getShort();
			count = buffer.getShort();
			desc.parseBuffer(buffer);

			if (count > 0) {
				// Only the low 8 bits of count size the rows, so a count of 300 reads 44 rows;
				// fillBuffer uses the same mask, which keeps the two in step.
				values = new int[count & 0xFF][desc.count];

				for (int i = 0; i < values.length; i++) {
					for (int j = 0; j < values[0].length; j++) {
						// Value widths follow the descriptor as in HistoryDataRsp: 4 bytes signed,
						// 2 and 1 bytes unsigned, any other len reads nothing.
						switch (desc.descs[j].len) {
						case 4:
							values[i][j] = buffer.getInt();
							break;

						case 2:
							values[i][j] = buffer.getShort() & 0xFFFF;
							break;

						case 1:
							values[i][j] = buffer.get() & 0xFF;
							break;

						}
					}

				}
			}

			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.putInt(time);
			buffer.putShort(offset);
			buffer.putShort(count);
			// desc must be set, and values must have at least (count & 0xFF) rows of desc.count
			// entries each.
			desc.fillBuffer(buffer);

			if (count > 0) {
				for (int i = 0; i < (count & 0xFF); i++) {
					for (int j = 0; j < desc.count; j++) {
						switch (desc.descs[j].len) {
						case 4:
							buffer.putInt(values[i][j]);
							break;

						case 2:
							buffer.putShort((short) (values[i][j] & 0xFFFF));
							break;

						case 1:
							buffer.put((byte) (values[i][j] & 0xFF));
							break;

						}
					}

				}
			}

			return buffer;
		}

	}

	public static class Version {
		public final static int SIZE = 2;
		public byte major;
		public byte minor;

		public Version() {
		}

		@Override
		public String toString() {
			return "major:" + major + ",minor:" + minor;
		}

		public Version(byte major, byte minor) {
			super();
			this.major = major;
			this.minor = minor;
		}

		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			// Two raw signed bytes, major first.
			major = buffer.get();
			minor = buffer.get();

			return buffer;
		}

		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.put(major);
			buffer.put(minor);

			return buffer;
		}

		public int size() {
			return SIZE;
		}
	}

	public static class CollectStatusReq extends DataPacket.BasePacket {
		public int timestamp;
		public byte status;

		public CollectStatusReq() {
		}

		public CollectStatusReq(int timestamp, byte status) {
			super();
			this.timestamp = timestamp;
			this.status = status;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {

			// A 4-byte timestamp followed by one status byte.
			buffer.putInt(timestamp);
			buffer.put(status);

			return buffer;
		}

	}

	public static class CollectStatusRsp extends DataPacket.BaseRspPack {
		public byte status;

		@Override
		public String toString() {
			return "[rspCode:" + rspCode + ",status:" + status + "]";
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			if (rspCode == ErrType.MSG_ERROR_OK) {
				status = buffer.get();
			}

			return buffer;
		}
	}

	public static class SamplingStatusType {
		public final static byte SAMPLING_NONE = 0;
		public final static byte SAMPLING_ING = 1;
	}

	public static class ProductInfoRsp extends BaseRspPack {
		public byte hardwareMainVer;
		public byte hardwareMinorVer;
		public byte softwareMainVer;
		public byte softwareMinorVer;
		public int productTime;
		public String deviceId;

		@Override
		public String toString() {
			return "MsgDeviceProductInfo [hardwareMainVer=" + hardwareMainVer + ", hardwareMinorVer=" + hardwareMinorVer
					+ ", softwareMainVer=" + softwareMainVer + ", softwareMinorVer=" + softwareMinorVer
					+ ", productTime=" + productTime + ", deviceId=" + deviceId + "]";
		}
 
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			// The base class parse runs first; the fields below are read only if rspCode is OK
			// after it.
			super.parseBuffer(buffer);
			
			byte[] deviceId = new byte[13];
			if (rspCode == ErrType.MSG_ERROR_OK) {
				this.hardwareMainVer = buffer.get();
				this.hardwareMinorVer = buffer.get();
				this.softwareMainVer = buffer.get();
				this.softwareMinorVer = buffer.get();
				this.productTime = buffer.getInt();
				// Reads 21 bytes after the code: four version bytes, a 4-byte time and a 13-byte
				// id.
				buffer.get(deviceId);
				// The 13 id bytes are decoded with the platform default charset, and padding
				// bytes, if any, stay in the string.
				this.deviceId = new String(deviceId);
			}

			return buffer;
		}
		
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer){  
			return super.fillBuffer(buffer);
		}
	}
}
