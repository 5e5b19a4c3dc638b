package com.pelrerex.sdk.manager;

import java.util.HashMap;

/**
 * Reply mailbox keyed by sequence number: a sender registers the sequence it waits for, the
 * receiver offers each reply, and only replies to a registered sequence are kept until peeked.
 */
public class DataPackBlockingQueue<T> {
	private final HashMap<Integer, T> packs = new HashMap<>();

	public synchronized void addSendPack(int senquence) {
		packs.put(senquence, null);
	}

	public synchronized boolean offer(T pack, int senquence) {
		if (!packs.containsKey(senquence)) {
			return false;
		}
		packs.put(senquence, pack);
		return true;
	}

	/**
	 * The reply to this sequence, taken out of the mailbox, or null while none has come.
	 */
	public synchronized T peek(int senquence) {
		T pack = packs.get(senquence);
		if (pack != null) {
			packs.remove(senquence);
		}
		return pack;
	}
}
