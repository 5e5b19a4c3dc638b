package com.galtenex.net.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi network the phone is on: its SSID and the MAC address (BSSID) of its access point.
 */
public class WifiInfoProvider {
	private final WifiInfo wifiInfo;

	public WifiInfoProvider(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wm.getConnectionInfo();
	}

	public String getSsid() {
		String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
		// Android quotes an SSID that is valid UTF-8
		if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	public String getMacAddress() {
		return wifiInfo == null ? null : wifiInfo.getBSSID();
	}
}
