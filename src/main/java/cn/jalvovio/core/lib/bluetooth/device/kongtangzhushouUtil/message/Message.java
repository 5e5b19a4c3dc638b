/*
 * Holds a message head and a byte body, and turns them into one byte packet. getBao copies the
 * head bytes and then the body into one array, then reorders bytes through a hex string. getBao_ff
 * joins the head's hex string with the body's hex and parses the result unchanged. The static
 * helpers parse hex text into bytes, two characters per byte.
 */
package cn.jalvovio.core.lib.bluetooth.device.kongtangzhushouUtil.message;

import cn.jalvovio.core.lib.bluetooth.utils.HexUtil;

public class Message {
	
	private MessageHead mMessageHead;

	private byte[] body;

	public MessageHead getMessageHead() {
		return mMessageHead;
	}

	public void setMessageHead(MessageHead mMessageHead) {
		this.mMessageHead = mMessageHead;
	}

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public Message(MessageHead mMessageHead, byte[] body) {
		super();
		this.mMessageHead = mMessageHead;
		this.body = body;
	}
	/**
	 * Leaves head and body null, and both must be set before getBao or getBao_ff, which
	 * dereference them.
	 */
	public Message() {
		super();
	}

	public byte[] getBao_ff() {
		return HexUtilhexStringToBytes(getMessageHead().getHexString() + HexUtil.encodeHexStr(body));
	}

	/**
	 * Concatenates head and body and swaps the byte order of the two
	 * 16-bit fields at byte offsets 2 and 4.
	 */
	public byte[] getBao() {
		// Head and body together must be at least six bytes, or the substring calls below throw.
		// For example, AA BB 01 02 03 04 becomes AA BB 02 01 04 03.
		byte[] b = new byte[getMessageHead().getBytes().length + body.length];
		for (int i = 0; i < b.length; i++) {
			if (i < getMessageHead().getBytes().length) {
				b[i] = getMessageHead().getBytes()[i];
			} else {
				b[i] = body[i - getMessageHead().getBytes().length];
			}
		}
		StringBuffer sb;
		sb = new StringBuffer(HexUtil.encodeHexStr(b));
		String s_serialNumber = sb.substring(4, 8);
		String s_serialNumber_c = s_serialNumber.substring(0, 2);
		String s_serialNumber_d = s_serialNumber.substring(2, 4);

		String s_NumberServed = sb.substring(8, 12);
		String s_NumberServed_c = s_NumberServed.substring(0, 2);
		String s_NumberServed_d = s_NumberServed.substring(2, 4);
		String data = sb.toString();
		// Hex characters 4 to 11 are cut out here, then reinserted with the two bytes of each
		// field in reversed order.
		data = data.substring(0, 4) + data.substring(12);
		StringBuffer sb1 = new StringBuffer(data);
		sb1.insert(4, s_serialNumber_d);
		sb1.insert(6, s_serialNumber_c);
		sb1.insert(8, s_NumberServed_d);
		sb1.insert(10, s_NumberServed_c);
		return (hexStringToBytes(sb1.toString()));

	}

	public static byte[] hexStringToBytes(String hexString) {
		// Null or empty text yields null, not an empty array, and an odd trailing character is
		// dropped by the halving below.
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			// The first character gives the high nibble and the second the low one, so "3F" gives
			// 0x3F.
			d[i] = (byte) (HexUtilcharToByte(hexChars[pos]) << 4 | HexUtilcharToByte(hexChars[pos + 1]));
		}
		return d;
	}

	public static byte[] HexUtilhexStringToBytes(String hex) {
		if (hex == null || hex.equals("")) {
			return null;
		}
		hex = hex.toUpperCase();
		int length = hex.length() / 2;
		char[] hexChars = hex.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (HexUtilcharToByte(hexChars[pos]) << 4 | HexUtilcharToByte(hexChars[pos + 1]));
		}
		return d;
	}

	public static byte HexUtilcharToByte(char c) {
		// Only uppercase hex digits map to 0 to 15, which is why callers uppercase the text first.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}
}
