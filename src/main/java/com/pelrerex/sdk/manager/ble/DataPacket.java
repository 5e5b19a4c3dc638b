package com.pelrerex.sdk.manager.ble;

import java.nio.ByteBuffer;

/**
 * One frame of a device protocol: a head, a body (message type and content) and a CRC32, laid
 * out in buffer. Each protocol (SleepDotPacket, HeartBreathDevicePacket) gives the layout.
 */
public abstract class DataPacket {
	protected final String TAG = getClass().getSimpleName();

	public BasePacketHead head;
	public BasePacketBody msg;
	public int crc32;
	public ByteBuffer buffer;

	public abstract boolean check(ByteBuffer buffer);

	public abstract boolean parse(ByteBuffer buffer);

	public abstract ByteBuffer parseBuffer(ByteBuffer buffer);

	public abstract boolean fill(byte type, byte senquence);

	public abstract ByteBuffer fillBuffer(ByteBuffer buffer);

	public static class BasePacketHead {
		private static byte sSenquence;

		public byte version;
		public byte type;
		public byte senquence;
		public byte btCount;
		public byte btIndex;
		public short deviceType;

		/**
		 * The next frame sequence number, shared by every frame sent; it wraps after 127.
		 */
		public static synchronized byte getSenquence() {
			return sSenquence++;
		}

		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			return buffer;
		}

		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			return buffer;
		}
	}

	public static class BasePacketBody {
		public byte type;
		public BasePacket content;

		public BasePacketBody() {
		}

		public BasePacketBody(byte type, BasePacket content) {
			this.type = type;
			this.content = content;
		}

		public ByteBuffer parseBuffer(BasePacketHead head, ByteBuffer buffer) {
			return buffer;
		}

		public ByteBuffer fillBuffer(BasePacketHead head, ByteBuffer buffer) {
			return buffer;
		}
	}

	/**
	 * A message with no content: parsing and filling leave the buffer as it is.
	 */
	public static class BasePacket {
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			return buffer;
		}

		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			return buffer;
		}
	}

	/**
	 * A device reply: its first byte is the response code, 0 for success.
	 */
	public static class BaseRspPack extends BasePacket {
		public byte rspCode;

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			return buffer;
		}

		@Override
		public String toString() {
			return getClass().getSimpleName() + "[rspCode:" + rspCode + "]";
		}
	}

	/**
	 * Firmware summary: the image length and two CRC32 values the device checks it with.
	 */
	public static class BaseUpdateSummary extends BasePacket {
		public int length;
		public int desCrc32;
		public int binCrc32;

		public BaseUpdateSummary() {
		}

		public BaseUpdateSummary(int length, int desCrc32, int binCrc32) {
			this.length = length;
			this.desCrc32 = desCrc32;
			this.binCrc32 = binCrc32;
		}
	}

	/**
	 * One firmware chunk: its offset in the image, its length and its bytes.
	 */
	public static class UpdateDetail extends BasePacket {
		public int offset;
		public short length;
		public byte[] data;

		public UpdateDetail(int offset, short length, byte[] data) {
			this.offset = offset;
			this.length = length;
			this.data = data;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.putInt(offset);
			buffer.putShort(length);
			buffer.put(data, 0, length & 0xFFFF);
			return buffer;
		}
	}

	/**
	 * Environment reply: temperature and humidity, each a short after the response code.
	 */
	public static class BaseEnvironmentPacket extends BaseRspPack {
		public short eTemperature;
		public short eHumidity;

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			if (rspCode == 0) {
				eTemperature = buffer.getShort();
				eHumidity = buffer.getShort();
			}
			return buffer;
		}
	}
}
