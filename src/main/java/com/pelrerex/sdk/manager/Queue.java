package com.pelrerex.sdk.manager;

/**
 * Byte ring buffer with one slot kept free: Queue(n) holds at most n - 1 bytes, size() is n.
 * get(i) reads the i-th oldest byte.
 */
public class Queue {
	private final byte[] data;
	private int head;
	private int tail;

	public Queue(int size) {
		data = new byte[size];
	}

	public boolean write(byte value) {
		if (full()) {
			return false;
		}
		data[tail] = value;
		tail = (tail + 1) % data.length;
		return true;
	}

	public byte read() {
		byte value = data[head];
		if (head != tail) {
			head = (head + 1) % data.length;
		}
		return value;
	}

	public boolean full() {
		return (tail + 1) % data.length == head;
	}

	public byte get(int i) {
		return data[(head + i) % data.length];
	}

	public int size() {
		return data.length;
	}

	public void clear() {
		head = 0;
		tail = 0;
	}
}
