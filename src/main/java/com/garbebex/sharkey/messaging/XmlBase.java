/*
 * Shared helpers for the request and response XML messages. It holds the tag constants, a key
 * table looked up by a 1-based index, body unwrapping and rewrapping, and the hex-encoded digest
 * that serves as the message MAC.
 */
package com.garbebex.sharkey.messaging;

import java.io.UnsupportedEncodingException;

import com.garbebex.sharkey.net.util.DigestUtil;
import com.garbebex.sharkey.net.util.HexCodec;

class XmlBase {

	protected static final String HEAD_OPEN = "<Head>";
	protected static final String HEAD_CLOSE = "</Head>";
	protected static final String BODY_OPEN = "<Body>";
	protected static final String BODY_CLOSE = "</Body>";

	protected static final String MAC_OPEN = "<Mac>";
	protected static final String MAC_CLOSE = "</Mac>";

	private static final String[] keys = new String[] { "KEY_PLACEHOLDER_1",
			"KEY_PLACEHOLDER_2", "KEY_PLACEHOLDER_3", "KEY_PLACEHOLDER_4",
			"KEY_PLACEHOLDER_5" };

	// key indexes start at 1
	protected String keyForIndex(int i) {
		// Index 0 or anything above 5 throws ArrayIndexOutOfBoundsException. randomKeyIndex in the
		// request only yields 1 to 5.
		return keys[i - 1];
	}

	protected String extractBody(String dataString) {
		// Drops the first six characters, which is the opening tag's length, and everything from
		// the last closing body tag onward, leaving the inner XML.
		dataString = dataString.substring(HEAD_OPEN.length(), dataString.lastIndexOf(BODY_CLOSE));
		return dataString;
	}

	protected String wrapBody(String dataString) {
		return new StringBuffer().append(BODY_OPEN).append(dataString).append(BODY_CLOSE).toString();
	}

	protected String digestHex(String dataString) throws UnsupportedEncodingException {
		// The digest is taken over the UTF-8 bytes and returned as a hex string.
		String hexDigest = HexCodec.toHex(DigestUtil.digest(dataString.getBytes("UTF-8")));
		return hexDigest;
	}

}
