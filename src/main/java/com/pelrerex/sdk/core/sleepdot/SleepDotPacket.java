/*
 * Builds and reads framed messages for a sleep-monitoring device. Each frame holds a 7-byte head,
 * a body that starts with a message-type byte and then type-specific content, a 4-byte CRC32 and a
 * 4-byte trailer. fill writes head and body through fillBuffer, appends the CRC computed over
 * everything before it, adds the trailer and sets the limit to the frame end. check recomputes
 * that CRC, and parseBuffer rebuilds head and body from position 0, choosing the content class
 * from the head type and the message-type byte. Nested request classes only write fields and
 * response classes only read them, in a fixed big-endian order.
 */
package com.pelrerex.sdk.core.sleepdot;

import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.ble.DataPacket;
import com.pelrerex.sdk.util.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.CRC32;

public class SleepDotPacket extends DataPacket {

	/**
	 * Allocates a 1024-byte big-endian buffer, so fill throws BufferOverflowException for any
	 * frame larger than that.
	 */
	public SleepDotPacket() {
		buffer = ByteBuffer.allocate(1024);
		buffer.order(ByteOrder.BIG_ENDIAN);
	}

	public SleepDotPacket(int size) {
		buffer = ByteBuffer.allocate(size);
		buffer.order(ByteOrder.BIG_ENDIAN);
	}

	/**
	 * Checks the frame held in this packet's own buffer, using the same rules as
	 * check(ByteBuffer).
	 */
	public boolean check() {
		return check(buffer);
	}

