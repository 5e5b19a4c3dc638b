package com.norribex.leyulib;

import java.util.ArrayList;

/**
 * Receive buffer of LeYuClass: a growable list of bytes with the range calls of the parser.
 */
public class ByteArrayList {
	private final ArrayList<Byte> bytes = new ArrayList<Byte>();

	public void AddRange(byte[] data) {
		for (byte b : data) {
			bytes.add(b);
		}
	}

	public Byte get(int index) {
		return bytes.get(index);
	}

	/** Removes count bytes from index on. */
	public void RemoveRange(int index, int count) {
		bytes.subList(index, index + count).clear();
	}

	/** Takes the first count bytes out of the buffer. */
	public byte[] CopyTo(int count) {
		byte[] out = new byte[count];
		for (int i = 0; i < count; i++) {
			out[i] = bytes.get(i);
		}
		RemoveRange(0, count);
		return out;
	}

	public void remove(int index) {
		bytes.remove(index);
	}

	public void clear() {
		bytes.clear();
	}

	public int size() {
		return bytes.size();
	}
}
