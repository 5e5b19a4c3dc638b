package com.norribex.leyulib;

/**
 * Decodes the thermometer's frames: D5, source FD, kind, length n, n data bytes, 0D. Kind E1 is
 * the live reading, E2 the log (the answer to getDataLog's D5 FC E2 0D); a temperature is two
 * bytes, big-endian, in hundredths of a degree, and a log holds one after the other.
 */
public class leyuSDK {
	static final int KIND_REAL = 0xE1;
	static final int KIND_LOG = 0xE2;

	private static LeYuDataCallback callback;

	public static void LeYuDataCallback(LeYuDataCallback dataCallback) {
		callback = dataCallback;
	}

	public static void LeYuData(byte[] frame) {
		LeYuDataCallback target = callback;
		int length = frame[3] & 0xFF;
		if (target == null || length < 2) {
			return;
		}
		int kind = frame[2] & 0xFF;
		for (int i = 4; i + 1 < 4 + length; i += 2) {
			float temp = (((frame[i] & 0xFF) << 8) | (frame[i + 1] & 0xFF)) / 100f;
			if (kind == KIND_REAL) {
				target.onData(new LeYuRealData(temp));
				return;
			} else if (kind == KIND_LOG) {
				target.onData(new LeYuDataLog(temp));
			}
		}
	}
}
