package com.pelrerex.sdk.manager.socket;

import com.pelrerex.sdk.util.ByteUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * One frame of the socket protocol: type (0 ack, 1 notice, 2 request, 3 response), message type,
 * serial number, frame count and number, device type, channel, content length, the content, a
 * CRC32 of all that and the tail "$_@-". A message longer than MAX_CONTENT goes out in several
 * frames under one serial number. The layout is the SDK's own: the tree names no server.
 */
public class SocketFrame {
	public static int ChannelID;
	private static short sSerailNo;
	private static final int MAX_CONTENT = 512;
	private static final int HEAD_SIZE = 13;
	private static final byte[] TAIL = new byte[] { 0x24, 0x5f, 0x40, 0x2d };

	private byte type;
	private short msgType;
	private short serailNo;
	private int frameCount;
	private int frameNum;
	private short deviceType;
	private short channel;
	private byte[] msgContent;

	/**
	 * Notices about a device (firmware update 32, network attendance 66) carry its id code.
	 */
	public static boolean needDeviceIdCode(short msgType, short noticeType) {
		return msgType == 256 && (noticeType == 32 || noticeType == 66);
	}

	/**
	 * The frames of one message under a new serial number; a channel of 0 takes ChannelID, and a
	 * device id code that is not empty goes before the data.
	 */
	public static List<SocketFrame> createFrames(byte[] data, byte type, short msgType, short deviceType, short channel,
			String deviceIdCode) {
		byte[] code = deviceIdCode == null ? new byte[0] : deviceIdCode.getBytes();
		byte[] content = new byte[code.length + data.length];
		System.arraycopy(code, 0, content, 0, code.length);
		System.arraycopy(data, 0, content, code.length, data.length);
		short serailNo;
		synchronized (SocketFrame.class) {
			serailNo = ++sSerailNo;
		}
		int count = Math.max(1, (content.length + MAX_CONTENT - 1) / MAX_CONTENT);
		List<SocketFrame> frames = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			SocketFrame frame = new SocketFrame();
			frame.type = type;
			frame.msgType = msgType;
			frame.serailNo = serailNo;
			frame.frameCount = count;
			frame.frameNum = i;
			frame.deviceType = deviceType;
			frame.channel = channel != 0 ? channel : (short) ChannelID;
			int from = i * MAX_CONTENT;
			frame.msgContent = new byte[Math.min(MAX_CONTENT, content.length - from)];
			System.arraycopy(content, from, frame.msgContent, 0, frame.msgContent.length);
			frames.add(frame);
		}
		return frames;
	}

	/**
	 * The answer to a server heartbeat: an ack of the same serial number with status 0.
	 */
	public static List<SocketFrame> getResponeHeartFrames(short serailNo) {
		SocketFrame frame = new SocketFrame();
		frame.type = 0;
		frame.serailNo = serailNo;
		frame.frameCount = 1;
		frame.channel = (short) ChannelID;
		frame.msgContent = new byte[2];
		List<SocketFrame> frames = new ArrayList<>();
		frames.add(frame);
		return frames;
	}

	public static byte[] frame2Byte(SocketFrame frame) {
		ByteBuffer buffer = ByteBuffer.allocate(HEAD_SIZE + frame.msgContent.length + 8);
		buffer.put(frame.type);
		buffer.putShort(frame.msgType);
		buffer.putShort(frame.serailNo);
		buffer.put((byte) frame.frameCount);
		buffer.put((byte) frame.frameNum);
		buffer.putShort(frame.deviceType);
		buffer.putShort(frame.channel);
		buffer.putShort((short) frame.msgContent.length);
		buffer.put(frame.msgContent);
		CRC32 crc32 = new CRC32();
		crc32.update(buffer.array(), 0, buffer.position());
		buffer.put(ByteUtil.int2byte((int) crc32.getValue()));
		buffer.put(TAIL);
		return buffer.array();
	}

	/**
	 * Reads a whole frame, CRC and tail included, as frame2Byte writes it.
	 */
	public static SocketFrame byte2Frame(byte[] values) {
		ByteBuffer buffer = ByteBuffer.wrap(values);
		SocketFrame frame = new SocketFrame();
		frame.type = buffer.get();
		frame.msgType = buffer.getShort();
		frame.serailNo = buffer.getShort();
		frame.frameCount = buffer.get() & 0xFF;
		frame.frameNum = buffer.get() & 0xFF;
		frame.deviceType = buffer.getShort();
		frame.channel = buffer.getShort();
		frame.msgContent = new byte[buffer.getShort() & 0xFFFF];
		buffer.get(frame.msgContent);
		return frame;
	}

	public int getFrameNum() {
		return frameNum;
	}

	public void setFrameNum(int frameNum) {
		this.frameNum = frameNum;
	}

	public int getFrameCount() {
		return frameCount;
	}

	public byte[] getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(byte[] msgContent) {
		this.msgContent = msgContent;
	}

	public byte getType() {
		return type;
	}

	public short getMsgType() {
		return msgType;
	}

	public short getSerailNo() {
		return serailNo;
	}
}