	/**
	 * Hashes bytes 0 to limit-8 and compares the result with the big-endian int stored at limit-8,
	 * which is where fill puts the CRC, just before the 4-byte trailer. It reads the backing array
	 * from index 0, so the buffer must be array-backed. A limit below 8 gives a negative length
	 * and throws instead of returning false.
	 */
	@Override
	public boolean check(ByteBuffer buffer) {
		if (buffer != null) {
			CRC32 crc32 = new CRC32();
			crc32.update(buffer.array(), 0, buffer.limit() - 8);
			// Casting to int keeps the low 32 bits of the CRC, which is the same bit pattern
			// getInt reads from the frame.
			if ((int) (crc32.getValue() & 0xffffffff) == buffer
					.getInt(buffer.limit() - 8)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true only when parseBuffer produced a head and a body. A head type other than 0, 1
	 * or 3, or a content parser that throws, both give false.
	 */
	@Override
	public boolean parse(ByteBuffer buffer) {
		if (buffer != null) {
			return parseBuffer(buffer) != null;
		}
		return false;
	}

	/**
	 * Replaces any earlier head and body with new ones, so parsing reuses nothing from a previous
	 * frame.
	 */
	@Override
	public ByteBuffer parseBuffer(ByteBuffer buffer) {
		head = new PacketHead();
		msg = new PacketBody();

		// The head parser rewinds to position 0 and leaves the position after its 7 bytes, where
		// the body parser starts.
		head.parseBuffer(buffer);
		if (msg.parseBuffer(head, buffer) == null) {
			return null;
		}

		this.crc32 = buffer.getInt(buffer.limit() - 4);

		return buffer;
	}

	/**
	 * The body (msg) must be set before this is called. Only the head is created here. For
	 * example, a SetUserCfgReq body gives 7 head bytes, 1 type byte and 5 content bytes (13), then
	 * the CRC (17) and the trailer (21), leaving the limit at 21.
	 */
	@Override
	public boolean fill(byte type, byte senquence) {
		head = new PacketHead(type, senquence);

		// The CRC below covers bytes 0 to position, so writing has to start at index 0.
		buffer.position(0);
		fillBuffer(buffer);

		// 计算crc及帧尾
		CRC32 crc32 = new CRC32();
		crc32.update(buffer.array(), 0, buffer.position());
		this.crc32 = (int) (crc32.getValue() & 0xffffffff);
		buffer.putInt(this.crc32);
		buffer.put(new byte[] { '$', '_', '@', '-' });

		// Setting the limit to the end of the trailer lets check find the CRC at limit-8.
		buffer.limit(buffer.position());
		return true;
	}

	@Override
	public ByteBuffer fillBuffer(ByteBuffer buffer) {
		buffer.position(0);
		head.fillBuffer(buffer);
		msg.fillBuffer(head, buffer);
		return buffer;
	}

	public static class ErrType {
		public static final byte ERR_CODE_OK = (byte) 0x00;
		public static final byte ERR_TYPE = (byte) 0x01;
		public static final byte ERR_PARAM = (byte) 0x02;
		public static final byte ERR_NOTLOGIN = (byte) 0x03;
		public static final byte ERR_NODATA = (byte) 0x04;
		public static final byte ERR_MODEL = (byte) 0x05;
		public static final byte ERR_UPDATE_CHECK = (byte) 0x06;
		public static final byte ERR_DEV_INFO = (byte) 0x07;
		public static final byte ERR_UNKNOWN = (byte) 0xFF;
	}

	public static class PacketHead extends BasePacketHead {
		public PacketHead() {
		}

		public PacketHead(byte type, byte senquence) {
			init(type, senquence);
		}

		/**
		 * Fills every head field for an outgoing frame. btCount 1 and btIndex 0 describe a frame
		 * that is not split, and deviceType is fixed at 10.
		 */
		public void init(byte type, byte senquence) {
			this.version = 0;
			this.type = type;
			this.btCount = 1;
			this.btIndex = 0;
			this.senquence = senquence;
			this.deviceType = 10;
		}

		/**
		 * Reads exactly 7 bytes: five single bytes, then a big-endian short for deviceType.
		 */
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			buffer.position(0);
			version = buffer.get();
			type = buffer.get();
			btCount = buffer.get();
			btIndex = buffer.get();
			senquence = buffer.get();
			deviceType = buffer.getShort();
			return buffer;
		}

		/**
		 * Writes the same 7-byte layout that parseBuffer reads, but always sends 0 as the version,
		 * whatever the version field holds.
		 */
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.position(0);
			buffer.put((byte) 0);
			buffer.put(type);
			buffer.put(btCount);
			buffer.put(btIndex);
			buffer.put(senquence);
			buffer.putShort(deviceType);
			return buffer;
		}
	}

	/**
	 * All the codes below are distinct. Incoming types that have no case in
	 * PacketBody.parseBuffer, such as the alarm, heartbeat and update codes, are read as a plain
	 * BaseRspPack.
	 */
	public static class PacketMsgType {
		//时间同步
		public static final byte MSG_TYPE_TIME_SYNC = 0x10;
		//设备信息
		public static final byte MSG_TYPE_DEVICE_INFO = 0x11;
		//设备固件信息
		public static final byte MSG_TYPE_DEVICE_VER = 0x12;
		//用户配置信息（绑定、解绑用户信息）
		public static final byte MSG_TYPE_LOGIN = 0x20;
		//睡眠配置
		public static final byte MSG_TYPE_SLEEP_CFG = 0x21;
		//设置闹钟配置
		public static final byte MSG_TYPE_SET_ALARM_CFG = 0x23;
		//睡眠状态上报（app查询当前睡眠状态）
		public static final byte MSG_TYPE_SLEEPSTATE_QUERY = 0x41;
		//采集状态查询
		public static final byte MSG_TYPE_COLLECTSTATE_QUERY = 0x42;
		//采集状态变化
		public static final byte MSG_TYPE_COLLECT_STATUS_CHANGE = 0x30;

		// 心跳包数据 手机-->硬件
		public static final byte MSG_TYPE_HEARTBEAT = 0x00;
		// 电池信息
		public static final byte MSG_TYPE_BATTARY_QUERY = 0x40;
		// 环境数据查询
		public static final byte MSG_TYPE_ENVIRONMENT_QUERY = 0x43;
		// 概要数据包
		public static final byte MSG_TYPE_HISTORY_SUMM_DATA = 0x50;
		// 详细数据包
		public static final byte MSG_TYPE_HISTORY_DETAIL_DATA = 0x51;
		// 更新概要数据包
		public static final byte MSG_TYPE_UPDATE_SUMM_DATA = 0x52;
		// 更新详细数据包
		public static final byte MSG_TYPE_UPDATE_DETAIL_DATA = 0x53;
	}

	public static class PacketBody extends BasePacketBody {
		public PacketBody() {
		}

		public PacketBody(byte type, BasePacket content) {
			super(type, content);
		}

		/**
		 * Head type 0 always maps to a plain BaseRspPack, whatever the message type. Types 1 and 3
		 * select the class from the message type, and any other head type returns null. Exceptions
		 * from the content parser, such as BufferUnderflowException on a truncated frame, are also
		 * turned into null.
		 */
		@Override
		public ByteBuffer parseBuffer(BasePacketHead head, ByteBuffer buffer) {
			this.type = buffer.get();

			if (head.type == 0) {// 硬件响应
				this.content = new BaseRspPack();
			} else if (head.type == 3
					|| head.type == 1) {// 硬件上传
				switch (type) {
				case PacketMsgType.MSG_TYPE_TIME_SYNC:
					this.content = new BaseRspPack();
					break;
				case PacketMsgType.MSG_TYPE_LOGIN:
					this.content = new UserCfgRsp();
					break;
				case PacketMsgType.MSG_TYPE_SLEEP_CFG:
					this.content = new SleepCfgRsp();
					break;
				case PacketMsgType.MSG_TYPE_SLEEPSTATE_QUERY:
					// The head type is passed on because a type-1 frame carries no response-code
					// byte for this message.
					this.content = new SleepStatusRsp(head.type);
					break;
				case PacketMsgType.MSG_TYPE_COLLECTSTATE_QUERY:
					this.content = new CollectStatusRsp();
					break;
				case PacketMsgType.MSG_TYPE_COLLECT_STATUS_CHANGE:
					this.content = new BaseRspPack();
					break;
				case PacketMsgType.MSG_TYPE_DEVICE_INFO:
					this.content = new DeviceInfoRsp();
					break;
				case PacketMsgType.MSG_TYPE_DEVICE_VER:
					this.content = new DevVerInfoRsp();
					break;
				case PacketMsgType.MSG_TYPE_BATTARY_QUERY:
					this.content = new DevicePowerRsp();
					break;
				case PacketMsgType.MSG_TYPE_ENVIRONMENT_QUERY:
					this.content = new EnvironmentDataRsp();
					break;
				case PacketMsgType.MSG_TYPE_HISTORY_SUMM_DATA:
					this.content = new HistoryQueryRsp();
					break;
				case PacketMsgType.MSG_TYPE_HISTORY_DETAIL_DATA:
					// The head's deviceType decides how long each detail record is.
					this.content = new HistoryDetailQueryRsp(head.deviceType);
					break;
				default:
					this.content = new BaseRspPack();
					break;
				}
			} else {
				return null;
			}
			try {
				content.parseBuffer(buffer);
			} catch (Exception e) {
				return null;
			}
			return buffer;
		}

		/**
		 * Writes the message-type byte and then the content. The head parameter is not used.
		 */
		@Override
		public ByteBuffer fillBuffer(BasePacketHead head, ByteBuffer buffer) {
			buffer.put(type);
			content.fillBuffer(buffer);
			return buffer;
		}
	}

	public static class ModelType {
		public static final short MODEL_BLE_RESTON = 1;
		public static final short MODEL_NOX = 2;
		public static final short MODEL_BLE_SP = 3;
		public static final short MODEL_BLE_MAT_ONE = 5;
		public static final short MODEL_WIFI_MAT_ONE = 6;
		public static final short MODEL_BLE_MAT_TWO = 7;
		public static final short MODEL_WIFI_MAT_TWO = 8;
		public static final short MODEL_BLE_RESTON2 = 9;
		public static final short MODEL_BLE_B100 = 10;
	}

	// 用户配置消息
	public static class SetUserCfgReq extends BasePacket {
		/**
		 * 5 bytes on the wire: this mode byte, then the big-endian user id. Both constructors set
		 * the mode to 1 (bind).
		 */
		public byte btCfgMode; //0：解绑，1：绑定
		public int ulUserId;

		public SetUserCfgReq() {
			btCfgMode = (byte) 1;
		}

		public SetUserCfgReq(int ulUserId) {
			btCfgMode = (byte) 1;
			this.ulUserId = ulUserId;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.put(btCfgMode);
			buffer.putInt(ulUserId);
			return buffer;
		}
	}

	public static class UserCfgRsp extends BaseRspPack {
		public byte btCfgMode;
		public int ulUserId;

		/**
		 * Reads the mode only when rspCode is 0, and reads the user id only when that mode is 0.
		 * Otherwise the fields keep their earlier values.
		 */
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			if (rspCode == 0) {
				btCfgMode = buffer.get();
				if(btCfgMode == 0){  //0：解绑
					ulUserId = buffer.getInt();
				}
			}
			return buffer;
		}
	}

