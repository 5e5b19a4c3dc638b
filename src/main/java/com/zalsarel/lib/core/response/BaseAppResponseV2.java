/*
 * Builds the byte stream the app sends back to a device and hands it out in 20-byte frames. A
 * subclass supplies a command id and a payload. It must call initializeAuthResponse from its
 * constructor only after its own fields are set, because that method calls back into
 * getRealDataBody and getResponseCommandId. hasMoreFrame and getNextFrame then walk the stored
 * bytes once, from front to back, since currentFrame is never reset.
 */
package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.scan.parser.BinaryUtil;
import com.zalsarel.lib.core.utils.Trace;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Response Body
 * 
 */
public abstract class BaseAppResponseV2 {

	public enum ResponseCommandType {
		request_config_wifi, request_config_display, request_scale_FOA, request_history_data, request_pull_version_power, request_scale_reset, request_display_FOA, request_scale_log, request_force_upgrade_scale_hardware, request_scale_clear, request_M2_scale_wifi, request_M2_scale_config, request_M2_scale_upgradeWifi, request_M2_scale_upgradeBLE
	}

	private int currentFrame = 0;
	private byte[] mtotalResponseBody;
	private int totalFrames;

	/**
	 * Builds the complete response: an 8-byte header followed by the checksummed body,
	 * sent in frames of 20 bytes.
	 **/
	protected final void initializeAuthResponse() {
		byte[] body = getResponseBody();
		// The 8 is the header size from getResponseHeaderWithLength, so the length written into
		// the header covers both header and body.
		int totalLenght = 8 + body.length;
		mtotalResponseBody = BinaryUtil.combineArrays(getResponseHeaderWithLength(totalLenght), body);
		totalFrames = parserTotalFrame(totalLenght);
	}

	private static int parserTotalFrame(int totalByteLength) {
		// Rounds up: a total of 45 bytes gives 2 full frames plus 1, so 3 frames, while a total of
		// 40 gives exactly 2.
		int extraByteLength = (totalByteLength % 20 > 0 ? 1 : 0);
		int baseFrame = totalByteLength / 20;
		return baseFrame + extraByteLength;
	}

	public final boolean hasMoreFrame() {
		return (currentFrame < totalFrames);
	}

	public final byte[] getTotalResponseBody() {
		return mtotalResponseBody;
	}

	public final byte[] getNextFrame() {
		// The pre-increment makes frames start at 1, so the second call reads bytes 20 to 39 and,
		// with 45 bytes, the third reads 40 to 44. Call this only while hasMoreFrame is true,
		// because a start past the end makes copyOfRange throw.
		int startIndex = (++currentFrame - 1) * 20;
		int endIndex = Math.min(currentFrame * 20, mtotalResponseBody.length);
		return Arrays.copyOfRange(mtotalResponseBody, startIndex, endIndex);
	}

	public final byte[] getResponseBody() {
		byte[] response = getResponseCommandId();
		byte[] data = getRealDataBody();
		// The extra 4 bytes hold the two-byte command id, the zero byte and the length byte; a
		// longer command id would overflow this buffer.
		ByteBuffer buffer = ByteBuffer.allocate(data.length + 4);
		buffer.put(response);
		buffer.put((byte) 0x00);
		// The payload length is stored in a single byte, so lengths above 255 wrap.
		buffer.put((byte) data.length);
		buffer.put(data);
		byte[] bodyWithoutCheckSum = buffer.array();
		// The checksum is computed over the whole unchecked body and then placed in front of it.
		byte[] checksum = BinaryUtil.checkSum(bodyWithoutCheckSum, bodyWithoutCheckSum.length);
		ByteBuffer bytebuffer = ByteBuffer.allocate(checksum.length + bodyWithoutCheckSum.length);
		bytebuffer.put(checksum);
		bytebuffer.put(bodyWithoutCheckSum);
		return bytebuffer.array();
	}

	/**
	 * parser realDataBody depends on different type.
	 * 
	 * @return the payload carried by this response
	 */
	public abstract byte[] getRealDataBody();

	/**
	 * Response data to device. different type should return different{@code commandId}.
	 * 
	 * @return the two-byte command id
	 */
	public abstract byte[] getResponseCommandId();

	public final byte[] getResponseHeaderWithLength(int length) {
		Trace.w("App push response lenght: " + length);
		// The total length takes two bytes, big-endian.
		byte[] headers = { (byte) 0xfe, (byte) 0x01, (byte) (length >> 8), (byte) length, (byte) 0x75, (byte) 0x31, (byte) 0x00, (byte) 0x00 };
		return headers;
	}

}
