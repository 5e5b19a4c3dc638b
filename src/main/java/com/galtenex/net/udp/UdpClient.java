/*
 * Shares one UDP socket between two background threads: one broadcasts a fixed query to port 988
 * every two seconds, and the other blocks on receive and passes each datagram to a
 * ResponseListener. openSocket must run first, because both threads read the socket field on every
 * pass. close ends both threads: the sender stops after its next sleep, and the blocked receive
 * fails, reports onError once, then exits.
 */
package com.galtenex.net.udp;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * UDP client is a single instance.
 */

public class UdpClient {
	private static UdpClient instance;
	
	private DatagramSocket socket;
	
	private UdpClient() {}
	
	/**
	 * The outer null test skips the lock once the client exists, and the inner test stops two
	 * threads that both saw null from building two clients.
	 */
	public static UdpClient getInstance() {
		if(instance == null) {
			synchronized (UdpClient.class) {
				if(instance == null) {
					instance = new UdpClient();
				}
			}
		}
		return instance;
	}

	public void openSocket() {
		try {
			socket = new DatagramSocket();
		} catch (SocketException e) {
			Log.e("GalteNex-Device", "initSocket",e);
		}
	}
	/**
	 * send "hlkAT at+mac=?\r" cmd every 2 second for send connect data.
	 * @param listener notified when sending fails.
	 */
	public void broadcastQuery(final ResponseListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				InetAddress broadInetAddress = null;
				try {
					broadInetAddress = InetAddress.getByName(System.getProperty("host.255.255.255.255", "255.255.255.255"));
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
				}
				byte[] sendBytes = "hlkAT at+mac=?\r".getBytes();
				DatagramPacket sendPacket = new DatagramPacket(sendBytes, sendBytes.length);
				sendPacket.setAddress(broadInetAddress);
				sendPacket.setPort(988);
				while(socket != null) {
					try {
						// 发送设备查询指令,以获取mac地址
						socket.send(sendPacket);
					} catch (IOException e) {
						if(listener != null) {
							listener.onError(e);
						}
					}
					try {
						Thread.sleep(2000L);
					} catch (InterruptedException e) {
						Log.e("GalteNex-Device","",e);
					}
					
					// This is checked after the sleep, so a socket closed during the wait ends the
					// loop before another send.
					if(socket.isClosed()) {
						break;
					}
				}
			}
		}).start();
	}
	/**
	 * recive UDP connect data.
	 * @param dataReceived
	 */
	public void startReceiving(final byte[] dataReceived, final ResponseListener listener) {
		new Thread() {
			@Override
			public void run() {
				// One packet over the caller's buffer serves every receive, so each datagram
				// overwrites the bytes the previous onResponse saw.
				DatagramPacket receivePacket = new DatagramPacket(dataReceived, dataReceived.length);
				do {
					try {
						//接收数据，会阻断线程
						socket.receive(receivePacket);
						InetAddress address = receivePacket.getAddress();
						if(address != null) {
							if(listener != null) {
								listener.onResponse(receivePacket);
							}
						}else{
							throw new IOException("nothing");
						}
					} catch (IOException e) {
						if(listener != null) {
							listener.onError(e);
						}
					}
				} while(!socket.isClosed());
			}
		}.start();
	
	}
	
	private void closeSocket() {
		if(socket != null) {
			socket.close();
		}
	}
	
	public void close() {
		closeSocket();
	}
}