	// 睡眠配置
	public static class SleepCfg extends BasePacket {
		/**
		 * The wire form is 5 bytes: hour, minute, the usCount short, then the WeekBase bitmask.
		 * fillBuffer needs xWeek to be non-null.
		 */
		public byte btHour;
		public byte btMin;
		public short usCount;
		public WeekBase xWeek;

		public SleepCfg() {
		}

		public SleepCfg(byte btHour, byte btMin, short usCount, WeekBase xWeek) {
			this.btHour = btHour;
			this.btMin = btMin;
			this.usCount = usCount;
			this.xWeek = xWeek;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			btHour = buffer.get();
			btMin = buffer.get();
			usCount = buffer.getShort();
			xWeek = new WeekBase().parse(buffer.get());
			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.put(btHour);
			buffer.put(btMin);
			buffer.putShort(usCount);
			buffer.put(xWeek.getByte());
			return buffer;
		}
	}

	public static class SleepCfgRsp extends BaseRspPack {
		public byte btCfgMode;
		public SleepCfg xCfg;

		/**
		 * The nested SleepCfg is read only when rspCode and btCfgMode are both 0. Otherwise xCfg
		 * stays unset.
		 */
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			if (rspCode == 0) {
				btCfgMode = buffer.get();
				if(btCfgMode == 0){
					xCfg = new SleepCfg();
					xCfg.parseBuffer(buffer);
				}
			}
			return buffer;
		}
	}

	public static class SetSleepCfgReq extends BasePacket {
		public byte btCfgMode;
		public SleepCfg xCfg;

		public SetSleepCfgReq() {
			btCfgMode =  (byte) 1;
		}

		public SetSleepCfgReq(SleepCfg xCfg) {
			btCfgMode =  (byte) 1;
			this.xCfg = xCfg;
		}

		/**
		 * Writes the mode byte followed by the 5-byte SleepCfg, so xCfg must be set first.
		 */
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.put(btCfgMode);
			xCfg.fillBuffer(buffer);
			return buffer;
		}
	}

	/** 星期 */
	public static class WeekBase {
		public boolean bMON;
		public boolean bTUE;
		public boolean bWED;
		public boolean bTHU;
		public boolean bFRI;
		public boolean bSTA;
		public boolean bSUN;

		/**
		 * Bits 0x01 to 0x40 map to bMON through bSUN in field order, and bit 0x80 is ignored. For
		 * example, 0x1F sets bMON to bFRI and clears bSTA and bSUN.
		 */
		public WeekBase parse(byte btCfg) {
			bMON = (btCfg & 0x01) != 0;
			bTUE = (btCfg & 0x02) != 0;
			bWED = (btCfg & 0x04) != 0;
			bTHU = (btCfg & 0x08) != 0;
			bFRI = (btCfg & 0x10) != 0;
			bSTA = (btCfg & 0x20) != 0;
			bSUN = (btCfg & 0x40) != 0;
			return this;
		}

		/**
		 * The inverse of parse. Monday to Friday gives 1+2+4+8+16 = 31 (0x1F). Bit 7 is never set,
		 * so the value is never negative.
		 */
		public byte getByte() {
			byte btCfg = 0;
			btCfg |= bMON ? 1 : 0;
			btCfg |= bTUE ? 2 : 0;
			btCfg |= bWED ? 4 : 0;
			btCfg |= bTHU ? 8 : 0;
			btCfg |= bFRI ? 16 : 0;
			btCfg |= bSTA ? 32 : 0;
			btCfg |= bSUN ? 64 : 0;
			return btCfg;
		}
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append(bMON ? "1" : "0").append(",");
			builder.append(bTUE ? "1" : "0").append(",");
			builder.append(bWED ? "1" : "0").append(",");
			builder.append(bTHU ? "1" : "0").append(",");
			builder.append(bFRI ? "1" : "0").append(",");
			builder.append(bSTA ? "1" : "0").append(",");
			builder.append(bSUN ? "1" : "0");
			return builder.toString();
		}
	}

	// 时间同步
	public static class SetTimeSyncReq extends BasePacket {
		public int ulTimestamp;
		public int nTimezone;
		public byte btSpecial;
		public int nSpecialOfs;

		public SetTimeSyncReq() {
		}

		public SetTimeSyncReq(int ulTimestamp, int nTimezone, byte btSpecial,
				int nSpecialOfs) {
			this.ulTimestamp = ulTimestamp;
			this.nTimezone = nTimezone;
			this.btSpecial = btSpecial;
			this.nSpecialOfs = nSpecialOfs;
		}

		/**
		 * 13 bytes: timestamp, timezone, the special byte, then the special offset. The ints are
		 * big-endian.
		 */
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.putInt(ulTimestamp);
			buffer.putInt(nTimezone);
			buffer.put(btSpecial);
			buffer.putInt(nSpecialOfs);
			return buffer;
		}
	}

	// 固件版本
	public static class DevVerInfoRsp extends BaseRspPack {
		public short usVerCode;
		public String version;

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			if (rspCode == 0) {
				usVerCode = buffer.getShort();
				version = String.format("%d.%02d", usVerCode / 100, usVerCode
						% 100);
			}
			return buffer;
		}
		@Override
		public String toString() {
			return super.toString() + ",ver:" + version;
		}
	}

	// 更新概要信息
	public static class UpdateSummary extends BaseUpdateSummary {
		public short usVerCode;// 当前版本

		public UpdateSummary() {
		}

		public UpdateSummary(short usVerCode, int length, int desCrc32,
				int binCrc32) {
			super(length, desCrc32, binCrc32);
			this.usVerCode = usVerCode;
		}

		/**
		 * 14 bytes in the same order as fillBuffer: a short version, then length and the two CRC
		 * ints.
		 */
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			usVerCode = buffer.getShort();
			length = buffer.getInt();
			desCrc32 = buffer.getInt();
			binCrc32 = buffer.getInt();
			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.putShort(usVerCode);
			buffer.putInt(length);
			buffer.putInt(desCrc32);
			buffer.putInt(binCrc32);
			return buffer;
		}
	}

	// 设备信息
	public static class DeviceInfo extends BasePacket {
		/**
		 * The 14-byte arrays set the field widths when parsing. Arrays of another length passed to
		 * the full constructor change how many bytes both methods read and write.
		 */
		private byte[] xDeviceName = new byte[14];
		private byte[] xDeviceId = new byte[14];

		public short usModel;
		public short usVerCode;
		public short usFactoryVerCode;
		public int ulFactoryTime;
		public short usFactoryID;
		public short usCoopId;

		public String deviceId;
		public String deviceName;
		
		// 设备信息
		public DeviceInfo() {

		}

		// 设备信息
		public DeviceInfo(byte[] xDeviceName, byte[] xDeviceId, short usModel,
				short usVerCode, short usFactoryVerCode, int ulFactoryTime,
				short usFactoryID, short usCoopId) {
			this.xDeviceName = xDeviceName;
			this.xDeviceId = xDeviceId;
			this.usModel = usModel;
			this.usVerCode = usVerCode;
			this.usFactoryVerCode = usFactoryVerCode;
			this.ulFactoryTime = ulFactoryTime;
			this.usFactoryID = usFactoryID;
			this.usCoopId = usCoopId;
		}

		/**
		 * Expects 42 bytes: 14 for the name, 14 for the id, three shorts, an int and two more
		 * shorts. The strings are decoded with the platform charset, and trim removes padding such
		 * as trailing zero bytes.
		 */
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			buffer.get(xDeviceName);
			buffer.get(xDeviceId);
			deviceName = new String(xDeviceName).trim();
			deviceId = new String(xDeviceId).trim();
			
			usModel = buffer.getShort();
			usVerCode = buffer.getShort();
			usFactoryVerCode = buffer.getShort();
			ulFactoryTime = buffer.getInt();
			usFactoryID = buffer.getShort();
			usCoopId = buffer.getShort();
			
			return buffer;
		}

		/**
		 * Writes the raw arrays, not the deviceName and deviceId strings, so a change to those
		 * strings is not sent.
		 */
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {

			buffer.put(xDeviceName);
			buffer.put(xDeviceId);
			buffer.putShort(usModel);
			buffer.putShort(usVerCode);
			buffer.putShort(usFactoryVerCode);
			buffer.putInt(ulFactoryTime);
			buffer.putShort(usFactoryID);
			buffer.putShort(usCoopId);

			return buffer;
		}
	}

	public static class DeviceInfoRsp extends BaseRspPack {
		public DeviceInfo xDeviceInfo;

		/**
		 * The device info is read only when rspCode is 0. Otherwise xDeviceInfo stays null on a
		 * new object.
		 */
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();

			if (rspCode == 0) {
				xDeviceInfo = new DeviceInfo();
				xDeviceInfo.parseBuffer(buffer);
			}
			return buffer;
		}

	}

	// 睡眠状态
	public static class SleepStatusRsp extends BaseRspPack {
		public byte sleepStatus;
		public byte wakeupStatus;
		private byte packType;

		/**
		 * The value passed in is the frame's head type, not its message-type byte.
		 */
		public SleepStatusRsp(byte msgType) {
			this.packType = msgType;
		}
		
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {

			// 上报包不带响应码
			if (packType != 1) {
				rspCode = buffer.get();
			}
			if (rspCode == 0) {
				sleepStatus = buffer.get();
				wakeupStatus = buffer.get();
			}
			return buffer;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("SleepStatusRsp").append("{");
			builder.append("sleepStatus=").append(sleepStatus);
			builder.append(", wakeupStatus=").append(wakeupStatus);
			builder.append("}");
			return builder.toString();
		}
	}

	// 设备采集状态
	public static class CollectStatusRsp extends BaseRspPack {
		public byte status;
		public int startTime;
		public int countTime;

		/**
		 * countTime is read as an unsigned 16-bit value, so 0xFFFF gives 65535 instead of -1.
		 */
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			if (rspCode == 0) {
				status = buffer.get();
				startTime = buffer.getInt();
				countTime = buffer.getShort()& 0xFFFF;
			}
			return buffer;
		}
	}

	public static class CollectStatusReq extends BasePacket {
		/**
		 * The 1-byte status field is package-private, so only code in this package can set it
		 * before fillBuffer.
		 */
		public static final int SIZE = 1;// bytes

		byte status;

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			status = buffer.get();
			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.put(status);
			
			return buffer;
		}
	}

	// 电量查询
	public static class DevicePowerRsp extends BaseRspPack {
		public byte batteryPer;

		/**
		 * The log line is written even when rspCode is non-zero, and then batteryPer keeps its
		 * earlier value (0 on a new object).
		 */
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			if (rspCode == 0) {
				batteryPer = buffer.get();
			}
			LogUtil.log("DevicePowerRsp rspCode:" + rspCode + ",batteryPer:" + batteryPer);
			return buffer;
		}
	}

	// 环境数据
	public static class EnvironmentDataRsp extends BaseEnvironmentPacket {
		/**
		 * Temperature and humidity are read whatever the rspCode is. Humidity uses integer
		 * division, so a raw value of 4567 becomes 45.
		 */
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			eTemperature = buffer.getShort();
			eHumidity = (short) (buffer.getShort() / 100);

			return buffer;
		}
	}

	// 历史记录
	public static class HistoryQueryReq extends BasePacket {
		/**
		 * The 8 bytes are the start and end times as big-endian ints.
		 */
		public static final int SIZE = 8;// bytes
		public int startTime;
		public int endTime;

		public HistoryQueryReq() {
		}

		public HistoryQueryReq(int startTime, int endTime) {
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

	public static class HistoryQueryRsp extends BaseRspPack {
		public short count;
		public BasePacket[] responseMsg;

		/**
		 * count is an unsigned byte from 0 to 255, and each HistorySummary takes 8 bytes, so 3
		 * records read 24 bytes. A count of 0 sets the array to null, and a non-zero rspCode
		 * leaves it unchanged.
		 */
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			if (rspCode == 0) {
				count = (short) (buffer.get() & 0xff);
				if (count > 0) {
					responseMsg = new HistorySummary[count&0xFFFF];
					for (int i = 0; i < responseMsg.length; i++) {
						responseMsg[i] = new HistorySummary();
						responseMsg[i].parseBuffer(buffer);
					}
				} else {
					responseMsg = null;// 没有记录
				}
			}
			return buffer;
		}

		@Override
		public String toString() {
			return "SleepDotHistoryQueryRsp [rspCode=" + rspCode + ", count="
					+ count + ", responseMsg=" + Arrays.toString(responseMsg)
					+ "]";
		}
	}

	public static class HistorySummary extends BasePacket {
		public int startTime;
		public byte timeStep;
		public short recordCount;
		public byte stopMode;

		/**
		 * 8 bytes: a 4-byte start time, the step byte, a 2-byte record count and the stop-mode
		 * byte.
		 */
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			startTime = buffer.getInt();
			timeStep = buffer.get();
			recordCount = buffer.getShort();
			stopMode = buffer.get();
			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.putInt(startTime);
			buffer.put(timeStep);
			buffer.putShort(recordCount);
			buffer.put(stopMode);
			return buffer;
		}

		@Override
		public String toString() {
			return "SleepDotHistorySummary [startTime=" + startTime
					+ ", timeStep=" + timeStep + ", recordCount="
					+ recordCount + ", stopMode=" + stopMode + "]";
		}
	}

	public static class HistoryDetailQueryReq extends BasePacket {
		/**
		 * The 7 bytes are the start time, then the offset short, then the count byte.
		 */
		public static final int SIZE = 7;// bytes
		public int startTime;
		public short offset;
		public byte count;

		public HistoryDetailQueryReq() {
		}

		public HistoryDetailQueryReq(int startTime,short offset,byte count) {
			this.startTime = startTime;
			this.offset = offset;
			this.count = count;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			startTime = buffer.getInt();
			offset = buffer.getShort();
			count = buffer.get();
			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.putInt(startTime);
			buffer.putShort(offset);
			buffer.put(count);
			return buffer;
		}
	}

	public static class HistoryDetailQueryRsp extends BaseRspPack {
		public int count;
		public BasePacket[] responseMsg;
		/**
		 * Holds the buffer from the last parse, with its position left after the records.
		 */
		public ByteBuffer buffer;
		
		private DeviceType deviceType;

		public HistoryDetailQueryRsp(short deviceType) {
			this.deviceType = DeviceType.getDeviceType(deviceType);
		}
		
		/**
		 * count is unsigned, from 0 to 255. Records are 7 bytes for DEVICE_TYPE_SLEEPDOT_502T and
		 * 5 bytes otherwise, so 4 records read 28 or 20 bytes.
		 */
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			this.buffer = buffer;
			rspCode = buffer.get();
			if (rspCode == 0) {
				count = (buffer.get()&0xFF);
				if (count > 0) {
					if (responseMsg == null) {
						if(deviceType == DeviceType.DEVICE_TYPE_SLEEPDOT_502T){
							responseMsg = new Dot502THistoryDetail[count&0xFFFF];
						}else{
							responseMsg = new HistoryDetail[count&0xFFFF];
						}
						for (int i = 0; i < responseMsg.length; i++) {
							if(deviceType == DeviceType.DEVICE_TYPE_SLEEPDOT_502T){
								responseMsg[i] = new Dot502THistoryDetail();
							}else{
								responseMsg[i] = new HistoryDetail();
							}
							responseMsg[i].parseBuffer(buffer);
						}
					} else {
						// 复用已有的记录对象
						for (int i = 0; i < responseMsg.length; i++) {
							if (responseMsg[i] != null) {
								responseMsg[i].parseBuffer(buffer);
							}
						}
					}
				} else {
					responseMsg = null;// 没有记录
				}
			}
			return buffer;
		}

		@Override
		public String toString() {
			return "SleepDotHistoryDetailQueryRsp{" +
					"count=" + count +
					", deviceType=" + deviceType +
					'}';
		}
	}

	/**
	 * 5 bytes: two big-endian chars read as unsigned 16-bit values, then the status byte.
	 */
	public static class HistoryDetail extends BasePacket {
		public char feature1;
		public char feature2;
		public byte statusFlag;// 标识睡眠状态信息

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			feature1 = buffer.getChar();
			feature2 = buffer.getChar();
			statusFlag = buffer.get();
			return buffer;
		}
	}

	public static class Dot502THistoryDetail extends HistoryDetail {
		public byte eTem, eHumidity;

		/**
		 * The base 5 bytes come first, so each record of this type is 7 bytes, ending with the
		 * temperature and humidity bytes.
		 */
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			super.parseBuffer(buffer);

			eTem = buffer.get();
			eHumidity = buffer.get();

			return buffer;
		}

	}

}
