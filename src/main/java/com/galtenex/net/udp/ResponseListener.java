package com.galtenex.net.udp;

import java.net.DatagramPacket;

/**
 * Answers of the device to the UDP query, and errors of the socket.
 */
public interface ResponseListener {
	void onResponse(DatagramPacket responsePacket);

	void onError(Exception e);
}
