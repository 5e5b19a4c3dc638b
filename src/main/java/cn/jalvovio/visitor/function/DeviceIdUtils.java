/*
 * Builds a device identifier string for the visitor SDK. getDeviceUniqueId joins a fixed "02"
 * prefix, a flag from getEnvironmentFlag and the MD5 hex of getDeviceId's result. The flag checks
 * the telephony id, Wi-Fi MAC, GPS provider, build serial and model. Each lookup that needs a
 * permission checks it through MiaoVisitorUtils.hasPermission first, and falls back to an empty or
 * fixed value instead of throwing.
 */
package cn.jalvovio.visitor.function;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

public class DeviceIdUtils {
    public static String getDeviceUniqueId(Context context) {
        // Example: a flag of 0 and a 32-character digest give a 35-character string starting with
        // "020". getDeviceId runs twice per call, once inside the flag check.
        return "02" + getEnvironmentFlag(context) + MiaoVisitorUtils.md5(getDeviceId(context));
    }

    protected static boolean isSerialValid() {
        String serial = Build.SERIAL;
        return !TextUtils.isEmpty(serial) && !serial.equals("unknown");
    }

    /**
     * Tries the telephony id only when READ_PHONE_STATE is granted and swallows SecurityException.
     * It then falls back to Build.SERIAL and finally to a fixed string, so the result is never
     * empty.
     */
    protected static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String deviceId = "";
        if (MiaoVisitorUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException ignore) {
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Build.SERIAL;
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "00000000000000000000000000000000";
        }
        return deviceId;
    }

    /**
     * Returns 2 when any check trips, for example a model containing "sdk", no GPS provider or no
     * MAC address, and 0 otherwise. Any Throwable along the way also yields 0.
     */
    protected static int getEnvironmentFlag(Context context) {
        try {
            String deviceID = getDeviceId(context);
            String macAddress = getWifiMacAddress(context);
            boolean isProxy = hasGpsProvider(context);
            boolean isSerialValid = isSerialValid();
            String model = Build.MODEL;
            if (
                    "000000000000000".equals(deviceID) ||
                            TextUtils.isEmpty(macAddress) ||
                            !isProxy ||
                            !isSerialValid ||
                            model.contains("sdk")
                    ) {
                return 2;
            } else {
                return 0;
            }
        } catch (Throwable ignore) {
        }
        return 0;
    }

    /**
     * Returns "" without ACCESS_WIFI_STATE, which makes getEnvironmentFlag return 2.
     */
    protected static String getWifiMacAddress(Context context) {
        WifiManager wifiManager = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
        if (MiaoVisitorUtils.hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
            return wifiManager.getConnectionInfo().getMacAddress();
        }
        return "";
    }

    protected static boolean hasGpsProvider(Context context) {
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        if (locationManager == null) {
            return false;
        }
        List<String> providers = locationManager.getAllProviders();
        if (providers == null) {
            return false;
        }
        return providers.contains(LocationManager.GPS_PROVIDER);
    }
}
