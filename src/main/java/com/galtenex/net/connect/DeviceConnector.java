package com.galtenex.net.connect;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Hands the Wi-Fi settings to the device: while started, it broadcasts
 * "hlkAT at+wifi=ssid,bssid,password,hidden\r" to the device's UDP port 988 every few seconds,
 * until stop. The device then joins the network and answers the id query of UdpClient.
 */
public class DeviceConnector {
	private static DeviceConnector instance;

	private String ssid;
	private String mac;
	private String password;
	private boolean hidden;
	private volatile boolean stopped = false;
	private Thread sender;

	private DeviceConnector() {}

	public static synchronized DeviceConnector getInstance() {
		if (instance == null) {
			instance = new DeviceConnector();
		}
		return instance;
	}

	public void setWifiInfo(String ssid, String mac, String password, boolean hidden, Context context) {
		this.ssid = ssid;
		this.mac = mac;
		this.password = password;
		this.hidden = hidden;
	}

	/**
	 * Starts sending, once every intervalSeconds seconds.
	 */
	public synchronized void start(final int intervalSeconds) {
		stop();
		stopped = false;
		final byte[] frame = ("hlkAT at+wifi=" + ssid + "," + mac + "," + password + ","
				+ (hidden ? 1 : 0) + "\r").getBytes();
		sender = new Thread() {
			@Override
			public void run() {
				try (DatagramSocket socket = new DatagramSocket()) {
					socket.setBroadcast(true);
					InetAddress address = InetAddress.getByName(
							System.getProperty("host.255.255.255.255", "255.255.255.255"));
					DatagramPacket packet = new DatagramPacket(frame, frame.length, address, 988);
					while (!stopped) {
						socket.send(packet);
						Thread.sleep(intervalSeconds * 1000L);
					}
				} catch (IOException e) {
					Log.e("GalteNex-Device", "send wifi info", e);
				} catch (InterruptedException e) {
					// stopped
				}
			}
		};
		sender.start();
	}

	public synchronized void stop() {
		stopped = true;
		if (sender != null) {
			sender.interrupt();
			sender = null;
		}
	}

	public boolean isStopped() {
		return stopped;
	}
}
